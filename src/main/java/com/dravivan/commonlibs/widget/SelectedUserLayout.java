/*
 * Keeps a horizontal LinearLayout in step with a BaseAdapter. setAdapter moves the one data-set
 * observer from the old adapter to the new one. That call and both observer callbacks go through
 * bindViews, which drops every child and asks the adapter for a fresh view per position.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Row of the chosen users' heads: one child per adapter item, rebuilt whenever the adapter's data
 * changes.
 */
public class SelectedUserLayout extends LinearLayout {

    private BaseAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public SelectedUserLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SelectedUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregister from the previous adapter first so its later changes can no longer rebuild
        // this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        bindViews();
    }

    /**
     * Nothing is recycled: convertView is always null, so the adapter builds each item anew on
     * every change. With a null adapter the row is simply left empty.
     */
    private void bindViews() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }
}
