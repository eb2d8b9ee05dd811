// Stand-in for Huawei HMS agent's com.huawei.android.hms.agent.HMSAgent. HMS is never present
// here: connecting and asking for a token answer "services missing".
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.api.HuaweiApiAvailability;

public final class HMSAgent {

    public static boolean init(Application application) {
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(HuaweiApiAvailability.SERVICE_MISSING);
        }
    }

    public static final class Push {

        /** Turns receiving notification messages on or off. */
        public static void a(boolean enable) {
        }

        /** Turns receiving pass-through messages on or off. */
        public static void b(boolean enable) {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(HuaweiApiAvailability.SERVICE_MISSING, null);
            }
        }
    }
}
