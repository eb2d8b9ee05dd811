package com.dravivan.commonlibs.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * True when this app's process is not the one the user sees; a process the system does not
     * list counts as in the background.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the process named exactly after the package matches. Extra processes of the
                // app (such as ":remote") are ignored.
                if (info.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts as foreground. Visible but not focused, or
                    // a foreground service, reads as background.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
