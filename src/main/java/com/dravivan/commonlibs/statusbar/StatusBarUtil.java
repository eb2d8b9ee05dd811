package com.dravivan.commonlibs.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, translucency and text colour for an activity's window.
 */
public class StatusBarUtil {

    /**
     * Lets the content view leave room for the status bar (fitSystemWindows true) or draw under
     * it.
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
        if (contentFrame == null) {
            return;
        }
        // The first child of android.R.id.content is the view set with setContentView. A root that
        // is not a ViewGroup is left unchanged.
        View rootView = contentFrame.getChildAt(0);
        if (rootView instanceof ViewGroup) {
            rootView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * Draws the content under a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
            // insets steady when the bars change.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Without this flag, setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4 cannot set a colour, so the bar is made translucent and the content
            // draws under it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The value is passed on as a colour, not looked up as a resource. Before Android 5.0 nothing
     * changes.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(colorId);
        }
    }

    /**
     * Dark status bar text and icons when dark is true, light ones otherwise. Returns false where
     * the system cannot change them (before Android 6.0).
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // Starts from the current flags so only the light-status-bar bit changes and flags such as
        // LAYOUT_FULLSCREEN are kept.
        int vis = decorView.getSystemUiVisibility();
        if (dark) {
            // The light-status-bar flag tells the system the bar is light, so it draws dark icons
            // and text.
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
        return true;
    }

    /**
     * Dark status bar text over a light status bar.
     */
    public static void setStatusBarLightMode(Activity activity) {
        // The result is ignored; before Android 6.0 the text stays as it was.
        setStatusBarDarkTheme(activity, true);
    }
}
