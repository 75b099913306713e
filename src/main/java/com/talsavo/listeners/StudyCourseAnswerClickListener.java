/*
 * Click callbacks for an answer's favourite, close and reply buttons. Each receives the view and
 * answer model and does nothing by default.
 */
package com.talsavo.listeners;

import android.view.View;

import com.talsavo.model.StudyCourseAnswerInfoModel;

public abstract class StudyCourseAnswerClickListener {
	
	/*
	 * 收藏按钮点击事件
	 */
	public void onFavouriteButtonClick(View view, StudyCourseAnswerInfoModel studyCourseAnswer) { }
	
	/*
	 * 关闭按钮点击事件
	 */
	public void onShutdownButtonClick(View view, StudyCourseAnswerInfoModel studyCourseAnswer) { }
	
	/*
	 * 回复按钮点击事件
	 */
	public void onReplyButtonClick(View view, StudyCourseAnswerInfoModel studyCourseAnswer) { }
}
