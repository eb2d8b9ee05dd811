/*
 * Eager singleton: class initialization builds the only instance, and its constructor starts the
 * single NotifyThread named NOTIFY_THREAD.
 */
package com.dravivan.sdklib.notify;

public class NotifyManager
{
    private static final NotifyManager instance = new NotifyManager();

    private NotifyThread thread = null;

    public static NotifyManager getInstance()
    {
        return instance;
    }

    private NotifyManager()
    {
        thread = new NotifyThread();
        thread.setName("NOTIFY_THREAD");
        thread.start();
    }

}
