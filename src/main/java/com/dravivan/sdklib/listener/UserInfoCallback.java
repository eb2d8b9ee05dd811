package com.dravivan.sdklib.listener;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

/**
 * Callback for user info table operations.
 */
public interface UserInfoCallback extends TableSchema {

    /**
     * 返回所有用户列表
     *
     * @return 所有用户
     */
    List<UserEntity> getAllUsers();

    /**
     * 生成用户标签
     *
     * @param type 类别
     * @param dataList 用户数据
     */
    String formatUserLabel(Integer type, String dataList);

    /**
     * 添加用户
     *
     * @param users 用户列表
     */
    void addUsers(List<UserEntity> users);

    /**
     * 添加用户
     *
     * @param list 用户列表
     * @param userIds 用户ID列表
     */
    void addUsersWithGroup(List<UserEntity> list, String userIds);

    /**
     * 添加用户
     *
     * @param user 用户对象
     */
    void addUser(UserEntity user);

    /***
     * 获取用户名字
     * @param iid 用户ID
     */
    String getUserName(int iid);

    /**
     * 更新用户字段
     *
     * @param iid 用户ID
     * @param user 用户值
     */
    void updateUserField(int iid, String user);

    /**
     * 更新用户标志
     *
     * @param iid 用户ID
     * @param isBlack 标志值
     */
    void updateUserFlag(int iid, int isBlack);

    /**
     * 更新用户信息
     *
     * @param user 用户信息实体
     */
    void updateUser(UserEntity user);

    /**
     * 判断用户是否存在
     *
     * @param iid 用户ID
     * @return 是否存在
     */
    boolean hasUser(int iid);

    /**
     * 根据主键删除用户信息
     *
     * @param iid 主键ID
     */
    void removeUserById(int iid);

    /**
     * 根据用户id查询用户信息
     *
     * @param userId 用户ID
     * @return 用户实体对象
     */
    UserEntity findUser(int userId);
}
