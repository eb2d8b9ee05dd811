/*
 * Turns JSON response strings for the property module into a result code, payment entities,
 * property entities and article lists. Each parser treats null or empty input as absent, returning
 * -1, null or a null list. Fields are read with opt* calls, so missing keys become 0 or "" instead
 * of errors. A syntax error in the top-level object is printed and yields -1 or null, because
 * every entity or list is created only after that object parses.
 */
package com.dravivan.sdklib.module.property.protocol;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * {"a":0}
     * 参数为空或解析失败时返回-1
     */
    public static int parseResultCode(String result) {
        // 参数为空，默认
        if (TextUtils.isEmpty(result)) {
            return -1;
        }

        int code = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);

            // A valid object without "a" yields 0, not -1, because optInt defaults to 0. Only
            // empty or unparsable input gives -1.
            code = jsonObject.optInt("a");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 支付参数（支付类型1）
     * {"a":订单号，
     * "b":回调地址，
     * "c":商户ID，
     * "d":商户账号，
     * "e":签名结果}
     */
    public static PayEntity parsePayEntity(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        PayEntity payEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            payEntity = new PayEntity();
            // The pay type is fixed by which parser runs, 1 here and 2 in parseWechatPay; it is
            // not read from the response.
            payEntity.setPayType(1);
            payEntity.setOrderNumber(jsonObject.optString("a"));
            payEntity.setCallBackUrl(jsonObject.optString("b"));
            payEntity.setMerchantID(jsonObject.optString("c"));
            payEntity.setMerchantAccount(jsonObject.optString("d"));
            payEntity.setSign(jsonObject.optString("e"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payEntity;
    }

    /**
     * 支付参数（支付类型2）
     * {"a":商户号,
     * "b":应用号,
     * "c":预支付id,
     * "d":package,
     * "e":noncestr,
     * "f":时间戳,
     * "g":签名结果,
     * "h":内部订单号}
     */
    public static PayEntity parseWechatPay(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        PayEntity payEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            payEntity = new PayEntity();
            payEntity.setPayType(2);
            payEntity.setMerchantID(jsonObject.optString("a"));
            payEntity.setAppID(jsonObject.optString("b"));
            payEntity.setPerPayID(jsonObject.optString("c"));
            // "e" is read before "d", but each lands in its own setter: "d" goes to packages and
            // "e" to noncestr.
            payEntity.setNoncestr(jsonObject.optString("e"));
            payEntity.setPackages(jsonObject.optString("d"));
            payEntity.setTimeStamp(jsonObject.optString("f"));
            payEntity.setSign(jsonObject.optString("g"));
            payEntity.setInternalOrderNumber(jsonObject.optString("h"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payEntity;
    }

    /**
     * a:[{"a":	,"c":}...]
     * a:勋币数量     c:人民币
     */
    public static List<PayEntity> parsePayEntityList(String result) {
        List<PayEntity> payEntities = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.optJSONArray("a");
                // The list is created before the array check. So a parsable response with no "a"
                // array gives an empty list, while empty or unparsable input gives null.
                payEntities = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        PayEntity entity = new PayEntity();
                        // Only the coin amount and RMB are filled per element; other PayEntity
                        // fields keep their defaults.
                        entity.setXhCoin(object.optInt("a"));
                        entity.setRMB(object.optInt("c"));
                        payEntities.add(entity);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payEntities;
    }

    /**
     * 互动礼物、勋币、藏分
     * {"a":类型（1：藏分 2：勋币 其他：互动礼物）
     * "b":对应类型数量}
     */
    public static PropertyEntity parsePropertyByType(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        PropertyEntity propertyEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            propertyEntity = new PropertyEntity();
            int type = jsonObject.optInt("a");
            propertyEntity.setType(type);
            // Only one count field is set, chosen by type. For example, {"a":2,"b":30} sets type 2
            // and XhCoin 30, while a missing "a" reads as 0 and falls into the gift-count branch.
            if (type == 1) {
                propertyEntity.setIntegralCount(jsonObject.optInt("b"));
            }else if (type == 2) {
                propertyEntity.setXhCoin(jsonObject.optInt("b"));
            }
            else {
                propertyEntity.setGiftCount(jsonObject.optInt("b"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return propertyEntity;
    }

    /**
     * b:[{"e":,"f":},...]
     * e:缩略图链接 f:url链接
     */
    public static List<ContentArtical> parseArticleList(String result) {
        List<ContentArtical> articles = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.optJSONArray("b");
                // As in parsePayEntityList, a missing "b" array gives an empty list, while empty
                // or unparsable input gives null.
                articles = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ContentArtical articaltical = new ContentArtical();
                        articaltical.setLogo(object.optString("e"));
                        articaltical.setUrl(object.optString("f"));
                        articles.add(articaltical);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return articles;
    }

    /**
     * a:[{"b":	,...}]
     * b:人民币
     */
    public static List<PayEntity> parseRmbEntityList(String result) {
        List<PayEntity> payEntities = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.optJSONArray("a");
                payEntities = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        PayEntity entity = new PayEntity();
                        // Each element contributes only its "b" value as RMB; the coin amount
                        // stays at its default.
                        entity.setRMB(object.optInt("b"));
                        payEntities.add(entity);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payEntities;
    }

    /**
     * 属性信息
     * {"a":iXhCoin,
     * "b":iGiftCount,
     * "c":iIntegralCount,
     * "d":sReadFo
     * "k":[{"a":,"b":,"c":}……]}
     * k中 a:时间 b:描述 c:事件
     */
    public static PropertyEntity parsePropertyEntity(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        PropertyEntity propertyEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            propertyEntity = new PropertyEntity();
            propertyEntity.setXhCoin(jsonObject.optInt("a"));

            propertyEntity.setGiftCount(jsonObject.optInt("b"));

           propertyEntity.setIntegralCount(jsonObject.optInt("c"));

            propertyEntity.setReadFo(jsonObject.optString("d"));
            JSONArray array = jsonObject.optJSONArray("k");

            // The info list is set only when "k" has at least one entry. Otherwise the entity
            // keeps whatever list PropertyEntity starts with.
            if (array != null && array.length() > 0) {
                ArrayList<PropertyInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    PropertyInfo info = new PropertyInfo();
                    info.setDescribe(object.optString("b"));
                    // The time in "a" is read as a long. "b" and "c" map to describe and incident
                    // respectively.
                    info.setTime(object.optLong("a"));
                    info.setIncident(object.optString("c"));
                    list.add(info);
                }
                propertyEntity.setInfoArrayList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return propertyEntity;
    }

}
