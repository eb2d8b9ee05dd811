/*
 * Lazily creates, under a class lock, one shared Handler bound to the main Looper, so work posted
 * through getMainHandler runs on the UI thread.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil extends Handler {
    private static HandlerUtil instance;

    private HandlerUtil() {
        super(Looper.getMainLooper());
    }

    public synchronized static Handler getMainHandler() {
        if (instance == null) {
            instance = new HandlerUtil();

        }
        return instance;
    }
}
