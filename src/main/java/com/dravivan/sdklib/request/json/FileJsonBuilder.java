/*
 * Builds JSON bodies for file-directory requests using one-letter keys, with the enterprise id
 * always under e. Each method returns an empty string after logging a JSONException.
 */
package com.dravivan.sdklib.request.json;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

class FileJsonBuilder {

    public static final String TAG = FileJsonBuilder.class.getSimpleName();

    public static String listDirBody(String entId) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getListDir exp:" + e.toString());
        }
        return body;
    }

    /**
     * d is the directory id and p the page number. Its error log reuses listDirBody's "getListDir"
     * text, so the log alone does not tell the two apart.
     */
    public static String listDirPagedBody(String entId, String dirId, int page) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            jsonObject.put("d", dirId);
            jsonObject.put("p", page);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getListDir exp:" + e.toString());
        }
        return body;
    }

    /**
     * d carries the file id, n the allowed user id string, and c the action code as a number.
     */
    public static String uploadShareFileKeyBody(String entId, String fileId, String alloweruid,
                                                int action) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            jsonObject.put("d", fileId);
            jsonObject.put("n", alloweruid);
            jsonObject.put("c", action);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getUploadShareFileKey exp:" + e.toString());
        }
        return body;
    }

}
