/*
 * Ends the signed-in session on the client. switchAccount switches the client account, hides the
 * badge, clears the in-memory image cache, then reads the last login record and opens the login
 * activity by class name with that account and an optional kicked flag. Both methods broadcast
 * ACTION_FINISH and cancel the message notification last; exitAccount releases the client instead
 * and opens no screen.
 */
package com.dravivan.commonlibs.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.constants.BaseCons;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.YBadgeUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * Describe:登录辅助类
 */

public class LoginHelper {

    /**
     * 切换账号
     *
     * @param context
     */
    public static void switchAccount(Context context, boolean kicked) {
        //释放组件
        YueyunClient.switchAccount(context);
        //隐藏角标
        YBadgeUtils.hideBadge(context);
        //清理图片缓存
        YImageLoader.getInstance().clearMemCache();
        //回到登录页面
        LoginRecord record = YueyunClient.getAuthService().queryLastLoginUser();
        YLog.d("account:" + record.getAccount() + " iid:" + record.getIid());
        Bundle b = new Bundle();
        // LoginFragment fills the account field from this extra
        b.putString("LOGIN_ACCOUNT", record.getAccount());
        // The flag is put only when true, so its absence means a plain switch.
        if (kicked)
            b.putBoolean(BaseCons.LOGIN_ACTIVITY_EXTRA_KICKED, true);
        // The login activity is started before ACTION_FINISH is broadcast.
        ActivityRouter.jump(context, BaseCons.LOGIN_ACTIVITY, b);
        //关闭其它页面
        context.sendBroadcast(new Intent(YueyunConfigs.ACTION_FINISH));
        //清除消息通知
        cancelNotification(context);
    }

    public static void exitAccount(Context context) {
        // Unlike switchAccount, the client is released and no screen is opened, so the caller
        // decides what is shown next.
        YueyunClient.release();
        //隐藏角标
        YBadgeUtils.hideBadge(context);
        //清理图片缓存
        YImageLoader.getInstance().clearMemCache();
        //关闭其它页面
        context.sendBroadcast(new Intent(YueyunConfigs.ACTION_FINISH));
        //清除消息通知
        cancelNotification(context);
    }

    /**
     * 清除消息通知
     *
     * @param context
     */
    private static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification posted with id R.id.lv_msg is cancelled; others stay.
        nm.cancel(R.id.lv_msg);
    }

}
