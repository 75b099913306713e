/*
 * Renders service information posts as list rows: a title, HTML-rendered content, a nested grid of
 * images, a reply count, a creation date, and a pair of of-use and un-use counters with icons.
 * Each row owns its own ServiceInformationImageGridViewAdapter, created once when the row is
 * inflated and refilled with the current post's images on every bind. Clicks on the two counters
 * and on grid images are forwarded, together with the bound post, to one
 * ServiceInformationClickListener. That listener can be set at any time, because it is read only
 * when a click happens.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.listeners.ServiceInformationClickListener;
import com.talsavo.model.ServiceInformationInfoModel;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.NoScrollBarGridView;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 服务资讯列表适配器
 * 
 */
public class ServiceInformationInfoListAdapter extends
		DefaultAbstractAdapter<ServiceInformationInfoModel> {
	// 服务资讯点击事件监听器
	private ServiceInformationClickListener serviceInformationClickListener;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param serviceInfoList
	 */
	public ServiceInformationInfoListAdapter(Context context,
			List<ServiceInformationInfoModel> serviceInfoList) {
		super(context, serviceInfoList);
	}

	/**
	 * 设置服务资讯点击事件监听器
	 * 
	 * @param serviceInformationClickListener
	 *            服务资讯点击事件监听器
	 */
	public void setServiceInformationClickListener(
			ServiceInformationClickListener serviceInformationClickListener) {
		// Also takes effect for rows already shown, because the click handlers read this field
		// when they fire instead of capturing it at bind time.
		this.serviceInformationClickListener = serviceInformationClickListener;
	}

	@Override
	protected View getViewByLocation(int location, View view,
			ViewGroup viewGroup, final ServiceInformationInfoModel data) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_service_information_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.serviceInformationTitle = (TextView) view
					.findViewById(R.id.service_information_title);
			viewHolder.serviceInformationContent = (TextView) view
					.findViewById(R.id.service_information_content);
			viewHolder.serviceInformationImageGridView = (NoScrollBarGridView) view
					.findViewById(R.id.service_information_image_grid_view);
			// The nested adapter starts without a list; each bind hands it the current post's
			// images through setDataList.
			viewHolder.serviceInformationImageGridViewAdapter = new ServiceInformationImageGridViewAdapter(
					getContext(), null);
			viewHolder.serviceInformationReplyText = (TextView) view
					.findViewById(R.id.service_information_reply_text);
			viewHolder.serviceInformationDateText = (TextView) view
					.findViewById(R.id.service_information_date_text);
			viewHolder.serviceInformationOfUseText = (TextView) view
					.findViewById(R.id.service_information_ofuse_text);
			viewHolder.serviceInformationUnUseText = (TextView) view
					.findViewById(R.id.service_information_unuse_text);
			// The grid is wired to its adapter only on inflation, and reused rows keep that same
			// pairing.
			viewHolder.serviceInformationImageGridView
					.setAdapter(viewHolder.serviceInformationImageGridViewAdapter);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.serviceInformationTitle.setText(data.getTitle());
		// Html.fromHtml parses the content, so markup in the post shows as styled text rather than
		// raw tags.
		viewHolder.serviceInformationContent.setText(Html.fromHtml(data
				.getContent()));
		// 设置列表图片数据
		viewHolder.serviceInformationImageGridViewAdapter.setDataList(data
				.getImages());
		// 显示有用/没用
		if ("1".equals(data.getOfUseFlag())) {
			// Flag "1" marks the of-use icon selected and the un-use icon unselected, and flag "2"
			// does the reverse. Any other value, including null, leaves both unselected. All three
			// branches set both icons, so a recycled row never keeps the previous post's state.
			viewHolder.serviceInformationOfUseText
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getContext().getResources().getDrawable(
									R.drawable.icon_ofuse_selected), null, null);

			viewHolder.serviceInformationUnUseText
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getContext().getResources().getDrawable(
									R.drawable.icon_unuse_unselected), null,
							null);
		} else if ("2".equals(data.getOfUseFlag())) {
			viewHolder.serviceInformationOfUseText
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getContext().getResources().getDrawable(
									R.drawable.icon_ofuse_unselected), null,
							null);
			viewHolder.serviceInformationUnUseText
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getContext().getResources().getDrawable(
									R.drawable.icon_unuse_selected), null, null);
		} else {
			viewHolder.serviceInformationOfUseText
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getContext().getResources().getDrawable(
									R.drawable.icon_ofuse_unselected), null,
							null);
			viewHolder.serviceInformationUnUseText
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getContext().getResources().getDrawable(
									R.drawable.icon_unuse_unselected), null,
							null);
		}
		// 设置有用、没用数据
		viewHolder.serviceInformationOfUseText.setText((data.getOfUseCount() != null ? data
				.getOfUseCount() : "0"));
		// As with the of-use count, a null count shows as "0" instead of leaving a recycled row's
		// old number.
		viewHolder.serviceInformationUnUseText.setText((data.getUnUseCount() != null ? data
				.getUnUseCount() : "0"));

		// When replies are allowed, the label is the reply string plus the count in parentheses;
		// for example, a count of "5" appends " (5)". A null count shows the label alone.
		if (data.isAllowReply()) {
			// 设置回复数
			viewHolder.serviceInformationReplyText.setVisibility(View.VISIBLE);
			viewHolder.serviceInformationReplyText.setText(getContext()
					.getString(R.string.service_information_reply_name)
					+ (data.getReplyCount() != null ? " (" + data.getReplyCount() + ")"
							: ""));
		} else {
			// GONE removes the view from layout so it takes no space, and the text is cleared so
			// no stale count remains.
			viewHolder.serviceInformationReplyText.setVisibility(View.GONE);
			viewHolder.serviceInformationReplyText.setText(null);
		}
		// 设置日期数据
		viewHolder.serviceInformationDateText.setText(CommonUtils
				.getPointerDateDesc(data.getCreateDate()));
		// 设置有用点击事件监听器
		viewHolder.serviceInformationOfUseText
				.setOnClickListener(new View.OnClickListener() {

					// New listeners replace the old ones on every bind, so each one captures the
					// post currently bound to this row, and a recycled row reports the right post.
					@Override
					public void onClick(View view) {
						// 触发有用点击事件
						if (serviceInformationClickListener != null)
							serviceInformationClickListener.onOfUseClick(view,
									data);
					}
				});
		// 设置无用点击事件监听器
		viewHolder.serviceInformationUnUseText
				.setOnClickListener(new View.OnClickListener() {

					// Uses the same null-tolerant forwarding as the of-use handler, but calls
					// onUnUseClick.
					@Override
					public void onClick(View view) {
						// 触发无用点击事件
						if (serviceInformationClickListener != null)
							serviceInformationClickListener.onUnUseClick(view,
									data);
					}
				});
		// 设置图片列表项点击事件监听器
		viewHolder.serviceInformationImageGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// Passes the grid, the tapped cell and its position along with the post, so
					// the receiver can tell which image of which post was tapped.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long period) {
						// 触发图片列表项点击事件
						if (serviceInformationClickListener != null)
							serviceInformationClickListener.onGridImageClick(
									parent, view, position, data);
					}
				});
		return view;
	}

	/**
	 * Caches the row's child views and its nested image adapter, so reuse needs neither
	 * findViewById nor a new adapter.
	 */
	final class ViewHolder {
		TextView serviceInformationTitle;
		TextView serviceInformationContent;
		NoScrollBarGridView serviceInformationImageGridView;
		ServiceInformationImageGridViewAdapter serviceInformationImageGridViewAdapter;
		TextView serviceInformationReplyText;
		TextView serviceInformationDateText;
		TextView serviceInformationOfUseText;
		TextView serviceInformationUnUseText;
	}

}
