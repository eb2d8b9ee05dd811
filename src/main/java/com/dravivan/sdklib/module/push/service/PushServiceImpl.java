/*
 * Push service with no module-specific state: an eagerly created singleton whose share is an empty
 * anonymous BaseServiceShare subclass. All registration and callback bookkeeping therefore comes
 * from the base classes, and the service id is the push module's constant.
 */
package com.dravivan.sdklib.module.push.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.push.IPushService;
import com.dravivan.sdklib.yueyunsdk.push.constant.PushDefine;

/**
 * 推送服务：只有公共的通知注册和回调管理
 */
final class PushServiceImpl extends BaseService implements IPushService {

    private static final PushServiceImpl instance = new PushServiceImpl();

    /**
     * One share exists per process and lives as long as the eager singleton.
     */
    private final BaseServiceShare share = new BaseServiceShare() {
    };

    private PushServiceImpl() {
    }

    static PushServiceImpl getInstance() {
        return instance;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return share;
    }

    @Override
    public int getServiceId() {
        return PushDefine.SERVICE_ID;
    }
}
