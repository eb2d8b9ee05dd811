/*
 * Base for list-row holders: the constructor inflates the row through initView with the
 * application context and tags the root with the holder, which AbstractAdapter reads back;
 * setHolderData stores an item and calls refreshView.
 */
package com.dravivan.commonlibs.baseui.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public abstract class BaseHolder<D> {

    private View mRootView; // 根布局对象
    private D mData; // 需要展示的数据对象

    public BaseHolder() {
        // 初始化布局
        LayoutInflater inflater = LayoutInflater.from(YueyunClient.getAppContext());
        // Runs inside the base constructor, so subclass field initializers have not run yet.
        mRootView = initView(inflater);
        // 设置TAG
        mRootView.setTag(this);
    }

    /**
     * 返回当前布局对象
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * 设置数据并且刷新界面
     */
    public void setHolderData(D data) {
        this.mData = data;
        refreshView(data);
    }

    public D getData() {
        return mData;
    }

    /**
     * 初始化布局
     *
     * @return 返回布局对象
     */
    public abstract View initView(LayoutInflater inflater);

    /**
     * 根据数据刷新界面
     */
    public abstract void refreshView(D data);

}
