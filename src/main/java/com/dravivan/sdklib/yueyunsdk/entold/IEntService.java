/*
 * Declares the enterprise service contract on top of IBaseService: query and update methods for
 * messages, demands, enterprises and departments, and req methods that take a request and report
 * back through an INotifyCallBack. Its department and employee request types come from
 * entold.entities, not the same-named classes in ent.entities; only LeaveMessage and NameIdPair
 * come from ent.entities. The interface itself states no required call order.
 */
package com.dravivan.sdklib.yueyunsdk.entold;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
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
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.ent.entities.NameIdPair;

import java.util.List;

public interface IEntService extends IBaseService {

	// query interface
	public boolean queryLeaveMessages(List<LeaveMessage> messages, int i);
	
	public void queryUserNamesByStatus(List<NameIdPair> content, int status, String event);
	
	public int queryNotReadCount(String enterpriseId);
	
	public int queryHandleNotReadCount(String enterpriseId);
	
	public void queryILaunched(List<DemandHandlePushEntry> entries, int i, String enterpriseId);
	
	public void queryByConditions(List<DemandPushEntry> entries, String enterpriseId, int i, int type, int pageIndex, int pageSize, String keyWd);
	
	public void queryMyApproved(List<DemandPushEntry> entries, String enterpriseId, int pageIndex);

	/**
	 * Returns its attachment list directly, unlike the list-taking query methods around it that
	 * return void.
	 */
	public List<FileParam>  queryDemandAttathsById(String demandId);
	
	public void updateIsRead(String msgId);
	
	/**
	 * Overload that also carries a status value; the one-argument form takes only the message id.
	 */
	public void updateIsRead(String msgId, int status);
	
	public void updateMessageStatus(int isRead, String enterpriseId, String msgId);
	
	public void	delDemandById(String msgId);
	
	public void	delDemandPushById(String msgId);
	
	public long queryDepartmentSyncTime(String enterpriseId);
	
	//enterprise info
	public int queryUnHandledMessageCount();
	
	/**
	 * Returns a list for the given ids, whereas queryEnterprises takes a caller's list and returns
	 * nothing.
	 */
	public  List<EnterpriseEntity>  queryEnterprisesByIds(List<String> ids);
	
	public  void  queryEnterprises(List<EnterpriseEntity> entities);
	
	public  int queryEnterpriseCount();
	
	/**
	 * getEnterpriseId, refreshDepartment and getDepartment all key on the same int type argument;
	 * the last two return void, so any department data they obtain is not handed back as a return
	 * value.
	 */
	public String getEnterpriseId(int type);
	
	public void refreshDepartment(int type);
	
	public void getDepartment(int type);
	
	public void queryDepartments(List<DepartmentEntity> entries, String enterpriseId);
	
	public void queryEmployees(List<UserEntity> entries, String enterpriseId, String demandId);
		
	//req interface
	public void reqReplyLeaveMessage(String msgId, String msg, INotifyCallBack callBack);
	
	public void reqListFile(String enterpriseId, String keywords, int dirId, INotifyCallBack callBack);
	
	public void reqListDir(String enterpriseId, INotifyCallBack callBack);
	
	public void reqGetShareFileUpId(ShareFile shareFile, INotifyCallBack callBack);
	
	public void reqGetShareFileDownId(ShareFile shareFile, INotifyCallBack callBack);
	
	public void reqDelFile(ShareFile shareFile, INotifyCallBack callBack);
	
	public void reqDemand(DemandEntry entry, INotifyCallBack callBack);
	
	public void reqDemandHandle(DemandHandleEntry entry, INotifyCallBack callBack);
	
	public void reqDemandUnhandleBatch(List<String> msgIds, INotifyCallBack callBack);
	
	public void reqDepartmentSync(DepartmentSyncEntity entity, INotifyCallBack callBack);
	
	public void reqDepartmentAdd(DepartmentAddEntity entity, INotifyCallBack callBack);
	
	public void reqDepartmentDel(DepartmentDelEntity entity, INotifyCallBack callBack);
	
	/**
	 * These three take the entold versions of the depart-employee entities, so the ent.entities
	 * classes of the same names do not fit these signatures without conversion.
	 */
	public void reqDepartEmployeeSync(DepartEmployeeSyncEntity entity, INotifyCallBack callBack);
	
	public void reqDepartEmployeeAdd(DepartEmployeeAddEntity entity, INotifyCallBack callBack);
	
	public void reqDepartEmployeeDel(DepartEmployeeDelEntity entity, INotifyCallBack callBack);
	
	public void reqSign(String orgId, String remark, String coordinate, INotifyCallBack callBack);
	
	public void reqGetSignList(String orgId, String day, int pageNo, INotifyCallBack callBack);
	
	public void reqAppList(AppEntity appEntity, INotifyCallBack callBack);
	
	public void reqEnterpriseAuth(EnterpriseAuthEntity entity, INotifyCallBack callBack);
	
	public void reqEnterprisePost(INotifyCallBack callBack);
	
	public void reqDefaultOrgs(int productId, INotifyCallBack callBack);
	
	public void reqAttendanceTheDay(AttendanceTheDayEntry entry, INotifyCallBack callBack);
	
	public void reqAttendanceClassify(AttendanceClassifyEntry entry, INotifyCallBack callBack);
	
	/**
	 * Shares AttendancePunchEntry with reqAttendancePunch; the two differ only in name here, so
	 * which one a caller invokes is the sole switch.
	 */
	public void reqAttendancePunchForTest(AttendancePunchEntry entry, INotifyCallBack callBack);
	
	public void reqAttendancePunch(AttendancePunchEntry entry, INotifyCallBack callBack);
	
	public void reqAttendanceSummary(AttendanceSummaryEntry entry, INotifyCallBack callBack);
	
	public void reqAttendanceHistory(AttendanceHistoryEntry entry, INotifyCallBack callBack);
	
	/**
	 * Unlike the req methods, takes no callback and returns void, so it gives the caller no result
	 * channel.
	 */
	public void loginPost(int productId);
}
