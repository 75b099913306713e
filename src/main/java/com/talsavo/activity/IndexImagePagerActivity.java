package com.talsavo.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.IndexImageInfoModel;
import com.talsavo.utils.HtmlImageGetter;
import com.talsavo.utils.HtmlImageHandler;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页轮播图明细Activity.
 */
public class IndexImagePagerActivity extends BaseActivity {

	private ImageView indexPagerImageView;
	private ScrollView indexPagerContent;
	private TextView pagerIntroduceText;

	private IndexImageInfoModel imageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_image_pager);

		if (getIntent() != null && getIntent().getExtras() != null) {
			imageInfo = (IndexImageInfoModel) getIntent().getExtras().getSerializable(
					IndexImageInfoModel.class.getName());
		}

		if (imageInfo == null) {
			handleToBack();
		} else {
			initView();
		}
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.showBackButton();
		}

		indexPagerImageView = (ImageView) findViewById(R.id.index_pager_image_view);
		indexPagerContent = (ScrollView) findViewById(R.id.index_pager_content);
		pagerIntroduceText = (TextView) findViewById(R.id.pager_introduce_text);
		pagerIntroduceText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void loadRecord() {
		BaseApp.displayImage(imageInfo.getImageUrl(), indexPagerImageView, BaseApp.option_default_course);

		showLoadingView(indexPagerContent);

		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("imageId", imageInfo.getImageId());

		HttpRequest.postRegexForResult(HttpRequestInfo.INDEX_IMAGEDETAIL,
				"functionCode=$&platformCodeKey=$&imageId=$", requestParam, new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						hideLoadingView();

						String title = null;
						try {
							if (recordObj.has("title")) {
								title = recordObj.getString("title");
							} else {
								title = getString(R.string.index_image_title_name);
							}

							if (actionBar != null) {
								actionBar.setTitle(title);
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
						}

						try {
							if (recordObj.has("content")) {
								// content内容处理（图片加载、链接处理）
								pagerIntroduceText.setText(Html.fromHtml(recordObj.getString("content"),
										new HtmlImageGetter(pagerIntroduceText), new HtmlImageHandler(IndexImagePagerActivity.this)));
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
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

}
