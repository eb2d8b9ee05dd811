/*
 * Schedules and cancels repeating broadcast alarms through AlarmManager. Both methods build a
 * PendingIntent from the same reqCode and action, so cancelAlarm matches only an alarm that was
 * started with that exact pair.
 */
package com.dravivan.sdklib.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class AlarmHelper
{
    public static void startAlarm(int reqCode, String action,
            long triggerAtMillis, long intervalMillis)
    {
        YLog.protocolLog("startAlarm reqCode:" + reqCode + " action:" + action
                + " triggerAtMillis:" + triggerAtMillis + " intervalMillis:"
                + intervalMillis);

        Context context = SdkManager.getAppContext();
        AlarmManager alarm = (AlarmManager)context
                .getSystemService(Context.ALARM_SERVICE);

        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent with its extras replaced,
        // so a repeated call reschedules the alarm rather than adding a second one.
        Intent alarmIntent = new Intent(action);
        PendingIntent pendintIntent = PendingIntent.getBroadcast(context,
                reqCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // triggerAtMillis is read on the elapsed-realtime clock, which counts time since boot
        // including sleep, not wall-clock time; WAKEUP wakes the device when the alarm fires.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAtMillis, intervalMillis, pendintIntent);
    }

    public static void cancelAlarm(int reqCode, String action)
    {
        YLog.protocolLog("stopAlarm reqCode:" + reqCode + " action:" + action);

        Context context = SdkManager.getAppContext();
        AlarmManager alarm = (AlarmManager)context
                .getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(action);
        PendingIntent pendintIntent = PendingIntent.getBroadcast(context,
                reqCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarm.cancel(pendintIntent);

        // Cancelling the PendingIntent itself, after the alarm, also invalidates the token for any
        // other holder.
        pendintIntent.cancel();
    }

}
