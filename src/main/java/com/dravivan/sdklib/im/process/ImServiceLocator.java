/*
 * Hands the shared IM service, the single ImServiceImpl instance, to any caller.
 */
package com.dravivan.sdklib.im.process;

import com.dravivan.sdklib.yueyunsdk.im.IImService;

/**
 * 获取IM业务实例类,统一通过此类中的方法获取实例
 */
public class ImServiceLocator {

    public static IImService getImService(){
        return ImServiceImpl.getInstance();
    }

}
