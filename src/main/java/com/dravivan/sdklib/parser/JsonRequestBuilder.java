/*
 * Static helpers that each build one small JSON request body from their arguments with org.json
 * and return its string form. Every method follows one shape: start from an empty string, fill a
 * fresh JSONObject or JSONArray, and overwrite the string only after toString succeeds, so a
 * JSONException logged through YLog leaves the caller with "". No state is shared between calls.
 */
package com.dravivan.sdklib.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies; each method returns an empty string on failure.
 */
public class JsonRequestBuilder {

    /**
     * {"t": timestamp}
     */
    public static String buildTimestampJson(long timestamp) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", timestamp);
            body = jsonObject.toString();
        } catch (JSONException e) {
            // Logging rather than rethrowing means a failure shows only in the log, so callers
            // must treat "" as the failure signal.
            YLog.e(e);
        }
        return body;
    }

    /**
     * {"s": status, "b": value, "d": oprid}
     */
    public static String buildStatusJson(Integer status, String value, String oprid) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json's put with a null value removes the key, so a null status, value or oprid
            // is left out of the output rather than written as null.
            jsonObject.put("s", status);
            jsonObject.put("b", value);
            jsonObject.put("d", oprid);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return body;
    }

    /**
     * {"a": account}
     */
    public static String buildAccountJson(String account) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // A null account leaves the object empty, producing "{}".
            jsonObject.put("a", account);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return body;
    }

    /**
     * {"n": nickname, "b": value}
     */
    public static String buildPairJson(String value, String nickname) {
        String content = "";
        try {
            JSONObject chatGroup = new JSONObject();
            // Arguments arrive as (value, nickname), but the keys are written as "n" then "b", so
            // swapping the call arguments would silently swap the fields.
            chatGroup.put("n", nickname);
            chatGroup.put("b", value);
            content = chatGroup.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return content;
    }

    /**
     * [{"i": id}, ...]
     */
    public static String buildIdListJson(List<Integer> ids) {
        String content = "";
        try {
            JSONArray idsArray = new JSONArray();
            // Each id becomes its own one-key object, kept in list order: ids [3, 8] give
            // [{"i":3},{"i":8}], and an empty list gives "[]".
            for (int i = 0; i < ids.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("i", ids.get(i));
                idsArray.put(item);
            }
            // If a put fails partway through the loop, the partly built array is discarded and the
            // method returns "".
            content = idsArray.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return content;
    }

    /**
     * {"a": sex (1 or 2), "b": address, "n": name}
     */
    public static String buildUserJson(boolean sex, String address, String name) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", sex ? 1 : 2);
            jsonObject.put("b", address);
            jsonObject.put("n", name);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return body;
    }

    /**
     * {"s": status?, "b": value?, "d": oprid?} -- fields are left out when status is -1 or the strings are empty.
     */
    public static String buildOptionalStatusJson(Integer status, String value, String oprid) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // -1 means "no status"; any other value, including 0, is written.
            if (status != -1) {
                jsonObject.put("s", status);
            }
            // Null and empty strings are both skipped here, unlike buildStatusJson, which still
            // writes an empty string: status -1, value "x" and oprid "" give {"b":"x"}.
            if (!TextUtils.isEmpty(value)) {
                jsonObject.put("b", value);
            }
            if (!TextUtils.isEmpty(oprid)) {
                jsonObject.put("d", oprid);
            }
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return body;
    }

    /**
     * {"n": name}
     */
    public static String buildNameJson(String name) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("n", name);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return body;
    }

    /**
     * {"a": account, "b": password}
     */
    public static String buildCredentialJson(String account, String password) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Both credentials go into the body as plain string values, and neither is transformed
            // or checked here.
            jsonObject.put("a", account);
            jsonObject.put("b", password);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return body;
    }

    /**
     * {"b": value}
     */
    public static String buildBodyJson(String value) {
        String title = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("b", value);
            title = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return title;
    }

    /**
     * {"m": message, "c": content}
     */
    public static String buildMessageContentJson(String message, String content) {
        String bodyTitle = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Same two-key pattern as buildPairJson, but here the parameter order matches the key
            // order: message goes to "m" and content to "c".
            jsonObject.put("m", message);
            jsonObject.put("c", content);
            bodyTitle = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return bodyTitle;
    }

    /**
     * {"m": message}
     */
    public static String buildMessageJson(String message) {
        String bodyTitle = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", message);
            bodyTitle = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return bodyTitle;
    }
}
