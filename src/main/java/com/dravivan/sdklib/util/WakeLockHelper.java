/*
 * Keeps at most one partial wake lock, which holds the CPU running with the screen off until it is
 * released or its timeout ends.
 */
package com.dravivan.sdklib.util;

import android.content.Context;
import android.os.PowerManager;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class WakeLockHelper
{

    private static PowerManager.WakeLock wakeLock;// 锁屏唤醒
    /**
     * Read once at class initialization; if the client has no context at that moment,
     * acquireWakeLock throws NullPointerException.
     */
    private static Context context = YueyunClient.getAppContext();

        /**
         * 获取电源锁,保持该服务在屏幕熄灭时仍然获取CPU时,保持运行
         *
         * @param seconds 超时时间，单位毫秒
         */
        public static void acquireWakeLock(long seconds) {
            // A call while a lock is already held does nothing, so it does not extend the earlier
            // timeout.
            if (wakeLock == null || !wakeLock.isHeld()) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockUtils");
                if (wakeLock != null) {
                    wakeLock.acquire(seconds);
                }
            }
        }

        public static void releaseWakeLock() {
            if (wakeLock != null) {
                // 释放锁之前需要判断是否处于锁定状态，否则也会出现崩溃情况
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLock = null;
                }else{
                    wakeLock = null;
                }
            }
        }


}
