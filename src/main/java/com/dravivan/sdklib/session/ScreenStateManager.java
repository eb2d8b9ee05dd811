/*
 * Singleton that watches screen-on, screen-off and user-present broadcasts. On screen on, it calls
 * the auth service's onReady on a thread pool when the protocol is initialised, the user is logged
 * in and the network is up. It also starts the core service if it is not running while the user is
 * logged in. Each of the three events is then passed to an optional listener. init must come
 * first, because it captures the SDK application context and creates the receiver that
 * registerReceiver and release use. release also drops the listener.
 */
package com.dravivan.sdklib.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.dravivan.sdklib.filetransfer.NetworkSignalMonitor;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ScreenStateManager {

    private static volatile ScreenStateManager instance = null;

    /**
     * Assigned through setListener; the callbacks below fire only once it has been set.
     */
    private ScreenStateListener listener;

    private ScreenReceiver screenReceiver;

    private Context context;

    private ScreenStateManager() {
    }

    public static ScreenStateManager getInstance () {
        if (instance == null) {
            synchronized (ScreenStateManager.class) {
                if (instance == null) {
                    instance = new ScreenStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Needs context and screenReceiver to be set by init first; only init calls it.
     */
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver,filter);
    }

    public void setListener(ScreenStateListener listener){
        this.listener = listener;
    }

    public void clearListener(){
        listener = null;
    }

    public void init(){
        // Kept so that release unregisters from the same context that did the registering.
        context = SdkManager.getAppContext();
        screenReceiver = new ScreenReceiver();
        registerReceiver();
    }

    public void release(){
        clearListener();
        // Unregisters only while a receiver is registered, so release before init, or a second
        // release, does nothing.
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    public interface ScreenStateListener{
        void onScreenOn();
        void onScreenOff();
        void onUserPresent();
    }

    /**
     * 广播接收
     *
     */
    private class ScreenReceiver extends BroadcastReceiver {
        /**
         * Overwritten and compared only within a single onReceive; earlier values are never read.
         */
        private String lastAction = null;

        @Override
        public void onReceive(final Context context, Intent intent) {
            YLog.d("sdktrace", "methodName:onReceive ,param[context:" + context + ",intent:" + intent + "]");
            lastAction = intent.getAction();
            if(Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                YLog.protocolLog("SCREEN_ON");
                if (ProtocolManager.isProtocolInited() && YueyunClient.isLoginStatus(context) && NetworkSignalMonitor.getInstance2().isNetworkConnected()){
                    // Runs onReady on the fixed pool so the receiver, which is called on the main
                    // thread, returns without waiting for it.
                    ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                        @Override
                        public void run() {
                            YLog.d("sdktrace", "mid=0x screen open receiver send");
                            AuthServiceLocator.getService().onReady();
                        }
                    });
                }
                // Checked on every screen-on event, whatever the result of the protocol and
                // network checks above.
                boolean isCoreServiceWork = ServiceHelper.isCoreServiceRunning(context);
                YLog.d("ScreenBroadcastManager onReceive() isCoreServiceWork:"
                        + isCoreServiceWork);
                // The user must be logged in, so a screen on while logged out never starts the
                // service.
                if(!isCoreServiceWork && YueyunClient.isLoginStatus(context)){
                    ServiceHelper.startCoreService(context);
                    // The toast is shown only when YueyunConfigs.IS_DEBUG is true.
                    if (YueyunConfigs.IS_DEBUG) {
                        Toast.makeText(context,"CoreService start",Toast.LENGTH_SHORT).show();
                        YLog.d("onStartJob() -- CoreService start");
                    }
                }
                // The listener is notified after the service check, on the main thread.
                if(listener!=null) listener.onScreenOn();
            } else if(Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                YLog.protocolLog("SCREEN_OFF");
                if(listener!=null) listener.onScreenOff();
            } else if(Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                YLog.protocolLog("USER_PRESENT");
                if(listener!=null) listener.onUserPresent();
            }

            YLog.d("sdktrace", "methodName:onReceive end");
        }
    }
}
