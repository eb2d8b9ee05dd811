/*
 * Routes each parameter held in the inherited sharedRspParam to a ClassServiceProcess handler
 * chosen by its cid. Cids 16 to 97 are covered apart from 51, 69, 74 to 80, 88 and 93; the switch
 * has no default branch, so any other cid is logged and then dropped. Many cases also call ack on
 * the same parameter, some after the handler and some before, and that order decides whether an
 * exception thrown by the handler still lets the ack call run.
 */
package com.dravivan.sdklib.classservice;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * Supplies the service process and the per-cid dispatch to BaseProcess through the two overridden
 * methods.
 */
public class ContentProcess extends BaseProcess {

    /**
     * Simple class name, used as the log tag in taskProcess.
     */
    private static final String TAG = ContentProcess.class.getSimpleName();

    /**
     * Captured once in the constructor and used for every dispatch in taskProcess.
     */
    private ClassServiceProcess service;

    private ContentProcess() {
        service = ClassServiceProcess.getInstance();
    }

    /**
     * Calls ClassServiceProcess.getInstance() afresh on each call instead of returning the service
     * field.
     */
    @Override
    protected BaseServiceProcess getServiceProcess() {
        return ClassServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {

        // Logs the cid before dispatch, so even a cid with no case leaves a trace.
        YLog.d(TAG, "ContentProcess :taskProcess" + sharedRspParam.getCid());

        // Each case passes the same sharedRspParam to its handler; when ack comes after the
        // handler, a handler that throws means the ack is never called.
        switch (sharedRspParam.getCid()) {
            case 16:
                // Cids 16 to 25 call a handler only, with no ack.
                service.handleClassListSync(sharedRspParam);
                break;
            case 17:
                service.handleClassEntityGet(sharedRspParam);
                break;
            case 18:
                service.handleClassReset(sharedRspParam);
                break;
            case 19:
                service.handleBatchGetClassList(sharedRspParam);
                break;
            case 20:
                service.handleClassDetail(sharedRspParam);
                break;
            case 21:
                service.handleSchoolList(sharedRspParam);
                break;
            case 22:
                service.handleGetMemberCountByType(sharedRspParam);
                break;
            case 23:
                service.handleGetStudentCount(sharedRspParam);
                break;
            case 24:
                service.handleGetMemberCount(sharedRspParam);
                break;
            case 25:
                service.handleNotifyParam(sharedRspParam);
                break;
            // 成员变更请求
            case 26:
                service.handleClassUserChange(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            // 成员列表获取
            case 27:
                service.handleClassMemberList(sharedRspParam);
                break;
            // 成员获取
            case 28:
                service.handleGetClassUser(sharedRspParam);
                break;
            case 29:
                service.handleStatusNotify(sharedRspParam);
                break;
            case 30:
                // Cid 30 has no handler of its own; the ack call is its only action.
                service.ack(sharedRspParam);
                break;
            // 同意入班请求
            case 31:
                // Same handler-then-ack order as cid 26; cids 35, 37, 41, 46, 49, 53, 55, 64, 70
                // and 81 below follow it too.
                service.handleAuditUserAdd(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 32:
                service.handleGetClassNote(sharedRspParam);
                break;
            case 33:
                service.handleClassListUpdate(sharedRspParam);
                break;
            case 34:
                service.handleContentIsRead(sharedRspParam);
                break;
            case 35:
                service.handleContentReadNotify(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 36:
                service.handleStudentClassList(sharedRspParam);
                break;
            //发布作业
            case 37:
                service.handleHomeWorkAdd(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            //作业列表<按日期>
            case 38:
                service.handleHomeWorkListByDate(sharedRspParam);
                break;
            //作业列表
            case 39:
                service.handleHomeWorkList(sharedRspParam);
                break;
            case 40:
                // Cid 40 goes to handleAck; unlike cid 30, it does not call ack itself.
                service.handleAck(sharedRspParam);
                break;
            case 41:
                service.handleAfficheAdd(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 42:
                service.handleAfficheList(sharedRspParam);
                break;
            case 43:
                service.handleNotifyList(sharedRspParam);
                break;
            case 44:
                service.handleGetAnnounceDetail(sharedRspParam);
                break;
            case 45:
                service.handleCreateClassAlbum(sharedRspParam);
                break;
            //班级相册
            case 46:
                // Cid 45 goes to handleCreateClassAlbum with no ack, while 46 goes to
                // handleClassAlbumCreate followed by ack; the two names differ only in word order,
                // so check the cid before changing either.
                service.handleClassAlbumCreate(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 47:
                service.handleClassAlbumList(sharedRspParam);
                break;
            case 48:
                // Cid 48 calls handleSilentAck only; no ack call follows.
                service.handleSilentAck(sharedRspParam);
                break;
            case 49:
                service.handlePubAlbumPicsPush(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 50:
                service.handleAlbumPicsSync(sharedRspParam);
                break;
            // Cid 51 has no case in this switch and is ignored.
            case 52:
                service.handleOrgList(sharedRspParam);
                break;
            case 53:
                service.handleClassSyncTrigger(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 54:
                service.handleClassCircleCheck(sharedRspParam);
                break;
            case 55:
                service.handleClassCircleAdd(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 56:
                service.handleClassCircleListSync(sharedRspParam);
                break;
            case 57:
                service.handleClassCircleListGet(sharedRspParam);
                break;
            case 58:
                service.handlePraiseCircle(sharedRspParam);
                break;
            case 59:
                // Ack before handler: the ack call runs even if handleClassCircleChange throws.
                service.ack(sharedRspParam);
                service.handleClassCircleChange(sharedRspParam);
                break;
            case 60:
                service.handleCirclePraiseListGet(sharedRspParam);
                break;
            case 61:
                service.handleAuditUserList(sharedRspParam);
                break;
            case 62:
                service.handleMyAboutUserList(sharedRspParam);
                break;
            case 63:
                service.handleClassCircleDetail(sharedRspParam);
                break;
            case 64:
                service.handleExamRecordAdd(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 65:
                service.handleExamRecordList(sharedRspParam);
                break;
            case 66:
                service.handleExaminationList(sharedRspParam);
                break;
            case 67:
                service.handleGetClassTitle(sharedRspParam);
                break;
            case 68:
                service.handleQuitClass(sharedRspParam);
                break;

            // Cid 69 has no case, so it is dropped after the log line.
            case 70:
                service.handleClassFileAdd(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 71:
                service.handleClassFileList(sharedRspParam);
                break;
            case 72:
                service.handleStudentList(sharedRspParam);
                break;
            case 73:
                service.handleArticleList(sharedRspParam);
                break;
            // Cids 74 to 80 have no case and pass through the switch without action.
            case 81:
                // Last handler-then-ack case; from cid 86 on, every case that acks (86, 91, 95)
                // does so before its handler.
                service.handleActivityDetailPush(sharedRspParam);
                service.ack(sharedRspParam);
                break;
            case 82:
                service.handleActivityDetail(sharedRspParam);
                break;
            case 83:
                service.handleActivityAck(sharedRspParam);
                break;
            case 84:
                service.handleGetClassCount(sharedRspParam);
                break;
            case 85:
                service.handleArticleListSyncA(sharedRspParam);
                break;
            case 86:
                service.ack(sharedRspParam);
                service.handleSchoolNoticeConfig(sharedRspParam);
                break;
            case 87:
                service.handleArticleListSyncB(sharedRspParam);
                break;
            // Cid 88 has no case.
            case 89:
                service.handleRecommendClassList(sharedRspParam);
                break;
            case 90:
                service.handleClassListByType(sharedRspParam);
                break;
            case 91:
                service.ack(sharedRspParam);
                service.handleTrackRecordAdd(sharedRspParam);
                break;
            case 92:
                service.handleGetContentList(sharedRspParam);
                break;
            // Cid 93 has no case; 94 reaches handleNoop, which still receives the parameter.
            case 94:
                service.handleNoop(sharedRspParam);
                break;
            case 95:
                service.ack(sharedRspParam);
                service.handleGrowingAlbumAdd(sharedRspParam);
                break;
            case 96:
                service.handleGetCircleList(sharedRspParam);
                break;
            // Highest cid handled; anything above 97 or below 16 ends here with no action.
            case 97:
                service.handleClassInfoSync(sharedRspParam);
                break;
        }
    }

}
