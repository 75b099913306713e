/*
 * Shows the logged-in user's notices fetched from the server, opens a detail screen when one is
 * tapped, and keeps read flags in step with that screen through local broadcasts. The list in
 * notificationInfoList backs the adapter, and both the network callback and the broadcast receiver
 * change it and then notify the adapter. When a "notificationState" broadcast arrives, the
 * receiver copies the read flag onto the matching item by noticeId. It then recounts unread items
 * and sends the total on "notificationCount". initView must run before the receiver is registered,
 * since the receiver reads the list and adapter it creates.
 */
package com.talsavo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsavo.adapter.impl.NoticeNotificationListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.NoticeNotificationInfoModel;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterNoticeNotificationActivity extends BaseActivity {
  	private ListView						            noticeNotificationListView;
	private NoticeNotificationListViewAdapter 			noticeNotificationListViewAdapter;
	private List<NoticeNotificationInfoModel>			notificationInfoList;
	/**
	 * Last tapped item, kept so the receiver can update it without scanning the list; it is
	 * matched by noticeId rather than by object identity.
	 */
	private NoticeNotificationInfoModel					notificationInfoView;
	private BroadcastReceiver			                broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_notice_notification);
		
  		initView();
  		
  		broadcastReceiver = new BroadcastReceiver() {
  			@Override
  			public void onReceive(Context context, Intent intent) {
  				Bundle extras = intent.getExtras();
  				NoticeNotificationInfoModel notificationInfoCast = (NoticeNotificationInfoModel) extras
  						.getSerializable(NoticeNotificationInfoModel.class.getName());
  				// The null checks skip broadcasts without a model or id; the list is always
  				// non-null after onCreate, because initView runs before registration.
  				if(notificationInfoCast != null && notificationInfoCast.getNoticeId() != null && notificationInfoList != null){
  					// Fast path: the broadcast usually concerns the item last opened from this
  					// screen.
  					if(notificationInfoView != null && notificationInfoCast.getNoticeId().equals(notificationInfoView.getNoticeId())){
  						notificationInfoView.setIsRead(notificationInfoCast.getIsRead());
  	  					noticeNotificationListViewAdapter.notifyDataSetChanged();
  					}else{
  						// Fallback scan stops at the first item with the same noticeId, so a later
  						// duplicate id keeps its old read flag.
  						for(NoticeNotificationInfoModel itemModel : notificationInfoList){
  							if(notificationInfoCast.getNoticeId().equals(itemModel.getNoticeId())){
  								itemModel.setIsRead(notificationInfoCast.getIsRead());
  								noticeNotificationListViewAdapter.notifyDataSetChanged();
  								break;
  							}
  						}
  					}
  					
  					// The count covers the whole list, not just the changed item; for flags 0, 1,
  					// 0 it sends 2, and only items whose flag is exactly 0 count as unread.
  					int unReadCount = 0;
  					for(NoticeNotificationInfoModel itemModel : notificationInfoList){
  						if(itemModel.getIsRead() == 0){
  							unReadCount ++;
  						}
  					}
  					
  					// The count travels on its own action, separate from the "notificationState"
  					// action this screen listens on, so this screen never receives its own count
  					// broadcast.
  					Intent countIntent = new Intent("com.talsavo.broadcastReceiver.notificationCount");
  					// 数据变化操作
  					countIntent.putExtra("queryType", 1);
  					countIntent.putExtra("unReadCount", unReadCount);
  					LocalBroadcastManager.getInstance(LearningCenterNoticeNotificationActivity.this).sendBroadcast(countIntent);
  				}
  			}
  		};

  		// This action matches the one the detail screen sends after it marks a notice read.
  		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.talsavo.broadcastReceiver.notificationState"));
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the receiver from outliving the activity and touching its list
		// after destroy.
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		}

		super.onDestroy();
	}

	private void initView() {
		if(actionBar != null){
			actionBar.setTitle(getString(R.string.notice_notification_name));
			actionBar.showBackButton();
		}
		
		noticeNotificationListView = (ListView) findViewById(R.id.notice_notification_list_view);
		
		// The adapter holds this same list object, so later updates must clear and add to it in
		// place rather than assign a new list.
		notificationInfoList = new ArrayList<NoticeNotificationInfoModel>();
		noticeNotificationListViewAdapter = new NoticeNotificationListViewAdapter(LearningCenterNoticeNotificationActivity.this, notificationInfoList);
		noticeNotificationListView.setAdapter(noticeNotificationListViewAdapter);
		noticeNotificationListView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
    protected void loadRecord() {
		showLoadingView(true);
		
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		
		// Only loginId is put into the parameter map, although the template names three keys.
		HttpRequest.postRegexForResult(HttpRequestInfo.NOTIFY_NOTICELIST, "functionCode=$&platformCodeKey=$&loginId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(final JSONObject recordObj, String message) {
				// If the response has no "noticeList" key, the previous contents stay, and the
				// empty check below decides the view.
				if(recordObj.has("noticeList")){
					notificationInfoList.clear();
					try {
						JSONArray jsonArray = recordObj.getJSONArray("noticeList");
						for (int i = 0; i < jsonArray.length(); i++) {
							notificationInfoList.add(new NoticeNotificationInfoModel(jsonArray.getJSONObject(i)));
						}
						
						noticeNotificationListViewAdapter.notifyDataSetChanged();
					} catch (JSONException exception) {
						LogUtils.e(TAG, exception);
					}
				}
				
				// An empty result shows the blank view instead of an empty list.
				if(notificationInfoList.isEmpty()){
					showLoadingBlankView();
				}else{
					hideLoadingView();
					noticeNotificationListViewAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(String message) {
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
	
	private AdapterView.OnItemClickListener	itemClickListener	= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			// The tapped position indexes the list directly; the item is kept so a later read
			// broadcast can update it.
			notificationInfoView = notificationInfoList.get(index);
			
			Intent intent = new Intent(LearningCenterNoticeNotificationActivity.this, LearningCenterNoticeNotificationDetailActivity.class);
			intent.putExtra(NoticeNotificationInfoModel.class.getName(), notificationInfoView);
			startActivity(intent);
		}
	};
}
