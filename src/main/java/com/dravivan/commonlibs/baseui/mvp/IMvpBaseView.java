package com.dravivan.commonlibs.baseui.mvp;

/**
 * Activity,Fragment的基类
 *
 */
public interface IMvpBaseView {
}
