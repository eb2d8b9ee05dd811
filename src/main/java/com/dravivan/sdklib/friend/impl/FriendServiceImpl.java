/*
 * Serves friend and user-profile lookups and requests as a lazily created singleton behind
 * IFriendService. Lookups go through layers: FrequentContactCache first, then the DAOs, and only
 * when the local copy lacks a name or extra info does a request go out through commonSend, with
 * the answer delivered later to the caller's INotifyCallBack. Each request carries a command
 * number, sometimes a target user id, a JSON body from JsonRequestBuilder and a context object.
 * Repeated requests for the same user are held back by sets and lists in the shared
 * FriendServiceShare, and changes to one's own profile start from the auth service's self info so
 * that only one field differs.
 */
package com.dravivan.sdklib.friend.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.session.TaskQueueThread;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.dao2.DaoProvider;
import com.dravivan.sdklib.parser.JsonRequestBuilder;
import com.dravivan.sdklib.util.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.friend.IFriendService;
import com.dravivan.sdklib.yueyunsdk.friend.constant.FriendDefine;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FriendServiceImpl extends BaseService implements IFriendService, FriendDefine{
    /**
     * volatile makes a thread that reads a non-null instance also see it fully constructed, which
     * the double-checked locking in getInstance relies on.
     */
    private  static volatile  FriendServiceImpl instance = null;

    private FriendServiceImpl(){}

    public static IFriendService getInstance(){
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both passed the outer check from each building an instance.
        if (instance == null){
            synchronized (FriendServiceImpl.class){
                if (instance == null){
                    instance = new FriendServiceImpl();
                }
            }
        }
        return instance;
    }



    @Override
    public int getServiceId() {
        return 19;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        // Gives the base class the same FriendServiceShare singleton that the request methods
        // below use to hold back repeated requests.
        return getFriendCache();
    }

    public FriendServiceShare getFriendCache(){
        return FriendServiceShare.getInstance();
    }

    @Override
    public UserEntity getUserInfo(int userId, INotifyCallBack callBack) {
        // A cached entity is returned as it is; only a database copy is checked for a user name,
        // and when that name is empty a basic-info request is sent and null is returned, so the
        // caller must wait for callBack.
        UserEntity userEntity = FrequentContactCache.getCachedUser(userId);
        if (userEntity == null){
            YLog.d("no cache, query database");
            userEntity = DaoProvider.getUserDao().queryUser(userId);
            if (TextUtils.isEmpty(userEntity.getUserName())){
                reqUserBasicInfo(userId,callBack);
                return null;
            }
        }
        return userEntity;
    }

    @Override
    public void getUserInfoBatch(final List<Integer> userList, final INotifyCallBack<UIData> callBack) {
        // The list is filled both by the loop and by the Runnables queued on the TaskQueueThread,
        // so it is wrapped to serialise the adds.
        final List<UserEntity> result = Collections.synchronizedList(new ArrayList<UserEntity>());
        boolean flag = false;
        final TaskQueueThread queue = new TaskQueueThread();
        queue.start();
        // Cache hits go straight into result; each miss becomes a database task, and ids the
        // database lacks are gathered under "need_req_list" for one batch server request. For ids
        // [1, 2] with only 1 cached, 1 is added at once, 2 is queued and flag turns true, so the
        // answer comes from the finish handler, not from this loop.
        for (int i = 0; i < userList.size(); i++) {
            final int userId = userList.get(i);
           //先从缓存中查找
            UserEntity userEntity = FrequentContactCache.getCachedUser(userId);
            if (userEntity != null){
                result.add(userEntity);
            }else{
                //再从数据库中查询
                flag = true;
                queue.addTask(new Runnable() {
                    @Override
                    public void run() {
                        UserEntity userEntity = DaoProvider.getUserDao().queryUser(userId);
                        if (userEntity != null){
                            result.add(userEntity);
                        }else{
                            queue.addToList("need_req_list",userId);
                        }
                        // Every task reports completion, whether or not the row was found.
                        queue.onTaskFinished();
                    }
                });

                // The finish handler answers straight from result when no id was left for the
                // server, and otherwise waits for the batch request.
                queue.setOnFinished(new Runnable() {
                    @Override
                    public void run() {
                        List<Integer> needReqList = queue.getList("need_req_list");
                        if (needReqList == null || needReqList.isEmpty()){
                            callBack.notifyCallBack(new UIData(318767119,0,result));
                            return;
                        }
                        reqUserBasicInfoBatch(needReqList, new INotifyCallBack() {
                            @Override
                            public void notifyCallBack(Object callParam) {
                                UIData uiData = (UIData)callParam;
                                if (uiData.getErrorCode() == 0){
                                    List<UserEntity> userList = (List<UserEntity>)uiData.getData();
                                    // Locally found users are appended to the server's list, so
                                    // the caller gets one combined list; on an error code the
                                    // server's UIData is passed on without the local results.
                                    userList.addAll(result);
                                    callBack.notifyCallBack(uiData);
                                }else{
                                    callBack.notifyCallBack(uiData);
                                }
                            }
                        });
                    }
                });
            }
            // The loop answers itself only at the last index, and only when no id needed the
            // database.
            if (i == (userList.size() -1)){
                if (!flag){
                    callBack.notifyCallBack(new UIData(318767119,0,result));
                }
            }

        }
    }

    @Override
    public String getUserNick(int userId) {
        UserEntity userEntity = FrequentContactCache.getCachedUser(userId);
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getUserNameOrIid())){
            return userEntity.getUserNameOrIid();
        }
        return getUserNick(userId,null);
    }

    @Override
    public String getUserNick(int userId, INotifyCallBack callBack) {
        UserEntity userEntity = FrequentContactCache.getCachedUser(userId);
        if (userEntity != null){
            String userName = userEntity.getUserNameOrIid();
            if (!TextUtils.isEmpty(userName)){
                YLog.d("return local nick:"+userName);
                if (callBack != null){
                    callbackUICustom(318767112,
                            0,
                            callBack,userEntity);
                }
                return userName;
            }
        }
        String nick = DaoProvider.getMessageDao().queryUserNick(userId);
        if (TextUtils.isEmpty(nick)){
            reqUserBasicInfo(userId,callBack);
            YLog.d("getUserNick: return userId:" + String.valueOf(userId));
            return String.valueOf(userId);
        }else{
            YLog.d("getUserNick:"+nick);
            if (callBack != null){
                callbackUICustom(318767112,
                        0,
                        callBack,userEntity);
            }
            return nick;
        }
    }

    @Override
    public String getUserNickDB(int userId) {
        UserEntity userEntity = FrequentContactCache.getCachedUser(userId);
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getUserNameOrIid())){
            return userEntity.getUserNameOrIid();
        }
        if (!isSelf(userId)){
            return DaoProvider.getMessageDao().queryUserNick(userId);
        }else{
            return AuthServiceLocator.getAuthService().getSelfInfo().getUserName();
        }

    }

    @Override
    public void updateUserNick(int userId, String userName) {
        UserEntity userEntity = FrequentContactCache.getCachedUser(userId);
        if (userEntity != null){
            userEntity.setUserName(userName);
        }
        DaoProvider.getMessageDao().updateUserName(userId,userName);
    }

    @Override
    public boolean haveUnAgree(int userId) {
        return DaoProvider.getInviteDao().haveUnAgree(userId);
    }

    @Override
    public boolean isFriend(int userId) {
        // The cached friend-id set answers most lookups; the friend DAO is asked only when the id
        // is not in it.
        if (FrequentContactCache.getFriendIds().contains(Integer.valueOf(userId))){
            return true;
        }
        return DaoProvider.getFriendDao().isFriend(userId);
    }

    @Override
    public boolean isUserExist(int userId) {
        if (FrequentContactCache.getCachedUser(userId) != null){
            return true;
        }
        return DaoProvider.getMessageDao().isUserExist(userId);
    }

    @Override
    public boolean isUserOnline(int userId) {
        // A user counts as online only when the id's decimal string is in the friend cache's
        // friend-name set; there is no database fallback.
        if (getFriendCache().getFriendNames().contains(String.valueOf(userId))){
            return true;
        }
        return false;
    }

    @Override
    public List<UserEntity> queryAllFriendsFromDb() {
        return DaoProvider.getFriendDao().queryAllFriends();
    }

    @Override
    public List<UserEntity> queryAllUserBasicFromDB() {
        return DaoProvider.getMessageDao().queryAllUsers();
    }

    @Override
    public UserEntity queryFriend(int userId) {
        return  DaoProvider.getFriendDao().queryFriend(userId);
    }

    @Override
    public int queryInviteCount() {
        return DaoProvider.getInviteDao().queryInviteCount();
    }

    @Override
    public void queryInvites(List<FriendInvite> list) {
        DaoProvider.getInviteDao().queryInvites(list);
    }

    @Override
    public void queryInvitesNotify(List<INotifyEntry> list) {
        DaoProvider.getInviteDao().queryInvitesNotify(list);
    }

    @Override
    public FriendInvite queryNotifyTimestampMAX() {
        return (FriendInvite)DaoProvider.getInviteDao().queryNotifyTimestampMax();
    }

    @Override
    public UserEntity queryUserBasicInfoDB(int userId) {
        UserEntity userEntity = FrequentContactCache.getCachedUser(userId);
        if (userEntity == null){
            return DaoProvider.getMessageDao().queryUserBasic(userId);
        }
        return  userEntity;
    }

    @Override
    public UserEntity queryUserDetailAutoReq(int userId,INotifyCallBack callBack) {
        YLog.dCaller("queryUserDetailAutoReq "+userId);
        UserEntity userEntity = FrequentContactCache.getCachedUser(userId);
        if (userEntity == null || !userEntity.hasLocalExtraInfo()){
            // query DB
            userEntity = DaoProvider.getUserDao().queryUser(userId);
            if (TextUtils.isEmpty(userEntity.getUserName())){
                reqUserBasicInfo(userId,callBack);
            }
            if (!userEntity.hasLocalExtraInfo()){
                reqUserExtraInfo(userId,callBack);
            }
        }
        return userEntity;
    }

    @Deprecated
    @Override
    public UserEntity queryUserInfo(int userId) {
        UserEntity userEntity;
        // Other users come from the user DAO; pinyin and head file id are filled in only when
        // pinyin is empty and the user name is not.
        if (isSelf(userId)){
            userEntity = AuthServiceLocator.getAuthService().getSelfInfo();
        }else{
            userEntity = DaoProvider.getUserDao().queryUser(userId);
            if (userEntity != null && TextUtils.isEmpty(userEntity.getPinyin())
                    && !TextUtils.isEmpty(userEntity.getUserName())){
               userEntity.setPinyin(PinyinUtil.getPinyin(userEntity.getUserName()));
                userEntity.setHeadFileId(YFileHelper.getHeadFileId(userEntity.getUserId()));
            }
        }
        return userEntity;
    }

    @Override
    public String queryUserNickByConditionDB(Integer sexFlag, String userName) {
        return DaoProvider.getMessageDao().queryUserNickByCondition(sexFlag,userName);
    }


    @Deprecated
    @Override
    public void queryUsers(List<UserEntity> list) {
        DaoProvider.getMessageDao().queryAllUsers();
    }

    @Override
    public void queryUsersByConditionDB(List<UserEntity> list, String pinyin) {
          DaoProvider.getMessageDao().queryUsersByCondition(list,pinyin);
    }

    @Override

    public void reqAddFriend(int userId, String remakeName, INotifyCallBack callBack) {
        String tag = "";
        String jsonObject = JsonRequestBuilder.buildPairJson(tag,remakeName);
        commonSend(2,0,userId,jsonObject,callBack);
    }

    @Override
    public void reqAddFriendPass(int id, INotifyCallBack callBack) {
        String tag = "";
        // The id is sent both as the target and as the request's context object.
        commonSend(18,0,id,tag,id,callBack);

    }

    @Override
    public void reqAddOrgChangeFriendRemarks(int id, String name, INotifyCallBack callBack) {
        String jsonObject = JsonRequestBuilder.buildBodyJson(name);
        commonSend(21,0,id,jsonObject,callBack);
    }

    @Override
    public void reqBindCellPhone(String phone, String validateCode,INotifyCallBack callBack) {
        String jsonObject = JsonRequestBuilder.buildMessageContentJson(phone,validateCode);
        commonSend(12,jsonObject,callBack);
    }

    @Override
    public void reqDelFriend(int userId, INotifyCallBack callBack) {
        String tag = "";
        commonSend(5,0,userId,tag,userId,callBack);
    }

    @Override
    public void reqFriendPost(long timeStamp) {
        String jsonObject = JsonRequestBuilder.buildTimestampJson(timeStamp);
        commonSend(16,jsonObject,timeStamp,null);
    }

    @Override
    public void reqGetValidateCode(String phone,INotifyCallBack callBack) {
        String jsonObject = JsonRequestBuilder.buildMessageJson(phone);
        commonSend(14,jsonObject,callBack);
    }

    @Override
    public void reqModifyBirthday(String birthday,INotifyCallBack callBack) {
        UserEntity userEntity = AuthServiceLocator.getAuthService().getSelfInfo();
        sendModifyUserInfo(userEntity.getSexFlag(),birthday,userEntity.getSignature(),callBack);
    }

    @Override
    public void reqModifyHeadPortrait(String  fileName, final INotifyCallBack callback) {
        String fileId =  YFileHelper.getFileIdByName(fileName);
        // The file name is turned into a file id and a local path by YFileHelper before the upload
        // starts; progress and other events are ignored.
        String path = YFileHelper.getPathByName(fileName);
        // The head file is uploaded first, and the profile update is sent only on success. On
        // failure or cancel the callback is called with code -2.
        YueyunClient.getFTransManager().upload(fileId, "3", 8,path,
                new FTransObserver() {
                    @Override
                    public void onCancel(FileTransferParam param, int error) {
                        callbackUICustom(318767123, -2, callback);
                    }

                    @Override
                    public void onFailure(FileTransferParam param, int error) {
                        callbackUICustom(318767123, -2, callback);
                    }

                    @Override
                    public void onOtherEvent(FileTransferParam param, int event) {
                    }

                    @Override
                    public void onProgress(FileTransferParam param, long current, long total) {
                    }

                    @Override
                    public void onSuccess(FileTransferParam param, int error) {
                        sendPendingUpdate(fileName, callback);
                    }
                });
    }

    @Override
    public void reqModifyNick(String userName,INotifyCallBack callBack) {
        String jsonObject = JsonRequestBuilder.buildNameJson(userName);
        // The new name rides along as the context object next to the JSON body.
        commonSend(13,jsonObject,userName,callBack);
    }


    @Override
    public void reqModifyOtherInfo(int userId, int sexFlag, String address, String birthday, INotifyCallBack callBack) {
        // The context entity repeats the body's values, with the address argument stored in the
        // entity's signature field.
        String jsonObject = JsonRequestBuilder.buildOptionalStatusJson(sexFlag,birthday,address);
        UserEntity userEntity = new UserEntity();
        userEntity.setUserId(userId);
        userEntity.setSexFlag(sexFlag);
        userEntity.setBirthday(birthday);
        userEntity.setSignature(address);
        commonSend(24,0,userId,jsonObject,userEntity,callBack);
    }

    @Override
    public void reqModifyPassword(String oldPwd, String newPwd, INotifyCallBack callBack) {
        String jsonObject;
        jsonObject = JsonRequestBuilder.buildCredentialJson(oldPwd,newPwd);
        // The old password is passed as the context object next to the credential body.
        commonSend(11,jsonObject,oldPwd,callBack);
    }

    @Override
    public void reqModifySex(boolean isMale,INotifyCallBack callBack) {
        UserEntity userEntity = AuthServiceLocator.getAuthService().getSelfInfo();
        // true maps to sex flag 1 and false to 2; birthday and signature are copied from the
        // current self info so only the sex changes.
        sendModifyUserInfo(isMale?1:2,userEntity.getBirthday(),userEntity.getSignature(),callBack);
    }

    @Override
    public void reqModifySignature(String signature,INotifyCallBack callBack) {
        UserEntity userEntity = AuthServiceLocator.getAuthService().getSelfInfo();
        sendModifyUserInfo(userEntity.getSexFlag(),userEntity.getBirthday(),signature,callBack);
    }

    @Override
    public void reqReplyFriendInvite(boolean agree, int userId,String extra,String remarkName,INotifyCallBack callBack) {
        // A request is sent only when agreeing, when the user is not yet a friend, and when
        // addPendingFriend accepts the id; a refusal sends nothing. The context Pair carries the
        // id and the agree flag.
        if (agree && !isFriend(userId)){
            if (getFriendCache().addPendingFriend(userId)){
                String jsonObject = JsonRequestBuilder.buildUserJson(agree,extra,remarkName);
                commonSend(4,0,userId,jsonObject,new Pair<Integer,Boolean>(userId,agree),callBack);
            }
        }
    }

    @Override
    public void reqSearchFriend(String userIdOrPhone,INotifyCallBack callBack) {
        String jsonObject = JsonRequestBuilder.buildAccountJson(userIdOrPhone);
        commonSend(1,jsonObject,callBack);
    }

    @Override
    public void reqUpdateHeadImg(String name,INotifyCallBack callBack) {
        sendHeadImg(name,callBack);
    }

    @Override
    public void reqUserBasicInfo(int userId,INotifyCallBack callBack) {
        String tag = "";
        // Two guards hold back repeats: addProcessedId must accept the id, and its string form
        // must not be in the pending names.
        if (getFriendCache().addProcessedId(userId)){
            if (!getFriendCache().getPendingNames().contains(""+userId)){
                commonSend(8,0,userId,tag,userId,callBack);
            }
        }

    }

    @Override
    public void reqUserBasicInfoBatch(List<Integer> userList,INotifyCallBack callBack) {
        // Null entries and ids already in the pending id list are skipped; new ids are marked
        // pending and sent in chunks of at most 30, so 65 new ids become requests of 30, 30 and 5,
        // each with the same callBack.
        List<Integer> request = new ArrayList<Integer>();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i) == null){
                YLog.e("userId is null");
                continue;
            }
            Integer id = userList.get(i);
            if (!getFriendCache().getPendingIdList().contains(id)) {
                getFriendCache().getPendingIdList().add(id);
                request.add(id);
                if (request.size() == 30 ) {
                    sendUserBasicInfoRequest(request,callBack);
                    // Clearing and reusing the list is fine because sendUserBasicInfoRequest has
                    // already turned it into a JSON string.
                    request.clear();
                }
            }
        }
        // Sends the last, partial chunk; when the count is an exact multiple of 30, nothing is
        // left here.
        if (request.size() != 0) {
            sendUserBasicInfoRequest(request,callBack);
            request.clear();
        }
    }

    @Override
    public void reqUserExtraInfo(int userId,INotifyCallBack callBack) {
        String tag = "";
        // Same two-step guard as reqUserBasicInfo, using the invite-id set and the pending user-id
        // list instead.
        if (getFriendCache().addInviteId(userId)){
            if (!getFriendCache().getPendingUserIds().contains( "" + userId)){
                commonSend(9,0,userId,tag,userId,callBack);
            }
        }
    }

    @Override
    public void updateInviteReadStatus(int userId) {
        DaoProvider.getInviteDao().updateReadStatus(userId);
    }

    private void sendModifyUserInfo(Integer sexFlag,String birthday,String signature,INotifyCallBack callBack){
        // The body and the context entity hold the same three values; unlike most requests, this
        // one has no target user id.
        String jsonObject = JsonRequestBuilder.buildStatusJson(sexFlag,birthday,signature);
        UserEntity userEntity = new UserEntity();
        userEntity.setSexFlag(sexFlag);
        userEntity.setBirthday(birthday);
        userEntity.setSignature(signature);
        commonSend(10,jsonObject,userEntity,callBack);
    }

    private void  sendHeadImg(String path,INotifyCallBack callBack){
    }

    private  void sendUserBasicInfoRequest(List<Integer> list,INotifyCallBack callBack) {
        String jsonBody = JsonRequestBuilder.buildIdListJson(list);
        commonSend(15,jsonBody,callBack);
    }

    private boolean isSelf(int userId){
        // Own identity is decided only by comparing with the auth service's self id.
        return userId == AuthServiceLocator.getAuthService().getSelfId();
    }

    private void sendPendingUpdate( final String path, final INotifyCallBack callback) {
        // The body is an empty tag, and the file name is passed as the context object.
        String tag = "";
        commonSend(19, tag,path, callback);
    }

}
