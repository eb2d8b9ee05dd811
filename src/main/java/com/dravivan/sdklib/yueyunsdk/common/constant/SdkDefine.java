package com.dravivan.sdklib.yueyunsdk.common.constant;

/**
 * 各模块参数定义的公共父接口
 */
public interface SdkDefine {
}
