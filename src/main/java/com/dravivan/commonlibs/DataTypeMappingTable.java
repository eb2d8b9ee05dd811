/*
 * Holds an array of items, each pairing an int function id with a Class; one item is listed.
 */
package com.dravivan.commonlibs;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

/**
 * sdk数据类型与业务层数据类型映射表
 */
public class DataTypeMappingTable {

    DataTypeMappingItem[] mappingTable = {
            new DataTypeMappingItem(385876736, GroupEntity.class),
    };


    /**
     * Non-static inner class, so items can only be created through an enclosing
     * DataTypeMappingTable instance.
     */
    private class DataTypeMappingItem {
        int funcId;
        Class<?> dataType;

        public DataTypeMappingItem(int funcId, Class<?> dataType) {
            this.funcId = funcId;
            this.dataType = dataType;
        }
    }
}
