// Stand-in for Huawei HMS' com.huawei.hms.api.HuaweiApiAvailability: HMS is never present here.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    /** HMS result code: the services are not installed. */
    public static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
