package com.dravivan.sdklib.demand.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

/**
 * Table owner that stores members pushed by the server for a user.
 */
public interface UserCallback extends TableSchema {
    /**
     * 接收服务器推送的成员信息
     *
     * @param userList userList
     * @param userId userId
     * @param extra extra
     */
    void pushUsers(List<UserEntity> userList, String userId, String extra);
}
