/*
 * Static accessors for the local demand database DAOs. Each method returns the object from the
 * matching DAO's getInstance(), typed as its contract interface. Code outside this package can
 * therefore use package-private DAOs such as DemandPushDao and DepartmentDao without naming them.
 * No state is kept here; instance creation stays in the DAO classes.
 */
package com.dravivan.sdklib.localdb.demand;

import com.dravivan.sdklib.storage.dao.contract.DemandCallback;
import com.dravivan.sdklib.storage.dao.contract.DemandHandleCallback;
import com.dravivan.sdklib.storage.dao.contract.DepartmentCallback;
import com.dravivan.sdklib.storage.dao.contract.EmployeeCallback;
import com.dravivan.sdklib.storage.dao.contract.EnterpriseContract;
import com.dravivan.sdklib.storage.dao.contract.LeaveMessageContract;

/**
 * DAO工厂，提供唯一入口
 */
public class DaoFactory {
    /**
     * 诉求处理结果
     */
    public static DemandHandleCallback getHandlePushDao() {
        return DemandHandlePushDao.getInstance();
    }

    /**
     * 诉求消息
     */
    public static DemandCallback getDemandPushDao() {
        return DemandPushDao.getInstance();
    }

    /**
     * 部门
     */
    public static DepartmentCallback getDepartmentDao() {
        return DepartmentDao.getInstance();
    }


    /**
     * Returns EnterpriseDao's instance, typed as an EnterpriseContract.
     */
    public static EnterpriseContract getDemandFileDao(){
        return EnterpriseDao.getInstance();
    }

    /**
     * Returns LeaveMessageDao's instance, typed as a LeaveMessageContract.
     */
    public static LeaveMessageContract getDemandHandleDao(){
        return LeaveMessageDao.getInstance();
    }

    public static EmployeeCallback getEmployeeDao(){
        return EmployeeDao.getInstance();
    }

}
