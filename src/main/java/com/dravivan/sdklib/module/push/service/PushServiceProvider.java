/*
 * Exposes the push service to callers as an IPushService, obtained from
 * PushServiceImpl.getInstance() on each call.
 */
package com.dravivan.sdklib.module.push.service;

import com.dravivan.sdklib.yueyunsdk.push.IPushService;

/**
 * PushServiceProvider
 * Function 推送服务Provider 
 */
public class PushServiceProvider {

    /**
     * 获取推送服务实例
     * @return IPushService
     */
    public static IPushService getPushService() {
        return PushServiceImpl.getInstance();
    }
}
