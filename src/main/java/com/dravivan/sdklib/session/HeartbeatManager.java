/*
 * Singleton that listens for the com.dravivan.action.ACTION_ALARM broadcast. On each broadcast it
 * calls the auth service's onReady, but only when the protocol is initialised, the user is logged
 * in and the network is connected. start registers a new receiver on the SDK application context
 * and stop unregisters it. Calls should come in pairs, since stop clears the only reference to the
 * receiver.
 */
package com.dravivan.sdklib.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 心跳数据包的管理类
 */

public class HeartbeatManager {

    private HeartbeatReceiver receiver;

    /**
     * Double-checked locking; because the instance field is volatile, other threads see the fully
     * built object.
     */
    public static HeartbeatManager getInstance () {
        if (instance == null) {
            synchronized (HeartbeatManager.class) {
                if (instance == null) {
                    instance = new HeartbeatManager();
                }
            }
        }
        return instance;
    }

    private static volatile HeartbeatManager instance = null;

    private HeartbeatManager(){
    }

    /**
     * 初始化心跳包
     */
    public void start(){
        YLog.protocolLog("HeartbeatManager :init");
        receiver = new HeartbeatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dravivan.action.ACTION_ALARM");
        // A receiver registered this way gets onReceive on the main thread, so the onReady call
        // below runs on that thread too.
        SdkManager.getAppContext().registerReceiver(receiver,intentFilter);
    }

    /**
     * 释放
     */
    public void stop(){
        YLog.protocolLog("HeartbeatManager :release");
        // Unregisters only while a receiver is registered, so stop before start, or a second
        // stop, does nothing.
        if (receiver != null) {
            SdkManager.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 响应心跳包发送的广播
     */
    private class HeartbeatReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.d("sdktrace", "mid=0x heartbeat receiver send");
            YLog.protocolLog("HeartbeatManager :onReceive");
            YLog.protocolLog("HeartbeatManager :SdkProtocol.isProtocolInited()" + ProtocolManager.isProtocolInited());
            YLog.protocolLog("HeartbeatManager :YueyunClient.isLoginStatus(context)" + YueyunClient.isLoginStatus(context));
            YLog.protocolLog("HeartbeatManager :NetWorkUtil.getInstance().isNetworkAvailable()" + NetworkSignalMonitor.getInstance2().isNetworkConnected());

            // All three checks run on every alarm. If any check fails, that tick is skipped and
            // nothing retries until the next broadcast.
            if (ProtocolManager.isProtocolInited()
                    && YueyunClient.isLoginStatus(context)
                    && NetworkSignalMonitor.getInstance2().isNetworkConnected()) {
                AuthServiceLocator.getService().onReady();
            }
            YLog.protocolLog("HeartbeatManager :onReceive end");
        }

    }
}
