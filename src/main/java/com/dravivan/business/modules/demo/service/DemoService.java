/*
 * Offers the public request API for service id 0x55 as a lazily created singleton. reqSendMsg
 * wraps the message in an r element and sends it under command CID_SEND_MSG through the inherited
 * commonSend, which is given the caller's callback. getServiceShare returns the same
 * DemoServiceShare that DemoServiceProcess uses.
 */
package com.dravivan.business.modules.demo.service;

import com.google.gson.Gson;
import com.dravivan.business.modules.demo.constants.DemoServiceDefine;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

/**
 * @ClassName: DemoService
 * @Description: Demo接口类
 */
public final class DemoService extends BaseService {

    private static volatile DemoService instance = null;

    /**
     * Double-checked locking on a volatile field: only the first callers lock, and each caller
     * sees a fully built instance.
     */
    public static DemoService getInstance() {
        if (instance == null) {
            synchronized (DemoService.class) {
                if (instance == null) {
                    instance = new DemoService();
                }
            }
        }
        return instance;
    }

    private Gson gson;

    private DemoService() {
        gson = new Gson();
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return DemoServiceShare.getInstance();
    }

    @Override
    public int getServiceId() {
        return DemoServiceDefine.SERVICE_ID;
    }

    /**
     * The message is concatenated as is: "hi" is sent as "<r>hi</r>".
     */
    public void reqSendMsg(String msg, INotifyCallBack callBack) {
        //构造参数
        String param = "<r>" + msg + "</r>";

        commonSend(DemoServiceDefine.CID_SEND_MSG, param, callBack);
    }
}
