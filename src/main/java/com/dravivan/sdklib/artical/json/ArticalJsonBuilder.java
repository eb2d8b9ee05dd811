/*
 * Builds the compact JSON request bodies for article, comment, sharing and paging calls; each
 * method fills one JSONObject with single-letter keys and returns its string form. The methods are
 * stateless and independent, apart from the two praise helpers, which delegate to the generic
 * single-key builders. A JSONException is logged and yields null, as does empty input to the list
 * builders, so callers must handle a null payload. A null String argument is dropped from the
 * object by Android's JSONObject.put rather than written as JSON null.
 */
package com.dravivan.sdklib.artical.json;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章模块数据封装Json构建器
 */
 public class ArticalJsonBuilder {

    /**
     * 发表评论组Json
     *
     * @param serviceType 业务模块类型
     * @param content     评论内容
     * @param commentId       约活内容id
     * @param commentUserId         评论人id
     * @param contentType      约活内容类型
     */
    public static String buildCommentPayload(final int serviceType,
                                             final String content, final String commentId,
                                             final String commentUserId, final int contentType, final String ext1,
                                             final String ext2, final String ext3) {

        // Keys: t service type, c text, a the commented content id, b commenter id, k content
        // type, with e, f and n carrying ext1 to ext3.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", serviceType);
            jsonObject.put("c", content);
            jsonObject.put("a", commentId);
            jsonObject.put("b", commentUserId);
            jsonObject.put("k", contentType);
            jsonObject.put("e", ext1);
            jsonObject.put("f", ext2);
            jsonObject.put("n", ext3);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 转发约活组Json
     *
     * @param serviceType    业务模块类型
     * @param contentType    包含约活类型
     * @param shareContentId      约活内容id
     * @param fileParamList            附件列表
     * @param shareContentContent     转发内容
     */
    public static String buildFilePayload(final int serviceType,
                                          final String shareContentContent, final String shareContentId,
                                          final List<FileParam> fileParamList, final int contentType, final String ext1,
                                          final String ext2, final String ext3) {
        // fileParamList must be non-null and hold only OrgPublishFileParam objects; otherwise a
        // NullPointerException or ClassCastException is thrown, and the JSONException handler does
        // not catch it. An empty list still sends d as an empty array.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", serviceType);
            jsonObject.put("c", shareContentContent);
            jsonObject.put("a", shareContentId);
            // 附件
            JSONArray fileParam = new JSONArray();
            JSONObject jsonContent;
            for (FileParam content : fileParamList) {
                jsonContent = new JSONObject();
                OrgPublishFileParam archive = (OrgPublishFileParam) content;
                jsonContent.put("b", archive.getFileType());
                jsonContent.put("c", archive.getWord());
                jsonContent.put("d", archive.getFileId());
                jsonContent.put("e", archive.getDuration());
                jsonContent.put("j", archive.getPicW());
                jsonContent.put("k", archive.getPicH());
                // Entries without a video thumbnail omit u.
                if (archive.getVideoThumbFileParam() != null) {
                    jsonContent.put("u", archive.getVideoThumbFileParam().getFileId());
                }
                fileParam.put(jsonContent);
            }
            jsonObject.put("d", fileParam);

            jsonObject.put("k", contentType);
            jsonObject.put("e", ext1);
            jsonObject.put("f", ext2);
            jsonObject.put("n", ext3);

            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Same as above, for a file list too long to send inline: d carries the id of the uploaded
     * list file instead of the array.
     */
    public static String buildFilePayload(final int serviceType,
                                          final String shareContentContent, final String shareContentId,
                                          final String fileListId, final int contentType, final String ext1,
                                          final String ext2, final String ext3) {
        // Top-level keys match the list version, except that d is a plain string instead of an
        // array.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", serviceType);
            jsonObject.put("c", shareContentContent);
            jsonObject.put("a", shareContentId);
            jsonObject.put("d", fileListId);
            jsonObject.put("k", contentType);
            jsonObject.put("e", ext1);
            jsonObject.put("f", ext2);
            jsonObject.put("n", ext3);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 约活分页查询组Json
     *
     * @param pubtime 发布时间
     */
    public static String buildTimePayload(long pubtime) {
        // For example, 1500 gives {"t":1500}.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", pubtime);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 创建item_id,btypt的json
     */
    public static String buildIdTypePayload(long itemId, int btype) {
        // For itemId 42 and btype 3 the body is {"c":42,"t":3}.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("c", itemId);
            jsonObject.put("t", btype);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }


    public static String buildDataPayload(final String dataPayload) {

        // The argument is stored as a string value, so if it already holds JSON text it arrives
        // escaped inside quotes, not as a nested object.
        String payload = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d", dataPayload);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }


    public static String buildPagePayload(String serverId, int page) {

        // Both values pass through unchanged; no range check is made on page.
        String payload = null;

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("c", serverId);
            jsonObject.put("p", page);

            payload = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }

    public static String buildDetailPayload(String id, int type, String serviceId, int orgType) {
        // a, b, c and d hold id, type, service id and org type, in that order.
        String payload = null;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", id);
            jsonObject.put("b", type);
            jsonObject.put("c", serviceId);
            jsonObject.put("d", orgType);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;

    }

    public static String buildIdTimePayload(String id, long timestamp) {

        // Same a and b pair as buildIdTimeTypePayload, without the c type.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("b", timestamp);
            jsonObject.put("a", id);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;

    }

    public static String buildIdTimeTypePayload(String id, long timestamp, int type) {
        // Extends buildIdTimePayload's a and b with the type under c.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", id);
            jsonObject.put("b", timestamp);
            jsonObject.put("c", type);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;

    }

    public static String buildDataNamePayload(String data, String name) {
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d", data);
            jsonObject.put("a", name);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Each parameter goes under the key with its own name, plus a constant e of 2.
     */
    public static String buildTypedPayload(String a,String d,String b,String c) {
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", a);
            jsonObject.put("d",d);
            jsonObject.put("b", b);
            jsonObject.put("c", c);
            jsonObject.put("e",2);
            payload = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public static String buildSharePayload(String a,String d,String b,String c,String e) {
        // Parameter names do not match keys: a goes under d, d under b, b under c, c under e, and
        // e under a. Any Exception is caught here, not only JSONException.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d", a);
            jsonObject.put("b",d);
            jsonObject.put("c", b);
            jsonObject.put("e", c);
            jsonObject.put("a",e);
            payload = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return payload;
    }

    public static String buildArticalListPayload(List<Artical> articalList) {

        // Null is returned for a null or empty list, and also when no article passes the filter
        // below. For ids x, blank and y with times 5, 7 and 0, only x survives, giving
        // {"c":[{"a":"x","b":5}]}.
        if(articalList == null || articalList.size() ==0){
            return null;
        }

        String payload = null;


        try{
            JSONObject jsonObject = new JSONObject();

            JSONArray array = new JSONArray();

            for(Artical artical:articalList){
                JSONObject item = new JSONObject();
                String id = artical.getContentId();
                if(TextUtils.isEmpty(id)){
                    continue;
                }
                item.put("a",id);

                long pubtime = artical.getPubTime();
                // An article with publish time 0 is dropped even though item already holds its id;
                // only array.put publishes an item.
                if(pubtime == 0){
                    continue;
                }
                item.put("b",pubtime);

                array.put(item);
            }

            if(array.length() == 0){
                return null;
            }

            jsonObject.put("c",array);

            payload = jsonObject.toString();

        }catch (JSONException e){
            e.printStackTrace();
        }

        return payload;
    }

    public static String buildOptionalTypePayload(long a,int c){
        String payload = null;

        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("c",a);
            // -1 means no type: (9, -1) gives {"c":9}, while (9, 3) gives {"c":9,"a":3}.
            if(c!=-1) {
                jsonObject.put("a", c);
            }
            payload = jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Produces the same output as buildNameOnlyPayload.
     */
    public static String buildNamePayload(String a) {
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a",a);
            payload = jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Equivalent to buildDataTimeTypePayload(d, c, 2), except that any Exception is caught here.
     */
    public static String buildDataTimePayload(String d,long c) {
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d",d);
            jsonObject.put("c",c);
            jsonObject.put("t",2);
            payload = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return payload;
    }

    public static String buildDataTimeTypePayload(String d,long c,int t){
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d",d);
            jsonObject.put("c",c);
            jsonObject.put("t",t);
            payload = jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return payload;
    }

    public static String buildFileListPayload(List<FileParam> fileParams){


        // Null or empty input gives null instead of an empty object. Entries take the same shape
        // as in buildFilePayload and need the same OrgPublishFileParam cast; d is the only
        // top-level key.
        if (fileParams == null || fileParams.size() <=0) {
            return  null;
        }
        String payload = null;
        try {

            JSONObject jsonObject = new JSONObject();

            JSONArray fileParam = new JSONArray();
            JSONObject jsonContent;
            for (int i=0;i<fileParams.size();i++) {
                FileParam content=fileParams.get(i);
                jsonContent = new JSONObject();
                OrgPublishFileParam archive = (OrgPublishFileParam) content;
                jsonContent.put("b", archive.getFileType());
                jsonContent.put("c", archive.getWord());
                jsonContent.put("d", archive.getFileId());
                jsonContent.put("e", archive.getDuration());
                jsonContent.put("j", archive.getPicW());
                jsonContent.put("k", archive.getPicH());
                if (archive.getVideoThumbFileParam() != null) {
                    jsonContent.put("u", archive.getVideoThumbFileParam().getFileId());
                }
                fileParam.put(jsonContent);
            }
            if(fileParams != null && !fileParams.isEmpty()) {
                jsonObject.put("d", fileParam);
            }
            payload = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Produces the same output as buildDataPayload.
     */
    public static String buildDataOnlyPayload(String d) {
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d",d);
            payload = jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Each comment becomes {"d": commentId} inside array a. An empty list gives {"a":[]}; a null
     * list throws a NullPointerException, which is not caught.
     */
    public static String buildCommentIdsPayload(List<ArticalComment> articalCommentList) {
        String payload = null;

        try{

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for(ArticalComment articalComment:articalCommentList){
                JSONObject comment = new JSONObject();
                comment.put("d",articalComment.getCommentId());
                jsonArray.put(comment);
            }

            jsonObject.put("a",jsonArray);
            payload = jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }

        return payload;
    }

    public static String buildNameOnlyPayload(String a) {
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a",a);
            payload = jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * 内容点赞: d 内容id
     */
    public static String buildContentPraisePayload(String contentId) {
        return buildDataOnlyPayload(contentId);
    }

    /**
     * 课程评论点赞: a 评论id
     */
    public static String buildLeavePraisePayload(String leaveId) {
        return buildNameOnlyPayload(leaveId);
    }
}
