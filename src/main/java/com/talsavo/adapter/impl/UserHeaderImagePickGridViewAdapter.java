/*
 * Grid adapter for choosing a built-in head image. Each cell shows the model's bitmap and paints
 * its background with the theme color when that model is flagged as selected. setSelectedItem
 * clears the previous item's flag, flags the new one and redraws the grid.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.adapter.Selectable;
import com.talsavo.model.UserHeaderImagePickModel;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 头像选择（内置图片）网格适配器，选中项以主题色边框标记
 */
public class UserHeaderImagePickGridViewAdapter extends DefaultAbstractAdapter<UserHeaderImagePickModel>
		implements Selectable<UserHeaderImagePickModel> {

	/* 当前被选项 */
	private UserHeaderImagePickModel selectedItem;

	public UserHeaderImagePickGridViewAdapter(Context context, List<UserHeaderImagePickModel> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView, ViewGroup parent, UserHeaderImagePickModel data) {
		ViewHolder viewHolder;
		// A recycled cell keeps its ViewHolder in the view tag, so findViewById runs only when a
		// cell is first inflated.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_user_header_image_pick_grid_view, null);
			viewHolder = new ViewHolder();
			viewHolder.userHeaderImagePickImage = (ImageView) convertView.findViewById(R.id.user_header_image_pick_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.userHeaderImagePickImage.setImageBitmap(data.getHeaderImageBitmap(getContext()));
		// The look follows each model's own selected flag, not the selectedItem field, so the two
		// agree only while flags are changed through setSelectedItem.
		if (data.isSelected()) {
			viewHolder.userHeaderImagePickImage.setBackgroundColor(getContext().getResources().getColor(R.color.theme));
		} else {
			viewHolder.userHeaderImagePickImage.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		}
		return convertView;
	}

	@Override
	public UserHeaderImagePickModel getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setSelectedItem(UserHeaderImagePickModel selectedItem) {
		// Selecting the current item again clears its flag and then sets it again, so it stays
		// selected; passing null clears the selection.
		if (this.selectedItem != null) {
			this.selectedItem.setSelected(false);
		}
		this.selectedItem = selectedItem;
		if (selectedItem != null) {
			selectedItem.setSelected(true);
		}
		notifyDataSetChanged();
	}

	final class ViewHolder {
		ImageView userHeaderImagePickImage;
	}
}
