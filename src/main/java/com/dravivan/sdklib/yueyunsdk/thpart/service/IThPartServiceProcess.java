/*
 * Handlers for the replies and pushes of the 0x70 module, each taking one RspParam;
 * ThPartProcess.taskProcess picks the push handlers by cid.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface IThPartServiceProcess {

    void handleP2pRsp(final RspParam param);

    void handleP2eRsp(final RspParam param);

    void handleP2pPush(final RspParam param);

    void handleP2pWithOfflinePush(final RspParam param);

    void handleP2pWithOfflineRsp(final RspParam param);

    void handleE2pPush(final RspParam param);

    void handleE2pWithOfflinePush(final RspParam param);
}
