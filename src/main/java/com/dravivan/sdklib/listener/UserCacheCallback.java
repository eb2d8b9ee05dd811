package com.dravivan.sdklib.listener;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

/**
 * User cache callback interface.
 */
public interface UserCacheCallback extends TableSchema {

    /**
     * 批量保存好友id
     */
    void saveFriendIds(List<Integer> userIds);

    /**
     * 保存好友id(已存在则跳过)
     */
    void addFriend(int iid);

    /**
     * 删除全部好友, 返回0
     */
    int clearAll();

    /**
     * 删除好友id
     */
    void removeFriend(int iid);

    /**
     * 全部好友(按拼音排序)
     */
    List<UserEntity> queryAllFriends();

    /**
     * 是否好友
     */
    boolean isFriend(int iid);

    /**
     * 好友信息, 不是好友时为null
     */
    UserEntity queryFriend(int iid);
}
