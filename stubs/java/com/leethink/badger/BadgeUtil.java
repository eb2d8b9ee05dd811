// Stand-in for the leethink badger's com.leethink.badger.BadgeUtil: a small working replacement.
// The launcher badge rides on the notification: its number is the count (0 to 99), and the
// notification is posted; resetting cancels that notification again.
package com.leethink.badger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class BadgeUtil {

    private static int sNotifyId = -1;

    public static void sendBadgeNotification(Notification notification, int notifyId, Context context,
                                             int thisNotifyCount, int count) {
        if (notification == null) {
            return;
        }
        notification.number = Math.max(0, Math.min(count, 99));
        manager(context).notify(notifyId, notification);
        sNotifyId = notifyId;
    }

    public static void resetBadgeCount(Context context) {
        if (sNotifyId != -1) {
            manager(context).cancel(sNotifyId);
            sNotifyId = -1;
        }
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
