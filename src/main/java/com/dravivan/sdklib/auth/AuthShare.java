/*
 * Keeps the in-memory login state in one lazily created instance: account, password, a numeric
 * login status and two flags. AuthProcess2 reads these to decide first-login setup and to save the
 * config. getPrefs opens the private "SP_UPDATE_INFO" preferences file, where the version-update
 * fields are stored.
 */
package com.dravivan.sdklib.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

final class AuthShare extends BaseServiceShare {

    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance.
     */
    private static volatile AuthShare instance;

    private String account;
    private String password;
    /**
     * Starts at 0. AuthProcess2 treats 1 as needing first-login setup and sets 2 once that setup
     * has run.
     */
    private int loginStatus;
    private boolean syncPending;
    private boolean connected;

    private AuthShare() {

    }

    public static AuthShare getInstance() {
        if (instance == null) {
            synchronized (AuthShare.class) {
                if (instance == null) {
                    instance = new AuthShare();
                }
            }
        }
        return instance;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public int getLoginStatus() {
        return loginStatus;

    }

    public void setPassword(String password) {

        this.password = password;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSyncPending() {
        return syncPending;
    }

    public boolean isConnected() {
        return connected;
    }

    public SharedPreferences getPrefs() {
        return SdkManager.getAppContext().getSharedPreferences(
                "SP_UPDATE_INFO", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getPrefsEditor() {
        // Each call returns a new Editor, so puts persist only if apply or commit is called on
        // that same editor, as the chained calls in AuthProcess2 do.
        return getPrefs().edit();
    }
}
