/*
 * Builds JSON bodies for approval ("demand") requests: a new demand with optional file
 * attachments, a handling result for one demand, and a batch of demand ids. Each body is compact
 * JSON with one-letter keys. A JSONException is logged at debug level and yields "".
 */
package com.dravivan.sdklib.ent.request;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DemandBody {
    /**
     * The value comes from AttendanceBody, so log lines from this class appear under the tag
     * "AttendanceBody".
     */
    public static final String DEMAND_TAG = AttendanceBody.class.getSimpleName();

    /*
     *  构建上报数据的消息体
     */
    public static String getDemandBody(String enterpriseId,int type,String desc,int handlerId,List<FileParam> fParamList) {
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", enterpriseId);
            //请求／报批类型
            obj.put("c",type);
            //报批／请求描述
            obj.put("d",desc);
            //审批人
            obj.put("u",handlerId);
            //附件信息
            if(fParamList!=null && !fParamList.isEmpty()){
                // The "s" array is added only when the attachment list is non-null and non-empty;
                // otherwise the key is left out entirely.
                JSONArray array = new JSONArray();
                JSONObject detailObj = null;
                for (int i = 0; i < fParamList.size(); i++) {
                    FileParam fParam = fParamList.get(i);
                    // Null entries are skipped, so if every entry is null "s" is present but
                    // empty.
                    if(fParam==null){
                        continue;
                    }
                    // Each attachment gets its own object: type under "t", duration under "l",
                    // file id under "a".
                    detailObj = new JSONObject();
                    //文件类型
                    detailObj.put("t",fParam.getFileType());
                    //时长
                    detailObj.put("l",fParam.getDuration());
                    //文件id
                    detailObj.put("a",fParam.getFileId());
                    array.put(detailObj);
                }
                obj.put("s",array);
            }

           msg = obj.toString();
        } catch (JSONException e) {
            YLog.d(DEMAND_TAG,"getDemandBody exp:"+e.toString());
        }
        return msg;
    }

    /**
     *  构建报批／请求处理的消息体
     */
    public static  String getDemandHandleBody(String enterpriseId,String bId,int result){
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", enterpriseId);
            //请求／报批ID
            obj.put("b", bId);
            //处理结果
            obj.put("r", result);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.d(DEMAND_TAG,"getDemandHandleBody exp:"+e.toString());
        }
        return msg;
    }

    /**
     *  构建批量未处理报批的消息体
     */
    public static  String getDemandUnhandleBatchBody(List<String> list){
        // Only JSONException is caught, so a null list throws NullPointerException to the caller.
        // An empty list gives {"a":[]}.
        String msg = "";
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            for(int i=0;i<list.size();++i){
                JSONObject obj1 = new JSONObject();
                // Each id is wrapped in its own object; ["x","y"] becomes
                // {"a":[{"b":"x"},{"b":"y"}]}.
                obj1.put("b",list.get(i));
                array.put(obj1);
            }
            obj.put("a",array);
            msg = obj.toString();
        } catch (JSONException e) {
            YLog.d(DEMAND_TAG,"getDemandUnhandleBatchBody exp:"+e.toString());
        }
        return msg;
    }
}
