package com.dravivan.sdklib.auth.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;

/**
 * <p/>
 * 功能:登录记录保存
 */
public interface LoginRecordApi extends TableSchema {

    /***
     * 保存最后登录记录
     *
     * @param loginId     loginId
     * @param loginMode   登录模式
     * @param autoLoginer 是否自动登录
     */
    public void saveLoginRecord(String loginId, int loginMode, boolean autoLoginer);

    /***
     * 获取最后保存的登录记录
     * @return com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord
     */
    public LoginRecord queryLastLoginRecord();
}
