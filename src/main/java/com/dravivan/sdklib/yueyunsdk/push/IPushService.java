package com.dravivan.sdklib.yueyunsdk.push;

import com.dravivan.sdklib.yueyunsdk.common.IBaseService;

/**
 * Yueyun PushService
 */
public interface IPushService extends IBaseService {
}
