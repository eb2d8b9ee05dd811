/*
 * Turns organisation-service server replies and pushes into local storage updates and UI events.
 * Each handle method receives an RspParam and usually looks up the request-side object saved under
 * its msgId with getParam. It then checks errcode (0 takes the success branch), parses the payload
 * with OrgResponseParser, and writes through the DaoProvider stores and caches. The waiting caller
 * is answered through callbackUI, or through commonHandle with an RspHandle, and changes are
 * broadcast with notifyUI or notifyUIObj. Several handlers treat errcode 21 as a reason to call
 * disbandOrganize, which clears every local table for that orgId. Shared in-memory state lives in
 * the OrgServiceShare singleton returned by getOrgManager, and RequestThrottle records when
 * certain fetches last succeeded.
 */
package com.dravivan.sdklib.org.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.cache.ConfigPrefs;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.orgdb.DaoProvider;
import com.dravivan.sdklib.comment.parser.OrgResponseParser;
import com.dravivan.sdklib.util.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.org.constant.OrgDefine;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgIdsReqBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFileCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.TmpNotifyData;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton handler; the private constructor leaves getInstance as the only way to obtain it. That
 * one instance is also the monitor for the synchronized handlers and for the notify() call in
 * syncModuleData.
 */
final class OrgServiceProcess extends BaseServiceProcess implements OrgDefine{

    private static final String TAG = OrgServiceProcess.class.getSimpleName();

    /**
     * volatile is required by the double-checked locking in getInstance. Without it, another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile OrgServiceProcess instance;

    private OrgServiceProcess(){

    }

    public static OrgServiceProcess getInstance(){
        // The unlocked check keeps the common path free of locking. The second check inside the
        // class lock stops two threads that both saw null from each creating an instance.
        if (null == instance){
            synchronized (OrgServiceProcess.class){
                if (null == instance){
                    instance = new OrgServiceProcess();
                }
            }
        }
        return instance;
    }

    @Override
    public int getServiceId() {
        // Constant id reported to the base class; every call returns 22.
        return 22;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        // Gives the base class the same OrgServiceShare singleton that getOrgManager returns to
        // the handlers.
        return getOrgManager();
    }

    private void disbandOrganize(final String orgId){
        // notify organize disband
        OrgEntity entity = new OrgEntity();
        // The DISBAND notify is sent first, before any rows are removed. Its entity carries only
        // the orgId, so listeners must not expect a name, logo or other fields on it.
        entity.setOrgId(orgId);
        notifyUIObj(369124096, new OrgChangeNotify(OrgChangeNotify.Type.DISBAND, entity));
        // The orgId is added to the shared sync list in OrgServiceShare before the database work
        // starts.
        getOrgManager().getSyncList().add(orgId);
        // Every clear in the runner uses the db handle passed in by DbTxUtils.executeInTx. The
        // owner-based clears cover notifications, the org row, sync and read records, articles,
        // article batches, members and leave entries for this orgId.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // clear notify about the organize
                DaoProvider.getNotifyStore().clearByOwner(db, orgId, 50);
                // Fired from inside the runner after the notify rows are cleared but before the
                // org row and its related tables are cleared.
                notifyUI(369098775);
                // delete organize
                DaoProvider.getOrgDao().clearByOwner(db, orgId);
                // delete organize relevant
                DaoProvider.getSyncRecordStore().clearSyncByOwner(db, orgId);
                DaoProvider.getReadRecordStore().clearByOwner(db, orgId);
                DaoProvider.getOrgArticleStore().clearByOwner(db, orgId);
                DaoProvider.getArticleBatchStore().clearArticlesByOwner(db, orgId);
                DaoProvider.getOrgMemberStore().clearByOwner(db, orgId);
                DaoProvider.getLeaveStore().clearByOwner(db, orgId);
            }
        });
    }

    //依据组织id获取组织
    public void handleGetOrgList(final RspParam param) {
        List<OrgEntity> orgList = null;
        // On errcode 0 the parsed list is saved and returned. On any failure orgList stays null,
        // and that null is what the UI receives.
        if (param.getErrcode() == 0) {
            orgList = OrgResponseParser.parseBatchOrgInfo(param.getParam());
            // A null parse becomes an empty list that is returned but not saved, so a successful
            // reply always gives the UI a non-null list.
            if (orgList == null) {
                orgList = new ArrayList<OrgEntity>();
            }else {
                DaoProvider.getOrgDao().saveOrgs(orgList);
            }
        }
        callbackUI(param, orgList);
    }

    public void handleCommonReply(RspParam param) {
        callbackUI(param);
    }

    //组织成员详情
    public void handleGetOrgMemberDetail(RspParam param) {
        // getParam returns the object stored under this response's msgId when the request was
        // sent; here it is cast to a Pair of orgId and userId. If it is missing, the error is
        // logged and callbackUI is not reached from this handler.
        Pair<String, Integer> localParam = (Pair<String, Integer>) getParam(param.getMsgId());
        if (localParam == null){
            YLog.e("handleReqGetOrgMemberDetail local param error");
        }else {
            String orgId = localParam.first;
            Integer userId = localParam.second;
            if (param.getErrcode() == 0){
                // The string parsed from the reply is passed to setMemberName for this org and
                // user. The member is then reread from the same cache, so the UPDATE notify
                // carries the cached entry rather than a parsed object.
                String recordVersion = OrgResponseParser.parseOrgDelPushText(param.getParam());
                DaoProvider.getOrgMemberCache().setMemberName(orgId, userId, recordVersion);

                OrgMemberEntry entry = DaoProvider.getOrgMemberCache().getMember(orgId, userId);
                notifyUIObj(369123840, new OrgUserChangeNotify(orgId, OrgUserChangeNotify.Type.UPDATE, entry));
            }
            // Runs for success and failure alike once the local pair exists.
            callbackUI(param);
        }
    }

    //批量获取组织成员
    public void handleGetOrgMembers(RspParam param) {
        // The Pair holds orgId and the list of user ids that were requested, and that list is
        // edited in place. Every id the server returned is removed, so what remains are ids that
        // were asked for but not returned. Each remaining id is passed to updateMemberRole.
        // Example: a request for [5, 7, 9] with a reply holding 5 and 9 leaves [7], so only user 7
        // goes to updateMemberRole.
        Pair<String, List<Integer>> localParam = (Pair<String, List<Integer>>) getParam(param.getMsgId());
        if (localParam == null){
            YLog.e("handleReqGetOrgMemberTitle local param error");
        }else {
            String orgId = localParam.first;
            List<Integer> keyList = localParam.second;
            List<OrgMemberEntry> orgMemberEntryList = null;
            if (param.getErrcode() == 0){
                orgMemberEntryList = OrgResponseParser.parseBatchMemberInfo(param.getParam());
                if (orgMemberEntryList != null && orgMemberEntryList.size() > 0){
                    for (OrgMemberEntry orgMemberEntry : orgMemberEntryList){
                        // Each parsed entry is stamped with the request's orgId before saveMembers
                        // stores the batch.
                        orgMemberEntry.setOrgId(orgId);
                        // Integer.valueOf makes this call List.remove(Object), which removes the
                        // matching id. Passing a plain int would pick remove(int index) and drop
                        // whatever sits at that position.
                        keyList.remove(Integer.valueOf(orgMemberEntry.getUserId()));
                    }
                    DaoProvider.getOrgMemberCache().saveMembers(orgId, orgMemberEntryList);
                }
                // input valid data and filter invalid data.
                if (!keyList.isEmpty()){
                    // If the parse returned null or an empty list, every requested id is still in
                    // the list, and all of them are passed to updateMemberRole.
                    for (int userId : keyList){
                        DaoProvider.getOrgMemberStore().updateMemberRole(orgId, userId);
                    }
                }
            }
            // The payload is null on failure or when the parser returned null; otherwise it holds
            // the parsed entries stamped with the orgId.
            callbackUI(param, orgMemberEntryList);
        }
    }

    //创建文件夹
    public void handleCreateFolder(RspParam param) {
        // The ShareFileDir stored with the request is filled in place by parseCreateFolder. The
        // ADD notify therefore carries the values taken from the reply, and so does anyone else
        // holding that object.
        ShareFileDir shareFileDir = (ShareFileDir) getParam(param.getMsgId());
        if (shareFileDir == null){
            YLog.e("handleReqCreateFolder local param error");
        }else {
            if (param.getErrcode() == 0){
                // parse CreateShareFileDir
                OrgResponseParser.parseCreateFolder(shareFileDir, param.getParam());
                // notify shareFileDir change
                notifyUI(369124352, new ShareFolderChangeNotify(shareFileDir, ShareFolderChangeNotify.Type.ADD));
            }
            callbackUI(param);
        }
    }

    //修改文件夹权限
    public void handleUpdateFolderRight(RspParam param) {
        // No reply payload is parsed; the UPDATE notify carries the folder exactly as it was
        // stored with the request.
        ShareFileDir shareFileDir = (ShareFileDir) getParam(param.getMsgId());
        if (shareFileDir == null){
            YLog.e("handleReqUpdateFolderRight local param error");
        }else {
            if (param.getErrcode() == 0){
                // notify shareFileDir change
                notifyUI(369124352, new ShareFolderChangeNotify(shareFileDir, ShareFolderChangeNotify.Type.UPDATE));
            }
            callbackUI(param);
        }
    }

    public void handleListFolders(RspParam param) {
        // The stored param is the orgId; a null or empty id is logged and no callback is made. On
        // failure the UI receives a null ShareFolderCallback; on success it receives one built
        // from the orgId and the parsed folder list.
        String orgId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleReqListDir local param error");
        }else {
            ShareFolderCallback shareFolderCallback = null;
            if (param.getErrcode() == 0) {
                List<ShareFileDir> list = OrgResponseParser.parseShareFileDirs(orgId, param.getParam());
                shareFolderCallback = new ShareFolderCallback(orgId, list);
            }
            callbackUI(param, shareFolderCallback);
        }
    }

    //删除文件夹
    public void handleDeleteFolder(RspParam param) {
        // The DELETE notify uses the stored folder object, and callbackUI runs whether or not
        // errcode is 0.
        ShareFileDir localParam = (ShareFileDir) getParam(param.getMsgId());
        if (localParam == null){
            YLog.e("handleReqDelDir local param error");
        }else {
            if (param.getErrcode() == 0){
                // notify shareFileDir change
                notifyUI(369124352, new ShareFolderChangeNotify(localParam, ShareFolderChangeNotify.Type.DELETE));
            }
            callbackUI(param);
        }
    }

    //文件列表
    public void handleListFiles(RspParam param) {
        // The stored Pair is orgId then folderId. The file list is created before the errcode
        // check, so the ShareFileCallback always carries a non-null list, which is empty when the
        // request failed.
        Pair<String, String> localParam = (Pair<String, String>) getParam(param.getMsgId());
        if (localParam == null){
            YLog.d("handleReqListFile local param error");
        }else {
            String orgId = localParam.first;
            String folderId = localParam.second;
            ArrayList<ShareFile> shareFiles =  new ArrayList<>();
            if (param.getErrcode() == 0){
                OrgResponseParser.parseShareFiles(orgId, folderId, param.getParam(), shareFiles);
                // Parsed files are written to the share-file store before the UI callback runs.
                DaoProvider.getShareFileStore().insertOrUpdateAll(shareFiles);
            }
            callbackUI(param, new ShareFileCallback(orgId, folderId, shareFiles));
        }
    }

    public void handleConstantAck(RspParam param) {
        // Passes a fixed int along with the response instead of a parsed payload.
        callbackUI(param, 369098841);
    }

    public void handleShareFileUpIdResult(RspParam param) {
        // On success the stored ShareFile is filled in place by parseUpFileKey. The UI callback
        // itself carries only a fixed int, so the parsed values live on the ShareFile object
        // stored with the request.
        ShareFile shareFile = (ShareFile) getParam(param.getMsgId());
        if (shareFile == null){
            YLog.d("handleReqGetShareFileUpId local param error");
        }else {
            if (param.getErrcode() == 0){
                OrgResponseParser.parseUpFileKey(shareFile, param.getParam());
            }

            callbackUI(param, 369098855);
        }
    }

    //修改文件
    public void handleUpdateShareFile(RspParam param) {
        // Same in-place parse as handleShareFileUpIdResult, applied to the ShareFile stored with
        // this request.
        ShareFile shareFile = (ShareFile) getParam(param.getMsgId());
        if (param.getErrcode() == 0){
            OrgResponseParser.parseUpFileKey(shareFile, param.getParam());
        }
        callbackUI(param, 369098794);
    }

    //搜索组织
    public void handleSearchOrgs(RspParam param) {
        // On success, the parsed list (or an empty list when the parser returns null) replaces the
        // shared org list and is sent to the UI paired with 0. On failure the UI gets null and the
        // shared list is left unchanged.
        Pair<Integer, List<OrgEntity>> localParam = null;
        if (param.getErrcode() == 0) {
            List<OrgEntity> orgList = OrgResponseParser.parseRecommendOrgs(param.getParam());
            if (orgList == null) {
                orgList = new ArrayList<>();
            }
            localParam = Pair.create(0, orgList);
            // setOrgList receives the same list object that is placed in the Pair, so the UI
            // payload and the shared state refer to one list.
            getOrgManager().setOrgList(orgList);
        }
        callbackUI(param, 369098810, localParam);
    }

    public void handleGetOrgEntities(RspParam param) {
        // Same parse and shared-list replacement as handleSearchOrgs, except the UI receives the
        // list itself rather than a Pair.
        List<OrgEntity> orglist = null;
        if (param.getErrcode() == 0) {
            orglist = OrgResponseParser.parseRecommendOrgs(param.getParam());
            if (orglist == null) {
                orglist = new ArrayList<>();
            }
            getOrgManager().setOrgList(orglist);
        }
        callbackUI(param, orglist);
    }

    // get string result and call back to ui.
    public void handleGetStringResult(RspParam param) {
        // The UI payload is the string stored with the request, not parser output. It is read only
        // on success, so a failed reply sends null.
        String localParam = null;
        if (param.getErrcode() == 0){
            localParam = (String) getParam(param.getMsgId());
            OrgResponseParser.parseSign( param.getParam());
        }
        callbackUI(param, 369098796, localParam);
    }

    public void handleGetSignEntries(RspParam param) {
        // Pairs the Integer stored with the request with the parsed sign entries; a failed reply
        // sends null.
        Pair<Integer, List<SignEntry>> localParam = null;
        if (param.getErrcode() == 0){
            List<SignEntry> signEntryList = OrgResponseParser.parseSignList(param.getParam());
            localParam = Pair.create((Integer) getParam(param.getMsgId()), signEntryList);
        }
        callbackUI(param, 369098797, localParam);
    }

    public void handleGetOrgEntriesByInt(final RspParam param) {
        // commonHandle receives the RspHandle, and onSuccess returns the value for the success
        // path. Here that value is a Pair of the stored Integer and the categories parsed into a
        // fresh list.
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                int localParam = (Integer) getParam(param.getMsgId());
                List<OrgEntity> list = new ArrayList<>();
                //解析结果
                OrgResponseParser.parseSearchCategories(param.getParam(), list);
                return Pair.create(localParam, list);
            }
        });
    }

    public void handleGetOrgCategories(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // parse result into the shared list and return it
                OrgResponseParser.parsePrices(param.getParam(), getOrgManager().getCidList());
                return getOrgManager().getCidList();
            }
        });
    }

    public void handleCommonAck(RspParam param) {
        commonHandle(param);
    }



    /**
     * handle deprecated
     * @param param return params
     */
    @Deprecated
    public void handleDeprecatedNoop(RspParam param) {

    }

    // publish leave content result
    public void handlePublishLeaveContent(final RspParam param) {
        // On success the stored OrgLeaveMsgEntity receives its message id from parseLeaveMsgId. It
        // is then written to both the leave-message store and the leave-message query store.
        final OrgLeaveMsgEntity entity = (OrgLeaveMsgEntity) getParam(param.getMsgId());
        if (entity == null){
            YLog.d("handlePubLeaveContent local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // parse result
                    OrgResponseParser.parseLeaveMsgId(param.getParam(), entity);
                    // storage data
                    DaoProvider.getLeaveMsgStore().insertLeaveMsg(entity);
                    // onSuccess returns null, so no parsed payload goes back through commonHandle.
                    DaoProvider.getOrgLeaveMsgQueryStore().saveLeaveMsg(entity);
                    return null;
                }
            });

        }
    }

    public void handleLeaveMsgList(final RspParam param) {
        // The stored request bean supplies type and timestamp. A timestamp of 0 or less logs the
        // request time in RequestThrottle. Results are then routed by type: type 1 saves into or
        // deletes from the query store, and type 2 caches in or evicts from the leave-message
        // cache. A timestamp of 0 or less picks save or cache; a positive one picks delete or
        // evict. Other types and empty results store nothing beyond that log.
        final OrgLeaveMsgIdsReqBean reqBean = (OrgLeaveMsgIdsReqBean) getParam(param.getMsgId());
        if(reqBean == null){
            YLog.e("handleReqLeaveMsgList local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    List<OrgLeaveMsgEntity> entities = new ArrayList<>();
                    // parse result
                    OrgResponseParser.parseLeaveList(param.getParam(), entities);

                    final int type = reqBean.getType();
                    final long timestamp = reqBean.getTimestamp();
                    if (timestamp <= 0){
                        // type + "" turns the int into the String key, so type 2 is logged under
                        // "2".
                        RequestThrottle.getInstance().recordLog(369098787, DateUtil.currentTime(), type + "");
                    }
                    if (!entities.isEmpty()){
                        // 1为待办
                        if (type == 1){
                            if (timestamp <= 0){
                                DaoProvider.getOrgLeaveMsgQueryStore().saveLeaveMsgs(entities);
                            }else {
                                DaoProvider.getOrgLeaveMsgQueryStore().deleteLeaveMsgs(entities);
                            }
                        }else if(type == 2){
                            // 2已办
                            if (timestamp <= 0){
                                DaoProvider.getOrgLeaveMsgCache().cacheLeaveMsgs(entities);
                            }else {
                                DaoProvider.getOrgLeaveMsgCache().evictLeaveMsgs(entities);
                            }
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Same shape as handleLeaveMsgList, but keyed by organisation. A timestamp of 0 or less logs
     * the request time under the orgId and saves the parsed entries with saveLeaveMsgsFor(orgId,
     * ...). A positive timestamp uses saveLeaveMsgs without the orgId. An empty parse stores
     * nothing.
     */
    public void handleOrgLeaveMsgList(final RspParam param) {
        final OrgLeaveMsgIdsReqBean req = (OrgLeaveMsgIdsReqBean) getParam(param.getMsgId());
        if(req == null){
            YLog.e("handleReqOrgLeaveMsgList local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    List<OrgLeaveMsgEntity> entities = new ArrayList<>();
                    // parse result
                    OrgResponseParser.parseLeaveList(param.getParam(), entities);
                    String orgId = req.getOrgId();
                    long timestamp = req.getTimestamp();
                    if (timestamp <= 0){
                        RequestThrottle.getInstance().recordLog(369098793, DateUtil.currentTime(), orgId);
                    }
                    if (!entities.isEmpty()){
                        if (timestamp <= 0){
                            DaoProvider.getOrgLeaveMsgBatchStore().saveLeaveMsgsFor(orgId, entities);
                        }else {
                            DaoProvider.getOrgLeaveMsgBatchStore().saveLeaveMsgs(entities);
                        }
                    }
                    return null;
                }
            });
        }
    }

    public void handleReLeaveOrgMsg(RspParam param) {
        // The stored LeaveEntity is changed only on errcode 0; callbackUI runs either way.
        LeaveEntity localParam = (LeaveEntity) getParam(param.getMsgId());
        if (localParam == null){
            YLog.e("handleReqReLeaveOrgMsgImpl local param error");
        }else {
            if (param.getErrcode() == 0){
                // The new status is the stored leave count with bit 0x100 set on top. For example,
                // a count of 3 gives 0x103, which is 259. The entity is then saved and broadcast
                // with that value.
                localParam.setStatus(DaoProvider.getLeaveStore().countLeaves(localParam.getId()) | 0x100);
                DaoProvider.getLeaveStore().updateLeave(localParam);
                notifyUI(369098821, localParam);
            }
            callbackUI(param, 369098821);
        }
    }

    public void handleLeaveMsgPush(RspParam param) {
        // Pushes have no stored request param. The sender id from getFiid becomes the publisher,
        // and the local user becomes the target. The entity is written to OrgLeaveMsgStore, the
        // leave-message store and the leave-message cache, two ConfigPrefs flags are set, and two
        // UI events follow. A null parse does nothing.
        OrgLeaveMsgEntity entity = OrgResponseParser.parseLeavePush(param.getParam());
        if (entity != null){
            entity.setPubUserId(param.getFiid());
            entity.setTargetUserId(YueyunClient.getSelfId());
            DaoProvider.getOrgLeaveMsgStore().insertLeaveMsg(entity);
            ConfigPrefs.getInstance().setLeaveMsgPush(SdkManager.getAppContext(), true);
            DaoProvider.getLeaveMsgStore().insertLeaveMsg(entity);
            DaoProvider.getOrgLeaveMsgCache().cacheLeaveMsg(entity);
            ConfigPrefs.getInstance().setLeaveMsgTitleRed(SdkManager.getAppContext(), true);
            notifyUI(369125632);
            // notify content list changed
            notifyUIObj(369125120, new LeaveMsgChangeNotify(entity, LeaveMsgChangeNotify.ChangeType.NOTIFY));
        }
    }

    public void handleRefreshLeaveMsgs(RspParam param) {
        // Only broadcasts; the reply payload is not read.
        notifyUI(369098822);
    }

    public void handleCreateOrganize(final RspParam param) {
        // The OrgEntity stored with the create request is completed from the reply. Every field is
        // set before saveOrgWithFlag and FrequentContactCache.putOrg, because both receive this
        // same object.
        final OrgEntity createOrgEntity = (OrgEntity) getParam(param.getMsgId());
        if (createOrgEntity == null){
            YLog.e("handleCreateOrganize local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // parsePairKeyTime yields the new orgId first and a time second. A null result
                    // is logged and nothing is stored, but onSuccess still returns normally.
                    Pair<String, Long> localParam = OrgResponseParser.parsePairKeyTime(param.getParam());
                    if (localParam == null){
                        YLog.e("handleCreateOrganize callback param error");
                    }else {
                        String orgId = localParam.first;
                        Long createTime = localParam.second;
                        createOrgEntity.setOrgId(orgId);
                        // organize creator
                        createOrgEntity.setCreater(YueyunClient.getSelfId());
                        // org type
                        createOrgEntity.setType(6);
                        // pinyin
                        createOrgEntity.setPinyin(PinyinUtil.toPinyin(createOrgEntity.getOrgName()));
                        // storage data
                        DaoProvider.getReadRecordStore().removeRecord(createOrgEntity.getOrgId());
                        // Read and sync records for the new id are removed before the org row is
                        // saved and the org-list event is fired.
                        DaoProvider.getSyncRecordStore().removeSync(createOrgEntity.getOrgId());
                        DaoProvider.getOrgDao().saveOrgWithFlag(createOrgEntity, true);
                        FrequentContactCache.putOrg(createOrgEntity.getOrgId(), createOrgEntity);
                        // issue org list changed notify
                        notifyUI(369123584);
                    }
                    return null;
                }
            });
        }
    }

    public void handleLeaveContent(final RspParam param) {
        // The stored param is the leave message id. An empty parsed content deletes that message;
        // any other content is written as its value. The row is then reread, so the UPDATE notify
        // carries whatever the store holds after the write.
        final String msgId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(msgId)){
            YLog.e("handleReqLeaveContent local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    String content = OrgResponseParser.parseLeaveContent(param.getParam());
                    if(TextUtils.isEmpty(content)){
                        DaoProvider.getLeaveMsgStore().deleteLeaveMsg(msgId);
                    }else {
                        DaoProvider.getLeaveMsgStore().updateValue(msgId, content);
                    }

                    OrgLeaveMsgEntity entity = DaoProvider.getLeaveMsgStore().getLeaveMsg(msgId);

                    LeaveMsgChangeNotify contentChangeNotify = new LeaveMsgChangeNotify(entity, LeaveMsgChangeNotify.ChangeType.UPDATE);

                    // notify data changed
                    notifyUIObj(369125120, contentChangeNotify);
                    return null;
                }
            });
        }
    }

    public void handleLeaveMsgInfo(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // A parsed entity whose msgId is already stored is updated; otherwise it is
                // inserted. A newly inserted one is also passed, in a one-element list, to
                // OrgServiceImpl.reqLeaveMsgInfos with no callback, which starts a further request
                // for it. In both cases the row is reread for the UPDATE notify.
                OrgLeaveMsgEntity entity = OrgResponseParser.parseLeaveReplay(param.getParam());
                if (entity != null){
                    if (DaoProvider.getLeaveMsgStore().existsLeaveMsg(entity.getMsgId())) {
                        DaoProvider.getLeaveMsgStore().updateLeaveMsg(entity);
                    }else {
                        DaoProvider.getLeaveMsgStore().insertLeaveMsg(entity);
                        List<OrgLeaveMsgEntity> entities = new ArrayList<>();
                        entities.add(entity);
                        // 刷新数据
                        OrgServiceImpl.getInstance().reqLeaveMsgInfos(entities, null);
                    }
                    OrgLeaveMsgEntity entity1 = DaoProvider.getLeaveMsgStore().getLeaveMsg(entity.getMsgId());
                    LeaveMsgChangeNotify contentChangeNotify = new LeaveMsgChangeNotify(entity1, LeaveMsgChangeNotify.ChangeType.UPDATE);
                    // notify data changed
                    notifyUIObj(369125120, contentChangeNotify);
                }
                return null;
            }
        });
    }

    public void handleLeaveMsgChangePush(RspParam param) {
        // Push for a changed leave message: the entity goes to OrgLeaveMsgStore and the batch
        // store, and the push pref is set. The same update-or-insert as handleLeaveMsgInfo then
        // runs, including the follow-up reqLeaveMsgInfos for new ids. The final notify uses NOTIFY
        // rather than UPDATE.
        OrgLeaveMsgEntity entity = OrgResponseParser.parseLeaveReplay(param.getParam());
        if (entity != null){
            DaoProvider.getOrgLeaveMsgStore().insertLeaveMsg(entity);
            ConfigPrefs.getInstance().setLeaveMsgPush(SdkManager.getAppContext(), true);
            DaoProvider.getOrgLeaveMsgBatchStore().saveLeaveMsg(entity);
            if (DaoProvider.getLeaveMsgStore().existsLeaveMsg(entity.getMsgId())) {
                DaoProvider.getLeaveMsgStore().updateLeaveMsg(entity);
            }else {
                DaoProvider.getLeaveMsgStore().insertLeaveMsg(entity);
                List<OrgLeaveMsgEntity> entities = new ArrayList<>();
                entities.add(entity);
                // 刷新数据
                OrgServiceImpl.getInstance().reqLeaveMsgInfos(entities, null);
            }
            // setFlag runs after the insert-or-update, so the row it targets has already been
            // written.
            DaoProvider.getLeaveMsgStore().setFlag(entity.getMsgId(), false);
            notifyUI(369125632);
            OrgLeaveMsgEntity entity1 = DaoProvider.getLeaveMsgStore().getLeaveMsg(entity.getMsgId());
            // notify data changed
            notifyUIObj(369125120,  new LeaveMsgChangeNotify(entity1, LeaveMsgChangeNotify.ChangeType.NOTIFY));
        }
    }

    public void handleSendReplayMsg(final RspParam param) {
        // The stored reply entity receives its last handle time from the reply and is saved to the
        // batch store. It then goes through the same update-or-insert and follow-up request as
        // handleLeaveMsgInfo before the UPDATE notify.
        final OrgLeaveMsgEntity leaveMsg = (OrgLeaveMsgEntity) getParam(param.getMsgId());
        if (leaveMsg == null){
            YLog.e("handleSendReplayMsgImpl local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    OrgResponseParser.parseLeaveLastHandleTime(param.getParam(), leaveMsg);
                    DaoProvider.getOrgLeaveMsgBatchStore().saveLeaveMsg(leaveMsg);
                    if (DaoProvider.getLeaveMsgStore().existsLeaveMsg(leaveMsg.getMsgId())){
                        DaoProvider.getLeaveMsgStore().updateLeaveMsg(leaveMsg);
                    }else {
                        DaoProvider.getLeaveMsgStore().insertLeaveMsg(leaveMsg);
                        List<OrgLeaveMsgEntity> entities = new ArrayList<>();
                        entities.add(leaveMsg);
                        // 刷新数据
                        OrgServiceImpl.getInstance().reqLeaveMsgInfos(entities, null);
                    }
                    OrgLeaveMsgEntity entity = DaoProvider.getLeaveMsgStore().getLeaveMsg(leaveMsg.getMsgId());
                    LeaveMsgChangeNotify contentChangeNotify = new LeaveMsgChangeNotify(entity, LeaveMsgChangeNotify.ChangeType.UPDATE);
                    // notify data changed
                    notifyUIObj(369125120, contentChangeNotify);
                    return null;
                }
            });
        }
    }

    public void handleContentPraise(RspParam param) {
        // The stored Pair is contentId then the praised flag. On success that flag is written for
        // the content with setFlag; callbackUI runs either way.
        Pair<String, Boolean> req = (Pair<String, Boolean>) getParam(param.getMsgId());
        if (req == null){
            YLog.e("handleReqContentPraise local param error");
        }else {
            if (param.getErrcode() == 0){
                Boolean praised = req.second;
                String contentId = req.first;
                if (praised) {
                }
                DaoProvider.getOrganizeStore().setFlag(praised, contentId);
            }
            callbackUI(param, 369098816);
        }
    }

    public void handleContentPraiseCounts(RspParam param) {
        // Parsed contents are written one by one with their praise and read counts; a failed reply
        // only reaches callbackUI.
        if (param.getErrcode() == 0){
            List<OrganizeContent> contents = new ArrayList<>();
            // parse result
            OrgResponseParser.parseContentReadCounts(param.getParam(), contents);
            // One timestamp is taken before the loop, so every content updated from this reply
            // gets the same time.
            long time = DateUtil.currentTime();
            for (OrganizeContent content : contents){
                // update or insert praiseCount and readCount field to OrganizeContent
                DaoProvider.getOrganizeStore().updateStatusAt(content.getContentId(), content.getPariseCount(), content.getReadCount(), time);
            }
        }
        callbackUI(param);
    }

    public void handleContentAck(RspParam param) {
        callbackUI(param);
    }

    public void handleShareFileStatus(RspParam param) {
        // A missing stored ShareFile returns at once without any callback. Status 2 is written for
        // errcode 0 and status 3 for every other errcode, keyed by the file's init id.
        ShareFile shareFile = (ShareFile) getParam(param.getMsgId());
        if (shareFile == null){
            return;
        }
        if (param.getErrcode() == 0){
            DaoProvider.getShareFileStore().updateStatus(shareFile.getInitFileId(), 2);
        }else {
            DaoProvider.getShareFileStore().updateStatus(shareFile.getInitFileId(), 3);
        }
        callbackUI(param);
    }

    public void handleOrgArticleSync(RspParam param) {
        // set my sub red flag true;
        ConfigPrefs.getInstance().setMySubRed(YueyunClient.getAppContext(), true);
        // parse sync article
        final OrgArtical orgArtical = OrgResponseParser.parseOrgContentPush(param.getParam());
        if (orgArtical != null){
            // store OrgArtical object data with reed status.
            DaoProvider.getArticleBatchStore().insertArticle(orgArtical);
            DaoProvider.getOrgArticleStore().saveArticle(orgArtical);
            // request new articles
            YueyunClient.getArticalService().reqArticleOne(orgArtical.getContentId(), orgArtical.getPubTime(), new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object o) {
                    // notifyCallBack casts its argument to UIData. onReqArticleResult is a plain
                    // helper of this anonymous class, not an override.
                    onReqArticleResult((UIData) o);
                }
                // fetch new artical from the local db.
                public void onReqArticleResult(UIData uiData) {
                    // On a successful fetch, the article is reloaded from the store by the pushed
                    // item's orgId, contentId and pubTime, so the UI event carries the stored
                    // copy. A failed fetch sends no event.
                    if (uiData.isRspSuccess()) {
                        // fetch new artical from db
                        OrgArtical artical = DaoProvider.getOrgArticleStore().getArticle(orgArtical.getOrgId(), orgArtical.getContentId(), orgArtical.getPubTime());
                        notifyUI(369098761, artical);
                    }
                }
            });
        }
    }

    //同步组织内容 本地文章
    public void handleOrgContentIds(final RspParam param) {
        // The stored orgId is required; a null or empty id is logged and commonHandle is skipped.
        final String orgId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleOrgContentIds local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // parse array to List<OrgArtical>
                    List<OrgArtical> articals = OrgResponseParser.parseArticalList(param.getParam());
                    // A null article list skips the save, but the throttle time below is still
                    // recorded for this orgId.
                    if (articals != null){
                        DaoProvider.getOrgArticleStore().saveArticles(orgId, articals);
                    }
                    // update requestTime with orgId to table
                    RequestThrottle.getInstance().recordLog(369098762, DateUtil.currentTime(), orgId);
                    return null;
                }

                @Override
                public Object onFailure() {
                    // errcode is 21, represent the organize does not exists, will dissolve the organize.
                    if (param.getErrcode() == 21) {
                        // Other failure codes do nothing here beyond returning null.
                        disbandOrganize(orgId);
                    }
                    return null;
                }
            });
        }
    }

    public void handleOrgContentPub(RspParam param) {
        // On success the stored OrgArtical is saved, then refetched with reqArticleOne using the
        // same reload-and-notify step as handleOrgArticleSync. Unlike that push path, this one
        // does not write the article batch store.
        final OrgArtical orgArtical = (OrgArtical) getParam(param.getMsgId());
        if (orgArtical == null){
            YLog.e("handleOrgContentPub local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // store OrgArtical object data with reed status.
                    DaoProvider.getOrgArticleStore().saveArticle(orgArtical);
                    // request new articles
                    YueyunClient.getArticalService().reqArticleOne(orgArtical.getContentId(), orgArtical.getPubTime(), new INotifyCallBack() {
                        @Override
                        public void notifyCallBack(Object o) {
                            onReqArticleResult((UIData) o);
                        }
                        // fetch new artical from the local db.
                        public void onReqArticleResult(UIData uiData) {
                            if (uiData.isRspSuccess()) {
                                // fetch new artical from db
                                OrgArtical artical = DaoProvider.getOrgArticleStore().getArticle(orgArtical.getOrgId(), orgArtical.getContentId(), orgArtical.getPubTime());
                                notifyUI(369098761, artical);
                            }
                        }
                    });
                    return null;
                }
            });
        }
    }

    public void handleOrgUserChange(RspParam param) {
        // The parsed pair is orgId then a change type, and the sender id from getFiid is the user
        // concerned. Type 1 records an apply entry of type 20 and calls deleteMember. Type 2
        // records type 50 and calls updateMemberRole. Any other value saves the apply entry with
        // no type set and leaves member rows untouched.
        Pair<String, Integer> pair = OrgResponseParser.parseKeyIntPair(param.getParam());
        if (pair != null){
            String orgId = pair.first;
            Integer type = pair.second;
            int fromUserId = param.getFiid();
            OrgMemberEntry orgMemberEntry = new OrgMemberEntry();
            orgMemberEntry.setOrgId(orgId);
            orgMemberEntry.setUserId(fromUserId);

            ApplyEntry apply = new ApplyEntry();
            apply.setOrgId(orgId);
            apply.setTimeStamp(String.valueOf(DateUtil.currentTime()));
            apply.setUserId(fromUserId);
            if (type == 1){
                apply.setType(20);
                // organize entity, user id
                DaoProvider.getOrgMemberStore().deleteMember(orgId, fromUserId);
            }else if (type == 2){
                apply.setType(50);
                // delete data from db. orgId, userId
                DaoProvider.getOrgMemberStore().updateMemberRole(orgId, fromUserId);
            }
            // The apply entry is saved and the notify-list event fired for every parsed pair. The
            // member event uses ADD for type 1 and DELETE for every other type.
            DaoProvider.getNotifyStore().saveApply(apply);
            notifyUI(369098781);
            // notify organize entity changed.
            notifyUIObj(369123840,
                    new OrgUserChangeNotify(orgId, type == 1 ? OrgUserChangeNotify.Type.ADD : OrgUserChangeNotify.Type.DELETE, orgMemberEntry));
        }
    }

    public void handleLeaveMsgBatch(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The parsed list is handed to insertLeaveMsgs in one call, and onSuccess returns
                // null.
                List<OrgLeaveMsgEntity> leaveMsgEntities = OrgResponseParser.parseLeaveMsgList(param.getParam());
                DaoProvider.getLeaveMsgStore().insertLeaveMsgs(leaveMsgEntities);
                return null;
            }
        });
    }

    /**
     * get Organize server share
     * @return {@link OrgServiceShare}
     */
    public OrgServiceShare getOrgManager(){
        return OrgServiceShare.getInstance();
    }

    /**
     * handle data sync
     */
    @Override
    protected void syncModuleData() {
        YLog.d("OrgServiceProcess syncModuleData()");
        // syncOrganizeList gets a callback that, once it is invoked, locks this singleton and
        // calls notify(), waking one thread waiting on it with wait(). notify() must be called
        // while holding that monitor, or it throws IllegalMonitorStateException.
        OrgServiceLocator.getOrgService().syncOrganizeList(new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object o) {
                synchronized (OrgServiceProcess.getInstance()) {
                    YLog.protocolLog("org notify");
                    OrgServiceProcess.getInstance().notify();
                }
            }
        });
    }

    public synchronized void handleSyncAck(RspParam param) {
        // synchronized makes this method share the singleton's monitor with the notify() in
        // syncModuleData and with the other synchronized handlers.
        callbackUI(param);
    }

    // 根据content id获取content text
    @Deprecated
    public void handleGetOrgContentText(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The stored orgId and the parsed content id go to updateContent, and the content
                // id is returned to commonHandle.
                String orgId = (String) getParam(param.getMsgId());
                // parse result
                String contentId = OrgResponseParser.parseContentDetail(param.getParam());
                // update text field
                DaoProvider.getOrganizeStore().updateContent(orgId, contentId);
                return contentId;
            }
        });
    }

    // process organize content list return.
    @Deprecated
    public void handleOrgContentList(RspParam param) {
        // The stored Pair is orgId then content type. The load position comes from
        // getOrgManager().getValue(orgId). A value of 0 marks an upward refresh: it logs the
        // request time and starts at the stored content status plus one, so status 41 gives index
        // 42. Any other value is used as is for a downward refresh. When queryContentIds returns
        // an empty collection, contentList (which the same call fills) goes back in an
        // OrgContentListCallback, and the position is reset to -1.
        Pair<String, Integer> pair = (Pair<String, Integer>) getParam(param.getMsgId());
        boolean isUp = false;
        String orgId = pair.first;
        int type = pair.second;

        List<OrganizeContent> contents = new ArrayList<>();
        if (param.getErrcode() == 0){
            OrgResponseParser.parseOrgContentList(param.getParam(), contents, type);
            DaoProvider.getOrganizeStore().saveContents(contents);
            for (OrganizeContent content : contents){
                // Deleted contents are still saved, but they skip URL saving and the org-name
                // lookup.
                if (!content.isDeleted()) {
                    DaoProvider.getSearchStore().saveUrls(content.getUrlList(), content.getOrgnizeId());
                    String orgName = DaoProvider.getOrgDao().getOrgName(content.getOrgnizeId());
                    content.setOrgnizeName(orgName);
                }
            }

            // fetch the load data position.
            int index = getOrgManager().getValue(orgId);
            if (index == 0){
                isUp = true;
                // fetch last msg index
                index = DaoProvider.getOrganizeStore().getContentStatus(orgId) + 1;
            }

            // if request to server, record the request time.
            if (isUp){
                RequestThrottle.getInstance().recordLog(369098749, DateUtil.currentTime(), orgId);
            }

            // get index from db
            ArrayList<OrganizeContent> contentList = new ArrayList<>();
            if (DaoProvider.getOrganizeStore().queryContentIds(orgId, contentList, type, index).isEmpty()){
                OrgContentListCallback callback = new OrgContentListCallback(orgId, isUp ? OrgContentListCallback.RefreshType.REFRESH_UP : OrgContentListCallback.RefreshType.REFRESH_DOWN, contentList);
                // reset the load msg index.
                getOrgManager().putValue(orgId, -1);
                // callback
                callbackUI(param, callback);
            }else {
                getCallback(param.getMsgId());
            }
        }else {
            // errcode is 21.organize does not exist.
            // dissolving organize
            if (param.getErrcode() == 21){
                disbandOrganize(orgId);
            }
            // Every failure still answers the caller; errcode 21 first removes the organisation
            // locally.
            callbackUI(param);
        }
    }

    public void handleApplyResult(RspParam param) {
        // Push with no stored param: the parsed entry's ack updates notify flags for that org and
        // user, then the entry is broadcast. A null parse does nothing.
        ApplyEntry entry = OrgResponseParser.parseOrgResultPush(param.getParam());
        if (entry != null) {
            DaoProvider.getNotifyStore().updateNotifyFlags(entry.getOrgId(), entry.getUserId(), entry.getAck());
            notifyUI(369098772, entry);
        }
    }

    public void handleApplyNotifyAck(RspParam param) {
        ApplyEntry entry = OrgResponseParser.parseOrgInviteAnsResultPush(param.getParam());
        if (entry != null) {
            List<NotifyEntry> list = new ArrayList<>();
            // saveNotifies gets type 11, the org, the user and an empty list that it fills. Every
            // notify placed in that list then has its state set to the entry's ack.
            DaoProvider.getNotifyStore().saveNotifies(11, entry.getOrgId(), entry.getUserId(), list);
            if (!list.isEmpty()) {
                for (NotifyEntry notify : list) {
                    DaoProvider.getNotifyStore().updateNotifyState(notify.getId(), entry.getAck());
                }
            }
            entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
            String orgName = DaoProvider.getOrgDao().getOrgName(entry.getOrgId());
            entry.setOrgName(orgName);
            // An ack of 2 also makes the member change and sends the ADD event. The timestamp and
            // org name are set on the entry before saveApply, so the saved record carries them.
            if (entry.getAck() == 2) {
                DaoProvider.getOrgMemberStore().deleteMember(entry.getOrgId(), entry.getUserId());
                // add member to org member table
                DaoProvider.getOrgMemberCache().updateMemberTitle(entry.getOrgId(), entry.getUserId());
                OrgMemberEntry orgMemberEntry = DaoProvider.getOrgMemberCache().getMember(entry.getOrgId(),
                        entry.getUserId());
                notifyUIObj(369123840,
                        new OrgUserChangeNotify(entry.getOrgId(), OrgUserChangeNotify.Type.ADD, orgMemberEntry));
            }
            // invite response
            DaoProvider.getNotifyStore().saveApply(entry);
            notifyUI(369098747, entry);
        }
    }

    public void handleOrgJoinPush(RspParam param) {
        ApplyEntry entry = OrgResponseParser.parseOrgApplyAnsResultPush(param.getParam());
        if (entry != null){
            List <NotifyEntry> nts = new ArrayList<>();
            // Same notify-state update as handleApplyNotifyAck, but with type 20.
            DaoProvider.getNotifyStore().saveNotifies(20, entry.getOrgId(), entry.getUserId(), nts);
            if (!nts.isEmpty()){
                for (NotifyEntry nt : nts){
                    DaoProvider.getNotifyStore().updateNotifyState(nt.getId(), entry.getAck());
                }
            }
            // Only an entry of type 70 with ack 2 changes local membership. It removes the read
            // record, calls deleteMember for the local user and saves a minimal OrgEntity holding
            // just the id, logo and name.
            if (70 == entry.getType() && 2 ==  entry.getAck() ){
                DaoProvider.getReadRecordStore().removeRecord(entry.getOrgId());
                DaoProvider.getOrgMemberStore().deleteMember(entry.getOrgId(), AuthServiceLocator.getAuthService().getSelfId());
                OrgMemberEntry orgMemberEntry = DaoProvider.getOrgMemberCache().getMember(entry.getOrgId(), YueyunClient.getSelfId());
                OrgEntity orgEntity = new OrgEntity();
                orgEntity.setOrgId(entry.getOrgId());
                orgEntity.setLogoId(entry.getLogoId());
                orgEntity.setOrgName(entry.getOrgName());
                DaoProvider.getOrgDao().saveOrg(orgEntity);
                notifyUIObj(369123840,
                        new OrgUserChangeNotify(entry.getOrgId(), OrgUserChangeNotify.Type.ADD, orgMemberEntry));
                notifyUI(369123584);
            }
            // A timestamp supplied by the server is kept; the current time is used only when it is
            // empty.
            if (TextUtils.isEmpty(entry.getTimeStamp())){
                entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
            }
            DaoProvider.getNotifyStore().saveApply(entry);
            notifyUI(369098746);
        }
    }

    public void handleOrgKickPush(RspParam param) {
        ApplyEntry entry = OrgResponseParser.parseOrgDelPush(param.getParam());
        if (entry != null){
            String orgId = entry.getOrgId();
            // isExist prevents a second type-80 notice for the same org and user, and isSelf
            // splits the cases. Another user's removal saves a notice only if getOrgDetailAutoReq
            // returns an entity to take the name and logo from. The local user's removal disbands
            // the organisation locally. Another user with an existing notice causes no change.
            boolean isExist = DaoProvider.getNotifyStore().hasNotify(80, orgId, entry.getUserId());
            boolean isSelf = YueyunClient.getSelfId() == entry
                    .getUserId();
            // process others
            if (!isSelf && !isExist){
                entry.setType(80);
                entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
                OrgEntity orgEntity = YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
                if (orgEntity != null) {
                    entry.setOrgName(orgEntity.getOrgName());
                    entry.setLogoId(orgEntity.getLogoId());
                    // add to db
                    DaoProvider.getNotifyStore().saveApply(entry);
                }
            }
            if (isSelf){
                // disband organize include delete organize and notify data-changed
                disbandOrganize(orgId);
            }
        }
    }

    //group update
    public void handleGetOrgDetail(final RspParam param) {
        // The stored orgId is required. Once it is present, removePending(orgId) runs after
        // commonHandle returns, whether the reply succeeded or failed.
        final String orgId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleGetOrganizeDetail local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onFailure() {
                    // errcode is 21, represent the organize does not exist.
                    if (param.getErrcode() == 21) {
                        disbandOrganize(orgId);
                    }
                    return null;
                }

                @Override
                public Object onSuccess() {
                    // Pinyin is derived from the parsed name before saving, so both the stored row
                    // and the cached entity carry it. The throttle time is recorded only when
                    // parsing succeeds.
                    OrgEntity orgEntity = OrgResponseParser.parseOrgEntity(param.getParam());
                    if (orgEntity == null){
                        YLog.e("handleGetOrganizeDetail callback param error");
                    }else {
                        // pinyin
                        orgEntity.setPinyin(PinyinUtil.toPinyin(orgEntity.getOrgName()));
                        // store data
                        DaoProvider.getOrgDao().saveOrgWithFlag(orgEntity, true);
                        FrequentContactCache.putOrg(orgId, orgEntity);
                        OrgChangeNotify notify = new OrgChangeNotify(OrgChangeNotify.Type.UPDATE, orgEntity);
                        // update requestTime with orgId and service key to keep the request time
                        RequestThrottle.getInstance().recordLog(369098759, DateUtil.currentTime(), orgId);
                        notifyUIObj(369124096, notify);
                    }
                    return null;
                }
            });
            getOrgManager().removePending(orgId);
        }
    }

    // get organize ids
    // 组织批量id
    public void handleGetOrganizeIds(final RspParam param) {
        // The stored Integer picks what the returned ids clear: 1 passes them to removeSyncs, 2 to
        // removeRecords, and any other value does nothing. The time is logged under
        // "syncOrganizeList" before parsing, so it is recorded even when the id list is null.
        final Integer localParam = (Integer) getParam(param.getMsgId());
        if (localParam == null)
        {
            YLog.e("handleGetOrganizeIds local param error");
        }
        else
        {
            commonHandle(param, new RspHandle()
            {
                @Override
                public Object onSuccess()
                {
                    // update requestTime with key to the service
                    RequestThrottle.getInstance().recordLog(369098757, DateUtil.currentTime(), "syncOrganizeList");

                    // parse result and storage data
                    List<String> idList = OrgResponseParser.parseOrganizeIds(param.getParam());
                    if (idList == null)
                    {
                        YLog.d("handleGetOrganizeIds callback param null");
                    }
                    else
                    {
                        switch (localParam)
                        {
                            case 1:
                                DaoProvider.getSyncRecordStore().removeSyncs(idList);
                                break;

                            case 2:
                                DaoProvider.getReadRecordStore().removeRecords(idList);
                                break;

                            default:
                                break;
                        }
                    }
                    return null;
                }
            });
        }
    }

    // sync organize list
    public void handleSyncOrgList(final RspParam param) {
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // A null parse is skipped; otherwise all parsed orgs are saved in one saveOrgs
                // call.
                List<OrgEntity> list = OrgResponseParser.parseBatchOrgInfo(param.getParam());
                //新的组织信息保存至数据库
                if(list != null)
                DaoProvider.getOrgDao().saveOrgs(list);
                return null;
            }
        });
    }

    public void handleSubOrganize(final RspParam param) {
        // On success the sync record is removed. If the org is in FrequentContactCache, its cached
        // subCount goes up by one, for example from 4 to 5; an org not in the cache is not
        // counted. Errcode 21 disbands the org before deferring to the base onFailure for the
        // returned value.
        final String orgId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleSubOrganize local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    DaoProvider.getSyncRecordStore().removeSync(orgId);
                    OrgEntity entity = FrequentContactCache.getOrg(orgId);
                    if (entity != null) {
                        entity.setSubCount(entity.getSubCount() + 1);
                    }
                    notifyUI(369123584);
                    return null;
                }

                @Override
                public Object onFailure() {
                    // errcode is 21.organize does not exist.
                    if (param.getErrcode() == 21){
                        disbandOrganize(orgId);
                    }
                    return super.onFailure();
                }
            });
        }
    }

    public void handleQuitOrganize(final RspParam param) {
        // The stored Pair is orgId then a quit type. Type 1 adds a sync record and lowers the
        // cached subCount by one when the org is cached. Type 3 adds a read record, calls
        // updateMemberRole for the local user and sends a DELETE member event. Every type fires
        // the org-list event. Errcode 21 disbands, as in handleSubOrganize.
        Pair<String, Integer> pair = (Pair<String, Integer>) getParam(param.getMsgId());
        if (pair == null){
            YLog.e("handleQuitOrganize local param error");
        }else {
            final String orgId = pair.first;
            final Integer type = pair.second;
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // delete organize from db.
                    switch (type) {
                        case 1:
                            DaoProvider.getSyncRecordStore().addSync(orgId);
                            OrgEntity entity = FrequentContactCache.getOrg(orgId);
                            if (entity != null) {
                                entity.setSubCount(entity.getSubCount() - 1);
                            }
                            break;
                        case 3:
                            DaoProvider.getReadRecordStore().addRecord(orgId);
                            break;
                        default:
                            break;
                    }
                    notifyUI(369123584);
                    // delete org member
                    if (type == 3){
                        DaoProvider.getOrgMemberStore().updateMemberRole(orgId, YueyunClient.getSelfId());
                        OrgMemberEntry member = new OrgMemberEntry();
                        member.setOrgId(orgId);
                        member.setUserId(YueyunClient.getSelfId());
                        OrgUserChangeNotify notify = new OrgUserChangeNotify(orgId,
                                OrgUserChangeNotify.Type.DELETE, member);
                        // notify organize entity changed.
                        notifyUIObj(369123840,
                                notify);
                    }
                    return null;
                }

                @Override
                public Object onFailure() {
                    //errcode is 21, represent the organize does not exist.
                    if (param.getErrcode() == 21){
                        disbandOrganize(orgId);
                    }
                    return super.onFailure();
                }
            });
        }

    }

    // delete the organize member, include created and joined.
    public void handleDeleteOrganizeUser(RspParam param) {
        // The stored Pair is orgId then userId. Success passes them to updateMemberRole and sends
        // a DELETE event carrying a member built from just those two ids.
        Pair<String, Integer> pair = (Pair<String, Integer>) getParam(param.getMsgId());
        if (pair == null){
            YLog.e("handleDeleteOrganizeUser local param error");
        }else {
            final String orgId = pair.first;
            final int userId = pair.second;

            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // delete data from db.
                    DaoProvider.getOrgMemberStore().updateMemberRole(orgId, userId);

                    OrgMemberEntry member = new OrgMemberEntry();
                    member.setUserId(userId);
                    member.setOrgId(orgId);
                    OrgUserChangeNotify notify = new OrgUserChangeNotify(orgId,
                            OrgUserChangeNotify.Type.DELETE, member);
                    // notify organize entity changed.
                    notifyUIObj(369123840,
                            notify);
                    return null;
                }
            });
        }
    }

    // self removed from organize push
    public void handleDelOrganizeUserPush(RspParam param) {
        // Push about the local user's removal: the entry is stamped with the current time, type 50
        // and the sender id from getFiid as its user. The local user is then passed to
        // updateMemberRole, a read record is added and two UI events fire before the entry is
        // saved.
        ApplyEntry entry = OrgResponseParser.parseDelOrganizeUserPush(param.getParam());
        if (entry == null){
            YLog.e("handleDelOrganizeUserPush param error");
        }else {
            entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
            entry.setType(50);
            entry.setUserId(param.getFiid());
            DaoProvider.getOrgMemberStore().updateMemberRole(entry.getOrgId(), YueyunClient.getSelfId());
            DaoProvider.getReadRecordStore().addRecord(entry.getOrgId());
            notifyUI(369123584);
            OrgMemberEntry member = new OrgMemberEntry();
            member.setUserId(YueyunClient.getSelfId());
            member.setOrgId(entry.getOrgId());
            notifyUIObj(369123840, new OrgUserChangeNotify(entry.getOrgId(), OrgUserChangeNotify.Type.DELETE, member));
            DaoProvider.getNotifyStore().saveApply(entry);
            notifyUI(369098781);
        }
    }

    @Deprecated
    public synchronized void handleDeprecatedSync(RspParam param) {

    }

    // get organize user list
    public void handleGetOrganizeUserList(RspParam param) {
        // Both the stored callback and the orgId are needed; otherwise the error is logged and
        // nothing is answered. On errcode 0, a non-empty id list calls deleteMembers and then
        // deleteMembersByIds for the org. The throttle time is logged even when the list is empty.
        // Errcode 21 disbands the org.
        final INotifyCallBack callBack = getCallback(param.getMsgId());
        final String orgId = (String) getParam(param.getMsgId());
        if (callBack == null || orgId == null){
            YLog.e("handleGetOrganizeUserList local param error");
        }else {
            // errcode is copied into a final local so the posted Runnable can capture it.
            final int errcode = param.getErrcode();
            if (errcode == 0) {
                List<Integer> list = new ArrayList<>();
                OrgResponseParser.parseOrganizeUserIds(param.getParam(), list);
                if (list.size() > 0){
                    DaoProvider.getOrgMemberStore().deleteMembers(orgId);
                    DaoProvider.getOrgMemberStore().deleteMembersByIds(orgId, list);
                }else {
                    // error.
                    YLog.e("handleGetOrganizeUserList callback param error");
                }
                // update requestTime with organize service key.
                RequestThrottle.getInstance().recordLog(369098779, DateUtil.currentTime(), orgId);
            }else if (errcode == 21){
                // error code 21 represent that orgId is not available anymore.
                disbandOrganize(orgId);
            }
            // The answer is posted to the main handler, so the list is read from the store and the
            // callback fires on the main thread. This happens for every errcode, failures
            // included.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // from db get data.
                    ArrayList<OrgMemberEntry> list = new ArrayList<>();
                    DaoProvider.getOrgMemberStore().saveMembers(orgId, 0, list);
                    callBack.notifyCallBack(new UIData(369098779, errcode, list));
                }
            });
        }
    }

    @Deprecated
    public void handleDeprecatedAck(RspParam param) {
        callbackUI(param);
    }

    // user apply
    @Deprecated
    public void handleUserApplyPush(RspParam param) {
        ApplyEntry entry = OrgResponseParser.parseApplyOrganizePush(param.getParam());
        // Entries from the local user are ignored; others are stamped with the current time and
        // type 11, saved and broadcast.
        if (entry != null && entry.getUserId() != AuthServiceLocator.getAuthService().getSelfId()){
            entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
            entry.setType(11);
            DaoProvider.getNotifyStore().saveApply(entry);
            notifyUI(369098770, entry);
        }
    }

    //回复邀请
    public void handleInviteAnswerPush(RspParam param) {
        // The stored Pair is userid then TmpNotifyData. On success with non-null data, the notify
        // state is set to the agree result. A result of 2 also calls deleteMember and sends an ADD
        // event for that user. Errcode 21 sets the notify state to 50 and disbands; callbackUI
        // runs in every case.
        Pair<Integer, TmpNotifyData> pair = (Pair<Integer, TmpNotifyData>) getParam(param.getMsgId());
        Integer userid = pair.first;
        TmpNotifyData data = pair.second;
        if (param.getErrcode() == 0){
            if (data != null) {
                int result = data.getAgree();
                DaoProvider.getNotifyStore().updateNotifyState(data.getNotificationId(), result);
                if (result == 2){
                    DaoProvider.getOrgMemberStore().deleteMember(data.getOrgId(), userid.intValue());
                    // notify add member
                    OrgMemberEntry memberEntry = new OrgMemberEntry();
                    memberEntry.setUserId(userid);
                    memberEntry.setOrgId(data.getOrgId());
                    notifyUIObj(369123840,
                            new OrgUserChangeNotify(data.getOrgId(), OrgUserChangeNotify.Type.ADD, memberEntry));
                }
            }
        }else if (data != null && param.getErrcode() == 21){
            // change notify item agree
            // errcode is 21, represent the organize does not exist.
            DaoProvider.getNotifyStore().updateNotifyState(data.getNotificationId(), 50);
            disbandOrganize(data.getOrgId());
        }
        callbackUI(param);
    }

    public void handleSimpleReply(RspParam param) {
        callbackUI(param);
    }

    // organize invite
    public void handleInviteOrganizePush(RspParam param) {
        // The inviting user comes from getFiid. A minimal OrgEntity with the invite's id, name,
        // logo and pinyin is saved, then the entry is saved as type 20 and broadcast.
        ApplyEntry entry = OrgResponseParser.parseInviteOrganizePush(param.getParam());
        if (entry == null){
            YLog.e("handleInviteOrganizePush param error");
        }else {
            entry.setUserId(param.getFiid());
            OrgEntity orgEntity = new OrgEntity();
            orgEntity.setOrgId(entry.getOrgId());
            orgEntity.setOrgName(entry.getOrgName());
            orgEntity.setLogoId(entry.getLogoId());
            orgEntity.setPinyin(PinyinUtil.toPinyin(entry.getOrgName()));
            DaoProvider.getOrgDao().saveOrg(orgEntity);

            entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));

            entry.setType(20);
            DaoProvider.getNotifyStore().saveApply(entry);
            notifyUI(369098767, entry);
        }
    }

    // user reply organize's invite.
    public void handleAnsInviteOrganize(final RspParam param) {
        // An agree value of 2 runs the local user's join steps: deleteMember for self, removal of
        // the read and sync records, then the org-list and ADD events. Every successful reply
        // updates the notify status with the agree value. removeActive runs after commonHandle
        // whatever the outcome.
        final TmpNotifyData data = (TmpNotifyData) getParam(param.getMsgId());
        if (data == null){
            YLog.e("handleAnsInviteOrganize local param error");
        }else {
            commonHandle(param, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // if it is agree? agree add member to db.
                    if (2 == data.getAgree()) {
                        DaoProvider.getOrgMemberStore().deleteMember(data.getOrgId(), YueyunClient.getSelfId());
                        DaoProvider.getReadRecordStore().removeRecord(data.getOrgId());
                        DaoProvider.getSyncRecordStore().removeSync(data.getOrgId());
                        notifyUI(369123584);

                        // notify organize entity changed.
                        OrgMemberEntry entry = new OrgMemberEntry();
                        entry.setOrgId(data.getOrgId());
                        entry.setUserId(YueyunClient.getSelfId());
                        OrgUserChangeNotify notify = new OrgUserChangeNotify(data.getOrgId(),
                                OrgUserChangeNotify.Type.ADD, entry);
                        notifyUIObj(369123840,
                                notify);
                    }
                    // update organize apply entity
                    int ack = data.getAgree();
                    DaoProvider.getNotifyStore().updateNotifyStatus(data.getOrgId(), ack);
                    notifyUI(369098768);
                    return null;
                }

                @Override
                public Object onFailure() {
                    // errcode is 21.organize does not exist.
                    if (param.getErrcode() == 21){
                        disbandOrganize(data.getOrgId());
                    }
                    return null;
                }
            });
            getOrgManager().removeActive(data.getOrgId());
        }
    }

    @Override
    public void onStatusChanged() {

    }

    public void handleDelOrg(RspParam param) {
        // Disbands locally only on errcode 0; callbackUI runs either way.
        final String orgId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleDelOrg local param error");
        }else {
            if (param.getErrcode() == 0){
                disbandOrganize(orgId);
            }
            callbackUI(param);
        }
    }

    public void handleUpdateOrgSubject(RspParam param) {
        // The stored Pair is orgId then subject. On success the subject is written to the org row
        // and patched into the cached entity if one exists. getOrgDetailAutoReq then supplies the
        // entity for the UPDATE event, which is skipped when it returns null.
        Pair<String, String> localParam = (Pair<String, String>) getParam(param.getMsgId());
        if (localParam == null){
            YLog.e("handleUpdateOrgSubject local param error");
        }else {
            String orgId = localParam.first;
            String subject = localParam.second;
            if (param.getErrcode() == 0){
                DaoProvider.getOrgDao().updateOrgField(orgId, subject);
                OrgEntity orgEntity = FrequentContactCache.getOrg(orgId);
                if (orgEntity != null) {
                    orgEntity.setSubject(subject);
                }
                orgEntity = YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
                if(orgEntity!= null){
                    OrgChangeNotify notify = new OrgChangeNotify(OrgChangeNotify.Type.UPDATE,orgEntity);
                    notifyUIObj(369124096, notify);
                }
            }
            callbackUI(param);
        }
    }

    // publish organize
    public synchronized void handlePubOrgContent(RspParam param) {
        // synchronized makes this method share the singleton's monitor. On success, the parsed
        // content id and the org's current content status become the content's id and index.
        OrganizeContent content = (OrganizeContent) getParam(param.getMsgId());
        if (param.getErrcode() == 0){
            String contentId = OrgResponseParser.parseOrgDelPushText(param.getParam());
            content.setContentId(contentId);
            content.setIndex(DaoProvider.getOrganizeStore().getContentStatus(content
                    .getOrgnizeId()));
            // The content is saved and broadcast only when its id is not already stored, so a
            // repeated reply adds no second row and no second event. callbackUI runs with the
            // content either way.
            if (!DaoProvider.getOrganizeStore().existsContent(contentId)) {
                DaoProvider.getOrganizeStore().saveContent(content);
                notifyUI(369098751, content);
            }
        }
        callbackUI(param, 369098751, content);
    }

}
