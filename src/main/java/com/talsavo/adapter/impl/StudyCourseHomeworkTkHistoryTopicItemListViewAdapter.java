/*
 * Lists the options of one question taken from a homework history, marking each option the user
 * chose with a selected radio or checkbox icon. The question model is held next to the option list
 * and is consulted on every bind to decide the icon. setDataList replaces both together so the
 * options and their question stay matched. Option text is rendered as HTML, with images and
 * clickable links, through loadHTMLText.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.StudyCourseHomeworkTkTopicInfoModel;
import com.talsavo.model.StudyCourseHomeworkTkTopicItemInfoModel;
import com.talsavo.utils.HtmlImageGetter;
import com.talsavo.utils.HtmlImageHandler;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 作业历史题目选项适配器，只显示用户作答的选项状态
 */
public class StudyCourseHomeworkTkHistoryTopicItemListViewAdapter extends
		DefaultAbstractAdapter<StudyCourseHomeworkTkTopicItemInfoModel> {
	/**
	 * The question whose options are listed; its type and user answer decide each option's icon.
	 * When it is null, rows are returned without being bound.
	 */
	private StudyCourseHomeworkTkTopicInfoModel homeworkTopicInfo;

	public StudyCourseHomeworkTkHistoryTopicItemListViewAdapter(Context context,
			StudyCourseHomeworkTkTopicInfoModel homeworkTopicInfo, List<StudyCourseHomeworkTkTopicItemInfoModel> dataList) {
		super(context, dataList);
		this.homeworkTopicInfo = homeworkTopicInfo;
	}

	@Override
	protected View getViewByLocation(int position, View convertView, ViewGroup parent, final StudyCourseHomeworkTkTopicItemInfoModel data) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_study_course_homework_tk_history_topic_item_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.homeworkTopicItemOptionImage = (ImageView) convertView.findViewById(R.id.homework_topic_item_option_image);
			viewHolder.homeworkTopicItemOptionText = (TextView) convertView.findViewById(R.id.homework_topic_item_option_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (homeworkTopicInfo != null) {
			// For "danxuan" and "panduan" an option counts as chosen only when the user answer
			// equals it exactly. For "duoxuan" it counts when the answer contains it, so the
			// answer "AC" marks both A and C. Other types show no icon, but still show the text.
			if ("danxuan".equals(homeworkTopicInfo.getTopicType())) {
				//用户作答的答案与当前选项相同，则说明被用户选中
				if (homeworkTopicInfo.getUserAnswer() != null && homeworkTopicInfo.getUserAnswer().equals(data.getTopicOption())) {
					viewHolder.homeworkTopicItemOptionImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_homework_radio_selected));
				} else {
					viewHolder.homeworkTopicItemOptionImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_homework_radio_unselected));
				}
				// Each option is shown as its letter, "、" and its content, for example "B、"
				// followed by the option's HTML.
				loadHTMLText(viewHolder.homeworkTopicItemOptionText, data.getTopicOption() + "、" + data.getTopicOptionContent());
			} else if ("duoxuan".equals(homeworkTopicInfo.getTopicType())) {
				//用户作答的答案包含当前选项，则说明被用户选中
				if (homeworkTopicInfo.getUserAnswer() != null && homeworkTopicInfo.getUserAnswer().contains(data.getTopicOption())) {
					viewHolder.homeworkTopicItemOptionImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_homework_checkbox_selected));
				} else {
					viewHolder.homeworkTopicItemOptionImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_homework_checkbox_unselected));
				}
				loadHTMLText(viewHolder.homeworkTopicItemOptionText, data.getTopicOption() + "、" + data.getTopicOptionContent());
			} else if ("panduan".equals(homeworkTopicInfo.getTopicType())) {
				if (homeworkTopicInfo.getUserAnswer() != null && homeworkTopicInfo.getUserAnswer().equals(data.getTopicOption())) {
					viewHolder.homeworkTopicItemOptionImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_homework_radio_selected));
				} else {
					viewHolder.homeworkTopicItemOptionImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_homework_radio_unselected));
				}
				loadHTMLText(viewHolder.homeworkTopicItemOptionText, data.getTopicOption() + "、" + data.getTopicOptionContent());
			} else {
				viewHolder.homeworkTopicItemOptionImage.setImageDrawable(null);
				loadHTMLText(viewHolder.homeworkTopicItemOptionText, data.getTopicOption() + "、" + data.getTopicOptionContent());
			}
		}
		return convertView;
	}

	/**
	 * 重载setDataList方法
	 * @param homeworkTopicInfo
	 * @param dataList
	 */
	public void setDataList(StudyCourseHomeworkTkTopicInfoModel homeworkTopicInfo, List<StudyCourseHomeworkTkTopicItemInfoModel> dataList) {
		// The question is assigned before the list, so rows bound from the new list are checked
		// against the new question's answer.
		this.homeworkTopicInfo = homeworkTopicInfo;
		super.setDataList(dataList);
	}

	/**
	 * The movement method must be set for links in the rendered HTML to respond to taps.
	 * HtmlImageGetter, given the target TextView, supplies inline images, and HtmlImageHandler is
	 * passed as the tag handler for tags Html does not handle itself.
	 */
	private void loadHTMLText(TextView textView, String htmlText) {
		//使文本中的超链接可点击
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		//加载HTML文本，图片通过HtmlImageGetter获取
		textView.setText(Html.fromHtml(htmlText, new HtmlImageGetter(textView), new HtmlImageHandler(getContext())));
	}
	
	/**
	 * Per-row cache of the option icon and text views, stored as the row's tag.
	 */
	final class ViewHolder {
		ImageView homeworkTopicItemOptionImage;
		TextView homeworkTopicItemOptionText;
	}
}
