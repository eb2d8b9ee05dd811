/*
 * Shows or clears the launcher icon badge count. On devices whose manufacturer string matches the
 * one checked, the count is sent via BadgeUtil with the caller's notification; elsewhere
 * ShortcutBadger sets or removes the count.
 */
package com.dravivan.commonlibs.utils;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.leethink.badger.BadgeUtil;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 按手机厂商适配角标.
 */
public class YBadgeUtils {

    /**
     * 显示角标
     * @param context
     * @param badgeCount
     */
    public static void showBadge(Context context, int badgeCount, Notification notification, int notificationId) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // badgeCount is passed for both count arguments, and the application context is used.
            BadgeUtil.sendBadgeNotification(notification, notificationId, context.getApplicationContext(), badgeCount, badgeCount);
        } else {
            ShortcutBadger.applyCount(context, badgeCount);
        }
    }

    /**
     * 隐藏角标
     * @param context
     */
    public static void hideBadge(Context context) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // Removal uses the same manufacturer check as showBadge, so each device clears badges
            // through the same library it set them with.
            BadgeUtil.resetBadgeCount(context.getApplicationContext());
        } else {
            ShortcutBadger.removeCount(context.getApplicationContext());
        }
    }
}
