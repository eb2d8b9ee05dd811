/*
 * Looks up resource ids by name in the app's own package, using SdkManager's context, and loads
 * strings and string arrays by those ids. Failures are logged, and null or -1 is returned instead
 * of throwing.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.Context;

import com.dravivan.sdklib.session.SdkManager;

/**
 * 资源文件id帮助类
 */
public class YResource {

	public static final int NO_RESOURCE_FOUND = -1;

	public static int getDrawableId(final String resourceName) {
		return getResourceIdByName("drawable", resourceName);
	}

	public static String getGifName(String filterStr, String iconName) {
		// Plain concatenation, e.g. "a_" + "icon" gives "a_icon".
		return filterStr + iconName;
	}

	private static int getResourceIdByName(String type, String name) {
		// Stays -1 only if the lookup throws; getIdentifier itself returns 0 for an unknown name.
		int resId = -1;
		try {
			Context context = SdkManager.getAppContext();
			// 获取资源ID
			resId = context.getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			YLog.e(e);
		}
		return resId;
	}

	/**
	 * 获取字符串资源
	 *
	 * @param key xml 中配置参数key
	 * @return 与key值对应的字符串
	 */
	public static String getString(String key){
		String msg = null;
		try{
			// An unknown key gives id 0, which getString rejects; the exception is logged and null
			// is returned.
			msg = SdkManager.getAppContext().getResources().getString(getStringId(key));
		}
		catch (Exception e){
			YLog.e(e);
		}
		return msg;
	}

	/**
	 * 获取字符串资源
	 * @param key xml 中配置参数key
	 * @return 与key值对应的字符串数组
	 */
	public static String[] getStringArray(String key){
		String[] msg = null;
		try{
			msg = SdkManager.getAppContext().getResources().getStringArray(getStringArrayId(key));
		}
		catch (Exception e){
			YLog.e(e);
		}
		return msg;
	}

	public static int getStringArrayId(String resourceName) {
		return getResourceIdByName("array", resourceName);
	}

	public static int getStringId(String resourceName) {
		return getResourceIdByName("string", resourceName);
	}
}
