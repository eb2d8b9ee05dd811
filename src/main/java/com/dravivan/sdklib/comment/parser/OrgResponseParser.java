/*
 * Turns the server's JSON responses and push payloads, whose fields use short letter keys, into
 * the SDK's organisation, article, share-file, leave-message, sign and comment objects. The
 * methods are static and independent, and each parses its own string. Some return a new object or
 * list. Others append to a list the caller passes in, or write into an entity the caller passes
 * in, and may return null even on success. Empty input and JSON errors are logged or printed,
 * never thrown. Only parseOrgContentList uses the private content helper, and parseShareFiles also
 * asks the local share-file store for a saved path.
 */
package com.dravivan.sdklib.comment.parser;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.orgdb.DaoProvider;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every field is read with the opt accessors, so a missing key never throws. It gives an
 * empty string for text, 0 for numbers and null for arrays. A JSONException only comes from a
 * response that isn't valid JSON, or from a getJSONObject call on an element that is not an
 * object. The methods marked synchronized lock on the class object, so they run one at a time with
 * one another but not with the unsynchronized ones.
 */
public class OrgResponseParser {

    /**
     * Log tag taken from the class's simple name; most of the catch blocks below log under it.
     */
    private static final String TAG = OrgResponseParser.class.getSimpleName();


    /**
     * Reads "z" as the key and "t" as a long time into a Pair. A missing field gives "" or 0
     * rather than failing, so a Pair is still returned. Null comes back only when the input is
     * empty or not valid JSON.
     */
    public synchronized static Pair<String, Long> parsePairKeyTime(String resp) {
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject object = new JSONObject(resp);
                String key = object.optString("z");
                long time = object.optLong("t");
                return new Pair<>(key, time);

            } catch (JSONException e) {
                YLog.e(e);
            }
        }

        return null;
    }


    /**
     * Builds one OrganizeContent from an element of a content list. With filter true, "n", "a" and
     * "h" map to organisation name, content id and link. With filter false, "c" is the content id,
     * "a" is the link, and the counts, price, logo, order and scope are read as well. Both
     * branches then read the summary, the body, the more-flag, URL entries and attachments into
     * the same object. The only caller shown passes false.
     */
    private static OrganizeContent parseOrganizeContent(JSONObject obj, boolean filter) {
        OrganizeContent content = new OrganizeContent();
        //设置样式
        content.setStyle(obj.optInt("u"));

        // Publisher id and timestamp are read before the branch because both modes use the same
        // keys for them.
        content.setPublishUserId(obj.optInt("i"));
        content.setTimeStamp(obj.optLong("t"));

        // The same letters mean different fields in the two modes. For example, "a" is the content
        // id here but the link URL in the other branch, so changing a key in one branch must not
        // touch the other.
        if (filter) {
            content.setOrgnizeName(obj.optString("n"));
            content.setContentId(obj.optString("a"));
            content.setLinkUrl(obj.optString("h"));

        } else {
            //可见范围
            content.setScope(obj.optInt("r"));
            //设置名称
            content.setName(obj.optString("n"));
            //设置点赞数
            content.setPariseCount(obj.optInt("e"));
            //文章是否已经删除
            content.setDelete(obj.optInt("dt"));
            //订阅浏览量
            content.setReadCount(obj.optInt("f"));
            //浏览量时间
            if (obj.has("f") || obj.has("e")) {
                // Stamps the local time whenever the response carries a read count ("f") or a
                // praise count ("e"). The counts can then be told apart by when they were fetched.
                // If neither key is present, the time is left unset.
                content.setReadCountTime(DateUtil.currentTime());
            }

            //设置内容id
            content.setContentId(obj.optString("c"));
            //设置内容url
            content.setLinkUrl(obj.optString("a"));
            //设置价格
            content.setPrice(obj.optInt("b"));
            //图片id
            content.setLogoId(obj.optString("m"));
            //设置文章时序
            content.setIndex(obj.optInt("d"));
            //可见范围
            content.setScope(obj.optInt("r"));
        }


        //内容简述
        content.setfContent(obj.optString("f"));

        //设置详述
        content.setContent(obj.optString("k"));

        //设置是否有更多内容
        content.setHaveMore(obj.optInt("g"));

        //设置文章附件
        Object objAttach = obj.opt("s");
        // Attachments from "s" are appended first, so they come before the publish attachments
        // from "a" and the body file from "b" in getAttachs(). The instanceof test also skips "s"
        // when it is present but not an array.
        if (objAttach != null && objAttach instanceof JSONArray) {

            JSONArray array = (JSONArray) objAttach;

            for (int i = 0; i < array.length(); i++) {

                FileParam fileParam = new FileParam();

                // optJSONObject gives null for an element that is not an object, and the reads
                // below use the result directly.
                JSONObject judgeObj = array.optJSONObject(i);

                fileParam.setFileType(judgeObj.optInt("t"));
                fileParam.setDuration(judgeObj.optInt("l"));
                fileParam.setFileId(judgeObj.optString("a"));

                content.getAttachs().add(fileParam);

            }
        }


        // URL entries are built after the content id was set above, so each UrlEntry can copy it.
        // Moving this loop before the branch would leave every entry with an unset id.
        JSONArray urlList = obj.optJSONArray("x");
        if (urlList != null) {
            for (int i = 0; i < urlList.length(); i++) {

                JSONObject urlObj = urlList.optJSONObject(i);

                UrlEntry entry = new UrlEntry();

                // Ties the URL entry to its content by the id read earlier, "a" in filter mode or
                // "c" otherwise.
                entry.setContentId(content.getContentId());
                entry.setTitle(urlObj.optString("c"));
                entry.setLogo(urlObj.optString("t"));
                entry.setUrl(urlObj.optString("h"));

                content.getUrlList().add(entry);
            }
        }


        //解析发布文章附件
        Object oj = obj.opt("a");
        // "a" is read a second time, here as an array. When it holds an array of publish
        // attachments, each becomes an OrgPublishFileParam with word text and an index and is
        // added to the same attachment list as the "s" files.
        if (oj != null && oj instanceof JSONArray) {

            JSONArray array = (JSONArray) oj;

            for (int i = 0; i < array.length(); i++) {

                OrgPublishFileParam attachment = new OrgPublishFileParam();

                JSONObject judgeObj = array.optJSONObject(i);

                attachment.setFileType(judgeObj.optInt("b"));
                attachment.setWord(judgeObj.optString("c"));
                attachment.setFileId(judgeObj.optString("d"));
                attachment.setDuration(judgeObj.optInt("e"));
                attachment.setIndex(judgeObj.optInt("f"));

                content.getAttachs().add(attachment);

            }
        }

        //解析内容详述文件id
        if (!TextUtils.isEmpty(obj.optString("b"))) {
            // A non-empty "b" names a file holding the full body text. Its id is stored on the
            // content and also added as an attachment, so whatever downloads attachments also
            // fetches the body.
            content.setTxtBodyId(obj.optString("b"));
            //存储于附件列表
            FileParam fileParam = new FileParam();

            fileParam.setFileId(obj.optString("b"));
            // The body file always gets the fixed file type 7. That is the only value
            // distinguishing it from the other entries in the attachment list.
            int fileType = 7;
            fileParam.setFileType(fileType);

            content.getAttachs().add(fileParam);
        }

        return content;
    }


    /**
     * Writes the real file id ("i") and the key ("k") from the response into the given ShareFile.
     * The result travels through that object: every path returns null. On empty or invalid input
     * the file is left unchanged and only a log line is written.
     */
    public static String parseUpFileKey(ShareFile file, String response) {
        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserGetUpFileKey resp is null");
        } else {
            try {
                JSONObject respObj = new JSONObject(response);

                file.setRealFileId(respObj.optString("i"));
                file.setKey(respObj.optString("k"));

            } catch (JSONException e) {
                YLog.e(TAG, "parserGetUpFileKey exp:" + e.toString());
            }
        }

        return null;
    }

    /**
     * Sets the directory id from "d" on the passed ShareFileDir. Like parseUpFileKey, it always
     * returns null, so callers read the id from the object afterwards.
     */
    public static String parseCreateFolder(ShareFileDir shareFileDir, String response) {
        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserCreateFolder resp is null");
        } else {
            try {
                JSONObject respObj = new JSONObject(response);
                shareFileDir.setId(respObj.optString("d"));
            } catch (JSONException e) {
                YLog.e(TAG, "parserCreateFolder exp:" + e.toString());
            }
        }

        return null;
    }

    /**
     * Builds the directory list from array "m", stamping each entry with the given orgId. The list
     * stays null when the input is empty, invalid, or has no "m" array. An empty "m" gives an
     * empty list.
     */
    public static List<ShareFileDir> parseShareFileDirs(String orgId, String response) {
        List<ShareFileDir> entities = null;
        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parseShareFileDir resp is null");
        } else {
            try {
                JSONObject respObj = new JSONObject(response);
                JSONArray jsonArray = respObj.optJSONArray("m");
                if (null != jsonArray) {
                    // The list is created before the loop. If a later element is not an object,
                    // getJSONObject throws, the catch logs it, and the entries parsed so far are
                    // still returned. For example, with three elements and a bad second one, a
                    // one-element list comes back.
                    entities = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        ShareFileDir shareFileDir = new ShareFileDir();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        shareFileDir.setId(jsonObject.optString("d"));
                        shareFileDir.setName(jsonObject.optString("a"));
                        shareFileDir.setCreateTime(jsonObject.optLong("t"));
                        shareFileDir.setPermissionMem(jsonObject.optInt("b"));
                        shareFileDir.setPermissionVip(jsonObject.optInt("v"));
                        shareFileDir.setPermissionSub(jsonObject.optInt("c"));
                        shareFileDir.setOrgId(orgId);

                        entities.add(shareFileDir);
                    }
                }
            } catch (JSONException e) {
                YLog.e(TAG, "parseShareFileDir exp:" + e.toString());
            }
        }

        return entities;
    }

    /**
     * Fills the message id from "d" and sets both the publish time and the last-handle time from
     * the same "t". A new message therefore starts with equal times. Any exception is only
     * printed, leaving the entity partly filled.
     */
    public static void parseLeaveMsgId(String response, OrgLeaveMsgEntity entity) {

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                entity.setMsgId(jsonObject.optString("d"));
                entity.setPubTime(jsonObject.optLong("t"));
                entity.setLastHandleTime(jsonObject.optLong("t"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one ShareFile per element of array "f" to the caller's list. Each gets the given org
     * and directory ids, the fixed status and type 1, and a local path. Files added before a
     * failing element stay in the list, because the catch only logs.
     */
    public static void parseShareFiles(String orgId, String dirId, String response, List<ShareFile> shareFiles) {
        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parseShareFile resp is null");
        } else {
            try {
                JSONObject respObj = new JSONObject(response);
                JSONArray jsonArray = respObj.optJSONArray("f");
                if (null != jsonArray) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ShareFile shareFile = new ShareFile();
                        shareFile.setRealFileId(jsonObject.optString("f"));
                        shareFile.setName(jsonObject.optString("n"));
                        shareFile.setUploadUserId(jsonObject.optInt("i"));
                        shareFile.setUploadTimeStamp(jsonObject.optLong("t"));
                        shareFile.setFileType(jsonObject.optInt("c"));
                        shareFile.setFileSize(jsonObject.optLong("s"));
                        shareFile.setOrgId(orgId);
                        shareFile.setDirId(dirId);
                        shareFile.setStatus(1);
                        shareFile.setType(1);

                        // A path already saved in the share-file store for this real file id wins.
                        // Only when none is stored is a default path built.
                        String localPath = DaoProvider.getShareFileStore().queryLocalPath(shareFile.getRealFileId());
                        if (TextUtils.isEmpty(localPath)) {
                            String name = YFileHelper.makeFileName(shareFile.getRealFileId(), shareFile.getFileType());
                            // The default path nests the file under the user directory by org and
                            // then directory. For example, orgId "o1" and dirId "d1" give userDir
                            // + "/o1/d1/" followed by the name from makeFileName.
                            localPath = YFileHelper.getUserDir() + "/" + orgId + "/" + dirId + "/" + name;
                        }

                        shareFile.setLocalPath(localPath);

                        shareFiles.add(shareFile);

                    }
                }
            } catch (JSONException e) {
                YLog.e(TAG, "parseShareFile exp:" + e.toString());
            }
        }
    }

    /**
     * Appends the "i" of each element in array "m" to the caller's list. An element without "i"
     * still contributes 0, so the list length always matches the array length.
     */
    public synchronized static void parseOrganizeUserIds(String response, List<Integer> useIds) {


        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                JSONArray jsonArray = obj.optJSONArray("m");
                if (null != jsonArray) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject userObj = jsonArray.optJSONObject(i);

                        int userId = userObj.optInt("i");

                        useIds.add(userId);
                    }
                }
            } catch (JSONException e) {
                YLog.e(TAG, "parserGetOrganizeUserList exp:" + e.toString());
            }
        }
    }


    /**
     * Parses each element of array "c" with the helper in non-filter mode. It then overwrites the
     * org id and scope on every item.
     */
    public synchronized static void parseOrgContentList(String response, List<OrganizeContent> contents, int scope) {
        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserOrgContentList resp is null");
        } else {
            try {
                JSONObject respObj = new JSONObject(response);
                // The org id is given once at the top level and copied onto every content, since
                // the elements do not carry it.
                String organizeId = respObj.optString("z");//组织id
                JSONArray articalArray = respObj.optJSONArray("c");
                if (articalArray != null) {

                    for (int i = 0; i < articalArray.length(); i++) {
                        JSONObject articalObj = articalArray.optJSONObject(i);
                        OrganizeContent content = parseOrganizeContent(articalObj, false);
                        content.setOrgnizeId(organizeId);
                        // The scope passed by the caller replaces the one the helper read from
                        // "r", so the response's own scope value never survives this method.
                        content.setScope(scope);
                        contents.add(content);
                    }
                }
            } catch (JSONException e) {
                YLog.e(TAG, "parserOrgContentList exp:" + e.toString());
            }
        }
    }

    /**
     * Reads a single organisation's fields from the top-level object. Null comes back for empty or
     * invalid input, and missing fields default to "" or 0.
     */
    public static OrgEntity parseOrgEntity(String response) {

        if (TextUtils.isEmpty(response)) {
            return null;
        } else {

            try {
                JSONObject jsonObject = new JSONObject(response);
                OrgEntity entity = new OrgEntity();
                entity.setOrgId(jsonObject.optString("z"));
                entity.setOrgName(jsonObject.optString("n"));
                entity.setLogoId(jsonObject.optString("t"));
                entity.setCreater(jsonObject.optInt("i"));
                entity.setType(jsonObject.optInt("d"));
                entity.setAuth(jsonObject.optString("a"));
                entity.setAuthUrl(jsonObject.optString("u"));
                entity.setSubject(jsonObject.optString("c"));
                entity.setSubCount(jsonObject.optInt("b"));

                return entity;

            } catch (JSONException e) {
                YLog.e(e);
            }
        }

        return null;
    }

    /**
     * Updates only the entity's last-handle time from "t", leaving every other field as it was.
     * Any exception is printed and the entity is left unchanged.
     */
    public static void parseLeaveLastHandleTime(String response, OrgLeaveMsgEntity entity) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                entity.setLastHandleTime(jsonObject.optLong("t"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one OrgEntity per element of array "a" to the caller's list, with id, name, logo,
     * subscriber count and content count. A non-object element stops the loop, keeping those
     * already added.
     */
    public static void parseSearchCategories(String response, List<OrgEntity> entities) {
        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserSearchCate resp is null");
        } else {
            try {
                JSONObject respObj = new JSONObject(response);

                JSONArray jsonArray = respObj.optJSONArray("a");
                if (null != jsonArray) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        OrgEntity organize = new OrgEntity();
                        organize.setOrgId(jsonObject.optString("z"));
                        organize.setOrgName(jsonObject.optString("n"));
                        organize.setLogoId(jsonObject.optString("t"));
                        organize.setSubCount(jsonObject.optInt("b"));
                        organize.setContentCount(jsonObject.optInt("c"));
                        entities.add(organize);
                    }
                }
            } catch (JSONException e) {
                YLog.e(TAG, "parserSearchCate exp:" + e.toString());
            }
        }
    }

    /**
     * Collects the non-empty "z" values of array "a". Elements whose "z" is missing or empty are
     * skipped, so the list can be shorter than the array. The result is null for empty or invalid
     * input or when "a" is absent, and an empty list when no element qualifies.
     */
    public synchronized static List<String> parseOrganizeIds(String response) {

        if (!TextUtils.isEmpty(response)) {
            try {
                List<String> keys = null;
                JSONObject key = new JSONObject(response);
                key.optLong("t");
                JSONArray array = key.optJSONArray("a");
                if (array != null) {
                    keys = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        String value = obj.optString("z");
                        if (!TextUtils.isEmpty(value)) {
                            keys.add(obj.optString("z"));
                        }
                    }
                }

                return keys;
            } catch (JSONException e) {
                YLog.e(TAG, "parseOrganizesIds exp:" + e.toString());
            }
        }

        return null;
    }

    /**
     * Appends each element's "b" to the caller's list in array order. An element without "b" adds
     * 0, which cannot be told apart from a real zero price.
     */
    public static void parsePrices(String response, List<Integer> prices) {

        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserPrice resp is null");
        } else {
            try {
                JSONObject respObj = new JSONObject(response);
                JSONArray jsonArray = respObj.optJSONArray("a");
                if (null != jsonArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        int price = jsonObject.optInt("b");

                        prices.add(price);
                    }
                }
            } catch (JSONException e) {
                YLog.e(TAG, "parserPrice exp:" + e.toString());
            }
        }
    }

    /**
     * Keeps only the org id ("z") and join type ("c") from the push. Null comes back only for
     * empty or invalid input.
     */
    public static ApplyEntry parseDelOrganizeUserPush(String response) {

        if (!TextUtils.isEmpty(response)) {
            try {

                ApplyEntry applyEntry = new ApplyEntry();

                JSONObject judgeObj = new JSONObject(response);

                applyEntry.setOrgId(judgeObj.optString("z"));
                applyEntry.setJoinType(judgeObj.optInt("c"));

                return applyEntry;

            } catch (JSONException e) {
                YLog.e(TAG, "parserDelOrganizeUserPush exp:" + e.toString());
            }
        }

        return null;
    }

    /**
     * Appends entries from array "a" with org id, message id and publish time, the last taken from
     * "b". This differs from the single-message parsers, which read the time from "t".
     */
    public static void parseLeaveList(String response, List<OrgLeaveMsgEntity> entities) {

        if (TextUtils.isEmpty(response)) {
            YLog.d(TAG, "parserLeaveList resp is null");
        } else {

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.optJSONArray("a");

                if (null != jsonArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();

                        JSONObject object = jsonArray.getJSONObject(i);

                        entity.setOrgId(object.optString("z"));
                        entity.setMsgId(object.optString("d"));
                        entity.setPubTime(object.optLong("b"));

                        entities.add(entity);
                    }
                }
            } catch (JSONException e) {

                YLog.e(TAG, "parserLeaveList exp:" + e.toString());
            }
        }
    }

    /**
     * Builds an apply entry from the org id, the applicant's user id and nickname, and the org
     * name. The org name is read from "x", not "n", because "n" carries the nickname here.
     */
    @Deprecated
    public static ApplyEntry parseApplyOrganizePush(String response) {

        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserApplyOrganizePush resp is null");
        } else {
            try {
                JSONObject judgeObj = new JSONObject(response);

                ApplyEntry applyEntry = new ApplyEntry();

                applyEntry.setOrgId(judgeObj.optString("z"));
                applyEntry.setUserId(judgeObj.optInt("i"));
                applyEntry.setNickName(judgeObj.optString("n"));
                applyEntry.setOrgName(judgeObj.optString("x"));

                return applyEntry;
            } catch (JSONException e) {
                YLog.e(TAG, "parserApplyOrganizePush exp:" + e.toString());
            }
        }

        return null;
    }

    /**
     * Unlike the other parsers, this one expects the whole response to be a JSON array. An object
     * response throws JSONException, which is logged, and the list is left untouched. Each element
     * becomes a partial OrganizeContent holding only the id and counts.
     */
    public static void parseContentReadCounts(String response, List<OrganizeContent> entities) {

        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parseContentReadCount resp is null");
        } else {
            try {

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    OrganizeContent content = new OrganizeContent();

                    JSONObject object = jsonArray.getJSONObject(i);
                    // Here the read count is "b" and the praise count "d", while the content-list
                    // helper uses "f" and "e" for the same fields.
                    content.setContentId(object.optString("a"));
                    //订阅点击量
                    content.setReadCount(object.optInt("b"));
                    //点赞
                    content.setPariseCount(object.optInt("d"));

                    // Every entry gets the current time as its read-count time, matching what the
                    // helper does when counts are present.
                    content.setReadCountTime(DateUtil.currentTime());

                    entities.add(content);
                }


            } catch (JSONException e) {
                YLog.e(TAG, "parseContentReadCount exp:" + e.toString());
            }
        }
    }

    /**
     * Reads an invitation push: org id, org name ("x"), nickname ("n"), logo and join type. Empty
     * or invalid input gives null.
     */
    public static ApplyEntry parseInviteOrganizePush(String response) {

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject judgeObj = new JSONObject(response);

                ApplyEntry applyEntry = new ApplyEntry();

                applyEntry.setOrgId(judgeObj.optString("z"));
                applyEntry.setOrgName(judgeObj.optString("x"));
                applyEntry.setNickName(judgeObj.optString("n"));
                applyEntry.setLogoId(judgeObj.optString("t"));
                applyEntry.setJoinType(judgeObj.optInt("c"));

                return applyEntry;
            } catch (JSONException e) {
                YLog.e(TAG, "parserInviteOrganizePush exp:" + e.toString());
            }
        }

        return null;
    }


    /**
     * Returns the body text in "p". A valid response without "p" gives "" rather than null, so
     * null signals only empty or invalid input.
     */
    public static String parseContentDetail(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserContentDetail resp is null");
        } else {
            try {
                JSONObject contentObj = new JSONObject(resp);
                String body = contentObj.optString("p");
                return body;
            } catch (JSONException e) {
                YLog.e(TAG, "parserContentDetail exp:" + e.toString());
            }
        }
        return null;
    }


    /**
     * Builds an apply result with the applicant in "i" and the handler in "p". The "a" field tells
     * whether the request was accepted.
     */
    public synchronized static ApplyEntry parseOrgResultPush(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgResultPush resp is null");
        } else {

            try {
                JSONObject respObj = new JSONObject(resp);
                ApplyEntry apply = new ApplyEntry();
                apply.setOrgId(respObj.optString("z"));
                apply.setUserId(respObj.optInt("i"));//申请者uid
                apply.setProcUserId(respObj.optInt("p"));//处理者uid
                apply.setAck(respObj.optInt("a"));//通过
                apply.setJoinType(respObj.optInt("c"));//入群类型

                return apply;
            } catch (JSONException e) {
                YLog.e(TAG, "parserOrgResultPush exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Builds the result of answering an invitation from the org id, the answer flag, the user and
     * the join type.
     */
    public synchronized static ApplyEntry parseOrgInviteAnsResultPush(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgInviteAnsResultPush resp is null");
        } else {

            try {
                JSONObject respObj = new JSONObject(resp);
                ApplyEntry apply = new ApplyEntry();
                apply.setOrgId(respObj.optString("z"));
                apply.setAck(respObj.optInt("a"));
                apply.setUserId(respObj.optInt("i"));
                apply.setJoinType(respObj.optInt("c"));
                // The fixed type 60 is what separates this entry from the one built by
                // parseOrgApplyAnsResultPush, which uses 70. Both read the same "a" and "c" keys.
                apply.setType(60);
                return apply;
            } catch (JSONException e) {
                YLog.e(TAG, "parserOrgInviteAnsResultPush exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Builds the result of an application answer, including the org's logo and name. The timestamp
     * "d" is kept as a string, not a long.
     */
    public synchronized static ApplyEntry parseOrgApplyAnsResultPush(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgApplyAnsResultPush resp is null");
        } else {

            try {
                JSONObject respObj = new JSONObject(resp);
                ApplyEntry apply = new ApplyEntry();
                apply.setOrgId(respObj.optString("z"));
                apply.setLogoId(respObj.optString("t"));
                apply.setOrgName(respObj.optString("n"));
                // In this push the user id comes from "p", whereas parseOrgResultPush treats "p"
                // as the handler's id.
                apply.setUserId(respObj.optInt("p"));
                apply.setAck(respObj.optInt("a"));
                apply.setJoinType(respObj.optInt("c"));
                apply.setTimeStamp(respObj.optString("d"));

                apply.setType(70);
                return apply;
            } catch (JSONException e) {
                YLog.e(TAG, "parserOrgApplyAnsResultPush exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Keeps only the org id and the user id. Empty or invalid input gives null.
     */
    public synchronized static ApplyEntry parseOrgDelPush(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgDelPush resp is null");
        } else {
            try {
                ApplyEntry apply = new ApplyEntry();
                JSONObject respObj = new JSONObject(resp);
                apply.setOrgId(respObj.optString("z"));
                apply.setUserId(respObj.optInt("i"));
                return apply;
            } catch (JSONException e) {
                YLog.e(TAG, "parserOrgDelPush exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * The list is created before "a" is checked. A valid response without "a" therefore gives an
     * empty list, while empty or invalid input, or a non-object element, gives null. That differs
     * from parseShareFileDirs, which returns null when its array is missing.
     */
    public static List<OrgEntity> parseBatchOrgInfo(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseBatchGetOrgInfo resp is null");
        } else {
            try {
                JSONObject respObj = new JSONObject(resp);
                List<OrgEntity> organizes = new ArrayList<>();
                JSONArray jsonArray = respObj.optJSONArray("a");
                if (null != jsonArray) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        OrgEntity organize = new OrgEntity();
                        organize.setOrgId(jsonObject.optString("z"));
                        organize.setOrgName(jsonObject.optString("n"));
                        organize.setLogoId(jsonObject.optString("t"));
                        organize.setType(jsonObject.optInt("d"));
                        organize.setCreater(jsonObject.optInt("i"));

                        organizes.add(organize);
                    }
                }
                return organizes;
            } catch (JSONException e) {
                YLog.e(TAG, "parseBatchGetOrgInfo exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Returns the text in "c". It logs with the same message prefix as parseOrgDelPush, so the two
     * log lines cannot be told apart by text.
     */
    public static String parseOrgDelPushText(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserOrgDelPush resp is null");
        } else {
            try {

                JSONObject judgeObj = new JSONObject(resp);

                String msg = judgeObj.optString("c");

                return msg;

            } catch (JSONException e) {
                YLog.e(TAG, "parserOrgDelPush exp:" + e.toString());
            }
        }

        return null;
    }

    /**
     * Builds member entries from array "m": user id, name, title, subject head, subject flag and
     * URL. A valid response without "m" gives an empty list, and any parse error gives null.
     */
    public static List<OrgMemberEntry> parseBatchMemberInfo(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseBatchGetMemberInfo resp is null");
        } else {

            try {

                JSONObject jsonObject = new JSONObject(resp);

                List<OrgMemberEntry> members = new ArrayList<>();

                JSONArray jsonArray = jsonObject.optJSONArray("m");
                if (null != jsonArray) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject judgeObj = jsonArray.getJSONObject(i);

                        OrgMemberEntry entry = new OrgMemberEntry();

                        entry.setUserId(judgeObj.optInt("i"));
                        entry.setName(judgeObj.optString("n"));
                        entry.setTitle(judgeObj.optString("d"));
                        entry.setSubjectHead(judgeObj.optString("t"));
                        entry.setSubjectFlag(judgeObj.optInt("f"));
                        entry.setUrl(judgeObj.optString("a"));

                        members.add(entry);
                    }
                }
                return members;
            } catch (JSONException e) {
                YLog.e(TAG, "parseBatchGetMemberInfo exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Builds recommended organisations from array "a", including subscriber count, subject and
     * category ("e"). The same empty-list and null rules as parseBatchMemberInfo apply.
     */
    public static List<OrgEntity> parseRecommendOrgs(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseRecommandOrgInfo resp is null");
        } else {
            try {

                JSONObject jsonObject = new JSONObject(resp);

                List<OrgEntity> orgEntries = new ArrayList<>();

                JSONArray jsonArray = jsonObject.optJSONArray("a");
                if (null != jsonArray) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject judgeObj = jsonArray.getJSONObject(i);

                        OrgEntity subOrgEntry = new OrgEntity();

                        subOrgEntry.setOrgId(judgeObj.optString("z"));
                        subOrgEntry.setOrgName(judgeObj.optString("n"));
                        subOrgEntry.setLogoId(judgeObj.optString("t"));
                        subOrgEntry.setType(judgeObj.optInt("d"));
                        subOrgEntry.setSubCount(judgeObj.optInt("b"));
                        subOrgEntry.setSubject(judgeObj.optString("c"));
                        subOrgEntry.setCate(judgeObj.optInt("e"));

                        orgEntries.add(subOrgEntry);
                    }
                }

                return orgEntries;
            } catch (JSONException e) {
                YLog.e(TAG, "parseRecommandOrgInfo exp:" + e.toString());
            }
        }
        return null;
    }


    /**
     * Returns "t" as text. optString turns a numeric value into its digits, so 12345 comes back as
     * "12345". A missing "t" gives "".
     */
    public static String parseSign(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserSign resp is null");
        } else {

            try {

                JSONObject respObj = new JSONObject(resp);

                String time = respObj.optString("t");//时间戳

                return time;

            } catch (JSONException e) {
                YLog.e(TAG, "parserSign exp:" + e.toString());
            }
        }

        return null;
    }

    /**
     * Builds sign records from array "l": user id, time as a long, and the two location strings
     * "d" and "a". A valid response without "l" gives an empty list. Its error log reuses the
     * recommendation parser's message text.
     */
    public static List<SignEntry> parseSignList(String resp) {

        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parseSignList resp is null");
        } else {
            try {

                JSONObject jsonObject = new JSONObject(resp);

                List<SignEntry> entries = new ArrayList<>();

                JSONArray jsonArray = jsonObject.optJSONArray("l");
                if (null != jsonArray) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject judgeObj = jsonArray.getJSONObject(i);

                        SignEntry signEntry = new SignEntry();

                        signEntry.setuId(judgeObj.optInt("i"));
                        signEntry.setTime(judgeObj.optLong("t"));
                        signEntry.setLocal(judgeObj.optString("d"));
                        signEntry.setAddress(judgeObj.optString("a"));

                        entries.add(signEntry);
                    }
                }

                return entries;
            } catch (JSONException e) {
                YLog.e(TAG, "parseRecommandOrgInfo exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Builds a received leave message with its sender bean. The publish time and last-handle time
     * both come from "t", so a fresh message starts with equal times.
     */
    public static OrgLeaveMsgEntity parseLeavePush(String response) {

        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserLeavePush resp is null");
        } else {

            try {

                OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();

                JSONObject jsonObject = new JSONObject(response);


                entity.setOrgId(jsonObject.optString("z"));
                entity.setMsgId(jsonObject.optString("d"));
                entity.setPubTime(jsonObject.optLong("t"));
                entity.setLastHandleTime(jsonObject.optLong("t"));

                LeaveMsgBean msgBean = new LeaveMsgBean();
                // The bean is attached before its fields are filled. The entity holds that same
                // object, so the setters below are visible through it.
                entity.setSendBean(msgBean);
                msgBean.setMsgTitle(jsonObject.optString("k"));
                msgBean.setTxtFileId(jsonObject.optString("f"));
                msgBean.setMsgContent(jsonObject.optString("p"));
                // The detail flag depends only on whether "p" is non-empty. A body given only as a
                // text file id in "f" leaves the flag false.
                boolean hasDetail = !TextUtils.isEmpty(msgBean.getMsgContent());//是否有详述
                msgBean.setHasDetail(hasDetail);

                JSONArray jsonArray = jsonObject.optJSONArray("s");

                // The attach flag is set whenever "s" is an array, even an empty one. An empty "s"
                // therefore gives true with no attachments.
                if (null != jsonArray) {

                    //含有附件
                    msgBean.setHasAttach(true);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.optJSONObject(i);

                        FileParam param = new FileParam();

                        param.setFileType(object.optInt("t"));
                        param.setFileId(object.optString("a"));

                        msgBean.getAttachs().add(param);
                    }
                }


                return entity;
            } catch (JSONException e) {
                YLog.e(TAG, "parserLeavePush exp:" + e.toString());
            }
        }

        return null;
    }

    public static String parseLeaveContent(String resp) {
        if (TextUtils.isEmpty(resp)) {
            YLog.e(TAG, "parserLeaveContent resp is null");
        } else {
            try {

                JSONObject object = new JSONObject(resp);
                String body = object.optString("b");
                return body;
            } catch (JSONException e) {
                YLog.e(TAG, "parserLeaveContent exp:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Builds a reply as an entity with only the message id and last-handle time set. The reply
     * content goes into a separate reply bean, not the sender bean.
     */
    public static OrgLeaveMsgEntity parseLeaveReplay(String response) {

        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserLeaveReplay resp is null");
        } else {

            try {

                OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();

                JSONObject jsonObject = new JSONObject(response);

                entity.setMsgId(jsonObject.optString("d"));
                entity.setLastHandleTime(jsonObject.optLong("t"));

                LeaveMsgBean replyBean = new LeaveMsgBean();

                entity.setReplyBean(replyBean);

                replyBean.setMsgTitle(jsonObject.optString("k"));
                replyBean.setMsgContent(jsonObject.optString("p"));
                replyBean.setTxtFileId(jsonObject.optString("f"));

                // Reply attachments come from "y", not "s". As in parseLeavePush, any array there
                // sets the attach flag, even if it is empty. The detail flag is never set on the
                // reply bean.
                JSONArray jsonArray = jsonObject.optJSONArray("y");

                if (null != jsonArray) {

                    //含有附件
                    replyBean.setHasAttach(true);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.optJSONObject(i);

                        FileParam param = new FileParam();

                        param.setFileType(object.optInt("t"));
                        param.setFileId(object.optString("a"));

                        replyBean.getAttachs().add(param);
                    }
                }

                return entity;
            } catch (JSONException e) {
                YLog.e(TAG, "parserLeaveReplay exp:" + e.toString());
            }
        }

        return null;
    }

    /**
     * Maps an article push to the org id, the publish time ("t") and the content id ("e").
     */
    public static OrgArtical parseOrgContentPush(String response) {

        if (TextUtils.isEmpty(response)) {
            YLog.e(TAG, "parserOrgContentPush resp is null");
        } else {
            try {

                JSONObject object = new JSONObject(response);

                OrgArtical orgArtical = new OrgArtical();

                orgArtical.setOrgId(object.optString("z"));
                orgArtical.setPubTime(object.optLong("t"));
                orgArtical.setContentId(object.optString("e"));

                return orgArtical;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Copies the top-level org id onto every article in array "c". Here the publish time is "e"
     * and the content id is "a", the reverse of the push parser's use of "e".
     */
    public static List<OrgArtical> parseArticalList(String response) {

        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                String keyId = jsonObject.optString("z");
                // Created before the array check, so a valid response without "c" gives an empty
                // list. Only an empty string, invalid JSON or a non-object element gives null.
                List<OrgArtical> orgArticals = new ArrayList<>();
                JSONArray array = jsonObject.optJSONArray("c");
                if (null != array) {

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject object = array.getJSONObject(i);

                        OrgArtical orgArtical = new OrgArtical();
                        orgArtical.setOrgId(keyId);
                        orgArtical.setPubTime(object.optLong("e"));
                        orgArtical.setContentId(object.optString("a"));

                        orgArticals.add(orgArtical);
                    }
                }

                return orgArticals;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Pairs the text in "z" with the int in "a". Missing fields give "" and 0, and null comes back
     * only for empty or invalid input.
     */
    public static Pair<String, Integer> parseKeyIntPair(String response) {
        if (!TextUtils.isEmpty(response)) {

            try {

                JSONObject object = new JSONObject(response);

                String key = object.optString("z");
                int value = object.optInt("a");


                return new Pair<>(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds the full leave-message list from array "a". Unlike parseArticalList, the method
     * returns null when "a" is missing, because the list is only created inside the check.
     */
    public static List<OrgLeaveMsgEntity> parseLeaveMsgList(String response) {

        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONArray array = jsonObject.optJSONArray("a");

                if (null != array) {

                    List<OrgLeaveMsgEntity> msgEntities = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = array.getJSONObject(i);

                        OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();

                        entity.setOrgId(obj.optString("z"));
                        entity.setMsgId(obj.optString("d"));
                        entity.setPubUserId(obj.optInt("i"));
                        entity.setPubTime(obj.optLong("b"));
                        entity.setLastHandleTime(obj.optLong("p"));
                        // The value 2 in "n" marks a message as replied; any other value,
                        // including a missing field (0), counts as not replied.
                        entity.setReplyed(obj.optInt("n") == 2? true:false);
                        entity.setTargetUserId(obj.optInt("o"));
                        // Every message from this list is marked read, regardless of anything in
                        // the response.
                        entity.setReaded(true);//默认已读

                        LeaveMsgBean msgBean = new LeaveMsgBean();
                        entity.setSendBean(msgBean);
                        msgBean.setMsgTitle(obj.optString("k"));

                        // The detail flag uses the same test as the replied flag, but on "c": only
                        // 2 gives true.
                        msgBean.setHasDetail(obj.optInt("c") == 2 ? true : false);

                        //解析附件
                        JSONArray attachArray = obj.optJSONArray("s");
                        if (null != attachArray) {

                            List<FileParam> params = new ArrayList<>();

                            // A non-object attachment throws from getJSONObject. The catch then
                            // ends the whole parse and null is returned, dropping every message
                            // already built.
                            for (int k = 0; k < attachArray.length(); k++) {
                                FileParam param = new FileParam();

                                JSONObject object = attachArray.getJSONObject(k);

                                param.setFileId(object.optString("a"));
                                param.setFileType(object.optInt("t"));

                                params.add(param);
                            }


                            msgBean.setHasAttach(true);
                            // A fresh list replaces the bean's attachment list instead of adding
                            // to it. The attach flag is set only when "s" exists, so a missing "s"
                            // leaves both at the bean's defaults.
                            msgBean.setAttachs(params);
                        }

                        msgEntities.add(entity);
                    }
                    return msgEntities;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds comments from array "a": the comment's own id, text, author nick, time and author id,
     * plus the id and text of the comment it answers and the replied user's name. Null comes back
     * when "a" is missing or the input is empty or invalid.
     */
    public static List<ArticalComment> parseCommentList(String response) {
        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray array = jsonObject.optJSONArray("a");

                if(null != array){

                    List<ArticalComment> commentList = new ArrayList<>();

                    for(int i=0;i<array.length();i++){

                        ArticalComment comment = new ArticalComment();

                        // optJSONObject gives null for a non-object element, and the reads below
                        // use it directly.
                        JSONObject object = array.optJSONObject(i);


                        comment.setCommentId(object.optString("a"));
                        comment.setCommentData(object.optString("b"));
                        comment.setPubUserNick(object.optString("c"));
                        comment.setTimestamp(object.optLong("f"));
                        comment.setPubUserId(object.optInt("i"));
                        comment.setTargetCommentId(object.optString("e"));
                        comment.setTargetCommentData(object.optString("d"));
                        comment.setReplyUserName(object.optString("n"));

                        commentList.add(comment);
                    }

                    return commentList;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return null;
    }
}
