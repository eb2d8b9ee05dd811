// Stand-in for the Banner library's com.youth.banner.listener.OnBannerListener.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
