/*
 * Builds JSON bodies for punch, sensor and attendance-report requests using one-letter keys. The
 * same letter means different things across methods; c, for example, is a department id, a type or
 * a page. Every method returns an empty string after logging a JSONException.
 */
package com.dravivan.sdklib.request.json;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

class PunchJsonBuilder {

    public static final String TAG = PunchJsonBuilder.class.getSimpleName();

    /**
     * latitude goes under "a" and longitude under "b". Floats widen to double, so 116.4f
     * serializes as 116.4000015258789. A NaN or infinite coordinate makes put throw, and the body
     * comes back empty.
     */
    public static String punchBody(String enterpriseId, int departmentId, float longitude, float latitude,
                                   String locAddr) {

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("c", departmentId);
            jsonObject.put("a", latitude);
            jsonObject.put("b", longitude);
            jsonObject.put("d", locAddr);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getPunchBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * Reuses punchBody's e/c/a/b/d layout with the token under e and the type under c. It adds f
     * for the message serial, g for its priority and m for the family string.
     */
    public static String humitureBody(String token, int type, float longitude, float latitude,
                                      String devCode, long msgSerial, int msgPri, String family) {

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", token);
            jsonObject.put("c", type);
            jsonObject.put("a", latitude);
            jsonObject.put("b", longitude);
            jsonObject.put("d", devCode);
            jsonObject.put("f", msgSerial);
            jsonObject.put("g", msgPri);
            jsonObject.put("m", family);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getPunchBodyForTest exp:" + e.toString());
        }

        return body;
    }

    /**
     * i carries the day value and p the page.
     */
    public static String theDayBody(String token, int day, int page) {

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", token);
            jsonObject.put("i", day);
            jsonObject.put("p", page);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getTheDayBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * Year goes under "i" and month under "d", with the page under "p".
     */
    public static String summaryBody(String token, int year, int month, int page) {

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("e", token);
            jsonObject.put("i", year);
            jsonObject.put("d", month);
            jsonObject.put("p", page);

            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getSummaryBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * Unlike the other paged bodies, the page goes under "c", not "p", with the department id
     * under d.
     */
    public static String classifyBody(String token, int day, String departmentId, int page) {

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("e", token);
            jsonObject.put("i", day);
            jsonObject.put("d", departmentId);
            jsonObject.put("c", page);

            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getClassifyBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * The timestamp string goes under "m", sign under "d" and page under "p".
     */
    public static String historyBody(String token, int uid, String timestamp, int sign, int page) {

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("e", token);
            jsonObject.put("i", uid);
            jsonObject.put("m", timestamp);
            jsonObject.put("d", sign);
            jsonObject.put("p", page);

            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getHistoryBody exp:" + e.toString());
        }

        return body;
    }


}
