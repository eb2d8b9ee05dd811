/*
 * Activity base that wraps subclass content in a fixed layout holding a title bar area, a loading
 * view and a content container. onCreate creates and attaches a presenter, sets that layout, wires
 * up the title bar and loading view, then calls initView and loadData. Subclasses place their own
 * layout with setUiContentView. A reload from the loading view calls loadData again, which by
 * default calls the presenter's loadData.
 */
package com.dravivan.commonlibs.baseui.mvp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.LoadingView;
import com.dravivan.commonlibs.widget.TitleModule;

public abstract class MvpTitleBarLoadingActivity<P extends MvpBasePresenter> extends com.dravivan.commonlibs.baseui.BaseActivity{

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = createPresenter();
        // loadData and onDestroy use mPresenter without checks, so a null presenter is rejected
        // here.
        if (mPresenter == null) {
            throw new IllegalStateException("presenter is null!");
        }
        mPresenter.attachView(this);

        setContentView(R.layout.activity_titlebar_loading);

        initTitleBarLoading();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView(false);
    }

    /**
     * 设置UI内容.
     */
    protected void setUiContentView(int layoutResID) {
        ViewGroup ui_root_view = (ViewGroup) findViewById(R.id.ui_root_view);

        // The layout is inflated with no parent, so its root's layout_ attributes are ignored and
        // the container gives it default layout params.
        ui_root_view.addView(View.inflate(this, layoutResID, null));
    }

    /**
     * 初始化标题加载布局.
     */
    protected void initTitleBarLoading() {
        loading_view = (LoadingView) findViewById(R.id.loading_view);
        if (loading_view != null) {
            loading_view.setVisibility(View.VISIBLE);
            loading_view.setOnReloadListener(new LoadingView.OnReloadListener() {
                @Override
                public void onReload() {
                    loadData();
                }
            });
        }

        // Must be set before hasTitleBar runs, because the default hasTitleBar checks it for null.
        title_container = findViewById(R.id.title_container);
        if (hasTitleBar()) {
            titleModule = new TitleModule(title_container);
            titleModule.setActionTitle(getTitleString());
            // The back icon finishes the activity unless a subclass overrides hideLeftIcon to
            // return true.
            if (!hideLeftIcon()) {
                titleModule.showActionLeftIcon(true);
                titleModule.setLeftEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * createPresenter.
     */
    protected abstract P createPresenter();

    /**
     * 初始化view.
     */
    protected abstract void initView();

    /**
     * 获取标题字符串.
     */
    protected String getTitleString() {
        return "title";
    }

    /**
     * 判断界面是否需要标题栏.
     */
    protected boolean hasTitleBar() {
        return title_container != null;
    }

    /**
     * 隐藏左边icon.
     */
    protected boolean hideLeftIcon() {
        return false;
    }

    /**
     * 加载数据.
     */
    protected void loadData() {
        mPresenter.loadData();
    }

    /**
     * Stays null when hasTitleBar returns false.
     */
    protected TitleModule titleModule;
    protected View title_container;

    // 加载网络等布局
    protected LoadingView loading_view;
}
