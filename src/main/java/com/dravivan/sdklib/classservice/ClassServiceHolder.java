/*
 * Gives callers the ClassService singleton typed as IClassService.
 */
package com.dravivan.sdklib.classservice;

import com.dravivan.sdklib.yueyunsdk.classes.IClassService;

public class ClassServiceHolder {

    public static IClassService getClassService() {
        return ClassService.getInstance();
    }

}
