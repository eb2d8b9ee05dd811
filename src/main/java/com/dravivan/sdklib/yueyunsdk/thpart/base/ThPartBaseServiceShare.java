/*
 * Empty BaseServiceShare subclass; third-party services must return this type from
 * getServiceShare.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.base;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

public class ThPartBaseServiceShare extends BaseServiceShare{

}
