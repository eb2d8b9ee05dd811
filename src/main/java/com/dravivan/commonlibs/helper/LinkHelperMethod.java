/*
 * Link movement method that passes only finger-up events to LinkMovementMethod, so a tapped link
 * acts on release while every other action is reported unhandled. getInstance lazily creates one
 * shared instance.
 */
package com.dravivan.commonlibs.helper;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkHelperMethod extends LinkMovementMethod {

    private static LinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new LinkHelperMethod();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // For any action but ACTION_UP this returns false without calling LinkMovementMethod at
        // all.
        return event.getAction() == MotionEvent.ACTION_UP
                ? super.onTouchEvent(widget, buffer, event)//上抬事件传递
                : false;//拦截事件
    }
}
