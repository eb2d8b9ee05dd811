package com.dravivan.sdklib.yueyunsdk.utils;

import android.os.Handler;

public class HandlerUtil extends Handler {
    private static HandlerUtil instance;

    private HandlerUtil() {

    }

    public synchronized static Handler getMainHandler() {
        if (instance == null) {
            instance = new HandlerUtil();

        }
        return instance;
    }
}
