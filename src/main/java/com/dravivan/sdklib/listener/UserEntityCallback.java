package com.dravivan.sdklib.listener;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

/**
 * Callback for user entity operations (find by ID, add, update).
 */
public interface UserEntityCallback extends TableSchema {

    /**
     * 根据id查找用户
     *
     * @param fid 用户id
     * @return user user
     */
    UserEntity findUserById(int fid);

    /**
     * 添加用户
     *
     * @param userEntity 用户实体
     */
    void addUserEntity(UserEntity userEntity);

    /**
     * 更新用户
     *
     * @param user 用户实体对象
     */
    void updateUserEntity(UserEntity user);
}
