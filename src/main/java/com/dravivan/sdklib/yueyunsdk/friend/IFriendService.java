package com.dravivan.sdklib.yueyunsdk.friend;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;

import java.util.List;

/**
 * 用户管理基础服务
 * 1. 搜索用户
 * 2. 好友添加(主动, 被动请求)
 * 3. 好友删除
 * 4. 好友列表增量更新
 * 5. 用户在线状态更新
 * 6. 用户基本信息查询
 * 7. 用户扩展信息查询
 * 8. 用户扩展信息修改
 * 9. 用户密码修改
 * 10. 用户绑定手机号
 * 11. 好友头像修改
 *
 */

public interface IFriendService extends IBaseService {


    /**
     * Takes only a user id, so the read state is applied per inviting user rather than per invite.
     */
    void updateInviteReadStatus(int userId);

    //查询好友邀请列表
    void queryInvites(List<FriendInvite> dataSlice);

    /**
     * Fills the caller's list in place instead of returning one. The element type is the
     * INotifyEntry interface, so the list can be sorted through compareTo.
     */
    void queryInvitesNotify(List<INotifyEntry> dataSlice);

    /**
     * Returns a whole FriendInvite rather than a bare timestamp, so the caller gets the invite
     * record with the largest timestamp.
     */
    FriendInvite queryNotifyTimestampMAX();

    //查询一个好友
    UserEntity queryFriend(int iid);

    // 返回单个的详细的用户信息
    UserEntity getUserInfo(int iid, INotifyCallBack icb);

    //获取返回单个的详细的用户信息，数据库有的从数据库拿，数据库没有的，请求后台，返回给回调方法
    UserEntity queryUserDetailAutoReq(int userId, INotifyCallBack icb);

    //批量返回用户信息, 本地查询操作
    void getUserInfoBatch(final List<Integer> iidArray, INotifyCallBack<UIData> cb);

    // 批量返回用户详细信息
    void queryUsers(List<UserEntity> dataSlice);

    /**
     * Synchronous answer from local state. Updates arrive as CID_FRIEND_STATUS_PUSH messages.
     */
    boolean isUserOnline(int iid);

    // 返回查询昵称
    String getUserNick(int iid);

    // 返回自定义昵称
    String getUserNick(int iid, INotifyCallBack iNotifyCallBack);

    // 本地更新用户昵称
    void updateUserNick(int userId, String nickName);

    /**
     * Count of stored friend invites, usable for a badge without loading the list.
     */
    int queryInviteCount();

    //是否好友
    boolean isFriend(int iid);

    // 好友是否存在
    boolean isUserExist(int iid);

    /**
     * 从数据库获取用户昵称
     * @param userId
     * @return
     */
    String getUserNickDB(int userId);

    /**
     * 好朋友动态发布
     * @param postId 动态ID
     */
    void reqFriendPost(long postId);

    /**
     * 获取本地所有用户信息
     */
    List<UserEntity> queryAllUserBasicFromDB();

    //获取本地好友信息
    public List<UserEntity> queryAllFriendsFromDb();

    /**
     * 获取本地信息
     *
     * @param iid 用户ID
     * @return
     */
    UserEntity queryUserBasicInfoDB(int iid);

    /**
     * 获取本地用户昵称
     *
     * @param pinyin 拼音
     * @return
     */
    String queryUserNickByConditionDB(Integer userId, String pinyin);

    /**
     * Fills the caller's list with users matching the pinyin condition. Unlike
     * queryUserNickByConditionDB, there is no user id filter.
     */
    void queryUsersByConditionDB(List<UserEntity> dataSlice, String pinyin);

    /**
     * 查询用户信息
     *
     * @param iid 用户ID
     */
    @Deprecated
    UserEntity queryUserInfo(int iid);

    /**
     * 请求搜索好友
     *
     * @param phone 电话号码
     */
    void reqSearchFriend(String phone, INotifyCallBack cb);

    /**
     * 请求添加好友
     *
     * @param friId     好友ID
     * @param postscript 验证信息
     */
    void reqAddFriend(int friId, String postscript, INotifyCallBack cb);

    /**
     * 回复添加好友邀请
     *
     * @param agree     是否同意
     * @param iid      邀请用户ID
     * @param requestId 请求ID
     * @param remarks   好友备注
     */
    void reqReplyFriendInvite(boolean agree, int iid, String requestId, String remarks, INotifyCallBack cb);

    /**
     * 添加好友通过（增加秘友关系后，无需回复添加好友的消息，只需要通知服务端即可）
     * @param friendId 好友ID
     */
    void reqAddFriendPass(int friendId, INotifyCallBack cb);

    /**
     * 请求修改好友备注信息
     *
     * @param iid    用户ID
     * @param remarks 好友备注
     */
    void reqAddOrgChangeFriendRemarks(int iid, String remarks, INotifyCallBack cb);

    /**
     * 请求删除好友
     *
     * @param iid 好友ID
     */
    void reqDelFriend(int iid, INotifyCallBack cb);

    /**
     * 请求查询基本信息
     *
     * @param iid 用户ID
     */
    void reqUserBasicInfo(int iid, INotifyCallBack cb);

    /**
     * Batch form of reqUserBasicInfo, one request for many ids. It maps to
     * CID_GET_USER_BASIC_INFO_BATCH.
     */
    void reqUserBasicInfoBatch(List<Integer> iids, INotifyCallBack cb);

    /**
     * 请求查询扩展信息
     *
     * @param iid 用户ID
     */
    void reqUserExtraInfo(int iid, INotifyCallBack cb);

    /**
     * 请求修改昵称
     *
     * @param nickName 昵称
     */
    void reqModifyNick(String nickName, INotifyCallBack cb);

    /**
     * 请求修改签名
     *
     * @param signature
     */
    void reqModifySignature(String signature, INotifyCallBack cb);

    /**
     * 请求修改头像
     *
     * @param headImg 头像路径
     */
    void reqModifyHeadPortrait(String headImg, INotifyCallBack cb);

    /**
     * 请求修改密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    void reqModifyPassword(String oldPwd, String newPwd, INotifyCallBack cb);

    /**
     * 请求绑定手机号
     *
     * @param phone 电话
     * @param code  验证码
     */
    void reqBindCellPhone(String phone, String code, INotifyCallBack cb);

    /**
     * 请求获取验证码
     *
     * @param phone 电话号码
     */
    void reqGetValidateCode(String phone, INotifyCallBack cb);

    /**
     * 修改其他信息（性别，年龄，生日）
     * @param type 性别，年龄，生日
     * @param num 性别 1：男，2：女
     * @param str 非0：年龄
     * @param date 生日
     */
    void reqModifyOtherInfo(int type, int num, String str, String date, INotifyCallBack cb);

    //请求修改生日
    void reqModifyBirthday(String date, INotifyCallBack cb);

    //请求修改性别
    void reqModifySex(boolean isMale, INotifyCallBack cb);

    //请求上传用户头像
    void reqUpdateHeadImg(String imagePath, INotifyCallBack cb);

    //获取是否有未通过的好友请求
    boolean haveUnAgree(int friendId);
}
