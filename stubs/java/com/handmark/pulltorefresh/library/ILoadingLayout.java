// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.ILoadingLayout: the
// texts of the refresh header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
