/*
 * Implements the organization service as a lazily created singleton. Most calls either forward
 * straight to a store obtained from DaoProvider, or build a request body with OrgRequestBuilder
 * and pass it to commonSend with a numeric message id, a context object and the caller's callback.
 * The list loaders for leave messages, org articles and org content first ask RequestThrottle
 * whether a server round is due, then read the local store and either deliver it through
 * runOnUIThreadObj or request missing pieces and read the store again. Sending or replying to a
 * leave message splits long text into a title plus a detail or an uploaded text file, and uploads
 * attachments before the message request goes out. syncOrganizeList chains two batched rounds: org
 * lists by type, then org details in groups of ten ids.
 */
package com.dravivan.sdklib.org.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.core.common.ReqParam;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.cache.ConfigPrefs;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.parser.BatchRequestCallback;
import com.dravivan.sdklib.orgdb.DaoProvider;
import com.dravivan.sdklib.comment.parser.OrgRequestBuilder;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.component.file.PublishFileUploaderTcp;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.org.constant.OrgDefine;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentPubEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgIdsReqBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.TmpNotifyData;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Methods declared synchronized lock this single instance, so those calls run one at a time across
 * threads, while the unsynchronized methods never take that lock. Work posted to getExecutor()
 * runs outside any synchronized method that scheduled it, so the lock does not cover the posted
 * work.
 */
final class OrgServiceImpl extends BaseService implements IOrgService, OrgDefine {

    /**
     * Tag used for the YLog calls in push-content paging and keyword search.
     */
    private static final String logTag = OrgServiceImpl.class.getSimpleName();
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: a thread that reads
     * a non-null value also sees the fully constructed object, not a partly initialised one.
     */
    private static volatile OrgServiceImpl instance;

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private OrgServiceImpl() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static OrgServiceImpl getInstance() {
        if (instance == null) {
            synchronized (OrgServiceImpl.class) {
                if (instance == null) {
                    instance = new OrgServiceImpl();
                }
            }
        }
        return instance;
    }

    // ==================== IOrgService 接口方法 ====================

    @Override
    public void addBrowHistory(String orgId, long contentId) {
        // Forwards to the browse-history store. orgId and contentId are not checked here, so null
        // or zero values reach the store as given.
        DaoProvider.getBrowHistoryStore().addBrowHistory(orgId, contentId);
    }

    @Override
    public void clearLeaveMsgRedPoint() {
        // Clearing the red point is the same preference write as configLeaveMsgPush(false).
        // hasLeaveMsgRedPoint and getLeaveMsgPush read that one flag back, so both report false
        // after this call until the flag is set true again.
        Context context = SdkManager.getAppContext();
        ConfigPrefs.getInstance().setLeaveMsgPush(context, false);
    }

    @Override
    public void configLeaveMsgPush(boolean isSwitch) {
        // Stored through the application context held by SdkManager. getLeaveMsgPush and
        // hasLeaveMsgRedPoint both read this value.
        Context context = SdkManager.getAppContext();
        ConfigPrefs.getInstance().setLeaveMsgPush(context, isSwitch);
    }

    @Override
    public void configLeaveMsgRedTitle(boolean isSwitch) {
        // Separate flag from the push switch; getLeaveMsgRedTitle reads it back.
        Context context = SdkManager.getAppContext();
        ConfigPrefs.getInstance().setLeaveMsgTitleRed(context, isSwitch);
    }

    @Override
    public void delOrgPopContent() {
    }

    @Override
    public synchronized void delShareFileByLocalPath(String localPath) {
        // Share-file writes are synchronized so that an insert, delete or status change from one
        // thread does not interleave with another on this service.
        DaoProvider.getShareFileStore().deleteByLocalPath(localPath);
    }

    @Override
    public void deleteAll() {
        // Only the browse-history store is cleared; drafts, share files and org content are left
        // untouched.
        DaoProvider.getBrowHistoryStore().clear();
    }

    @Override
    public synchronized void deleteDraft(int id) {
        DaoProvider.getDraftStore().deleteDraft(id);
    }

    @Override
    public void deletePushContent(OrgArtical content) {
        // The article goes to the batch store's updateArticle, so the outcome is decided by that
        // store and the fields the caller set on the article.
        DaoProvider.getArticleBatchStore().updateArticle(content);
    }

    @Override
    public synchronized void deleteShareFile(String localId) {
        DaoProvider.getShareFileStore().deleteById(localId);
    }

    @Override
    public void deleteSubActical() {
        DaoProvider.getArticleBatchStore().clearArticles();
    }

    @Override
    public synchronized void delteOrgContent(String contentId) {
        DaoProvider.getOrganizeStore().deleteContent(contentId);
    }

    @Override
    public void downloadLeaveMsgTxt(final String fileId) {
        // Runs on the shared executor so that path building and the transfer-manager calls stay
        // off the caller's thread. Completion is reported to transObserver, which turns a finished
        // text download into a leave-message change notification.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The local path comes from the file id through YFileHelper's text-file naming, so
                // a later download of the same id resolves to the same file.
                String path = YFileHelper.getPathByName(YFileHelper.makeTxtName(fileId));
                // Type 7 is the file type the send and reply paths give to a leave message's text
                // attachment. The isDownloading check on the same id and type stops a second
                // transfer of a file that is already in flight.
                if (!YueyunClient.getFTransManager().isDownloading(fileId, 7)) {
                    YueyunClient.getFTransManager().download(fileId, "2", 7, path, transObserver);
                }
            }
        });
    }

    @Override
    public boolean exist(String orgId) {
        return DaoProvider.getOrgDao().hasOrg(orgId);
    }

    @Override
    public synchronized List<OrgEntity> getALLValidateOrgs() {
        // Starts from an empty list that the two org DAO calls receive in turn.
        List<OrgEntity> entries = new ArrayList<OrgEntity>();
        DaoProvider.getOrgDao().deleteOrgs(entries);
        DaoProvider.getOrgDao().updateOrgs(entries);
        // Passing through a HashSet drops entries that are equal by OrgEntity's equals and
        // hashCode, for example an org produced by both DAO calls. The order of the returned list
        // is not kept.
        Set<OrgEntity> set = new HashSet<OrgEntity>();
        set.addAll(entries);
        entries.clear();
        entries.addAll(set);
        set.clear();
        return entries;
    }

    @Override
    public void getAllJoinedOrgs(List<OrgEntity> list) {
        // Results are visible only through a non-null list, which is cleared first so stale
        // entries do not mix with the new ones. With null, a local list stands in and the caller
        // gets nothing back.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        DaoProvider.getOrgDao().updateOrgs(list);
    }

    @Override
    public void getAllSubedOrgs(List<OrgEntity> list) {
        // Same list handling as getAllJoinedOrgs: a non-null list is cleared, and null is replaced
        // by a local list the caller cannot see.
        if (list == null) {
            list = new ArrayList<OrgEntity>();
        } else {
            list.clear();
        }
        DaoProvider.getOrgDao().deleteOrgs(list);
    }

    @Override
    public String getDefaultOrgId() {
        // The key is prefixed with the signed-in user's id, so each account keeps its own default
        // org in the shared preferences file. An unset value reads back as an empty string, never
        // null.
        SharedPreferences preferences = getEnterprisePrefs();
        return preferences.getString(YueyunClient.getSelfId() + "SHARE_DEFAULT_ORG_ID", "");
    }

    @Override
    public String getFid(String url) {
        return StringCommonUtil.getFidFormUrlNew(url);
    }

    @Override
    public boolean getIsSyncOrganizeList() {
        // Asks the throttle whether an org-list sync is due for this id and key. syncOrganizeList
        // reports its per-batch results under the same id.
        return RequestThrottle.getInstance().needRequest(369098757, "syncOrganizeList");
    }

    @Override
    public boolean getLeaveMsgPush() {
        return ConfigPrefs.getInstance().isLeaveMsgPush(SdkManager.getAppContext());
    }

    @Override
    public boolean getLeaveMsgRedTitle() {
        return ConfigPrefs.getInstance().isLeaveMsgTitleRed(SdkManager.getAppContext());
    }

    /**
     * lastUpdateTime at or below zero means a refresh from the top, which is answered as
     * REFRESH_UP; a positive value pages on from that time and is answered as REFRESH_DOWN. Every
     * branch ends in exactly one runOnUIThreadObj delivery, either directly or after a server
     * round.
     */
    @Override
    public void getMyPubLeaveMsgsDown(final long lastUpdateTime, final INotifyCallBack<LeaveMsgListCallback> callBack) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (lastUpdateTime <= 0L) {
                    // The throttle key "1" matches fromType 1 (published messages), so this list
                    // and the received list ("2") are throttled independently.
                    if (RequestThrottle.getInstance().needRequest(369098787, "1")) {
                        // On a refresh the id request passes updateRedPoint true; the paging
                        // branch below passes false.
                        reqLeaveMsgIds(lastUpdateTime, 1, true, new INotifyCallBack() {
                            // onResult is a plain helper on the anonymous callback. The framework
                            // calls notifyCallBack, which casts the object to UIData, so any other
                            // object type there throws ClassCastException.
                            public void onResult(UIData data) {
                                if (data.isRspSuccess()) {
                                    loadPubLeaveMsgs(lastUpdateTime, callBack, 1);
                                } else {
                                    // The failure result carries the server error code, no org id
                                    // and no list, so the UI can tell a failed refresh from an
                                    // empty one (code 0).
                                    LeaveMsgListCallback back = new LeaveMsgListCallback(data.getErrorCode(), null, LeaveMsgListCallback.RefreshType.REFRESH_UP, null);
                                    runOnUIThreadObj(callBack, back);
                                }
                            }

                            @Override
                            public void notifyCallBack(Object obj) {
                                onResult((UIData) obj);
                            }
                        });
                    } else {
                        // Throttled: the local store is read without contacting the server.
                        loadPubLeaveMsgs(lastUpdateTime, callBack, 1);
                    }
                } else {
                    // Paging reads the local store first. With ten or more stored entries after
                    // lastUpdateTime the page is served from them; fetchLeaveMsgs still asks the
                    // server for any entry that lacks a publisher before delivering. For example,
                    // 12 local entries deliver at once, while 4 trigger an id request and then a
                    // fresh read.
                    List<OrgLeaveMsgEntity> entries = DaoProvider.getOrgLeaveMsgQueryStore().queryLeaveMsgs(lastUpdateTime);
                    if (entries != null && entries.size() >= 10) {
                        fetchLeaveMsgs(1, null, lastUpdateTime, callBack, entries);
                    } else {
                        // Fewer than ten local entries (or none) means the page may be incomplete,
                        // so ids after lastUpdateTime are requested before loadPubLeaveMsgs reads
                        // the store again.
                        reqLeaveMsgIds(lastUpdateTime, 1, false, new INotifyCallBack() {
                            public void onResult(UIData data) {
                                if (data.isRspSuccess()) {
                                    loadPubLeaveMsgs(lastUpdateTime, callBack, 1);
                                } else {
                                    LeaveMsgListCallback back = new LeaveMsgListCallback(data.getErrorCode(), null, LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
                                    runOnUIThreadObj(callBack, back);
                                }
                            }

                            @Override
                            public void notifyCallBack(Object obj) {
                                onResult((UIData) obj);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getMyPubLeaveMsgsUp(INotifyCallBack<LeaveMsgListCallback> callBack) {
        // A zero time routes into the refresh branch of the Down method.
        getMyPubLeaveMsgsDown(0, callBack);
    }

    /**
     * Mirrors getMyPubLeaveMsgsDown with fromType 2. The throttle key is "2" and local reads go to
     * the leave-message cache's loadLeaveMsgs instead of the query store.
     */
    @Override
    public void getMyReceivedLeaveMsgsDown(final long lastUpdateTime, final INotifyCallBack<LeaveMsgListCallback> callBack) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (lastUpdateTime <= 0L) {
                    if (RequestThrottle.getInstance().needRequest(369098787, "2")) {
                        reqLeaveMsgIds(lastUpdateTime, 2, true, new INotifyCallBack() {
                            public void onResult(UIData data) {
                                if (data.isRspSuccess()) {
                                    loadReceivedLeaveMsgs(lastUpdateTime, callBack, 2);
                                } else {
                                    LeaveMsgListCallback back = new LeaveMsgListCallback(data.getErrorCode(), null, LeaveMsgListCallback.RefreshType.REFRESH_UP, null);
                                    runOnUIThreadObj(callBack, back);
                                }
                            }

                            @Override
                            public void notifyCallBack(Object obj) {
                                onResult((UIData) obj);
                            }
                        });
                    } else {
                        loadReceivedLeaveMsgs(lastUpdateTime, callBack, 2);
                    }
                } else {
                    // fetchLeaveMsgs reads this same cache again when fromType is 2, so the
                    // delivered list and the threshold check come from one source.
                    List<OrgLeaveMsgEntity> entries = DaoProvider.getOrgLeaveMsgCache().loadLeaveMsgs(lastUpdateTime);
                    if (entries != null && entries.size() >= 10) {
                        fetchLeaveMsgs(2, null, lastUpdateTime, callBack, entries);
                    } else {
                        reqLeaveMsgIds(lastUpdateTime, 2, false, new INotifyCallBack() {
                            public void onResult(UIData data) {
                                if (data.isRspSuccess()) {
                                    loadReceivedLeaveMsgs(lastUpdateTime, callBack, 2);
                                } else {
                                    LeaveMsgListCallback back = new LeaveMsgListCallback(data.getErrorCode(), null, LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
                                    runOnUIThreadObj(callBack, back);
                                }
                            }

                            @Override
                            public void notifyCallBack(Object obj) {
                                onResult((UIData) obj);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getMyReceivedLeaveMsgsUp(INotifyCallBack<LeaveMsgListCallback> callBack) {
        getMyReceivedLeaveMsgsDown(0, callBack);
    }

    @Override
    public void getOrgArticalsDown(final String orgId, final long lastUpdateTime, final INotifyCallBack<OrgArticalListCallback> callBack) {
        // An empty org id or a missing callback returns without any callback, because there is
        // nowhere to deliver a result.
        if (TextUtils.isEmpty(orgId) || callBack == null) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Because of the && short-circuit, the throttle is consulted only on a refresh;
                // paging with a positive time goes straight to the local load.
                if (lastUpdateTime <= 0L && RequestThrottle.getInstance().needRequest(369098762, orgId)) {
                    // The article-count request must finish before the list is read:
                    // handleArticalListResult then reads the store through refreshOrgArticals, or
                    // reports the error code.
                    reqOrgArticalNum(orgId, lastUpdateTime, new INotifyCallBack() {
                        public void onResult(UIData data) {
                            handleArticalListResult(data, orgId, lastUpdateTime, callBack);
                        }

                        @Override
                        public void notifyCallBack(Object obj) {
                            onResult((UIData) obj);
                        }
                    });
                } else {
                    // loadOrgArticals posts to the executor again, so this runnable only picks a
                    // path and the load itself runs as a separate task.
                    loadOrgArticals(orgId, lastUpdateTime, callBack);
                }
            }
        });
    }

    @Override
    public void getOrgArticalsUp(String orgId, INotifyCallBack<OrgArticalListCallback> callBack) {
        getOrgArticalsDown(orgId, 0L, callBack);
    }

    @Override
    public OrgEntity getOrgDetailAutoReq(String orgId) {
        // Returns whatever is cached right now. When the org is missing or has an empty subject,
        // the server fetch runs in the background and this call still returns the cached value,
        // possibly null.
        OrgEntity entity = FrequentContactCache.getOrgEntity(orgId);
        if (entity == null || TextUtils.isEmpty(entity.getSubject())) {
            // When a fetch is due the database is not read. For example, a cache miss with the
            // throttle due returns null now, and the data arrives later through the message-7
            // response. fetchOrgIfMissing checks the same throttle id again.
            if (RequestThrottle.getInstance().needRequest(369098759, orgId)) {
                fetchOrgIfMissing(orgId);
            } else {
                // Not due: the stored row is read and cached even when it is null, and a fetch is
                // attempted only when no row exists.
                entity = DaoProvider.getOrgDao().getOrg(orgId);
                FrequentContactCache.putOrgEntity(orgId, entity);
                if (entity == null) {
                    fetchOrgIfMissing(orgId);
                }
            }
        }
        return entity;
    }

    /**
     * Follows the same refresh and paging scheme as the personal lists, with fromType 3. It is
     * throttled per org id and reads the per-org batch store, so each org pages independently.
     */
    @Override
    public void getOrgLeaveMsgsDown(final long lastUpdateTime, final String orgId, final INotifyCallBack callBack) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (lastUpdateTime <= 0L) {
                    if (RequestThrottle.getInstance().needRequest(369098793, orgId)) {
                        // The org variant sends message 40 instead of 35 and carries the org id
                        // instead of a from-type.
                        reqOrgLeaveMsgIds(lastUpdateTime, orgId, true, new INotifyCallBack() {
                            public void onResult(UIData data) {
                                if (data.isRspSuccess()) {
                                    loadOrgLeaveMsgs(orgId, lastUpdateTime, callBack, 3);
                                } else {
                                    LeaveMsgListCallback back = new LeaveMsgListCallback(data.getErrorCode(), orgId, LeaveMsgListCallback.RefreshType.REFRESH_UP, null);
                                    runOnUIThreadObj(callBack, back);
                                }
                            }

                            @Override
                            public void notifyCallBack(Object obj) {
                                onResult((UIData) obj);
                            }
                        });

                    } else {
                        loadOrgLeaveMsgs(orgId, lastUpdateTime, callBack, 3);
                    }
                } else {
                    // Paging threshold of ten, as in the personal lists: ten or more stored
                    // entries after lastUpdateTime are served locally.
                    List<OrgLeaveMsgEntity> entries = DaoProvider.getOrgLeaveMsgBatchStore().queryLeaveMsgsOf(orgId, lastUpdateTime);
                    if (entries != null && entries.size() >= 10) {
                        fetchLeaveMsgs(3, orgId, lastUpdateTime, callBack, entries);
                    } else {
                        reqOrgLeaveMsgIds(lastUpdateTime, orgId, false, new INotifyCallBack() {
                            public void onResult(UIData data) {
                                if (data.isRspSuccess()) {
                                    loadOrgLeaveMsgs(orgId, lastUpdateTime, callBack, 3);
                                } else {
                                    LeaveMsgListCallback back = new LeaveMsgListCallback(data.getErrorCode(), null, LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
                                    runOnUIThreadObj(callBack, back);
                                }
                            }

                            @Override
                            public void notifyCallBack(Object obj) {
                                onResult((UIData) obj);
                            }
                        });

                    }
                }

            }
        });
    }

    @Override
    public void getOrgLeaveMsgsUp(String orgId, INotifyCallBack callBack) {
        getOrgLeaveMsgsDown(0, orgId, callBack);
    }

    @Override
    public String getOrgUserTitle(String orgId, int userId) {
        // Served from the member cache only; no server request is made for an unknown member.
        return DaoProvider.getOrgMemberCache().getMemberTitle(orgId, userId);
    }

    @Override
    public List<Integer> getPriceList(String categoryCid, INotifyCallBack callBack) {
        // A non-empty shared cid list is returned at once without any request, so the first
        // successful load is reused until that list is emptied elsewhere.
        if (getExecutor().getCidList().size() > 0) {
            return getExecutor().getCidList();
        }
        // categoryCid is inserted with %s and without quotes, so it must already be a JSON value:
        // "12" gives {"z":12}.
        String body = String.format(Locale.getDefault(), "{\"z\":%s}", categoryCid);
        commonSend(59, body, callBack);
        // The list is returned right after the send, so it holds whatever the shared list contains
        // at that moment; results from the request arrive through callBack.
        return getExecutor().getCidList();
    }

    @Override
    public void getPushLeaveMsgDown(final long lastUpdateTime, final INotifyCallBack<LeaveMsgListCallback> callBack) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Purely local: no throttle or server request. The code is 0 even when the store
                // returns null or an empty list.
                List<OrgLeaveMsgEntity> orgLeaveMsgs = DaoProvider.getOrgLeaveMsgStore().getLeaveMsgs(lastUpdateTime);
                LeaveMsgListCallback back = new LeaveMsgListCallback(0, null,
                        lastUpdateTime <= 0L ? LeaveMsgListCallback.RefreshType.REFRESH_UP : LeaveMsgListCallback.RefreshType.REFRESH_DOWN, orgLeaveMsgs);
                runOnUIThreadObj(callBack, back);
            }
        });
    }

    @Override
    public void getPushLeaveMsgUp(INotifyCallBack<LeaveMsgListCallback> callBack) {
        getPushLeaveMsgDown(0, callBack);
    }


    @Override
    public int getServiceId() {
        return 22;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        // Returns the same OrgServiceShare singleton that getExecutor uses, so callers share its
        // queues and cached lists with this service.
        return getExecutor();
    }

    @Override
    public boolean hasLeaveMsgRedPoint() {
        Context context = SdkManager.getAppContext();
        // Reads the same preference as getLeaveMsgPush, so clearLeaveMsgRedPoint and
        // configLeaveMsgPush both change the answer here.
        return ConfigPrefs.getInstance().isLeaveMsgPush(context);
    }

    @Override
    public boolean hasUnReadContent() {
        // A null filter is passed to the content count, and any positive count counts as unread.
        return DaoProvider.getOrganizeStore().getContentCount(null) > 0;
    }

    @Override
    public void ignoreLeave(String leaveId) {
        // The status is read before either write, and bit 0x200 is OR-ed in so the other bits
        // survive: a stored 0x5 becomes 0x205.
        int status = DaoProvider.getLeaveStore().countLeaves(leaveId);
        status |= 0X200;
        DaoProvider.getLeaveStore().updateLeaveStatus(leaveId, status);

        // Besides the status update, a fresh LeaveEntity carrying the same id, the new status and
        // the current time as reply time is saved, which also records when the leave was ignored.
        LeaveEntity entity = new LeaveEntity();
        entity.setId(leaveId);
        entity.setStatus(status);
        entity.setReplayTime(DateUtil.currentTime());
        DaoProvider.getLeaveStore().saveLeave(entity);
    }

    @Override
    public synchronized int insertDraft(DraftEntity entity) {
        // Returns the draft store's integer result unchanged.
        return DaoProvider.getDraftStore().saveDraft(entity);
    }

    @Override
    public synchronized void insertShareFile(ShareFile shareFile) {
        DaoProvider.getShareFileStore().insert(shareFile);
    }

    @Override
    public boolean isCreator(String orgId) {
        // Goes through getOrgDetailAutoReq, so an org that is not cached yet may trigger a
        // background fetch and report false until its data arrives.
        OrgEntity entity = getOrgDetailAutoReq(orgId);
        return entity != null && entity.getCreater() == YueyunClient.getSelfId();
    }

    @Override
    public boolean isMember(String orgId) {
        return DaoProvider.getReadRecordStore().hasRecord(orgId);
    }

    @Override
    public synchronized boolean isPariseByMe(String contentId) {
        return DaoProvider.getOrganizeStore().hasContent(contentId);
    }

    @Override
    public boolean isSubed(String orgId) {
        return DaoProvider.getSyncRecordStore().hasSync(orgId);
    }

    @Override
    public List<ContentArtical> loadContentArticalListDown(long lastUpdate) {
        return DaoProvider.getContentArticalStore().queryArticals(lastUpdate);
    }

    @Override
    public void loadContentDown(final String orgId, final int pageCount, int lastUpdate, final INotifyCallBack callback) {
        // An index of exactly 1 returns without any callback.
        if (lastUpdate == 1) {
            return;
        }
        // loadContentDown runs entirely on the caller's thread, with no executor hop. maxIndex is
        // the stored content status for the org and seeds the refresh request below.
        int maxIndex = DaoProvider.getOrganizeStore().getContentStatus(orgId);
        // Refresh path: the remembered position for the org is reset to 0 in the shared executor
        // before the page is read.
        if (lastUpdate <= 0) {
            getExecutor().putValue(orgId, 0);
            ArrayList<OrganizeContent> data = new ArrayList<>();
            // The store fills data with up to pageCount items starting at maxIndex + 1 and returns
            // the indexes it found missing; those are requested in ranges by reqOrgContentGaps.
            List<Integer> gaps = DaoProvider.getOrganizeStore().queryContentIds(orgId, data, pageCount, maxIndex + 1);
            if (!gaps.isEmpty()) {
                reqOrgContentGaps(orgId, pageCount, gaps, callback);
            }
            // When a sync is due, everything from maxIndex up to Integer.MAX_VALUE is requested
            // with isSync true. When it is not due and there are no gaps, the local page is
            // delivered with callbackUIImmediately. When it is not due but there are gaps, nothing
            // is delivered here and the gap responses carry the result.
            if (RequestThrottle.getInstance().needRequest(369098749, orgId)) {
                reqOrgContentRange(orgId, pageCount, maxIndex, Integer.MAX_VALUE, true, callback);
            } else if (gaps.isEmpty()) {
                OrgContentListCallback back = new OrgContentListCallback(orgId, OrgContentListCallback.RefreshType.REFRESH_UP, data);
                callbackUIImmediately(-3, 0, callback, back);
            }
        } else {
            ArrayList<OrganizeContent> data = new ArrayList<>();
            // Paging from lastUpdate: with no gaps the local page is delivered as REFRESH_DOWN.
            // Otherwise lastUpdate is stored for the org so the gap responses can be matched to
            // this page.
            List<Integer> gaps = DaoProvider.getOrganizeStore().queryContentIds(orgId, data, pageCount, lastUpdate);
            if (gaps.isEmpty()) {
                OrgContentListCallback back = new OrgContentListCallback(orgId, OrgContentListCallback.RefreshType.REFRESH_DOWN, data);
                callbackUIImmediately(-3, 0, callback, back);

            } else {
                getExecutor().putValue(orgId, lastUpdate);
                reqOrgContentGaps(orgId, pageCount, gaps, callback);
            }
        }
    }

    @Override
    @Deprecated
    public void loadContentList(String orgId, int pageCount, INotifyCallBack callback) {
    }

    @Override
    public void loadContentUp(String orgId, int pageCount, INotifyCallBack callback) {
        loadContentDown(orgId, pageCount, 0, callback);
    }

    @Override
    @Deprecated
    public void loadPopPushContentList(String orgId, INotifyCallBack callback) {
    }

    @Override
    public List<OrganizeContent> loadPushContentList(String orgId, int lastId) {
        // Integer.MAX_VALUE as the page count asks for everything from lastId in one list.
        return onPullDownPushContentToRefresh(orgId, lastId, Integer.MAX_VALUE);
    }

    /**
     * Flag 1 gives the newest update time among entries whose from is 1, and flag 2 gives the
     * oldest. Entries with from 2 at time 20 and from 1 at times 5 and 9 give 9 for flag 1 and 5
     * for flag 2. A null or empty list, or any other flag, gives 0.
     */
    @Override
    public long obtainTimeStamp(int flag, List<LeaveEntity> list) {
        long updateTime = 0;
        if (list != null && list.size() != 0) {
            if (1 == flag) {
                for (LeaveEntity entity : list) {
                    if (entity.getFrom() == 1) {
                        updateTime = entity.getUpdateTime() > updateTime ? entity.getUpdateTime() : updateTime;
                    }
                }
            } else if (2 == flag) {
                // Starting at Long.MAX_VALUE lets the first matching entry win the minimum; if no
                // entry has from 1, Long.MAX_VALUE itself is returned.
                updateTime = Long.MAX_VALUE;
                for (LeaveEntity entity : list) {
                    if (entity.getFrom() == 1) {
                        updateTime = entity.getUpdateTime() < updateTime ? entity.getUpdateTime() : updateTime;
                    }
                }
            }
        }
        return updateTime;
    }

    @Override
    @Deprecated
    public void onPullContentToRefreshDown(String orgId, int lastId, int pageCount, INotifyCallBack callback) {
    }

    @Override
    @Deprecated
    public void onPullContentToRefreshUp(String orgId, int firstId, int pageCount, INotifyCallBack callback) {
    }

    @Override
    public List<OrganizeContent> onPullDownPushContentToRefresh(String orgId, int lastId, int pageCount) {
        // A new list is filled by the store from lastId for pageCount items; the size is logged
        // and the list returned.
        List<OrganizeContent> mData = new ArrayList<>();
        DaoProvider.getOrganizeStore().saveContentPage(orgId, mData, lastId, pageCount);
        YLog.d(logTag, "onPullToRefreshDown mData.size() = " + mData.size());
        return mData;
    }

    @Override
    @Deprecated
    public void onPullDownPushContentToRefresh(final String orgId, final int pageCount, long beginTime, INotifyCallBack callback) {
    }

    @Override
    public List<OrganizeContent> onPullUpPushContentToRefresh(String orgId, int firstId, int pageCount) {
        // firstId is passed where the down variant takes lastId, and pageCount is replaced by
        // Integer.MAX_VALUE, so the whole range from firstId comes back.
        return onPullDownPushContentToRefresh(orgId, firstId, Integer.MAX_VALUE);
    }

    @Override
    @Deprecated
    public void onPullUpPushContentToRefresh(String orgId, int pageCount, long beginTime, INotifyCallBack callback) {
    }

    @Override
    public synchronized NotifyEntry queryApplyNotify(String userId) {
        return DaoProvider.getNotifyStore().getNotify(userId);
    }

    @Override
    public String queryContentIdByUrl(String contentPath) {
        return DaoProvider.getSearchStore().getSearchUrl(contentPath);
    }

    @Override
    public synchronized OrganizeContent queryContentsByContentId(String contentIds) {
        return DaoProvider.getOrganizeStore().getContent(contentIds);
    }

    @Override
    public List<OrganizeContent> queryContentsByUserId(int userId) {
        return null;
    }

    @Override
    public synchronized int queryDraftsCount() {
        return DaoProvider.getDraftStore().countDrafts();
    }

    @Override
    public void queryDraftsDB(List<DraftEntity> list) {
        // A null list is ignored; otherwise the list is cleared first so it holds only what the
        // draft store adds.
        if (list != null) {
            list.clear();
            DaoProvider.getDraftStore().saveDrafts(list);
        }
    }

    @Override
    @Deprecated
    public void queryLastPopPushContent(OrganizeContent entity) {
    }

    @Override
    public void queryLastPushContent(OrganizeContent entity) {
        DaoProvider.getOrganizeStore().updateContent(entity);
    }

    @Override
    public OrgLeaveMsgEntity queryLeaveMsg(String leaveId) {
        return DaoProvider.getLeaveMsgStore().getLeaveMsg(leaveId);
    }

    @Override
    public synchronized void queryLocalFilesByDir(String id, List<ShareFile> shareFileList) {
        // Cleared before the store fills it, so the list reflects only the given directory.
        if (shareFileList != null) {
            shareFileList.clear();
            DaoProvider.getShareFileStore().queryByDirId(id, shareFileList);
        }
    }

    @Override
    public List<BrowHistory> queryNextArticals(int number) {
        return DaoProvider.getBrowHistoryStore().getBrowHistories(number);
    }

    @Override
    @Deprecated
    public synchronized void queryNotifyTimestampMAX(NotifyEntry entity) {
        DaoProvider.getNotifyStore().saveNotify(entity);
    }

    @Override
    @Deprecated
    public synchronized void queryNotifys(List<NotifyEntry> array) {
        DaoProvider.getNotifyStore().updateNotifies(array);
    }

    @Override
    public synchronized void queryNotifysAll(List<INotifyEntry> array) {
        DaoProvider.getNotifyStore().saveINotifies(array);
    }

    @Override
    public LeaveEntity queryOrgLeaveMsg(String userId) {
        return DaoProvider.getLeaveStore().getLeave(userId);
    }

    @Override
    public String queryOrgLogo(String orgId) {
        // A cached entry wins even when its logo id is empty. Only a cache miss reaches the DAO,
        // and no server fetch is started here, unlike queryOrgName.
        OrgEntity entity = FrequentContactCache.getOrgEntity(orgId);
        if (entity == null) {
            return DaoProvider.getOrgDao().getOrgParent(orgId);
        } else {
            return entity.getLogoId();
        }
    }

    @Override
    public String queryOrgName(String orgId) {
        // A cached name is returned only when it is non-empty. Otherwise the stored name is
        // returned, and if that is empty too a background fetch starts while the empty value goes
        // back now.
        OrgEntity entity = FrequentContactCache.getOrgEntity(orgId);
        if (entity == null || TextUtils.isEmpty(entity.getOrgName())) {
            String result = DaoProvider.getOrgDao().getOrgName(orgId);
            if (TextUtils.isEmpty(result)) {
                fetchOrgIfMissing(orgId);
            }
            return result;
        } else {
            return entity.getOrgName();
        }
    }

    @Override
    public void queryOrgPushArticalsDown(List<OrgArtical> ent, final String orgId, final long lastUpdate) {
        // A null list is replaced by a local one the caller cannot see. A non-null list is cleared
        // and then handed to the batch store with orgId and lastUpdate.
        if (ent == null) {
            ent = new ArrayList<>();
        }

        ent.clear();
        DaoProvider.getArticleBatchStore().saveArticleBatch(ent, orgId, lastUpdate);
    }

    @Override
    public int queryOrgType(String orgId) {
        // The cached type is used when present; on a miss the value comes from the org DAO
        // instead.
        OrgEntity entity = FrequentContactCache.getOrgEntity(orgId);
        if (entity == null) {
            return DaoProvider.getOrgDao().getMemberCount(orgId);
        } else {
            return entity.getType();
        }
    }

    @Override
    public String queryOrgUserDetail(String orgId, Integer userId) {
        return DaoProvider.getOrgMemberCache().getMemberName(orgId, userId);
    }

    @Override
    public OrgMemberEntry queryOrgainzeMember(String orgId, int userId) {
        return DaoProvider.getOrgMemberCache().getMember(orgId, userId);
    }

    @Override
    public synchronized void queryOrgainzeMembersByPage(final String orgId, final int pageNum, final INotifyCallBack callback) {
        // An empty org id is answered at once with code -2 under the member-list id when a
        // callback exists. Nothing is posted to the executor.
        if (TextUtils.isEmpty(orgId)) {
            if (null != callback) {
                callbackUICustom(369098779, -2, callback, null);
            }
            return;
        }

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // While a member-list request is due, the server is asked (message 27) and the
                // local page is not read. Otherwise the page for pageNum is read into a new list
                // and delivered with code 0.
                if (RequestThrottle.getInstance().needRequest(369098779, orgId)) {
                    reqOrgSetting(orgId, callback);
                } else {
                    ArrayList<OrgMemberEntry> members = new ArrayList<>();
                    DaoProvider.getOrgMemberStore().saveMembers(orgId, pageNum, members);
                    callbackUICustom(369098779, 0, callback, members);
                }
            }
        });
    }

    @Override
    @Deprecated
    public int queryOrgainzeMoneyId(String orgId) {
        return DaoProvider.getOrgDao().getOrgLevel(orgId);
    }

    @Override
    public synchronized void queryOrgainzeUserIds(String orgId, List<Integer> userIds) {
        DaoProvider.getOrgMemberStore().updateMemberRoles(orgId, userIds);
    }

    @Override
    public synchronized void queryOrgsByIds(List<String> orgIds, List<OrgEntity> entities) {
        DaoProvider.getOrgDao().saveOrgMappings(orgIds, entities);
    }

    @Override
    @Deprecated
    public int queryPopPushContentUnReadCount() {
        return 0;
    }

    @Override
    @Deprecated
    public void queryPopPushContents(List<OrganizeContent> list) {
    }

    @Override
    public void queryPushContents(List<OrganizeContent> list) {
        DaoProvider.getOrganizeStore().deleteContents(list);
    }

    @Override
    public void queryPushWebContentPerOrg(List<OrganizeContent> list, int pageSize) {
        DaoProvider.getOrganizeStore().saveContentsWithType(list, pageSize);
    }

    @Override
    public void queryPushWebContentPerOrg(List<OrganizeContent> list, String orgId, int pageSize) {
        DaoProvider.getOrganizeStore().deleteContentsFor(list, orgId, pageSize);
    }

    @Override
    public synchronized int queryUnReadNotifys(int type) {
        return DaoProvider.getNotifyStore().countNotifies(type);
    }

    @Override
    public synchronized void queryUpFailureFileListByDir(String id, List<ShareFile> shareFileList) {
        // Unlike queryLocalFilesByDir, this list is not cleared first, so its earlier contents
        // stay ahead of the added files.
        DaoProvider.getShareFileStore().queryPendingByDirId(id, shareFileList);
    }

    @Override
    public void queryWebPushContents(List<OrganizeContent> list, String orgId, int pageSize) {
        DaoProvider.getOrganizeStore().saveContentsFor(list, orgId, pageSize);
    }

    @Override
    public void registLeaveMsgChangeNotify(INotifyCallBack<LeaveMsgChangeNotify> change) {
        // Each listener kind has its own notifier id, and the matching unRegist method must use
        // the same id. transObserver notifies under this leave-message id.
        registNotifier(369125120, change);
    }

    @Override
    public void registOrgChangeNotify(INotifyCallBack<OrgChangeNotify> notify) {
        // Org-level change listeners share this id with unRegistOrgChangeNotify.
        registNotifier(369124096, notify);
    }

    @Override
    public void registOrgPushArticals(INotifyCallBack callback) {
        // Pushed-article listeners; unRegistOrgPushArticals removes them under the same id.
        registNotifier(369098761, callback);
    }

    @Override
    public void registOrgUserChangeNotify(INotifyCallBack<OrgUserChangeNotify> change) {
        // Org-user change listeners; unRegistOrgUserChangeNotify removes them under the same id.
        registNotifier(369123840, change);
    }

    @Override
    public void reqAnsInviteOrganize(final int id, final String orgId, final int userId, final int opt, final int inRole, final INotifyCallBack callback) {
        // Returns silently with no callback when the user is already a member or the shared
        // executor's addActive refuses this org id.
        if (isMember(orgId) || !getExecutor().addActive(orgId)) {
            return;
        }

        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // opt 3 is handled locally with no request: the stored notify status is updated,
                // UI listeners are notified, and the callback gets code 0. Every other opt goes to
                // the server.
                if (opt == 3) {
                    DaoProvider.getNotifyStore().updateNotifyStatus(orgId, opt);
                    notifyUI(369098768);
                    callbackUICustom(369098768, 0, callback);
                } else {
                    // The body carries the signed-in user's name, and the context object
                    // TmpNotifyData keeps orgId, opt and the notify id together for the response.
                    String body = OrgRequestBuilder.buildProcApplyBody(orgId, YueyunClient.getAuthService().getSelfName(),
                            opt, inRole);
                    commonSend(16, 0, userId, body, new TmpNotifyData(orgId, opt, id), callback);
                }
            }
        });
    }

    @Override
    public void reqApplyJoinOrganize(final String orgId, final String msg, final int inRole, final INotifyCallBack callback) {
        // Sent from the caller's thread; the org id travels as context for the response.
        String body = OrgRequestBuilder.buildApplyOrganizeBody(orgId, msg, AuthServiceLocator.getAuthService().getSelfName(), inRole);
        commonSend(17, body, orgId, callback);
    }

    @Override
    public void reqContentPraise(String contentId, boolean isPraise, final INotifyCallBack callback) {
        // An empty content id sends nothing and calls nothing back.
        if (!TextUtils.isEmpty(contentId)) {
            // b is 1 to praise and 2 to withdraw: ("c9", true) gives {"a":"c9","b":1}. The Pair
            // context keeps which id and which state were requested.
            String body = String.format("{\"a\":\"%s\",\"b\":%d}", contentId, isPraise ? 1 : 2);
            commonSend(64, body, Pair.create(contentId, isPraise), callback);
        }
    }

    @Override
    public void reqContentReadData(List<OrganizeContent> organizeContents, INotifyCallBack callBack) {
        // A null or empty list sends nothing.
        if (organizeContents == null || organizeContents.isEmpty()) {
            return;
        }

        // Requests are split into batches of at most 30 with the same callback on each: 65 items
        // send 30, 30 and 5. A fresh list is made after each send instead of clearing, so a list
        // already handed to a request is never changed.
        if (organizeContents.size() > 30) {
            List<OrganizeContent> sendData = new ArrayList<>();
            for (OrganizeContent content : organizeContents) {
                sendData.add(content);
                if (sendData.size() == 30) {
                    reqContentReadBatch(sendData, callBack);
                    sendData = new ArrayList<>();
                }
            }
            if (!sendData.isEmpty()) {
                reqContentReadBatch(sendData, callBack);
            }
        } else {
            reqContentReadBatch(organizeContents, callBack);
        }
    }

    @Override
    @Deprecated
    public void reqContentUrl(String taskId, String contentId, int contentType, INotifyCallBack callback) {
    }

    @Override
    public void reqCreateFolder(ShareFileDir dir, INotifyCallBack callback) {
        // The folder's org, name and three permission values form the body, and the whole dir
        // object travels as context.
        String body = OrgRequestBuilder.buildShareFolderBody(dir.getOrgId(), dir.getName(),
                dir.getPermissionMem(), dir.getPermissionVip(), dir.getPermissionSub());
        commonSend(100, body, dir, callback);
    }

    @Override
    public void reqCreateOrganize(final String orgName, final String inputId, final String logoId, final INotifyCallBack callback) {
        // inputId becomes the org subject, and the create request is sent from the executor
        // through reqCreateOrg.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OrgEntity orgEntity = new OrgEntity();
                orgEntity.setOrgName(orgName);
                orgEntity.setSubject(inputId);
                orgEntity.setLogoId(logoId);
                reqCreateOrg(orgEntity, callback);
            }
        });
    }

    @Override
    public void reqDelDir(final ShareFileDir dir, final INotifyCallBack callback) {
        // The dir object is the context, so the response handler receives the directory that was
        // removed.
        String body = OrgRequestBuilder.buildDelDirBody(dir.getOrgId(), dir.getId());
        commonSend(105, body, dir, callback);
    }

    @Override
    public void reqDelFile(ShareFile shareFile, INotifyCallBack callback) {
        // Unlike reqDelDir, no context object is passed, only the callback.
        String body = OrgRequestBuilder.buildDelFileBody(shareFile.getOrgId(), shareFile.getDirId(), shareFile.getRealFileId());
        commonSend(89, body, callback);
    }

    @Override
    public void reqDelOrg(final String orgId, final String msg, final String logoId, final INotifyCallBack callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Only the org id goes into the body and the context.
                String body = OrgRequestBuilder.buildDelOrgIdBody(orgId);
                commonSend(22, body, orgId, callback);
            }
        });
    }

    @Override
    public void reqDeleteOrganizeUser(final String orgId, final int userId, final int userType, final INotifyCallBack callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The body holds orgId and userType. userId is passed separately to commonSend and
                // also in the Pair context with the org id.
                String body = OrgRequestBuilder.buildCreateOrganizeBody(orgId, userType);
                Pair<String, Integer> pair = new Pair<>(orgId, userId);
                commonSend(28, 0, userId, body, pair, callback);
            }
        });
    }

    @Override
    @Deprecated
    public void reqGetContentDetail(String contentId, INotifyCallBack callback) {
        String body = String.format("{\"c\":\"%s\"}", contentId);
        commonSend(-2, body, contentId, callback);
    }

    @Override
    public void reqGetOrgMemberDetail(String orgId, int memberId, INotifyCallBack callback) {
        String body = OrgRequestBuilder.buildMemberDetailBody(orgId, memberId);
        Pair<String, Integer> pair = Pair.create(orgId, memberId);
        commonSend(98, body, pair, callback);
    }

    @Override
    @Deprecated
    public void reqGetOrgMemberTitle(String orgId, List<Integer> memberIds, INotifyCallBack callback) {
        // Any missing argument returns without a callback.
        if (TextUtils.isEmpty(orgId) || memberIds == null || memberIds.isEmpty() || callback == null) {
            return;
        }
        String body = OrgRequestBuilder.buildOrgMembersBody(orgId, memberIds);
        Pair<String, List<Integer>> pair = new Pair<>(orgId, memberIds);
        commonSend(99, body, pair, callback);
    }

    @Override
    public void reqGetRecommendOrg(INotifyCallBack callback) {
        // A non-empty shared org list answers on the caller's thread, directly through
        // notifyCallBack rather than the UI-thread helpers, so callback must be non-null there.
        List<OrgEntity> orgEntities = getExecutor().getOrgList();
        if (orgEntities.size() > 0) {
            UIData data = new UIData(369098810, 0, orgEntities);
            callback.notifyCallBack(data);
        } else {
            // PRODUCT_ID is parsed as an int here, so a non-numeric value throws
            // NumberFormatException before any request.
            String body = OrgRequestBuilder.buildPageBody(Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            commonSend(58, body, callback);
        }
    }

    @Override
    public void reqGetRecommendOrg2B(INotifyCallBack callback) {
        String body = OrgRequestBuilder.buildPageIndexBody(Integer.parseInt(YueyunConfigs.PRODUCT_ID));
        commonSend(43, body, callback);
    }

    @Override
    public void reqGetShareFileDownId(ShareFile shareFile, INotifyCallBack callback) {
        // The share file itself is the context so the response can be matched to the file it
        // answers.
        String body = OrgRequestBuilder.buildDownloadShareKeyBody(shareFile.getOrgId(), shareFile.getDirId(), shareFile.getRealFileId());
        commonSend(42, body, shareFile, callback);
    }

    @Override
    public void reqGetShareFileUpId(ShareFile shareFile, INotifyCallBack callback) {
        // Builds the upload-key request from the file's org, directory, name and type; the
        // response is matched back through the share file context.
        String body = OrgRequestBuilder.buildUploadShareKeyBody(shareFile.getOrgId(), shareFile.getDirId(), shareFile.getName(), shareFile.getFileType());
        commonSend(103, body, shareFile, callback);
    }

    @Override
    public void reqGetSignList(String orgId, String param, int signType, INotifyCallBack callback) {
        String body = OrgRequestBuilder.buildSignListBody(orgId, param, signType);
        // Message 45 is used when orgId is empty and 46 otherwise; signType travels as context.
        int mid = TextUtils.isEmpty(orgId) ? 45 : 46;
        commonSend(mid, body, signType, callback);
    }

    @Override
    public void reqInviteUser(final String orgId, final String userIds, final String msg, final int invType, final INotifyCallBack callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The body includes the inviter's own name, and invType is passed in the
                // commonSend slot that other calls use for a user id.
                String body = OrgRequestBuilder.buildInviteBody(orgId, userIds, YueyunClient.getAuthService().getSelfName(), msg);
                commonSend(14, 0, invType, body, callback);
            }
        });
    }

    @Override
    public void reqLeaveMsgContent(String leaveMsgId) {
        String body = OrgRequestBuilder.buildDirBody(leaveMsgId);
        // No callback is given, so the result reaches only the response handling, with the message
        // id as context.
        commonSend(36, body, leaveMsgId, null);
    }

    @Override
    public void reqLeaveMsgInfos(List<OrgLeaveMsgEntity> orgNames, INotifyCallBack callBack) {
        // fetchLeaveMsgs uses this with the entries that lack a publisher.
        String body = OrgRequestBuilder.buildLeaveMsgIdsBody(orgNames);
        commonSend(41, body, callBack);
    }

    @Override
    public void reqLeaveMsgReplayDetail(String leaveMsgId) {
        String body = OrgRequestBuilder.buildDirKeyBody(leaveMsgId);
        // Same shape as reqLeaveMsgContent with message 37: no callback, leave-message id as
        // context.
        commonSend(37, body, leaveMsgId, null);
    }

    @Override
    public void reqListDir(String parentId, INotifyCallBack callBack) {
        String body = OrgRequestBuilder.buildListDirIdBody(parentId);
        commonSend(102, body, parentId, callBack);
    }

    @Override
    public void reqListFile(String orgId, String parentId, int fileType, INotifyCallBack callBack) {
        String body = OrgRequestBuilder.buildListDirBody(orgId, parentId, fileType);
        // The Pair of org id and parent id lets the response be stored under the right directory.
        Pair<String, String> pair = new Pair<>(orgId, parentId);
        commonSend(104, body, pair, callBack);
    }

    @Override
    @Deprecated
    public void reqNewPubOrgnizationContent(OrganizeContent content, INotifyCallBack callback) {
        String body = OrgRequestBuilder.buildOrganizeContentBody(content);
        commonSend(63, body, content, callback);
    }

    @Override
    public void reqOrgArticalPub(final int catId, final String title, final FileParam content,
                                 final List<FileParam> attachs, final int canComt, final String orgId, final INotifyCallBack userData) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // queryOrgName may return an empty or null name while it fetches the org, and that
                // value is published with the article.
                String orgName = queryOrgName(orgId);
                YueyunClient.getArticalService().reqPubArticle(catId, title, content,
                        attachs, canComt, orgId, orgName, YueyunClient.getAuthService().getSelfName(),
                        new INotifyCallBack() {
                            public void onResult(UIData data) {
                                // On success the returned data is cast to Artical and shared to
                                // the org with message 8. A failure reports code 10002 under the
                                // publish id and does not share anything.
                                if (data.isRspSuccess()) {
                                    Artical artical = (Artical) data.getData();
                                    sendArticalToOrg(artical, orgId, userData);
                                } else {
                                    callbackUICustom(369098760, 10002, userData);
                                }
                            }

                            @Override
                            public void notifyCallBack(Object obj) {
                                onResult((UIData) obj);
                            }
                        });
            }
        });
    }

    @Override
    public void reqOrgContentComment(String orgId, String contentId, String comment, INotifyCallBack userData) {
        // The commenter is identified by user name or, failing that, iid, and the comment text is
        // the context.
        String body = OrgRequestBuilder.buildContentCommentBody(orgId, contentId,
                YueyunClient.getAuthService().getSelfInfo().getUserNameOrIid(), comment);
        commonSend(72, body, comment, userData);
    }

    @Override
    public void reqOrgContnetJubao(String orgContentId, INotifyCallBack callback) {
    }

    @Override
    @Deprecated
    public void reqOrgService(String orgId, INotifyCallBack callback) {
    }

    @Override
    @Deprecated
    public void reqPubOrgContent(String orgId, String title, String content, String subtitle,
                                 String zhaiYao, List<FileParam> attachs, INotifyCallBack callback) {
        // Alongside the request body, a local OrganizeContent mirror is built and sent as context
        // so the response handler has the published fields.
        String body = OrgRequestBuilder.buildContentBody(1, 0, 1, orgId, title, content, subtitle, zhaiYao, attachs);

        OrganizeContent orgContent = new OrganizeContent();
        orgContent.setOrgnizeId(orgId);
        orgContent.setName(title);
        orgContent.setContent(content);
        orgContent.setAddtion(subtitle);
        orgContent.setfContent(zhaiYao);
        orgContent.setStyle(1);
        // haveMore is 1 only when a subtitle exists.
        orgContent.setHaveMore(TextUtils.isEmpty(subtitle) ? 0 : 1);
        orgContent.setAttachs(attachs);
        orgContent.setPublishUserId(YueyunClient.getSelfId());
        orgContent.setTimeStamp(DateUtil.currentTime());
        commonSend(-1, body, orgContent, callback);
    }

    @Override
    @Deprecated
    public void reqPubOrgnizationContentNew(OrgContentPubEntity entity, INotifyCallBack callback) {
    }

    @Override
    public void reqReleaseRelationship(final String orgId, final int inId, final INotifyCallBack callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The count body and the Pair context both carry orgId and inId.
                String body = OrgRequestBuilder.buildCountBody(orgId, inId);
                Pair pair = new Pair(orgId, inId);
                commonSend(26, body, pair, callback);
            }
        });
    }

    @Override
    public void reqReplayLeaveMsg(String msgId, String content, List<String> files, INotifyCallBack callBack) {
        // content must be non-null here, since buildLeaveMsgBean reads its length; reqSendLeaveMsg
        // guards this, and this method does not.
        final OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();
        entity.setMsgId(msgId);
        LeaveMsgBean replyBean = buildLeaveMsgBean(content);
        entity.setReplyBean(replyBean);

        final ArrayList<FileParam> attachLists = new ArrayList<>();

        if (files != null && !files.isEmpty()) {
            replyBean.setHasAttach(true);
            for (String file : files) {
                // Each file name is cut at its last dot to get the file id: "a1b2.jpg" gives id
                // "a1b2" with type 1. A name without a dot makes substring throw
                // StringIndexOutOfBoundsException.
                int index = file.lastIndexOf(".");
                String fileId = file.substring(0, index);
                attachLists.add(new FileParam(fileId, file, 1));
            }
        }
        // A text id exists only for content over 300 characters; that text file joins the uploads
        // as type 7.
        String txtId = replyBean.getTxtFileId();
        if (txtId != null) {
            attachLists.add(new FileParam(txtId, txtId + ".txt", 7));
        }

        if (!attachLists.isEmpty()) {
            replyBean.setAttachs(attachLists);
            PublishFileUploaderTcp.getInstance().uploadAttachs(attachLists, new PublishFileUploaderTcp.TaskCallback() {
                @Override
                public void callback(String fileId, boolean isTxt) {
                    // The flag is the batch's success: it comes once every attachment, text file
                    // or not, has uploaded, and only then is the reply sent; a failure sends nothing.
                    if (isTxt) {
                        // the uploaded text file's id replaces the local one and is no longer sent as an attachment
                        for (FileParam param : attachLists) {
                            if (param.getFileType() == 7) {
                                replyBean.setTxtFileId(param.getFileId());
                                // Removing inside the for-each loop is safe only because break
                                // follows at once; continuing the loop after the remove would
                                // throw ConcurrentModificationException.
                                attachLists.remove(param);
                                break;
                            }
                        }
                        reqLeaveMsgDetail(entity, callBack);
                    }
                }
            }, true);
        } else {
            // No attachments and no text file: the reply goes straight to reqLeaveMsgDetail.
            reqLeaveMsgDetail(entity, callBack);
        }
    }

    @Override
    public void reqReplyUserApplication(int procId, String orgId, int userId, int opt, int reply, INotifyCallBack callback) {
        // The body carries an empty message. The Pair context joins the applicant's user id with
        // TmpNotifyData holding orgId, opt and procId.
        String body = OrgRequestBuilder.buildProcApplyOrganizeBody(orgId, "", opt, reply);
        Pair pair = new Pair(userId, new TmpNotifyData(orgId, opt, procId));
        commonSend(19, 0, userId, body, pair, callback);
    }

    @Override
    public void reqReport() {
    }

    @Override
    public void reqSearchOrgByName(final String keyName, final int userId, final INotifyCallBack callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The body is built on the executor from the keyword and user id; the response
                // goes to callback.
                String body = OrgRequestBuilder.buildSearchOrgBody(keyName, userId);
                commonSend(24, body, callback);
            }
        });
    }

    @Override
    public void reqSendLeaveMsg(String orgId, int memberId, String content, List<String> files, INotifyCallBack callBack) {
        // Empty content with no files returns without a callback.
        if (TextUtils.isEmpty(content) && (files == null || files.isEmpty())) {
            return;
        }
        final OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();
        entity.setOrgId(orgId);
        entity.setTargetUserId(memberId);
        // Null content becomes "", which buildLeaveMsgBean turns into an empty title with no
        // detail or text file.
        LeaveMsgBean sendBean = buildLeaveMsgBean(content == null ? "" : content);
        entity.setSendBean(sendBean);
        final ArrayList<FileParam> attachLists = new ArrayList<>();

        if (files != null && !files.isEmpty()) {
            sendBean.setHasAttach(true);
            for (String file : files) {
                int index = file.lastIndexOf(".");
                String fileId = file.substring(0, index);
                attachLists.add(new FileParam(fileId, file, 1));
            }
        }
        String txtId = sendBean.getTxtFileId();
        if (txtId != null) {
            attachLists.add(new FileParam(txtId, txtId + ".txt", 7));
        }
        // A non-zero publisher id matters because fetchLeaveMsgs treats entries whose publisher is
        // 0 as incomplete.
        entity.setPubUserId(YueyunClient.getSelfId());

        // Same upload flow as a reply. The message body is sent once all attachments have
        // uploaded; with no attachments at all it is sent at once.
        if (!attachLists.isEmpty()) {
            sendBean.setAttachs(attachLists);
            PublishFileUploaderTcp.getInstance().uploadAttachs(attachLists, new PublishFileUploaderTcp.TaskCallback() {
                @Override
                public void callback(String fileId, boolean isTxt) {
                    if (isTxt) {
                        for (FileParam param : attachLists) {
                            if (param.getFileType() == 7) {
                                sendBean.setTxtFileId(param.getFileId());
                                attachLists.remove(param);
                                break;
                            }
                        }
                        sendLeaveMsgContent(entity, callBack);
                    }
                }
            }, true);
        } else {
            sendLeaveMsgContent(entity, callBack);
        }
    }

    @Override
    public void reqShareFileUploadSucc(ShareFile shareFile, INotifyCallBack callback) {
        // Reports a finished upload with the file's org, directory, name, type and server-side
        // file id.
        String body = OrgRequestBuilder.buildOrgShareFileBody(shareFile.getOrgId(), shareFile.getDirId(),
                shareFile.getName(), shareFile.getFileType(), shareFile.getRealFileId());
        commonSend(67, body, shareFile, callback);
    }

    @Override
    public void reqSign(String orgId, String userId, String sign, INotifyCallBack callback) {
        // The sign text is the context for the response.
        String body = OrgRequestBuilder.buildSignBody(orgId, userId, sign);
        commonSend(44, body, sign, callback);
    }

    @Override
    public void reqSubOrganize(final String orgId, final INotifyCallBack callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Subscribe request built on the executor; orgId is the context.
                String body = OrgRequestBuilder.buildAddOrgBody(orgId);
                commonSend(25, body, orgId, callback);
            }
        });
    }

    @Override
    @Deprecated
    public void reqTempletePubOrgnizationContent(String orgId, String content, List<FileParam> attachs,
                                                 String txtId, INotifyCallBack callback) {
        // Sent with message 47, with a local OrganizeContent mirror as context that carries the
        // text body id.
        String body = OrgRequestBuilder.buildSimpleContentBody(0, orgId, content, attachs, txtId);
        OrganizeContent orgContent = new OrganizeContent();
        orgContent.setOrgnizeId(orgId);
        orgContent.setName(content);
        orgContent.setStyle(3);
        orgContent.setAttachs(attachs);
        orgContent.setPublishUserId(AuthServiceLocator.getAuthService().getSelfId());
        orgContent.setTimeStamp(DateUtil.currentTime());
        orgContent.setTxtBodyId(txtId);
        commonSend(47, body, orgContent, callback);
    }

    @Override
    public void reqUpdateFolderRight(ShareFileDir dir, INotifyCallBack callback) {
        // Same permission fields as folder creation, plus the dir id, under message 101.
        String body = OrgRequestBuilder.buildFolderRightBody(dir.getOrgId(), dir.getId(),
                dir.getPermissionMem(), dir.getPermissionVip(), dir.getPermissionSub());
        commonSend(101, body, dir, callback);
    }

    @Override
    public void reqUpdateOrgSubject(String orgId, String subject, INotifyCallBack callback) {
        // The body is built from orgId, the new subject and null; the Pair context keeps the org
        // and subject together for the response.
        String body = OrgRequestBuilder.buildDelOrgBody(orgId, subject, null);
        commonSend(95, body, new Pair<>(orgId, subject), callback);
    }

    @Override
    public List<SearchOrgEntry> searchOrgContentByKeyword(String keyWord) {
        YLog.d(logTag, "searchOrgContentByKeyword start");
        List<SearchOrgEntry> result = new ArrayList<>();
        // A null or blank keyword returns an empty list. Otherwise the keyword goes to the stores
        // untrimmed.
        if (keyWord != null && !TextUtils.isEmpty(keyWord.trim())) {
            ArrayList<SearchOrgEntry> data = new ArrayList<>();

            // Organize-store matches come first, then search-store matches. The scratch list is
            // cleared between the two reads so the first results are not added twice.
            DaoProvider.getOrganizeStore().saveSearchResults(keyWord, data);
            result.addAll(data);

            data.clear();

            DaoProvider.getSearchStore().saveSearchResults(keyWord, data);

            result.addAll(data);
        }

        YLog.d(logTag, "searchOrgContentByKeyword start end size = " + result.size());
        return result;
    }

    @Override
    public void searchWithCate(int cid1, int cid2, int searchEndIndex, int type, INotifyCallBack callback) {
        // The four integers are formatted with the default locale.
        String body = String.format(Locale.getDefault(), "{\"p\":%d,\"a\":%d,\"b\":%d,\"c\":%d}", cid1, cid2, searchEndIndex, type);
        // cid1 travels as context so the response can be tied to the category searched.
        commonSend(48, body, cid1, callback);
    }

    @Override
    public void setArticleReaded(String userId) {
        YueyunClient.getArticalService().setArticleReaded(userId);
    }

    @Override
    public void setLeaveMsgReaded(String leaveId) {
        // Only the local flag changes; nothing is sent to the server.
        DaoProvider.getLeaveMsgStore().setFlag(leaveId, true);
    }

    @Override
    public void syncOrganizeList(final INotifyCallBack callback) {
        YLog.d("syncOrganizeList..");
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Two batches are queued, org type 2 and then type 1, and each is sent through
                // reqOrgStatus.
                List<BatchRequestCallback.BatchItem> items = new ArrayList<>();
                items.add(new OrgTypeBatch(2));
                items.add(new OrgTypeBatch(1));
                BatchRequestCallback callback1 = new BatchRequestCallback() {
                    @Override
                    public int sendRequest(BatchItem item, INotifyCallBack inotify) {
                        OrgTypeBatch batch = (OrgTypeBatch) item;
                        reqOrgStatus(batch.type, inotify);
                        return 2;
                    }

                    @Override
                    public void onResponse(Object respData, int success, int fail, int position) {
                        // A non-zero position is reported to the caller under the sync id; a zero
                        // position is not reported.
                        if (position != 0) {
                            callbackUICustom(369098757, position, callback);
                        }
                    }

                    @Override
                    public void onAllResponded() {
                        // The detail round starts only after both type batches have responded, so
                        // syncOrgDetails reads the ids stored by the list round.
                        syncOrgDetails(callback);
                    }
                };
                callback1.sendAll(items);
            }
        });
    }

    @Override
    public void unRegistLeaveMsgChangeNotify(INotifyCallBack<LeaveMsgChangeNotify> change) {
        // Must use the same id as registLeaveMsgChangeNotify, or the listener stays registered.
        unRegistNotifier(369125120, change);
    }

    @Override
    public void unRegistOrgChangeNotify(INotifyCallBack<OrgChangeNotify> notify) {
        unRegistNotifier(369124096, notify);
    }

    @Override
    public void unRegistOrgPushArticals(INotifyCallBack read) {
        unRegistNotifier(369098761, read);
    }

    @Override
    public void unRegistOrgUserChangeNotify(INotifyCallBack<OrgUserChangeNotify> change) {
        unRegistNotifier(369123840, change);
    }

    @Override
    public synchronized void updateAck(int ackId, int status) {
        // Each of these synchronized writes forwards one value to its store under the instance
        // lock.
        DaoProvider.getNotifyStore().updateNotifyState(ackId, status);
    }

    @Override
    public synchronized void updateContentStatus(final String contentId, final int status) {
        DaoProvider.getOrganizeStore().updateState(contentId, status);
    }

    @Override
    public synchronized void updateDraft(DraftEntity entity) {
        DaoProvider.getDraftStore().updateDraft(entity);
    }

    @Override
    public synchronized void updateOneContentStatus(String taskId, int status) {
        DaoProvider.getOrganizeStore().updateType(taskId, status);
    }

    @Override
    public synchronized void updatePariseStatus(boolean status, String contentId) {
        DaoProvider.getOrganizeStore().setFlag(status, contentId);
    }

    @Override
    public synchronized void updateShareFileRealId(ShareFile file) {
        DaoProvider.getShareFileStore().updateDownloadId(file);
    }

    @Override
    public synchronized void updateStatus(int status) {
        DaoProvider.getNotifyStore().deleteNotify(status);
    }

    @Override
    public void updateStatusByInitId(String initId, int status) {
        // Updates a share file's status by its local id; updateStatusByRealId below does the same
        // by the server-side id.
        DaoProvider.getShareFileStore().updateStatus(initId, status);
    }

    @Override
    public void updateStatusByRealId(String realId, int status) {
        DaoProvider.getShareFileStore().updateStatusByDownloadId(realId, status);
    }

    // ==================== 私有方法 ====================

    private void reqOrgStatus(int type, INotifyCallBack callback) {
        // The type is both in the body and the context, with 0 as the other list parameter.
        String body = OrgRequestBuilder.buildOrgListBody(type, 0);
        commonSend(5, body, type, callback);
    }

    private void syncOrgDetails(final INotifyCallBack outCallback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // With no stored org ids the sync finishes at once with code 0 and the completion
                // notification, the same pair that onAllResponded sends after a full round.
                List<String> orgNames = getSyncOrgIds();
                if (orgNames == null || orgNames.isEmpty()) {
                    callbackUICustom(369098758, 0, outCallback);
                    notifyUI(369125376);
                } else {
                    List<BatchRequestCallback.BatchItem> items = new ArrayList<>();
                    // Ids are sent in groups of at most ten: 23 ids give groups of 10, 10 and 3.
                    // Ten or fewer go as one group holding the original list.
                    if (orgNames.size() <= 10) {
                        items.add(new OrgIdBatch(orgNames));
                    } else {
                        List<String> temp = new ArrayList<>();
                        for (String orgId : orgNames) {
                            temp.add(orgId);
                            if (temp.size() == 10) {
                                items.add(new OrgIdBatch(temp));
                                // A fresh list after each full group keeps the list already stored
                                // in an OrgIdBatch unchanged.
                                temp = new ArrayList<>();
                            }
                        }
                        if (!temp.isEmpty()) {
                            items.add(new OrgIdBatch(temp));
                        }
                    }

                    BatchRequestCallback callback = new BatchRequestCallback() {
                        @Override
                        public int sendRequest(BatchItem item, INotifyCallBack inotify) {
                            YLog.d("check sendSingleReq..");
                            OrgIdBatch batch = (OrgIdBatch) item;
                            reqOrgBatch(batch.ids, inotify);
                            return 2;
                        }

                        @Override
                        public void onResponse(Object respData, int success, int fail, int position) {
                            if (position != 0) {
                                callbackUICustom(369098758, position, outCallback);
                            }
                        }

                        @Override
                        public void onAllResponded() {
                            callbackUICustom(369098758, 0, outCallback);
                            notifyUI(369125376);
                        }
                    };
                    callback.sendAll(items);
                }
            }
        });
    }

    private void handleArticalListResult(UIData articalUIData, String orgId, long lastUpdateTime,
                                         INotifyCallBack callBack) {
        // A successful count response leads to reading the store through refreshOrgArticals, which
        // never asks the server again. A failure delivers the error code with no list.
        if (articalUIData.isRspSuccess()) {
            refreshOrgArticals(orgId, lastUpdateTime, callBack);
        } else {
            OrgArticalListCallback callback = new OrgArticalListCallback(articalUIData.getErrorCode(),
                    orgId, lastUpdateTime <= 0 ? OrgArticalListCallback.RefreshType.REFRESH_UP :
                    OrgArticalListCallback.RefreshType.REFRESH_DOWN, null);
            runOnUIThreadObj(callBack, callback);
        }
    }

    private void sendArticalToOrg(final Artical artical, final String orgId, final INotifyCallBack userData) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // An OrgArtical mirror with the org, publish time and content id is the context,
                // so the response can store the shared article.
                String body = OrgRequestBuilder.buildShareTimeBody(orgId, artical.getContentId(), artical.getPubTime());
                OrgArtical orgArtical = new OrgArtical();
                orgArtical.setOrgId(orgId);
                orgArtical.setPubTime(artical.getPubTime());
                orgArtical.setContentId(artical.getContentId());

                commonSend(8, body, orgArtical, userData);
            }
        });
    }

    private void reqCreateOrg(OrgEntity entity, INotifyCallBack callback) {
        // Uses the signed-in user's name as creator; the entity is the context.
        String body = OrgRequestBuilder.buildOrgInfoBody(entity.getOrgName(), entity.getSubject(),
                entity.getLogoId(), AuthServiceLocator.getAuthService().getSelfName());
        commonSend(21, body, entity, callback);
    }

    private void sendLeaveMsgContent(final OrgLeaveMsgEntity entity, final INotifyCallBack callBack) {
        // The text attachment has already been dropped from the attachments by the upload
        // callback, and its uploaded id travels separately as txtFileId.
        LeaveMsgBean bean = entity.getSendBean();
        String body = OrgRequestBuilder.buildLeaveMsgBody(entity.getOrgId(), bean.getMsgTitle(),
                bean.getMsgContent(), bean.getTxtFileId(), bean.getAttachs());
        commonSend(32, 0, entity.getTargetUserId(), body, entity, callBack);
    }

    private void fetchOrgIfMissing(final String orgId) {
        // Skips an empty id, "0", a throttled org, an id that the shared pending set refuses, and
        // one already in the shared sync list. The && short-circuit means addPending runs only
        // after the throttle allows a request.
        if (!TextUtils.isEmpty(orgId) && !"0".equals(orgId)
                && RequestThrottle.getInstance().needRequest(369098759, orgId)
                && getExecutor().addPending(orgId)
                && !getExecutor().getSyncList().contains(orgId)) {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String body = OrgRequestBuilder.buildOrganizeDetailBody(orgId);
                    // No callback: the fetched org reaches callers only through later cache or
                    // database reads.
                    commonSend(7, body, orgId, null);
                }
            });
        }
    }

    @Deprecated
    private void reqOrgContentRange(final String orgId, int pageCount, int lastUpdate, int latestUpdate,
                                    boolean isSync, INotifyCallBack callback) {
        String body = OrgRequestBuilder.buildOrgContentListBody(orgId, lastUpdate, latestUpdate, isSync);
        new ReqParam().setMid(22);
        // A page count of 1 uses message -4 and any other count -3, with the org and page count as
        // context.
        int msg = pageCount == 1 ? -4 : -3;
        commonSend(msg, body, Pair.create(orgId, pageCount), callback);
    }

    // requests one index range for every run of consecutive missing indexes
    private void reqOrgContentGaps(final String orgId, final int pageCount, final List<Integer> gaps,
                                   final INotifyCallBack callback) {
        if (gaps == null || gaps.size() == 0) {
            return;
        }
        int latestIndex;
        // A single missing index 3 is requested as range (4, 2): one past the gap as lastUpdate
        // and one before it as latestUpdate.
        if (gaps.size() == 1) {
            latestIndex = gaps.get(0) - 1;
            reqOrgContentRange(orgId, pageCount, gaps.get(0) + 1, latestIndex, false, callback);
            return;
        }

        latestIndex = 0;
        // Ascending gaps [3,4,5,9,10] trace as follows. i=0 sets latestIndex 2. At 9 the jump from
        // 5 requests (6, 2) and sets latestIndex 8. The last index requests (11, 8). Each run is
        // bounded by the index just past its end and the one just before its start.
        for (int i = 0; i < gaps.size(); i++) {
            if (i == 0) {
                latestIndex = gaps.get(0) - 1;
            } else if (i == gaps.size() - 1) {
                reqOrgContentRange(orgId, pageCount, gaps.get(i) + 1, latestIndex, false, callback);
            } else if (gaps.get(i) - gaps.get(i - 1) > 1) {
                reqOrgContentRange(orgId, pageCount, gaps.get(i - 1) + 1, latestIndex, false, callback);
                latestIndex = gaps.get(i) - 1;
            }
        }
    }

    private void reqLeaveMsgIds(long lastUpdateTime, int fromType, boolean updateRedPoint, INotifyCallBack callBack) {
        // The red-point flag goes into the body. The bean records from-type and time with no org
        // id, so the response can be matched to the personal list.
        String body = OrgRequestBuilder.buildLongIntFlagBody(lastUpdateTime, fromType, updateRedPoint);
        OrgLeaveMsgIdsReqBean bean = new OrgLeaveMsgIdsReqBean(null, fromType, lastUpdateTime);
        commonSend(35, body, bean, callBack);
    }

    private void loadPubLeaveMsgs(final long lastUpdateTime, final INotifyCallBack callBack, final int fromType) {
        // Called after an id round or when throttled. An empty store still delivers code 0 with a
        // null list, so the UI sees the request finish.
        List<OrgLeaveMsgEntity> entries = DaoProvider.getOrgLeaveMsgQueryStore().queryLeaveMsgs(lastUpdateTime);
        if (entries != null && !entries.isEmpty()) {
            fetchLeaveMsgs(fromType, null, lastUpdateTime, callBack, entries);
        } else {
            LeaveMsgListCallback back = new LeaveMsgListCallback(0, null,
                    lastUpdateTime <= 0L ? LeaveMsgListCallback.RefreshType.REFRESH_UP : LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
            runOnUIThreadObj(callBack, back);
        }
    }

    // entries without a publisher are incomplete: their details are requested before the list is delivered
    private void fetchLeaveMsgs(final int fromType, final String orgId, final long lastUpdateTime,
                                final INotifyCallBack<LeaveMsgListCallback> callBack, List<OrgLeaveMsgEntity> entries) {
        List<OrgLeaveMsgEntity> incomplete = new ArrayList<>();
        for (OrgLeaveMsgEntity entity : entries) {
            if (entity.getPubUserId() == 0) {
                incomplete.add(entity);
            }
        }
        final LeaveMsgListCallback.RefreshType refreshType;
        if (lastUpdateTime <= 0L) {
            refreshType = LeaveMsgListCallback.RefreshType.REFRESH_UP;
        } else {
            refreshType = LeaveMsgListCallback.RefreshType.REFRESH_DOWN;
        }
        if (!incomplete.isEmpty()) {
            reqLeaveMsgInfos(incomplete, new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object obj) {
                    List<OrgLeaveMsgEntity> refreshed = null;
                    UIData data = (UIData) obj;
                    if (data.isRspSuccess()) {
                        // The refreshed page is read from the store that matches fromType: 1 the
                        // query store, 2 the cache, 3 the per-org batch store. Any other fromType
                        // delivers code 0 with a null list.
                        if (fromType == 1) {
                            refreshed = DaoProvider.getOrgLeaveMsgQueryStore().queryLeaveMsgs(lastUpdateTime);
                        } else if (fromType == 2) {
                            refreshed = DaoProvider.getOrgLeaveMsgCache().loadLeaveMsgs(lastUpdateTime);
                        } else if (fromType == 3) {
                            refreshed = DaoProvider.getOrgLeaveMsgBatchStore().queryLeaveMsgsOf(orgId, lastUpdateTime);
                        }
                        LeaveMsgListCallback back = new LeaveMsgListCallback(0, orgId, refreshType, refreshed);
                        runOnUIThreadObj(callBack, back);
                    } else {
                        LeaveMsgListCallback back = new LeaveMsgListCallback(data.getErrorCode(), orgId, refreshType, null);
                        runOnUIThreadObj(callBack, back);
                    }
                }
            });
        } else {
            // When every entry already has a publisher, the list read by the caller is delivered
            // unchanged.
            runOnUIThreadObj(callBack, new LeaveMsgListCallback(0, orgId, refreshType, entries));
        }
    }

    private void reqOrgLeaveMsgIds(long lastUpdateTime, String orgName, boolean updateRedPoint,
                                   INotifyCallBack callBack) {
        String body = OrgRequestBuilder.buildLongStringFlagBody(lastUpdateTime, orgName, updateRedPoint);
        // From-type 3 and the org id identify the per-org list in the response.
        OrgLeaveMsgIdsReqBean bean = new OrgLeaveMsgIdsReqBean(orgName, 3, lastUpdateTime);
        commonSend(40, body, bean, callBack);
    }

    private void loadOrgLeaveMsgs(final String orgId, final long lastUpdateTime, final INotifyCallBack callBack, final int fromType) {
        // Same pattern as loadPubLeaveMsgs, but reads the per-org batch store and carries the org
        // id in the result.
        List<OrgLeaveMsgEntity> entries = DaoProvider.getOrgLeaveMsgBatchStore().queryLeaveMsgsOf(orgId, lastUpdateTime);
        if (entries != null && !entries.isEmpty()) {
            fetchLeaveMsgs(fromType, orgId, lastUpdateTime, callBack, entries);
        } else {
            LeaveMsgListCallback back = new LeaveMsgListCallback(0, orgId,
                    lastUpdateTime <= 0L ? LeaveMsgListCallback.RefreshType.REFRESH_UP : LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
            runOnUIThreadObj(callBack, back);
        }
    }

    private void loadArticalsForOrg(String orgId, long lastUpdateTime) {
        // Prefetches the page older than lastUpdateTime. Articles lacking a URL are requested with
        // no callback, so the UI is not told when they arrive.
        List<OrgArtical> cached = DaoProvider.getOrgArticleStore().getArticles(orgId, lastUpdateTime);
        if (cached != null && cached.size() > 0) {
            reqArticalsWithoutUrl(cached);
        }
    }

    private void reqArticalsWithoutUrl(List<OrgArtical> articals) {
        List<Artical> staleList = new ArrayList<>();
        for (OrgArtical item : articals) {
            // An empty URL marks an article whose details still need a request.
            if (TextUtils.isEmpty(item.getUrl())) {
                staleList.add(item);
            }
        }
        YueyunClient.getArticalService().reqArticleList(staleList, null);
    }

    private void reqOrgArticalNum(final String orgId, final long lastUpdateTime, INotifyCallBack callBack) {
        // The count request carries the org and time, with orgId as context.
        String body = OrgRequestBuilder.buildOrgTimeBody(orgId, lastUpdateTime);
        commonSend(10, body, orgId, callBack);
    }

    private void loadOrgArticals(final String orgId, final long lastUpdateTime, final INotifyCallBack callBack) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<OrgArtical> cached = DaoProvider.getOrgArticleStore().getArticles(orgId, lastUpdateTime);
                // Articles that all have URLs are delivered at once. Otherwise the missing ones
                // are requested, and the store is read again before delivery.
                if (cached != null && !cached.isEmpty()) {
                    List<Artical> staleList = new ArrayList<>();
                    for (OrgArtical item : cached) {
                        if (TextUtils.isEmpty(item.getUrl())) {
                            staleList.add(item);
                        }
                    }
                    if (staleList.size() == 0) {
                        OrgArticalListCallback result = new OrgArticalListCallback(0, orgId,
                                lastUpdateTime <= 0L ? OrgArticalListCallback.RefreshType.REFRESH_UP : OrgArticalListCallback.RefreshType.REFRESH_DOWN, cached);
                        runOnUIThreadObj(callBack, result);
                    } else {
                        reqArticalListForOrg(staleList, orgId, lastUpdateTime, callBack);
                    }
                    // Exactly ten cached articles is taken as a full page, so the next page is
                    // prefetched from the last article's publish time. Nine do not trigger a
                    // prefetch.
                    if (cached.size() == 10) {
                        loadArticalsForOrg(orgId, cached.get(cached.size() - 1).getPubTime());
                    }
                } else {
                    // An empty store asks the server for the count first. handleArticalListResult
                    // then reads through refreshOrgArticals, which delivers even an empty list, so
                    // this chain does not repeat.
                    reqOrgArticalNum(orgId, lastUpdateTime, new INotifyCallBack() {
                        public void onResult(UIData data) {
                            handleArticalListResult(data, orgId, lastUpdateTime, callBack);
                        }

                        @Override
                        public void notifyCallBack(Object obj) {
                            onResult((UIData) obj);
                        }
                    });
                }
            }
        });
    }

    private void reqOrgBatch(List<String> orgNames, INotifyCallBack callBack) {
        // A null or empty id list sends nothing.
        if (orgNames != null && orgNames.size() != 0) {
            String body = OrgRequestBuilder.buildOrgIdListBody(orgNames);
            commonSend(6, body, orgNames, callBack);
        }
    }

    private void reqArticalListForOrg(final List<Artical> staleList, final String orgId,
                                       final long lastUpdateTime, final INotifyCallBack callBack) {
        YueyunClient.getArticalService().reqArticleList(staleList, new INotifyCallBack() {
            public void onResult(UIData data) {
                if (data.isRspSuccess()) {
                    // After the article service succeeds, the list is read from the store again so
                    // the delivered articles include the new URLs.
                    List<OrgArtical> refreshed = DaoProvider.getOrgArticleStore().getArticles(orgId, lastUpdateTime);
                    OrgArticalListCallback cb = new OrgArticalListCallback(0, orgId,
                            lastUpdateTime <= 0L ? OrgArticalListCallback.RefreshType.REFRESH_UP : OrgArticalListCallback.RefreshType.REFRESH_DOWN, refreshed);
                    runOnUIThreadObj(callBack, cb);
                } else {
                    OrgArticalListCallback cb = new OrgArticalListCallback(data.getErrorCode(), orgId,
                            lastUpdateTime <= 0L ? OrgArticalListCallback.RefreshType.REFRESH_UP : OrgArticalListCallback.RefreshType.REFRESH_DOWN, null);
                    runOnUIThreadObj(callBack, cb);
                }
            }

            @Override
            public void notifyCallBack(Object obj) {
                onResult((UIData) obj);
            }
        });
    }

    private LeaveMsgBean buildLeaveMsgBean(String content) {
        LeaveMsgBean bean = new LeaveMsgBean();
        // Up to 60 characters is a title only. From 61 to 300 characters, the first 61 become the
        // title and the rest become the detail: 100 characters give a 61-character title and a
        // 39-character detail. At exactly 61 the detail is empty but hasDetail is still true.
        if (content.length() <= 60) {
            bean.setMsgTitle(content);
        } else if (content.length() > 60 && content.length() <= 300) {
            bean.setMsgTitle(content.substring(0, 61));
            bean.setMsgContent(content.substring(61, content.length()));
            bean.setHasDetail(true);
        } else {
            // long messages keep the remainder in a text file that is uploaded as an attachment
            bean.setMsgTitle(content.substring(0, 61));
            // The file is named from the current time. Its name without the extension becomes the
            // text id, which the send and reply paths upload as a type 7 attachment.
            File file = YFileHelper.newFileByName(DateUtil.currentTime() + ".txt");
            String name = file.getName();
            name = name.substring(0, name.lastIndexOf("."));
            bean.setTxtFileId(name);

            String text = content.substring(61, content.length());
            FileWriter writer = null;
            try {
                writer = new FileWriter(file);
                writer.write(text);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    private void loadReceivedLeaveMsgs(final long lastUpdateTime, final INotifyCallBack callBack, final int fromType) {
        // Reads the same cache as fetchLeaveMsgs for fromType 2; an empty cache delivers code 0
        // with a null list.
        List<OrgLeaveMsgEntity> entries = DaoProvider.getOrgLeaveMsgCache().loadLeaveMsgs(lastUpdateTime);
        if (entries != null && !entries.isEmpty()) {
            fetchLeaveMsgs(fromType, null, lastUpdateTime, callBack, entries);
        } else {
            LeaveMsgListCallback back = new LeaveMsgListCallback(0, null,
                    lastUpdateTime <= 0L ? LeaveMsgListCallback.RefreshType.REFRESH_UP : LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
            runOnUIThreadObj(callBack, back);
        }
    }

    private void reqLeaveMsgDetail(OrgLeaveMsgEntity entity, INotifyCallBack callBack) {
        // Used by the reply path once uploads are done; the whole entity is the context.
        String body = OrgRequestBuilder.buildLeaveReplyBody(entity);
        commonSend(38, body, entity, callBack);
    }

    private void reqContentReadBatch(List<OrganizeContent> data, INotifyCallBack callData) {
        if (data != null && !data.isEmpty()) {
            // Called with at most 30 items per call from reqContentReadData; empty input sends
            // nothing.
            String body = OrgRequestBuilder.buildContentIdsBody(data);
            commonSend(65, body, callData);
        }
    }

    private void reqOrgSetting(String orgId, INotifyCallBack callback) {
        // Member-list request used when the member page is due for a server refresh; orgId is the
        // context.
        String body = OrgRequestBuilder.buildUserListBody(orgId);
        commonSend(27, body, orgId, callback);
    }

    private List<String> getSyncOrgIds() {
        // The org DAO's stored ids drive the detail round of syncOrgDetails.
        return DaoProvider.getOrgDao().getOrgIds();
    }

    private void refreshOrgArticals(final String orgId, final long lastUpdateTime, final INotifyCallBack callBack) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Same as loadOrgArticals except on an empty store: it delivers code 0 with that
                // empty or null list instead of asking the server, which ends the
                // server-then-store chain.
                List<OrgArtical> cached = DaoProvider.getOrgArticleStore().getArticles(orgId, lastUpdateTime);
                if (cached != null && !cached.isEmpty()) {
                    List<Artical> staleList = new ArrayList<>();
                    for (OrgArtical item : cached) {
                        if (TextUtils.isEmpty(item.getUrl())) {
                            staleList.add(item);
                        }
                    }
                    if (staleList.size() == 0) {
                        OrgArticalListCallback result = new OrgArticalListCallback(0, orgId,
                                lastUpdateTime <= 0L ? OrgArticalListCallback.RefreshType.REFRESH_UP : OrgArticalListCallback.RefreshType.REFRESH_DOWN, cached);
                        runOnUIThreadObj(callBack, result);
                    } else {
                        reqArticalListForOrg(staleList, orgId, lastUpdateTime, callBack);
                    }
                    if (cached.size() == 10) {
                        loadArticalsForOrg(orgId, cached.get(cached.size() - 1).getPubTime());
                    }
                } else {
                    OrgArticalListCallback back = new OrgArticalListCallback(0, orgId,
                            lastUpdateTime <= 0L ? OrgArticalListCallback.RefreshType.REFRESH_UP : OrgArticalListCallback.RefreshType.REFRESH_DOWN, cached);
                    runOnUIThreadObj(callBack, back);
                }
            }
        });
    }

    private SharedPreferences getEnterprisePrefs() {
        // Private preferences file holding the per-account default org id.
        return SdkManager.getAppContext().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

    // ==================== 内部类 ====================

    private FTransObserver transObserver = new FTransObserver() {
        // A finished download's file id is the leave message's text id, so the message is looked
        // up by it and announced as an UPDATE under the leave-message notifier id. The finished
        // task is then removed by its path. Failure, cancel, progress and other events do nothing.
        @Override
        public void onSuccess(FileTransferParam param, int tab) {
            String txtId = param.getFileId();
            OrgLeaveMsgEntity entity = DaoProvider.getLeaveMsgStore().findLeaveMsg(txtId);
            LeaveMsgChangeNotify change = new LeaveMsgChangeNotify(entity, LeaveMsgChangeNotify.ChangeType.UPDATE);
            notifyUIObj(369125120, change);

            YueyunClient.getFTransManager().delelteOneSuccessTask(param.getFilePath());
        }

        @Override
        public void onFailure(FileTransferParam param, int tab) {

        }

        @Override
        public void onCancel(FileTransferParam param, int tab) {

        }

        @Override
        public void onProgress(FileTransferParam param, long current, long total) {

        }

        @Override
        public void onOtherEvent(FileTransferParam param, int tab) {

        }
    };

    /**
     * Holds the org type that reqOrgStatus sends for one batch of the list round.
     */
    private class OrgTypeBatch implements BatchRequestCallback.BatchItem {
        int type;

        OrgTypeBatch(int type) {
            this.type = type;
        }
    }

    /**
     * Holds up to ten org ids for one detail request; the list is stored as given.
     */
    private class OrgIdBatch implements BatchRequestCallback.BatchItem {
        List<String> ids;

        OrgIdBatch(List<String> ids) {
            this.ids = ids;
        }
    }

    /**
     * Returns the OrgServiceShare singleton on each call; it runs the posted work and holds the
     * shared cid list, org list, pending and active sets, sync list and stored positions.
     */
    public OrgServiceShare getExecutor() {
        return OrgServiceShare.getInstance();
    }
}
