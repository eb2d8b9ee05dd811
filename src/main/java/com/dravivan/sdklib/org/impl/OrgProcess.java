/*
 * Routes each organization-module reply or push to one handler on OrgServiceProcess, chosen by the
 * command id (cid) read from the inherited sharedRspParam. taskProcess is the whole path: it reads
 * the cid, calls the matching handler with that same RspParam, and for eleven of the cids then
 * calls the processor's ack on the same object. Cids without a case reach default and are dropped
 * with no handler and no ack. The processor comes from OrgServiceProcess.getInstance(), fetched
 * once into a field by the constructor and again on every getServiceProcess call.
 */
package com.dravivan.sdklib.org.impl;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class OrgProcess extends BaseProcess {

    private static final String TAG = OrgProcess.class.getSimpleName();

    /**
     * Processor used by every case in taskProcess; it is assigned once in the constructor, so the
     * switch does not look it up per message.
     */
    private OrgServiceProcess serviceProcess;

    /**
     * Private, so new OrgProcess() compiles only inside this class; the field is set here before
     * any taskProcess call can use it.
     */
    private OrgProcess() {
        serviceProcess = OrgServiceProcess.getInstance();
    }

    /**
     * Hands the base class the processor by calling getInstance directly instead of returning the
     * field, so the result does not depend on the constructor body having run yet.
     */
    @Override
    protected BaseServiceProcess getServiceProcess() {
        return OrgServiceProcess.getInstance();
    }

    /**
     * Handles one message: exactly one handler runs for a known cid and none for an unknown one.
     * Nothing here catches exceptions, so when a handler throws, the ack call after it in the same
     * case is skipped and the message stays unacknowledged.
     */
    @Override
    protected void taskProcess() {
        // The cid may be negative; -6 to -1 share the switch with the positive range 5 to 105.
        int cid = sharedRspParam.getCid();
        // some messages are acknowledged to the server after handling
        switch (cid){
            // Acked cases call the handler first and ack second, so cid -6 is acknowledged only
            // once handleOrgJoinPush has returned.
            case -6:
                serviceProcess.handleOrgJoinPush(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case -5:
                serviceProcess.handleApplyNotifyAck(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            // -4 and -3 fall through to the same handler, which receives the identical param and
            // would have to read its cid to tell them apart.
            case -4:
            case -3:
                serviceProcess.handleOrgContentList(sharedRspParam);
                break;

            case -2:
                serviceProcess.handleGetOrgContentText(sharedRspParam);
                break;

            case -1:
                serviceProcess.handlePubOrgContent(sharedRspParam);
                break;

            // Positive cases start at 5; the cids 0 to 4 and the gaps 11 to 13, 30 and 34 have no
            // case.
            case 5:
                serviceProcess.handleGetOrganizeIds(sharedRspParam);
                break;

            case 6:
                serviceProcess.handleSyncOrgList(sharedRspParam);
                break;

            case 7:
                serviceProcess.handleGetOrgDetail(sharedRspParam);
                break;

            case 8:
                serviceProcess.handleOrgContentPub(sharedRspParam);
                break;

            // Among the positive cids below 15, only 9 is acknowledged after handling.
            case 9:
                serviceProcess.handleOrgArticleSync(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 10:
                serviceProcess.handleOrgContentIds(sharedRspParam);
                break;

            case 14:
                serviceProcess.handleSimpleReply(sharedRspParam);
                break;

            case 15:
                serviceProcess.handleInviteOrganizePush(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 16:
                serviceProcess.handleAnsInviteOrganize(sharedRspParam);
                break;

            // Cid 17 goes only to handleDeprecatedAck; no serviceProcess.ack call follows it.
            case 17:
                serviceProcess.handleDeprecatedAck(sharedRspParam);
                break;

            case 18:
                serviceProcess.handleUserApplyPush(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            // Unlike 18 and 20 on either side, cid 19 is handled without an ack.
            case 19:
                serviceProcess.handleInviteAnswerPush(sharedRspParam);
                break;

            case 20:
                serviceProcess.handleApplyResult(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 21:
                serviceProcess.handleCreateOrganize(sharedRspParam);
                break;

            case 22:
                serviceProcess.handleDelOrg(sharedRspParam);
                break;

            case 23:
                serviceProcess.handleOrgKickPush(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 24:
                serviceProcess.handleGetOrgList(sharedRspParam);
                break;

            case 25:
                serviceProcess.handleSubOrganize(sharedRspParam);
                break;

            case 26:
                serviceProcess.handleQuitOrganize(sharedRspParam);
                break;

            case 27:
                serviceProcess.handleGetOrganizeUserList(sharedRspParam);
                break;

            case 28:
                serviceProcess.handleDeleteOrganizeUser(sharedRspParam);
                break;

            case 29:
                serviceProcess.handleDelOrganizeUserPush(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 31:
                serviceProcess.handleOrgUserChange(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 32:
                serviceProcess.handlePublishLeaveContent(sharedRspParam);
                break;

            case 33:
                serviceProcess.handleLeaveMsgPush(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 35:
                serviceProcess.handleLeaveMsgList(sharedRspParam);
                break;

            case 36:
                serviceProcess.handleLeaveContent(sharedRspParam);
                break;

            case 37:
                serviceProcess.handleLeaveMsgInfo(sharedRspParam);
                break;

            case 38:
                serviceProcess.handleSendReplayMsg(sharedRspParam);
                break;

            case 39:
                serviceProcess.handleLeaveMsgChangePush(sharedRspParam);
                serviceProcess.ack(sharedRspParam);
                break;

            case 40:
                serviceProcess.handleOrgLeaveMsgList(sharedRspParam);
                break;

            case 41:
                serviceProcess.handleLeaveMsgBatch(sharedRspParam);
                break;

            case 42:
                serviceProcess.handleUpdateShareFile(sharedRspParam);
                break;

            case 43:
                serviceProcess.handleGetOrgEntities(sharedRspParam);
                break;

            case 44:
                serviceProcess.handleGetStringResult(sharedRspParam);
                break;

            // 45 and 46 also share one handler, as -4 and -3 do.
            case 45:
            case 46:
                serviceProcess.handleGetSignEntries(sharedRspParam);
                break;

            case 47:
                serviceProcess.handleDeprecatedNoop(sharedRspParam);
                break;

            case 48:
                serviceProcess.handleGetOrgEntriesByInt(sharedRspParam);
                break;

            // Only handleCommonAck is called for cid 49; serviceProcess.ack is not, and the same
            // holds for 60, 72 and 89.
            case 49:
                serviceProcess.handleCommonAck(sharedRspParam);
                break;

            // From 58 on the cids are sparse (58 to 60, 63 to 65, 67, 69, 70, 72, 89, 95, 97 to
            // 105) and none of them is acknowledged.
            case 58:
                serviceProcess.handleSearchOrgs(sharedRspParam);
                break;

            case 59:
                serviceProcess.handleGetOrgCategories(sharedRspParam);
                break;

            case 60:
                serviceProcess.handleSyncAck(sharedRspParam);
                break;

            case 63:
                serviceProcess.handleDeprecatedSync(sharedRspParam);
                break;

            case 64:
                serviceProcess.handleContentPraise(sharedRspParam);
                break;

            case 65:
                serviceProcess.handleContentPraiseCounts(sharedRspParam);
                break;

            case 67:
                serviceProcess.handleShareFileStatus(sharedRspParam);
                break;

            case 69:
                serviceProcess.handleReLeaveOrgMsg(sharedRspParam);
                break;

            case 70:
                serviceProcess.handleRefreshLeaveMsgs(sharedRspParam);
                break;

            case 72:
                serviceProcess.handleContentAck(sharedRspParam);
                break;

            case 89:
                serviceProcess.handleConstantAck(sharedRspParam);
                break;

            case 95:
                serviceProcess.handleUpdateOrgSubject(sharedRspParam);
                break;

            case 97:
                serviceProcess.handleCommonReply(sharedRspParam);
                break;

            case 98:
                serviceProcess.handleGetOrgMemberDetail(sharedRspParam);
                break;

            case 99:
                serviceProcess.handleGetOrgMembers(sharedRspParam);
                break;

            case 100:
                serviceProcess.handleCreateFolder(sharedRspParam);
                break;

            case 101:
                serviceProcess.handleUpdateFolderRight(sharedRspParam);
                break;

            case 102:
                serviceProcess.handleListFolders(sharedRspParam);
                break;

            case 103:
                serviceProcess.handleShareFileUpIdResult(sharedRspParam);
                break;

            case 104:
                serviceProcess.handleListFiles(sharedRspParam);
                break;

            case 105:
                serviceProcess.handleDeleteFolder(sharedRspParam);
                break;

            // Any cid without a case, including values below -6, is ignored silently: no handler,
            // no ack and no log.
            default:
                break;
        }
    }



}
