/*
 * Static entry point that hands callers the one shared enterprise service instance.
 */
package com.dravivan.sdklib.entold.service;

import com.dravivan.sdklib.yueyunsdk.entold.IEntService;

public class EntServiceAccess {
    /**
     * 获取企业服务
     */
	public static IEntService getEntService()
	{
		return EntServiceImpl.getInstance();
	}
}
