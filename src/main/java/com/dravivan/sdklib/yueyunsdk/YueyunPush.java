/*
 * Handles vendor push tokens, choosing the Huawei or Xiaomi path by comparing
 * android.os.Build.MANUFACTURER without regard to case. Each vendor has two preference slots: the
 * RECEIVED key stores the latest token, written by the handleGet methods, and the SAVED key stores
 * the last token marked as reported. needReport compares the two slots. saveToken copies the
 * received token into the saved slot, and resetToken clears the saved slots. A typical order is
 * initPush, then initPushToken, then a handleGet call, then needReport and saveToken. Every
 * preference access goes through YueyunClient.getAppContext, so YueyunClient.init must run first.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.support.api.push.TokenResult;
import com.dravivan.sdklib.util.PreferenceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * description:厂商推送统一接口
 */
public final class YueyunPush {

    /**
     * 收到的token
     */
    public static final String TOKEN_RECEIVED_HUAWEI = "TOKEN_RECEIVED_HUAWEI";
    public static final String TOKEN_RECEIVED_XIAOMI = "TOKEN_RECEIVED_XIAOMI";
    /**
     * 已保存的token
     */
    public static final String TOKEN_SAVED_HUAWEI = "TOKEN_SAVED_HUAWEI";
    public static final String TOKEN_SAVED_XIAOMI = "TOKEN_SAVED_XIAOMI";

    /**
     * Compared with Build.MANUFACTURER ignoring case. Devices from any other maker take neither
     * branch in this class.
     */
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";
    public static final String MANUFACTURER_XIAOMI = "XIAOMI";

    /**
     * 获取华为token
     *
     */
    private static String getHuaweiToken() {
        // Returns "" when no Huawei token has been stored yet, because that is the default value
        // passed in.
        String token = (String) PreferenceHelper.getValue(YueyunClient.getAppContext(),
                TOKEN_RECEIVED_HUAWEI, "");
        return token;
    }

    /**
     * 获取推送的token
     *
     */
    public static String getToken() {
        // Returns null on devices that are neither Huawei nor Xiaomi, and "" on those two when no
        // token has arrived. Despite its name, the local variable also holds the Xiaomi token.
        String huaweiToken = null;
        if (MANUFACTURER_HUAWEI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            huaweiToken = getHuaweiToken();
            YLog.d("pushtoken", "token" + huaweiToken);

        } else if (MANUFACTURER_XIAOMI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            huaweiToken = getXiaomiToken();
            YLog.d("pushtoken", "Xiaomi token" + huaweiToken);

        }
        return huaweiToken;
    }

    private static String getXiaomiToken() {
        String token = (String) PreferenceHelper.getValue(YueyunClient.getAppContext(),
                TOKEN_RECEIVED_XIAOMI, "");
        return token;
    }

    /**
     * 处理华为token
     *
     */
    public static void handleGetHuaweiToken(String token) {
        // Overwrites the received Huawei token. needReport then compares it with the saved one.
        PreferenceHelper.putValue(YueyunClient.getAppContext(), TOKEN_RECEIVED_HUAWEI, token);
    }

    /**
     * Overwrites the received Xiaomi token, which needReport and saveToken read.
     */
    public static void handleGetXiaomiToken(String token) {
        PreferenceHelper.putValue(YueyunClient.getAppContext(), TOKEN_RECEIVED_XIAOMI, token);
    }

    /**
     * 华为初始化
     *
     */
    private static void initHuawei(Activity activity) {
        // Both callbacks here only log their return codes. A Huawei token reaches storage only
        // when handleGetHuaweiToken is called.
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rtnCode) {
                YLog.d("dev", "tuisong HMS connect end:" + rtnCode);
                YLog.d("pushtoken", " rst" + rtnCode);

            }
        });

        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode, TokenResult arg1) {
                YLog.d("dev", "tuisong hms getToken rtnCode:" + rtnCode);
                YLog.d("pushtoken", " rtnCode" + rtnCode);
            }
        });
    }

    /**
     * 初始化
     *
     * @param application app
     */
    public static void initPush(Application application) {
        // Clears every notification the app is currently showing, each time push is initialised.
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        //华为判断是否支持华为推送
        int isHuaweiMobileServicesAvailable = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(application);
        YLog.d("dev", "mid=0x tuisong huaweiMobileServicesAvailable" + isHuaweiMobileServicesAvailable);
        YLog.d("pushtoken", " huaweiMobileServicesAvailable" + isHuaweiMobileServicesAvailable);

        // HMSAgent is initialised only when the device manufacturer is Huawei.
        if (MANUFACTURER_HUAWEI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            HMSAgent.init(application);
            HMSAgent.Push.b(true);
            HMSAgent.Push.a(true);
        }
    }

    /**
     * 初始化token
     *
     * @param activity       activity
     * @param xiaomiAppId    小米应用id
     * @param xiaomiAppToken 小米应用key
     */
    public static void initPushToken(Activity activity, String xiaomiAppId, String xiaomiAppToken) {
        // Drops both received tokens so that a token from an earlier registration cannot be
        // reported. The saved tokens are kept.
        PreferenceHelper.removeValue(YueyunClient.getAppContext(), TOKEN_RECEIVED_HUAWEI);
        PreferenceHelper.removeValue(YueyunClient.getAppContext(), TOKEN_RECEIVED_XIAOMI);

        if (MANUFACTURER_HUAWEI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            initHuawei(activity);
        } else if (MANUFACTURER_XIAOMI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            initXiaomi(activity, xiaomiAppId, xiaomiAppToken);
        }
    }

    private static void initXiaomi(Activity activity, String xiaomiAppId, String xiaomiAppToken) {
        // If a registration id is already known, the existing registration is kept and
        // registerPush is not called.
        String regid = MiPushClient.getRegId(activity);
        YLog.d("dev", "tuisong initxiaomi regId:" + regid);
        YLog.d("pushtoken", " initxiaomi regId:" + regid);

        if (TextUtils.isEmpty(regid)) {
            YLog.d("pushtoken", " initxiaomi appId:" + xiaomiAppId);
            MiPushClient.registerPush(activity, xiaomiAppId, xiaomiAppToken);
        }
    }

    /**
     * 判断是否需要上报
     *
     */
    public static boolean needReport() {
        // Returns false on devices from any other manufacturer.
        boolean isNeedReport = false;
        if (MANUFACTURER_HUAWEI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            String savedToken = (String) PreferenceHelper.getValue(YueyunClient.getAppContext(),
                    TOKEN_SAVED_HUAWEI, "");
            String newToken = (String) PreferenceHelper.getValue(YueyunClient.getAppContext(),
                    TOKEN_RECEIVED_HUAWEI, "");

            // Reports only when a non-empty token differs from the saved one, ignoring case. For
            // example, saved "abc" and received "ABC" gives false, while saved "" and received
            // "abc" gives true.
            if (!TextUtils.isEmpty(newToken) && !newToken.equalsIgnoreCase(savedToken)) {
                isNeedReport = true;
            }
        } else if (MANUFACTURER_XIAOMI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            String savedToken = (String) PreferenceHelper.getValue(YueyunClient.getAppContext(),
                    TOKEN_SAVED_XIAOMI, "");
            String newToken = (String) PreferenceHelper.getValue(YueyunClient.getAppContext(),
                    TOKEN_RECEIVED_XIAOMI, "");

            if (!TextUtils.isEmpty(newToken) && !newToken.equalsIgnoreCase(savedToken)) {
                isNeedReport = true;
            }
        }


        return isNeedReport;
    }

    /**
     * 重置token
     */
    public static void resetToken() {
        // Empties the saved slots. The next needReport is then true as long as a received token
        // exists.
        PreferenceHelper.removeValue(YueyunClient.getAppContext(), TOKEN_SAVED_HUAWEI);
        PreferenceHelper.removeValue(YueyunClient.getAppContext(), TOKEN_SAVED_XIAOMI);
    }

    /**
     * 保存
     */
    private static void saveHuaweiToken() {
        // Copies the received Huawei token into the saved slot, marking it as reported.
        String token = (String) PreferenceHelper.getValue(YueyunClient.getAppContext(),
                TOKEN_RECEIVED_HUAWEI, "");
        PreferenceHelper.putValue(YueyunClient.getAppContext(), TOKEN_SAVED_HUAWEI, token);
    }

    public static void saveToken() {
        // Skips the write when nothing new needs reporting, so an empty received token never
        // overwrites the saved one.
        if (!needReport()) {
            return;
        }

        //华为
        if (MANUFACTURER_HUAWEI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            saveHuaweiToken();
        } else if (MANUFACTURER_XIAOMI.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            //小米
            saveXiaomiToken();
        }

    }

    private static void saveXiaomiToken() {
        // Copies the received Xiaomi token into the saved slot, marking it as reported.
        String token = (String) PreferenceHelper.getValue(YueyunClient.getAppContext(),
                TOKEN_RECEIVED_XIAOMI, "");
        PreferenceHelper.putValue(YueyunClient.getAppContext(), TOKEN_SAVED_XIAOMI, token);
    }

}
