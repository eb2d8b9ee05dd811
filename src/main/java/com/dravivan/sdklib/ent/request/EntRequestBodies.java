/*
 * Public entry point for building the JSON bodies of enterprise requests. Some bodies are built
 * here: enterprise info, enterprise user data, message replies, sign-in lists, user search and
 * sign-in upload. The attendance and demand bodies are passed through to the package-private
 * AttendanceBody and DemandBody. Most methods return "" when JSON building fails; the two
 * enterprise-data methods return null instead.
 */
package com.dravivan.sdklib.ent.request;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业相关请求的消息体构建
 */
public class EntRequestBodies {
    /**
     * Log tag for bodies built in this class.
     */
    private static final String ENT_TAG = EntRequestBodies.class.getSimpleName();

    /*
     *  构建获取企业信息的消息体
     */
    public static String makeEntInfosBody(int enterpriseId) {
        JSONObject obj = new JSONObject();
        // Starts as null, not "", so a failed build returns null to the caller.
        String msg = null;
        try {
            // The body holds only the product id from YueyunConfigs, parsed as an int. A
            // non-numeric value throws NumberFormatException, which is not caught here.
            obj.put("p",Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.d(ENT_TAG,"makeGetEntDataBody exp:"+e.toString());
        }
        return msg;
    }

    /*
     *  构建获取企业用户信息的消息体
     */
    public static String makeEntDataBody(int code, int entId) {
        JSONObject obj = new JSONObject();
        String msg = null;
        try {
            // The code argument goes under "e" and entId under "i".
            obj.put("e", code);
            obj.put("i", entId);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.d(ENT_TAG,"makeGetEntDataBody exp:"+e.toString());
        }
        return msg;
    }

    /*
     *  构建打卡的消息体
     */
    public static String getPunchBody(String enterpriseId,int punchType,float longitude,float latitude,String deviceId) {
        // Delegates because AttendanceBody is package-private; the JSON and its failure value ("")
        // come from there.
        return AttendanceBody.getPunchBody(enterpriseId,punchType,longitude,latitude,deviceId);
    }

    /*
     *  构建当天考勤情况的消息体
     */
    public static String getTheDayBody(String enterpriseId,int userId,int page) {
        return AttendanceBody.getTheDayBody(enterpriseId,userId,page);
    }

    /*
     *  构建月考勤情况统计的消息体
     */
    public static String getSummaryBody(String enterpriseId,int userId,int time,int page) {
        return AttendanceBody.getSummaryBody(enterpriseId, userId, time, page);
    }

    /*
     *  构建查看打卡分类的消息体
     */
    public static String getClassifyBody(String enterpriseId,int userId,String time,int punchType) {
        return AttendanceBody.getClassifyBody(enterpriseId, userId, time, punchType);
    }

    /*
     *  构建历史打卡情况的消息体
     */
    public static String getHistoryBody(String enterpriseId,int userId,String yearAndMonth,int day,int page) {
        return AttendanceBody.getHistoryBody(enterpriseId, userId, yearAndMonth, day, page);
    }

    /*
    *  构建上报数据的消息体
     */
    public static String getDemandBody(String enterpriseId,int type,String desc,int handlerId,List<FileParam> fParamList) {
        // Passes through to DemandBody, which drops null attachments and leaves out "s" when there
        // are none.
        return DemandBody.getDemandBody(enterpriseId,type,desc,handlerId,fParamList);
    }


    /**
     *  构建回复留言的消息体
     */
    public static String getReplyLvMsgBody(String messageId,String replyContent){
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            // The message id goes under "d" and the reply text under "c".
            obj.put("d",messageId);
            obj.put("c",replyContent);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.d(ENT_TAG,"getReplyLvMsgBody exp:"+e.toString());
        }
        return msg;
    }

    /**
     * 构建签到分页详情
     */
    public static String getSignListBody(String departmentId, String enterpriseId, int page) {
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", enterpriseId);
            // "d" is added only for a non-empty department id and is sent as a number. "12" with
            // page 3 gives {"e":…,"d":12,"p":3}. A non-numeric id throws NumberFormatException,
            // which escapes the JSONException catch.
            if (!TextUtils.isEmpty(departmentId)) {
                obj.put("d", Integer.parseInt(departmentId));
            }
            obj.put("p", page);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.d(ENT_TAG, "getSignListBody exp:" + e.toString());
        }
        return msg;
    }

    /**
     * @param appToken 产品标识
     * @param keyword  搜索的关键字
     */
    public static String buildSearchUserInfoBody(String appToken, String keyword, String groupId) {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Product token under "e", keyword under "p", group id under "c".
            jsonObject.put("e", appToken);
            jsonObject.put("p", keyword);
            jsonObject.put("c", groupId);
            msg = jsonObject.toString();
        } catch (JSONException e) {
            YLog.e("buildSearchUserInfoBody exp:" + e);
        }
        return msg;
    }

    /**
     * 构建批量未处理报批请求体
     */
    public static String getDemandUnhandleBatchBody(List<String> list) {
        // A null list is not checked here and throws inside DemandBody.
        return DemandBody.getDemandUnhandleBatchBody(list);
    }

    /**
     * 构建审批事件处理体
     */
    public static String getDemandHandleBody(String enterpriseId, String bId, int result) {
        return DemandBody.getDemandHandleBody(enterpriseId, bId, result);
    }

    /**
     * 19 构建签到上传数据体
     */
    public static String getSignBody(String enterpriseId, String bId, String address) {
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", enterpriseId);
            // bId goes under "d" and the address text under "a".
            obj.put("d", bId);
            obj.put("a", address);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.d(ENT_TAG, "getSignBody exp:" + e.toString());
        }
        return msg;
    }
}
