/*
 * Long-lived background service that starts the SDK's session machinery. On creation it requests
 * an auto-login when a network is present, then starts screen-state tracking and the heartbeat. On
 * destruction it releases and stops both before the platform teardown. Clients bound in the same
 * process get the service instance back through the binder.
 */
package com.dravivan.sdklib.yueyunsdk.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;
import com.dravivan.sdklib.session.HeartbeatManager;
import com.dravivan.sdklib.session.ScreenStateManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 核心服务
 */

public class CoreService extends Service {
    private static final String TAG = CoreService.class.getSimpleName();

    /**
     * One binder per service instance; every bind returns this same object.
     */
    private CoreServiceBinder binder = new CoreServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YLog.protocolLog("CoreService onCreate()");
        // Without a network no login is requested here; the network receivers in this package
        // request it on later connectivity changes.
        if(NetworkSignalMonitor.getInstance2().isNetworkConnected()) {
            YueyunClient.getAuthService().reqAutoLogin(null);
        }
        ScreenStateManager.getInstance().init();
        HeartbeatManager.getInstance().start();
    }

    @Override
    public void onDestroy() {
        YLog.d(TAG, "CoreService onDestroy");
        ScreenStateManager.getInstance().release();
        HeartbeatManager.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YLog.protocolLog("CoreService onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    public class CoreServiceBinder extends Binder {

        public CoreService getService() {
            return CoreService.this;
        }
    }
}
