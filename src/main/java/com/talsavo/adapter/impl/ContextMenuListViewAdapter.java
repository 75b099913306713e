/*
 * Turns each ContextMenuModel into a list row that shows its drawable and text. A row layout is
 * inflated only when no recycled view is given, and its two child views are cached in a ViewHolder
 * stored as the view tag, so later binds skip findViewById.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.ContextMenuModel;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * <p>
 * ContextMenu适配器
 * </p>
 */
public class ContextMenuListViewAdapter extends DefaultAbstractAdapter<ContextMenuModel> {

    public ContextMenuListViewAdapter(Context context, List<ContextMenuModel> dataList) {
        super(context, dataList);
    }

    @Override
    protected View getViewByLocation(int position, View convertView, ViewGroup parent, ContextMenuModel data) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means layout_ attributes on the row's root element are
            // not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_context_menu_list_view, null);
            viewHolder = new ViewHolder();
            viewHolder.contextMenuImageView = (ImageView) convertView.findViewById(R.id.context_menu_image_view);
            viewHolder.contextMenuTextView = (TextView) convertView.findViewById(R.id.context_menu_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Image loading is handed to BaseApp.displayImage with the model's drawable value. Both
        // fields are set on every bind, so a recycled row never keeps the previous item's icon or
        // text.
        BaseApp.displayImage(data.getDrawable(), viewHolder.contextMenuImageView);
        viewHolder.contextMenuTextView.setText(data.getText());
        return convertView;
    }

    final class ViewHolder {

        /** ContextMenuImage */
        ImageView contextMenuImageView;
        /** ContextMenuText */
        TextView contextMenuTextView;
    }

}
