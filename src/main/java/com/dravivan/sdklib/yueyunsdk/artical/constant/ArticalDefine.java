package com.dravivan.sdklib.yueyunsdk.artical.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

/**
 * Module 0x18 (article, course and lesson commands). Its handlers use the command ids directly.
 */
public interface ArticalDefine extends SdkDefine {
}
