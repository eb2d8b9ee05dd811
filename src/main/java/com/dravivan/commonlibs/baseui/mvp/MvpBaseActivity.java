/*
 * Activity base that, after BaseActivity's setup, creates and attaches a presenter, sets the
 * subclass layout, then runs beforeInitView, initView and loadData in that order. onDestroy
 * detaches the presenter after BaseActivity has unregistered its receiver.
 */
package com.dravivan.commonlibs.baseui.mvp;

import android.os.Bundle;

public abstract class MvpBaseActivity<P extends MvpBasePresenter> extends BaseActivity implements IMvpBaseView {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = createPresenter();
        // onDestroy and the default loadData use the presenter without checks, so a null one fails
        // here.
        if (mPresenter == null) {
            throw new IllegalStateException("presenter is null!");
        }
        mPresenter.attachView(this);

        setContentView(getLayoutResource());

        beforeInitView();
        initView();
        loadData();
    }

    protected void beforeInitView(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView(false);
    }

    /**
     * createPresenter.
     */
    protected abstract P createPresenter();

    /**
     * 获取资源layout.
     */
    protected abstract int getLayoutResource();

    /**
     * 初始化view.
     */
    protected abstract void initView();

    /**
     * 加载数据.
     */
    protected void loadData() {
        mPresenter.loadData();
    }
}
