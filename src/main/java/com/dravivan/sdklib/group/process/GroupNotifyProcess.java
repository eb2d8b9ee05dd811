/*
 * Routes an incoming group response or notification, held in the inherited sharedRspParam, to a
 * handler on the GroupServiceProcess singleton chosen by its command id. Most ids match the ones
 * GroupServiceImpl passes to commonSend, such as 15 for the member list. Only ids 3, 6 and 46 are
 * acknowledged through ack. Id 6 is parsed into a GroupInfoChange here before it is handed on. A
 * command id with no case falls through the switch and is ignored.
 */
package com.dravivan.sdklib.group.process;

import android.text.TextUtils;

import com.dravivan.sdklib.group.json.RspGroupInfoChangeParser;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * Supplies the service process to the base class through getServiceProcess and does the
 * per-response dispatch in taskProcess.
 */
public class GroupNotifyProcess extends BaseProcess {

    private final static String TAG = GroupNotifyProcess.class.getSimpleName();

    /**
     * Set once in the constructor to the same singleton that getServiceProcess returns, so both
     * paths reach one handler object.
     */
    private GroupServiceProcess serviceProcess;

    private GroupNotifyProcess() {
        this.serviceProcess = GroupServiceProcess.getInstance();
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        // Reads the singleton again rather than the field; both give the object returned by
        // GroupServiceProcess.getInstance().
        return GroupServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {

        // Dispatch the response to its handler by command id
        switch (sharedRspParam.getCid()) {

            case 1:
                serviceProcess.handleCreateGroup(sharedRspParam);
                break;

            case 2:
                serviceProcess.handleInviteMember(sharedRspParam);
                break;

            case 3:
                serviceProcess.handleGroupChangeParam(sharedRspParam);
                // The acknowledgement is sent only after the change has been handled, so a handler
                // that throws leaves the message unacknowledged.
                serviceProcess.ack(sharedRspParam);
                break;

            case 4:
                serviceProcess.handleExitGroup(sharedRspParam);
                break;

            case 5:
                serviceProcess.handleDisbandGroup(sharedRspParam);
                break;

            case 6:
                // An empty body is only logged: nothing is parsed, handled or acknowledged, so
                // this message never receives an ack.
                if (TextUtils.isEmpty(sharedRspParam.getParam())) {
                    YLog.d( "CID_BROADCAST_GROUP_INFO_CHANGE 消息体为空");
                } else {
                    // Parsing happens here rather than in the handler, so handleGroupInfoChange
                    // takes the parsed object instead of the raw response.
                    GroupInfoChange groupInfoChange = RspGroupInfoChangeParser.parseRspGroupInfoChange(sharedRspParam);
                    serviceProcess.handleGroupInfoChange(groupInfoChange);
                    serviceProcess.ack(sharedRspParam);
                }
                break;

            case 7:
                // Ids 7 and 38 both end in handleUpdateShutup; 38 is the id reqGroupShutUp sends.
                serviceProcess.handleUpdateShutup(sharedRspParam);
                break;

            case 8:
                serviceProcess.handleKickMember(sharedRspParam);
                break;

            case 9:
                serviceProcess.handleGetMyGroups(sharedRspParam);
                break;

            case 10:
                serviceProcess.handleModifyGroupInfo(sharedRspParam);
                break;

            case 11:
                serviceProcess.handleGetGroupInfo(sharedRspParam);
                break;

            case 15:
                serviceProcess.handleGetGroupMembers(sharedRspParam);
                break;

            case 35:
                serviceProcess.handleUpdateGroupDetail(sharedRspParam);
                break;

            case 36:
                serviceProcess.handleUpdateGroupLogo(sharedRspParam);
                break;

            case 37:
                serviceProcess.handleSearchGroup(sharedRspParam);
                break;

            case 38:
                serviceProcess.handleUpdateShutup(sharedRspParam);
                break;

            case 39:
                serviceProcess.handleSetGroupPay(sharedRspParam);
                break;

            case 40:
                serviceProcess.handlePayResult(sharedRspParam);
                break;

            case 41:
                serviceProcess.handleRecommendGroup(sharedRspParam);
                break;

            case 43:
                serviceProcess.handleTransferGroup(sharedRspParam);
                break;

            case 44:
                serviceProcess.handleSetGroupHelper(sharedRspParam);
                break;

            case 45:
                serviceProcess.handleGetHelperList(sharedRspParam);
                break;

            case 46:
                // Unlike ids 3 and 6, the ack goes out before the handler runs, so the message is
                // acknowledged even if handling then fails.
                serviceProcess.ack(sharedRspParam);
                serviceProcess.handleGetGroupPageList(sharedRspParam);
                break;
        }
    }
}
