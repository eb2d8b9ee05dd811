/*
 * Holds the single shared-state object that ThPartDemoService and ThPartDemoServiceProcess both
 * return from getServiceShare, created lazily with double-checked locking on a volatile field.
 */
package com.dravivan.business.modules.thpartdemo.service;

import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceShare;

public class ThPartDemoServiceShare extends ThPartBaseServiceShare {
    private static volatile ThPartDemoServiceShare instance;

    private ThPartDemoServiceShare() {
    }

    public static ThPartDemoServiceShare getInstance() {
        if (instance == null) {
            synchronized (ThPartDemoServiceShare.class) {
                if (instance == null) {
                    instance = new ThPartDemoServiceShare();
                }
            }
        }
        return instance;
    }
}
