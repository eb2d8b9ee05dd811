package com.dravivan.sdklib.listener;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

/**
 * User cache callback interface.
 */
public interface UserCacheCallback extends TableSchema {

    /**
     * 移除用户
     *
     * @param userIds 用户集合
     */
    void removeUsers(List<Integer> userIds);

    /**
     * 移除用户数据
     *
     * @param iid 用户ID
     */
    void removeUser(int iid);

    /**
     * 获取缓存用户总数
     *
     * @return 缓存用户总数
     */
    int getUserCount();

    /**
     * Sets the count that getUserCount returns; it is declared apart from the user list, so
     * callers keep the two in step.
     */
    void setUserCount(int userCount);

    /**
     * 获取用户列表
     *
     * @return List 用户列表
     */
    List<UserEntity> getUserList();

    /**
     * 判断用户是否存在
     *
     * @param iid 用户ID
     * @return 是否存在
     */
    boolean containsUser(int iid);

    /**
     * 根据用户ID获取用户
     *
     * @param iid 用户ID
     * @return 用户对象
     */
    UserEntity getUser(int iid);
}
