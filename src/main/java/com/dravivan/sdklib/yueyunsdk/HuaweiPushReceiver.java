/*
 * Receives HMS push callbacks and mostly logs them. When a notification is opened or one of its
 * buttons is clicked, it cancels that notification using the pushNotifyId extra and logs the
 * pushMsg extra. Pass-through payloads are decoded as UTF-8 and logged, and the push state is
 * logged. A new token is handed to YueyunPush.handleGetHuaweiToken.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HuaweiPushReceiver extends PushReceiver
{
    private static final String TAG = HuaweiPushReceiver.class.getSimpleName();

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate()
    {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras)
    {
        Log.e(TAG, "tuisong onEvent");
        if (Event.NOTIFICATION_OPENED.equals(event)
                || Event.NOTIFICATION_CLICK_BTN.equals(event))
        {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // An id of 0, which includes a missing extra, cancels nothing.
            if (0 != notifyId)
            {
                NotificationManager manager = (NotificationManager)context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String message = extras.getString("pushMsg");
            String log = "-------tuisong -receive extented notification message: "
                    + message;
            Log.e(TAG, log);
        }

        // The superclass receives every event, whether or not it is handled here.
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle)
    {
        try
        {
            // The String constructor that takes a charset name throws the checked
            // UnsupportedEncodingException, hence the try.
            String content = new String(msg, "UTF-8");
            String log = "-----tuisong --Receive a Push pass-by message： "
                    + content + ",bundle:" + bundle;

            Log.e(TAG, log);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // false is returned for every message, whether or not it decoded.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState)
    {
        try
        {
            String log = "------tuisong ---The current push status： "
                    + (pushState ? "Connected" : "Disconnected");
            Log.e(TAG, log);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onToken(Context context, String token, Bundle extras)
    {
        Log.d(TAG, "tuisong token:" + token + ",bundle:" + extras);
        String content = "-----tuisong --onToken： " + token;
        // Only the token is forwarded; the bundle is logged and then dropped.
        YueyunPush.handleGetHuaweiToken(token);
    }
}
