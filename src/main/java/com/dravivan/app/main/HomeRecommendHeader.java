/*
 * A vertical LinearLayout that fills its own content from layout_home_recommend_header. It sets
 * RecyclerView layout params, match width and wrap height, so it can be added directly as a list
 * item.
 */
package com.dravivan.app.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dravivan.app.R;

/**
 * 首页头部: banner, 名师和推荐, 由 AddHeadHomeRecommendAdapter 绑定
 */
public class HomeRecommendHeader extends LinearLayout {

    public HomeRecommendHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.layout_home_recommend_header, this);
    }
}
