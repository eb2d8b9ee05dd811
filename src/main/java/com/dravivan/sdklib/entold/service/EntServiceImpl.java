/*
 * A lazily created singleton serves enterprise requests in two ways. Network calls build a JSON
 * body with RequestBodyFactory and send it through BaseService, either with asyncRequest on a
 * RequestParam from createRequest or with commonSend plus a command id, a context object and a
 * callback. Local queries pass straight through to the DAOs that DaoFactory supplies. Per-user
 * state sits in EntServiceShare: enterprise and org preferences keyed by uid plus a suffix, and a
 * map from request sequence numbers to uids. That map is filled by loginPost and getDepartment.
 * getDepartment falls back to loginPost when no enterprise id is stored, and refreshDepartment
 * falls back to getDepartment when no employees are cached.
 */
package com.dravivan.sdklib.entold.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.core.protocol.RequestParam;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.localdb.demand.DaoFactory;
import com.dravivan.sdklib.request.json.RequestBodyFactory;
import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.entold.IEntService;
import com.dravivan.sdklib.yueyunsdk.entold.constant.EntDefine;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AppEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeSyncEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentSyncEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterprisePostEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.ent.entities.NameIdPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests go out under service id 33, the value that both createRequest and getServiceId use, so
 * the two must change together.
 */
final class EntServiceImpl extends BaseService implements IEntService, EntDefine {

    private static final String TAG = EntServiceImpl.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile EntServiceImpl instance   = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private EntServiceImpl(){

    }

    public static EntServiceImpl getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null){
            synchronized (EntServiceImpl.class){
                if (instance == null){
                    instance = new EntServiceImpl();
                }
            }
        }

        return instance;
    }

    /**
     * 通知空，list为空
     */
    private void notifyEmpty()
    {
        // Sends a fixed notification code to the UI through BaseService. requestUserInfos uses it
        // to report an empty id list instead of making a network call.
        notifyUI(553648384);
    }

    /**
     * 请求一批用户的信息
     */
    void requestUserInfos(List<Integer> uids)
    {
        // An empty list ends here with the empty notification, so the friend service is never
        // asked for a zero-length batch.
        if(uids.isEmpty())
        {
            notifyEmpty();
            return;
        }

        // No callback is supplied (null), so nothing about the outcome comes back through this
        // method.
        FriendServiceLocator.getFriendService().reqUserBasicInfoBatch(uids, null);
    }

    private RequestParam createRequest(int cid)
    {
        // Every request built here shares service id 33 and terminal type 255; only the command id
        // differs, for example 1 for login and 4 for department sync.
        RequestParam re = new RequestParam();
        re.setServiceId(33);
        re.setCmd(cid);
        re.setTerminalType(255);
        return re;
    }

    public EntServiceShare getShareService()
    {
        // The share object holds state shared across calls: the enterprise and org preferences and
        // the sequence-to-uid parameters stored by loginPost and getDepartment.
        return EntServiceShare.getInstance();
    }

    @Override
    public BaseServiceShare getServiceShare() {
        // Hands BaseService the same share object through its generic accessor.
        return getShareService();
    }

    @Override
    public int getServiceId() {
        // Must match the service id that createRequest sets on each RequestParam.
        return 33;
    }

    /**
     * 企业登录请求
     */
    @Override
    public void loginPost(int uid) {
        // Command 1 carries the login body, which does not include the uid, so the uid is recorded
        // against the returned sequence number instead.
        RequestParam re = createRequest(1);
        re.setData(RequestBodyFactory.loginBody());
        long seq = asyncRequest(re);
        // Sequence values -1 and -2 are excluded, so no uid is stored for them.
        if(seq != -1 && seq != -2)
            getShareService().putParam(seq, String.valueOf(uid));
        // Cached demand pushes are cleared on every call, whether or not a sequence was recorded
        // above.
        DaoFactory.getDemandPushDao().clearDemands();
    }

    @Override
    public String getEnterpriseId(int uid) {
        return getShareService().getEnterpriseId(uid);
    }

    /**
     * 拉去部门信息
     */
    @Override
    public void getDepartment(int uid) {
        // A preference key is the uid followed by a suffix; for example, uid 1001 reads
        // "1001SHARE_SUFF_ENTERPRISE". A missing key yields the empty default.
        String enterpriseId = getShareService().getEnterprisePreferences().getString(uid +
                "SHARE_SUFF_ENTERPRISE","");
        // With no stored enterprise id there is nothing to sync against, so the login request is
        // sent instead and no department request goes out on this call.
        if(TextUtils.isEmpty(enterpriseId))
        {
            // 调用企业登录
            loginPost(uid);
        }else {
            // 调用获取部属
            String dataString = RequestBodyFactory.entInfoSyncBody(getShareService().getEnterprisePreferences().getString(uid +
                    "SHARE_SUFF_TIMESTAMP",""), enterpriseId);

            RequestParam re = createRequest(4);
            re.setData(dataString);
            long seq = asyncRequest(re);

            // Same rule as loginPost: the uid is stored only for sequence values other than -1 and
            // -2.
            if(seq != -1 && seq != -2)
                getShareService().putParam(seq, String.valueOf(uid));
        }
    }

    /**
     * 刷新部门信息
     */
    @Override
    public void refreshDepartment(int uid) {
        // If no enterprise id is stored, the empty string is passed to the employee DAO as the
        // enterprise id.
        String enterpriseId = getShareService().getEnterprisePreferences().getString(uid +
                "SHARE_SUFF_ENTERPRISE","");
        List<Integer> uids = DaoFactory.getEmployeeDao().listEmployeeIds(enterpriseId);
        // Cached employees lead to a batch user-info request. An empty cache falls back to
        // getDepartment, which may in turn fall back to loginPost.
        if(!uids.isEmpty())
        {
            // 请求用户基本信息
           requestUserInfos(uids);
        }else {
            // 调用获取部属
            getDepartment(uid);
        }
    }
    /**
     * 更改IsRead的值
     */
    @Override
    public void updateIsRead(String demandId) {
        // Passes the demand id to the demand-push DAO's cancelDemand.
        DaoFactory.getDemandPushDao().cancelDemand(demandId);
    }

    /**
     * 更改IsRead的值，type不参与判断
     */
    @Override
    public void updateIsRead(String demandHandleId, int type) {
        // Always passes the fixed result 1 to the handle-push DAO.
        DaoFactory.getHandlePushDao().onHandledWithResult(demandHandleId, 1);
    }

    @Override
    public void queryEmployees(List<UserEntity> users, String enterpriseId, String departId) {
        // Hands the caller's users, enterprise id and department id to the employee DAO's
        // saveEmployees.
        DaoFactory.getEmployeeDao().saveEmployees(users, enterpriseId, departId);
    }

    @Override
    public void queryByConditions(List<DemandPushEntry> demandPushEntries, String enterpriseId, int demType, int isRead, int marginCount, int leanCount, String operatorId) {
        // Passes every filter and paging argument unchanged to the demand-push DAO.
        DaoFactory.getDemandPushDao().pushDemandsPaged(demandPushEntries, enterpriseId, demType, isRead, marginCount, leanCount, operatorId);
    }

    /**
     * 获取审批抄送
     */
    @Override
    public void queryMyApproved(List<DemandPushEntry> demandPushEntries, String enterpriseId, int reqId) {
        // Passes the list, enterprise id and reqId to the demand-push DAO's pushDemands.
        DaoFactory.getDemandPushDao().pushDemands(demandPushEntries, enterpriseId, reqId);
    }

    /**
     * 按状态查询用户名
     */
    @Override
    public void queryUserNamesByStatus(List<NameIdPair> nameIdPairs, int enterPriseId, String operatorId) {
        // Ids are collected into a fresh list first, then the caller's list is cleared and
        // refilled, so any earlier contents of nameIdPairs are lost.
        List<Integer> userIds = new ArrayList<Integer>();
        DaoFactory.getDemandPushDao().pushDemandIds(userIds, enterPriseId, operatorId);
        nameIdPairs.clear();
        NameIdPair tempNameId = null;
        // The loop builds one pair per id, in the order the DAO returned them, with the nick
        // looked up per id from the friend service. Duplicate ids therefore give duplicate pairs.
        for(int i=0; i<userIds.size(); i++){
            tempNameId = new NameIdPair();
            tempNameId.setUserId(userIds.get(i));
            tempNameId.setName(FriendServiceLocator.getFriendService().getUserNick(userIds.get(i)));
            nameIdPairs.add(tempNameId);
        }
    }

    @Override
    public void queryILaunched(List<DemandHandlePushEntry> list, int reqId, String entSr) {
        // Passes the list, reqId and entSr to the handle-push DAO's onPushList.
        DaoFactory.getHandlePushDao().onPushList(list, reqId, entSr);
    }

    @Override
    public List<FileParam> queryDemandAttathsById(String id) {
        // Returns the attachment list from the demand-push DAO for this id.
        return DaoFactory.getDemandPushDao().listFiles(id);
    }

    @Override
    public boolean queryLeaveMessages(List<LeaveMessage> list, int count) {
        // The count argument is passed on to the DAO as the page offset.
        return DaoFactory.getDemandHandleDao().loadPage(list, count);
    }

    @Override
    public void updateMessageStatus(int isHandled, String entSr, String msgId) {
        // Passes the handled flag, entSr and message id to the demand-handle DAO's updateReply.
        DaoFactory.getDemandHandleDao().updateReply(isHandled, entSr, msgId);
    }

    @Override
    public int queryUnHandledMessageCount() {
        // The count comes from the demand-handle DAO's countUnread.
        return DaoFactory.getDemandHandleDao().countUnread();
    }


    @Override
    public int queryNotReadCount(String entSrId) {
        // The count comes from the demand-push DAO for this entSrId.
        return DaoFactory.getDemandPushDao().countDemands(entSrId);
    }

    @Override
    public int queryHandleNotReadCount(String id) {
        // The count comes from the handle-push DAO's countPending.
        return DaoFactory.getHandlePushDao().countPending(id);
    }

    /**
     * 功能：删除发起审批
     */
    @Override
    public void delDemandById(String demandId) {
        // Deletion is done by the demand-push DAO's deleteDemand.
        DaoFactory.getDemandPushDao().deleteDemand(demandId);
    }

    /**
     * 功能：删除审批回复
     */
    @Override
    public void delDemandPushById(String handlePushId) {
        // Delegates to the handle-push DAO's onHandled; no separate delete call is made here.
        DaoFactory.getHandlePushDao().onHandled(handlePushId);
    }

    /**
     * 查询企业仓库
     */
    @Override
    public void queryEnterprises(List<EnterpriseEntity> list) {
        // The enterprise list and the two queries below are all served by the demand-file DAO.
        DaoFactory.getDemandFileDao().loadAll(list);
    }

    /**
     * 查询企业数量
     */
    @Override
    public int queryEnterpriseCount() {
        return DaoFactory.getDemandFileDao().count();
    }

    /**
     * 根据企业id查询企业仓库
     */
    @Override
    public List<EnterpriseEntity> queryEnterprisesByIds(List<String> ids) {
        return DaoFactory.getDemandFileDao().queryByIds(ids);
    }


    /**
     * 获取部门
     */
    @Override
    public void queryDepartments(List<DepartmentEntity> list, String enterprizeId) {
        // Passes the list and enterprise id to the department DAO's saveDepartments.
        DaoFactory.getDepartmentDao().saveDepartments(list, enterprizeId);
    }

    /**
     * 查询部门的最新修改时间，此处固定返回0
     */
    @Override
    public long queryDepartmentSyncTime(String enterprizeId) {
        return 0;
    }

    /**
     * 请求应用列表
     */
    @Override
    public void reqAppList(AppEntity appEntity, INotifyCallBack callBack) {
        // Only the product id from appEntity goes into the body. Command 45 is sent without a
        // context object, unlike most requests here.
        String body = RequestBodyFactory.appListBody(appEntity.getProductId());
        commonSend(45, body, callBack);
    }



    /**
     * 录入标签信息
     */
    @Override
    public void reqAttendanceClassify(AttendanceClassifyEntry ed, INotifyCallBack iNotify) {
        // The entry itself is passed to commonSend as context alongside the body, a pattern that
        // every attendance request below follows.
        String body = RequestBodyFactory.classifyBody(ed.getEnterPriseId(), ed.getUserId(), ed.getYearAndMonth(), ed.getType());
        commonSend(19, body, ed, iNotify);
    }

    /**
     * 获取某一天考勤详情
     */
    @Override
    public void reqAttendanceHistory(AttendanceHistoryEntry ed, INotifyCallBack iNotify) {
        // Command 17; the body adds the day and the page to the enterprise, user and month fields.
        String body = RequestBodyFactory.historyBody(ed.getEnterPriseId(), ed.getUserId(), ed.getYearAndMonth(), ed.getDay(), ed.getPage());
        commonSend(17, body, ed, iNotify);
    }

    /**
     * 上传打卡的经度纬度,打卡方式,是否有效
     */
    @Override
    public void reqAttendancePunch(AttendancePunchEntry ed, INotifyCallBack iNotify) {
        // Command 15 carries the punch type, the coordinates and the device id.
        String body = RequestBodyFactory.punchBody(ed.getEnterPriseId(), ed.getPunchType(), ed.getLongitude(), ed.getLatitude(), ed.getDeviceId());
        commonSend(15, body, ed, iNotify);
    }

    /**
     * 测试用,上传打卡的经度纬度,打卡方式,是否有效(传入时间,用于打指定时间的卡)
     */
    @Override
    public void reqAttendancePunchForTest(AttendancePunchEntry ed, INotifyCallBack iNotify) {
        // Adds the entry's time, day and month to the punch fields and uses command 29 instead of
        // 15.
        String body = RequestBodyFactory.humitureBody(ed.getEnterPriseId(), ed.getPunchType(), ed.getLongitude(), ed.getLatitude(), ed.getDeviceId(), ed.getTime(), ed.getDay(), ed.getMonth());
        commonSend(29, body, ed, iNotify);
    }

    /**
     * 功能:获取月度考勤汇总
     */
    @Override
    public void reqAttendanceSummary(AttendanceSummaryEntry ed, INotifyCallBack iNotify) {
        // Command 18; the body holds the enterprise, user, month and page.
        String body = RequestBodyFactory.summaryBody(ed.getEnterPriseId(), ed.getUserId(), ed.getYearAndMonth(), ed.getPage());
        commonSend(18, body, ed, iNotify);
    }

    /**
     * 功能:某一天考勤列表
     */
    @Override
    public void reqAttendanceTheDay(AttendanceTheDayEntry ed, INotifyCallBack iNotify) {
        // Command 16; this body carries no date, only the enterprise, user and page.
        String body = RequestBodyFactory.theDayBody(ed.getEnterPriseId(), ed.getUserId(), ed.getPage());
        commonSend(16, body, ed, iNotify);
    }
    /**
     * 功能：获取默认的公告类型或者审批类型
     */
    @Override
    public void reqDefaultOrgs(int type, INotifyCallBack iNotify) {
        // Command 46 carries only the type and no context object.
        String dataString = RequestBodyFactory.defaultOrgsBody(type);
        commonSend(46, dataString, iNotify);
    }

    /**
     * 功能：申请审批
     */
    @Override
    public void reqDemand(DemandEntry demandEntry, INotifyCallBack iNotify) {

    }

    /**
     * @param demandHandle 审批回复实体
     * @param cb           通知回调
     */

    @Override
    public void reqDemandHandle(DemandHandleEntry demandHandle, INotifyCallBack cb) {
        // Command 22 sends the handle id and its result, with the entry as context.
        String body = RequestBodyFactory.demandHandleBody(demandHandle.getEnterPriseId(), demandHandle.getHandleId(), demandHandle.getHandleResult());
        commonSend(22, body, demandHandle, cb);
    }

    /**
     * @param cb                  通知回调
     */

    @Override
    public void reqDemandUnhandleBatch(List<String> demandUnhandleBatch, INotifyCallBack cb) {
        // The id list itself is the context passed with command 31.
        String body = RequestBodyFactory.demandUnhandleBatchBody(demandUnhandleBatch);
        commonSend(31, body, demandUnhandleBatch, cb);
    }

    /**
     * 员工增加
     */
    @Override
    public void reqDepartEmployeeAdd(DepartEmployeeAddEntity ed, INotifyCallBack iNotify) {
        // Department and employee add and delete use commands 34 to 37, and each body carries the
        // entity's key.
        String body = RequestBodyFactory.departEmployeeAddBody(ed.getEnterpriseId(), ed.getDepartmentId(), ed.getEmployeeId(), ed.getKey());
        commonSend(35, body, ed, iNotify);
    }

    /**
     * 员工删除
     */
    @Override
    public void reqDepartEmployeeDel(DepartEmployeeDelEntity ed, INotifyCallBack iNotify) {
        String body = RequestBodyFactory.departEmployeeDelBody(ed.getEnterpriseId(), ed.getDepartmentId(), ed.getEmployeeId(), ed.getKey());
        commonSend(37, body, ed, iNotify);
    }

    /**
     * 员工同步
     */
    @Override
    public void reqDepartEmployeeSync(DepartEmployeeSyncEntity ed, INotifyCallBack iNotify) {
        // Command 33 sends the sync time with the department and enterprise ids.
        String body = RequestBodyFactory.departEmployeeSyncBody(ed.getSyncTime(), ed.getDepartmentId(), ed.getEnterpriseId());
        commonSend(33, body, ed, iNotify);
    }

    /**
     * 部门增加
     */
    @Override
    public void reqDepartmentAdd(DepartmentAddEntity ed, INotifyCallBack iNotify) {
        String body = RequestBodyFactory.departmentAddBody(ed.getEnterpriseId(), ed.getDepartmentName(), ed.getKey());
        commonSend(34, body, ed, iNotify);
    }

    /**
     * 部门删除
     */
    @Override
    public void reqDepartmentDel(DepartmentDelEntity ed, INotifyCallBack iNotify) {
        String body = RequestBodyFactory.departmentDelBody(ed.getEnterpriseId(), ed.getDepartmentId(), ed.getKey());
        commonSend(36, body, ed, iNotify);
    }

    /**
     * 部门同步
     */
    @Override
    public void reqDepartmentSync(DepartmentSyncEntity ed, INotifyCallBack iNotify) {
        // An empty or null enterprise id sends the enterprise-info request instead of a department
        // sync.
        if (TextUtils.isEmpty(ed.getEnterpriseId()))
            reqEnterprisePost(null);
        else {
            // Command 40 sends the sync time and enterprise id, with the entity as context.
            String body = RequestBodyFactory.syncDepartmentBody(ed.getSyncTime(), ed.getEnterpriseId());
            commonSend(40, body, ed, iNotify);
        }
    }

    /**
     * 上传企业认证信息
     */
    @Override
    public void reqEnterpriseAuth(EnterpriseAuthEntity ed, INotifyCallBack iNotify) {
        // The body carries the user name, password and enterprise id under command 38.
        String body = RequestBodyFactory.enterpriseAuthBody(ed.getUserName(), ed.getPassword(), ed.getEnterpriseId());
        commonSend(38, body, ed, iNotify);
    }

    /**
     * 获取企业信息
     */
    @Override
    public void reqEnterprisePost(INotifyCallBack iNotify) {
        // The entity carries only the product id; a non-numeric PRODUCT_ID makes Integer.parseInt
        // throw NumberFormatException.
        EnterprisePostEntity ed = new EnterprisePostEntity();
        ed.setProductId(Integer.parseInt(YueyunConfigs.PRODUCT_ID));
        // The current user's id forms the org preference key below, in the same uid-plus-suffix
        // form as the enterprise keys.
        int uid = AuthServiceLocator.getAuthService().getSelfId();
        int type = ((TextUtils.isEmpty(getShareService().getOrgPreferences().getString(uid +
                "SHARE_DEFAULT_ORG_ID", "")) || new ArrayList<Integer>().isEmpty())) ? 1 : 0;
        // The product id and type form the body, and the entity rides along as context under
        // command 39.
        String body = RequestBodyFactory.enterpriseBody(ed.getProductId(), type);
        commonSend(39, body, ed, iNotify);
    }


    /**
     * 功能：获取共享文件下载ID
     */
    @Override
    public void reqGetShareFileDownId(ShareFile entity, INotifyCallBack iNotify) {

    }

    /**
     * 功能：获取共享文件上传ID
     */
    @Override
    public void reqGetShareFileUpId(ShareFile entity, INotifyCallBack iNotify) {
        // Command 25 sends the enterprise, directory, file name and file type.
        String body = RequestBodyFactory.uploadShareFileKeyBody(entity.getEnterpriseId(), entity.getDirId(), entity.getName(), entity.getFileType());
        commonSend(25, body, entity, iNotify);
    }

    /**
     * 获取签到信息
     */
    @Override
    public void reqGetSignList(String entId, String userId, int start, INotifyCallBack iNotify) {
        // The body is built once. A non-empty entId selects command 44 and an empty or null one
        // selects 43; start is the context either way.
        String body = RequestBodyFactory.signListBody(entId, userId, start);
        if(!TextUtils.isEmpty(entId))
            commonSend(44, body, start, iNotify);
        else
            commonSend(43, body, start, iNotify);
    }


    /**
     * 功能：删除共享文件
     */
    @Override
    public void reqDelFile(ShareFile entity, INotifyCallBack iNotify) {

    }

    /**
     * 列出共享文件目录
     */
    @Override
    public void reqListDir(String enterpriseId, INotifyCallBack iNotify) {
        // Command 24, with the enterprise id itself as context.
        String body = RequestBodyFactory.listDirBody(enterpriseId);
        commonSend(24, body, enterpriseId, iNotify);
    }

    /**
     * 列出某目录下的文件
     */
    @Override
    public void reqListFile(String enterpriseId, String dirId, int lastId, INotifyCallBack iNotify) {
        String body = RequestBodyFactory.listDirPagedBody(enterpriseId, dirId, lastId);
        // The nested Pair packs all three arguments into one context object, for example ("e1",
        // ("d2", 30)).
        commonSend(26, body, new Pair<>(enterpriseId, new Pair<>(dirId, lastId)), iNotify);
    }

    @Override
    public void reqReplyLeaveMessage(String userId, String replyStr, INotifyCallBack cb) {
        String body = RequestBodyFactory.replyLvMsgBody(userId, replyStr);
        // The LeaveMessage exists only as context for command 12. It reuses userId as its message
        // id, holds the reply text and is not saved here.
        LeaveMessage msg = new LeaveMessage();
        msg.setMessageId(userId);
        msg.setReplyContent(replyStr);
        commonSend(12, body, msg,cb);

    }

    /**
     * 功能：扫码签到
     */
    @Override
    public void reqSign(String enterpriseId, String userId, String qrInfo, INotifyCallBack iNotify) {
        // Command 42, with the scanned qrInfo as context.
        String body = RequestBodyFactory.signBody(enterpriseId, userId, qrInfo);
        commonSend(42, body, qrInfo, iNotify);
    }

}
