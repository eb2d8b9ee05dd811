/*
 * Operations a keyboard-sharing panel exposes: show, hide, state queries and a height switch.
 */
package com.dravivan.im.chat.customviews;

/**
 * [和键盘同时存在的View，需要实现这个接口]
 */
public interface IPanelConflictLayout {

    void handleShow();
    void handleHide();
    boolean isVisible();
    boolean isKeyboardShowing();

    void setIgnoreRecommendHeight(boolean ignore);
}
