/*
 * Plays a notification sound or vibrates through one shared instance, ins. initSoundResource
 * builds a static SoundPool holding one sound, keyed by its own resource id, and a RingtoneManager
 * for notification tones; both play paths build them lazily when missing. play adds a two-second
 * throttle and stored user settings choose between the pooled sound, a system notification tone,
 * or vibration, while stopPlay and releaseSoundPool end playback and free the pool. Every public
 * method is synchronized on the instance, so calls through ins do not interleave.
 */
package com.dravivan.commonlibs.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

public class SoundUtil {
    private static SoundPool spool = null;
    private static SparseIntArray soundSrc;
    /**
     * Eager singleton; the private constructor makes this the only instance.
     */
    public static SoundUtil ins = new SoundUtil();
    /**
     * Stream id of the last pooled playback, -1 when nothing is playing; stopPlay uses it.
     */
    private int currentStream = -1;
    private RingtoneManager rm;
    /**
     * Kept so releaseSoundPool can close the cursor taken from the RingtoneManager.
     */
    private Cursor cursor;
    /**
     * Static timestamp shared by all play calls for throttling.
     */
    private static long lastPlayTime = 0;

    private SoundUtil() {
    }
    

    public synchronized void initSoundResource(Context context, int defaultSound) {
        // Both arrays hold the one resource, so the pool has one slot and the map key equals the
        // loaded resource id.
        int[] numId = new int[]{defaultSound};
        int[] soundId = new int[]{defaultSound};
        // Each call replaces the pool and map without releasing the previous pool.
        spool = new SoundPool(numId.length, AudioManager.STREAM_NOTIFICATION, 0);
        soundSrc = new SparseIntArray();

        for (int i = 0; i < soundId.length; i++) {
            soundSrc.put(numId[i], spool.load(context, soundId[i], 1));
        }

        initRingtoneManager(context);
    }

    private void initRingtoneManager(Context context) {
        rm = new RingtoneManager(context);
        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
        // Starting a new tone through this manager stops the one it started before.
        rm.setStopPreviousRingtone(true);
    }

    public synchronized void playDefault(Context context, int defaultSound) {
        boolean bRing;// 如果需要兼容低版本，AudioManager.RINGER_MODE_SILENT需要修改

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent ringer mode triggers vibration instead of a sound; vibrate-only mode still plays
        // through the pool.
        bRing = (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) ? true : false;// 获得当前模式

        if (bRing) {// 静音模式则震动
            vibrate(context);
        } else {
            if (null == spool) {
                initSoundResource(context, defaultSound);
            }

            // The lookup key is the same resource id passed to initSoundResource.
            Integer sid = soundSrc.get(defaultSound);
            if (-1 != sid) {
                currentStream = spool.play(sid, 1, 1, 1, 0, 1f);
            }

        }

    }

    public synchronized void play(Context context, int defaultSound) {
        long current = DateUtil.currentTime();
        // Calls within 2000 ms of the last accepted call return at once, e.g. calls at 0, 1500 and
        // 2100 ms run the first and third only.
        if (current - lastPlayTime < 2000) {
            return;
        }
        // The timestamp updates before the settings are read, so a call that makes no sound or
        // vibration still starts a new two-second window.
        lastPlayTime = current;
        boolean message = (Boolean) SPUtils.get("user_setting_voice", true);
        if (message) {
            // A stored position of 0 selects the pooled sound; n > 0 selects the system
            // notification tone at cursor index n - 1.
            int position =
                    context.getSharedPreferences("ring", Context.MODE_PRIVATE).getInt("ring", 0);
            AudioManager mAudioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            boolean bRing;
            bRing = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
            if (position == 0) {
                if (!bRing) {
                    if (null == spool) {
                        initSoundResource(context, defaultSound);
                    }

                    Integer sid = soundSrc.get(defaultSound);
                    if (-1 != sid) {
                        currentStream = spool.play(sid, 1, 1, 1, 0, 1f);
                    }

                }
            } else {
                if (!bRing) {
                    if (rm == null) {
                        initRingtoneManager(context);
                    }
                    // Stops the tone this manager started before getting the next one.
                    rm.stopPreviousRingtone();
                    cursor = rm.getCursor();
                    Ringtone ringtone = rm.getRingtone(position - 1);
                    if (ringtone != null) {
                        ringtone.play();
                    }
                }
            }
        }
        // Vibration follows its own setting, independent of the sound setting and ringer mode.
        boolean shake = (Boolean) SPUtils.get("user_setting_shake", false);
        if (shake) {
            vibrate(context);
        }


    }

    private void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Off 100 ms, on 400 ms, off 100 ms, on 400 ms; repeat index -1 plays the pattern once.
        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
        vibrator.vibrate(pattern, -1);
    }

    public synchronized void stopPlay() {

        if (rm != null) {
            rm.stopPreviousRingtone();
        }
        if (null != spool && -1 != currentStream) {
            spool.stop(currentStream);
            // Resetting the id makes a second stopPlay skip the pool.
            currentStream = -1;
        }
    }

    public synchronized void releaseSoundPool() {
        if (null != spool) {
            spool.release();
        }
        // Clearing the field makes the next play rebuild the pool; soundSrc and the
        // RingtoneManager are kept.
        spool = null;
        if (cursor != null) {
            cursor.close();
        }
    }
}
