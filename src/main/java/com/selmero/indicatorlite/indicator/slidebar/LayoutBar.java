/*
 * Wraps an inflated layout resource as a slide bar that reports its own size and placement. The
 * constructor inflates the layout against a throwaway LinearLayout parent without attaching it, so
 * the width and height declared in the layout become real layout params; getHeight and getWidth
 * then fall back to the tab's size when those are not positive.
 */
package com.selmero.indicatorlite.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar
        implements ScrollBar {
    protected Context context;
    protected int height;
    protected View view;
    protected int width;
    protected Gravity gravity;
    protected int layoutId;
    private ViewGroup.LayoutParams layoutParams;


    public LayoutBar(Context context, int layoutId) {
        this(context, layoutId, Gravity.BOTTOM);
    }

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        this.context = context;
        this.layoutId = layoutId;
        view = LayoutInflater.from(context).inflate(layoutId, new LinearLayout(context), false);
        layoutParams = view.getLayoutParams();
        height = view.getLayoutParams().height;
        width = view.getLayoutParams().width;
        this.gravity = gravity;
    }

    public int getHeight(int tabHeight) {
        // A stored height of zero or less, such as match_parent (-1), is replaced by tabHeight,
        // say 48, which is also written into layoutParams.height so the view lays out at 48;
        // height itself stays unchanged, so the fallback repeats on every call.
        return height <= 0 ? layoutParams.height = tabHeight : height;
    }

    public int getWidth(int tabWidth) {
        return width <= 0 ? layoutParams.width = tabWidth : width;
    }

    public int getPadding() {
        return 0;
    }

    public View getSlideView() {
        return view;
    }

    public Gravity getGravity() {
        return gravity;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
