/*
 * Gathers static helpers used across the app: density-based unit conversion, turning durations and
 * timestamps into display text, querying system services for connectivity, running tasks and
 * running services, reading the package version and manifest metadata, setting window alpha, and
 * small calendar and file-name helpers. Each method works only on its arguments and the given
 * Context, with no shared state and no required call order.
 */
package com.talsavo.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CommonUtils {

	/**
	 * Adding 0.5 before the int cast rounds non-negative results to the nearest pixel; 3dp at
	 * density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    } 
	
	/**
	 * The int cast means the returned float is always whole; 5px at density 1.5 gives 3.33 + 0.5,
	 * truncated to 3.0.
	 */
	public static float px2dip(Context context, int pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    } 
	 
	
	/**
	 * 返回毫秒时间对应的时间格式
	 * @param currentMillisSecond 当前毫秒时间
	 * @param totalMillisSecond 总时间
	 * @return
	 */
	public static String getFormatTimeStr(long currentMillisSecond, long totalMillisSecond, NumberFormat format) {
		// The layout is picked by the total, not by the current value, so the number of fields
		// stays the same through one playback. For example, 3,725,000 ms with a two-hour total
		// gives 1:2:5 when no format is given.
		if (totalMillisSecond >= 3600 * 1000) {
			long hour = currentMillisSecond / 3600000, minute = (currentMillisSecond - 3600000 * hour) / 60000,  second = (currentMillisSecond - 3600000 * hour - 60000 * minute) / 1000;
			// Without a NumberFormat the parts are not zero-padded; a format with two minimum
			// integer digits gives 01:02:05 instead.
			if (format == null) {
				return hour + ":" + minute + ":" + second;
			} else {
				return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second);
			}
		} else {
			// Minutes are not capped here, so 90,000 ms gives 1:30.
			long minute = currentMillisSecond / 60000, second = (currentMillisSecond - 60000 * minute) / 1000;
			if (format == null) {
				return minute + ":" + second;
			} else {
				return format.format(minute) + ":" + format.format(second);
			}
		}
	}
	
	/**
	 * 返回秒时间对应的时间格式
	 * @param second 当前秒时间
	 * @return
	 */
	public static String getFormatTimeStr(long second, NumberFormat format) {
		// Always gives three fields; 3725 seconds gives 1:2:5 when no format is given.
		long hour = second / 3600, minute = (second - 3600 * hour) / 60, s = second - 3600 * hour - 60 * minute;
		if (format == null) {
			return hour + ":" + minute + ":" + s;
		} else {
			return format.format(hour) + ":" + format.format(minute) + ":" + format.format(s);
		}
	}
	
	/**
	 * 获取某个秒数的时间描述
	 * @param second
	 * @return
	 */
	public static String getFormatTimeText(long second) {
		// Only non-zero parts are appended, each with its unit word, so 3605 seconds gives the
		// hour and second parts only. Zero or negative input leaves the builder empty and falls
		// back to the raw seconds.
		long hour = second / 3600, minute = (second - 3600 * hour) / 60, s = second - 3600 * hour - 60 * minute;
		StringBuilder stringBuilder = new StringBuilder();
		if (hour > 0) stringBuilder.append(hour + "小时");
		if (minute > 0) stringBuilder.append(minute + "分钟");
		if (s > 0) stringBuilder.append(s + "秒");
		return stringBuilder.length() == 0 ? second + "秒" : stringBuilder.toString();
	}

	/**
	 * 讲Date转换为最近更新提示语
	 * @param date
	 * @return
	 */
	public static String getLastUpdateDesc(Context context, Date date) {
		String lastTimePromptStr = "";
		if (date == null) {
			lastTimePromptStr = "未更新";
		} else {			
			Calendar updateCalendar = Calendar.getInstance();
			updateCalendar.setTime(date);
			Calendar currentCalendar = Calendar.getInstance();
			// The difference is cut to whole minutes toward zero, so a date in the future gives
			// zero or less and is shown as just updated.
			int diffMinutes = (int) ((double)(currentCalendar.getTimeInMillis() - updateCalendar.getTimeInMillis()) / 60000);
			if (diffMinutes < 1) {
				lastTimePromptStr = "刚刚更新";
			} else if (diffMinutes < 10) {
				lastTimePromptStr = diffMinutes + "分钟前更新";
			} else {
				// From ten minutes on, the text grows with age: the time alone for the same day,
				// the date and time within the same year, and the year added for earlier years.
				if (currentCalendar.get(Calendar.YEAR) == updateCalendar.get(Calendar.YEAR)) {
				// 区分今年，则显示月份
					if (currentCalendar.get(Calendar.MONTH) == updateCalendar.get(Calendar.MONTH) && currentCalendar.get(Calendar.DATE) == updateCalendar.get(Calendar.DATE)) {
						// 是当天的，才显示具体时间
						lastTimePromptStr = "更新于" + DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
					} else {
						lastTimePromptStr = "更新于：" + DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
					}
				} else {
					lastTimePromptStr = "更新于：" + DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
				}
			}
		}
		return lastTimePromptStr;
	}
	
	/**
	 * 得到指针的时间
	 * @param date
	 * @return
	 */
	public static String getPointerDateDesc(Date date) {
		String lastTimePromptStr = "";
		if (date == null) {
			lastTimePromptStr = "";
		} else {			
			Calendar beginCalendar = Calendar.getInstance();
			beginCalendar.setTime(date);
			Calendar currentCalendar = Calendar.getInstance();
			// Under an hour a minute count is shown, and from an hour on a fixed yyyy-MM-dd HH:mm
			// stamp; a null date gives an empty string.
			int diffMinutes = (int) ((double)(currentCalendar.getTimeInMillis() - beginCalendar.getTimeInMillis()) / 60000);
			if (diffMinutes < 1) {
				lastTimePromptStr = "刚刚";
			} else if (diffMinutes < 60) {
				lastTimePromptStr = diffMinutes + "分钟前";
			} else {
				lastTimePromptStr = DateFormat.format("yyyy-MM-dd HH:mm", date).toString();
			}
		}
		return lastTimePromptStr;
	}
	
	/**
	 * 判断当前应用程序处于前台还是后台状态
	 * @param context
	 * @return
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the most recent task is checked; a null or empty list counts as foreground.
	    List<ActivityManager.RunningTaskInfo> tasksList = activityManager.getRunningTasks(1);
	    if (tasksList != null && !tasksList.isEmpty()) {
	        ComponentName topActivity = tasksList.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {
	           return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * 判断是否连接上网络
	 * @param context
	 * @return
	 */
	public static boolean isConnectedToWeb(Context context) {
		// Returns false only when the system reports no active network.
		boolean connected = true;
		
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		
		if (networkInfo == null) {
			connected = false;
		}
		
		return connected;
	}
	
	/**
	 * 判断连接的网络是否为WIFI
	 * @param context
	 * @return
	 */
	public static boolean isConnectedToWIFI(Context context) {
		
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * 判断某个服务是否在运行
	 * @param context
	 * @param service
	 * @return
	 */
	public static boolean isServiceRunning(Context context, Class<? extends Service> service) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the match compares fully qualified
		// class names.
		List<ActivityManager.RunningServiceInfo> servicesList = manager.getRunningServices(Integer.MAX_VALUE);
		if (servicesList == null || servicesList.isEmpty()) return false;
		for(ActivityManager.RunningServiceInfo runningServiceInfo: servicesList) {
			if (runningServiceInfo.service.getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据文件后缀名生成唯一的文件名
	 * @param fileExt
	 * @return
	 */
	public static String  getUniqueFileName(String fileExt) {
		// The extension is appended as given, so it must include its own dot, for example ".jpg".
		String fileName = UUID.randomUUID().toString();
		fileName = fileName.replace("-", "_");
		fileName += fileExt;
		return fileName;
	}
	
	/**
	 * 获得应用程序的版本名
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Gives an empty string if the package lookup fails, where getAppVersionCode gives 0.
		String appVersionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			appVersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}

	/**
	 * 获得应用程序的版本编号
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		int appVersionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			appVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}
	
	/**
	 * 获得在AndroidManifest配置的meta值
	 * @param context
	 * @return
	 */
	public static String getApplicationMetaInfo(Context context, String metaName) {
		String metaInfo = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Gives null when the key is absent or the package lookup fails.
			metaInfo = appInfo.metaData.getString(metaName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaInfo;
	}
	
	/**
	 * 设置窗口透明度
	 * @param window
	 * @param alpha - 取值范围：0.0 - 1.0；0.0 - 完全透明； 1.0 - 不透明
	 */
	public static void setWindowAlpha(Window window, float alpha) {
		if (window != null) {
			// Calling setAttributes is what applies the changed alpha to the window; a null window
			// is ignored.
			WindowManager.LayoutParams lp = window.getAttributes();
	        lp.alpha = alpha;
	        window.setAttributes(lp);
		}
	}
	
	/**
	 * 获取某年的天数
	 * @param year
	 * @return
	 */
	public static int getDayCountOfYear(int year) {
		// 1900 gives 365, because it is divisible by 100 but not by 400, and 2000 gives 366.
		boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
		if (isLeapYear) {
			return 366;
			
		} else {	
			return 365;
		}
	}
	
	/**
	 * 根据calendar.get(Calendar.DAY_OF_WEEK)获取星期
	 * @param week
	 * @return
	 */
	public static String getWeekStr(int week) {
		String weekStr = "";
		// Any value outside Calendar.SUNDAY to Calendar.SATURDAY gives an empty string.
		switch (week) {
		case Calendar.SUNDAY:
			weekStr = "日";
			break;
		case Calendar.MONDAY:
			weekStr = "一";
			break;
		case Calendar.TUESDAY:
			weekStr = "二";
			break;
		case Calendar.WEDNESDAY:
			weekStr = "三";
			break;
		case Calendar.THURSDAY:
			weekStr = "四";
			break;
		case Calendar.FRIDAY:
			weekStr = "五";
			break;
		case Calendar.SATURDAY:
			weekStr = "六";
			break;
		default:
			break;
		}
		
		return weekStr;
	}
	
	/**
	 * 得到文件的后缀名而不含分隔符
	 * @param file
	 * @return
	 */
	public static String getFileSuffix(File file) {
		String fileName = file.getName();
		int fileNameSplitDotPos = fileName.lastIndexOf(".");
		// A dot at index 0 does not count, so ".profile" and names without a dot give "";
		// "a.tar.gz" gives "gz".
		if (fileNameSplitDotPos > 0) {
			return fileName.substring(fileNameSplitDotPos + 1);
		}
		return "";
	}
}
