package com.dravivan.commonlibs.baseui.base.v4;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that keeps its last result: a restarted screen gets it at once, and a load runs when
 * there is none yet or the content changed.
 */
public abstract class BaseDataLoader<D> extends AsyncTaskLoader<D> {

    private D mData;

    public BaseDataLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // A result that arrives after a reset is dropped.
        if (isReset()) {
            return;
        }
        // Cached even while stopped; it is delivered on the next start.
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            // The cached result is shown at once, before any reload.
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // With the cache dropped, the next start loads again.
        mData = null;
    }
}
