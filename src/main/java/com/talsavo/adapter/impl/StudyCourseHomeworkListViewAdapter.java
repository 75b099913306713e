/*
 * Binds homework entries to list rows that show the title, submission or grading status, homework
 * type, topic type, answer-display mode, chapter, time window, redo allowance and an expired
 * marker. Rows are inflated once and their views are cached in a ViewHolder tag. Each bind
 * rewrites every field from the model, mapping the model's string codes to fixed labels. One
 * NumberFormat, created in the constructor, formats the scores for all rows.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.StudyCourseHomeworkInfoModel;
import com.jalnorio.talsavo.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * 作业适配器，使用DefaultAbstractAdapter
 */
public class StudyCourseHomeworkListViewAdapter extends DefaultAbstractAdapter<StudyCourseHomeworkInfoModel> {
	
	/**
	 * Shared by all rows; it allows at most one fractional digit, so 85.0 shows as "85" and 72.46
	 * as "72.5".
	 */
	private NumberFormat scoreFormat;
	
	public StudyCourseHomeworkListViewAdapter(Context context, List<StudyCourseHomeworkInfoModel> dataList) {
		super(context, dataList);
		// Uses the default locale, so grouping and decimal separators follow the device settings.
		scoreFormat = NumberFormat.getInstance();
		scoreFormat.setMaximumFractionDigits(1);
	}
	
	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, final StudyCourseHomeworkInfoModel data) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_study_course_homework_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.homeworkTitleText = (TextView) convertView.findViewById(R.id.homework_title_text);
			viewHolder.homeworkStatusText = (TextView) convertView.findViewById(R.id.homework_status_text);
			viewHolder.homeworkTypeText = (TextView) convertView.findViewById(R.id.homework_type_text);
			viewHolder.homeworkTitleTypeText = (TextView) convertView.findViewById(R.id.homework_title_type_text);
			viewHolder.homeworkAnswerTypeText = (TextView) convertView.findViewById(R.id.homework_answer_type_text);
			viewHolder.homeworkBelongChapterText = (TextView) convertView.findViewById(R.id.homework_belong_chapter_text);
			viewHolder.homeworkDateTimeText = (TextView) convertView.findViewById(R.id.homework_date_time_text);
			viewHolder.homeworkRedoStateText = (TextView) convertView.findViewById(R.id.homework_redo_state_text);
			viewHolder.homeworkDateStatusImage = (ImageView) convertView.findViewById(R.id.homework_date_status_image);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//作业完成状态
		if (data.isHasBeenDone()) {
			if ("0".equals(data.getCheckType())) {
				viewHolder.homeworkStatusText.setText("未批改");
				viewHolder.homeworkStatusText.setTextColor(getContext().getResources().getColor(R.color.yellow));
			} else if ("1".equals(data.getCheckType())) {
				if (data.isShowTkScore()) {
					viewHolder.homeworkStatusText.setText(scoreFormat.format(data.getHighScore()) + "分");
					// Scores of 60 or more use the theme colour and lower scores use red; for
					// example, 59.5 shows as "59.5分" in red.
					if (data.getHighScore() >= 60) {
						viewHolder.homeworkStatusText.setTextColor(getContext().getResources().getColor(R.color.theme));
					} else {
						viewHolder.homeworkStatusText.setTextColor(getContext().getResources().getColor(R.color.red));
					}
				} else {
					viewHolder.homeworkStatusText.setText(null);
				}
			} else if ("2".equals(data.getCheckType())) {
				viewHolder.homeworkStatusText.setText("被驳回");
				viewHolder.homeworkStatusText.setTextColor(getContext().getResources().getColor(R.color.red));
			} else {
				viewHolder.homeworkStatusText.setText(null);
			}
		} else {
			viewHolder.homeworkStatusText.setText("未提交");
			viewHolder.homeworkStatusText.setTextColor(getContext().getResources().getColor(R.color.red));
		}
		viewHolder.homeworkTitleText.setText(data.getHomeworkTitle());
		//作业类型 0 平时作业，1 期末大作业， 2补考大作业
		if ("0".equals(data.getHomeworkType())) {
			viewHolder.homeworkTypeText.setText("平时作业");
		} else if ("1".equals(data.getHomeworkType())) {
			viewHolder.homeworkTypeText.setText("期末大作业");
		} else if ("2".equals(data.getHomeworkType())) {
			viewHolder.homeworkTypeText.setText("补考大作业");
		} else {
			viewHolder.homeworkTypeText.setText(null);
		}
		//作业题目类型 0 题库；1 客观题；2 主观题；3 混合题
		if ("0".equals(data.getHomeworkTopicType())) {
			viewHolder.homeworkTitleTypeText.setText("题库");
		} else if ("1".equals(data.getHomeworkTopicType())) {
			viewHolder.homeworkTitleTypeText.setText("客观题");
		} else if ("2".equals(data.getHomeworkTopicType())) {
			viewHolder.homeworkTitleTypeText.setText("主观题");
		} else if ("3".equals(data.getHomeworkTopicType())) {
			viewHolder.homeworkTitleTypeText.setText("混合题");
		} else {
			viewHolder.homeworkTitleTypeText.setText(null);
		}
		//作业答案显示类型 0 不显示；1 提交后显示；2 批改后显示；3 仅显示对错
		if ("0".equals(data.getHomeworkShowAnserType())) {
			viewHolder.homeworkAnswerTypeText.setText("不显示");
		} else if ("1".equals(data.getHomeworkShowAnserType())) {
			viewHolder.homeworkAnswerTypeText.setText("提交后显示");
		} else if ("2".equals(data.getHomeworkShowAnserType())) {
			viewHolder.homeworkAnswerTypeText.setText("批改后显示");
		} else if ("3".equals(data.getHomeworkShowAnserType())) {
			viewHolder.homeworkAnswerTypeText.setText("仅显示对错");
		} else {
			viewHolder.homeworkAnswerTypeText.setText(null);
		}
		viewHolder.homeworkBelongChapterText.setText(data.getHomeworkBelongChapterItemName());
		//作业时间
		if (data.getHomeworkStartDate() == null || data.getHomeworkStartDate().length() == 0) {
			if (data.getHomeworkEndDate() == null || data.getHomeworkEndDate().length() == 0) {
				viewHolder.homeworkDateTimeText.setText("不限制");
			} else {
				viewHolder.homeworkDateTimeText.setText("截止到" + data.getHomeworkEndDate());
			}
		} else {
			if (data.getHomeworkEndDate() == null || data.getHomeworkEndDate().length() == 0) {
				viewHolder.homeworkDateTimeText.setText("开始于" + data.getHomeworkStartDate());
			} else {
				viewHolder.homeworkDateTimeText.setText(data.getHomeworkStartDate() + "至" + data.getHomeworkEndDate());
			}
		}
		//重做次数，如果小于0，则为无限制
		if (data.getAllowRedoNum() < 0) {
			viewHolder.homeworkRedoStateText.setText("无限制");
		} else {
			viewHolder.homeworkRedoStateText.setText(data.getAllowRedoNum() + "（已重做" + data.getRedoNum() + "次）");
		}
		//过期状态
		if (data.getExpiredType() == 1) {
			viewHolder.homeworkDateStatusImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_expired));
		} else {
			viewHolder.homeworkDateStatusImage.setImageDrawable(null);
		}
		return convertView;
	}

	final class ViewHolder {
		TextView homeworkTitleText;
		TextView homeworkStatusText;
		TextView homeworkTypeText;
		TextView homeworkTitleTypeText;
		TextView homeworkAnswerTypeText;
		TextView homeworkBelongChapterText;
		TextView homeworkDateTimeText;
		TextView homeworkRedoStateText;
		ImageView homeworkDateStatusImage;
	}
}
