/*
 * A FrameLayout that shows one of three states: loading, load error or no data. Each setter makes
 * the view visible and switches the text, spinner and reload icon. By default, a tap anywhere on
 * the inflated root returns the view to loading and then tells the reload listener, so callers
 * retry by handling onReload.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

/**
 * 加载视图，根据不同的状态显示不同的内容
 */
public class LoadingView extends FrameLayout{

    private View rootView;
    private ProgressBar pb_loading;
    private TextView tv_loading;
    private ImageView iv_reload;
    private LoadingView.OnReloadListener onReloadListener;

    /**
     * This is the default tap handler. Field initializers run before init(), so it is already set
     * when init() attaches it to rootView.
     */
    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setLoading();
            if(onReloadListener != null){
                onReloadListener.onReload();
            }
        }
    };


    public LoadingView(Context context) {
        this(context, null, 0);
    }


    /**
     * Replaces the default tap handler. After this, tapping does not call setLoading or onReload
     * unless the given listener does so itself.
     */
    public LoadingView(Context context, android.view.View.OnClickListener onClickListener) {
        this(context, null, 0);
        this.onClickListener = onClickListener;
        rootView.setOnClickListener(this.onClickListener);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // The layout is inflated with a null root and then added, so it gets FrameLayout's default
        // layout params.
        rootView = inflate(getContext(), R.layout.include_loading_layout, null);
        addView(rootView);
        pb_loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        tv_loading = (TextView) rootView.findViewById(R.id.tv_loading);
        iv_reload = (ImageView)rootView.findViewById(R.id.iv_reload);
        rootView.setOnClickListener(this.onClickListener);
    }


    public void setLoadingText(String text){
        tv_loading.setText(text);
    }

    public void setLoadingError() {
        setVisibility(VISIBLE);
        tv_loading.setText(R.string.load_error_retry);
        pb_loading.setVisibility(GONE);
        // Both the error and no-data states show the reload icon; a tap in either state retries
        // through the click listener.
        iv_reload.setVisibility(VISIBLE);
    }

    public void setNoData(){
        setVisibility(VISIBLE);
        tv_loading.setText("没有数据");
        pb_loading.setVisibility(GONE);
        iv_reload.setVisibility(VISIBLE);

    }

    public void setLoading() {
        setVisibility(VISIBLE);
        tv_loading.setText(R.string.loading);
        iv_reload.setVisibility(GONE);
        pb_loading.setVisibility(VISIBLE);
    }



    /**
     * Any later setLoading, setLoadingError or setNoData call makes the view visible again.
     */
    public void hide(){
        this.setVisibility(GONE);
    }

    /**
     *  重新加载接口
     *
     */
    public interface OnReloadListener {

        void onReload();
    }

    public void setOnReloadListener(LoadingView.OnReloadListener onReloadListener){
        this.onReloadListener = onReloadListener;
    }

}
