package com.dravivan.commonlibs.utils;

import android.content.res.Resources;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * Screen and resource values read through the application context, so no Context is passed in.
 */
public class UIUtils {

    private static Resources getResources() {
        return YueyunClient.getAppContext().getResources();
    }

    public static int getScreenWidth() {
        // Follows the current orientation, so width and height swap on rotation.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not report one.
     */
    public static int getStatusBarHeight() {
        // Looks up the system's status bar dimension by name; an id of 0 means the system has
        // none.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
        // density 2.625 is 26.25, giving 26.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getDimension(int dimenRes) {
        return getResources().getDimension(dimenRes);
    }

    public static int getColorRes(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
