/*
 * Adapts raw protocol callbacks for a subclass. dataProcess copies an incoming frame's header
 * fields and payload into the single sharedRspParam and then calls taskProcess. notifyStatus
 * routes status codes to the BaseServiceProcess returned by getServiceProcess. Because one
 * RspParam object is reused, each frame overwrites the fields of the one before it.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseProcess implements TaskProcess {

    /**
     * The reference is final, but its contents are rewritten by every dataProcess call.
     */
    protected final RspParam sharedRspParam = new RspParam();

    protected AtomicInteger instanceCount = new AtomicInteger(0);

    @Override
    public void dataProcess(int mid, int cid, int fromIId,
                            int toIId, long msgId, byte[] msgIdFullBytes, long timestamp,
                            int errcode, int len, byte[] data) {
    	YLog.d("SDKTRACE", "dataProcess");
        // This must happen before taskProcess, because taskProcess takes no arguments and reaches
        // the frame only through sharedRspParam.
        setSharedRspParam(mid, cid, fromIId, toIId, msgId, msgIdFullBytes,
                timestamp, errcode, len, data);
        taskProcess();
    }

    protected abstract BaseServiceProcess getServiceProcess();

    /**
     * errcode -1 marks a frame that is not a response; any other value, including 0, counts as a
     * response.
     */
    protected boolean isRsp() {
    	YLog.protocolLog("isRsp:" + (sharedRspParam.getErrcode() != -1));
        return sharedRspParam.getErrcode() != -1;
    }

    @Override
    public void notifyStatus(int status) {
    	YLog.protocolLog("status:" + status);
        // Codes 256, 257 and 1025 are connection changes. 1027 first syncs module data and then
        // reports the sync status. 1028 only reports it. Every other code goes to onStatusChanged.
        switch (status) {
            case 256:
            case 257:
            case 1025:
                getServiceProcess().onConnectStatusChanged(status);
                break;
            case 1027:
                getServiceProcess().syncModuleDataOrderly();
                getServiceProcess().onDataSyncStatusChanged(status); //有顺序 一定要第一时间同步
                break;
            case 1028:
                getServiceProcess().onDataSyncStatusChanged(status); //有顺序 一定要第一时间同步
                break;
            default:
                getServiceProcess().onStatusChanged(); //无顺序 最后同步
                break;
        }

    }

    protected void setSharedRspParam(int mid, int cid,
                                     int fromIId, int toIId, long msgId,
                                     byte[] msgIdFullBytes, long timestamp, int errcode, int len, byte[] data) {
        // The byte casts keep only the low 8 bits, so a mid of 258 is stored as 2 and 200 as -56.
        sharedRspParam.setMid((byte) mid);
        sharedRspParam.setCid((byte) cid);
        sharedRspParam.setErrcode(errcode);
        sharedRspParam.setMsgId(msgId);
        sharedRspParam.setMsgIdFullBytes(msgIdFullBytes);
        sharedRspParam.setTimestamp(timestamp);
        sharedRspParam.setFiid(fromIId);
        sharedRspParam.setTiid(toIId);
        // When len is greater than 0, the payload becomes a String decoded with the platform
        // charset. Otherwise param is null. The raw len is kept either way.
        String param = null;
        int paramLength = len;
        if (len > 0) {
            param = new String(data);
        }
        sharedRspParam.setParam(param);
        sharedRspParam.setLen(paramLength);
    }

    protected abstract void taskProcess();
}
