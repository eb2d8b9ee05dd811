package com.dravivan.sdklib.listener;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

/**
 * Callback for user info table operations.
 */
public interface UserInfoCallback extends TableSchema {

    /**
     * 按拼音排序的全部用户, 无数据时为null
     */
    List<UserEntity> queryAllUsers();

    /**
     * 用户昵称包含condition时返回昵称, 否则null
     */
    String queryUserNickByCondition(Integer userId, String condition);

    /**
     * 批量保存(插入或更新)用户
     */
    void saveUserList(List<UserEntity> users);

    /**
     * 昵称包含condition的用户追加到list
     */
    void queryUsersByCondition(List<UserEntity> list, String condition);

    /**
     * 保存用户(插入或更新)
     */
    void saveUserEntity(UserEntity user);

    /**
     * 用户昵称
     */
    String queryUserNick(int iid);

    /**
     * 更新用户昵称
     */
    void updateUserName(int iid, String userName);

    /**
     * 更新头像标志
     */
    void updateHeadFlag(int iid, int headFlag);

    /**
     * 用数据库中的数据填充用户
     */
    void syncUser(UserEntity user);

    /**
     * 用户是否存在
     */
    boolean isUserExist(int iid);

    /**
     * 用户不存在时插入只有id的记录
     */
    void removeMessage(int iid);

    /**
     * 用户基本信息, 无记录时只有id
     */
    UserEntity queryUserBasic(int userId);
}
