/*
 * Hands callers the IArticalService from ArticalServiceImpl.getInstance().
 */
package com.dravivan.sdklib.artical.service;

import com.dravivan.sdklib.yueyunsdk.artical.IArticalService;

public class ArticalServiceHolder {

    public static IArticalService getArticalService() {
        return ArticalServiceImpl.getInstance();
    }
}
