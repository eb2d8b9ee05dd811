/*
 * Builds the JSON text bodies for attendance requests: punching in, the day's record, the monthly
 * summary, records by punch type and history. Each method puts the enterprise id under "e" and its
 * other arguments under one-letter keys, then returns the compact string. A JSONException is
 * logged and the method returns an empty string, so callers get "" rather than null on failure.
 */
package com.dravivan.sdklib.ent.request;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

class AttendanceBody {

    /**
     * Log tag for this class, taken from its simple class name.
     */
    public static final String ATTENDANCE_TAG = AttendanceBody.class.getSimpleName();

    /*
     *  构建打卡的消息体
     */
    public static String getPunchBody(String enterpriseId,int punchType,float longitude,float latitude,String deviceId) {
        // Starts as "" so a failed build still returns a non-null empty string.
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            // Every body in this class carries the enterprise id under "e".
            obj.put("e", enterpriseId);
            //打卡类型
            obj.put("c", punchType);
            //纬度
            obj.put("a", latitude);
            //经度
            obj.put("b", longitude);
            //设备id
            obj.put("d",deviceId);
            // Coordinates arrive as floats and are widened to double by put; a NaN or infinite
            // value makes put throw JSONException, and the method then returns "".
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.e(ATTENDANCE_TAG,"getPunchBody exp:"+e.toString());
        }
        return msg;
    }

    /*
     *  构建当天考勤情况的消息体
     */
    public static String getTheDayBody(String enterpriseId,int userId,int page) {
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", enterpriseId);
            //用户id
            obj.put("i", userId);
            // Page number for paged results goes under "p", as in the summary and history bodies.
            obj.put("p", page);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.e(ATTENDANCE_TAG,"getTheDayBody exp:"+e.toString());
        }
        return msg;
    }

    /*
     *  构建月考勤情况统计的消息体
     */
    public static String getSummaryBody(String enterpriseId,int userId,int time,int page) {
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", enterpriseId);
            //用户id
            obj.put("i", userId);
            //时间(yearMonth)
            obj.put("d", time);
            // Here "d" holds the year-month as an int, while getClassifyBody puts a String under
            // the same key.
            obj.put("p", page);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.e(ATTENDANCE_TAG,"getSummaryBody exp:"+e.toString());
        }
        return msg;
    }

    /*
     *  构建查看打卡分类的消息体
     */
    public static String getClassifyBody(String enterpriseId,int userId,String time,int punchType) {
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", enterpriseId);
            //用户id
            obj.put("i", userId);
            //时间(yearMonth)
            obj.put("d", time);
            //打卡类型
            obj.put("c", punchType);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.e(ATTENDANCE_TAG,"getClassifyBody exp:"+e.toString());
        }
        return msg;
    }

    /*
     *  构建历史打卡情况的消息体
     */
    public static String getHistoryBody(String enterpriseId,int userId,String yearAndMonth,int day,int page) {
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", enterpriseId);
            //用户id
            obj.put("i", userId);
            //时间(yearMonth)
            obj.put("m", yearAndMonth);
            // In the history body "d" holds the day, and the year-month moves to key "m".
            obj.put("d", day);
            obj.put("p", page);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.e(ATTENDANCE_TAG,"getHistoryBody exp:"+e.toString());
        }
        return msg;
    }

}
