package com.dravivan.business.modules.thpartdemo.service;

import static com.dravivan.sdklib.classservice.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J56/J57: a third-party module's message goes out through the third-party service (mid 0x70);
 * ThPartProcess hands the reply on to the module's own process (mid 1, from module_configs).
 */
@RunWith(RobolectricTestRunner.class)
public class ThPartDemoServiceTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    @Test
    public void replyReachesTheModulesCallback() {
        final int me = SdkTestSupport.login("13800000470", "secret1");
        UIData reply = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                ThPartDemoService.getInstance().reqSendMsg(me, "hi", cb);
            }
        });
        assertEquals(0x01000001, reply.getFuncId());
        assertEquals(0, reply.getErrorCode());
    }
}
