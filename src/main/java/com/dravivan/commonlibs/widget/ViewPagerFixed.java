/*
 * Puts a flag in front of ViewPager's touch handling. When canScroll is false, both touch entry
 * points return false, so the pager neither intercepts nor handles the gesture and the touches
 * stay with its children.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (setCanScroll(false)), for example while a finger
 * holds the record button.
 */
public class ViewPagerFixed extends ViewPager {

    private boolean canScroll = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        // An IllegalArgumentException thrown by ViewPager's own touch code is swallowed and
        // reported as not handled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
