/*
 * Converts point-to-point and E2P messages between JSON strings and objects, using one-letter
 * keys. The encode methods build a JSONObject and pass it through toWireString, which turns string
 * values shaped like JSON objects into nested objects before serialising. The parse and extract
 * methods read the "d" parameter back out, plus the target and tag for point-to-point messages.
 * Parse errors are logged and leave either a null result or an unchanged RspParam. Every public
 * method is static synchronized, so calls run one at a time on the class lock.
 */
package com.dravivan.sdklib.module.p2p.protocol;

import android.text.TextUtils;

import com.dravivan.sdklib.module.p2p.entities.P2pMessage;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2pCodec
 * Function p2p消息的处理（编解码）
 */
public class P2pCodec {

    private static final String TAG = P2pCodec.class.getSimpleName();

    /**
     * 点对点请求消息包成员说明：
     * "f":发送者iid
     * "s":targetiid
     * "e":业务标记
     * "d":参数
     *
     * @param srcIid
     * @param targetIid
     * @param businessTag
     * @param param
     * @return 编码失败时返回null
     */
    public synchronized static String encodeRequest(int srcIid, int targetIid, String businessTag, String param) {
        String content = null;

        try {
            JSONObject jo = new JSONObject();
            jo.put("f", srcIid);
            jo.put("s", targetIid);
            jo.put("e", businessTag);
            // A null businessTag or param drops that key from the message entirely, because
            // JSONObject.put with a null value removes the mapping.
            jo.put("d", param);

            // A param holding JSON object text is sent as a nested object rather than an escaped
            // string.
            content = toWireString(jo);
        } catch (JSONException e) {
            YLog.e(e);
        }
        return content;
    }

    /**
     * 响应消息json 通用格式
     * 例如：{
     * "e":业务标记,
     * "d":响应参数,
     * }
     * 解析结果只有“响应参数”
     *
     * @param rsp
     * @return
     */
    public synchronized static String extractE2pParam(String rsp) {
        String param = null;
        // The do/while(false) lets the empty check break straight to the single return.
        do {
            if (TextUtils.isEmpty(rsp)) {
                YLog.d(TAG, "parseE2p resp is null");
                break;
            }
            try {
                JSONObject jo = new JSONObject(rsp);
                // A valid object without "d" gives "" while unparsable input gives null. If "d"
                // holds a nested object, as toWireString produces, optString returns that object's
                // JSON text.
                param = jo.optString("d");
            } catch (Exception e) {
                YLog.e(e);
            }
        } while (false);

        return param;
    }

    /**
     * 请求消息json通用格式。
     * 例如：{
     * "e":业务标记,
     * "d":参数,
     * }
     *
     * @param businessTag
     * @param param
     * @return 编码失败时返回null
     */
    public synchronized static String encodeE2pRequest(final String businessTag, final String param) {
        String content = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("e", businessTag);
            jo.put("d", param);

            // Uses the same key handling as encodeRequest: null arguments drop their key and
            // object-shaped params are nested.
            content = toWireString(jo);
        } catch (JSONException e) {
            YLog.e(e);
        }

        return content;
    }

    // 使嵌套的json字符串以对象形式输出
    private static String toWireString(JSONObject jo) {
        // A value already holding a JSON object is sent as a nested object, e.g. "d":"{\"x\":1}"
        // becomes "d":{"x":1}; other strings keep their escapes.
        JSONArray names = jo.names();
        // names() is null for an object with no keys, so an empty object goes straight to
        // toString.
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String name = names.optString(i);
                Object value = jo.opt(name);
                // Only top-level string values are checked, so strings inside arrays or inside
                // already nested objects are left as they are.
                if (value instanceof String && ((String) value).startsWith("{")
                        && ((String) value).endsWith("}")) {
                    try {
                        jo.put(name, new JSONObject((String) value));
                    } catch (JSONException e) {
                        // 不是json对象，按字符串输出
                    }
                }
            }
        }
        // jo has been changed in place, so a caller reusing it afterwards sees nested objects
        // where it put strings.
        String content = jo.toString();

        return content;
    }

    /**
     * 响应消息json 通用格式
     * 例如：{
     * "e":业务标记,
     * "d":响应参数,
     * }
     * 解析结果只有“响应参数”，写回rspParam
     *
     * @param rspParam
     */
    public synchronized static void parseE2pParam(RspParam rspParam) {
        do {
            if (null == rspParam) {
                YLog.d(TAG, "parseE2p rspParam is null");
                break;
            }
            try {
                // rspParam goes in holding the whole response text and comes out holding only its
                // "d" value. Catching Exception means any failure leaves the original text in
                // place.
                String resp = rspParam.getParam();
                JSONObject jo = new JSONObject(resp);
                resp = jo.optString("d");
                rspParam.setParam(resp);
            } catch (Exception e) {
                YLog.e(e);
            }
        } while (false);

    }

    /**
     * 接收到的点对点消息json格式
     * 例如：{
     * "f":来源iid,
     * "t":目标iid,
     * "e":业务类型,
     * "d":参数
     * }
     *
     * @param resp
     * @return
     */
    public synchronized static P2pMessage parseP2pMessage(String resp) {
        P2pMessage message = null;
        do {
            if (TextUtils.isEmpty(resp)) {
                YLog.d(TAG, "parseP2p resp is null");
                break;
            }
            try {
                // message is assigned only after every field is set, so a failure returns null
                // rather than a half-filled object.
                P2pMessage receive = new P2pMessage();

                JSONObject jo = new JSONObject(resp);
                // optInt gives 0 for a missing or non-numeric key. For example, {"f":5,"d":"x"}
                // yields fromIid 5, toIid 0, tag "" and param "x".
                receive.setFromIid(jo.optInt("f"));
                receive.setToIid(jo.optInt("t"));
                receive.setBusinessTag(jo.optString("e"));
                receive.setParam(jo.optString("d"));

                message = receive;
            } catch (Exception e) {
                YLog.e(e);
            }
        } while (false);

        return message;
    }

    /**
     * 接收的点对点消息解析成rspParam
     *
     * @param rspParam
     */
    public synchronized static void parseP2pParam(RspParam rspParam) {
        do {
            if (null == rspParam) {
                YLog.d(TAG, "parseP2p rspParam is null");
                break;
            }
            try {
                // The whole message is parsed before any setter runs. As a result, overwriting
                // param at the end does not disturb the reads of "t" and "e".
                JSONObject jo = new JSONObject(rspParam.getParam());

                rspParam.setToIid(jo.optInt("t"));
                rspParam.setBusinessTag(jo.optString("e"));
                rspParam.setParam(jo.optString("d"));

            } catch (Exception e) {
                YLog.e(e);
            }
        } while (false);

    }
}
