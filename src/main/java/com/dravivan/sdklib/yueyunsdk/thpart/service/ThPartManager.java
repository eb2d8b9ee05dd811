/*
 * Static entry that hands out the ThPartService singleton typed only as IThPartService.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.yueyunsdk.thpart.IThPartService;

public class ThPartManager {

	/**
	 * 获取ThPart服务实例
	 * @return IThPartService
	 */
	public static IThPartService getService() {
		return ThPartService.getInstance();
	}
}
