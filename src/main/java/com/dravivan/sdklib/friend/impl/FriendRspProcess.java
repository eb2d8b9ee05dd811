/*
 * Routes each incoming friend response to a handler on the shared FriendServiceProcess instance,
 * choosing the handler by the response's cid. The response is read from the inherited
 * sharedRspParam, and the same singleton serves both as the base class's service process and as
 * the target of every handler call. For cids 3, 6, 17 and 22 the handler is followed by an ack on
 * the same response, and a cid with no case, such as 20 or 23, is dropped without any call.
 */
package com.dravivan.sdklib.friend.impl;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class FriendRspProcess extends BaseProcess {
    /**
     * Taken from the same singleton that getServiceProcess returns, so handlers and the base class
     * work on one shared object.
     */
    private final FriendMessageHandler friendService = FriendServiceProcess.getInstance();

    private FriendRspProcess(){}

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return FriendServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {
        // The cid picks exactly one branch, and each branch ends in break, so no response reaches
        // two handlers.
        switch (sharedRspParam.getCid()){
            case 1:
                friendService.handleUserHeadList(sharedRspParam);
                break;
            case 2:
                friendService.handleUICallback(sharedRspParam);
                break;
            case 3:
                friendService.handleFriendInvitePush(sharedRspParam);
                // The ack comes after the handler, so it is sent only once the handler has
                // returned normally.
                friendService.ack(sharedRspParam);
                break;
            case 4:
                friendService.handleReplyInvite(sharedRspParam);
                break;
            case 5:
                friendService.handleDelFriend(sharedRspParam);
                break;
            case 6:
                friendService.handleFriendPush(sharedRspParam);
                friendService.ack(sharedRspParam);
                break;
            case 7:
                // Unlike the other branches, this one passes only the response's param, not the
                // whole response.
                friendService.handleFriendListUpdate(sharedRspParam.getParam());
                break;
            case 8:
                friendService.handleGetUserBasicInfo(sharedRspParam);
                break;
            case 9:
                friendService.handleGetUserExtraInfo(sharedRspParam);
                break;
            case 10:
                friendService.handleModifySelfExtra(sharedRspParam);
                break;
            case 11:
                friendService.handleModifyPwd(sharedRspParam);
                break;
            case 12:
                friendService.handleCommonResponse(sharedRspParam);
                break;
            case 13:
                friendService.handleModifyNick(sharedRspParam);
                break;
            case 14:
                friendService.handleSimpleResponse(sharedRspParam);
                break;
            case 15:
                friendService.handleUserListPush(sharedRspParam);
                break;
            case 16:
                friendService.handleErrorCode(sharedRspParam);
                break;
            case 17:
                friendService.handleFriendNotify(sharedRspParam);
                friendService.ack(sharedRspParam);
                break;
            case 18:
                friendService.handleAddFriendPass(sharedRspParam);
                break;
            case 19:
                friendService.handleHeadUploadResult(sharedRspParam);
                break;
            case 21:
                friendService.handleEmptyResponse(sharedRspParam);
                break;
            case 22:
                friendService.handleUserHeadUpdate(sharedRspParam);
                friendService.ack(sharedRspParam);
                break;
            case 24:
                friendService.handleModifyExtra(sharedRspParam);
                break;
        }
    }
}
