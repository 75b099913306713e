/*
 * Shows the chapter and section list of the course held by the hosting
 * LearningCenterStudyCourseActivity and picks the section to play. onCreateView inflates the
 * layout once and reuses it afterwards; initView binds the expandable list to its adapter and
 * click listener. loadRecord posts loginId and courseId to the course detail endpoint and, on
 * success, stores the course-end flag on the shared StudyCourseInfoModel, builds chapter models,
 * hands them to the adapter, then scrolls to and starts the last studied section or else the first
 * one. setSelectedItem and getCourseSectionAfter only delegate to the adapter, so they depend on
 * initView having run.
 */
package com.talsavo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.adapter.impl.StudyCourseExpandableListAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.fragment.LazyFragment;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.StudyCourseChapterInfoModel;
import com.talsavo.model.StudyCourseInfoModel;
import com.talsavo.model.StudyCourseSectionInfoModel;
import com.talsavo.widget.component.CustomExpandableListView;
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
 * 学习中心-学习课程-课程目录页
 */
public class LearningCenterCourseChapterFragment extends LazyFragment {
	
	/**
	 * Kept across view recreation so the list and its adapter are built only once.
	 */
	private View layoutView;
	
	/**
	 * Cast of getActivity() in initView; hosting this fragment in any other activity throws
	 * ClassCastException.
	 */
	private LearningCenterStudyCourseActivity studyCourseActivity;
	// 自定义扩展列表
	private CustomExpandableListView customExpandableListView;
	// 扩展列表适配器
	private StudyCourseExpandableListAdapter studyCourseExpandableListAdapter;
	
	
	// 课程列表子项点击事件
	private AdapterView.OnItemClickListener studyCourseSectionClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Assumes every clickable row of the adapter yields a StudyCourseSectionInfoModel.
			StudyCourseSectionInfoModel studyCourseSection = (StudyCourseSectionInfoModel)adapterView.getAdapter().getItem(position);
			studyCourseActivity.startPlayCourseSection(studyCourseSection);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.layout_study_course_chapter_view, container, false);
			initView();
		} else {
            // A reused view may still be attached to its previous container; it is detached
            // because Android throws IllegalStateException when a view that already has a parent
            // is added again.
            ViewGroup parentView = (ViewGroup) layoutView.getParent();
            if (parentView != null) {
                parentView.removeView(layoutView);
            }
		}
		return layoutView;
	}
	
	private void initView(){
		studyCourseActivity = (LearningCenterStudyCourseActivity)getActivity();
		customExpandableListView = (CustomExpandableListView)layoutView.findViewById(R.id.custom_expandable_list_view);
		studyCourseExpandableListAdapter = new StudyCourseExpandableListAdapter(studyCourseActivity);
		customExpandableListView.setAdapter(studyCourseExpandableListAdapter);
		customExpandableListView.setOnItemClickListener(studyCourseSectionClickListener);
	}

	@Override
	protected void loadRecord() {
		// 显示加载框
		showLoadingView();
		// 获取学习课程Model
		final StudyCourseInfoModel studyCourseInfo = studyCourseActivity.getStudyCourseInfo();
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		// Map keys match the loginId and courseId names in the parameter template passed with the
		// request.
		requestParam.put("courseId", studyCourseInfo.getCourseId());
		// 课程目录请求
		HttpRequest.postRegexForResult(HttpRequestInfo.COURSE_ITEMDETAIL, "functionCode=$&platformCodeKey=$&loginId=$&courseId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				// Loading view is dismissed before parsing, so it closes even when the body is
				// malformed.
				hideLoadingView();
				try {
					// Defaults to false when the response has no flagCourseEnd key.
					boolean flagCourseEnd = false;
					if (recordObj.has("flagCourseEnd")) {
						flagCourseEnd = recordObj.getBoolean("flagCourseEnd");
					}
					studyCourseInfo.setFlagCourseEnd(flagCourseEnd);
					// 章节列表
					if (recordObj.has("chapterList")) {
						// A new list is built for each response and replaces what the adapter
						// held.
						List<StudyCourseChapterInfoModel> studyCourseChapterList = new ArrayList<StudyCourseChapterInfoModel>();
						JSONArray chapterList = recordObj.getJSONArray("chapterList");
						for (int i = 0; i < chapterList.length(); i++) {
							StudyCourseChapterInfoModel chapterInfo = new StudyCourseChapterInfoModel(chapterList.getJSONObject(i));
							// Every chapter keeps a reference back to the same course model.
							chapterInfo.setStudyCourseInfo(studyCourseInfo);
							studyCourseChapterList.add(chapterInfo);
						}
						studyCourseExpandableListAdapter.setStudyCourseChapterList(studyCourseChapterList);
						// With zero rows nothing is selected or played.
						if (studyCourseExpandableListAdapter.getCount() > 0) {
							// 获取学习记录信息model
							String lastItemId = null;
							// Choice of section: the last studied section id if the model has one,
							// otherwise the first section; if that id is not among the loaded
							// sections, e.g. a removed section, it also falls back to the first.
							if (studyCourseInfo.getLastStudyCourseSection() != null) {
								lastItemId = studyCourseInfo.getLastStudyCourseSection().getSectionId();
							}
							StudyCourseSectionInfoModel lastCourseSection = null;
							if (lastItemId == null) { // 获取第一个课程子项
								lastCourseSection = studyCourseExpandableListAdapter.getFirstCourseSection();
							} else { // 获取最后播放课程子项
								lastCourseSection = studyCourseExpandableListAdapter.getCourseSectionById(lastItemId);
								if (lastCourseSection == null) {
									lastCourseSection = studyCourseExpandableListAdapter.getFirstCourseSection();
								}
							}
							// 设置课程列表选中项
							if (lastCourseSection != null) {
								// A negative index means the section was not found in the list;
								// the scroll is skipped but playback below still starts.
								int sectionIndex = studyCourseExpandableListAdapter.getCourseSectionIndex(lastCourseSection);
								if (sectionIndex >= 0) {
									customExpandableListView.setSelection(sectionIndex);
								}
							}
							// 开始播放课程
							studyCourseActivity.startPlayCourseSection(lastCourseSection);
						}
						return;
					}
				} catch (JSONException e) {
					// All JSON reads happen before the adapter update, so a malformed field leaves
					// the adapter's previous chapters in place and starts no playback.
					LogUtils.e(TAG, e);
                }
			}
			@Override
			public void onFailure(String message) {
                // Failure, error and exception outcomes only dismiss the loading view; the list
                // stays as it was.
                hideLoadingView();
			}
			@Override
			public void onError(String message) {
                hideLoadingView();
			}
			@Override
			public void onException(Exception exception) {
				hideLoadingView();
			}
		});
	}
	
	/**
	 * 设置课程列表选中项
	 * @param selectedItem
	 */
	public void setSelectedItem(StudyCourseSectionInfoModel selectedItem) {
		// Delegates to the adapter, which exists only after initView.
		studyCourseExpandableListAdapter.setSelectedItem(selectedItem);
	}
	
	/**
	 * 获取指定课程子项后的下一节课程
	 * @param courseSection
	 * @return
	 */
	public StudyCourseSectionInfoModel getCourseSectionAfter(StudyCourseSectionInfoModel courseSection) {
		// Delegates to the adapter; what is returned after the last section is decided there.
		return studyCourseExpandableListAdapter.getCourseSectionAfter(courseSection);
	}
}
