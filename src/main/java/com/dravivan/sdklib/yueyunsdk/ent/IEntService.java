package com.dravivan.sdklib.yueyunsdk.ent;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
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

import java.util.List;

/**
 * Enterprise service: query methods read local data, while req methods send a request and answer
 * through the callback.
 */
public interface IEntService extends IBaseService{
	/**
	 * 查询本地未处理的消息数
	 *
	 */
	int queryUnHandledMessageCount();
	/**
	 * 根据消息类型返回
	 * @param msgType
	 * @return
	 */
	int queryNotReadCount(String msgType);
	
	
	/**
	 * 查询待我处理的未读消息数
	 * @param handleType
	 * @return
	 */
	int queryHandleNotReadCount(String handleType);
	
	/**
	 * 更新指定消息为已读
	 * @param handleId
	 */
	void updateIsRead(String handleId,int msgType);
	
	/**
	 * 更新指定消息为已读
	 * @param handleId
	 */
	void updateIsRead(String handleId);
	
	/**
	 * 更新消息状态
	 * @param status
	 */
	void updateMessageStatus(int status,String muid, String accountId);
	
	/**
	 * 获取企业id
	 * @return
	 */
	String getEnterpriseId(int personId);
	
	/**
	 * 查询常用联系人
	 * @return
	 */
	List<EntUserInfo> queryFrequentContacts();
	
	/**
	 * 查询常用联系人
	 * @param accountId
	 */
	EntUserInfo queryFrequentContact(int accountId);

	/**
	 * 查询企业需求
	 * @param list 管理查询结果的list
	 * @param page 查询条目
	 * @param demandSetType 需求的设置类型, 例如 拥有我 我发起的 我审批的...
	 * **/
	void queryILaunched(List<DemandHandlePushEntry> list, int page, String demandSetType);

	/**
	 * 下面两个方法类似, 查询需求
	 * **/
	void queryMyApproved(List<DemandPushEntry> list, String acountId, int page);
	/**
	 * Results are added to the list passed in; isDesc and orderType control the sort order.
	 */
	void queryByConditions(List<DemandPushEntry> list, String accountId, int demandType, int status, int orderType, int isDesc, String startTime);

	/**
	 * 发起需求
	 */
	void reqDemand(DemandEntry demand, INotifyCallBack callBack);

	/**
	 * 需求处理
	 */
	void reqDemandHandle(DemandHandleEntry demand, INotifyCallBack callBack);

	/**
	 * 指定需求id获取需求的附件信息
	 * @param demandId
	 * @return
	 */
	List<FileParam> queryDemandAttathsById(String demandId);
	/**
	 * Deletes by demand id, while the method below also takes an id despite its parameter name.
	 */
	void delDemandById(String demandId);

	/**
	 * 根据id删除自发的需求
	 */
	void delDemandPushById(String demandType);

	/**
	 * 获取企业信息
	 */
	void reqGetEntInfos(INotifyCallBack callBack);

	/**
	 * 根据指定查询open_cd的条件获取企业的列表
	 * @param resultList
	 */
	void queryEnterprises(List<EntInfo> resultList);

	/**
	 * 根据指定查询open_cd的条件获取企业的总数
	 * @return
	 */
	int queryEnterpriseCount();

	/**
	 * 根据指定的ents_id的list获取企业列表
	 * @return
	 */
	List<EntInfo> queryEnterprisesByIds(List<String> ids);

	/**
	 * 获取员工信息
	 * @param userId
	 * @param callBack
	 */
	void reqGetEntUserInfo(int userId, INotifyCallBack callBack);

	/**
	 * 查询部门列表
	 * @param users
	 * @param parentId
	 */
	void queryDepartments(List<DepartmentEntity> users, String parentId);

	/**
	 * 查询员工列表
	 * @param userList
	 * @param entId 企业id
	 * @param userName 员工名称
	 */
	void queryEmployees(List<UserEntity> userList, String entId, String userName);

	/**
	 * 签到
	 */
	void reqSign(String stamp, String longitude, String latitude, INotifyCallBack callBack);

	/**
	 * 签到记录
	 */
	void reqGetSignList(String month, String entId, int retrivalType, INotifyCallBack callBack);

	/**
	 * 搜索请假记录
	 */
	void reqAttendanceHistory(AttendanceHistoryEntry historyEntry, INotifyCallBack callBack);

	/**
	 * 返回今日考勤详情
	 */
	void reqAttendanceTheDay(AttendanceTheDayEntry theDayEntry, INotifyCallBack callBack);

	/**
	 * 返回考勤统计数据
	 */
	void reqAttendanceSummary(AttendanceSummaryEntry summaryEntry, INotifyCallBack callBack);

	/**
	 * 返回考勤 打卡情况数据
	 */
	void reqAttendancePunch(AttendancePunchEntry punchEntry, INotifyCallBack callBack);

	/**
	 * 请假情况
	 */
	void reqAttendanceClassify(AttendanceClassifyEntry classifyEntry, INotifyCallBack callBack);

	/**
	 * 获取接访问信息
	 * @param messages
	 * @param retrivalType
	 * @return
	 */
	boolean queryLeaveMessages(List<LeaveMessage> messages, int retrivalType);

	/**
	 * 搜索用户信息
	 * @param emails
	 */
	void reqSearchUserInfo(String emails, String imei, INotifyCallBack callBack);

	/**
	 * 回复接访留言
	 */
	void reqReplyLeaveMessage(String vmmId, String replyContent, INotifyCallBack callBack);

	/*
	 *批量关闭需求
	 */
	void reqDemandUnhandleBatch(List<String> ids, INotifyCallBack callBack);

	/**
	 * Fills users with name/id pairs that match the status and the name filter.
	 */
	void queryUserNamesByStatus(List<NameIdPair> users, int status, String userName);
}
