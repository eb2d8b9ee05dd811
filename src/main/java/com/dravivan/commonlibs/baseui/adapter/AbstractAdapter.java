/*
 * Generic ListView adapter that pairs each row with a BaseHolder. getView reuses the holder stored
 * in a recycled row's tag, or asks the subclass for a new one. It then fills that holder with the
 * item at the position and records it as displayed. When the ListView moves a row to its scrap
 * heap, that holder is dropped from the record. Clicks are turned from ListView positions into
 * data indices before they reach onInnerItemClick.
 */
package com.dravivan.commonlibs.baseui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dravivan.commonlibs.baseui.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter.
 *
 * @param <D> item data type
 */
public abstract class AbstractAdapter<D> extends BaseAdapter implements AbsListView.RecyclerListener, AdapterView.OnItemClickListener {

    /**
     * Holders bound by getView and not yet moved to the scrap heap; removals lock on this list.
     */
    private List <BaseHolder> mDisplayHolderLists;

    public List <D> mDatas;

    public ListView mListView;

    private BaseHolder<D> holder;

    public List <BaseHolder> getDisplayHolderLists() {
        return mDisplayHolderLists;
    }

    public abstract BaseHolder<D> getHolder();

    /**
     * Takes the data, then registers this adapter as the list's recycler, click listener and
     * adapter, so subclasses must be ready for getCount before their own constructor body runs.
     */
    public AbstractAdapter(ListView listView, List <D> datas) {

        mListView = listView;

        mDisplayHolderLists = new ArrayList<>();

        setData(datas);

        if (listView != null) {

            listView.setRecyclerListener(this);

            listView.setOnItemClickListener(this);

            listView.setAdapter(this);

        }
    }


    /**
     * Only swaps the list reference; the ListView redraws only after notifyDataSetChanged is
     * called.
     */
    public void setData(List <D> datas) {
        mDatas = datas;
    }


    public List <D> getData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public D getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // BaseHolder's constructor tagged the row with its holder, so a recycled row brings
            // that holder back.
            holder = (BaseHolder) convertView.getTag();
        } else {
            holder = getHolder();
        }
        holder.setHolderData(getItem(position));
        mDisplayHolderLists.add(holder);
        return holder.getRootView();
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            BaseHolder holder = (BaseHolder) view.getTag();
            if (holder != null) {
                synchronized (mDisplayHolderLists) {
                    mDisplayHolderLists.remove(holder);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows; with two headers, a tap at position 3 becomes
        // data index 1.
        onInnerItemClick(position - getListViewHeadCount(position));
    }

    public void onInnerItemClick(int position) {
    }

    /**
     * 如果listview中有addHeadview, 那么它的postion,要减去这一部分.
     */
    public int getListViewHeadCount(int position) {
        int result = 0;
        // The position argument is unused; the result is the header count, or 0 without a
        // ListView.
        if (mListView != null && mListView.getHeaderViewsCount() > 0) {
            result = mListView.getHeaderViewsCount();
        }
        return result;
    }
}
