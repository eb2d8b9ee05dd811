package com.dravivan.business.modules.thpartdemo.service;

import com.dravivan.business.modules.thpartdemo.constants.ThPartDemoServiceDefine;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseService;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceShare;

public class ThPartDemoService extends ThPartBaseService {

    private static volatile ThPartDemoService instance;

    private ThPartDemoService() {

    }

    /**
     * Double-checked locking. It relies on the volatile field so no thread sees a partly built
     * instance.
     */
    public static ThPartDemoService getInstance() {
        if (instance == null) {
            synchronized (ThPartDemoService.class) {
                if (instance == null) {
                    instance = new ThPartDemoService();
                }
            }
        }
        return instance;
    }

    @Override
    public ThPartBaseServiceShare getServiceShare() {
        return ThPartDemoServiceShare.getInstance();
    }

    @Override
    public int getThirdMid() {
        return ThPartDemoServiceDefine.TH_PART_SERVICE_ID;
    }

    public void reqSendMsg(int toIid, String msg, INotifyCallBack callback) {
        // The message is wrapped in an r element without escaping, so any markup in msg becomes
        // part of the body.
        String body = "<r>" + msg + "</r>";

        sendP2p(ThPartDemoServiceDefine.CID_SEND_MSG, toIid, body, callback);
    }
}
