/*
 * Mutable record of a previous login: account, iid and auto-login flag, with a toString that
 * prints all three.
 */
package com.dravivan.sdklib.yueyunsdk.auth.entities;

public class LoginRecord {

    private String userAccount;
    /**
     * Starts at -1, so a record whose setIid was never called reports -1 rather than 0; toString
     * prints this field under the label id.
     */
    private int iid = -1;
    private boolean autoLogin = false;

    public String getAccount() {
        return userAccount;
    }

    public int getIid() {
        return iid;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    @Override
    public String toString() {
        return "LoginRecord{" +
                "id=" + iid +
                ", userAccount='" + userAccount + '\'' +
                ", autoLogin=" + autoLogin +
                '}';
    }
}
