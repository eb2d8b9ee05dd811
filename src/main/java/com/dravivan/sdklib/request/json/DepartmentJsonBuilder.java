/*
 * Builds JSON bodies for department and department-member requests using one-letter keys. e is the
 * enterprise id and d the department id wherever they appear. Every method returns an empty string
 * after logging a JSONException.
 */
package com.dravivan.sdklib.request.json;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

class DepartmentJsonBuilder {

    private static final String TAG = DepartmentJsonBuilder.class.getSimpleName();

    /**
     * t carries the last sync time as a long, e the enterprise id.
     */
    public static String syncDepartmentBody(long timeStamp, String enterpriseId) {
        String body = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", timeStamp);
            jsonObject.put("e", enterpriseId);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getSyncDepartmentBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * Keys follow parameter names, not argument position: t timestamp, d departmentId, e
     * enterpriseId. Callers must pass the department id second.
     */
    public static String departEmployeeSyncBody(long timeStamp, String departmentId, String
            enterpriseId) {
        String body = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", timeStamp);
            jsonObject.put("d", departmentId);
            jsonObject.put("e", enterpriseId);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getDepartEmployeeSyncBody exp:" + e.toString());
        }

        return body;
    }


    /**
     * a carries isForceCover as a number and k carries switchYn as a string.
     */
    public static String departEmployeeAddBody(String enterpriseId, String departmentId, int
            isForceCover, String switchYn) {
        String body = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", departmentId);
            jsonObject.put("a", isForceCover);
            jsonObject.put("k", switchYn);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getDepartEmployeeAddBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * n carries the new department's name; there is no department id because the department does
     * not exist yet.
     */
    public static String departmentAddBody(String enterpriseId, String departmentName, String
            switchYn) {

        String body = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("n", departmentName);
            jsonObject.put("k", switchYn);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getDepartmentAddBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * Produces exactly the same JSON as departEmployeeAddBody for the same arguments. Only the
     * logged message differs, so the request path alone tells add from delete.
     */
    public static String departEmployeeDelBody(String enterpriseId, String departmentId, int
            isForceCover, String switchYn) {
        String body = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", departmentId);
            jsonObject.put("a", isForceCover);
            jsonObject.put("k", switchYn);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getDepartEmployeeDelBody exp:" + e.toString());
        }

        return body;
    }

    /**
     * Same shape as departmentAddBody except d carries the department id in place of the name
     * under n.
     */
    public static String departmentDelBody(String enterpriseId, String departmentId, String
            switchYn) {
        String body = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", enterpriseId);
            jsonObject.put("d", departmentId);
            jsonObject.put("k", switchYn);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getDepartmentDelBody exp:" + e.toString());
        }

        return body;
    }
}
