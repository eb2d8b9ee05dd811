/*
 * Holds the shared object for this service as one lazily created instance. DemoService and
 * DemoServiceProcess both return it from getServiceShare, so any state kept in BaseServiceShare is
 * shared by the request and response sides.
 */
package com.dravivan.business.modules.demo.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

/**
 * @ClassName: DemoServiceShare
 * @Description: Demo内部进程共享类
 */
class DemoServiceShare extends BaseServiceShare {

    private static volatile DemoServiceShare instance = null;

    private DemoServiceShare() {
        super();
    }

    /**
     * Double-checked locking on a volatile field builds the instance once, even under concurrent
     * first calls.
     */
    public static DemoServiceShare getInstance() {
        if (instance == null) {
            synchronized (DemoServiceShare.class) {
                if (instance == null) {
                    instance = new DemoServiceShare();
                }
            }
        }
        return instance;
    }
}
