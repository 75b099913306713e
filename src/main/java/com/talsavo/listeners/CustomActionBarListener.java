/*
 * Action bar button callbacks with empty defaults, so subclasses override only the buttons they
 * handle.
 */
package com.talsavo.listeners;

public abstract class CustomActionBarListener {
	
	/*
	 * 回退键被点击
	 */
	public void onBackButtonClick() { }
	
	/*
	 * 添加键被点击
	 */
	public void onAddButtonClick() { }
	
	/*
	 * 主页键被点击
	 */
	public void onHomeButtonClick() { }
	
	
}
