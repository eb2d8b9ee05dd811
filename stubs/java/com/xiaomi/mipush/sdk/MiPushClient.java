// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient. There is no Xiaomi push service
// here: the device never gets a registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String getRegId(Context context) {
        return null;
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
