/*
 * A TextView that handles its own taps. On each finger-up, it works out which ClickableSpan lies
 * under the touch point. If there is one, the span's onClick runs; if not, the view's click
 * listener runs. A GestureDetector catches long presses and calls the long-click listener. It then
 * sets the handle flag so the finger-up that follows is swallowed and does not also count as a
 * click.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class LinkHelperTextView extends TextView implements GestureDetector.OnGestureListener{

    private static final String TAG = LinkHelperTextView.class.getSimpleName();
    /**
     * Set after a long-click listener fires and cleared by the next ACTION_UP. This stops one
     * gesture from producing both a long click and a click.
     */
    private boolean handle = false;
    /**
     * Set only by onLongPress. performLongClick needs it, so framework-started long clicks that
     * did not go through the detector do nothing.
     */
    private boolean isLongEvent;

    private android.view.View.OnLongClickListener onLongListener;
    private android.view.View.OnClickListener onClickListener;
    private GestureDetector gestureDetector;

    public LinkHelperTextView(Context context) {
        super(context);
        initParams(context);
    }

    public LinkHelperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    private void initParams(Context context){
        this.gestureDetector = new GestureDetector(getContext(), this);
    }

    public boolean onTouchEvent(MotionEvent event) {

        // Every event goes to the detector first, so it sees ACTION_DOWN and can time a long
        // press.
        gestureDetector.onTouchEvent(event);

        if(event.getAction() == MotionEvent.ACTION_UP){
            if(handle){
                handle = false;
                return true;
            }

            CharSequence mText = getText();
            if (mText instanceof Spannable) {

                // Without a span under the finger, the tap is treated as a plain click of the
                // whole view.
                boolean isLinkProc = isNeedMethodProc((Spannable) mText, event);

                if(!isLinkProc){
                    performClick();
                    return true;
                }

                ClickableSpan[] link =  getClickLinks((Spannable) mText, event);
                if (link.length != 0) {
                    for (ClickableSpan clickSpan : link) {
                        clickSpan.onClick(this);
                    }
                }

                return true;
            }
        }

        // Events other than ACTION_UP, and ACTION_UP on text that is not Spannable, get the
        // standard TextView handling.
        return super.onTouchEvent(event);
    }


    /**
     * Returns true only for ACTION_UP or ACTION_DOWN events that land on at least one
     * ClickableSpan.
     */
    private boolean isNeedMethodProc(Spannable buffer, MotionEvent event){

        boolean result = false;
        if(event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_DOWN){

            ClickableSpan[] link = getClickLinks(buffer, event);


            if(link.length == 0){
                return result;
            }else{
                result = true;
            }
        }

        return result;
    }

    /**
     * Turns view coordinates into a character offset. Padding is subtracted and scroll is added;
     * then the line comes from y and the offset within that line from x. For example, x = 50 with
     * total left padding 10 and scrollX 0 gives 40 in layout space. All spans that cover that
     * offset are returned.
     */
    private ClickableSpan[] getClickLinks(Spannable buffer, MotionEvent event){
        int x = (int)event.getX();
        int y = (int)event.getY();

        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

        return link;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * This is the only detector callback that does anything. The other callbacks return false or
     * are empty.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        YLog.d(TAG, "onLongPress e:" + e.getAction());
        isLongEvent = true;
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void setOnClickListener(android.view.View.OnClickListener l) {
        this.onClickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public boolean performLongClick() {
        YLog.d(TAG, "performLongClick onLongListener:" + onLongListener + "  longHandle:" + handle + " isLongEvent:" + isLongEvent);
        if (onLongListener != null && !handle && isLongEvent) {
            onLongListener.onLongClick(this);
            handle = true;
            isLongEvent = false;
        }
        // Always returns true, even when no listener ran.
        return true;
    }

    /**
     * Calls the stored listener directly. super.performClick is used only when no listener was set
     * through setOnClickListener.
     */
    public boolean performClick(){
        boolean handled;

        if (onClickListener != null) {
            onClickListener.onClick(this);
            handled = true;
        } else {
            handled = super.performClick();
        }

        return handled;
    }

    @Override
    public void setOnLongClickListener(android.view.View.OnLongClickListener l) {
        onLongListener = l;
        super.setOnLongClickListener(l);
    }


}
