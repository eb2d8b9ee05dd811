// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase: a
// small working replacement. A header text sits above the refreshable view; pulling down while
// the view is at its top shows it, releasing far enough (or setRefreshing()) starts a refresh and
// calls the OnRefreshListener, and onRefreshComplete() hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Only these two modes exist here; the library also has others, such as PULL_FROM_END and
         * BOTH.
         */
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mRefreshDistance;
    private CharSequence mPullLabel = "Pull to refresh";
    private CharSequence mReleaseLabel = "Release to refresh";
    private CharSequence mRefreshingLabel = "Refreshing...";
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    /**
     * Only stored: this stub never draws an indicator, whereas the library shows one when this is
     * true.
     */
    private boolean mShowIndicator = true;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        int padding = mRefreshDistance / 4;
        mHeader.setPadding(padding, padding, padding, padding);
        mHeader.setVisibility(GONE);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children given in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    /** Adds a view of this widget's own next to the refreshable view. */
    protected void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                mPullLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                mReleaseLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                mRefreshingLabel = label;
            }
        };
    }

    /** Shows the refreshing header and calls the OnRefreshListener. */
    public void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.setText(mRefreshingLabel);
        mHeader.setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // The header is hidden at once, whereas the library scrolls it back out of view.
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mPulling = isReadyForPull(ev.getY() - mDownY);
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        float distance = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling || isReadyForPull(distance)) {
                    mPulling = true;
                    // The header only changes its text and visibility and does not move with the
                    // finger, unlike the library's header, which slides in as the list is pulled.
                    mHeader.setText(distance >= mRefreshDistance ? mReleaseLabel : mPullLabel);
                    mHeader.setVisibility(VISIBLE);
                }
                break;
            default:
                boolean release = mPulling && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && distance >= mRefreshDistance;
                mPulling = false;
                if (release) {
                    setRefreshing();
                } else {
                    mHeader.setVisibility(GONE);
                }
                break;
        }
        return true;
    }

    private boolean isReadyForPull(float distance) {
        return distance > mTouchSlop && !mRefreshableView.canScrollVertically(-1);
    }
}
