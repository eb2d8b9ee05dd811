package com.dravivan.im.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Panel shown in place of the soft keyboard (voice, emoji, more). It takes the keyboard's height,
 * so switching between keyboard and panel keeps the input bar where it is.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout implements IPanelHeightTarget, IPanelConflictLayout {

    private boolean mIsKeyboardShowing;
    private boolean mIgnoreRecommendHeight;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshHeight(int targetHeight) {
        // A non-positive height is ignored. While ignoring is on, the panel keeps its own height.
        if (mIgnoreRecommendHeight || targetHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Nothing happens before the view has layout params. There is no relayout when the height
        // is already right.
        if (params != null && params.height != targetHeight) {
            params.height = targetHeight;
            requestLayout();
        }
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // The flag is stored even when the panel is hidden, so isKeyboardShowing always follows
        // the last report.
        mIsKeyboardShowing = isShowing;
        // The keyboard takes the panel's place.
        if (isShowing && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void handleShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void handleHide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean isKeyboardShowing() {
        return mIsKeyboardShowing;
    }

    @Override
    public void setIgnoreRecommendHeight(boolean ignore) {
        mIgnoreRecommendHeight = ignore;
    }
}
