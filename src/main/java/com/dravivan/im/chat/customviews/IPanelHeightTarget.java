/*
 * A height target that is resized and told about keyboard visibility.
 */
package com.dravivan.im.chat.customviews;

/**
 * [用于冲突布局时，键盘的高度改变，目标的高度也必须改变]
 */
public interface IPanelHeightTarget {
    void refreshHeight(int targetHeight);
    int getHeight();

    void onKeyboardShowing(boolean isShowing);
}
