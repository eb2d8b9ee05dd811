/*
 * Gives the auth module its static access points: getAuthService and getService return the same
 * AuthServiceImpl.getInstance() call under two interface types, and getLoginHelper hands out
 * AuthDaoProvider's config dao as a LoginApi.
 */
package com.dravivan.sdklib.auth;

import com.dravivan.sdklib.auth.db.AuthDaoProvider;
import com.dravivan.sdklib.auth.api.LoginApi;
import com.dravivan.sdklib.yueyunsdk.auth.IAuthService;

/**
 * 用户模块对外接口
 */

public class AuthServiceLocator {

    public static IAuthService getAuthService(){
        return AuthServiceImpl.getInstance();
    }

    public static ReadyListener getService(){
        return AuthServiceImpl.getInstance();
    }

    public static LoginApi getLoginHelper(){
        return AuthDaoProvider.getConfigDao();
    }

}
