package com.example.classroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 课时详情的头部: 文章网页 (R.id.webView), 由 AddX5WebViewHeadAdapter 加载
 */
public class X5WebViewHeader extends LinearLayout {

    public X5WebViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // RecyclerView layout params because this header is a list row: full width, with height
        // wrapping the web page.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.layout_x5webview_header, this);
    }
}
