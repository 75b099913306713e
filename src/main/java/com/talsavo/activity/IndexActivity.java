/*
 * Builds the home screen: a list whose header is an image pager and whose body shows course
 * groups, both filled from one index request in loadRecord. Tapping a pager image opens
 * IndexImagePagerActivity, and tapping a course opens IndexCourseStudyActivity; each passes its
 * models as extras keyed by class name. Two local broadcast receivers are registered in onCreate
 * and unregistered in onDestroy, and they redraw the account icon on the action bar.
 * createUserAccountLogin switches between the login icon and the user's avatar, and it also runs
 * on every onResume. Pressing back twice within two seconds exits the app.
 */
package com.talsavo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.CustomPagerTapListener;
import com.talsavo.listeners.IndexCourseInfoClickListener;
import com.talsavo.model.IndexCourseGroupInfoModel;
import com.talsavo.model.IndexCourseInfoModel;
import com.talsavo.model.IndexImageInfoModel;
import com.talsavo.model.storage.OfflineUserInfoModel;
import com.talsavo.utils.PreferencesUtils;
import com.talsavo.widget.component.CircularImageView;
import com.talsavo.widget.component.CustomIndicatorViewPager;
import com.talsavo.widget.component.CustomIndicatorViewPagerCreater;
import com.talsavo.widget.component.impl.IndexFloatedListView;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页活动类
 */
public class IndexActivity extends BaseActivity {
	
	/**
	 * Receiver for the auto-login account broadcast, kept in a field so onDestroy can unregister
	 * it.
	 */
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Receiver for avatar-change broadcasts; it does nothing until the avatar view has been
	 * created.
	 */
	private BroadcastReceiver headImageChangeReceiver;
	
    /**
     * Login icon on the right of the action bar while no user is logged in; it stays null when the
     * activity has no action bar.
     */
    private ImageView loginImageView;
    /**
     * Round avatar built lazily by createUserAccountLogin the first time a logged-in user is
     * shown. After that it is only shown, hidden or re-imaged, so it is added to the action bar at
     * most once.
     */
    private CircularImageView userAccountLoginImageView;
    
    /**
     * Created during construction on the UI thread, so delayed runnables posted here run on the
     * main looper.
     */
    private Handler handler = new Handler();
    private IndexFloatedListView indexFloatedListView;
    
    private CustomIndicatorViewPager indexViewPager;
    
    /**
     * 页面点击监听器
     */
    CustomPagerTapListener pagerTapListener = new CustomPagerTapListener() {
        
        /**
         * ViewPager点击监听回调
         */
        @Override
        public void onPagerTapped(View pagerView, int position) {
            // Only pager views tagged with an IndexImageInfoModel respond; loadRecord's page
            // factory sets that tag on each image it builds.
            Object getTag = pagerView.getTag();
            if (getTag != null && getTag instanceof IndexImageInfoModel) {
                // 创建活动IndexImagePagerActivity
                IndexImageInfoModel imageInfo = (IndexImageInfoModel) getTag;
                Intent intent = new Intent(IndexActivity.this, IndexImagePagerActivity.class);
                
                // The class name is the extra key, and the receiving activity must read the model
                // back with the same key.
                intent.putExtra(IndexImageInfoModel.class.getName(), imageInfo);
                IndexActivity.this.startActivity(intent);
            }
        }
    };
    
    /**
     * 课程视频点击监听器
     */
    IndexCourseInfoClickListener courseInfoClickListener = new IndexCourseInfoClickListener() {
        
        @Override
        public void onCourseInfoClick(AdapterView<?> adapterView, View view, IndexCourseGroupInfoModel courseGroupInfo, IndexCourseInfoModel courseInfo) {
        	Intent intent = new Intent(IndexActivity.this, IndexCourseStudyActivity.class);
            // IndexCourseStudyActivity reads both models with these same class-name keys and backs
            // out if either one is missing.
            intent.putExtra(IndexCourseGroupInfoModel.class.getName(), courseGroupInfo);
            intent.putExtra(IndexCourseInfoModel.class.getName(), courseInfo);
        	startActivity(intent);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        
        // 初始化控件
        initActionBarView();
        
        // Creates the pager and list that loadRecord's success callback later fills with data.
        initView();
        
        broadcastReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // State 1 only refreshes the account icon. State 2 also logs out, returns to this
                // screen and opens the login page. Any other value is ignored.
                int state = bundle.getInt("state");
                
                switch (state) {
    			case 1:
    				createUserAccountLogin();
    				break;
    			case 2:
    				createUserAccountLogin();
    				
    				// 切换用户、退出登录时、重置APP
                    BaseApp.getInstance().onLogout(false);
                    // If another screen is on top, CLEAR_TOP with SINGLE_TOP finishes every screen
                    // above this one. The intent is then delivered to this existing instance
                    // through onNewIntent, so no second home screen is created.
                    Activity topActivity = BaseApp.getTopActivity();
                    if (topActivity != IndexActivity.this) {
                    	// 1. 若顶层activity不为当前activity
                    	Intent indexIntent = new Intent(topActivity, IndexActivity.class);
                    	indexIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    	
                    	startActivity(indexIntent);
                    }
                    
                    // 跳转到登录页面
                    toUserLogin();
    				break;
    			default:
    				break;
    			}
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.talsavo.broadcastReceiver.accountAutoLogin"));
        
        // 接收广播（头像更新）
        headImageChangeReceiver = new BroadcastReceiver() {
    		
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			if (userAccountLoginImageView != null) {
					OfflineUserInfoModel offlineUserInfo = PreferencesUtils.from(IndexActivity.this).getOfflineUserInfo();
					if (offlineUserInfo != null) {
						// Reloads the avatar from the stored offline user info, using the
						// default-avatar display options while it loads or if it fails.
						BaseApp.displayImage(offlineUserInfo.getHeaderUrl(), userAccountLoginImageView,
								BaseApp.option_default_avatar);
					}
				}
    		}
    	};
    	LocalBroadcastManager.getInstance(this).registerReceiver(headImageChangeReceiver, new IntentFilter("com.talsavo.broadcastReceiver.headerImageChange"));
        
        // 执行首页自动操作（先执行自动登录操作）
        BaseApp.getInstance().onLogin(true);
        // 检查是否需要更新
        BaseApp.getInstance().checkVersion();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// 创建头部信息
    	createUserAccountLogin();
    }
    
    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that stopped before a receiver was registered. Both
        // receivers are removed before super.onDestroy runs.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        if (headImageChangeReceiver != null) {
        	LocalBroadcastManager.getInstance(this).unregisterReceiver(headImageChangeReceiver);
        }
        
    	super.onDestroy();
    }
    
    /**
     * 初始化ActionBarView
     */
    private void initActionBarView() {
        // With no action bar, loginImageView stays null, and the visibility changes in
        // createUserAccountLogin skip it.
        if (actionBar != null) {
        	// 设置标题
        	actionBar.setTitle(getString(R.string.app_name));
        	
        	// 登录图标
        	loginImageView = actionBar.createImageViewOnRight(getResources().getDrawable(R.drawable.icon_login));
        	loginImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转到登录页面
					toUserLogin();
				}
			});
        }
    }
    
    /**
     * 登录
     */
    private void toUserLogin() {
    	Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        
        // Login slides up over this screen; onNewIntent plays the reverse slide when this instance
        // is brought back.
        overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_up_behind);
    }
    
    /**
     * 创建用户账户登录图标
     */
    private void createUserAccountLogin() {
		// When logged in, the avatar is shown and the login icon hidden. When logged out, the
		// login icon is shown and the avatar is reset to the default image and hidden, but kept
		// for reuse.
		if (BaseApp.getInstance().isLogined()) {
    		// 已登录
    		if (actionBar != null) {
    			if (userAccountLoginImageView == null) {
    				// 1. 未初始化头部信息
            		userAccountLoginImageView = new CircularImageView(this);
            		
            		userAccountLoginImageView.setBorderWidth(1);
            		userAccountLoginImageView.setBorderColor(getResources().getColor(R.color.user_account_border_color));
            		userAccountLoginImageView.setImageResource(R.drawable.icon_default_head);
            		
            		// The avatar is a square that fits inside the bar with a gap above and below.
            		// For example, a bar height of 48 and a gap of 4 give 48 - 2*4 = 40, so the
            		// avatar is 40x40.
            		int actionBarFitHeight = actionBar.getActionBarHeight() - 2 * actionBar.getActionBarGroupGap();
            		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(actionBarFitHeight, actionBarFitHeight);
            		
            		actionBar.addViewOnRight(userAccountLoginImageView, lp);
            		userAccountLoginImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 跳转到学习中心
			        		Intent intent = new Intent(IndexActivity.this, LearningCenterActivity.class);
			                startActivity(intent);
			                
			                overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_up_behind);
						}
					});
				} else {
					userAccountLoginImageView.setVisibility(View.VISIBLE);
				}
    			
    			// 1.1 设置头部图片
    			OfflineUserInfoModel offlineUserInfo = PreferencesUtils.from(this).getOfflineUserInfo();
				// Without a stored header URL, the default head drawable set at creation or at
				// logout stays in place.
				if (offlineUserInfo != null && offlineUserInfo.getHeaderUrl() != null) {
					BaseApp.displayImage(offlineUserInfo.getHeaderUrl(), userAccountLoginImageView,
							BaseApp.option_default_avatar);
				}
    		}
    		
    		// 2. 设置登录不可见
    		if (loginImageView != null) {
				loginImageView.setVisibility(View.GONE);
			}
    	} else {
    		// 未登录
    		if (loginImageView != null) {
    			loginImageView.setVisibility(View.VISIBLE);
    		}
    		
    		// 恢复头部
    		if (userAccountLoginImageView != null) {
    			userAccountLoginImageView.setImageResource(R.drawable.icon_default_head);
    			userAccountLoginImageView.setVisibility(View.GONE);
			}
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Plays the reverse of the slide-up used when leaving for login or the learning center,
    	// when a CLEAR_TOP intent brings this instance back.
    	overridePendingTransition(R.anim.anim_slide_down_behind, R.anim.anim_slide_down);
    }
    
    // 自定义方法区域 ------------------------------------------------------------------------------------START
    
    /**
     * 初始化控件
     */
    private void initView() {
    	indexFloatedListView = (IndexFloatedListView) findViewById(R.id.index_floated_list_view);
    	
    	// 1. ViewPager头视图
    	indexViewPager = (CustomIndicatorViewPager) View.inflate(this, R.layout.item_index_view_pager, null);
    	indexViewPager.setPagerTapListener(pagerTapListener);
    	
    	FrameLayout viewPagerContainer = new FrameLayout(this);
    	// -1 is MATCH_PARENT for the width; the height comes from a dimension resource.
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.index_view_pager_height));
    	viewPagerContainer.addView(indexViewPager, lp);
    	
    	indexFloatedListView.addHeaderView(viewPagerContainer);
    	
    	// 2. 相关适配器
    	indexFloatedListView.addListAdapter();
    	indexFloatedListView.setCourseInfoClickListener(courseInfoClickListener);
    }
    
    @Override
    protected void loadRecord() {
    	// 显示加载中样式
			showLoadingView(true);
			
			// 请求首页数据
			HttpRequest.postRegexForResult(this, HttpRequestInfo.APP_INDEX, "functionCode=$&platformCodeKey=$", new HttpRequestResult() {

						@Override
						public void onSuccess(JSONObject recordObj, String message) {
							// 隐藏加载布局
							hideLoadingView();

							// Images and course groups are parsed in separate try blocks, so a
							// malformed image entry still lets the course list be set below.
							try {
								// 返回首页主数据
								if (recordObj.has("indexImages")) {
									JSONArray indexImages = recordObj
											.getJSONArray("indexImages");
									
									List<IndexImageInfoModel> indexImageInfoList = new ArrayList<IndexImageInfoModel>();
									// If getJSONObject throws partway through, setPagerDataList is
									// never reached. The pager then keeps its previous pages, and
									// entries already parsed are dropped.
									for (int i = 0; i < indexImages.length(); i++) {
										IndexImageInfoModel imageInfo = new IndexImageInfoModel(
												indexImages.getJSONObject(i));
										indexImageInfoList.add(imageInfo);
									}
									
									// 初始化ViewPager
									indexViewPager.setPagerDataList(indexImageInfoList, new CustomIndicatorViewPagerCreater() {
										
										@Override
										public View createPagerView(Context context, int position, Object pagerInfo) {
											// The tag set here is what pagerTapListener checks
											// before opening the image viewer.
											IndexImageInfoModel imageInfo = (IndexImageInfoModel) pagerInfo;
											
											ImageView imageView = new ImageView(context);
				                			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				                			imageView.setTag(imageInfo);
				                			
				                			BaseApp.displayImage(imageInfo.getImageUrl(), imageView, BaseApp.option_default_course);
											
											return imageView;
										}
									});
								}
							} catch (JSONException e) {
								LogUtils.e(TAG, e);
							}
							
							// 课程列表
							List<IndexCourseGroupInfoModel> courseGroupInfoList = new ArrayList<IndexCourseGroupInfoModel>();
							try {
								if (recordObj.has("groupList")) {
									JSONArray groupList = recordObj.getJSONArray("groupList");
									
									for (int i = 0; i < groupList.length(); i++) {
										IndexCourseGroupInfoModel groupInfo = new IndexCourseGroupInfoModel(groupList.getJSONObject(i));
										
										courseGroupInfoList.add(groupInfo);
									}
								}
							} catch (JSONException e) {
								LogUtils.e(TAG, e);
							}
							indexFloatedListView.setCourseGroupInfoList(courseGroupInfoList);
						}

						// Only onFailure puts the returned message on the failure view; onError
						// and onException show the view with its text unchanged.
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
    
    /**
     * 处理返回键
     */
    private long leastClickTime;
    @Override
    public void handleToBack() {
    	long clickTime = System.currentTimeMillis();
		// Example: presses at 10000 ms and 11500 ms are 1500 ms apart, which is under 2000, so the
		// second press exits. A press at 12500 ms would instead show the tip again and reset the
		// time.
		if (clickTime - leastClickTime < 2000L) {
			// 可操作两次后退
			super.handleToBack();
			
			// 执行APP退出
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					BaseApp.getInstance().handleExit();
				}
			};
			// The app exit runs 500 ms after super.handleToBack.
			handler.postDelayed(runnable, 500);
		} else {
			// 提示并更新点击时间
			Toast.makeText(this, R.string.logout_operate_tip, Toast.LENGTH_SHORT).show();
			
			// Only a press that shows the tip updates the time; the press that exits leaves it
			// unchanged.
			leastClickTime = clickTime;
		}
    }
    
    @Override
	protected boolean performClickMenu() {
    	CustomOptionDialog optionDialog = CustomOptionDialog.showDialog(this, R.layout.layout_index_menu_dialog, true, null);
    	// The refresh item is the only one given a listener; it calls reloadRecord.
    	optionDialog.registerListener(new int[]{R.id.menu_for_refresh}, new DialogInterface.OnClickListener[]{
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 1. 刷新页面
						reloadRecord();
					}
				}
		});
    	
    	// 显示dialog
    	optionDialog.show();
    	return true;
    }
    
    /**
     * End 自定义方法区域 -----------------------------------------------------------------
     */
    
}
