package com.dravivan.sdklib.auth.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;

/**
 * <p/>
 * 功能:登录API接口定义
 */
public interface LoginApi extends TableSchema {
    /***
     * 登录请求接口
     *
     * @param enterpriseCode 企业编号
     * @param loginId        登录号码
     * @param passport       登录密码
     * @param isAutoLogin    是否自动登录
     * @param isSavePwd      是否保存密码
     */
    void login(int enterpriseCode, String loginId, String passport, final boolean isAutoLogin, final boolean isSavePwd);


    /****
     * 获取登录配置接口
     * @return ConfigEntity
     */
    public ConfigEntity getConfig();
}
