/*
 * Lists course catalog items with a type label, a formatted total time and a title, and highlights
 * the one held as selected. setSelectedItem stores a new selection, redraws the list and then
 * reports the previous and new items to onItemSelected. Each concrete subclass must implement
 * onItemSelected.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.adapter.Selectable;
import com.talsavo.model.IndexCourseItemInfoModel;
import com.talsavo.utils.CommonUtils;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * <p>
 * IndexCourseCatalog适配器<br>
 * </p>
 */
public abstract class IndexCourseCatalogListAdapter extends DefaultAbstractAdapter<IndexCourseItemInfoModel> implements Selectable<IndexCourseItemInfoModel> {

    /** 当前被选项 */
    private IndexCourseItemInfoModel selectedItem;

    public IndexCourseCatalogListAdapter(Context context, List<IndexCourseItemInfoModel> dataList) {
        super(context, dataList);
    }

    @Override
    protected View getViewByLocation(int position, View convertView, ViewGroup parent, IndexCourseItemInfoModel data) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_index_course_catalog_list_view, null);
            viewHolder = new ViewHolder();
            viewHolder.itemTypeText = (TextView) convertView.findViewById(R.id.item_type_text);
            viewHolder.itemTotalTimeText = (TextView) convertView.findViewById(R.id.item_total_time_text);
            viewHolder.itemTitleText = (TextView) convertView.findViewById(R.id.item_title_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only a type equal to video, ignoring case, is labelled 视频; any other value, null
        // included, shows 其它.
        if ("video".equalsIgnoreCase(data.getItemType())) {
            viewHolder.itemTypeText.setText("视频");
        } else {
            viewHolder.itemTypeText.setText("其它");
        }
        viewHolder.itemTitleText.setText(data.getItemTitle());
        viewHolder.itemTotalTimeText.setText(CommonUtils.getFormatTimeText(data.getTotalTime()));
        // Selection is matched by reference, so an equal but separate model instance is not
        // highlighted. Both branches set a color so that a recycled row loses an old highlight.
        if (data == selectedItem) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.theme_alpha));
        } else {
            convertView.setBackgroundColor(getContext().getResources().getColor(io.vov.vitamio.R.color.transparent));
        }
        return convertView;
    }

    @Override
    public void setSelectedItem(IndexCourseItemInfoModel selectedItem) {
        // Setting the same instance again does nothing, with no redraw and no callback. The
        // previous item passed on is null on the first selection, and the next one is null when
        // the selection is cleared.
        if (this.selectedItem != selectedItem) {
            IndexCourseItemInfoModel beforeItem = this.selectedItem;
            this.selectedItem = selectedItem;
            this.notifyDataSetChanged();
            onItemSelected(beforeItem, this.selectedItem);
        }
    }

    @Override
    public IndexCourseItemInfoModel getSelectedItem() {
        return selectedItem;
    }

    public abstract void onItemSelected(IndexCourseItemInfoModel previousSelectedItem, IndexCourseItemInfoModel nextSelectedItem);

    final class ViewHolder {

        TextView itemTypeText;
        TextView itemTotalTimeText;
        TextView itemTitleText;
    }

}
