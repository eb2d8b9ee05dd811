/*
 * Declares the callbacks that the friend service process implements, one per kind of server reply
 * or push. Every method takes the parsed RspParam except handleFriendListUpdate, which takes the
 * raw parameter string.
 */
package com.dravivan.sdklib.friend.impl;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface FriendMessageHandler {
    void handleAddFriendPass(RspParam rspParam);

    /**
     * Takes only the raw parameter text, unlike every other handler here, so the caller must pull
     * it out of the reply first.
     */
    void handleFriendListUpdate(String param);

    void ack(RspParam rspParam);

    void handleHeadUploadResult(RspParam rspParam);

    void handleFriendNotify(RspParam rspParam);

    void handleEmptyResponse(RspParam rspParam);

    void handleUserHeadUpdate(RspParam rspParam);

    void handleFriendPush(RspParam rspParam);

    void handleFriendInvitePush(RspParam rspParam);

    void handleErrorCode(RspParam rspParam);

    void handleUserListPush(RspParam rspParam);

    void handleUICallback(RspParam rspParam);

    void handleDelFriend(RspParam rspParam);

    void handleUserHeadList(RspParam rspParam);

    void handleReplyInvite(RspParam rspParam);

    void handleGetUserBasicInfo(RspParam rspParam);

    void handleGetUserExtraInfo(RspParam rspParam);

    void handleModifyExtra(RspParam rspParam);

    void handleModifySelfExtra(RspParam rspParam);

    void handleModifyPwd(RspParam rspParam);

    void handleCommonResponse(RspParam rspParam);

    void handleModifyNick(RspParam rspParam);

    void handleSimpleResponse(RspParam rspPararm);
}
