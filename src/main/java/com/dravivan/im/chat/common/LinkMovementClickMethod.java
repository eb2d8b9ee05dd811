package com.dravivan.im.chat.common;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link movement for chat bubbles: a short tap on a link opens it, while a long press is left to
 * the bubble's long-click menu instead of also following the link.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    /**
     * This single instance, and mDownTime with it, is shared by every text view that uses it.
     */
    private static LinkMovementClickMethod sInstance;

    private long mDownTime;

    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only DOWN and UP are handled. MOVE, CANCEL and all other actions return false.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are converted into layout coordinates by removing the padding and
            // adding the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_DOWN) {
                    mDownTime = System.currentTimeMillis();
                    // Selecting the link's span highlights it while the finger is down.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                } else {
                    // A press held past the long-press time belongs to the menu.
                    if (System.currentTimeMillis() - mDownTime < ViewConfiguration.getLongPressTimeout()) {
                        links[0].onClick(widget);
                    }
                    Selection.removeSelection(buffer);
                }
                // Returning true consumes touches on a link. Touches elsewhere clear the selection
                // and return false, so the view's own click and long-click handling gets them.
                return true;
            }
            Selection.removeSelection(buffer);
        }
        return false;
    }
}
