/*
 * Builds a grid of numbered question tiles that shows which questions have a submitted answer.
 * Each bind sets the tile's number from its position, then its state text, text colors and border
 * from the question's submitted answer. Answered tiles use the theme color and unanswered ones use
 * yellow. Every bind sets both the colors and the background, so a recycled tile switches cleanly
 * between the two states.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.StudyCourseHomeworkTkTopicInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCourseHomeworkTkPreviewGridViewAdapter extends DefaultAbstractAdapter<Object> {

	public StudyCourseHomeworkTkPreviewGridViewAdapter(Context context, List<Object> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView, ViewGroup parent, Object data) {
		// A tile view is inflated only when none is recycled; a reused one gets its holder back
		// from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_study_course_homework_tk_preview_grid_view, null);
			holder = new ViewHolder();
			holder.homeworkTopicTitleText = (TextView) convertView.findViewById(R.id.homework_topic_title_text);
			holder.homeworkTopicStateText = (TextView) convertView.findViewById(R.id.homework_topic_state_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.homeworkTopicTitleText.setText("第" + (position + 1) + "题");
		// Items are typed as Object but every one is cast here, so the list must hold only
		// StudyCourseHomeworkTkTopicInfoModel instances.
		StudyCourseHomeworkTkTopicInfoModel homeworkTopicInfo = (StudyCourseHomeworkTkTopicInfoModel) data;
		// A null submitted answer marks the tile as unanswered.
		if (homeworkTopicInfo.getSubmitAnswer() != null) {
			if ("panduan".equals(homeworkTopicInfo.getTopicType())) {
				// For "panduan" questions the submitted answer is shown unchanged.
				holder.homeworkTopicStateText.setText(homeworkTopicInfo.getSubmitAnswer());
			} else if ("wenda".equals(homeworkTopicInfo.getTopicType())) {
				holder.homeworkTopicStateText.setText("已答");
			} else {
				// Other types have "|" removed, so a submitted "A|B" displays as "AB".
				holder.homeworkTopicStateText.setText(homeworkTopicInfo.getSubmitAnswer().replace("|", ""));
			}
			holder.homeworkTopicTitleText.setTextColor(getContext().getResources().getColor(R.color.theme));
			holder.homeworkTopicStateText.setTextColor(getContext().getResources().getColor(R.color.theme));
			convertView.setBackgroundResource(R.drawable.bg_common_theme_border);			
		} else {
			holder.homeworkTopicStateText.setText("未答");
			holder.homeworkTopicTitleText.setTextColor(getContext().getResources().getColor(R.color.yellow));
			holder.homeworkTopicStateText.setTextColor(getContext().getResources().getColor(R.color.yellow));
			convertView.setBackgroundResource(R.drawable.bg_common_yellow_border);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the tile's two text views in the view tag.
	 */
	final class ViewHolder {
		TextView homeworkTopicTitleText;
		TextView homeworkTopicStateText;
	}
}
