/*
 * Turns millisecond timestamps into display strings relative to now, using localized resource
 * strings for just now, minutes, hours and yesterday, and DateUtil formats for older times.
 * getTimeString splits on the start-of-today value from DateUtil. getCommonTime and getCommonTime2
 * share getAgoTime, which compares calendar year and day of year; the two differ only in whether
 * older dates include hours and minutes.
 */
package com.dravivan.commonlibs.utils;

import android.content.res.Resources;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * @ingroup yueyun_UIKit
 *
 * @Description 时间格式化
 */
public class DateViewUtil {


    public static String getTimeString(String timestamp, Resources resources)
    {
        // Long.parseLong throws NumberFormatException for null or non-numeric text; the text is
        // taken as milliseconds.
        long time=Long.parseLong(timestamp);
        return getTimeString(time,resources);
    }

    /**
     * 朋友圈显示时间格式化(采用形参，不使用上下文)
     * @param time  毫秒值
     * @return
     */
    public static String getTimeString(long time, Resources res) {
        long todayZeroMSec = DateUtil.getTodayHour0Times(DateUtil.currentTime());

        // 86400000 ms is one day, so with start-of-today T, T-3600000 shows yesterday plus
        // hour:minute and T-86400001 shows a full date; times at or after T, future ones included,
        // show hour:minute only.
        if (time < todayZeroMSec - 86400000L) {//处理两天前或者更久前
            return DateUtil.formatYMD(time);
        } else if (time < todayZeroMSec) {
            //昨天，15：44
            return res.getString(R.string.yestoday)+" "+DateUtil.formatHM(time);
        } else {
            //今天，15：10
            return DateUtil.formatHM(time);
        }
    }


    public static String getCommonTime(long time, Resources resource)
    {
        return getAgoTime(time,resource,false);
    }

    public static String getCommonTime2(long time, Resources resource)
    {
        return getAgoTime(time,resource,true);
    }
    //判断是否显示小时分钟
    private static String getAgoTime(long times, Resources resource,boolean isReturnhm) {
        // Calendar.getInstance reads the current time in the default time zone; the same instance
        // is then reset to the given time, so today's fields must be read first.
        Calendar calendar = Calendar.getInstance();
        int toYear = calendar.get(Calendar.YEAR);
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        Date date = new Date(times);
        calendar.setTime(date);
        int timeYear = calendar.get(Calendar.YEAR);
        int timeDay = calendar.get(Calendar.DAY_OF_YEAR);

        String resultTime = null;
        // Since year and day of year are compared separately, a time on December 31 seen on
        // January 1 takes the different-year branch and shows a full date, not yesterday.
        if (toYear == timeYear) {
            if (today == timeDay) {
                long curTimes = DateUtil.currentTime();
                long timesValue = curTimes - times;
                // A zero or negative difference, meaning the same millisecond or a later time
                // today, shows just now.
                if (timesValue < 1) {
                    resultTime = resource.getString(R.string.str_time_ago_just);
                } else {
                    // Minutes and hours are truncated: 5,400,000 ms gives min 90 and hour 1, shown
                    // with the hour string; 150,000 ms gives 2 minutes.
                    long min = timesValue / 1000 / 60;
                    long hour = min / 60;
                    if (hour < 1) {
                        if (min < 1) {
                            resultTime = resource.getString(R.string.str_time_ago_just);
                        } else {
                            resultTime = String.format(resource.getString(R.string.str_time_ago_min), min);
                        }
                    } else {
                        resultTime = String.format(resource.getString(R.string.str_time_ago_hour), hour);
                    }
                }
            } else {
                // A later day this year gives a negative dayValue and falls through to the date
                // format, like any gap of more than one day.
                int dayValue = today - timeDay;
                if (dayValue == 1) {
                    resultTime = resource.getString(R.string.str_time_ago_yestody);
                } else {
                    if(isReturnhm){
                        //显示时分
                        resultTime= DateUtil.formatYMDHM(times);
                    }else{
                        resultTime = DateUtil.formatYMD(times);
                    }
                }
            }
        } else {
            // Uses DateUtil's String overload of formatYMD, passing the millisecond value as text.
            resultTime = DateUtil.formatYMD(String.valueOf(times));
        }
        return resultTime;
    }

}
