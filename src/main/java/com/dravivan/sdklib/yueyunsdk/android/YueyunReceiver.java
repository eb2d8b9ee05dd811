/*
 * Broadcast receiver that handles the same connectivity and Wi-Fi broadcasts as NetWorkReceiver,
 * with the same auto-login check. It also restores the SDK after boot or on a custom run action.
 * On those two actions, when a login is stored but the protocol layer is not yet initialised, it
 * reads the main version, sub version and debug flag saved in the protocol manager's preferences.
 * It then calls YueyunClient.init with those values. Every broadcast is logged on entry.
 */
package com.dravivan.sdklib.yueyunsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class YueyunReceiver extends BroadcastReceiver {
    /**
     * Same value as the platform's boot-completed action; the string is compared directly against
     * each intent's action.
     */
    public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    /**
     * Custom action that takes the same init path as boot.
     */
    public static final String ACTION_YUEYUN_RUN = "com.dravivan.action.YUEYUN_RUN";

    /**
     * Same logic as NetWorkReceiver. Auto-login is attempted only for an initialised protocol with
     * a stored login, unless the manager reports connected or connecting, and only while a
     * network is present.
     */
    private void onNetworkStateChanged(Context context) {
        // 网络状态改变的时候检测协议初始化
        if (ProtocolManager.isProtocolInited()
                && ProtocolManager.getLoginStatus(context)) {
            ProtocolManager.getInstance().updateNetStatus();

            // A session already connected or connecting gets no second login request.
            if(!ProtocolManager.getInstance().isConnected() && !ProtocolManager.getInstance().isConnecting()){
                if(NetworkSignalMonitor.getInstance2().isNetworkConnected()) {
                    YLog.protocolLog("reqAutoLogin");
                    YueyunClient.getAuthService().reqAutoLogin(null);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        YLog.protocolLog("==YueyunReceiver onReceive:" + intent.toString());
        //网络状态变更
        if (ConnectivityManager.CONNECTIVITY_ACTION.endsWith(intent.getAction())) {
            boolean isNoNetwork = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            YLog.protocolLog("NetTypeWithLevel:" + NetworkSignalMonitor.getInstance2().getSignalLevel() + " isNoNetwork:" + isNoNetwork);
            //网络变化
            onNetworkStateChanged(context);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo.DetailedState detailedState = ((NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO))
                    .getDetailedState();
            YLog.protocolLog("YueyunReceiver detailedState:" + detailedState);
            //wifi变化
            switch (detailedState) {
                case DISCONNECTED:
                    onNetworkStateChanged(context);
                    break;
                case CONNECTED:
                    YLog.protocolLog("getNetType:" + NetworkSignalMonitor.getInstance2().getNetworkLevel() + " NetTypeWithLevel:" + NetworkSignalMonitor.getInstance2().getSignalLevel());
                    onNetworkStateChanged(context);
                    break;
                default:
                    onNetworkStateChanged(context);
                    break;
            }
        } else if (ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || ACTION_YUEYUN_RUN.equals(intent.getAction())) {
            //boot初始化sdk
            if (YueyunClient.isLoginStatus(context) && !ProtocolManager.isProtocolInited()) {
                YLog.protocolLog("receiver init YueyunClient");

                // Versions and the debug flag come from shared preferences under fixed keys;
                // missing values default to empty strings and false.
                String mainVersion = ProtocolManager.getPreferences().getString("SHARE_KEY_MAINVERSION", "");
                String subVersion = ProtocolManager.getPreferences().getString("SHARE_KEY_SUBVERSION", "");
                boolean isDebug = ProtocolManager.getPreferences().getBoolean("SHARE_KEY_DEBUG", false);
                // Both versions are needed; if either is missing or empty, init is skipped and the
                // broadcast has no effect beyond logging.
                if (!TextUtils.isEmpty(mainVersion) && !TextUtils.isEmpty(subVersion)) {
                    YueyunClient.init(context, mainVersion, subVersion, isDebug);
                }
            }

        }
    }
}
