/*
 * Public entry point for building JSON request bodies. Some bodies are built here, and the rest
 * delegate to the package-private builders, passing arguments through in the same order. Every
 * body built here returns an empty string after logging a JSONException.
 */
package com.dravivan.sdklib.request.json;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBodyFactory {

    private static final String TAG = RequestBodyFactory.class.getSimpleName();

    public static String loginBody() {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Integer.parseInt throws NumberFormatException, which is not caught here, if
            // PRODUCT_ID is not a whole number. So this can fail with an exception rather than an
            // empty body.
            jsonObject.put("p", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getLoginPostBody exp:" + e.toString());
        }
        return body;

    }

    /**
     * The timestamp is an int and sits under "p", the same key loginBody uses for the product id.
     */
    public static String appListBody(int timeStamp) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("p", timeStamp);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getAppListBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * loginType goes under p and the timestamp under a.
     */
    public static String enterpriseBody(int loginType, int timeStamp) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("p", loginType);
            jsonObject.put("a", timeStamp);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getEnterprisePostBody exp:" + e.toString());
        }
        return body;
    }

    /**
     * Forwards unchanged to DepartmentJsonBuilder; the key layout lives there.
     */
    public static String syncDepartmentBody(long timeStamp, String enterpriseId) {
        return DepartmentJsonBuilder.syncDepartmentBody(timeStamp, enterpriseId);
    }

    public static String departEmployeeSyncBody(long lastSyncTimeStamp, String enterpriseId, String
            departmentId) {
        return DepartmentJsonBuilder.departEmployeeSyncBody(lastSyncTimeStamp, enterpriseId, departmentId);
    }

    public static String listDirBody(String enterpriseId) {
        return FileJsonBuilder.listDirBody(enterpriseId);
    }

    public static String punchBody(String enterpriseId, int punchClassNum, float latitude,
                                   float longitude, String locAddress) {
        return PunchJsonBuilder.punchBody(enterpriseId, punchClassNum, latitude, longitude, locAddress);
    }

    public static String humitureBody(String token, int types, float longitude, float latitude,
                                      String devCode, long msgSerial, int msgPri, String family) {
        return PunchJsonBuilder.humitureBody(token, types, longitude, latitude, devCode, msgSerial,
                msgPri, family);
    }

    public static String theDayBody(String token, int day, int page) {
        return PunchJsonBuilder.theDayBody(token, day, page);
    }

    public static String summaryBody(String token, int year, int month, int page) {
        return PunchJsonBuilder.summaryBody(token, year, month, page);
    }

    public static String classifyBody(String token, int day, String entId, int punchType) {
        return PunchJsonBuilder.classifyBody(token, day, entId, punchType);
    }

    public static String historyBody(String token, int uId, String entId, int day, int page) {
        return PunchJsonBuilder.historyBody(token, uId, entId, day, page);
    }

    /**
     * The token goes under "t" here, while the punch bodies put their token under "e".
     */
    public static String entInfoSyncBody(String token, String entId) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", token);
            jsonObject.put("e", entId);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getEntInfoSyncBody exp:" + e.toString());
        }
        return body;
    }


    /**
     * startDate is optional: null or empty leaves out "d" entirely. Otherwise it is parsed to an
     * int, and a non-numeric value such as "abc" throws an uncaught NumberFormatException.
     */
    public static String signListBody(String startDate, String entId, int page) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            if (!TextUtils.isEmpty(startDate)) {
                jsonObject.put("d", Integer.parseInt(startDate));
            }
            jsonObject.put("p", page);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getSignListBody exp:" + e.toString());
        }
        return body;
    }

    public static String departEmployeeAddBody(String enterpriseId, String departmentId, int
            isForceCover, String switchYn) {
        return DepartmentJsonBuilder.departEmployeeAddBody(enterpriseId, departmentId,
                isForceCover, switchYn);
    }

    /**
     * The sign timestamp stays a string under b and is not parsed to a number.
     */
    public static String enterpriseAuthBody(String authCode, String signTimestamp, String
            enterpriseId) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", authCode);
            jsonObject.put("b", signTimestamp);
            jsonObject.put("e", enterpriseId);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getEnterpriseAuthBody exp:" + e.toString());
        }

        return body;
    }

    public static String uploadShareFileKeyBody(String enterpriseId, String fileId, String
            alloweruid, int action) {
        return FileJsonBuilder.uploadShareFileKeyBody(enterpriseId, fileId, alloweruid, action);
    }

    public static String demandUnhandleBatchBody(List<String> demandIds) {

        return DemandJsonBuilder.demandUnhandleBatchBody(demandIds);
    }

    /**
     * Produces the same shape as appListBody, {"p": timeStamp}.
     */
    public static String defaultOrgsBody(int timeStamp) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("p", timeStamp);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getDefaultOrgsBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * d carries the message id and c the reply text.
     */
    public static String replyLvMsgBody(String messageId, String replyContent) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d", messageId);
            jsonObject.put("c", replyContent);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getReplyLvMsgBody exp:" + e.toString());
        }


        return body;
    }

    public static String listDirPagedBody(String enterpriseId, String parentid, int page) {
        return FileJsonBuilder.listDirPagedBody(enterpriseId, parentid, page);
    }

    public static String departEmployeeDelBody(String enterpriseId, String departmentId, int
            isForceCover, String switchYn) {
        return DepartmentJsonBuilder.departEmployeeDelBody(enterpriseId, departmentId,
                isForceCover, switchYn);
    }

    /**
     * Both coordinates are written as JSON strings, not numbers: longitude under d and latitude
     * under a.
     */
    public static String signBody(String entId, String longitude, String latitude) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            jsonObject.put("d", longitude);
            jsonObject.put("a", latitude);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getSignBody exp:" + e.toString());
        }
        return body;
    }

    public static String demandHandleBody(String entId, String demandId, int sign) {

        return DemandJsonBuilder.demandHandleBody(entId, demandId, sign);
    }

    public static String departmentAddBody(String enterpriseId, String departmentName, String
            switchYn) {
        return DepartmentJsonBuilder.departmentAddBody(enterpriseId, departmentName, switchYn);
    }

    public static String departmentDelBody(String enterpriseId, String departmentId, String
            switchYn) {
        return DepartmentJsonBuilder.departmentDelBody(enterpriseId, departmentId, switchYn);
    }
}
