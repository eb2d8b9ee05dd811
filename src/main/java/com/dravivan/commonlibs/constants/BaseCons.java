/*
 * Shared constants naming the login activity class and its "kicked" extra key.
 */
package com.dravivan.commonlibs.constants;

public class BaseCons {

    public static final String LOGIN_ACTIVITY_EXTRA_KICKED = "kicked";
    public static final String LOGIN_ACTIVITY = "com.dravivan.app.login.LoginActivity";
}
