/*
 * Abstract callback fired when the user taps to pick an image.
 */
package com.talsavo.listeners;

public abstract class CustomImageSelectListener {
	
	public CustomImageSelectListener() { }
	
	/**
	 * 点击选择图片
	 */
	public abstract void clickToSelectImage();

}
