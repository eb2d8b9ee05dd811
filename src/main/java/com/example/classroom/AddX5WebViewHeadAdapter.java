/*
 * Wraps another RecyclerView adapter and puts header views ahead of its rows, shifting positions
 * and view types so headers and inner rows never collide. Each added header that contains a web
 * view gets JavaScript enabled and a client that calls LoadWebListener when a page finishes, then
 * starts loading the URL given to the constructor. The listener is read only when the page
 * finishes, so it may be set after addHeaderView as long as that happens before loading ends.
 */
package com.example.classroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * 带网页头部的 Adapter: the header (X5WebViewHeader) loads the article URL; once the page has
 * loaded, LoadWebListener is told so the comments below can be requested.
 */
@SuppressWarnings("unchecked")
public class AddX5WebViewHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LoadWebListener {
        void onLoadFinished();
    }

    /**
     * Header i gets view type Integer.MIN_VALUE + i, keeping header types far below the shifted
     * inner types.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private String mUrl;
    private LoadWebListener mWebListener;

    /**
     * Passes the inner adapter's changes on, shifted past the headers.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(getHeaderViewsCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(getHeaderViewsCount() + positionStart, itemCount);
        }
    };

    public AddX5WebViewHeadAdapter(RecyclerView.Adapter adapter, String url, Context context) {
        mInnerAdapter = adapter;
        mUrl = url;
        // From here on, every change in the inner adapter is forwarded through mDataObserver,
        // shifted past the headers.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public void setmWebListener(LoadWebListener webListener) {
        mWebListener = webListener;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    /**
     * The header's web view starts loading the URL right away.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void addHeaderView(View headerView) {
        mHeaderViews.add(headerView);
        // A header without R.id.webView is still added, but nothing is loaded and the listener is
        // never called for it.
        WebView webView = (WebView) headerView.findViewById(R.id.webView);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // This runs each time a page in this web view finishes loading. It is skipped
                    // while no listener has been set.
                    if (mWebListener != null) {
                        mWebListener.onLoadFinished();
                    }
                }
            });
            webView.loadUrl(mUrl);
        }
        // The new header shifts every inner row down, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewsCount()) {
            return TYPE_HEADER_VIEW + position;
        }
        // Inner type 0 becomes Integer.MAX_VALUE / 2 (1073741823). onCreateViewHolder subtracts
        // the same amount to hand the original type back to the inner adapter.
        return mInnerAdapter.getItemViewType(position - getHeaderViewsCount()) + Integer.MAX_VALUE / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type below Integer.MIN_VALUE plus the header count is a header, and its index is the
        // type minus Integer.MIN_VALUE.
        if (viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            return new RecyclerView.ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_VIEW)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are not bound; the web view keeps whatever page it has loaded.
        if (position >= getHeaderViewsCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mInnerAdapter.getItemCount();
    }
}
