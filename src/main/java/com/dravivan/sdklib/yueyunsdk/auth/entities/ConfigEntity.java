/*
 * Mutable holder for stored login settings: the account, the password, a numeric iid, and the
 * auto-login and remember-password flags. It has only plain getters and setters with no checks, so
 * until they are set the strings are null, iid is 0 and both flags are false.
 */
package com.dravivan.sdklib.yueyunsdk.auth.entities;

public class ConfigEntity {

    private String loginId;     // 登录账号
    private String password;    // 登录密码
    private int iid;

    private boolean autoLogin;
    private boolean rememberPwd;

    public int getIid() {
        return iid;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }
}
