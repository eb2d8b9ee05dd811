/*
 * Turns class-service responses and server pushes into local database writes and UI events. Each
 * handler takes a RspParam, parses its payload with JsonEntityParser, saves the result through a
 * DaoProvider repository, and calls notifyUIObj or notifyUI with an event code. Replies to
 * requests go through the inherited commonHandle with a RspHandle whose onSuccess does the work
 * and returns the parsed value. Push handlers (new homework, notices, files, circles, album
 * pictures) run directly, and several of them set the class red-dot preference first. Some
 * handlers read back the value stored when the request was sent, using getParam(msgId), and return
 * early when it is missing. Shared state such as the cached id list, the ready flag and the
 * background executor lives in the ShareService singleton.
 */
package com.dravivan.sdklib.classservice;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.cache.ConfigPrefs;
import com.dravivan.sdklib.cache.RequestThrottle;
import com.dravivan.sdklib.database.dao.DaoProvider;
import com.dravivan.sdklib.json.parser.JsonEntityParser;
import com.dravivan.sdklib.comment.parser.OrgResponseParser;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicsSyncBean;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEvent;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton. commonHandle, getParam, notifyUI and notifyUIObj are inherited helpers
 * that every handler relies on, so their behaviour decides when onSuccess and onFailure bodies
 * run.
 */
public class ClassServiceProcess extends BaseServiceProcess implements ClassDefine {
	private static final String TAG = ClassServiceProcess.class.getSimpleName();
	
	// ---------------------------- 单例定义 -------------------------------------------
	private volatile static ClassServiceProcess sInstance;
	/**
	 * Private so that getInstance is the only way to obtain the processor.
	 */
	private ClassServiceProcess() {
	}

	/**
	 * Uses double-checked locking. The outer null test skips the lock once the instance exists.
	 * The inner test stops two threads that both saw null from each creating an instance.
	 */
	public static ClassServiceProcess getInstance() {
		if (sInstance == null) {
			synchronized (ClassServiceProcess.class) {
				if (sInstance == null) {
					sInstance = new ClassServiceProcess();
				}
			}
		}
		return sInstance;
	}
	
	// ---------------------------- 响应事件集合 -----------------------------------------
	public void handleClassEntityGet(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				
				// The parsed class drives the UI event. The two requests that follow refresh the
				// group list and the class list, and both pass a null callback, so only their own
				// response handlers consume the results.
				ClassEntity classEntity = JsonEntityParser.parseClassInfo(rspParam.getParam());
				YueyunClient.getGroupService().reqGetMyGroups(null);
				YueyunClient.getClassSercice().reqClassList(null);

				notifyUIObj(553648145, classEntity);
				return classEntity;
			}});
	}
	
	/**
	 * 班级清除操作
	 * 
	 * @param rspParam
	 */
	public void handleClassReset(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){

			@Override
			public Object onSuccess() {
				// Sends the event with a null payload and clears no local data itself.
				notifyUIObj(553648146, null);
				return null;
			}});
	}
	
	public void handleSchoolList(RspParam rspParam){
		commonHandle(rspParam, new RspHandle(){

			@Override
			public Object onSuccess() {
				// The school list is only forwarded to the UI and returned; it is not stored.
				List<SchoolEntity> orgEntities = JsonEntityParser.parseSchools(rspParam.getParam());
				notifyUIObj(553648149, orgEntities);
				return orgEntities;
			}});
	}
	
	public void handleGetMemberCountByType(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				// Reads the second integer of the reply. The total member count and the student
				// count handlers read the first integer instead, and that choice sets which number
				// each event reports.
				int memberCount = JsonEntityParser.parseSecondInt(rspParam.getParam());
				notifyUIObj(553648150, memberCount);
				return memberCount;
			}});
	}
	
	public void handleGetMemberCount(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				int memberCount = JsonEntityParser.parseFirstInt(rspParam.getParam());
				notifyUIObj(553648152, memberCount);
				return memberCount;
			}});
	}
	
	public void handleGetStudentCount(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				int studentCount = JsonEntityParser.parseFirstInt(rspParam.getParam());
				notifyUIObj(553648151, studentCount);
				return studentCount;
			}});
	}
	
	/**
	 * 班级通知
	 * 
	 * @param rspParam
	 */
	public void handleNotifyParam(RspParam rspParam) {
		// Forwards the whole RspParam rather than a parsed entity, so UI listeners must read the
		// payload themselves.
		commonHandle(rspParam, new RspHandle(){

			@Override
			public Object onSuccess() {
				notifyUIObj(553648153, rspParam);
				return null;
			}});
	}
	
	/**
	 * 班级用户列表
	 * 
	 * @param rspParam
	 */
	public void handleClassMemberList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				// Even inside onSuccess the throttle is stamped only when errcode is 0. The key is
				// the class id turned into a string, so fiid 1001 gives "1001". The member list is
				// still saved whenever parsing returns a non-null list.
				if(rspParam.getErrcode() == 0) {
					RequestThrottle.getInstance().recordLog(553648155, DateUtil.currentTime(), rspParam.getFiid() + "");
				}
				List<ClassMemberEntity> classMemberEntities = JsonEntityParser.parseClassMembers(rspParam.getParam());
				if(classMemberEntities != null) {
					DaoProvider.getClassMemberRepository().saveClassMembers(classMemberEntities, rspParam.getFiid());
				}
				notifyUIObj(553648155, classMemberEntities);
				return classMemberEntities;
			}});
	}
	
	/**
	 * 班级通知列表
	 * 
	 * @param rspParam
	 */
	public void handleAfficheList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				// The class id comes from the value stored under this message id when the request
				// was made, and it is unboxed to int. The response does not provide it.
				int classID = (int)getParam(rspParam.getMsgId());
				// Parsed notices are tagged with that class id and written to the plain affiche
				// repository. No UI event is sent; the list is only returned to commonHandle.
				List<AfficheEntity> afficheEntities = JsonEntityParser.parseAfficheList(rspParam.getParam(), classID);
				if(afficheEntities != null) {
					DaoProvider.getAfficheRepository().saveAfficheList(afficheEntities);
				}
				return afficheEntities;
			}});
	}
	
	/**
	 * 班级通知列表
	 * 
	 * @param rspParam
	 */
	public void handleNotifyList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				// Unlike handleAfficheList, this variant parses attached files, tags entries with
				// the reply's fiid, and writes to the class-affiche repository.
				List<AfficheEntity> afficheEntities = JsonEntityParser.parseAfficheListWithFiles(rspParam.getParam(),
						rspParam.getFiid());
				if(afficheEntities != null) {
					DaoProvider.getClassAfficheRepository().saveAfficheList(afficheEntities);
				}
				return afficheEntities;
			}});
	}
	
	/**
	 * 通知班级ACK
	 * 
	 * @param rspParam
	 */
	public void handleAck(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){

			@Override
			public Object onSuccess() {
				// Nothing beyond commonHandle's own processing happens for this acknowledgement.
				return null;
			}});
	}
	
	/**
	 * 班级相关通知
	 * 
	 * @param rspParam
	 */
	public void handleStatusNotify(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				// A bare signal with a null payload; the UI must reload whatever it needs.
				notifyUIObj(553648157, null);
				return null;
			}});
	}
	
	/**
	 * 获取班级用户
	 * 
	 * @param rspParam
	 */
	public void handleGetClassUser(RspParam rspParam) {
		// The function id is read before commonHandle runs, so a missing stored value skips
		// commonHandle entirely.
		Integer funcid = (Integer) getParam(rspParam.getMsgId());
		if(funcid == null ) {
			YLog.e("handleGetClassUser local param error");
			return;
		}
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				// On success the id is added as a string to the shared cached list (funcid 7 adds
				// "7"). After the member is stored, removeFuncId(7) runs, whether or not parsing
				// produced a member.
				getShareInstance().getCachedList().add(funcid+"");
				ClassMemberEntity classMemberEntity = JsonEntityParser.parseClassMember(rspParam.getParam());
				if(classMemberEntity != null) {
					DaoProvider.getClassMemberRepository().saveClassMember(classMemberEntity, rspParam.getFiid());
					// The UI event fires only for a parsed member, so a null parse updates only
					// the shared id bookkeeping.
					notifyUIObj(553648156, classMemberEntity);
				}

				getShareInstance().removeFuncId((int)funcid);
				return classMemberEntity;
			}
			
			@Override
			public Object onFailure() {
				// The failure path also records the id in the cached list, but it does not call
				// removeFuncId.
				getShareInstance().getCachedList().add(funcid+"");
				return null;
			}
		});
	}
	

	/**
	 * 批量获取班级成员数量
	 * @param rspParam
	 */
	public void handleGetClassCount(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle(){

			@Override
			public Object onSuccess() {
				// The count is read with parseIntA, a different extractor from the member and
				// student count handlers.
				int classCount = JsonEntityParser.parseIntA(rspParam.getParam());
				notifyUIObj(553648212, classCount);
				return classCount;
			}});
	}
	/**
	 * 作业列表
	 * @param rspParam
	 */
	public void handleHomeWorkList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Saved into the homework status repository. handleHomeWorkListByDate stores its
				// list in the separate homework repository.
				List<HomeWorkEntity> entities = JsonEntityParser.parseHomeWorkList(rspParam.getParam(), rspParam.getFiid());
				if(entities!= null){
					DaoProvider.getHomeWorkStatusRepository().saveHomeWorkList(entities);
				}

				return entities;
			}
		});
	}
	/**
	 *  新建作业
	 * @param rspParam
	 */
	public void handleHomeWorkAdd(RspParam rspParam) {
		// A push handler without commonHandle. The class id comes from the push's fiid and is
		// copied into the entity after parsing.
		int classId = rspParam.getFiid();
		// The red-dot flag is set before parsing, so it is raised for every homework push that
		// reaches this handler.
		ConfigPrefs.getInstance().setClassRed(YueyunClient.getAppContext(),true);
		HomeWorkEntity homeWorkEntity = JsonEntityParser.parseHomeWork(rspParam.getParam());
		homeWorkEntity.setClassID(classId);
		// The type index entry (id, TYPE_HOMEWORK, timestamp) is written before the homework
		// itself. The ADD event that follows carries the entity with its class id set.
		DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(homeWorkEntity.getId(),ClassInfoType.TYPE_HOMEWORK,homeWorkEntity.getTimestamp());
		DaoProvider.getHomeWorkStatusRepository().saveHomeWork(homeWorkEntity);
		notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, homeWorkEntity));
	}

	/**
	 *  新增班级通知
	 * @param rspParam
	 */
	public void handleAfficheAdd(RspParam rspParam) {

		// The red-dot flag is raised before anything else is parsed or saved.
		ConfigPrefs.getInstance().setClassRed(YueyunClient.getAppContext(),true);
		AfficheEntity afficheEntity = JsonEntityParser.parseAffiche(rspParam.getParam(), rspParam.getFiid());
		String fileId = afficheEntity.getTxtFileId();
		// If a text file with this id is already on disk, its contents are loaded and the entity
		// is marked downloaded, so the stored notice carries its body without another download. An
		// empty id or a missing file leaves the text fields as parsed.
		if(!TextUtils.isEmpty(fileId) && YFileHelper.isTxtExist(fileId)) {
			String txtString = YFileHelper.readToString(YFileHelper.getPathByName(YFileHelper.makeTxtName(fileId)));
			afficheEntity.setTxtDownload(true);
			afficheEntity.setTxtString(txtString);
		}
		// The notice is written to both affiche repositories, which are the stores that
		// handleNotifyList and handleAfficheList write to, and then indexed as TYPE_NOTIFY.
		DaoProvider.getClassAfficheRepository().saveAffiche(afficheEntity);
		DaoProvider.getAfficheRepository().saveAffiche(afficheEntity);
		DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(afficheEntity.getId(), ClassInfoType.TYPE_NOTIFY, afficheEntity.getTimestamp());
		notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, afficheEntity));
	}

	/**
	 * 批量获取班级列表
	 * @param rspParam
	 */
	public void handleBatchGetClassList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Classes are written to both the class repository and the school-class
				// repository. The batch request issued from handleClassListSync for classes
				// lacking details goes through ClassService.reqBatchGetClassList.
				List<ClassEntity> classEntities = JsonEntityParser.parseClassList(rspParam.getParam());
				if(classEntities != null) {
					DaoProvider.getClassRepository().saveClassList(classEntities);
					DaoProvider.getSchoolClassRepository().saveSchoolClassList(classEntities);
				}
				return classEntities;
			}
		});
	}

	/**
	 * 获取班级详情
	 * @param rspParam
	 */
	public void handleClassDetail(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				ClassEntity classEntity = JsonEntityParser.parseClass(rspParam.getParam());
				if(classEntity != null) {
					DaoProvider.getClassRepository().saveClass(classEntity);
					DaoProvider.getSchoolClassRepository().saveSchoolClass(classEntity);
				}
				// The event fires even when parsing returned null, so listeners receive null in
				// that case.
				notifyUIObj(553648148, classEntity);
				return classEntity;
			}
		});
	}

	/**
	 * 获取通知详情
	 * @param rspParam
	 */
	public void handleGetAnnounceDetail(RspParam rspParam) {

		// The notice id stored with the request identifies which local notice receives the fetched
		// body; an empty id aborts before commonHandle.
		String announceID = (String)getParam(rspParam.getMsgId());
		if(TextUtils.isEmpty(announceID)) {
			YLog.e("handleGetAfficheDetail local param error");
			return;
		}

		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The body text is stored as the notice's source, and then the stored
				// ClassInfoEntity is read back so that the UPDATE event carries the persisted
				// state rather than a parsed copy.
				String txtString = JsonEntityParser.parseValueC(rspParam.getParam());
				DaoProvider.getClassAfficheRepository().setAfficheSource(announceID, txtString);
				ClassInfoEntity entity = DaoProvider.getClassAfficheRepository().getClassInfo(announceID);
				// 班级信息变更
				ClassInfoChangeNotify classInfoChange = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, entity);
				notifyUIObj(553648245, classInfoChange);
				return null;
			}
		});
	}
	/**
	 * 获取班级圈详情
	 * @param rspParam
	 */
	public void handleClassCircleDetail(RspParam rspParam) {
		String circleId = (String)getParam(rspParam.getMsgId());
		if(TextUtils.isEmpty(circleId)) {
			YLog.e("handleClassCircleDetail local param error");
			return;
		}
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The circle id comes from the stored request value. The parsed string is passed
				// to removeCircleReply together with that id, and the circle is then read back
				// from the repository.
				String txtString = JsonEntityParser.parseValueCAlt(rspParam.getParam());
				DaoProvider.getClassCircleInteractionRepository().removeCircleReply(circleId, txtString);
				ClassCircleEntity entity = DaoProvider.getClassCircleInteractionRepository().getClassCircle(circleId);
				// 班级圈变更
				ClassCircleChangeNotify circleChangeNotify = new ClassCircleChangeNotify(entity,
						ClassCircleChangeNotify.Type.CHANGE);
				// Two events go out for the same entity: a circle-specific CHANGE and a generic
				// class-info UPDATE, so both circle views and combined class feeds refresh.
				notifyUIObj(553648247, circleChangeNotify);
				// 班级信息变更
				ClassInfoChangeNotify classInfoChange = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, entity);
				notifyUIObj(553648245, classInfoChange);
				return null;
			}
		});

	}

	public void handleHomeWorkListByDate(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {

				// Reads the class id from the stored request value, as handleAfficheList does. The
				// parsed list is saved but not returned or announced.
				int classID = (int)getParam(rspParam.getMsgId());

				List<HomeWorkEntity> entities = JsonEntityParser.parseHomeWorks(rspParam.getParam(), classID);
				if(entities!= null){
					DaoProvider.getHomeWorkRepository().saveHomeWorkList(entities);
				}
				return null;
			}});
	}

	public void handleClassInfoSync(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// A bare signal; no data is parsed from the reply.
				notifyUIObj(553648225, null);
				return null;
			}
		});
	}

	public void handleClassListUpdate(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Only the school-class repository is updated here, not the class repository that
				// handleBatchGetClassList and handleClassDetail also write.
				List<ClassEntity> classEntities = JsonEntityParser.parseClassList(rspParam.getParam());
				if(classEntities != null) {
					DaoProvider.getSchoolClassRepository().saveSchoolClassList(classEntities);
				}
				notifyUIObj(553648161, classEntities);
				return classEntities;
			}
		});
	}

	/**
	 * 班级用户变更提醒
	 * @param rspParam
	 */
	public void handleClassUserChange(RspParam rspParam) {
		// A push handler without commonHandle. The push's fiid becomes the change's class id
		// before branching, so removeClass uses that id.
		int fiid = rspParam.getFiid();
		ClassUserInfoChange change = JsonEntityParser.parseUserChange(rspParam.getParam());
		if(change != null) {
			change.setClassID(fiid);
			// Type 1: if the user is the current user, the class is dropped from the local class
			// list; otherwise updateClassMember runs for that user in this class.
			if(change.getType() == 1) {
				if(change.getUserID() == YueyunClient.getSelfId()) { // 用户是自己
					DaoProvider.getClassListRepository().removeClass(change.getClassID());
				} else {
					DaoProvider.getClassMemberRepository().updateClassMember(fiid, change.getUserID());
				}
			} else if(change.getType() == 2) {
				if(change.getUserID() == YueyunClient.getSelfId()) {
					YueyunClient.getClassSercice().syncClassList(null);
				} else {
					YueyunClient.getClassSercice().reqGetClassUser(fiid, change.getUserID(), null);
				}
			} else if (change.getType() == 5) {
				DaoProvider.getClassListRepository().removeClass(change.getClassID());
			} else if (change.getType() == 3) {
				YueyunClient.getClassSercice().reqGetClassUser(fiid, change.getUserID(), null);
			} else if (change.getType() == 4) {
				YueyunClient.getClassSercice().reqGetClassEntity(fiid, null);
			}

			// The UI event is sent for every parsed change, whichever branch ran.
			notifyUIObj(553648154, change);
		}
	}

	/**
	 * 我关注的人的列表
	 * @param rspParam
	 */
	public void handleMyAboutUserList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				List<MyAboutUser> aboutUsers = JsonEntityParser.parseAboutUsers(rspParam.getParam());
				if(aboutUsers != null) {
					DaoProvider.getMyAboutUserRepository().saveMyAboutUsers(aboutUsers);
					// Each followed user whose userProperty is 0 gets a separate student-class
					// request with a null callback.
					for(int i = 0; i < aboutUsers.size(); i++) {
						MyAboutUser user = aboutUsers.get(i);
						if(user.getUserProperty() == 0) {
							YueyunClient.getClassSercice().reqStudentClass(user.getUserIDD(), null);
						}
					}
				}
				// The throttle stamp uses a key built from the current user's id (self id 42 gives
				// "reqMyAboutUser42"). It is written even when the parsed list is null.
				RequestThrottle.getInstance().recordLog(553648190, DateUtil.currentTime(),
						"reqMyAboutUser"+YueyunClient.getSelfId());
				return aboutUsers;
			}
		});
	}

	/**
	 * 内容已读请求回复
	 * @param rspParam
	 */
	public void handleContentIsRead(RspParam rspParam) {
	    // The stored request value is a pair of content id and content type; the cast is unchecked
	    // because generics are erased.
	    @SuppressWarnings("unchecked")
		final Pair<String, ClassInfoType> param = (Pair<String, ClassInfoType>)getParam(rspParam.getMsgId());
	    if(param == null) {
	    	YLog.e("handleContentIsRead local param error");
	    	return;
	    }

	    commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				String id = param.first;
				ClassInfoType classInfoType = param.second;

				ClassInfoEntity entity = null;

				// 更新本地数据库
				if(classInfoType == ClassInfoType.TYPE_HOMEWORK) {
					DaoProvider.getHomeWorkStatusRepository().removeHomeWork(id);
					entity = DaoProvider.getHomeWorkStatusRepository().getHomeWorkClass(id);
				} else if(classInfoType == ClassInfoType.TYPE_FILE) {
					DaoProvider.getClassFileRepository().deleteClassFile(id);
					entity = DaoProvider.getClassFileRepository().getClassFile(id);
				} else if (classInfoType == ClassInfoType.TYPE_NOTIFY) { // 班级通知
					DaoProvider.getClassAfficheRepository().removeAffiche(id);
					entity = DaoProvider.getClassAfficheRepository().getClassInfo(id);
				} else if (classInfoType == ClassInfoType.TYPE_EXAM_RECORD) { // 成绩记载簿
					DaoProvider.getClassExamRecordRepository().removeExamRecord(id);
					entity = DaoProvider.getClassExamRecordRepository().getExamClass(id);
				}

				// 班级信息变更
				ClassInfoChangeNotify classInfoChange = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, entity);
				notifyUIObj(553648245, classInfoChange);
				return null;
			}
		});
	}

	/**
	 * 内容已读通知
	 * @param rspParam
	 */
	public void handleContentReadNotify(RspParam rspParam) {
		// A push without commonHandle. The read record takes its readIID from fiid, and nothing is
		// stored or announced when parsing returns null.
		ContentRead contentRead = JsonEntityParser.parseContentRead(rspParam.getParam());
		if(contentRead != null) {
			contentRead.setReadIID(rspParam.getFiid());
			DaoProvider.getContentReadRepository().saveContentRead(contentRead);
			notifyUIObj(553648163, contentRead);
		}
	}

	/**
	 * 考试记录列表
	 * @param rspParam
	 */
	public void handleExamRecordList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Records are tagged with the reply's fiid as class id before being saved; the
				// event fires even for a null list.
				List<ClassExamRecordEntity> recordEntities = JsonEntityParser.parseExamRecords(rspParam.getParam(),
						rspParam.getFiid());
				if(recordEntities != null) {
					DaoProvider.getClassExamRecordRepository().saveExamRecordList(recordEntities);
				}
				notifyUIObj(553648193, recordEntities);
				return recordEntities;
			}
		});
	}

	/**
	 * 新增考试记录
	 * @param rspParam
	 */
	public void handleExamRecordAdd(RspParam rspParam) {

		// A push for a new exam record. It is saved, indexed as TYPE_EXAM_RECORD with its own
		// timestamp, and announced as ADD, all only when parsing succeeds.
		ClassExamRecordEntity recordEntity = JsonEntityParser.parseExamRecord(rspParam.getParam(), rspParam.getFiid());
		if(recordEntity != null) {
			DaoProvider.getClassExamRecordRepository().saveExamRecord(recordEntity);
			DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(recordEntity.getId(), ClassInfoType.TYPE_EXAM_RECORD, recordEntity.getTimestamp());
			notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, recordEntity));
		}
	}

	/**
	 * 退出班级
	 * @param rspParam
	 */
	public void handleQuitClass(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The class removed locally is the one named by the reply's fiid.
				DaoProvider.getClassListRepository().removeClass(rspParam.getFiid());
				notifyUIObj(553648196, null);
				return null;
			}
		});
	}

	/**
	 * 获取审核用户列表
	 * @param rspParam
	 */
	public void handleAuditUserList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The audit users are only forwarded to the UI; nothing is persisted.
				List<AuditUserEntity> auditUsers = JsonEntityParser.parseAuditUsers(rspParam.getParam());
				notifyUIObj(553648189, auditUsers);
				return auditUsers;
			}
		});
	}

	/**
	 * 获取班级标题
	 * @param rspParam
	 */
	public void handleGetClassTitle(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The title comes from the value stored with the request, not from the reply body.
				// The reply only decides whether onSuccess runs.
				String title = (String)getParam(rspParam.getMsgId());
				notifyUIObj(553648160, title);
				return title;
			}
		});
	}

	/**
	 * 获取通知内容
	 * @param rspParam
	 */
	public void handleGetClassNote(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// As with the title, the note text is the locally stored request value echoed back
				// on success.
				String classNote = (String) getParam(rspParam.getMsgId());
				notifyUIObj(553648195, classNote);
				return classNote;
			}
		});
	}

	/**
	 * 考试记录列表
	 * @param rspParam
	 */
	public void handleExaminationList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The examinations are forwarded without being stored.
				List<Examination> examinations = JsonEntityParser.parseExaminations(rspParam.getParam());
				notifyUIObj(553648194, examinations);
				return examinations;
			}
		});
	}

	/**
	 * 班级文件列表
	 * @param rspParam
	 */
	public void handleClassFileList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Files are tagged with fiid as class id; the event fires even when the list is
				// null.
				List<ClassFileEntity> classFiles = JsonEntityParser.parseClassFiles(rspParam.getParam(),
						rspParam.getFiid());
				if(classFiles != null) {
					DaoProvider.getClassFileRepository().saveClassFileList(classFiles);
				}
				notifyUIObj(553648199, classFiles);
				return classFiles;
			}
		});
	}

	/**
	 * 新增班级文件
	 * @param rspParam
	 */
	public void handleClassFileAdd(RspParam rspParam) {
		// A push for a new file. It is saved, indexed as TYPE_FILE and announced as ADD only when
		// parsing succeeds.
		ClassFileEntity classFileEntity = JsonEntityParser.parseClassFile(rspParam.getParam(), rspParam.getFiid());
		if(classFileEntity != null) {
			DaoProvider.getClassFileRepository().saveClassFile(classFileEntity);
			DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(classFileEntity.getId(), ClassInfoType.TYPE_FILE, classFileEntity.getTimestamp());
			notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, classFileEntity));
		}
	}

	/**
	 * 班级组织结构信息列表
	 * @param rspParam
	 */
	public void handleOrgList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Org data uses a separate parser and the orgdb DaoProvider, which is written with
				// its full package name because the imported DaoProvider of the same simple name
				// belongs to another package.
				List<OrgEntity> orgEntities = OrgResponseParser.parseBatchOrgInfo(rspParam.getParam());
				if(orgEntities != null) {
					com.dravivan.sdklib.orgdb.DaoProvider.getOrgDao().saveOrgs(orgEntities);
				}

				notifyUIObj(553648180, orgEntities);
				return orgEntities;
			}
		});
	}

	/**
	 * 指定班级的学生信息列表
	 * @param rspParam
	 */
	public void handleStudentList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {

				// Here the class id from the stored request value is a String, unlike the int ids
				// read in other handlers.
				String classId = (String)getParam(rspParam.getMsgId());

				List<StudentEntity> students = JsonEntityParser.parseStudentsInClass(rspParam.getParam(), classId);
				if(students!= null){
					DaoProvider.getStudentRepository().saveStudents(students);
				}
				notifyUIObj(553648200, students);
				return students;

			}
		});
	}

	/**
	 * @param rspParam
	 */
	public void handleStudentClassList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Returns null, so this reply is neither parsed nor stored.
				return null;
			}
		});
	}

	/**
	 * @param rspParam
	 */
	public void handleNoop(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				return null;
			}
		});
	}

	/**
	 * 文章列表
	 * @param rspParam
	 */
	public void handleArticleList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Articles go to the content article repository and to the UI; a null list is only
				// announced.
				List<ContentArtical> articals = JsonEntityParser.parseArticals(rspParam.getParam());
				if(articals != null) {
					DaoProvider.getContentArticalRepository().saveArticals(articals);
				}
				notifyUIObj(553648201, articals);
				return articals;
			}
		});
	}


	/**
	 * 班级列表更新
	 * @param rspParam
	 */
	public void handleClassListSync(RspParam rspParam) {

		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {

				// The local class list is wiped only when errcode is 0, so a reply that reaches
				// onSuccess with another code keeps the old list.
				if(rspParam.getErrcode() == 0) {
					DaoProvider.getClassListRepository().removeAll();
				}

				final List<ClassEntity> classEntities = JsonEntityParser.parseMyClasses(rspParam.getParam());

				// With a null or empty list, nothing after the wipe runs: no event, no UI signal
				// and no throttle stamp.
				if(classEntities != null && classEntities.size() > 0) {

					// The event is posted before the database work is scheduled, so subscribers
					// may run before the new list is saved.
					EventBus.getDefault().post(new ClassInfoEvent(true));

					// Saving the list and checking for incomplete entries run on the ShareService
					// executor, off the thread that handles the reply.
					getShareInstance().execute(new Runnable() {
						@Override
						public void run() {

							// 插入数据库
							DaoProvider.getClassListRepository().saveClassList(classEntities);

							List<ClassEntity> entities = new ArrayList<ClassEntity>();

							List<ClassEntity> needSyncList = new ArrayList<ClassEntity>();

							// 读取本地班级列表
							DaoProvider.getClassListRepository().deleteClassList(entities);


							// An entry with an empty class name or a zero group id is treated as
							// incomplete and queued. A single batch request then covers every
							// queued class, and it is sent only when at least one was found.
							for(int i = 0; i < entities.size(); i++) {
								ClassEntity entit = entities.get(i);
								if(TextUtils.isEmpty(entit.getClassName())
										|| entit.getClassGroupID() == 0) {
									needSyncList.add(entit);
								}
							}

							if(needSyncList.size() != 0) {
								ClassService.getInstance().reqBatchGetClassList(needSyncList, null);
							}
						}
					});

					// notify() must be called while holding the monitor of the same object, so the
					// lock is taken on the singleton. It wakes one thread waiting on that object,
					// and it runs right after scheduling, not after the background save completes.
					synchronized (ClassServiceProcess.getInstance()) {
						ClassServiceProcess.getInstance().notify();
					}

					// The throttle stamp for this sync uses an empty key, unlike the keyed stamps
					// in the member and followed-user handlers.
					notifyUI(553648144);
					// 记录数据同步时间
					RequestThrottle.getInstance().recordLog(553648144,
							DateUtil.currentTime(), "");
				}

				return classEntities;
			}
		});
		// Runs after commonHandle returns, whichever branch it took, so the shared ready flag is
		// cleared on success and on failure alike.
		getShareInstance().setReady(false);
	}

	/**
	 * 文章已读信息同步
	 * @param rspParam
	 */
	public void handleArticleListSyncA(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Parses the same list format as handleArticleListSyncB but saves into the orgdb
				// content article cache and fires a different event code.
				List<ContentArtical> articals = JsonEntityParser.parseArticalList(rspParam.getParam());
				com.dravivan.sdklib.orgdb.DaoProvider.getContentArticalCache().saveArticals(articals);
				notifyUIObj(553648213, articals);
				return articals;
			}
		});
	}

	/**
	 * 文章已读信息同步
	 * @param rspParam
	 */
	public void handleArticleListSyncB(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				List<ContentArtical> articals = JsonEntityParser.parseArticalList(rspParam.getParam());
				// The twin of the previous handler, writing to the featured article store instead.
				com.dravivan.sdklib.orgdb.DaoProvider.getFeaturedArticalStore().saveArticals(articals);
				notifyUIObj(553648215, articals);
				return articals;
			}
		});
	}

	/**
	 * 新增审核员
	 * @param rspParam
	 */
	public void handleAuditUserAdd(RspParam rspParam) {
		// Both preference flags are set before parsing, so they are raised even when no audit user
		// is parsed.
		ConfigPrefs.getInstance().setClassRed(YueyunClient.getAppContext(),true);
		ConfigPrefs.getInstance().setAuditPush(YueyunClient.getAppContext(), true);
		AuditUserEntity auditUserEntity = JsonEntityParser.parseAuditUser(rspParam.getParam(), rspParam.getFiid());
		if(auditUserEntity != null) {
			DaoProvider.getAuditUserRepository().saveAuditUser(auditUserEntity);
			notifyUIObj(553648159, auditUserEntity);
		}
	}

	/**
	 * 新增活动节点
	 * @param rspParam
	 */
	public void handleActivityDetailPush(RspParam rspParam) {

		// Activity info is flagged on first. The partial entity from the push is saved
		// immediately, and the full detail is then requested by content id, with its reply handled
		// by handleActivityDetail.
		YueyunClient.getClassSercice().configActivityInfo(true);

		ActivityDeatilEntity entity = JsonEntityParser.parseActivityDetailPartial(rspParam.getParam());
		if(entity != null) {
			DaoProvider.getActivityDetailRepository().saveActivityDetail(entity);
			YueyunClient.getClassSercice().reqActivityDetail(entity.getContentID(), null);
		}
		// Sent even when parsing returned null.
		notifyUIObj(553648209, entity);
	}

	/**
	 * 活动详情
	 * @param rspParam
	 */
	public void handleActivityDetail(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The full detail is saved over whatever the partial push stored for the same
				// activity, and then announced.
				ActivityDeatilEntity entity = JsonEntityParser.parseActivityDetail(rspParam.getParam());
				if(entity != null) {
					DaoProvider.getActivityDetailRepository().saveActivityDetail(entity);
				}
				notifyUIObj(553648210, entity);
				return entity;
			}
		});
	}

	/**
	 * 活动ack
	 * @param rspParam
	 */
	public void handleActivityAck(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				notifyUIObj(553648211, null);
				return null;
			}
		});
	}
	/**
	 * 学校通知配置
	 * @param rspParam
	 */
	public void handleSchoolNoticeConfig(RspParam rspParam) {
		// Only sets the school-notice configuration and signals the UI; the push body is not read.
		YueyunClient.getClassSercice().configSchoolNotice(true);
		notifyUI(553648214);
	}

	/**
	 * 推荐班级列表
	 * @param rspParam
	 */
	public void handleRecommendClassList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The recommended classes are only forwarded; they are not stored.
				List<RecommendClassEntity> classEntities = JsonEntityParser.parseRecommendClasses(rspParam.getParam());
				notifyUIObj(553648217, classEntities);
				return classEntities;
			}
		});
	}
	
	/**
	 * 根据学校or年级查询班级列表
	 * @param rspParam
	 */
	public void handleClassListByType(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// Like handleClassListUpdate, this writes only to the school-class repository and
				// uses its own event code.
				List<ClassEntity> classEntities = JsonEntityParser.parseClassList(rspParam.getParam());
				if(classEntities != null) {
					DaoProvider.getSchoolClassRepository().saveSchoolClassList(classEntities);
				}
				notifyUIObj(553648218, classEntities);
				return classEntities;
			}
		});
	}

	/**
	 * 轨迹新增
	 */
	public void handleTrackRecordAdd(RspParam rspParam) {
		TrackRecordEntity trackRecordEntity = JsonEntityParser.parseTrackRecord(rspParam.getParam());
		trackRecordEntity.setClassID(rspParam.getFiid());
		if(trackRecordEntity != null) {
			DaoProvider.getTrackRecordRepository().saveTrackRecord(trackRecordEntity);
			// Indexed as TYPE_TRACK_RECORD with the record's own timestamp and announced as ADD.
			DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(trackRecordEntity.getId(), ClassInfoType.TYPE_TRACK_RECORD, trackRecordEntity.getTimestamp());
			notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, trackRecordEntity));
		}
	}

	/**
	 * 成长记录新增
	 */
	public void handleGrowingAlbumAdd(RspParam rspParam) {
		// A push whose entity is tagged with fiid. Save, index and ADD event happen only for a
		// non-null parse.
		GrowingAlbumEntity growingAlbumEntity = JsonEntityParser.parseGrowingAlbum(rspParam.getParam(), rspParam.getFiid());
		if(growingAlbumEntity != null) {
			DaoProvider.getGrowingAlbumRepository().saveGrowingAlbum(growingAlbumEntity);
			DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(growingAlbumEntity.getId(), ClassInfoType.TYPE_GROWING_ALBUM, growingAlbumEntity.getTimestamp());
			notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, growingAlbumEntity));
		}
	}

	public void handleGetCircleList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The parsed growing-album list is returned to commonHandle only: nothing is saved
				// and no event is sent.
				return JsonEntityParser.parseGrowingAlbumList(rspParam.getParam(), rspParam.getFiid());
			}
		});
	}

	public void handleGetContentList(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The parsed result is returned without being stored or announced, as in the
				// previous handler.
				return JsonEntityParser.parseStudents(rspParam.getParam());
			}
		});
	}
	
	/**
	 * Delegates to the ShareService singleton, which getServiceShare also returns, so both routes
	 * reach the same shared state.
	 */
	public ShareService getShareInstance() {
		return ShareService.getInstance();
	}

	@Override
	public int getServiceId() {
		return 33;
	}

	@Override
	public BaseServiceShare getServiceShare() {
		return getShareInstance();
	}

	@Override
	public void onStatusChanged() {
	}

	@Override
	protected void syncModuleData() {
		// Module sync reduces to asking the class service to resync the class list with no
		// callback.
		YueyunClient.getClassSercice().syncClassList(null);
	}

	/**
	 * 班级圈新增
	 */
	public void handleClassCircleAdd(RspParam rspParam) {

		// The red-dot flag is raised before parsing, as in the other content-add pushes.
		ConfigPrefs.getInstance().setClassRed(YueyunClient.getAppContext(),true);

		int classId = rspParam.getFiid();
		ClassCircleEntity circleEntity = JsonEntityParser.parseClassCircle(rspParam.getParam(), classId);
		String fileId = circleEntity.getTxtFileId();
		// If the circle's text file already exists locally, its body is loaded and the entity
		// marked downloaded before saving, as in handleAfficheAdd.
		if(!TextUtils.isEmpty(fileId) && YFileHelper.isTxtExist(fileId)) {
			String fullPath = YFileHelper.getPathByName(YFileHelper.makeTxtName(fileId));
			String txtString = YFileHelper.readToString(fullPath);
			circleEntity.setTxtDownload(true);
			circleEntity.setTxtString(txtString);
		}

		// The circle is indexed as TYPE_CLASS_CIRCLE and saved to both the interaction repository
		// and the circle repository before either event is sent.
		DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(circleEntity.getId(), ClassInfoType.TYPE_CLASS_CIRCLE, circleEntity.getTimestamp());
		DaoProvider.getClassCircleInteractionRepository().saveClassCircle(circleEntity);

		DaoProvider.getClassCircleRepository().saveClassCircle(circleEntity);

		// 班级信息变更
		notifyUIObj(553648247, new ClassCircleChangeNotify(circleEntity, ClassCircleChangeNotify.Type.ADD));
		// Two events fire: the circle-specific ADD and the generic class-info ADD for the same
		// entity.
		notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, circleEntity));
	}

	/**
	 * 成员班级圈同步
	 */
	public void handleClassCircleListSync(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				int classId = rspParam.getFiid();
				List<ClassCircleEntity> classCircleEntities = JsonEntityParser.parseClassCircles(classId, rspParam.getParam());
				// The list is saved under its class id even when parsing returned null. Nothing is
				// announced, and the list is not written to the interaction repository.
				DaoProvider.getClassCircleRepository().saveClassCircles(classId, classCircleEntities);
				return null;
			}
		});
	}

	public void handleClassSyncTrigger(RspParam rspParam) {
		// The parse call is all this handler does; no repository or UI step follows.
		JsonEntityParser.parseInformationDel(rspParam.getParam());
	}

	/**
	 * 班级圈列表获取
	 */
	public void handleClassCircleListGet(RspParam rspParam) {
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				int classId = rspParam.getFiid();
				// This list goes to the interaction repository, while handleClassCircleListSync
				// writes to the circle repository; only a non-null list is saved.
				List<ClassCircleEntity> classCircleEntities = JsonEntityParser.parseClassCircleList(classId, rspParam.getParam());
				if(classCircleEntities != null) {
					DaoProvider.getClassCircleInteractionRepository().saveClassCircleList(classCircleEntities);
				}

				return null;
			}
		});
	}

	public void handleClassCircleCheck(RspParam rspParam) {
		// Needs the circle entity stored with the request. Without it the handler returns before
		// commonHandle runs.
		final ClassCircleEntity parseParam = (ClassCircleEntity)getParam(rspParam.getMsgId());
		if(parseParam == null) {
			return;
		}
		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				return null;
			}
		});
	}

	/**
	 * 班级圈变更
	 */
	public void handleClassCircleChange(RspParam rspParam) {

		// The circle id comes from the push body, and updateCircleState receives it with the
		// push's fiid.
		String circleId = JsonEntityParser.parseStringB(rspParam.getParam());
		int fiid = rspParam.getFiid();

		DaoProvider.getClassCircleInteractionRepository().updateCircleState(circleId, fiid);

		// The circle is read back after the state update so that both events carry the stored
		// version.
		ClassCircleEntity entity = DaoProvider.getClassCircleInteractionRepository().getClassCircle(circleId);

		// 班级信息变更
		ClassCircleChangeNotify circleChangeNotify = new ClassCircleChangeNotify(entity, ClassCircleChangeNotify.Type.CHANGE);
		notifyUIObj(553648247, circleChangeNotify);
		notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, entity));
	}

	/**
	 * 班级圈点赞
	 */
	public void handlePraiseCircle(RspParam rspParam) {

		final String circleId = (String)getParam(rspParam.getMsgId());

		// Only checks that a circle id was stored with the request; on success nothing is updated
		// locally.
		if(TextUtils.isEmpty(circleId)) {
			YLog.e("handlePraiseCircle local param error");
			return;
		}

		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				return null;
			}
		});
	}

	/**
	 * 点赞列表更新
	 */
	public void handleCirclePraiseListGet(RspParam rspParam) {

		final String circleId = (String)getParam(rspParam.getMsgId());

		if(TextUtils.isEmpty(circleId)) {
			YLog.e("handleCirclePraiseListGet local param error");
			return;
		}

		commonHandle(rspParam, new RspHandle() {
			@Override
			public Object onSuccess() {
				// The reply is a list of user ids passed to updateCircleMembers for the circle
				// named by the stored request value. A null list leaves the circle untouched.
				List<Integer> userIdList = JsonEntityParser.parseIntegerArray(rspParam.getParam());
				if(userIdList != null) {
					DaoProvider.getClassCircleInteractionRepository().updateCircleMembers(circleId, userIdList);
				}
				return null;
			}
		});
	}

	// 班级相册创建
	public void handleCreateClassAlbum(RspParam rspParam) {
		// The album object stored with the request is completed in place from the reply and then
		// saved, so the request side and the database share the same instance.
		final ClassAlbumEntity classAlbumEntity = (ClassAlbumEntity)getParam(rspParam.getMsgId());
		if(classAlbumEntity == null) {
			YLog.e("handleCreateClassAlbum local param error");
			return;
		}
		commonHandle(rspParam, new RspHandle(){

			@Override
			public Object onSuccess() {

				JsonEntityParser.fillClassAlbum(rspParam.getParam(), classAlbumEntity);
				DaoProvider.getClassAlbumRepository().saveClassAlbum(classAlbumEntity);
				// Returns the album id read after fillClassAlbum, so it reflects whatever the fill
				// set.
				return classAlbumEntity.getId();
			}});
	}

	/**
	 * 获取班级相册列表
	 * @param rspParam
	 */
	public void handleClassAlbumList(RspParam rspParam) {
		final Pair<Integer, Integer> param = (Pair<Integer, Integer>) getParam(rspParam.getMsgId());
		if(param == null) {
			return;
		}
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {

				int classId = param.first;
				int pageNumber = param.first;
				// Parsed albums are tagged with the class id taken from the first element of the
				// stored pair. Only a non-null list is saved, and no event is sent.
				List<ClassAlbumEntity> classAlbumEntities = JsonEntityParser.parseClassAlbums(rspParam.getParam(), classId);
				if(classAlbumEntities != null) {
					DaoProvider.getClassAlbumRepository().saveClassAlbumList(classAlbumEntities);
				}
				return null;
			}});
	}

	// 班级相册创建通知
	public void handleClassAlbumCreate(RspParam rspParam) {
		ClassAlbumEntity classAlbumEntity = JsonEntityParser.parseAlbum(rspParam.getParam());
		classAlbumEntity.setClassId(rspParam.getFiid());
		if(classAlbumEntity != null) {
			DaoProvider.getClassAlbumRepository().saveClassAlbum(classAlbumEntity);
		}
		// The TYPE_CREATE event is built and sent for every push that reaches this point.
		ClassAlbumChangeNotify changeNotify = new ClassAlbumChangeNotify(ClassAlbumChangeNotify.Type.TYPE_CREATE, classAlbumEntity);
		notifyUIObj(553648246, changeNotify);
	}

	//班级相片新增
	public void handlePubAlbumPicsPush(RspParam rspParam) {

		int classIID = rspParam.getFiid();
		ClassAlbumInfoEntity albumInfoEntity = JsonEntityParser.parseClassAlbumInfo(rspParam.getParam(), classIID);
		// An unparsable push returns before the red-dot flag is set, so bad payloads raise no
		// indicator.
		if(albumInfoEntity == null) {
			YLog.e("handlePubAlbumPicsPush param error");
			return;
		}
		// 红点显示
		ConfigPrefs.getInstance().setClassRed(YueyunClient.getAppContext(),true);

		String albumId = albumInfoEntity.getId();
		long timestamp = albumInfoEntity.getTimestamp();

		// 插入数据库
		List classPicEntities = albumInfoEntity.getFiles();
		// The pushed files are attached to the album first, and then the album info record is
		// saved. The album is read back afterwards, so the DATA_CHANGE event carries the updated
		// album.
		DaoProvider.getClassAlbumRepository().uploadAlbumFiles(albumId, classPicEntities);
		// 班级信息插入
		DaoProvider.getClassAlbumInfoRepository().saveClassAlbumInfo(albumInfoEntity);
		// 插入后变更
		ClassAlbumEntity classAlbumEntity = DaoProvider.getClassAlbumRepository().getClassAlbum(albumId);
		// The album-level event goes out before the type index entry is written; the class-info
		// ADD follows the index write.
		notifyUIObj(553648246, new ClassAlbumChangeNotify(ClassAlbumChangeNotify.Type.TYPE_DATA_CHANGE, classAlbumEntity));
		// 班级信息记录
		DaoProvider.getClassInfoTypeRepository().saveClassInfoTypeFor(albumId, ClassInfoType.TYPE_CLASS_ALBUM, timestamp);
		// 班级更新
		notifyUIObj(553648245, new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.ADD, albumInfoEntity));
	}

	// 班级静默ACK
	public void handleSilentAck(RspParam rspParam) {
		// Needs the pair stored with the request; without it commonHandle is skipped. On success
		// nothing is stored.
		final Pair<Integer, Integer> param = (Pair<Integer, Integer>) getParam(rspParam.getMsgId());
		if(param == null)
			return;
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {

				return null;
			}});
	}



	/**
	 * 相册图片同步
	 * @param rspParam
	 */
	public void handleAlbumPicsSync(RspParam rspParam) {
		// The sync bean stored with the request supplies the class id and album id that the reply
		// itself does not carry.
		final AlbumPicsSyncBean syncBean = (AlbumPicsSyncBean)getParam(rspParam.getMsgId());
		if(syncBean == null) {
			return;
		}
		commonHandle(rspParam, new RspHandle(){
			@Override
			public Object onSuccess() {
				int classId = syncBean.getClassId();
				String albumId = syncBean.getAlbumId();
				long timeStamp = syncBean.getTimestamp();
				List classPicEntities = JsonEntityParser.parseAlbumPics(classId, albumId, rspParam.getParam());
				// 插入数据库
				DaoProvider.getClassAlbumRepository().uploadAlbumPics(classId, albumId, classPicEntities);
				DaoProvider.getAlbumPicRepository().saveAlbumPics(classPicEntities, albumId);
				// 变更通知
				ClassAlbumEntity classAlbumEntity = DaoProvider.getClassAlbumRepository().getClassAlbum(albumId);
				ClassAlbumChangeNotify changeNotify = new ClassAlbumChangeNotify(ClassAlbumChangeNotify.Type.TYPE_DATA_CHANGE, classAlbumEntity);
				return null;
			}});
	}
}
