/*
 * Keeps the input area showing either the soft keyboard or one panel of sub-panels, never both,
 * through click and touch listeners set by attach. Every sub-panel shares one panel container, and
 * at most one sub-panel is visible after a trigger opens the panel. Pressing the trigger of the
 * visible sub-panel, or lifting a finger from the focus view, hides the panel so the keyboard can
 * take its place. hidePanelAndKeyboard closes both at once. showPanel defers to
 * IPanelConflictLayout when the panel implements it.
 */
package com.dravivan.im.chat.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.dravivan.im.chat.customviews.IPanelConflictLayout;

/**
 * Switches the input area between the soft keyboard and a panel with sub-panels (voice, emoji,
 * more), each opened by its trigger view.
 */
public class KPSwitchConflictUtil {

    /**
     * Called after each trigger click with the direction the switch went.
     */
    public interface SwitchClickListener {
        /**
         * @param switchToPanel true when the panel opens, false when the keyboard comes back
         */
        void onClickSwitch(boolean switchToPanel);
    }

    /**
     * Pairs a sub-panel with the view whose click opens it.
     */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    /**
     * A trigger opens its sub-panel; pressed again while its sub-panel shows, it brings the
     * keyboard back. Touching the focus view closes the panel for the keyboard.
     */
    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener listener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        // Each trigger gets its own listener, which captures its own pair and the whole array so
        // it can hide the other sub-panels.
        for (final SubPanelAndTrigger item : subPanelAndTriggers) {
            item.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel;
                    // Only the trigger of the sub-panel already showing counts as a toggle back to
                    // the keyboard.
                    if (panelLayout.getVisibility() == View.VISIBLE && item.subPanelView.getVisibility() == View.VISIBLE) {
                        panelLayout.setVisibility(View.GONE);
                        KeyboardUtil.showKeyboard(focusView);
                        switchToPanel = false;
                    } else {
                        // Example: emoji showing and voice tapped makes voice visible and emoji
                        // gone while the panel stays open.
                        for (SubPanelAndTrigger other : subPanelAndTriggers) {
                            other.subPanelView.setVisibility(other == item ? View.VISIBLE : View.GONE);
                        }
                        // The panel's context must be an Activity, or this cast throws.
                        KeyboardUtil.hideKeyboard((Activity) panelLayout.getContext());
                        showPanel(panelLayout);
                        switchToPanel = true;
                    }
                    if (listener != null) {
                        listener.onClickSwitch(switchToPanel);
                    }
                }
            });
        }
        // Lifting a finger on the input hides the panel so the keyboard, raised by the touch, does
        // not sit above it.
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                    panelLayout.setVisibility(View.GONE);
                }
                // Returning false lets the input still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });
    }

    /**
     * The keyboard is hidden only if some view has focus; clearing that focus stops the view from
     * raising it again.
     */
    public static void hidePanelAndKeyboard(View panelLayout) {
        Activity activity = (Activity) panelLayout.getContext();
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            KeyboardUtil.hideKeyboard(activity);
            focusView.clearFocus();
        }
        panelLayout.setVisibility(View.GONE);
    }

    /**
     * IPanelConflictLayout panels show themselves through handleShow; other views are just made
     * visible.
     */
    private static void showPanel(View panelLayout) {
        if (panelLayout instanceof IPanelConflictLayout) {
            ((IPanelConflictLayout) panelLayout).handleShow();
        } else {
            panelLayout.setVisibility(View.VISIBLE);
        }
    }
}
