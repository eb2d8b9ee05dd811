// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshScrollView:
// a ScrollView (holding the layout's child) under the pull-to-refresh header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // The library gives this ScrollView its own resource id; this stub leaves it without one.
        scrollView.setId(NO_ID);
        return scrollView;
    }
}
