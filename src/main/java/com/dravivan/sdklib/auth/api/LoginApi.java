package com.dravivan.sdklib.auth.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;

/**
 * <p/>
 * 功能:登录API接口定义
 */
public interface LoginApi extends TableSchema {
    /***
     * 保存登录配置
     *
     * @param iid         用户id
     * @param loginId     登录号码
     * @param password    登录密码
     * @param rememberPwd 是否保存密码
     * @param autoLogin   是否自动登录
     */
    void saveConfig(int iid, String loginId, String password, final boolean rememberPwd, final boolean autoLogin);


    /****
     * 获取登录配置接口
     * @return ConfigEntity
     */
    public ConfigEntity getConfig();
}
