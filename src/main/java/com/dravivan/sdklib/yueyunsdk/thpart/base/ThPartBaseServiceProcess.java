/*
 * Third-party base for service processes; it adds nothing to BaseServiceProcess.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.base;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public abstract class ThPartBaseServiceProcess extends BaseServiceProcess {

}
