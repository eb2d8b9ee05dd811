/*
 * Hands out the shared store object behind each demand-module table, typed only as its interface,
 * so callers never name the package-private store classes. Each getter is one call to that class's
 * getInstance(). For the stores whose code appears here, that is a synchronized lazy singleton, so
 * every call returns the same object.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.demand.api.DefaultCallback;
import com.dravivan.sdklib.demand.api.DemandCallback;
import com.dravivan.sdklib.demand.api.DemandHandleCallback;
import com.dravivan.sdklib.demand.api.DepartmentCallback;
import com.dravivan.sdklib.demand.api.EntInfoCallback;
import com.dravivan.sdklib.demand.api.FrequentContactsDao;
import com.dravivan.sdklib.demand.api.LeaveMessageDao;
import com.dravivan.sdklib.demand.api.SimpleCallback;
import com.dravivan.sdklib.demand.api.UserCallback;

/**
 * 数据库操作类工厂
 */
public class DbStoreFactory
{

    public static SimpleCallback getSessionDao()
    {
        return DemandAttachDao.getInstance();
    }

    public static DemandHandleCallback getContactDao()
    {
        return DemandHandlePushDao.getInstance();
    }

    public static DemandCallback getDemandPushDao()
    {
        return DemandPushStore.getInstance();
    }

    public static DepartmentCallback getDepartmentDao()
    {
        return DepartmentStore.getInstance();
    }

    public static EntInfoCallback getEnterpriseDao()
    {
        return EnterpriseStore.getInstance();
    }

    public static LeaveMessageDao getUserDao()
    {
        return LeaveMessageDaoImpl.getInstance();
    }

    /**
     * DepartmentStore.pushDepartments goes through this getter to fill each department's user
     * list.
     */
    public static UserCallback getEmployeeDao()
    {
        return EmployeeStore.getInstance();
    }

    public static DefaultCallback getEntLocationDao()
    {
        return EntLocationStore.getInstance();
    }

    /**
     * Returns the FrequentContactsDaoImpl instance even though the getter is named for enterprise
     * info; callers get a FrequentContactsDao.
     */
    public static FrequentContactsDao getEntInfoDao(){

        return FrequentContactsDaoImpl.getInstance();

    }

}
