/*
 * Builds the small JSON request bodies for the property module, each from a fresh JSONObject with
 * one-letter keys serialised to a string. Several builders pick which key carries a value from a
 * type code. Two of them read shared SDK state: the configured product id and the user name from
 * YueyunClient.getSelfInfo(). On JSONException every builder logs the error and returns an empty
 * string, not null.
 */
package com.dravivan.sdklib.module.property.protocol;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonBuilder {

    public static final String TAG = RequestJsonBuilder.class.getSimpleName();

    /**
     * 创建json包
     * {"a":productid}
     */
    public static String buildProductId() {
        String strResult = "";
        try {
            JSONObject jo = new JSONObject();
            // PRODUCT_ID is parsed from a String and sent as a JSON number, so it must hold a
            // decimal integer.
            jo.put("a", Integer.parseInt(YueyunConfigs.PRODUCT_ID));

            strResult = jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }

        return strResult;
    }

    /**
     * 创建json包
     * {"a":id}
     */
    public static String buildIdRequest(int id) {
        String strResult = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("a", id);

            strResult = jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }

        return strResult;
    }

    /**
     * 创建json包
     * {"a":id, "b":itemType, "d":type,
     * type为1时 "e":stationId，type为3时 "g":stationId，否则 "f":arId}
     */
    public static String buildTypedRequest(int id, int itemType, int type, String stationId, int arId) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("a", id);
            jo.put("b", itemType);
            jo.put("d", type);

            // Exactly one of "e", "g" or "f" is added. For example, (5, 2, 3, "s1", 9) gives a=5,
            // b=2, d=3, g="s1" and drops arId; with type 0 it sends f=9 and drops stationId. A
            // null stationId leaves "e" or "g" out altogether.
            if (type == 1) {
                jo.put("e", stationId);
            } else if (type == 3) {
                jo.put("g", stationId);
            } else {
                jo.put("f", arId);
            }

            return jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, " exp:" + e.toString());
        }

        return "";
    }

    /**
     * 创建json包
     * {"a":id, "d":type,
     * type为1时 "e":strValue（int型），否则 "f":strValue}
     */
    public static String buildValueRequest(int id, int type, String strValue) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("a", id);
            jo.put("d", type);

            if (type == 1) {
                // For type 1, strValue must parse as an int because it is sent as a number; other
                // types send the text unchanged.
                jo.put("e", Integer.parseInt(strValue));
            } else {
                jo.put("f", strValue);
            }

            return jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }

        return "";
    }

    /**
     * 创建json包
     * {"a":id, "b":itemId, "c":用户名（为空时不传）, "d":mode}
     */
    public static String buildOptionalRequest(int id, int itemId, String userName, int mode) {
        String strResult = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("a", id);
            jo.put("b", itemId);

            // TextUtils.isEmpty also covers null, so a null userName omits "c" as well.
            if (!TextUtils.isEmpty(userName))
                jo.put("c", userName);

            jo.put("d", mode);

            strResult = jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, " exp:" + e.toString());
        }

        return strResult;
    }

    /**
     * 创建json包
     * {"a":id, "b":itemSort, "c":itemId（为空时不传）, "d":type,
     * type为1时 "e":strValue，type为3时 "g":strValue，否则 "f":strValue（int型）}
     */
    public static String buildComplexRequest(int id, int itemSort, String itemId, int type, String strValue) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("a", id);
            jo.put("b", itemSort);

            if (!TextUtils.isEmpty(itemId))
                jo.put("c", itemId);

            jo.put("d", type);

            if (type == 1) {
                jo.put("e", strValue);
            } else if (type == 3) {
                jo.put("g", strValue);
            } else {
                // The numeric branch is the reverse of buildValueRequest's, where type 1 is
                // numeric. Here type 2 with "15" sends "f":15, and strValue must then parse as an
                // int.
                jo.put("f", Integer.parseInt(strValue));
            }

            return jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, " exp:" + e.toString());
        }

        return "";
    }

    /**
     * 创建json包
     * {"c":type, "f":当前用户名, "g":strValue}
     */
    public static String buildUserInfoRequest(int type, String strValue) {
        String strResult = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("c", type);
            // getSelfInfo() must return an object at call time; the name is read fresh on each
            // call, not cached.
            jo.put("f", YueyunClient.getSelfInfo().getUserName());
            jo.put("g", strValue);

            strResult = jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return strResult;
    }

    /**
     * 创建json包
     * {"a":guid, "b":id}
     */
    public static String buildLongRequest(long guid, int id) {
        String strResult = "";
        try {
            JSONObject jo = new JSONObject();
            // guid is put as a long, so values beyond the int range are sent as full JSON numbers.
            jo.put("a", guid);
            jo.put("b", id);

            strResult = jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, " exp:" + e.toString());
        }

        return strResult;
    }

    /**
     * 创建json包
     * {"a":guid}
     */
    public static String buildStringRequest(String guid) {
        String strResult = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("a", guid);

            strResult = jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, " exp:" + e.toString());
        }

        return strResult;
    }

    /**
     * 创建json包
     * {"h":guid, "a":id}
     */
    public static String buildHeadedRequest(String guid, int id) {
        String strResult = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("h", guid);
            jo.put("a", id);

            strResult = jo.toString();
        } catch (JSONException e) {
            YLog.e(TAG, " exp:" + e.toString());
        }

        return strResult;
    }
}
