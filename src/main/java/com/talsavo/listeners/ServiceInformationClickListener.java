package com.talsavo.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.talsavo.model.ServiceInformationInfoModel;

/**
 * Callbacks for one service information item: image taps in its grid, and the useful and useless
 * buttons. All are abstract, so every subclass must handle each one.
 */
public abstract class ServiceInformationClickListener {

	/**
	 * 点击ImageGrid中的图片
	 * @param adapterView 触发此事件的AdapterView
	 * @param view 触发此事件的ImageView
	 * @param position ImageRes中的position
	 * @param serviceInformation　点击的这条服务信息。
	 */
	public abstract void onGridImageClick(AdapterView<?> adapterView, View view, int position, ServiceInformationInfoModel serviceInformation);
	
	
	/**
	 * 点击有用按钮时的回调
	 * @param view 触发的TextView
	 * @param serviceInformation　点击的这条服务信息。
	 */
	public abstract void onOfUseClick(View view, ServiceInformationInfoModel serviceInformation);
	
	/**
	 * 点击无用按钮时的回调
	 * @param view 触发的TextView
	 * @param serviceInformation　点击的这条服务信息。
	 */
	public abstract void onUnUseClick(View view, ServiceInformationInfoModel serviceInformation);

}
