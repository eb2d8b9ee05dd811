/*
 * Starts, stops, binds and checks CoreService and YueyunService through Context intents and
 * ActivityManager. The running checks compare fully qualified class names held as strings, so
 * moving or renaming either service class means updating those strings. Starting and stopping
 * YueyunService are gated on the API level.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import com.dravivan.sdklib.yueyunsdk.android.CoreService;
import com.dravivan.sdklib.yueyunsdk.android.YueyunService;

import java.util.List;

public class ServiceHelper {

    public static void bindCoreService(Context context, ServiceConnection serviceConnection){
        YLog.dCaller("bindCoreService");
        Intent intent = new Intent(context, CoreService.class);
        // BIND_AUTO_CREATE creates CoreService if it is not running. The binding lasts until the
        // caller unbinds with the same connection.
        context.bindService(intent, serviceConnection,Context.BIND_AUTO_CREATE);
    }

    public static boolean isCoreServiceRunning(Context context){
        return isServiceRunning(context,"com.dravivan.sdklib.yueyunsdk.android.CoreService");
    }

    private static boolean isServiceRunning(Context context,String className){
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static boolean isYueyunServiceRunning(Context context){
        return isServiceRunning(context,"com.dravivan.sdklib.yueyunsdk.android.YueyunService");
    }

    public static void startCoreService(Context context){
        YLog.dCaller("startCoreService");
        Intent coreIntent = new Intent(context, CoreService.class);
        context.startService(coreIntent);
    }

    public static void startYueyunService(Context context){

        // Starts only on API 21 through 23 inclusive (LOLLIPOP to M); at any other level it
        // returns without logging.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }

        YLog.dCaller("startYueyunService");
        Intent coreIntent = new Intent(context, YueyunService.class);
        context.startService(coreIntent);
    }

    public static void stopCoreService(Context context){
        YLog.dCaller("stopCoreService");
        Intent coreIntent = new Intent(context, CoreService.class);
        context.stopService(coreIntent);
    }

    public static void stopYueyunService(Context context){
        YLog.dCaller("stopYueyunService");
        // Stops on API 21 and above, a wider range than start, so stop also runs on levels where
        // start never did.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent coreIntent = new Intent(context, YueyunService.class);
            context.stopService(coreIntent);
        }
    }

}
