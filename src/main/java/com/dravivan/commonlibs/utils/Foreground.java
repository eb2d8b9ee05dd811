/*
 * Reads the class name of the top activity in the first task that ActivityManager lists and
 * compares it with the one asked about, using the client's application context instead of a
 * Context from the caller.
 */
package com.dravivan.commonlibs.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import java.util.List;

public class Foreground {

    /**
     * True when the top activity of this app's front task has the given class name.
     */
    public static boolean isForeground(String className) {
        ActivityManager am = (ActivityManager) YueyunClient.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is asked for, the most recent one; a null or empty list, or a task with no
        // top activity, gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top != null && top.getClassName().equals(className);
        }
        return false;
    }
}
