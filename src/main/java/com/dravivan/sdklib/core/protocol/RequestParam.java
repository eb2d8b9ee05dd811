package com.dravivan.sdklib.core.protocol;

import com.dravivan.sdklib.core.common.ReqParam;

/**
 * ReqParam under the names of the older service code: service id = mid, cmd = cid,
 * terminal type = the request type byte (255 for a new request).
 */
public class RequestParam extends ReqParam {

    public void setServiceId(int serviceId) {
        setMid(serviceId);
    }

    public void setCmd(int cmd) {
        setCid(cmd);
    }

    public void setTerminalType(int terminalType) {
        setAckType(terminalType);
    }

    public void setData(String data) {
        // A null string sends an empty payload. getBytes() uses the platform default charset,
        // UTF-8 on Android.
        setData(data == null ? new byte[0] : data.getBytes());
    }
}
