/*
 * Stores per-user runtime flags and timestamps in Android SharedPreferences: red-dot and push
 * flags, a newest-id value, and the last times three kinds of request were made. Every accessor
 * opens the preferences file named after the current user's id, so switching the signed-in user
 * switches the file with no extra step. Setters use apply(), so getters see the value at once
 * while the disk write finishes in the background. The three time setters pair with expiry checks
 * that treat a stored time as stale once an hour has passed.
 */
package com.dravivan.sdklib.cache;

import android.content.Context;

import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

public final class ConfigPrefs {

    /**
     * Created lazily under the class lock by getInstance; it holds no data itself, so one instance
     * serves every user.
     */
    private static ConfigPrefs instance;

    private ConfigPrefs() {

    }

    public static synchronized ConfigPrefs getInstance() {
        if (instance == null) {
            instance = new ConfigPrefs();
        }

        return instance;
    }

    /**
     * Rebuilt on every call rather than cached, so a user id of 42 maps to the file
     * 42CONFIG_RUNTIME and a later user gets a different file; the auth service has to supply an
     * id before any accessor here runs.
     */
    private String getPrefsName() {
        return AuthServiceLocator.getAuthService().getSelfId() + "CONFIG_RUNTIME";
    }

    /**
     * Stores the time that isRefreshExpired later subtracts from DateUtil.currentTime(), so
     * callers pass a value on that same clock.
     */
    public void setRefreshTime(Context ctx, long refreshTime) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putLong("REFRESH", refreshTime).apply();
    }

    /**
     * 是否显示留言推送小红点
     * @param ctx
     * @param flag
     */
    public void setLeaveMsgPush(Context ctx, boolean flag) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("FLAG_LEAVEMSG_PUSH", flag).apply();
    }

    /**
     * 圈子推送标记及最新用户id
     * @param ctx
     * @param flag
     */
    public void setCirclePushAndUserId(Context ctx, boolean flag, int newMsgId) {
        // Both values go through one editor and one apply(), so a reader never sees the flag from
        // one call paired with the id from another.
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("FLAG_CIRCLE_PUSH", flag)
                .putInt("NEWEST_USER_ID", newMsgId)
                .apply();
    }

    /**
     * Like the other boolean getters here, this returns false when the current user's file holds
     * no value for the key.
     */
    public boolean isCirclePushEnabled(Context ctx) {
       return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getBoolean("FLAG_CIRCLE_PUSH", false);
    }

    /**
     * 客户端最后一次请求客户模块接口的时间
     *
     * @param ctx
     * @param requestTime
     */
    public void setCustomModuleReqTime(Context ctx, long requestTime) {
        // Read back by isCustomModuleReqExpired; writing the current time here restarts its
        // one-hour window.
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putLong("CUSTOM_MODULE_REQ", requestTime)
                .apply();
    }

    /**
     * 是否显示'我的'留言元素红色
     *
     * @param ctx
     * @param flag
     */
    public void setLeaveMsgTitleRed(Context ctx, boolean flag) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("LEAVEMSG_TITLE_RED", flag).apply();
    }

    /**
     * 是否显示'我的'留言元素红色
     *
     * @param ctx
     * @return
     */
    public boolean isLeaveMsgTitleRed(Context ctx) {
        return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("LEAVEMSG_TITLE_RED", false);

    }

    /**
     * 客户端最后一次请求英才风采接口的时间
     *
     * @param ctx
     * @param requestTime
     */
    public void setFeaturedAlumniReqTime(Context ctx, long requestTime) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putLong("FEATURED_ALUMNI_REQ", requestTime)
                .apply();
    }

    /**
     * 是否显示'我的订阅' 右上角小红点
     *
     * @param ctx
     * @param flag
     */
    public void setMySubRed(Context ctx, boolean flag) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("MY_SUB_RED", flag).apply();
    }

    /**
     * 是否显示留言推送小红点
     * @param ctx
     */
    public boolean isLeaveMsgPush(Context ctx) {
        return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).getBoolean("FLAG_LEAVEMSG_PUSH", false);
    }

    /**
     * 班级tab右上角小红点
     *
     * @param ctx
     * @param flag
     */
    public void setClassRed(Context ctx, boolean flag) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("CLASS", flag).apply();
    }

    /**
     * 是否显示'我的订阅' 右上角小红点
     *
     * @param ctx
     * @return
     */
    public boolean isMySubRed(Context ctx) {
        return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("MY_SUB_RED", false);

    }

    /**
     * 我的模块-校园活动 右上角小红点
     *
     * @param ctx
     * @param flag
     */
    public void setActivityInfoRed(Context ctx, boolean flag) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("ACTIVITY_INFO", flag).apply();
    }

    /**
     * 是否有新的校园通知
     * @param ctx
     * @return
     */
    public boolean isSchoolNotice(Context ctx) {
        return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("SCHOOL_NOTICE", false);
    }

    /**
     * 是否显示校园通知
     * @param ctx
     * @param flag
     */
    public void setSchoolNotice(Context ctx, boolean flag) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("SCHOOL_NOTICE", flag).apply();
    }

    /**
     * 我的模块-校园活动 右上角小红点
     *
     * @param ctx
     * @return
     */
    public boolean isActivityInfoRed(Context ctx) {
        return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("ACTIVITY_INFO", false);
    }

    /*审核	true有	false 无*/
    public void setAuditPush(Context ctx, boolean flag) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("AUDIT_PUSH", flag).apply();
    }

    /*审核	true有	false 无*/
    public boolean isAuditPush(Context ctx) {
        return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("AUDIT_PUSH", false);

    }

    /**
     * 我的模块-热门组织信息 右上角小红点
     *
     * @param ctx
     * @param flag
     */
    public void setMyHotRed(Context ctx, boolean flag) {
        ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("MY_HOT_RED", flag).apply();
    }


    /**
     * 客户模块接口请求间隔判断（一小时）
     *
     * @param ctx
     */
    public boolean isCustomModuleReqExpired(Context ctx) {
        // The -1 default stands for never requested: the difference becomes currentTime()+1, so on
        // any clock past its first hour a missing time counts as expired.
        long lastReqTime = ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getLong("CUSTOM_MODULE_REQ", -1L);
        // The boundary is inclusive: stored 10,000,000 and now 13,600,000 give 3,600,000, which
        // reaches the 3,600,000 ms hour, so the request is due.
        return DateUtil.currentTime() - lastReqTime >= 3600000L;
    }

    /**
     * 英才风采请求时间间隔判断（一小时）
     *
     * @param ctx
     */
    public boolean isFeaturedAlumniReqExpired(Context ctx) {
        long lastReqTime = ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getLong("FEATURED_ALUMNI_REQ", -1L);
        // Same one-hour test on the FEATURED_ALUMNI_REQ time; a stored time ahead of the clock
        // gives a negative difference and stays unexpired until the clock catches up.
        return DateUtil.currentTime() - lastReqTime >= 3600000L;
    }

    public boolean isRefreshExpired(Context ctx) {
        long refreshTime = ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getLong("REFRESH", -1L);
        // Uses the time from setRefreshTime: stored 5,000,000 with now 7,000,000 gives 2,000,000
        // ms, under an hour, so no refresh is due yet.
        return DateUtil.currentTime() - refreshTime >= 3600000L;
    }

    public boolean isClassRed(Context ctx) {
        return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("CLASS", false);
    }

    /**
     * 我的模块-热门组织信息 右上角小红点
     *
     * @param ctx
     * @return
     */
    public boolean isMyHotRed(Context ctx) {
        return ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("MY_HOT_RED", false);
    }

    public int getNewestUserId(Context ctx) {
        // Returns -1 when setCirclePushAndUserId has never run for the current user, otherwise the
        // int last passed to it as newMsgId.
        return  ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
                .getInt("NEWEST_USER_ID", -1);
    }

}
