/*
 * Declares the enterprise reads: loading every row into a caller-supplied list, counting rows, and
 * looking up entities by a list of ids.
 */
package com.dravivan.sdklib.storage.dao.contract;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseEntity;

import java.util.List;

public interface EnterpriseContract extends TableSchema {

    void loadAll(List<EnterpriseEntity> result);

    /**
     * 查询所有的企业数
     *
     * @return 企业数
     */
    int count();


    /**
     * 根据企业id查询企业信息
     *
     * @param enterpiseIds 企业id数组
     * @return 企业信息
     */
    List<EnterpriseEntity> queryByIds(List<String> enterpiseIds);

}
