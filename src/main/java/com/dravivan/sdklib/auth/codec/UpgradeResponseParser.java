/*
 * Decodes a version-check response into an UpgradeInfo, logging and returning null when the
 * payload is not valid JSON.
 */
package com.dravivan.sdklib.auth.codec;

import com.dravivan.sdklib.auth.codec.entity.UpgradeInfo;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeResponseParser {

    /***
     * 解析版本信息返回包
     *
     * @param rspParam
     * @return com.dravivan.sdklib.auth.codec.entity.UpgradeInfo
     */
    public static UpgradeInfo parseUpgradeResponse(RspParam rspParam) {
        try {
            UpgradeInfo info = new UpgradeInfo();
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            // Missing keys become 0 or "" through the opt getters; versions are read as ints and
            // then turned into strings, so {"d":3} gives mainVer "3" and an absent "e" gives
            // subVer "0".
            info.setUpgradeIndicator(jsonObject.optInt("a"));
            info.setUpgradeUrl(jsonObject.optString("b"));
            info.setUpgradeDesc(jsonObject.optString("c"));
            info.setMainVer(String.valueOf(jsonObject.optInt("d")));
            info.setSubVer(String.valueOf(jsonObject.optInt("e")));
            return info;
        } catch (JSONException e) {
            YLog.e("parseCheckVersionRsp exp:" + e.toString());
            return null;
        }

    }



}
