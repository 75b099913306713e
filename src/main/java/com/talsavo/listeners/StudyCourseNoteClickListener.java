/*
 * Click callbacks for a note's edit, delete and share buttons. Each gets the view and note model
 * and defaults to no action.
 */
package com.talsavo.listeners;

import android.view.View;

import com.talsavo.model.StudyCourseNoteInfoModel;

public abstract class StudyCourseNoteClickListener {
	
	/**
	 * 笔记点击编辑按钮
	 */
	public void onEditButtonClick(View view, StudyCourseNoteInfoModel studyCourseNote) { }
	
	/**
	 * 笔记点击删除按钮
	 */
	public void onDeleteButtonClick(View view, StudyCourseNoteInfoModel studyCourseNote) { }
	
	/**
	 * 分享按钮被点击 
	 */
	public void onShareButtonClick(View view, StudyCourseNoteInfoModel studyCourseNote) { }

}
