package com.selmero.indicatorlite.indicator.slidebar;

import android.view.View;

/**
 *
 * 滚动条需要实现的基本方法
 */
public interface ScrollBar {


    /**
     * tabHeight lets a bar without a fixed height take the tab's height, as LayoutBar does.
     */
    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    /**
     * @return  获取长度
     */
    int getPadding();

    /**
     * @return  返回用于滑动的视图
     */
    View getSlideView();

    /**
     * @return the position of can be bottom or top
     */
    Gravity getGravity();


    /**
     * Implementations may leave this empty when the bar does not react to scrolling.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);



    enum Gravity {
        TOP,
        TOP_FLOAT,
        BOTTOM,
        BOTTOM_FLOAT,
        CENTENT,
        CENTENT_BACKGROUND
    }
}
