/*
 * Defines the group module's parameter interface under SdkDefine; it declares nothing of its own.
 */
package com.dravivan.sdklib.yueyunsdk.group.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface GroupDefine extends SdkDefine {
}
