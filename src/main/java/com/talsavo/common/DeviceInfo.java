/*
 * Exposes fixed device facts read from android.os.Build and decides once whether the device counts
 * as a tablet. isTablet caches its first answer in a static field and returns it on every later
 * call.
 */
package com.talsavo.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceInfo {
	
	public static final String DEVICE_OS_TYPE 	= "Android";
	
	/**
	 * Build fields are read once, when the class is initialised.
	 */
	public static final String DEVICE_BRAND		= Build.BRAND;
	
	public static final String DEVICE_MANUFACTURER	= Build.MANUFACTURER;
	
	public static final String DEVICE_PRODUCTOR = Build.PRODUCT;
	
	public static final String DEVICE_MODEL 	= Build.MODEL;
	
	public static final String DEVICE_VERSION 	= Build.VERSION.RELEASE;
	
	public static final String DEVICE_FOR_PAD 	= "PAD";
	
	public static final String DEVICE_FOR_PHONE = "PHONE";
	
	/**
	 * Null until the first isTablet call, then DEVICE_FOR_PAD or DEVICE_FOR_PHONE.
	 */
	protected static String DEVICE_INSTALL_MODEL;

	/**
	 * 判断是否是平板或的电视使用
	 * @param context 应用上下文
	 * @return 是否是平板或的电视使用
	 */
	public static boolean isTablet(Context context) {
		boolean isTablet = false;
		if (DEVICE_INSTALL_MODEL == null)
		{
			// Masking keeps only the screen-size class. LARGE and XLARGE pass the check; a NORMAL
			// phone stores PHONE.
			int layoutSize = context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			
			if (layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				isTablet = true;
				DEVICE_INSTALL_MODEL = DEVICE_FOR_PAD;
			}
			else
			{
				isTablet = false;
				DEVICE_INSTALL_MODEL = DEVICE_FOR_PHONE;
			}
		}
		else
		{
			// Later calls ignore the context and its configuration. This is a reference
			// comparison, which matches because only the two constants are assigned in this class.
			isTablet = DEVICE_INSTALL_MODEL == DEVICE_FOR_PAD;
		}
		return isTablet;
	}
}
