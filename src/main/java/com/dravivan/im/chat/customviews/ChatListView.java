/*
 * Chat message list that asks for more history when the user scrolls exactly to the top, and
 * tracks whether it sits at its top or bottom edge. The view registers itself as its own scroll
 * listener and forwards each scroll event to listeners added through addOnScrollListener. A
 * refresh request fires once per arrival at the top: isUiRefreshed is cleared when the request
 * fires and must be set again through notifyUiRefreshed before another request can fire.
 * setHasLoadAllData(true) suppresses requests. A touch handler, when registered, classifies swipes
 * and never consumes the event.
 */
package com.dravivan.im.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;

public class ChatListView extends ListView implements AbsListView.OnScrollListener, View.OnTouchListener {

    /**
     * Touch-down position, kept until touch-up to compute the swipe delta.
     */
    private float downX;
    private float downY;
    /**
     * Arms refresh requests. It is cleared on arrival at the top, even when everything is loaded,
     * and restored only by notifyUiRefreshed.
     */
    private boolean isUiRefreshed = true;
    private OnRefreshListener onRefreshListener;
    /**
     * When true, reaching the top no longer calls the refresh listener.
     */
    private boolean hasLoadAllData;
    /**
     * Edge flags rewritten on scroll callbacks and exposed through the public getters.
     */
    private boolean isReachTop = false;
    private boolean isReachBottom = false;
    /**
     * ListView keeps only one scroll listener and this view occupies it, so additional listeners
     * are collected here.
     */
    ArrayList<OnScrollListener> onScrollListeners = new ArrayList<>();

    public ChatListView(Context context) {
        super(context);
        init();
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // An outside setOnScrollListener call would replace this and stop both refresh requests
        // and edge tracking, so outside code should use addOnScrollListener.
        setOnScrollListener(this);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Distinct direction codes returned by getOrientation.
     */
    private static final int DIR_LEFT = 108;
    private static final int DIR_RIGHT = 114;
    private static final int DIR_TOP = 116;
    private static final int DIR_BOTTOM = 98;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                YLog.e("Tag", "=======按下时X：" + x);
                YLog.e("Tag", "=======按下时Y：" + y);
                break;
            case MotionEvent.ACTION_UP:

                YLog.e("Tag", "=======抬起时X：" + x);
                YLog.e("Tag", "=======抬起时Y：" + y);

                float dx = x - downX;
                float dy = y - downY;

                // Both axes must move more than 8 pixels, so a nearly straight swipe is not
                // classified; e.g. dx=50, dy=3 is skipped.
                if (Math.abs(dx) > 8 && Math.abs(dy) > 8) {
                    int dir = getOrientation(dx, dy);
                    switch (dir) {
                        case DIR_LEFT:
                            break;
                        case DIR_RIGHT:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the list's normal touch handling.
        return false;
    }

    private int getOrientation(final float dx, final float dy) {
        YLog.e("Tag", "========X轴距离差：" + dx);
        YLog.e("Tag", "========Y轴距离差：" + dy);
        // The larger axis wins and ties go to the vertical axis. For example, dx=-30, dy=10 gives
        // DIR_LEFT, and dx=10, dy=10 gives DIR_BOTTOM.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? DIR_RIGHT : DIR_LEFT;
        } else {
            return dy > 0 ? DIR_BOTTOM : DIR_TOP;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(onScrollListeners != null && onScrollListeners.size() > 0) {
            for(int i = 0; i < onScrollListeners.size(); i++) {
                onScrollListeners.get(i).onScrollStateChanged(view, scrollState);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // isReachTop becomes true only on the call that clears isUiRefreshed. Until
        // notifyUiRefreshed runs, the flag reads false even while the list is still at the top.
        if (isUiRefreshed && isReachTop(firstVisibleItem)) {           //如果顶部项和第一项相等，就刷新
            isUiRefreshed = false;
            isReachTop = true;
            // This early return also skips the bottom check and the forwarding below for this one
            // scroll event.
            if(hasLoadAllData) {
                return;
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else {
            isReachTop = false;
        }
        if(isReachBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            isReachBottom = true;
        } else {
            isReachBottom = false;
        }
        if(onScrollListeners != null && onScrollListeners.size() > 0) {
            for(int i = 0; i < onScrollListeners.size(); i++) {
                onScrollListeners.get(i).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * Call after the new page of history has been applied, to re-arm the top refresh.
     */
    public void notifyUiRefreshed() {
        isUiRefreshed = true;
    }

    public boolean isReachTop() {
        return isReachTop;
    }

    public boolean isReachBottom() {
        return isReachBottom;
    }

    private boolean isReachTop(int firstVisibleItem) {
        // True only when item 0 is showing and its view's top is flush with the list. For example,
        // firstVisibleItem 0 with a top of -5, partly scrolled off, gives false.
        return !(firstVisibleItem != 0 || getChildAt(0) == null) && getChildAt(0).getTop() == 0;
    }

    private boolean isReachHalf(int firstVisibleItem, int totalItemCount) {
        int r = totalItemCount / (totalItemCount - firstVisibleItem);
        return r == 2;
    }

    private boolean isReachBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is visible and the last child's bottom equals the list height
        // exactly, so a last row ending even one pixel short gives false.
        return firstVisibleItem + visibleItemCount == totalItemCount && getChildAt(getChildCount() - 1) != null && (getChildAt(getChildCount() - 1).getBottom() - getHeight()) == 0;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public boolean isHasLoadAllData() {
        return hasLoadAllData;
    }

    /**
     * Set true once no older history remains, which stops later refresh requests.
     */
    public void setHasLoadAllData(boolean hasLoadAllData) {
        this.hasLoadAllData = hasLoadAllData;
    }

    /**
     * Listeners are not checked for duplicates, so one added twice receives every event twice.
     */
    public void addOnScrollListener(OnScrollListener l) {
        onScrollListeners.add(l);
    }
}
