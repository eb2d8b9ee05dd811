/*
 * Gives code outside this package the EntServiceImpl singleton, typed as IEntService.
 */
package com.dravivan.sdklib.ent.service;

import com.dravivan.sdklib.yueyunsdk.ent.IEntService;

public class EntServiceLocator {

    public static IEntService getEntService(){
        return EntServiceImpl.getInstance();
    }

}
