/*
 * Broadcast receiver that reacts to connectivity and Wi-Fi state broadcasts by re-checking the
 * session. Once the protocol layer is initialised and a login is stored, it refreshes the protocol
 * manager's network status. If the session is then down and the device has a network, it asks the
 * auth service to auto-login. Both kinds of broadcast feed the same check, so a change seen
 * through either path leads to the same outcome.
 */
package com.dravivan.sdklib.yueyunsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class NetWorkReceiver extends BroadcastReceiver {

    private void onNetworkStateChanged(Context context) {
        // 网络状态改变的时候检测协议初始化
        if (ProtocolManager.isProtocolInited()
                && ProtocolManager.getLoginStatus(context)) {
            // Runs for every qualifying broadcast, whether or not a login follows.
            ProtocolManager.getInstance().updateNetStatus();

            // Auto-login is requested only when the manager reports neither connected nor connecting,
            // and only when the device currently has a network.
            if (!ProtocolManager.getInstance().isConnected()
                    && !ProtocolManager.getInstance().isConnecting()) {
                if(NetworkSignalMonitor.getInstance2().isNetworkConnected()) {
                    // 状态改变的时候从登陆状态变为未登陆，重新登陆
                    YLog.protocolLog("reqAutoLogin");
                    YueyunClient.getAuthService().reqAutoLogin(null);
                }
            }
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        //网络状态变更
        if (ConnectivityManager.CONNECTIVITY_ACTION.endsWith(intent.getAction())) {
            // Read only for the log line; the decision below does not use this flag.
            boolean isNoNetwork = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            YLog.protocolLog("NetTypeWithLevel:" + NetworkSignalMonitor.getInstance2().getSignalLevel() + " isNoNetwork:" + isNoNetwork);
            //网络变化
            onNetworkStateChanged(context);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The Wi-Fi broadcast carries its NetworkInfo as an extra, and its detailed state
            // picks the branch.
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
        }
    }
}
