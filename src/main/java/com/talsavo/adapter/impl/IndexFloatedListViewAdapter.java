/*
 * Supplies a sticky-header list with one header and one row per course group: the header at a
 * position shows that group's name, and the row hosts a course grid filled from the same group
 * model. Header ids equal positions, so each group gets its own header. setCourseGroupInfoList
 * replaces the whole list and refreshes the view. The click listener has to be set before rows are
 * first inflated, because it is only handed to a grid when that row's view is created.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsavo.listeners.IndexCourseInfoClickListener;
import com.talsavo.model.IndexCourseGroupInfoModel;
import com.talsavo.widget.component.impl.IndexCourseInfoGridView;
import com.jalnorio.talsavo.R;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class IndexFloatedListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	/**
	 * 虚浮列表视图Adapter上下文
	 */
	private Context context;
	
	/**
	 * 课程分类信息列表
	 */
	private List<IndexCourseGroupInfoModel> courseGroupInfoList;
	
	/**
	 * 课程信息点击事件监听器
	 */
	private IndexCourseInfoClickListener courseInfoClickListener;
	
	public IndexFloatedListViewAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Swaps in the new list by reference and asks attached views to re-query count and rows;
	 * passing null makes getCount report zero.
	 */
	public void setCourseGroupInfoList(List<IndexCourseGroupInfoModel> courseGroupInfoList)
	{
		this.courseGroupInfoList = courseGroupInfoList;
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only rows inflated after this call receive the listener, because getView attaches it in the
	 * inflate branch alone.
	 */
	public void setCourseInfoClickListener(IndexCourseInfoClickListener courseInfoClickListener)
	{
		this.courseInfoClickListener = courseInfoClickListener;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can be attached to the list before any data
		// arrives.
		return courseGroupInfoList != null ? courseGroupInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Indexes the list directly, so callers rely on position being below getCount.
		return courseGroupInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_floated_list_view, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.indexCourseInfoGrid = (IndexCourseInfoGridView)convertView.findViewById(R.id.index_course_info_grid);
			
			// Attached once per inflated row; a grid created while the listener was still null
			// stays without one after it is recycled.
			if (courseInfoClickListener != null)
			{
				viewHolder.indexCourseInfoGrid.setCourseInfoClickListener(courseInfoClickListener);
			}
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Row and header for the same position read the same group model, so each header sits
		// above its own group's grid.
		IndexCourseGroupInfoModel courseGroupInfo = courseGroupInfoList.get(position);
		
		viewHolder.indexCourseInfoGrid.setCourseInfo(courseGroupInfo);
		
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HeaderViewHolder headerViewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_floated_list_view_header, null);
			
			headerViewHolder = new HeaderViewHolder();
			
			headerViewHolder.indexCourseGroup = (TextView)convertView.findViewById(R.id.index_course_group);
			
			convertView.setTag(headerViewHolder);
		}
		else
		{
			headerViewHolder = (HeaderViewHolder)convertView.getTag();
		}
		
		IndexCourseGroupInfoModel courseCategoryInfo = courseGroupInfoList.get(position);
		
		headerViewHolder.indexCourseGroup.setText(courseCategoryInfo.getGroupName());
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position)
	{
		// Each position is its own header group, so adjacent rows are never merged under one
		// header; positions 0 and 1 give ids 0 and 1, which means two separate headers.
		return position;
	}
	
	final class ViewHolder
	{
		/**
		 * 课程信息表格视图
		 */
		IndexCourseInfoGridView indexCourseInfoGrid;
	}
	
	final class HeaderViewHolder
	{
		/**
		 * 课程分组
		 */
		TextView indexCourseGroup;
	}
}
