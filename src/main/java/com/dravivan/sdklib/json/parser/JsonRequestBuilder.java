/*
 * Turns method arguments and entity fields into compact JSON object strings, with one static
 * builder for each body shape. Each builder makes a fresh JSONObject, puts values under
 * single-letter keys and returns toString(). The only outside values read are
 * YueyunConfigs.PRODUCT_ID and the current user's name and cell phone, fetched through
 * YueyunClient. A JSONException is logged through YLog, and the builder then returns its starting
 * value, which is "" for most builders but null for a few, so callers must handle both. The same
 * letter names different fields in different builders, so each key mapping holds only for its own
 * method.
 */
package com.dravivan.sdklib.json.parser;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, so each result depends only on the arguments and the config and client
 * values read inside the builder.
 */
public class JsonRequestBuilder {
    public static final String TAG = JsonRequestBuilder.class.getSimpleName();

    /**
     * Builds a fixed body where "a" is always 16 and "b" is PRODUCT_ID as an int, e.g. PRODUCT_ID
     * "7" gives {"a":16,"b":7}. PRODUCT_ID must parse as an int: Integer.parseInt throws
     * NumberFormatException, which the JSONException catch does not handle, so it reaches the
     * caller.
     */
    public static String buildTeacherDataBody() {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", 16);
            obj.put("b", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "getTeacherDataString exp:"+e.toString());
        }
        return res;
    }


    /**
     * Sends the product id as an int under "b" and userType under "c". The PRODUCT_ID parse rule
     * from buildTeacherDataBody applies here too.
     */
    public static String buildOrganizeBody(int userType) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            obj.put("c", userType);
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }


    /**
     * The keys are swapped relative to the parameter order: timestamp is a long under "a" and type
     * goes under "b".
     */
    public static String buildSyncClassCircleBody(int type,long timestamp) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", timestamp);
            obj.put("b", type);
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "SyncClassCircle exp:" + e.toString());
        }
        return res;
    }

    /**
     * Always writes type under "a", then lets type pick one extra key for value. Types 1, 2 and 5
     * store value as a string under "b", "c" and "f". Types 3 and 4 parse it to an int under "d"
     * and "e". Example: type 4 with "15" gives {"a":4,"e":15}. With no default branch, any other
     * type yields just {"a":type}.
     */
    public static String buildTypedBody(int type, String value){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", type);
            switch (type){
                case 1:{
                    obj.put("b",value);
                    break;
                }
                case 2:{
                    obj.put("c",value);
                    break;
                }
                case 3:{
                    // For types 3 and 4, a null or non-numeric value makes Integer.parseInt throw
                    // NumberFormatException out of the method instead of returning "".
                    obj.put("d",Integer.parseInt(value));
                    break;
                }
                case 4:{
                    obj.put("e",Integer.parseInt(value));
                    break;
                }
                case 5:{
                    obj.put("f",value);
                    break;
                }
            }
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Writes type, name and value under "a", "b" and "c". A null name or value leaves its key out,
     * because JSONObject.put with a null value removes the mapping.
     */
    public static String buildSelfContactBody(int type, String name, String value) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", type);
            obj.put("b", name);
            obj.put("c", value);
            // The returned self info is dereferenced directly, so it must be present before this
            // builder is called.
            String cellPhone = YueyunClient.getSelfInfo().getCellPhone();
            // An empty or null phone leaves "h" out instead of failing the parse. A phone with any
            // non-digit character throws NumberFormatException. Parsing to long keeps values
            // beyond the int range intact.
            if(!TextUtils.isEmpty(cellPhone)){
                obj.put("h", Long.parseLong(cellPhone));
            }
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Writes the caller's values under "a" to "e" and "g". It then adds the current user's name
     * from the auth service under "f" and, when one is known, the user's phone as a number under
     * "h".
     */
    public static String buildAffichePublishBody(int afficheType, String classId,
                                                 String title, String content,
                                                 int junior, int flag) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", afficheType);
            obj.put("g", classId);
            obj.put("b", title);
            obj.put("c", content);
            obj.put("d", junior);
            obj.put("e", flag);
            obj.put("f", YueyunClient.getAuthService().getSelfName());

            // The phone comes through getAuthService().getSelfInfo(), not through
            // YueyunClient.getSelfInfo() as in buildSelfContactBody. The same empty check and
            // numeric parse rule apply.
            String cellPhone = YueyunClient.getAuthService().getSelfInfo()
                    .getCellPhone();
            if (!TextUtils.isEmpty(cellPhone)) {
                obj.put("h", Long.parseLong(cellPhone));
            }
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Starts from null, so a JSONException returns null rather than "". user is added only when
     * non-empty. An absent or empty files list leaves "d" out entirely.
     */
    public static String buildAfficheDetailBody(int afficheType, String id, String user, List<FileParam> files){
        String json = null;
        try {
            JSONObject obj = new JSONObject();
            // affiche
            obj.put("a", afficheType);
            obj.put("b", id);
            if (!TextUtils.isEmpty(user)) {
                obj.put("c", user);
            }
            // Null entries are skipped, so [p1, null, p2] gives a two-element array. In this body
            // each file puts its id under "e", while the other file arrays in this class use "a".
            if (files != null && !files.isEmpty()) {
                JSONArray array = new JSONArray();
                FileParam param;
                for (int i = 0; i < files.size(); i++) {
                    param = files.get(i);
                    if (param != null) {
                        JSONObject sub = new JSONObject();
                        sub.put("e", param.getFileId());
                        sub.put("b", param.getFileType());
                        array.put(sub);
                    }
                }
                obj.put("d", array);
            }
            json = obj.toString();
        } catch (JSONException je) {
            YLog.e(TAG, "getAfficheDetailString exp:" + je.toString());
        }
        return json;
    }

    /**
     * Same product id int under "b" as buildOrganizeBody, with organizeId kept as a long under
     * "c".
     */
    public static String buildOrganizeIdBody(long organizeId) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            obj.put("c", organizeId);
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * timestamp is an int here, unlike the long timestamp in buildSyncClassCircleBody.
     */
    public static String buildSyncAlbumBody(long groupId, int timestamp) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", groupId);
            obj.put("b", timestamp);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "SyncAlbum exp:" + e.toString());
        }
        return res;
    }


    /**
     * The entity is dereferenced without a check, so a null argument throws NullPointerException,
     * which the JSONException catch does not handle.
     */
    public static String buildGrowingAlbumBody(GrowingAlbumEntity growingAlbumEntity){
        String res = "";
        try {
            List<FileParam> files = growingAlbumEntity.getFiles();
            JSONObject object = new JSONObject();
            object.put("b", growingAlbumEntity.getStudentID());
            object.put("e", growingAlbumEntity.getContent());
            // Files go under "a" as {"a": id, "b": type} objects. Null entries are skipped, and an
            // empty or absent list omits the key.
            if (files != null && !files.isEmpty()) {
                JSONArray picArray = new JSONArray();
                FileParam param;
                for (int i = 0; i < files.size(); i++) {
                    param = files.get(i);
                    if (param != null) {
                        JSONObject sub = new JSONObject();
                        sub.put("a", param.getFileId());
                        sub.put("b", param.getFileType());
                        picArray.put(sub);
                    }
                }
                object.put("a", picArray);
            }
            res = object.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Writes subject under "k", the file array under "f" (only when files are present) and content
     * under "p". Files follow the same null-skipping rule as the other file arrays. A null entity
     * throws out of the method.
     */
    public static String buildHomeWorkBody(HomeWorkEntity entity){
        String res = "";
        try {
            List<FileParam> files = entity.getFiles();
            JSONObject object = new JSONObject();
            object.put("k", entity.getSubject());
            if (files != null && !files.isEmpty()) {
                JSONArray array = new JSONArray();
                FileParam param;
                for (int i = 0; i < files.size(); i++) {
                    param = files.get(i);
                    if (param != null) {
                        JSONObject sub = new JSONObject();
                        sub.put("a", param.getFileId());
                        sub.put("b", param.getFileType());
                        array.put(sub);
                    }
                }
                object.put("f", array);
            }
            object.put("p", entity.getContent());
            res = object.toString();
        }catch(JSONException e){
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Wraps a single value under "p". A null p produces "{}" because putting null removes the key.
     */
    public static String buildPayloadBody(String p){
        String res = "";
        try {
            JSONObject object = new JSONObject();
            object.put("p", p);
            res = object.toString();
        }catch(JSONException e){
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Writes the string under "a" and the int under "b". buildIntStringBody uses the same keys
     * with the types reversed.
     */
    public static String buildStringIntBody(String param, int intParam){
        String res = "";
        try {
            JSONObject object = new JSONObject();
            object.put("a", param);
            object.put("b", intParam);
            res = object.toString();
        }catch(JSONException e){
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * organizeId must be a decimal long. Long.parseLong throws NumberFormatException on null or
     * non-numeric input, and that exception is not caught here.
     */
    public static String buildStringDetailBody(String param, int cid, String detail, String organizeId) {
        String res = "";
        try {
            JSONObject object = new JSONObject();
            object.put("b", param);
            object.put("c", cid);
            object.put("d", detail);
            object.put("f", Long.parseLong(organizeId));
            res = object.toString();
        }catch(JSONException e){
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * albumId is a long under "d" and the string is under "b".
     */
    public static String buildAlbumPicsBody(String param, long albumId){
        String res = "";
        try {
            JSONObject object = new JSONObject();
            object.put("d", albumId);
            object.put("b",param);
            res = object.toString();
        }catch(JSONException e){
            YLog.e(TAG, "GetAlbumPics exp:" + e.toString());
        }
        return res;
    }

    /**
     * Starts from null, so a JSONException returns null. cellPhone is stored as a string here, not
     * parsed to a number as in the publish builders. payload under "h" is added only when
     * non-empty.
     */
    public static String buildAfficheBody(String userName, long studentId, int type, String id, String cellPhone, int readType, String gradeId, String payload){
        String json = null;
        try {
            JSONObject obj = new JSONObject();
            // affiche
            obj.put("a", userName);
            obj.put("b", studentId);
            obj.put("c", type);
            obj.put("d", id);
            obj.put("e", cellPhone);
            obj.put("f", readType);
            obj.put("g", gradeId);
            if (!TextUtils.isEmpty(payload)) {
                obj.put("h", payload);
            }
            json = obj.toString();
        } catch (JSONException je) {
            YLog.e(TAG, "getAfficheDetailString exp:" + je.toString());
        }
        return json;
    }

    /**
     * users must be non-null, because the for-each loop dereferences it. Each entry becomes {"i":
     * u}, so [3, 9] gives "u":[{"i":3},{"i":9}]. A null element yields {}, and an empty list still
     * sends "u":[].
     */
    public static String buildReadStatusBody(String userName, long studentId, List<Integer> users){
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", userName);
            obj.put("b", studentId);
            JSONArray array = new JSONArray();
            for (Integer u: users){
                JSONObject sub = new JSONObject();
                sub.put("i", u);
                array.put(sub);
            }
            obj.put("u", array);
            json = obj.toString();
        } catch (JSONException je) {
            YLog.e(TAG, "getContentIsReadString exp:" + je.toString());
        }
        return json;
    }

    /**
     * Same as buildSelfContactBody without the type field: name under "b", contact under "c", and
     * the user's numeric phone under "h" when one is set.
     */
    public static String buildSelfPhoneBody(String name, String contact){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", name);
            obj.put("c", contact);
            String cellPhone = YueyunClient.getSelfInfo().getCellPhone();
            if(!TextUtils.isEmpty(cellPhone)){
                obj.put("h", Long.parseLong(cellPhone));
            }
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * PRODUCT_ID is put as a string here rather than parsed. So "7" is sent as "b":"7", and no
     * NumberFormatException can come from it.
     */
    public static String buildProductBody(String productId, String token, int mode){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("c", productId);
            obj.put("a", token);
            obj.put("b", YueyunConfigs.PRODUCT_ID);
            obj.put("d", mode);
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Scalar arguments fill "a" to "j" and "o". The product id and categoryId are parsed to ints
     * under "m" and "n", and either parse can throw NumberFormatException out of the method.
     */
    public static String buildSchoolApplyBody(String categoryId,
                                              String publisher, int inform, String message,
                                              String imageLinks, String videoLinks, long timeStamp,
                                              String position, long periodId, String title,
                                              String extra, List<String> ids, String members) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", publisher);
            obj.put("b", inform);
            obj.put("c", message);
            obj.put("d", imageLinks);
            obj.put("e", videoLinks);
            obj.put("f", timeStamp);
            obj.put("g", position);
            obj.put("h", periodId);
            obj.put("i", title);
            obj.put("j", extra);
            // ids must be non-null. Each id is wrapped as {"l": id}, so ["x","y"] gives
            // "k":[{"l":"x"},{"l":"y"}], and an empty list sends "k":[].
            JSONArray array = new JSONArray();
            for (String id : ids) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("l", id);
                array.put(jsonObject);
            }
            obj.put("k", array);
            obj.put(
                    "m",
                    Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            obj.put("n", Integer.parseInt(categoryId));
            obj.put("o", members);

            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * categoryId stays a string under "a", unlike the parsed categoryId in buildSchoolApplyBody.
     * schoolId and orgId are added only when non-empty. Files follow the usual null-skipping
     * {"a","b"} array under "d".
     */
    public static String buildPubClassCircleBody(String categoryId, String schoolId, String orgId, List<FileParam> files) {
        String res = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", categoryId);
            if (!TextUtils.isEmpty(schoolId)) {
                jsonObject.put("b", schoolId);
            }
            if (!TextUtils.isEmpty(orgId)) {
                jsonObject.put("c", orgId);
            }
            if (files != null && !files.isEmpty()) {
                JSONArray array = new JSONArray();
                FileParam param;
                for (int i = 0; i < files.size(); i++) {
                    param = files.get(i);
                    if (param != null) {
                        JSONObject sub = new JSONObject();
                        sub.put("a", param.getFileId());
                        sub.put("b", param.getFileType());
                        array.put(sub);
                    }
                }
                jsonObject.put("d", array);
            }

            // Returns from inside the try. The outer res is only returned after a JSONException,
            // which is logged at debug level instead of error.
            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getPubClassCircleBody exp:" + e.toString());
        }
        return res;
    }

    /**
     * pictures must be non-null and contain no null entries, because each one is dereferenced.
     * Every picture is sent with type 1 under "b", whatever type the entity carries.
     */
    public static String buildPubAlbumBody(String orgId, String sutId, List<AlbumPicEntity> pictures){
        String res = "";
        try {
            JSONObject object = new JSONObject();
            object.put("b", orgId);
            object.put("e", sutId);
            JSONArray array = new JSONArray();
            for(AlbumPicEntity albumPicEntity: pictures){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a", albumPicEntity.getFileId());
                jsonObject.put("b", 1);// fileType album
                array.put(jsonObject);
            }
            object.put("a", array);
            res = object.toString();
        }catch(JSONException e){
            YLog.e(TAG, "PubAlbumPics exp:" + e.toString());
        }
        return res;
    }


    /**
     * Each entity becomes {"b": id, "c": timestamp} with no filtering. An empty list gives
     * {"a":[]}, not the null that buildClassListBody returns.
     */
    public static String buildClassCircleBatchBody(List<ClassCircleEntity> entities) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            for (ClassCircleEntity cc : entities) {
                JSONObject jo = new JSONObject();
                jo.put("b", cc.getId());
                jo.put("c", cc.getTimestamp());
                array.put(jo);
            }
            obj.put("a", array);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "ClassCircleBatch exp:" + e.toString());
        }
        return res;
    }

    /**
     * Wraps a single int under "e", e.g. 5 gives {"e":5}.
     */
    public static String buildSingleIntBody(int param) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("e", param);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Starts from null, so a JSONException returns null. This differs from buildGetAfficheIdBody,
     * which uses the same keys and returns "".
     */
    public static String buildAfficheIdBody(int type, long id) {
        String json = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", type);
            obj.put("b", id);
            json = obj.toString();
        } catch (JSONException je) {
            YLog.e(TAG, "getAfficheDetailString exp:" + je.toString());
        }
        return json;
    }

    /**
     * Writes the int under "a" and the string under "b". A null string leaves "b" out.
     */
    public static String buildIntStringBody(int param, String param1) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", param);
            obj.put("b", param1);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Wraps a single long under "b".
     */
    public static String buildLongBody(long param) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", param);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Writes the long under "a" and the type under "b". On a JSONException this returns "".
     */
    public static String buildGetAfficheIdBody(long param, int type) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", param);
            obj.put("b", type);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getGetAfficheIDString exp:" + e.toString());
        }
        return res;
    }

    /**
     * organizeId is sent as a string under "a", not parsed as in buildStringDetailBody.
     */
    public static String buildAlbumCreateBody(String organizeId) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", organizeId);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "CreateAlbum exp:" + e.toString());
        }
        return res;
    }

    /**
     * Writes the string under "e" and the int under "k".
     */
    public static String buildStringIntEBody(String param, int intParam){
        String res = "";
        try {
            JSONObject object = new JSONObject();
            object.put("e", param);
            object.put("k", intParam);
            res = object.toString();
        }catch(JSONException e){
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * organizeId stays a string under "b", and circleId is a long under "c".
     */
    public static String buildCirclePraiseIdsBody(String organizeId, long circleId) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", organizeId);
            obj.put("c", circleId);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "GetCirclePraiseIds exp:" + e.toString());
        }
        return res;
    }

    /**
     * schoolId is always written under "a". name and phone are added as strings only when
     * non-empty. Files are added under "d" as null-skipping {"a","b"} objects. Like
     * buildPubClassCircleBody, it returns from inside the try and logs failures at debug level.
     */
    public static String buildPublishCircleBody(String schoolId, String name, String phone,
                                                List<FileParam> files) {
        String res = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", schoolId);

            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("b", name);
            }

            if (!TextUtils.isEmpty(phone)) {
                jsonObject.put("c", phone);
            }

            if (files != null && !files.isEmpty()) {
                JSONArray array = new JSONArray();
                FileParam param;
                for (int i = 0; i < files.size(); i++) {
                    param = files.get(i);
                    if (param != null) {
                        JSONObject sub = new JSONObject();
                        sub.put("a", param.getFileId());
                        sub.put("b", param.getFileType());
                        array.put(sub);
                    }
                }
                jsonObject.put("d", array);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getPubClassCircleBody exp:" + e.toString());
        }
        return res;
    }

    /**
     * Keeps only classes with a nonzero create time, each as {"b": classId, "d": createTime}.
     * Example: three classes where one has createTime 0 give a two-element array under "a".
     */
    public static String buildClassListBody(List<ClassEntity> classEntities){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            for (ClassEntity entity : classEntities) {
                JSONObject jo = new JSONObject();
                jo.put("b", entity.getClassID());
                long createTime = entity.getCreateTime();
                // jo already holds "b" at this point, but continue drops it before array.put, so
                // skipped classes leave no trace in the body.
                if (createTime == 0) {
                    continue;
                }
                jo.put("d", createTime);
                array.put(jo);
            }
            // When every class is skipped or the list is empty, this returns null instead of "" or
            // {"a":[]}, so callers must check for null.
            if(array.length() == 0){
                return null;
            }
            obj.put("a", array);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * A purpose of -1 marks "no purpose" and omits "b", giving just {"a":productId}. Any other
     * value, including 0, is sent.
     */
    public static String buildProductOptionalBody(int purpose){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            if(purpose != -1){
                obj.put("b", purpose);
            }
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
        }
        return res;
    }


    /**
     * Despite the name parameter, the value is a long under "b", with type under "c".
     */
    public static String buildLongIntBody(long name, int type){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", name);
            obj.put("c", type);
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
        }
        return res;
    }

    /**
     * Wraps the id string under "b". A null id produces "{}".
     */
    public static String buildPraiseBody(String id) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", id);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "PraiseClassCircle exp:" + e.toString());
        }
        return res;
    }

    /**
     * The string goes under "b" and the int under "a", the reverse key order of
     * buildStringIntBody.
     */
    public static String buildStringIntABody(String name, int type){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", name);
            obj.put("a", type);
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
        }
        return res;
    }

    /**
     * Each homework becomes {"b": id, "c": timestamp} with no zero-time filtering. An empty list
     * gives {"a":[]}. entities must be non-null.
     */
    public static String buildHomeWorkListBody(List<HomeWorkEntity> entities){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            for (HomeWorkEntity entity : entities) {
                JSONObject jo = new JSONObject();
                jo.put("b", entity.getId());
                jo.put("c", entity.getTimestamp());
                array.put(jo);
            }
            obj.put("a", array);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Wraps a single int under "a".
     */
    public static String buildIntABody(int type){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", type);
            res = obj.toString();
        }catch (JSONException e) {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
        }
        return res;
    }

    /**
     * Writes the long under "a" and readType under "b". This is the same layout as
     * buildGetAfficheIdBody.
     */
    public static String buildLongIntABody(long param, int readType) {
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("a", param);
            object.put("b", readType);
            json = object.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "getContentIsReadString exp:" + e.toString());
        }
        return json;
    }

    /**
     * Wraps a single string under "c".
     */
    public static String buildStringCBody(String param){
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("c", param);
            json = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return json;
    }

    /**
     * Mirrors buildClassListBody but uses the timestamp under "c". Entries with timestamp 0 are
     * dropped, and if none remain, null is returned instead of a body.
     */
    public static String buildAfficheListBody(List<AfficheEntity> entities){
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            for (AfficheEntity entity : entities) {
                JSONObject jo = new JSONObject();
                jo.put("b", entity.getId());
                long createTime = entity.getTimestamp();
                if (createTime == 0) {
                    continue;
                }
                jo.put("c", createTime);
                array.put(jo);
            }
            if(array.length() == 0){
                return null;
            }
            obj.put("a", array);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Wraps a single string under "a". A null id produces "{}".
     */
    public static String buildStringABody(String id) {
        String res = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("a", id);
            res = obj.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        return res;
    }

    /**
     * Wraps a single string under "b". It starts from null, so a JSONException returns null rather
     * than "".
     */
    public static String buildStringBBody(String user){
        String json = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("b", user);
            json = obj.toString();
        } catch (JSONException je) {
            YLog.e(TAG, "getAfficheDetailString exp:" + je.toString());
        }
        return json;
    }
}
