package com.dravivan.sdklib.demand.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;

import java.util.List;

/**
 * <p/>
 * 描述：常用联系人数据库操作
 * </p>
 */

public interface FrequentContactsDao extends TableSchema {
    /**
     * 获取用户信息
     *
     * @param userIid 用户信息
     * @return UserInfo
     */
    EntUserInfo getFrequentContact(int userIid);


    /**
     * The implementation returns null, not an empty list, when no contacts are stored.
     */
    List<EntUserInfo> getAllFrequentContacts();
}
