/*
 * Shows short toasts through one shared Toast. Each request goes to a background pool from
 * ThreadPoolManager, then is posted to a handler on the main looper, so the Toast is created and
 * updated on the UI thread. The first request creates the Toast with its context and later
 * requests only change its text, so a new message replaces the one showing.
 */
package com.dravivan.commonlibs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

public class ToastUtils {

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Captured once when the class loads, so YueyunClient must have an application context by
     * then.
     */
    private static Context mContext = YueyunClient.getAppContext();

    /**
     * Created on first use and reused afterwards; only accessed from main-thread runnables.
     */
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showMessage(final String msg) {
        showMessage(mContext, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final int msg) {
        showMessage(mContext, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final int msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * len is not read; the Toast is always created with LENGTH_SHORT.
     */
    public static void showMessage(final Context context, final String msg, final int len) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == toast) {
                            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                            // Only the String path sets bottom gravity with a quarter-screen
                            // vertical offset, so a Toast first created by an int overload keeps
                            // the default placement.
                            toast.setGravity(Gravity.BOTTOM, 0, UIUtils.getScreenHeight() / 4);
                        } else {
                            toast.setText(msg);
                        }
                        toast.show();
                    }
                });
            }
        });
    }

    public static void showMessage(final Context context, final int msg, final int len) {
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == toast) {
                            // Here msg is a string resource id resolved by Toast, not a literal
                            // text.
                            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(msg);
                        }
                        toast.show();
                    }
                });
            }
        });
    }

    /**
     * 生成toast
     *
     * @param errorCode 错误码
     */
    public static void showMessage(int errorCode, int successString, int failedString) {

        // Zero counts as success; any other code shows the failure string resource.
        if (errorCode == 0) {
            showMessage(successString);
        } else {
            showMessage(failedString);
        }

    }
}
