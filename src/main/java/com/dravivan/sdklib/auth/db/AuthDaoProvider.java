/*
 * Static access points that hand out the single ConfigDaoImpl and LoginRecordDaoImpl instances
 * behind the LoginApi and LoginRecordApi interfaces.
 */
package com.dravivan.sdklib.auth.db;

import com.dravivan.sdklib.auth.api.LoginApi;
import com.dravivan.sdklib.auth.api.LoginRecordApi;

public class AuthDaoProvider {

    public static LoginApi getConfigDao(){
        return ConfigDaoImpl.getInstance();
    }


    public static LoginRecordApi getLoginRecordDao(){
        return LoginRecordDaoImpl.getInstance();
    }
}
