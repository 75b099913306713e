/*
 * Keeps a group of CompoundButtons mutually exclusive, like a radio group built from any checkable
 * widgets. Each added button gets this object as its checked-change listener. When one becomes
 * checked, the previous selection is unchecked and the abstract onSelectedChanged hook reports the
 * new button. The ordered list and selectedButton back the index getters and setSelectedIndex.
 */
package com.talsavo.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组CompoundButton的选中切换控制器
 */
public abstract class CustomCompoundButtonListener implements CompoundButton.OnCheckedChangeListener {
	
	private Context context;
	
	private List<CompoundButton> compoundButtonList;
	
	private CompoundButton selectedButton;
	
	public CustomCompoundButtonListener(Context context) {
		//初始化CompoundButton链表。
		this.context = context;
		this.compoundButtonList = new ArrayList<CompoundButton>();
	}
	
	/**
	 * 添加CompoundButton
	 * @param compoundButton
	 */
	public void addCompoundButton(CompoundButton compoundButton) {
		// Replaces any checked-change listener the button already had. Adding the same button
		// twice stores it twice, and indexOf then finds the first copy.
		compoundButton.setOnCheckedChangeListener(this);
		this.compoundButtonList.add(compoundButton);
	}
	
	/**
	 * 移除CompoundButton
	 * @param compoundButton
	 */
	public void removeCompoundButton(CompoundButton compoundButton) {
		compoundButton.setOnCheckedChangeListener(null);
		this.compoundButtonList.remove(compoundButton);
	}
	
	public Context getContext() {
		return context;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the old selection re-enters this method for that button with isChecked false.
		// There it matches selectedButton, so nothing further happens.
		if(selectedButton != null && selectedButton != buttonView) {
			selectedButton.setChecked(false);
		}
		
		if(isChecked) {
			selectedButton = buttonView;
			this.onSelectedChanged(buttonView, buttonView.getId());
		}
	}
	
	/**
	 * 选中项改变
	 * @param buttonView 被改变后的CompoundButton
	 * @param selectedViewId 被改变后的CompoundButton的ViewId
	 */
	public abstract void onSelectedChanged(CompoundButton buttonView, int selectedViewId);

	/**
	 * 取得选中的索引
	 * @return -1 表示未选中任何项
	 */
	public int getSelectedIndex() {
		// Also returns -1 if the selected button was removed, since removeCompoundButton leaves
		// selectedButton set.
		return (selectedButton == null)
					? -1
					: this.compoundButtonList.indexOf(selectedButton);
	}
	
	/**
	 * 设置选中的索引
	 * @param index 索引
	 */
	public void setSelectedIndex(int index) {
		//判断请求设置的索引是否在范围内。
		if(index >= 0 && index < this.compoundButtonList.size()) {
			//设置选中指定的索引处的CompoundButton
			CompoundButton compoundButton = this.compoundButtonList.get(index);
			if(!compoundButton.isChecked()) {
				// performClick toggles the button, so it is only called on an unchecked one. The
				// resulting change runs onCheckedChanged as if the user tapped it.
				compoundButton.performClick();
			}
		}
	}
	
	/**
	 * 取得被选中的CompoundButton
	 * @return 被选中的CompoundButton
	 */
	public CompoundButton getSelectedButton() {
		return selectedButton;
	}
	
	/**
	 * 取得被管理的CompoundButton的总数
	 */
	public int getCount() {
		return this.compoundButtonList.size();
	}
}
