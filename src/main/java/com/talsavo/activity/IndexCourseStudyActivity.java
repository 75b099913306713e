/*
 * Plays a course chosen on the home screen and shows its catalog and introduction in two tabs.
 * onCreate reads the group and course models from intent extras keyed by class name. If either is
 * missing, it calls handleToBack instead of building the views. Otherwise initView finds the
 * player and tab view, and initData queues the course's first item and builds empty catalog and
 * introduction pages. loadRecord's callback fills the shared courseItemList, selects the entry
 * matching the first item, and sets the introduction HTML. Selecting an entry through the adapter
 * switches the video, and back leaves full screen before normal handling.
 */
package com.talsavo.activity;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talsavo.adapter.impl.IndexCourseCatalogListAdapter;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.bean.DefaultVideoInfo;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.CustomMediaPlayerListener;
import com.talsavo.model.IndexCourseGroupInfoModel;
import com.talsavo.model.IndexCourseInfoModel;
import com.talsavo.model.IndexCourseItemInfoModel;
import com.talsavo.utils.HtmlImageGetter;
import com.talsavo.utils.HtmlImageHandler;
import com.talsavo.widget.component.CustomTabbedView;
import com.talsavo.widget.component.NoScrollBarListView;
import com.talsavo.widget.media.CustomMediaPlayer;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页课程学习-活动页面
 */
public class IndexCourseStudyActivity extends BaseActivity {
	
	/**
	 * 课程分组信息
	 */
	private IndexCourseGroupInfoModel courseGroupInfo;
	/**
	 * 课程信息
	 */
	private IndexCourseInfoModel courseInfo;
	
	/**
	 * 自定义视频播放控件
	 */
	private CustomMediaPlayer customMediaPlayer;
	/**
	 * 第一个课程项
	 */
	private IndexCourseItemInfoModel firstCourseItem;
	/**
	 * 自定义Tab菜单控件
	 */
	private CustomTabbedView courseStudyTabbedView;
	
	/**
	 * 课程目录显示:ListView
	 */
	private NoScrollBarListView courseCatalogListView;
	/**
	 * 课程目录显示:IndexCourseCatalogListAdapter
	 */
	private IndexCourseCatalogListAdapter indexCourseCatalogListAdapter;
	
	/**
	 * 课程介绍显示:TextView
	 */
	private TextView courseIntroduceText;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_course_study);
        
        // 1. 初始化课程信息
        if (getIntent() != null && getIntent().getExtras() != null) {
			// 1.1 获取消息实体
    		courseGroupInfo = (IndexCourseGroupInfoModel) getIntent().getExtras().getSerializable(IndexCourseGroupInfoModel.class.getName());
    		// Both models must be present; initView and initData read courseInfo without null
    		// checks.
    		courseInfo = (IndexCourseInfoModel) getIntent().getExtras().getSerializable(IndexCourseInfoModel.class.getName());
		}
        
        if (courseGroupInfo != null && courseInfo != null) {
        	// 2. 初始化控件
            initView();
            
            // 3. 初始化数据
            initData();
		} else {
			// 返回
			handleToBack();
		}
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// The player is released after super.onDestroy, and only if initView created it.
    	if (customMediaPlayer != null) {
			customMediaPlayer.handleRelease();
		}
    }
    
    /**
     * 视频播放监听器
     */
    CustomMediaPlayerListener mediaPlayerListener = new CustomMediaPlayerListener() {
		
    	@Override
		public void onScreenOrientionChanged(CustomMediaPlayer mediaPlayer, int oriention) {
			ActionBar getActionBar = getActionBar();
			if (getActionBar != null) {
				// 1. 隐藏/显示actionBar
				if (oriention == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || oriention == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					getActionBar.hide();
				} else {
					getActionBar.show();
				}
			}
		}
	};
    
    /**
	 * 初始化控件
	 */
	private void initView() {
		if (actionBar != null) {
			// 设置标题
			if (courseInfo != null) {
				actionBar.setTitle(courseInfo.getCourseName());
			}
			// 启用返回按钮
			actionBar.showBackButton();
		}
		
		// 1. 初始化视频播放控件
		customMediaPlayer = (CustomMediaPlayer) findViewById(R.id.course_study_media_player);
		customMediaPlayer.setMediaPlayerListener(mediaPlayerListener);
		
		// 2. 课程Tab
		courseStudyTabbedView = (CustomTabbedView) findViewById(R.id.course_study_tabbed_view);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 1. 初始化视频信息
		if (courseInfo.getCourseItemList() != null && !courseInfo.getCourseItemList().isEmpty()) {
			// The first item is queued before the catalog loads. loadRecord later matches its ID
			// to choose which loaded entry to select.
			firstCourseItem = (IndexCourseItemInfoModel) courseInfo.getCourseItemList().get(0);
			
			// The item's picture is the cover image, falling back to the course image when it is
			// null.
			DefaultVideoInfo videoInfo = new DefaultVideoInfo(courseInfo.getCourseName(), firstCourseItem.getVideoUrl(), firstCourseItem.getPictureUrl() != null ? firstCourseItem.getPictureUrl() : courseInfo.getCourseImageUrl(), 0, false);
			customMediaPlayer.setVideoInfo(videoInfo);
		}
		
		// 2. 课程目录
		View indexCourseCatalogView = View.inflate(this, R.layout.layout_index_course_catalog, null);
		
		// 初始化ListView
		courseCatalogListView = (NoScrollBarListView) indexCourseCatalogView.findViewById(R.id.course_catalog_list_view);
		
		// The adapter holds this same list, and loadRecord's callback appends to it, so initData
		// must run before that callback.
		courseItemList = new ArrayList<IndexCourseItemInfoModel>();
		indexCourseCatalogListAdapter = new IndexCourseCatalogListAdapter(IndexCourseStudyActivity.this, courseItemList) {
			
			@Override
			public void onItemSelected(IndexCourseItemInfoModel lastItem, IndexCourseItemInfoModel selectedItem) {
				// 设置需要播放的视频
				DefaultVideoInfo videoInfo = new DefaultVideoInfo(selectedItem.getItemTitle(), selectedItem.getVideoUrl(), selectedItem.getPictureUrl() != null ? selectedItem.getPictureUrl() : courseInfo.getCourseImageUrl(), 0, false);
				customMediaPlayer.setVideoInfo(videoInfo);
				
				// With no previous item this is the initial selection, which only loads the video.
				// Switching from another item starts playback automatically.
				if (lastItem != null) {
					// 自动播放
					customMediaPlayer.startPlayVideo();
				}
			}
		};
		courseCatalogListView.setAdapter(indexCourseCatalogListAdapter);
		// A click selects the item through the adapter instead of playing it directly; playback
		// changes happen in onItemSelected.
		courseCatalogListView.setOnItemClickListener(itemClickListener);
		
		// 3. 课程简介
		View indexCourseDetailView = View.inflate(this, R.layout.layout_index_course_detail, null);
		
		// 初始化TextView
		courseIntroduceText = (TextView) indexCourseDetailView.findViewById(R.id.course_introduce_text);
		
		// 4. 设置相关
		courseStudyTabbedView.setTabbedInfo(null, new String[]{
                getString(R.string.index_course_catalog_name), getString(R.string.index_course_detail_name)
                }, new View[]{indexCourseCatalogView, indexCourseDetailView});
	}
	
	private List<IndexCourseItemInfoModel> courseItemList;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long period) {
			// The item at this position is an entry of courseItemList, the list the adapter was
			// built with.
			IndexCourseItemInfoModel selectedItem = (IndexCourseItemInfoModel) adapterView.getItemAtPosition(position);
			indexCourseCatalogListAdapter.setSelectedItem(selectedItem);
        }
    };
    
    /**
	 * 加载课程详情
	 */
	@Override
	protected void loadRecord() {
		// 显示加载中样式
		showLoadingView(courseStudyTabbedView);

		// 发起请求:返回详情列表
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// The course ID comes from the model passed in the intent and selects which details the
		// server returns.
		requestParam.put("indexCourseId", courseInfo.getIndexCourseId());
		HttpRequest.postRegexForResult(
				HttpRequestInfo.INDEX_COURSEDETAIL,
				"functionCode=$&platformCodeKey=$&indexCourseId=$",
				requestParam, new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						// 隐藏加载布局
						hideLoadingView();

						try {
							if (recordObj.has("itemList")) {
								// 课程明细列表
								JSONArray itemArray = recordObj.getJSONArray("itemList");
								
								// This stays null if the course had no items or no loaded item has
								// the first item's ID; setSelectedItem then gets null.
								IndexCourseItemInfoModel selectCourseItem = null;
								for (int i = 0; i < itemArray.length(); i++) {
									IndexCourseItemInfoModel courseItem = new IndexCourseItemInfoModel(itemArray.getJSONObject(i));
									// Each parsed item is appended to the list the adapter already
									// holds.
									courseItemList.add(courseItem);
									
									if (firstCourseItem != null && courseItem.getItemId().equals(firstCourseItem.getItemId())) {
										selectCourseItem = courseItem;
									}
								}
								
								indexCourseCatalogListAdapter.setSelectedItem(selectCourseItem);
							}

							// 课程简介
							if (recordObj.has("courseIntro")) {
								// The introduction is HTML; Html.fromHtml calls the image getter
								// for img tags and the tag handler for tags it does not support.
								courseIntroduceText.setText(Html.fromHtml(recordObj.getString("courseIntro"), new HtmlImageGetter(courseIntroduceText), new HtmlImageHandler(IndexCourseStudyActivity.this)));
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
						}
					}

					// Only onFailure shows the returned message; onError and onException show the
					// failure view with its text unchanged.
					@Override
					public void onFailure(String message) {
						// 操作失败
						setLoadingFailureText(message);

						showLoadingFailureView();
					}

					@Override
					public void onError(String message) {
						showLoadingFailureView();
					}

					@Override
					public void onException(Exception exception) {
						showLoadingFailureView();
					}
				});
	}
    
    @Override
    protected void handleToBack() {
    	// 1. 先退出全屏播放，否则返回
    	if (customMediaPlayer == null || !customMediaPlayer.setToFullScreen(false)) {
    		super.handleToBack();
		}
    }
	
}
