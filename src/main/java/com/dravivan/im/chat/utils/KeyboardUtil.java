/*
 * Shows and hides the soft keyboard, and reports its arrival and departure with its height. attach
 * adds a global layout listener to the content view. On each layout the listener measures the
 * keyboard as the root view's height below the visible window frame. While the keyboard shows,
 * that height goes to the target, so a panel can match it. Showing-state changes go to the target
 * and an optional listener, but only when the state flips.
 */
package com.dravivan.im.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.dravivan.im.chat.customviews.IPanelHeightTarget;

/**
 * Shows and hides the soft keyboard, and watches the window for the keyboard coming and going.
 */
public class KeyboardUtil {

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    /**
     * Focus comes first, because showSoftInput acts on the view that will receive input.
     */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * With nothing focused the decor view is used, since hiding needs some window token.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The keyboard counts as showing when it covers more than a quarter of the content view; its
     * height is handed to the target so the panel can take the same height.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final IPanelHeightTarget target,
                                                                 final OnKeyboardShowingListener listener) {
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a keyboard already showing at the first layout still produces one
            // change callback.
            private boolean lastShowing;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int rootHeight = contentView.getRootView().getHeight();
                // Example: root 1920 and frame bottom 1100 give 820, above 480, so the keyboard
                // counts as showing and 820 goes to the target. A 144 gap from a navigation bar
                // stays below the quarter.
                int keyboardHeight = rootHeight - r.bottom;
                // Before the first layout the root height is 0, and this check makes that count as
                // hidden.
                boolean showing = rootHeight > 0 && keyboardHeight > rootHeight / 4;
                // The height goes on every layout while showing, so a keyboard that changes height
                // is followed.
                if (showing) {
                    target.refreshHeight(keyboardHeight);
                }
                if (showing != lastShowing) {
                    lastShowing = showing;
                    target.onKeyboardShowing(showing);
                    if (listener != null) {
                        listener.onKeyboardShowing(showing);
                    }
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Returned so the caller can remove the listener from the view tree observer later.
        return layoutListener;
    }
}
