/*
 * Applies circle server replies and pushes to the local database and tells the UI what changed.
 * For a request reply, getParam returns the object stored under the message id when the request
 * was sent; a RspHandle passed to commonHandle then writes through DaoFactory DAOs in onSuccess.
 * Pushes are instead parsed straight from the payload. Multi-table writes share one
 * DbTxUtils.executeInTx call, and listeners get notifyUIObj events keyed by numeric codes. The
 * add, delete and id-replace helpers are synchronized on the singleton, which syncModuleData also
 * uses as a monitor.
 */
package com.dravivan.sdklib.circle.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.cache.ConfigPrefs;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.circle.cache.DaoFactory;
import com.dravivan.sdklib.circle.json.ResponseParser;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.constant.CircleDefine;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleIdsReqBean;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.Parise;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

final class CircleServiceProcess extends BaseServiceProcess implements CircleDefine {

    private static final String TAG = CircleServiceProcess.class.getSimpleName();
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CircleServiceProcess instance;

    private CircleServiceProcess() {
    }

    /**
     * Double-checked lazy singleton. The unlocked null test skips locking once the instance
     * exists, and the second test inside the class lock stops two threads that both saw null from
     * building two instances.
     */
    public static CircleServiceProcess getInstance() {
        if (instance == null) {
            synchronized (CircleServiceProcess.class) {
                if (instance == null) {
                    instance = new CircleServiceProcess();
                }
            }
        }

        return instance;
    }

    /**
     * Called once the server has given a locally created circle its real id. It persists the
     * entity under that id, then reloads the circle by circleId so the UI event carries the stored
     * state.
     */
    private synchronized void replaceTmpCircleId(final CircleEntity entity, final String tmpCircleId, final String circleId) {
        // 处理entity的更新
        persistCircle(entity, tmpCircleId, circleId);

        // 通知UI
        CircleEntity circle = DaoFactory.getCircleDao().findCircle(circleId);
        if (circle != null) {
            // The reloaded copy gets tmpCircleId back, so listeners can match it to the row they
            // showed under the temporary id. If no circle is stored under circleId, no update is
            // sent.
            circle.setTmpCircleId(tmpCircleId);
            notifyUIObj(335569920, new MyCircleUpdateNotify(circle));
        }
    }

    /**
     * 添加一条评论
     *
     * @param comment
     */
    private synchronized void addComment(final ShareComment comment) {
        // Duplicate guard. A comment id that is already stored is neither written nor announced
        // again, so the same comment arriving twice (for example from our own request reply and
        // from a push) is applied only once.
        ShareComment local = DaoFactory.getShareCommentDao().findComment(comment.getCommentId());
        if (local != null) {
            // 已经存在直接返回
            return;
        }

        // 存储到数据库
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                DaoFactory.getShareCommentDao().insertComment(db, comment);
                DaoFactory.getCircleEntityDao().updateHasContent(db, comment.getShareId(), true);
                DaoFactory.getCircleCommentIdDao().insertComment(db, comment);
            }
        });

        // 通知UI
        CircleEntity share = DaoFactory.getCircleDao().findCircle(comment.getShareId());
        if (share != null) { // 本地存在
            notifyUIObj(335569920, new MyCircleUpdateNotify(share));
        }

        notifyUIObj(335569408, new CommentChangeNotify(comment.getShareId(), comment, CommentChangeNotify.Type.ADD));
    }

    /**
     * 删除一条圈子
     *
     * @param circleId
     */
    private synchronized void deleteCircle(final String circleId) {
        // The DELETE event is sent with the entity read here before any rows are removed. An
        // unknown circleId does nothing at all.
        CircleEntity entity = DaoFactory.getCircleEntityDao().findCircleEntity(circleId);
        if (entity != null) {
            notifyUIObj(335569152, new CircleChangeNotify(entity, CircleChangeNotify.Type.DELETE));

            // Removes the circle from four tables (entity, file params, circle, circle base)
            // inside one executeInTx call.
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) {
                    DaoFactory.getCircleEntityDao().deleteCircleEntity(db, circleId);
                    DaoFactory.getFileParamDao().deleteByCircleId(db, circleId);
                    DaoFactory.getCircleDao().deleteCircle(db, circleId);
                    DaoFactory.getCircleBaseDao().deleteCircleBase(db, circleId);
                }
            });

        }
    }

    /**
     * 删除一条评论
     *
     * @param commentId
     * @param shareId
     */
    private synchronized void deleteComment(final String commentId, final String shareId) {
        // Follows the same order as deleteCircle: the event carries the stored comment and is sent
        // before its rows go. A comment not found locally is ignored.
        ShareComment comment = DaoFactory.getShareCommentDao().findComment(commentId);
        if (comment != null) {
            notifyUIObj(335569408, new CommentChangeNotify(shareId, comment, CommentChangeNotify.Type.DELETE));

            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) {
                    DaoFactory.getShareCommentDao().deleteComment(db, commentId);
                    DaoFactory.getCircleEntityDao().updateHasContent(db, shareId, false);
                    DaoFactory.getCircleCommentIdDao().deleteByShareId(db, commentId);
                }
            });

            // Read after the transaction, so the circle update reflects the removal.
            CircleEntity entity = DaoFactory.getCircleDao().findCircle(shareId);
            if (entity != null) {
                notifyUIObj(335569920, new MyCircleUpdateNotify(entity));
            }
        }
    }

    /**
     * Only called from replaceTmpCircleId, so it runs while the singleton lock is held. The entity
     * must already hold the server fields when it arrives here.
     */
    private void persistCircle(final CircleEntity entity, final String tmpCircleId, final String circleId) {
        // 处理entity的更新
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                DaoFactory.getCircleDao().insertCircleBase(db, entity);
                // The circle-base row is tagged with the current user's id from
                // YueyunClient.getSelfId.
                DaoFactory.getCircleBaseDao().insertCircleBaseWithType(db, entity, YueyunClient.getSelfId());
                // Both of these calls receive the old and the new id together.
                DaoFactory.getCircleEntityDao().updatePubTime(db, tmpCircleId, circleId, entity.getPubTime());
                DaoFactory.getFileParamDao().deleteByCircleAndFile(db, tmpCircleId, circleId);
            }
        });
    }

    public void handleShareRsp(RspParam rspParam) {
        // getParam returns the CircleEntity saved when the publish request was sent. A null result
        // is only logged.
        final CircleEntity entity = (CircleEntity) getParam(rspParam.getMsgId());
        if (entity == null) {
            YLog.e("handleShareRspJson local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // tmpCircleId is captured before fillCircleEntity writes the reply into the
                    // entity, and circleId is read after it. The two values are then handed to
                    // replaceTmpCircleId.
                    String tmpCircleId = entity.getTmpCircleId();
                    ResponseParser.fillCircleEntity(rspParam.getParam(), entity);
                    String circleId = entity.getCircleId();
                    replaceTmpCircleId(entity, tmpCircleId, circleId);
                    return null;
                }
            });

            // Runs after commonHandle on every reply that has a stored entity, whether or not it
            // succeeded. It clears the sync mark using whatever circle id the entity holds at that
            // point.
            getShare().removeSyncRequest(entity.getCircleId());
        }
    }

    public CircleServiceShare getShare() {
        return CircleServiceShare.getInstance();
    }

    /**
     * Reply to our own delete request. The stored circle id is deleted locally only on success; an
     * empty stored id is logged and dropped.
     */
    public void handleCircleDel(RspParam rspParam) {
        final String circleId = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(circleId)) {
            YLog.e("handleCircleDelJson local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    deleteCircle(circleId);
                    return null;
                }
            });
        }
    }

    /**
     * Server-pushed deletion with the id taken from the payload. Because deleteCircle ignores
     * unknown ids, a push for a circle that was never cached does nothing.
     */
    public void handlePushCircleDel(RspParam rspParam) {
        String shareId = ResponseParser.parseShareId(rspParam.getParam());
        if (!TextUtils.isEmpty(shareId)) {
            deleteCircle(shareId);
        }
    }

    public void handleNewCircleNotify(RspParam rspParam) {
        int userId = ResponseParser.parseUserId(rspParam.getParam());
        // Pushes carrying the current user's own id are ignored, so one's own posts set no push
        // flag in ConfigPrefs and raise no new-circle event.
        if (userId != YueyunClient.getSelfId()) {
            ConfigPrefs.getInstance().setCirclePushAndUserId(SdkManager.getAppContext(), true, userId);
            notifyUIObj(335569664, new CircleNewNotify(userId));
        }
    }

    public void handlePraiseRsp(RspParam rspParam) {
        // On success the praised flag is set to true and the refreshed circle is sent to the UI.
        // The pending praise mark for shareId is cleared afterwards on any reply, so
        // addPraiseRequest can accept the same id again.
        final String shareId = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(shareId)) {
            YLog.e("handlePraiseRspJson local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    DaoFactory.getCircleDao().updateParisedFlag(shareId, true);
                    // 通知UI
                    CircleEntity share = DaoFactory.getCircleDao().findCircle(shareId);
                    if (share != null) {
                        MyCircleUpdateNotify notify = new MyCircleUpdateNotify(share);
                        notifyUIObj(335569920, notify);
                    }
                    return null;
                }
            });

            CircleServiceShare.getInstance().removePraiseRequest(shareId);
        }
    }

    public void handlePushPraise(RspParam rspParam) {
        Parise parise = ResponseParser.parseParise(rspParam.getParam());
        if (parise == null) {
            YLog.e("handlePushPraiseJson push param error");
        } else {
            // The praising user's id comes from the message's fiid, not from the payload.
            parise.setUserId(rspParam.getFiid());
            // Type 3 sets the flag to true and any other type sets it to false, for example type 3
            // gives true and type 4 gives false.
            boolean isPraise = (parise.getType() == 3);
            DaoFactory.getCircleEntityDao().updateParisedFlag(parise.getShareId(), isPraise);

            // 通知UI
            CircleEntity share = DaoFactory.getCircleDao().findCircle(parise.getShareId());
            if (share != null) {
                MyCircleUpdateNotify notify = new MyCircleUpdateNotify(share);
                notifyUIObj(335569920, notify);
            }
        }
    }

    public void handleForwardRsp(RspParam rspParam) {
        // Same flow as handleShareRsp, but for a forwarded circle, and no in-flight mark is
        // cleared afterwards.
        final CircleEntity entity = (CircleEntity) getParam(rspParam.getMsgId());
        if (entity == null) {
            YLog.e("handleForwardRspJson local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    String tmpCircleId = entity.getTmpCircleId();
                    ResponseParser.fillCircleEntity(rspParam.getParam(), entity);
                    String circleId = entity.getCircleId();
                    replaceTmpCircleId(entity, tmpCircleId, circleId);
                    return null;
                }
            });
        }
    }

    @Override
    public int getServiceId() {
        // Returned to BaseServiceProcess as this module's service id.
        return 20;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return getShare();
    }

    /**
     * For replies that need no local change; commonHandle is given no RspHandle.
     */
    public void handleSimpleRsp(RspParam rspParam) {
        commonHandle(rspParam);
    }

    @Override
    public void onStatusChanged() {

    }

    public void handleCollectRsp(RspParam rspParam) {
        // Reply to adding a favourite. A null stored CollectionEntity is only logged.
        final CollectionEntity collection = (CollectionEntity) getParam(rspParam.getMsgId());
        if (collection == null) {
            YLog.e("handleCollectRspJson local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // The server returns a (collect id, time) pair, which is set on the stored
                    // entity before it is inserted and announced. A reply without that pair writes
                    // nothing.
                    Pair<String, Long> accountTime = ResponseParser.parseAccountTime(rspParam.getParam());
                    if (accountTime != null) {
                        collection.setCollectId(accountTime.first);
                        collection.setCollectTime(accountTime.second);
                        DaoFactory.getCollectionDao().insertCollection(collection);
                        CollectionChangeNotify notify = new CollectionChangeNotify(collection, CollectionChangeNotify.Type.ADD);
                        notifyUIObj(335570432, notify);
                    }

                    return null;
                }
            });

            // Runs after any reply and clears the forwardRequests entry keyed by the collection's
            // article id.
            CircleServiceShare.getInstance().removeForwardRequest(collection.getArticleId());
        }
    }

    public void handleDelCollectRsp(RspParam rspParam) {
        final String collectId = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(collectId)) {
            YLog.e("handleDelCollectRspJson local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // The DELETE event is sent with the stored row before the row is removed. A
                    // collect id that is not stored locally sends nothing.
                    CollectionEntity entity = DaoFactory.getCollectionDao().findCollection(collectId);
                    if (entity != null) {
                        CollectionChangeNotify notify = new CollectionChangeNotify(entity, CollectionChangeNotify.Type.DELETE);
                        notifyUIObj(335570432, notify);
                        DaoFactory.getCollectionDao().deleteCollection(collectId);
                    }

                    return null;
                }
            });

            // Runs after every reply, success or not, so the same collect id can be submitted
            // again.
            CircleServiceShare.getInstance().removeDeleteRequest(collectId);
        }
    }

    public void handleReqCollectList(RspParam rspParam) {
        // The stored Long is the page timestamp that was sent with the request.
        final Long timestamp = (Long) getParam(rspParam.getMsgId());
        if (timestamp == null) {
            YLog.e("handleReqCollectList local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    List<CollectionEntity> collections = ResponseParser.parseCollections(rspParam.getParam());
                    // A value of 0 or less marks a first page: the fetch time is logged in
                    // RequestThrottle and the whole stored list is replaced. A positive timestamp
                    // only appends with insertCollections.
                    if (timestamp <= 0L) {
                        RequestThrottle.getInstance().recordLog(335544340, DateUtil.currentTime(), "");
                        DaoFactory.getCollectionDao().replaceCollections(collections);
                    } else {
                        DaoFactory.getCollectionDao().insertCollections(collections);
                    }

                    return null;
                }
            });
        }
    }

    public void handleReqComment(RspParam rspParam) {
        // Reply to posting a comment. The stored comment gets the current user's id and the server
        // fields, then goes through addComment, which skips it if a push has already stored the
        // same id.
        final ShareComment comment = (ShareComment) getParam(rspParam.getMsgId());
        if (comment == null) {
            YLog.e("handleReqComment local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    comment.setUserId(YueyunClient.getSelfId());
                    ResponseParser.fillShareComment(rspParam.getParam(), comment);
                    addComment(comment);
                    return null;
                }
            });
        }
    }

    public void handlePushComment(RspParam rspParam) {
        // Pushed comments are parsed straight from the payload. addComment drops a comment whose
        // id is already stored.
        ShareComment comment = ResponseParser.parseShareComment(rspParam.getParam());
        if (comment == null) {
            YLog.d("handlePushComment push param error");
        } else {
            addComment(comment);
        }
    }

    @SuppressWarnings("unchecked")
    public void handleRefreshShareComment(RspParam rspParam) {
        Object item = getParam(rspParam.getMsgId());
        if (item == null) {
            YLog.d("handleRefreshShareComm local param error");
        } else {
            // The stored pair is (timestamp, shareId).
            final Pair<Long, String> pair = (Pair<Long, String>) item;

            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    List<ShareComment> list = ResponseParser.parseShareCommentList(rspParam.getParam());
                    long timestamp = pair.first;
                    String shareId = pair.second;
                    // A timestamp of 0 or less marks a first page, so the fetch is logged in
                    // RequestThrottle keyed by shareId.
                    if(timestamp <= 0L){
                        RequestThrottle.getInstance().recordLog(335544335, DateUtil.currentTime(), shareId);
                    }
                    // A non-null first-page list replaces that share's comment ids; later pages
                    // are appended. A null list still logs the fetch but changes no rows.
                    if (list != null) {
                        if (timestamp <= 0) {
                            DaoFactory.getCircleCommentIdDao().replaceComments(shareId, list);
                        } else {
                            DaoFactory.getCircleCommentIdDao().insertComments(list);
                        }
                    }

                    return null;
                }
            });
        }
    }

    public void handleReqCommentAddition(RspParam rspParam) {
        final String commentId = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(commentId)) {
            YLog.d("handleReqGetCommentAddtion local param error");
        } else {
            // This handler builds RspHandle with false, unlike the default constructor used
            // elsewhere, and its onSuccess returns commentId instead of null.
            commonHandle(rspParam, new RspHandle(false) {
                @Override
                public Object onSuccess() {
                    String content = ResponseParser.parseContentId(rspParam.getParam());
                    DaoFactory.getShareCommentDao().updateCommentContent(commentId, content);

                    // The comment is re-read after the content update, so the UPDATE event carries
                    // the stored row with the new content.
                    ShareComment comment = DaoFactory.getShareCommentDao().findComment(commentId);
                    CommentChangeNotify notify = new CommentChangeNotify(comment.getShareId(), comment, CommentChangeNotify.Type.UPDATE);
                    notifyUIObj(335569408, notify);

                    return commentId;
                }
            });
        }
    }

    public void handleCircleContent(RspParam rspParam) {
        final String circleId = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(circleId)) {
            YLog.d("handleCircleContent local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // Only a non-empty parsed value is saved with updatePicLogo and followed by a
                    // circle update to the UI; an empty value changes nothing.
                    String content = ResponseParser.parseProfileId(rspParam.getParam());
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(circleId)) {
                        DaoFactory.getCircleEntityDao().updatePicLogo(circleId, content);
                        CircleEntity share = DaoFactory.getCircleDao().findCircle(circleId);
                        if (share != null) {
                            MyCircleUpdateNotify notify = new MyCircleUpdateNotify(share);
                            notifyUIObj(335569920, notify);
                        }
                    }
                    return null;
                }
            });
        }
    }

    public void handleDelComment(RspParam rspParam) {
        // The stored pair is (commentId, shareId). deleteComment runs only on success and ignores
        // ids that are not stored locally.
        final Pair<String, String> pair = (Pair<String, String>) getParam(rspParam.getMsgId());
        if (pair == null) {
            YLog.d("handleDelComment local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    String commentId = pair.first;
                    String shareId = pair.second;
                    deleteComment(commentId, shareId);

                    return null;
                }
            });
        }
    }

    public void handlePushDelComment(RspParam rspParam) {
        // The pair parsed from the payload is read as (commentId, shareId), the same order the
        // request path uses. A null pair is dropped silently.
        Pair<String, String> pair = ResponseParser.parseMessagePair(rspParam.getParam());
        if (pair != null) {
            String commentId = pair.first;
            String shareId = pair.second;
            deleteComment(commentId, shareId);
        }
    }

    public void handleRefreshList(RspParam rspParam) {
        // Handles a page of a circle list, driven by the stored CircleIdsReqBean with its type,
        // timestamp and user id.
        final CircleIdsReqBean reqBean = (CircleIdsReqBean) getParam(rspParam.getMsgId());
        if (reqBean == null) {
            YLog.e("handleRefreshList local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    List<CircleBaseEntity> circles = ResponseParser.parseCircleBases(rspParam.getParam());
                    int userId = reqBean.getUserId();
                    // A timestamp of 0 or less marks a first page, and its fetch time is logged
                    // under the same code. The key is an empty string for request type 1 and the
                    // user id as text otherwise, for example "42" for user 42.
                    if (reqBean.getTimestamp() <= 0l) {
                        // 这里要记下timestamp
                        if (reqBean.getReqType() == 1) {
                            RequestThrottle.getInstance().recordLog(335544338, DateUtil.currentTime(), "");
                        } else {
                            RequestThrottle.getInstance().recordLog(335544338, DateUtil.currentTime(), "" + userId);
                        }
                    }
                    // An empty or null page leaves stored lists untouched, even on a first page,
                    // although the fetch time was already logged above.
                    if (circles != null && !circles.isEmpty()) {
                        // Type 1 writes the main circle list; any other type writes the list
                        // stored for userId. Within each branch, a first page replaces the stored
                        // list and a later page appends to it.
                        if (reqBean.getReqType() == 1) {
                            if (reqBean.getTimestamp() <= 0) {
                                // The red point is cleared only when the first page of the main
                                // list replaces it.
                                CircleServiceImpl.getInstance().clearCircleRedPoint();
                                DaoFactory.getCircleDao().replaceCircleBases(circles);
                            } else {
                                DaoFactory.getCircleDao().insertCircleBases(circles);
                            }
                        } else { // 这里是刷新用户圈子或特定用户的圈子
                            if (reqBean.getTimestamp() <= 0) { // 说明这里是用户圈子的第一页调用
                                DaoFactory.getCircleBaseDao().replaceCircleBasesOfType(userId, circles);
                            } else {
                                DaoFactory.getCircleBaseDao().insertCircleBasesOfType(userId, circles);
                            }
                        }
                    }

                    return null;
                }
            });
        }
    }

    @Override
    protected void syncModuleData() {
        YLog.d("CircleServiceProcess syncModuleData()");
        try {
            // Sleeps 500 ms before signalling. An interrupt only prints the stack trace, and the
            // notify still follows.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Object.notify must be called while holding the object's monitor, or it throws
        // IllegalMonitorStateException. The block therefore locks the singleton, which wakes one
        // thread waiting on it.
        synchronized (getInstance()) {
            YLog.protocolLog("circle notify");
            getInstance().notify();
        }
    }

    public void handlePushCircleList(RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The pushed circles are stored first. Each circle with content then triggers
                // reqCircleContent; otherwise, a circle with a file content id triggers
                // downloadFileTcp. Circles with neither get no follow-up request.
                List<CircleEntity> circles = ResponseParser.parseCircles(rspParam.getParam());
                if (circles != null && !circles.isEmpty()) {
                    DaoFactory.getCircleEntityDao().insertCircleEntities(circles);
                    for (CircleEntity entity : circles) {
                        if (entity.isHasContent()) {
                            CircleServiceImpl.getInstance().reqCircleContent(entity.getCircleId(), null);
                        } else if (!TextUtils.isEmpty(entity.getFileContentId())) {
                            CircleServiceImpl.getInstance().downloadFileTcp(entity.getFileContentId(), 7, false);
                        }
                    }
                }

                return null;
            }
        });
    }

    public void handleGetCommentList(RspParam rspParam) {
        final String shareId = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(shareId)) {
            YLog.e("handleGetCommenetList local param error");
        } else {
            commonHandle(rspParam, new RspHandle() {
                @Override
                public Object onSuccess() {
                    // Comments parsed for the stored shareId are inserted on success; no existing
                    // comments are removed first.
                    List<ShareComment> comments = ResponseParser.parseShareComments(shareId, rspParam.getParam());
                    DaoFactory.getShareCommentDao().insertComments(comments);
                    return null;
                }
            });
        }
    }
}
