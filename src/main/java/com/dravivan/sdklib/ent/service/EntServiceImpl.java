/*
 * Package-private singleton behind IEntService, split into two kinds of work. Local queries and
 * updates go straight to DAOs from DbStoreFactory, with frequent contacts read from a memory cache
 * first. Server requests build a JSON body with EntRequestBodies and pass it to the inherited
 * commonSend with a numeric request type and the caller's callback. Most request methods also pass
 * along the entry object or another value. Shared enterprise state, such as the enterprise id per
 * user, comes from the EntServiceShare singleton.
 */
package com.dravivan.sdklib.ent.service;

import android.text.TextUtils;

import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.demand.DbStoreFactory;
import com.dravivan.sdklib.ent.request.EntRequestBodies;
import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.ent.IEntService;
import com.dravivan.sdklib.yueyunsdk.ent.constant.EntDefine;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.ent.entities.NameIdPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EntServiceImpl extends BaseService implements IEntService,EntDefine {


    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EntServiceImpl instance = null;

    /**
     * Private so the only instance comes from getInstance.
     */
    private EntServiceImpl() {
    }

    /**
     * The outer check skips locking once the instance exists; the check inside the lock stops two
     * threads that both saw null from creating two instances.
     */
    public static EntServiceImpl getInstance() {
        if (instance == null) {
            synchronized (EntServiceImpl.class) {
                if (instance == null) {
                    instance = new EntServiceImpl();
                }
            }
        }
        return instance;
    }

    private void sendEntUserInfoRequest(int code, int entId, INotifyCallBack callBack) {
        // Enterprise user data and enterprise infos both use request type 2; only the body
        // differs, and neither passes an entry object.
        commonSend(2, EntRequestBodies.makeEntDataBody(code, entId), callBack);
    }

    private void sendEntInfosRequest(int entId, INotifyCallBack callBack) {
        commonSend(2, EntRequestBodies.makeEntInfosBody(entId), callBack);
    }

    @Override
    public void delDemandById(String bId) {
        // Deletes from the demand-push store, while delDemandPushById below only marks the record
        // handled in the contact store.
        DbStoreFactory.getDemandPushDao().deleteDemand(bId);
    }

    @Override
    public void delDemandPushById(String bId) {
        DbStoreFactory.getContactDao().notifyHandled(bId);
    }

    @Override
    public String getEnterpriseId(int userId) {
        return getEntShare().getEnterpriseId(userId);
    }

    @Override
    public int getServiceId() {
        return 51;
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return getEntShare();
    }

    @Override
    public void queryByConditions(List<DemandPushEntry> demands, String startTime, int status, int groupId, int type, int isRead, String userId) {
        // The caller's list is handed to the DAO together with all filter values.
        DbStoreFactory.getDemandPushDao().pushDemandsPaged(demands, startTime, status, groupId, type, isRead,userId);
    }

    @Override
    public List<FileParam> queryDemandAttathsById(String bId) {
        return DbStoreFactory.getDemandPushDao().getDemandFiles(bId);
    }

    @Override
    public void queryDepartments(List<DepartmentEntity> departments, String enterpriseId) {
        DbStoreFactory.getDepartmentDao().pushDepartments(departments, enterpriseId);
    }

    @Override
    public void queryEmployees(List<UserEntity> employees, String enterpriseId, String departmentId) {
        DbStoreFactory.getEmployeeDao().pushUsers(employees, enterpriseId, departmentId);
    }

    @Override
    public int queryEnterpriseCount() {
        return DbStoreFactory.getEnterpriseDao().getEntCount();
    }

    @Override
    public void queryEnterprises(List<EntInfo> enterprises) {
        DbStoreFactory.getEnterpriseDao().saveEntInfos(enterprises);
    }

    @Override
    public List<EntInfo> queryEnterprisesByIds(List<String> ids) {
        return DbStoreFactory.getEnterpriseDao().getEntInfosByIds(ids);
    }

    @Override
    public EntUserInfo queryFrequentContact(int userId) {
        // 先查内存缓存，未命中再查数据库
        EntUserInfo frequentInfo = FrequentContactCache.getContact(userId);
        // Memory cache first; on a miss the database is read, and whatever it returns is passed
        // through unchanged.
        if (frequentInfo == null) {
            frequentInfo = DbStoreFactory.getEntInfoDao().getFrequentContact(userId);
        }
        return frequentInfo;
    }

    @Override
    public List<EntUserInfo> queryFrequentContacts() {
        Map<Integer, EntUserInfo> frequentInfoMap = FrequentContactCache.getContactMap();
        List<EntUserInfo> list = null;
        // Once the cache map exists, the result comes only from it, even when it is empty; the
        // database is read only when the map is null.
        if (frequentInfoMap != null) {
            list  = new ArrayList<>();
            for (Map.Entry<Integer, EntUserInfo> set : frequentInfoMap.entrySet()) {
                list.add(set.getValue());
            }
        } else {
            list = DbStoreFactory.getEntInfoDao().getAllFrequentContacts();
        }
        return list;
    }

    @Override
    public int queryHandleNotReadCount(String enterpriseId) {
        return DbStoreFactory.getContactDao().getHandleCount(enterpriseId);
    }

    @Override
    public void queryILaunched(List<DemandHandlePushEntry> list, int status, String uId) {
        DbStoreFactory.getContactDao().pushHandleEntries(list, status,uId);
    }

    @Override
    public boolean queryLeaveMessages(List<LeaveMessage> list, int type) {
        return DbStoreFactory.getUserDao().loadPage(list, 0);
    }

    @Override
    public void queryMyApproved(List<DemandPushEntry> demands, String taskStatus, int isRead) {
        DbStoreFactory.getDemandPushDao().pushDemands(demands, taskStatus, isRead);
    }

    @Override
    public int queryNotReadCount(String enterpriseId) {
        return DbStoreFactory.getDemandPushDao().getDemandCount(enterpriseId);
    }

    @Override
    public int queryUnHandledMessageCount() {
        return DbStoreFactory.getUserDao().getUnreadCount();
    }

    @Override
    public void queryUserNamesByStatus(List<NameIdPair> list, int type, String uId) {
        List<Integer> uIds = new ArrayList<Integer>();
        // The DAO fills the temporary id list. Each id is then paired with its nickname from the
        // friend service.
        DbStoreFactory.getDemandPushDao().pushDemandReceipts(uIds, type, uId);
        // Clearing first means repeated calls replace the caller's list instead of appending to
        // it; ids [5, 9] leave exactly two pairs.
        list.clear();
        for (int i = 0; i < uIds.size(); i++) {
            NameIdPair ele = new NameIdPair();
            ele.setUserId(uIds.get(i));
            ele.setName(FriendServiceLocator.getFriendService().getUserNick(uIds.get(i)));
            list.add(ele);
        }
    }

    @Override
    public void reqAttendanceClassify(AttendanceClassifyEntry entry, INotifyCallBack callBack) {
        // Each attendance and demand request sends its own type (7–12, 15) and passes the entry
        // object with the callback.
        commonSend(11, EntRequestBodies.getClassifyBody(entry.getEnterPriseId(),entry.getUserId(),entry.getYearAndMonth(),entry.getType()),entry,callBack);
    }

    @Override
    public void reqAttendanceHistory(AttendanceHistoryEntry entry, INotifyCallBack callBack) {
        commonSend(9, EntRequestBodies.getHistoryBody(entry.getEnterPriseId(),entry.getUserId(),entry.getYearAndMonth(),entry.getDay(),entry.getPage()),entry,callBack);
    }

    @Override
    public void reqAttendancePunch(AttendancePunchEntry entry, INotifyCallBack callBack) {
        commonSend(7,EntRequestBodies.getPunchBody(entry.getEnterPriseId(),entry.getPunchType(),entry.getLongitude(),entry.getLatitude(),entry.getDeviceId()),entry,callBack);
    }

    @Override
    public void reqAttendanceSummary(AttendanceSummaryEntry entry, INotifyCallBack callBack) {
        commonSend(10, EntRequestBodies.getSummaryBody(entry.getEnterPriseId(),entry.getUserId(),entry.getYearAndMonth(),entry.getPage()),entry,callBack);
    }

    @Override
    public void reqAttendanceTheDay(AttendanceTheDayEntry entry, INotifyCallBack callBack) {
        commonSend(8, EntRequestBodies.getTheDayBody(entry.getEnterPriseId(), entry.getUserId(), entry.getPage()),entry,callBack);
    }

    @Override
    public void reqDemand(DemandEntry entry, INotifyCallBack callBack) {
        commonSend(12,EntRequestBodies.getDemandBody(entry.getEnterPriseId(),entry.getType(),entry.getDesc(),entry.getHandler(),entry.getAttaths()),entry,callBack);
    }

    @Override
    public void reqDemandHandle(DemandHandleEntry entry, INotifyCallBack callBack) {
        commonSend(15, EntRequestBodies.getDemandHandleBody(entry.getEnterPriseId(),entry.getHandleId(),entry.getHandleResult()),entry,callBack);
    }

    @Override
    public void reqDemandUnhandleBatch(List<String> entryList, INotifyCallBack callBack) {
        // A null list throws NullPointerException while the body is built, before anything is
        // sent.
        commonSend(18, EntRequestBodies.getDemandUnhandleBatchBody(entryList),entryList,callBack);
    }

    @Override
    public void reqGetEntInfos(INotifyCallBack callBack) {
        // The product id is parsed here, and a non-numeric value throws NumberFormatException; the
        // body is rebuilt from the same config value, not from this int.
        sendEntInfosRequest(Integer.parseInt(YueyunConfigs.PRODUCT_ID), callBack);
    }

    @Override
    public void reqGetEntUserInfo(int entId, INotifyCallBack callBack) {
        // Code 0 goes into the body under "e".
        sendEntUserInfoRequest(0, entId, callBack);
    }

    @Override
    public void reqGetSignList(String departmentId, String enterpriseId, int page, INotifyCallBack callBack) {

        String body = EntRequestBodies.getSignListBody(departmentId, enterpriseId, page);
        // 指定部门时使用另一种请求类型
        int type = 20;
        if (!TextUtils.isEmpty(departmentId)) {
            type = 21;
        }
        commonSend(type, body, page, callBack);
    }

    @Override
    public void reqReplyLeaveMessage(String messageId, String replyContent, INotifyCallBack callBack) {
        String body = EntRequestBodies.getReplyLvMsgBody(messageId,replyContent);
        // The message id and reply text are also kept in a LeaveMessage that travels with the
        // request.
        LeaveMessage entry = new LeaveMessage();
        entry.setMessageId(messageId);
        entry.setReplyContent(replyContent);
        commonSend(6,body,entry,callBack);
    }

    @Override
    public void reqSearchUserInfo(String search, String groupId, INotifyCallBack callBack) {
        // Sends the product id as the token, with no extra object (three-argument commonSend).
        String content = EntRequestBodies.buildSearchUserInfoBody(YueyunConfigs.PRODUCT_ID, search, groupId);
        commonSend(22,content,callBack);
    }

    @Override
    public void reqSign(String enterpriseId, String bId, String address, INotifyCallBack callBack) {
        // The address string is passed as the extra object with the callback.
        commonSend(19,EntRequestBodies.getSignBody(enterpriseId,bId,address),address,callBack);
    }

    @Override
    public void updateIsRead(String enterpriseId) {
        DbStoreFactory.getDemandPushDao().notifyDemandRead(enterpriseId);
    }

    @Override
    public void updateIsRead(String demandId, int isRead) {
        DbStoreFactory.getContactDao().notifyHandledWithStatus(demandId, 1);
    }

    @Override
    public void updateMessageStatus(int uId, String remId, String replyContent) {
        DbStoreFactory.getUserDao().updateReply(uId, remId, replyContent);
    }

    /**
     * Supplies the shared state used by getEnterpriseId and getServiceShare.
     */
    public EntServiceShare getEntShare(){
        return EntServiceShare.getInstance();
    }
}
