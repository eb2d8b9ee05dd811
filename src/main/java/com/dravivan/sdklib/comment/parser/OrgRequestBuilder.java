/*
 * Turns typed arguments for organization, content, folder, sign-in and leave-message requests into
 * compact JSON request bodies. Each public method is static and shares no state with the others:
 * it fills a new org.json JSONObject or JSONArray under single-letter keys and returns the string
 * form, and the same key can carry different data in different requests. Some optional strings are
 * left out when TextUtils.isEmpty reports them empty, and boolean flags are written as 1 for true
 * and 2 for false. Only JSONException is caught; most builders then log through YLog and return
 * "", while some return null or whatever object was built so far. buildOrganizeContentBody is the
 * one builder that reads outside state, through YueyunClient's auth service.
 */
package com.dravivan.sdklib.comment.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgRequestBuilder {

    /**
     * Log tag passed to YLog.e and YLog.d by the builders below; it is taken from the class's
     * simple name, so renaming the class changes the tag.
     */
    public static final String TAG = OrgRequestBuilder.class.getSimpleName();

    /**
     * Pairs the search text under "c" with the page under "p"; for ("abc", 2) the result is
     * {"c":"abc","p":2}.
     */
    public static String buildSearchOrgBody(String name  , int page){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("c" , name);

            object.put("p" , page);

            // The string is assigned only after every put succeeds, so a JSONException leaves
            // reqBody at its initial "" and that is what the caller receives.
            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getSearchOrg exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * Writes only the page number under "p". Unlike most builders here, the object is serialized
     * outside the try, so even a failed put returns the object's current text, at least "{}", and
     * never "" or null.
     */
    public static String buildPageBody(int page) {

        JSONObject object = new JSONObject();

        try {

            object.put("p", page);

        } catch (JSONException e) {
            YLog.e(e);
        }

        return object.toString();

    }


    /**
     * Produces the same body as buildPageBody; for page 3 both return {"p":3}.
     */
    public static String buildPageIndexBody(int page) {

        JSONObject object = new JSONObject();

        try {

            object.put("p", page);

        } catch (JSONException e) {
            YLog.e(e);
        }

        return object.toString();
    }


    /**
     * Wraps one organization id under "z", the key most builders here use for the organization id.
     */
    public static String buildAddOrgBody(String orgId){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "addOrganize exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Builds {"c":[{"z":id1},{"z":id2},...]} in list order; an empty list gives {"c":[]}. The list
     * must not be null, because size() would throw NullPointerException, which the JSONException
     * handler does not catch.
     */
    public static String buildOrgIdListBody(List<String> orgIdList){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            JSONArray array = new JSONArray();

            for(int i = 0 ; i < orgIdList.size() ; i++){

                String orgId = orgIdList.get(i);

                JSONObject obj = new JSONObject();

                obj.put("z" , orgId);

                array.put(obj);
            }

            object.put("c" , array);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getOrganizeList exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Sends the scope under "c" and the long timestamp under "t" as a plain JSON number.
     */
    public static String buildOrgListBody(int scope , long time){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("c" , scope);

            object.put("t" , time);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getOrganizeList exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Produces the same {"z":orgId} shape as buildAddOrgBody and buildOrganizeDetailBody; only the
     * logged text differs on failure.
     */
    public static String buildDelOrgIdBody(String orgId){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "delOrg exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * The organization id is always written; reason ("c") and user ("t") are added only when
     * non-empty, so ("o1", "", "u1") gives {"z":"o1","t":"u1"}.
     */
    public static String buildDelOrgBody(String orgId , String reason , String user){

        String reqBody =  "";

        try{

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            if(!TextUtils.isEmpty(reason)){

                object.put("c" , reason);
            }

            if(!TextUtils.isEmpty(user)){

                object.put("t" , user);
            }

            reqBody = object.toString();

        }catch (JSONException e){

            YLog.e(TAG , "delOrg exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * content must not be null, since its getters are called without a check. Id, scope, cover id
     * and theme are always written; the name ("c") and the text body id ("b") only when non-empty.
     */
    public static String buildOrganizeContentBody(OrganizeContent content){

        String reqBody = "";

        try{

            JSONObject object = new JSONObject();

            object.put("z" , content.getOrgId());

            object.put("r" , content.getScope());

            if(!TextUtils.isEmpty(content.getName())) {

                object.put("c", content.getName());
            }

            object.put("l" , content.getCoverId());

            object.put("m" , content.getTheme());

            // The "n" value comes from YueyunClient's auth service, not from content, so the body
            // depends on that service's state when this method runs.
            object.put("n" , YueyunClient.getAuthService().getSelfName());

            if(!TextUtils.isEmpty(content.getTxtBodyId())) {

                object.put("b", content.getTxtBodyId());

            }

            reqBody = object.toString();
        }catch (JSONException e){

            YLog.e(TAG , "getContentReqBody exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Returns null, not "", when serialization fails, and prints the stack trace instead of
     * logging through YLog.
     */
    public static String buildCountBody(String orgId , int count){

        String reqBody = null;

        try {

            JSONObject object = new JSONObject();

            object.put("z" ,orgId);

            object.put("c" , count);

            reqBody = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqBody;
    }



    public static String buildOrganizeDetailBody(String orgId){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "queryOrganizeDetail exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Uses the keys z, x, n and c as buildInviteBody does, but here "c" carries the caller's
     * accept value and no "t" is written.
     */
    public static String buildApplyOrganizeBody(String orgId , String users ,  String reason , int accept){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("x" , users);

            object.put("n" , reason);

            object.put("c" , accept);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "applyOrganize exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * buildProcApplyBody writes the same four keys with the same values; only the order of the
     * puts differs.
     */
    public static String buildProcApplyOrganizeBody(String orgId , String name  ,int agree , int apply){

        String reqBody = "";

        try{

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("n" , name);

            object.put("a" , agree);

            object.put("c" , apply);

            reqBody = object.toString();

        }catch (JSONException e){

            YLog.e(TAG , "procApplyOrganize exp:" + e.toString());
        }

        return reqBody;
    }

    public static String buildProcApplyBody(String orgId , String name  ,int agree , int apply){

        String reqBody = "";

        try{

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("a" , agree);

            object.put("n" , name);

            object.put("c" , apply);

            reqBody = object.toString();

        }catch (JSONException e){

            YLog.e(TAG , "procApplyOrganize exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * The name goes under "z", the key other builders use for an organization id, and the scope
     * goes under "c".
     */
    public static String buildCreateOrganizeBody(String conName  ,int scope){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , conName);

            object.put("c" , scope);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "createOrganize exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * None of the four strings is checked for emptiness, unlike the optional fields in
     * buildDelOrgBody.
     */
    public static String buildOrgInfoBody(String orgName , String catId , String conType , String conName){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("n" , orgName);

            object.put("c" , catId);

            object.put("t" , conType);

            object.put("m" , conName);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "createOrganize exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * asc becomes 1 when true and 2 when false under "t", and "e" is sent only when page >= 0. For
     * ("o1", 5, -1, false) the body is {"z":"o1","f":5,"t":2}; with page 0 it would also carry
     * "e":0.
     */
    public static String buildOrgContentListBody(String orgId , int conId , int page, boolean asc){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("f" , conId);

            object.put("t" , asc? 1 : 2);

            if(page >= 0){

                object.put("e" , page);
            }

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getOrgContentList exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * Returns null on failure. Here "e" holds the start time, while buildShareTimeBody puts a file
     * id under "e" and the time under "t".
     */
    public static String buildOrgTimeBody(String orgId , long startTime){

        String reqBody = null;

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("e" , startTime);

            reqBody = object.toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return reqBody;
    }


    /**
     * User id, role, count and organization id are always present; subject ("c"), body ("k"),
     * cover id ("p") and address ("f") are added only when non-empty. Each attachment becomes
     * {"t":type,"l":duration,"a":fileId}.
     */
    public static String buildContentBody(int userId , int role , int count , String orgId , String subject ,
                                         String body , String coverId , String addr ,
                                         List<FileParam> fileParams){

        String reqBody = "";

        try{

            JSONObject object = new JSONObject();

            object.put("u" , userId);

            object.put("r" , role);

            object.put("n" , count);

            object.put("z" , orgId);

            if(!TextUtils.isEmpty(subject)) {

                object.put("c", subject);
            }

            if(!TextUtils.isEmpty(body)) {

                object.put("k", body);
            }

            if(!TextUtils.isEmpty(coverId)) {

                object.put("p", coverId);
            }

            if(!TextUtils.isEmpty(addr)) {

                object.put("f" , addr);
            }

            JSONArray array = new JSONArray();

            // A null fileParams list adds no items and "s" is omitted. Null entries are skipped, so
            // "s" can end up an empty array when every entry is null.
            for(int i = 0 ; fileParams != null && i < fileParams.size() ; i++){

                FileParam fileParam = fileParams.get(i);

                if(fileParam != null){

                    JSONObject obj = new JSONObject();

                    obj.put("t" , fileParam.getFileType());

                    obj.put("l" , fileParam.getDuration());

                    obj.put("a" , fileParam.getFileId());

                    array.put(obj);
                }
            }

            if(fileParams != null && !fileParams.isEmpty()) {

                object.put("s", array);
            }

            reqBody = object.toString();

        }catch (JSONException e){

            YLog.e(TAG , "getContentReqBody exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * Only the organization id and role are required. The body text goes under "b", not under the
     * "k" that buildContentBody uses.
     */
    public static String buildSimpleContentBody(int role , String orgId , String subject  , List<FileParam> fileParams , String body) {

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z", orgId);

            object.put("r" , role);

            if (!TextUtils.isEmpty(subject)) {

                object.put("c", subject);
            }

            if(!TextUtils.isEmpty(body)){

                object.put("b" , body);
            }

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG, "getContentReqBody exp:" + e.toString());
        }
        return reqBody;
    }

    /**
     * Returns a top-level JSON array such as [{"c":id1},{"c":id2}] instead of an object. A null or
     * empty list returns null without building anything, and a JSONException returns "", so
     * callers can see three distinct results.
     */
    public static String buildContentIdsBody(List<OrganizeContent> contentList){

       String reqBody = null;


        if(contentList != null && !contentList.isEmpty()) {

            try {

                JSONArray array = new JSONArray();

                // A null element would throw NullPointerException on getId(), which is not caught
                // by the JSONException handler.
                for (OrganizeContent content : contentList) {

                    JSONObject object = new JSONObject();

                    object.put("c", content.getId());

                    array.put(object);
                }

                if (array.length() != 0) {

                    reqBody = array.toString();
                }

            } catch (JSONException e) {

                YLog.d(TAG, "contentIds exp:" + e.toString());

                reqBody = "";
            }
        }

        return reqBody;
    }

    /**
     * Produces {"z":orgId}, the same shape as the other single-id builders.
     */
    public static String buildUserListBody(String orgId){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getOrganizeUserList exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * The user id is an int under "i", the same key that buildOrgMembersBody uses for each member.
     */
    public static String buildMemberDetailBody(String orgId  , int userId){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z", orgId);

            object.put("i" , userId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getOrgMemberDetail exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Status, version and belong are ints under "b", "v" and "c"; the directory id stays a string
     * under "d".
     */
    public static String buildFolderRightBody(String orgId , String dirId ,  int status , int version,  int belong){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("d" , dirId);

            object.put("b" , status);

            object.put("v" ,  version);

            object.put("c" , belong);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getUpdateFolderRight exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * dirId arrives as a string but is sent as a JSON number, so "12" becomes "d":12. A null or
     * empty dirId leaves "d" out.
     */
    public static String buildSignListBody( String dirId, String orgId,  int page){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z",  orgId);

            if(!TextUtils.isEmpty(dirId)) {

                // Integer.parseInt throws NumberFormatException for text such as "a1". That is not
                // a JSONException, so it propagates to the caller.
                object.put("d", Integer.parseInt(dirId));
            }

            object.put("p" , page);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getSignListBody exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Unlike buildSignListBody, this method sends the directory id as the string it was given.
     */
    public static String buildDelFileBody(String orgId , String dirId  , String fileId){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("d" , dirId);

            object.put("f" , fileId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getDelFiel exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * conId and version are ints under "b" and "v", the folder name goes under "a", and ro goes
     * under "c".
     */
    public static String buildShareFolderBody(String orgId , String folderName , int conId , int version ,  int ro){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("a" , folderName);

            object.put("b" , conId);

            object.put("v" , version);

            object.put("c" , ro);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getCreateShareFolder exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Returns null on failure. The file id goes under "e" and the long start time under "t".
     */
    public static String buildShareTimeBody(String orgId , String fileId , long startTime){

        String reqBody = null;


        try{

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("e" , fileId);

            object.put("t" , startTime);

            reqBody = object.toString();

        }catch (JSONException e){

            e.printStackTrace();
        }

        return reqBody;
    }

    /**
     * Sends only the organization id under "z" and the directory id under "d".
     */
    public static String buildDelDirBody(String orgId , String dirId ){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("d" , dirId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getDelDir exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * Adds the page under "p" to the organization and directory ids that buildDelDirBody sends.
     */
    public static String buildListDirBody(String orgId , String dirId  , int page){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("d" , dirId);

            object.put("p" , page);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getListDir exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * The file id goes under "n" and the type under "c", while buildDelFileBody uses "f" for the
     * file id.
     */
    public static String buildOrgShareFileBody(String orgId , String dirId , String fileId , int type , String fileAddr ){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("d" , dirId);

            object.put("n" ,  fileId);

            object.put("c" , type);

            object.put("a" , fileAddr);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "orgShareFile exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * Title ("k") and text file id ("f") are always written, and content ("p") only when
     * non-empty. Attachments carry only type and id, without the duration that buildContentBody
     * adds. Null entries are skipped, and "s" appears only for a non-empty list.
     */
    public static String buildLeaveMsgBody(String orgId , String title , String content , String txtId , List<FileParam> fileParams){

        String reqBody = "";

        try{

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("k" , title);

            if(!TextUtils.isEmpty(content)) {

                object.put("p", content);
            }


            object.put("f" , txtId);

            if(fileParams != null && !fileParams.isEmpty()) {

                JSONArray array = new JSONArray();

                for (int i = 0; i < fileParams.size(); i++) {

                    FileParam fileParam = fileParams.get(i);

                    if (fileParam != null) {

                        JSONObject obj = new JSONObject();

                        obj.put("t", fileParam.getFileType());

                        obj.put("a", fileParam.getFileId());

                        array.put(obj);
                    }
                }

                object.put("s", array);
            }

            reqBody = object.toString();

        }catch (JSONException e){

            YLog.d(TAG , "getLeaveMsgBody exp:" + e.toString());
        }

        return reqBody;

    }

    /**
     * entity and its reply bean must be non-null, since the getters are chained without checks.
     * The message id goes under "d", and attachments go under "y" instead of the "s" used by
     * buildLeaveMsgBody.
     */
    public static String buildLeaveReplyBody(OrgLeaveMsgEntity entity) {

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("d", entity.getMsgId());

            LeaveMsgBean bean = entity.getReplyBean();

            object.put("k", bean.getMsgTitle());

            object.put("p", bean.getMsgContent());

            object.put("f" , bean.getTxtFileId());

            List<FileParam> attachs = bean.getAttachs();

            if (attachs != null && !attachs.isEmpty()) {

                JSONArray array2 = new JSONArray();

                for (int i = 0; i < attachs.size(); i++) {

                    FileParam param = attachs.get(i);

                    if (param != null) {

                        JSONObject obj = new JSONObject();

                        obj.put("t", param.getFileType());

                        obj.put("a", param.getFileId());

                        array2.put(obj);
                    }
                }

                object.put("y", array2);
            }

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.d(TAG, "getLeaveReplayBody exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * uids must not be null. Each id becomes {"i":uid} inside "c", so ("o1", [4, 9]) gives
     * {"z":"o1","c":[{"i":4},{"i":9}]}.
     */
    public static String buildOrgMembersBody(String orgId , List<Integer> uids){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            JSONArray array1 = new JSONArray();

            for(int i = 0 ;  i < uids.size() ; i ++){

                Integer uid = uids.get(i);

                JSONObject obj = new JSONObject();

                obj.put("i" , uid);

                array1.put(obj);
            }

            object.put("c" , array1);

            reqBody = object.toString();

       } catch (JSONException e) {

            YLog.e(TAG , "getOrgMembersSubject exp:" + e.toString());
        }

        return reqBody;
    }


    public static String buildInviteBody(String orgId , String users , String title , String comment){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("x" , users);

            object.put("n" , title);

            // "c" is fixed at 3 whatever the arguments are, while buildApplyOrganizeBody lets the
            // caller choose this value.
            object.put("c" , 3);

            object.put("t" , comment);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "inviteOrganize exp:" + e.toString());
        }

        return reqBody;
    }


    /**
     * buildDirBody and buildDirKeyBody return the same {"d":dirId}, or null if serialization
     * fails.
     */
    public static String buildDirBody(String dirId){

        String reqBody = null;

        try {

            JSONObject object = new JSONObject();

            object.put("d" , dirId) ;

            reqBody = object.toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return reqBody;
    }


    public static String buildDirKeyBody(String dirId){

        String reqBody = null;

        try {

            JSONObject object = new JSONObject();

            object.put("d" , dirId);

            reqBody = object.toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return reqBody;
    }


    /**
     * Produces {"z":orgId}, the same body as buildUserListBody; only the logged text differs.
     */
    public static String buildListDirIdBody(String orgId){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getListDir exp:" + e.toString());
        }

        return reqBody;

    }


    /**
     * Adds the address under "a" to the organization and directory ids.
     */
    public static String buildSignBody(String orgId , String dirId , String address){

        String reqBody =  "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("d" , dirId);

            object.put("a" , address);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getSignBody exp:" + e.toString());
        }

        return reqBody;
    }



    /**
     * Collects each message id as {"d":id} inside an "a" array. The list must not be null, and an
     * empty list gives {"a":[]}. Returns null if serialization fails.
     */
    public static String buildLeaveMsgIdsBody(List<OrgLeaveMsgEntity> leaveMsgEntities){

        String reqBody = null;

        try {

            JSONObject object = new JSONObject();

            JSONArray array = new JSONArray();

            for(OrgLeaveMsgEntity entity : leaveMsgEntities){

                JSONObject obj = new JSONObject();

                obj.put("d" , entity.getMsgId());

                array.put(obj);
            }

            object.put("a" , array);

            reqBody = object.toString();

        }catch (JSONException e){

            e.printStackTrace();
        }

        return reqBody;
    }


    /**
     * The file name goes under "n" and the type under "c", the same keys that
     * buildOrgShareFileBody uses for its file id and type.
     */
    public static String buildUploadShareKeyBody(String orgId , String dirId , String fileName , int type){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("d" , dirId);

            object.put("n" , fileName);

            object.put("c" , type);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getUploadShareFileKey exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * All four values are strings under "a" to "d", written as given with no emptiness check.
     */
    public static String buildContentCommentBody(String userIds  ,String conId , String conName , String conTxt){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("a" , userIds);

            object.put("b" , conId);

            object.put("c" , conName);

            object.put("d" , conTxt);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "reqOrgContentComment exp:" + e.toString());
        }

        return reqBody;
    }

    /**
     * Packs a long key, an int key and a boolean written as 1 or 2, so (7L, 3, false) gives
     * {"a":7,"c":3,"b":2}. Returns null on failure.
     */
    public static String buildLongIntFlagBody(long longKey , int inkey , boolean intFlag){

        String reqBody =  null;

        try {

            JSONObject object = new JSONObject();

            object.put("a" , longKey);

            object.put("c" , inkey);

            object.put("b" , intFlag?1:2);

            reqBody = object.toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return reqBody;
    }

    /**
     * Matches buildLongIntFlagBody, except that the second key is a string under "z" instead of an
     * int under "c".
     */
    public static String buildLongStringFlagBody(long longKey , String stringKey , boolean intFlag){

        String reqBody =  null;

        try {

            JSONObject object = new JSONObject();

            object.put("a" , longKey);

            object.put("z" , stringKey);

            object.put("b" , intFlag?1:2);

            reqBody = object.toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return reqBody;
    }

    /**
     * Sends the same three keys as buildDelFileBody; only the logged text differs on failure.
     */
    public static String buildDownloadShareKeyBody(String orgId  , String dirId , String fileId){

        String reqBody = "";

        try {

            JSONObject object = new JSONObject();

            object.put("z" , orgId);

            object.put("d" , dirId);

            object.put("f" , fileId);

            reqBody = object.toString();

        } catch (JSONException e) {

            YLog.e(TAG , "getDownloadShareFileKey exp:" + e.toString());
        }

        return reqBody;
    }

}
