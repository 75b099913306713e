/*
 * Shows replies to a service information post as list rows: the replier's avatar in a circular
 * image view, the user name, the reply text and the creation date. Row views are inflated once and
 * cached in a ViewHolder kept in the view's tag. Every bind rewrites all four fields from the
 * current reply, so nothing carries over from a recycled row.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.ServiceInformationReplyInfoModel;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.CircularImageView;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 服务资讯回复列表适配器
 * 
 */
public class ServiceInformationReplyInfoListAdapter extends DefaultAbstractAdapter<ServiceInformationReplyInfoModel> {
	/**
	 * 构造器
	 * 
	 * @param context
	 * @param serviceInfoList
	 */
	public ServiceInformationReplyInfoListAdapter(Context context,
			List<ServiceInformationReplyInfoModel> serviceInfoList) {
		super(context, serviceInfoList);
	}

	@Override
	protected View getViewByLocation(int location, View view,
			ViewGroup viewGroup, ServiceInformationReplyInfoModel data) {
		ViewHolder viewHolder;
		// Only a null view leads to inflation and lookups; otherwise the cached holder is taken
		// from the tag.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_service_information_reply_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.serviceInformationReplyHeaderImage = (CircularImageView) view
					.findViewById(R.id.service_information_reply_header_image);
			viewHolder.serviceInformationReplyUsername = (TextView) view
					.findViewById(R.id.service_information_reply_username);
			viewHolder.serviceInformationReplyContent = (TextView) view
					.findViewById(R.id.service_information_reply_content);
			viewHolder.serviceInformationReplyDate = (TextView) view
					.findViewById(R.id.service_information_reply_date);
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();
		// The avatar is requested with BaseApp.option_default_avatar as its display options,
		// distinct from the option_default used for post images.
		BaseApp.displayImage(data.getUserHeaderUrl(),
				viewHolder.serviceInformationReplyHeaderImage,BaseApp.option_default_avatar);
		viewHolder.serviceInformationReplyUsername.setText(data.getUsername());
		viewHolder.serviceInformationReplyContent
				.setText(data.getContent());
		// The date string goes through CommonUtils.getPointerDateDesc, the same formatting the
		// post list uses for its dates.
		viewHolder.serviceInformationReplyDate.setText(CommonUtils
				.getPointerDateDesc(data.getCreateDate()));
		return view;
	}

	/**
	 * One field per child view, each found once at inflation time.
	 */
	final class ViewHolder {
		CircularImageView serviceInformationReplyHeaderImage;
		TextView serviceInformationReplyUsername;
		TextView serviceInformationReplyContent;
		TextView serviceInformationReplyDate;
	}

}
