/*
 * Formats and compares times, and supplies a clock that can follow the server. currentTime returns
 * the system wall clock until timeOffset is nonzero. After that it returns time since boot plus
 * the offset, so later changes to the device clock no longer move it. Every formatter builds a new
 * SimpleDateFormat in the default locale and time zone on each call. Both isToday methods compare
 * against currentTime rather than the raw system clock.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：currentTime按服务器时间校准（ProtocolManager.syncServerTime设置timeOffset）
 */
public final class DateUtil {

    /**
     * 服务器时间与开机时长之差(ms)，0表示尚未校准，此时使用系统时间
     */
    public static volatile long timeOffset = 0;

    private DateUtil() {
    }

    public static long currentTime() {
        if (timeOffset == 0) {
            return System.currentTimeMillis();
        }
        return SystemClock.elapsedRealtime() + timeOffset;
    }

    public static String format(long time, String pattern) {
        // A fresh formatter per call means no SimpleDateFormat instance is ever shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatYMD(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * time为毫秒数的文本
     */
    public static String formatYMD(String time) {
        // The text must be a decimal number of milliseconds. Long.parseLong throws
        // NumberFormatException on null or on anything else.
        return formatYMD(Long.parseLong(time));
    }

    public static String formatHM(long time) {
        return format(time, "HH:mm");
    }

    public static String formatYMDHM(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatYMDHM(String time) {
        return formatYMDHM(Long.parseLong(time));
    }

    public static String formatYMDHMA(long time) {
        return format(time, "yyyy-MM-dd a hh:mm");
    }

    /**
     * 紧凑格式，可用作文件名
     */
    public static String formatYMDHMS(long time) {
        return format(time, "yyyyMMddHHmmss");
    }

    /**
     * 秒数格式化为 mm:ss，如 75 -> 01:15
     */
    public static String formatDurationColon(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 当天的时间：上午/下午 hh:mm
     */
    public static String getTimeRange(long time) {
        return format(time, "a hh:mm");
    }

    /**
     * time所在日期的0点(ms)
     */
    public static long getTodayHour0Times(long time) {
        // Calendar.getInstance uses the default time zone, so the same instant can map to a
        // different midnight on devices in other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isToday(long time) {
        // Two times are on the same day exactly when they share a local midnight.
        return getTodayHour0Times(time) == getTodayHour0Times(currentTime());
    }

    /**
     * date为DateFormat.LONG格式的日期文本
     */
    public static boolean isToday(String date) {
        // The match is an exact text match against today's date in the default locale's LONG
        // style, so text built in another locale or style never matches.
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                .format(new Date(currentTime())).equals(date);
    }

    /**
     * 生日格式 yyyy-MM-dd
     */
    public static boolean isFormatBirth(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Strict mode makes an impossible date, such as day 30 of month 2, throw instead of
        // rolling over into the next month.
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(birthday);
            // Formatting the parsed date back and comparing it rejects text the strict parser
            // still accepts. A one-digit month or day parses, but it comes back with two digits,
            // so the texts differ and the result is false.
            return date != null && sdf.format(date).equals(birthday);
        } catch (ParseException e) {
            return false;
        }
    }
}
