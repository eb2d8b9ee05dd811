package com.dravivan.sdklib.listener;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

/**
 * Callback for user entity operations (find by ID, add, update).
 */
public interface UserEntityCallback extends TableSchema {

    /**
     * 用户基本与扩展信息, 无记录时只有id
     */
    UserEntity queryUser(int fid);

    /**
     * 保存扩展信息(插入或更新)
     */
    void saveExtraInfo(UserEntity userEntity);

    /**
     * 更新扩展信息并标记为本地已有
     */
    void updateSelfExtra(UserEntity user);
}
