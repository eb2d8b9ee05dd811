package com.dravivan.commonlibs.baseui.mvp;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly between attachView and detachView, so a finished screen is not kept
 * alive by a running task.
 */
public abstract class MvpBasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        // Replaces any earlier view.
        viewRef = new WeakReference<V>(view);
    }

    /**
     * @param retainInstance true when the view comes back (for example after a rotation); the
     *                       reference is dropped either way.
     */
    public void detachView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * The attached view, or null after detachView; check isViewAttached first.
     */
    public V getView() {
        // May also be null while attached, once the view has been garbage collected.
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        // Also false when the view has been collected while still attached.
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * First load, called once the screen has built its views.
     */
    public void loadData() {
    }
}
