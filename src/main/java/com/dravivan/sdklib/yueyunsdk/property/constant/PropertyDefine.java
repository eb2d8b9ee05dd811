package com.dravivan.sdklib.yueyunsdk.property.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

/**
 * Module 0x22 (wallet, payment, reward). Its handlers use the command ids directly.
 */
public interface PropertyDefine extends SdkDefine {
}
