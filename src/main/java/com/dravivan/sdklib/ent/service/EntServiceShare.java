/*
 * Lazily built singleton for shared enterprise-service state, created with double-checked locking
 * on a volatile field. It reads each user's current enterprise id from a private preferences file
 * opened through the app context.
 */
package com.dravivan.sdklib.ent.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.ent.constant.EntDefine;

/**
 * 企业模块共享
 */
final class EntServiceShare extends BaseServiceShare {

    private static volatile EntServiceShare instance;

    private EntServiceShare() {
    }

    public static EntServiceShare getInstance() {
        if (instance == null) {
            synchronized (EntServiceShare.class) {
                if (instance == null) {
                    instance = new EntServiceShare();
                }
            }
        }
        return instance;
    }

    /**
     * The current enterprise of the user, "" when none is stored.
     */
    public String getEnterpriseId(int userId) {
        // The key is the user id followed by the constant suffix. For user 1001 the key is "1001"
        // followed by that suffix, because int + String concatenates.
        return getEnterprisePreferences().getString(userId + EntDefine.SHARE_CURRENT_ENTERPRISE_ID, "");
    }

    public SharedPreferences getEnterprisePreferences() {
        // The file is looked up on every call, and Android returns the same SharedPreferences
        // instance for a given name within one process.
        return SdkManager.getAppContext().getSharedPreferences(
                EntDefine.SHARE_FILE_CURRENT_ENTERPRISE, Context.MODE_PRIVATE);
    }
}
