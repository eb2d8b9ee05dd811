/*
 * Turns friend-related server replies and pushes into local state changes. Each handler parses the
 * RspParam, writes friends, invites, users or head images through the DAOs and file helper, then
 * posts a UI notify or a broadcast. Reply handlers that need request context look up the value
 * kept under the message id with getParam and return after logging when it is missing. The rest of
 * their work sits in a RspHandle passed to commonHandle. Transient bookkeeping such as seen
 * message ids, pending ids and the friend-name list lives in the FriendServiceShare singleton
 * returned by getFriendCache.
 */
package com.dravivan.sdklib.friend.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.session.SdkManager;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.dao2.DaoProvider;
import com.dravivan.sdklib.parser.FriendIdMapParser;
import com.dravivan.sdklib.parser.FriendInviteParser;
import com.dravivan.sdklib.parser.FriendPushParser;
import com.dravivan.sdklib.parser.TimestampIdListParser;
import com.dravivan.sdklib.parser.TimestampParser;
import com.dravivan.sdklib.parser.UserBriefListParser;
import com.dravivan.sdklib.parser.UserListParser;
import com.dravivan.sdklib.parser.UserParser;
import com.dravivan.sdklib.parser.UserProfileParser;
import com.dravivan.sdklib.chatbox.db.DaoFactory;
import com.dravivan.sdklib.im.process.ImServiceLocator;
import com.dravivan.sdklib.im.process.chatbox.ChatBoxServiceLocator;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.reqtime.store.ReqTimeLogStoreProvider;
import com.dravivan.sdklib.util.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.friend.constant.FriendDefine;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInviteChangeNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.PushOneFriendEntry;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single process-wide instance, and also the monitor that handleFriendNotify signals with
 * notify(), so a thread waiting for that signal must wait on getInstance().
 */
final class FriendServiceProcess extends BaseServiceProcess implements FriendMessageHandler, FriendDefine {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile FriendServiceProcess instance = null;

    private FriendServiceProcess() {
    }

    static FriendServiceProcess getInstance() {
        if (instance == null) {
            synchronized (FriendServiceProcess.class) {
                if (instance == null) {
                    instance = new FriendServiceProcess();
                }
            }
        }
        return instance;
    }


    public int getServiceId() {
        return 19;
    }

    public void onStatusChanged() {

    }

    public FriendServiceShare getFriendCache() {
        return FriendServiceShare.getInstance();
    }

    public BaseServiceShare getServiceShare() {
        return getFriendCache();
    }

    /**
     * Startup sync. It first requests the current user's own basic info, then the friend list,
     * passing the last request time stored under the same numeric key that handleFriendIdList
     * gives to RequestThrottle.
     */
    protected void syncModuleData() {
        YLog.d("FriendServiceProcess syncModuleData()");

        int selfId = AuthServiceLocator.getAuthService().getSelfId();
        FriendServiceLocator.getFriendService().reqUserBasicInfo(selfId, null);

        long lastReqTime = ReqTimeLogStoreProvider.getInstance().getLastReqTime(318767120, "");
        FriendServiceLocator.getFriendService().reqFriendPost(lastReqTime);
    }

    /**
     * Sends a system broadcast carrying the friend id as an Integer extra under ADD_IID; called by
     * handleAddFriendPass, handleReplyInvite and push type 1 in handleFriendPush.
     */
    private void sendNewFriendBroadcast(int friendId) {
        YLog.d("enter");
        Intent intent = new Intent();
        intent.setAction("com.sydaren.youxun.intent.action.NEW_FRIEND_MESSAGE");
        intent.putExtra("ADD_IID", Integer.valueOf(friendId));
        SdkManager.getAppContext().sendBroadcast(intent);
    }

    /**
     * Stores a timestamped friend id list. The message id, decoded with the platform charset, keys
     * the seen set: the first packet for a message id clears the friend table, and later packets
     * with the same id only append. Example: two packets with the same msgId carrying ids 1,2 and
     * then 3 leave 1,2,3 stored. An empty param or an empty id list changes nothing.
     */
    private void handleFriendIdList(RspParam rspParam) {
        String param = rspParam.getParam();
        byte[] msgIdBytes = rspParam.getMsgIdFullBytes();
        String msgId = new String(msgIdBytes);
        if (!TextUtils.isEmpty(param)) {
            List<Integer> pushIdList = new ArrayList<Integer>();
            long timeMark = TimestampIdListParser.parseTimestampAndIds(param, pushIdList);
            if (!pushIdList.isEmpty()) {
                boolean isNew = getFriendCache().markSeen(msgId);
                if (isNew) {
                    DaoProvider.getFriendDao().clearAll();
                }
                DaoProvider.getFriendDao().saveFriendIds(pushIdList);

                YLog.d("timestamp " + timeMark);

                // A zero timestamp skips recordLog entirely.
                if (timeMark != 0) {
                    RequestThrottle.getInstance().recordLog(
                            318767120, timeMark, "");
                }

                // The UI is notified with the id list before user details are requested for those
                // same ids.
                notifyUI(318767360, new FriendChangedNotify(true, pushIdList,null));

                YLog.d("reqUserBasicInfoBatch");
                FriendServiceLocator.getFriendService().reqUserBasicInfoBatch(pushIdList,null);

            }
        }
    }

    @Override
    public void handleFriendNotify(RspParam rspParam) {
        if (!TextUtils.isEmpty(rspParam.getParam())) {
            handleFriendIdList(rspParam);

            // Calling notify() requires holding the instance monitor, hence the synchronized
            // block. It wakes one thread waiting on the singleton, and only when the param was
            // non-empty.
            synchronized (FriendServiceProcess.getInstance()) {
                YLog.protocolLog("friend notify");
                FriendServiceProcess.getInstance().notify();
            }
        }
    }

    /**
     * Applies an add/remove delta to the in-memory friend name list. Parsed names are appended
     * only when absent, checked with a linear contains, so no duplicate is added. Each listed iid
     * string is then removed by equality, first occurrence only. The parser's returned map goes to
     * the UI unchanged.
     */
    @Override
    public void handleFriendListUpdate(String rspParam) {
        List newFiendNamse = new ArrayList();
        List<String> iids = new ArrayList<String>();
        Map<Integer, Integer> oprType = FriendIdMapParser.parseFriendIds(rspParam, newFiendNamse, iids);
        for (int i = 0; i < newFiendNamse.size(); i++) {
            if (!getFriendCache().getFriendNames().contains(newFiendNamse.get(i))) {
                ((List) getFriendCache().getFriendNames()).add(newFiendNamse.get(i));
            }
        }
        for (int i = 0; i < iids.size(); i++) {
            getFriendCache().getFriendNames().remove(iids.get(i));
        }
        notifyUI(318767111, oprType);
    }

    /**
     * Runs commonHandle with a success hook that does no work and returns null.
     */
    @Override
    public void handleEmptyResponse(RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return null;
            }
        });
    }

    @Override
    public void handleUICallback(RspParam rspParam) {
        callbackUI(rspParam);
    }

    @Override
    public void handleErrorCode(RspParam rspParam) {
        if (rspParam.getErrcode() != 0
                || !TextUtils.isEmpty(rspParam.getParam())) {

        }
    }

    @Override
    public void handleCommonResponse(RspParam rspParam) {
        commonHandle(rspParam);
    }

    @Override
    public void handleUserListPush(RspParam rspParam) {
        final RspParam param = rspParam;
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                ArrayList<UserEntity> users = null;
                // An empty param skips parsing, saving and notifying, and onSuccess returns null
                // instead of a list.
                if (!TextUtils.isEmpty(param.getParam())) {
                    users = new ArrayList<UserEntity>();
                    UserListParser.parseUserList(param.getParam(), users);

                    for (int i = 0; i < users.size(); i++) {
                        UserEntity entity = users.get(i);
                        // Pinyin and head file id are derived locally, from the name and the user
                        // id, before the batch save, so the saved rows carry them.
                        entity.setPinyin(PinyinUtil.toPinyin(entity.getUserName()));
                        entity.setHeadFileId(YFileHelper.getHeadFileId(entity.getUserId()));
                    }

                    DaoProvider.getMessageDao().saveUserList(users);
                    UserChangedNotify uiParam = new UserChangedNotify(users);
                    notifyUI(318767616, uiParam);
                }
                return users;
            }
        });
    }

    @Override
    public void handleAddFriendPass(RspParam rspParam) {
        // getParam returns the local value kept under this message id. A null means the reply
        // can't be tied to a friend, so commonHandle is never called.
        final Integer friendId = (Integer) getParam(rspParam.getMsgId());
        if (friendId == null) {
            YLog.e("handleAddFriendPass local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Order: the message for this id is removed, the friend row added, details
                // requested, and the invite set to status 1, the value handleReplyInvite writes
                // for an accepted invite. Then the broadcast and the UI notify follow, with
                // (friendId, -1), the added/removed layout also used in handleFriendPush.
                DaoProvider.getMessageDao().removeMessage(friendId);
                DaoProvider.getFriendDao().addFriend(friendId);

                FriendServiceImpl.getInstance().reqUserBasicInfo(friendId, null);
                DaoProvider.getInviteDao().updateInviteStatus(friendId, 1);

                sendNewFriendBroadcast(friendId);

                FriendChangedNotify uiParam = new FriendChangedNotify(friendId, -1);
                notifyUI(318767360, uiParam);
                return null;
            }
        });
    }

    @Override
    public void handleDelFriend(final RspParam rspParam) {
        final Integer iid = (Integer) getParam(rspParam.getMsgId());
        if (iid == null) {
            YLog.e("handleDelFriend local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                // The chat box is deleted before the timestamp check, so it goes even when the
                // friend row is kept.
                ChatBoxServiceLocator.getChatBoxService().delChatBoxById("" + iid, 1);

                long longData = TimestampParser.parseTimestamp(rspParam.getParam());
                // Only a non-zero server timestamp together with a non-zero id removes the friend
                // and notifies. Example: a param that parses to 0 still returns iid, with the
                // friend left stored.
                if (longData != 0 && iid != 0) {
                    DaoProvider.getFriendDao().removeFriend(iid);

                    FriendChangedNotify uiParam = new FriendChangedNotify(-1, iid);
                    notifyUI(318767360, uiParam);
                }
                return iid;
            }
        });
    }

    @Override
    public void handleUserHeadList(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Nothing is saved here. The parsed brief list, each entry with a head file id
                // derived from its user id, is only returned.
                List<UserEntity> users = new ArrayList<UserEntity>();
                UserBriefListParser.parseUserBriefList(rspParam.getParam(), users);

                for (UserEntity entity : users) {
                    entity.setHeadFileId(YFileHelper.getHeadFileId(entity.getUserId()));
                }
                return users;
            }
        });
    }

    @Override
    public void handleReplyInvite(final RspParam rspParam) {
        // The local param pairs the other user's id with whether the invite was accepted.
        Pair<Integer, Boolean> param = (Pair<Integer, Boolean>) getParam(rspParam.getMsgId());
        if (param == null) {
            YLog.e("handleReplyInvite local param error");
            return;
        }
        final int friendId = param.first;
        final boolean accepted = param.second;
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                long longData = TimestampParser.parseTimestamp(rspParam.getParam());
                // Everything below needs a non-zero server timestamp. Status becomes 1 when
                // accepted and 2 when declined, and a bare UserEntity holding only the id is saved
                // before reqUserBasicInfo is called further down.
                if (longData != 0) {
                    DaoProvider.getInviteDao().updateInviteStatus(friendId, accepted ? 1 : 2);
                    UserEntity user = new UserEntity();
                    user.setUserId(friendId);
                    DaoProvider.getMessageDao().saveUserEntity(user);
                    if (accepted) {
                        DaoProvider.getFriendDao().addFriend(friendId);

                        FriendChangedNotify uiParam = new FriendChangedNotify(friendId, -1);
                        notifyUI(318767360, uiParam);
                    }
                    // This notify and the broadcast fire for declines as well as accepts; only the
                    // friend row and the FriendChangedNotify depend on acceptance.
                    notifyUI(318767108);

                    sendNewFriendBroadcast(friendId);

                    FriendServiceLocator.getFriendService().reqUserBasicInfo(friendId, null);
                }


                return friendId;
            }
        });
        // Runs outside the RspHandle, after commonHandle returns, so the pending mark is cleared
        // whichever hook ran. It is not cleared when the local param was missing.
        getFriendCache().removePendingFriend(friendId);
    }


    @Override
    public void handleGetUserBasicInfo(final RspParam rspParam) {
        final Integer userId = (Integer) getParam(rspParam.getMsgId());
        if (userId == null) {
            YLog.e("handleGetUserBasicInfo local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Pinyin and head id are filled in, the user is saved, and the chat title for this
                // user id (type 1) is set to the parsed name.
                UserEntity entity = UserParser.parseUser(rspParam);
                if (entity != null) {
                    entity.setPinyin(PinyinUtil.toPinyin(entity.getUserName()));
                    entity.setHeadFileId(YFileHelper.getHeadFileId(entity.getUserId()));

                    DaoProvider.getMessageDao().saveUserEntity(entity);
                    DaoFactory.getDatabaseHelper().updateChatTitle(entity.getUserName(), String.valueOf(entity.getUserId()), 1);
                    YLog.d("NOTIFY_ID_USER_CHANGE_NOTIFY 111");
                    UserChangedNotify uiParam = new UserChangedNotify(entity);
                    notifyUI(318767616, uiParam);
                }
                return entity;
            }

            @Override
            public Object onFailure() {
                // On failure the id, as a string, is queued in the shared pending-names list.
                getFriendCache().getPendingNames().add(""+userId);
                return null;
            }
        });
        // Cleared after commonHandle returns, whatever the outcome, but not on the early return
        // for a null local param.
        getFriendCache().removeProcessedId(userId);
    }

    @Override
    public void handleGetUserExtraInfo(final RspParam rspParam) {
        // The id comes from the reply's fiid, not from getParam.
        final int friendId = rspParam.getFiid();
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                UserEntity entity = UserProfileParser.parseUserProfile(rspParam);
                // When the profile can't be parsed, a bare entity holding only the id is still
                // flagged LOCAL_HAS_EXTRA and saved. The UI gets the row re-read from the user
                // DAO, not the parsed entity.
                if (entity == null) {
                    entity = new UserEntity();
                    entity.setUserId(friendId);
                }
                entity.setLocalExtraInfoFlag(UserEntity.LOCAL_HAS_EXTRA);
                YLog.d("handleGetUserExtraInfo " + entity.toString());
                DaoProvider.getUserDao().saveExtraInfo(entity);
                UserEntity result = DaoProvider.getUserDao().queryUser(friendId);
                UserChangedNotify uiParam = new UserChangedNotify(null, result);
                notifyUI(318767616, uiParam);
                return result;
            }

            @Override
            public Object onFailure() {
                // On failure the id, as a string, is queued in the shared pending-user-ids list.
                getFriendCache().getPendingUserIds().add(""+friendId);
                return null;
            }
        });
        // Like removeProcessedId above, this runs after commonHandle returns, whatever the
        // outcome.
        getFriendCache().removeInviteId(friendId);
    }

    @Override
    public void handleFriendInvitePush(RspParam rspParam) {
        FriendInvite invite = FriendInviteParser.parseFriendInvite(rspParam);
        if (invite == null) {
            YLog.e("handleFriendInvite push param error");
        } else {
            // The user id is overwritten with the reply's fiid, whatever the parser set.
            invite.setUserId(rspParam.getFiid());
            // Duplicates are dropped without a log: an invite is saved and announced only when
            // none exists for that user and the user is not already a friend.
            if (!DaoProvider.getInviteDao().hasInvite(invite.getUserId()) &&
                    !DaoProvider.getFriendDao().isFriend(invite.getUserId())) {
                DaoProvider.getInviteDao().saveInvite(invite.getUserId(), invite.getUserName());
                FriendInviteChangeNotify uiparam = new FriendInviteChangeNotify(invite);
                notifyUI(318767872, uiparam);
            }
        }
    }

    @Override
    public void handleFriendPush(RspParam rspParam) {
        FriendChangedNotify uiParam;
        // A null entry returns without logging. Push type 1 adds a friend and type 2 removes one;
        // any other type logs and returns before notifying.
        PushOneFriendEntry entry = FriendPushParser.parseFriendPushEntry(rspParam);
        if (entry == null ) {
            return;
        }
        if (entry.getPushType() == 1) {
            DaoProvider.getFriendDao().addFriend(entry.getIid());
            // Any stored invite from this user is deleted once they are added as a friend.
            DaoProvider.getInviteDao().deleteInvite(entry.getIid());
            sendNewFriendBroadcast(entry.getIid());
            FriendServiceLocator.getFriendService().reqUserBasicInfo(entry.getIid(), null);
            uiParam = new FriendChangedNotify(entry.getIid(), -1);

        } else if (entry.getPushType() == 2) {
            DaoProvider.getFriendDao().removeFriend(entry.getIid());
            // Removal also deletes the user's chat box with type 1, as handleDelFriend does.
            ChatBoxServiceLocator.getChatBoxService().delChatBoxById(String.valueOf(entry.getIid()), 1);
            uiParam = new FriendChangedNotify(-1, entry.getIid());
        } else {
            YLog.e("error push type");
            return;
        }

        notifyUI(318767360, uiParam);
    }

    @Override
    public void handleUserHeadUpdate(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Two independent steps follow. First comes a basic-info request whose callback,
                // on success, pushes the fresh nickname into the friend service, the cached
                // contact and the chat title. Second, the cached head and thumbnail files are
                // deleted, which does not depend on the callback.
                final int fiid = rspParam.getFiid();
                YueyunClient.getFriendService().reqUserBasicInfo(fiid, new UICallback() {
                    public void onUserBasicInfo(UIData rsp) {
                        if (rsp.isRspSuccess()) {
                            YLog.d("user nick update");
                            // The nickname is read back from the friend service inside the
                            // callback, after the info reply reports success.
                            final String nickName = YueyunClient.getFriendService().getUserNick(fiid);
                            FriendServiceLocator.getFriendService().updateUserNick(fiid, nickName);
                            UserEntity changeUser = FrequentContactCache.getUserEntity(fiid);
                            if (changeUser != null) {
                                changeUser.setUserName(nickName);
                                ImServiceLocator.getImService().updateChatTitle(nickName, fiid, 1);
                                notifyUI(318768128, changeUser);
                            }
                        }
                    }

                    @Override
                    public void callback(Object param) {
                        onUserBasicInfo((UIData) param);
                    }
                });
                YLog.d("user head update");
                //清理本地缓存
                String headFileId = YFileHelper.getHeadFileId(fiid);
                YFileHelper.delFileById(headFileId);
                YFileHelper.delThumbFileById(headFileId);

                DaoProvider.getMessageDao().updateHeadFlag(fiid, 1);
                UserEntity changeUser = FrequentContactCache.getUserEntity(fiid);
                if (changeUser != null) {
                    // The head signature becomes the current time as a string, so it differs from
                    // the one stored before.
                    String signature = String.valueOf(DateUtil.currentTime());
                    YLog.d("update headSignature:" + signature);
                    changeUser.setHeadSignature(signature);
                    changeUser.setHeadFlag(1);
                    notifyUI(318768384, changeUser);
                } else {
                    // Without a cached entity the UI is still notified, with null as the payload.
                    notifyUI(318768384, changeUser);
                    YLog.e("no cache");
                }
                return null;
            }
        });
    }

    @Override
    public void handleHeadUploadResult(RspParam rspParam) {
        // The local param is the name of the uploaded image file.
        final String param = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(param)) {
            YLog.e("handleUploadNewHeadPost local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {

            @Override
            public Object onSuccess() {
                // The current user's old head and thumbnail are deleted. The uploaded file is then
                // renamed to the head file id plus ".jpgt" and a thumbnail is generated from it.
                // Example: a head file id of X yields the file X.jpgt.
                String newHeadFileIdString = YFileHelper.getHeadFileId(YueyunClient.getSelfId());
                YFileHelper.delFileById(newHeadFileIdString);
                YFileHelper.delThumbFileById(newHeadFileIdString);
                String toFileName = newHeadFileIdString + ".jpgt";
                YFileHelper.renameFileByName(param, toFileName);
                BitmapUtils.generateThumbByPath(YFileHelper.getPathByName(toFileName));

                //更新本地数据库自己的头像标志
                DaoProvider.getMessageDao().updateHeadFlag(AuthServiceLocator.getAuthService().getSelfId(), 1);
                //更新自己的头像修改时间
                UserEntity changeUser = FrequentContactCache.getUserEntity(AuthServiceLocator.getAuthService().getSelfId());
                // Unlike handleUserHeadUpdate, no UI notify is posted. The cached self entry only
                // gets a new signature and head flag, and the method returns the head file id.
                if (changeUser != null) {
                    changeUser.setHeadSignature(String.valueOf(DateUtil.currentTime()));
                    changeUser.setHeadFlag(1);
                } else {
                    YLog.e("no cache");
                }
                return newHeadFileIdString;
            }
        });
    }

    @Override
    public void handleModifyNick(RspParam rspParam) {
        // The local param is the new nickname; an empty one skips commonHandle entirely.
        final String param = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(param)) {
            YLog.e("handleModifyNick local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The name is written to three places: the auth service's self info, the cached
                // self contact if present, and the message DAO row for ProtocolManager's user id.
                AuthServiceLocator.getAuthService().getSelfInfo().setUserName(param);
                UserEntity selfEntity = FrequentContactCache.getUserEntity(AuthServiceLocator.getAuthService().getSelfId());
                if (selfEntity != null) {
                    selfEntity.setUserName(param);
                }
                DaoProvider.getMessageDao().updateUserName(ProtocolManager.getUserId(), param);
                return param;
            }
        });
    }

    @Override
    public void handleModifyExtra(RspParam rspParam) {
        final UserEntity extra = (UserEntity) getParam(rspParam.getMsgId());
        if (extra == null) {
            YLog.e("handleModifyExtra local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Only the birthday is copied into the cached entity, while the DAO receives the
                // whole extra object. The returned entity is null when the user isn't cached.
                UserEntity result = FrequentContactCache.getUserEntity(extra.getUserId());
                if (result != null) {
                    result.setBirthday(extra.getBirthday());
                }
                DaoProvider.getUserDao().saveExtraInfo(extra);
                return result;
            }
        });
    }

    @Override
    public void handleModifySelfExtra(RspParam rspParam) {
        final UserEntity extra = (UserEntity) getParam(rspParam.getMsgId());
        if (extra == null) {
            YLog.e("handleModifyExtra local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The extra is given the current user's id before the DAO update, whatever id it
                // carried. Birthday, sex flag and signature are then mirrored into the auth
                // service's self info.
                int selfId = ProtocolManager.getUserId();
                extra.setUserId(selfId);
                DaoProvider.getUserDao().updateSelfExtra(extra);
                AuthServiceLocator.getAuthService().getSelfInfo().setBirthday(extra.getBirthday());
                AuthServiceLocator.getAuthService().getSelfInfo().setSexFlag(extra.getSexFlag());
                AuthServiceLocator.getAuthService().getSelfInfo().setSignature(extra.getSignature());
                return null;
            }
        });
    }

    @Override
    public void handleModifyPwd(RspParam rspParam) {
        final String param = (String) getParam(rspParam.getMsgId());
        if (TextUtils.isEmpty(param)) {
            YLog.e("handleModifyPwd local param error");
            return;
        }
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The new password string is stored in preferences under SHARE_KEY_PASSWORD only
                // from onSuccess; apply() writes it asynchronously.
                ProtocolManager.getEditor().putString("SHARE_KEY_PASSWORD", param).apply();
                return null;
            }
        });
    }

    @Override
    public void handleSimpleResponse(RspParam rspPararm) {
        commonHandle(rspPararm);
    }

}
