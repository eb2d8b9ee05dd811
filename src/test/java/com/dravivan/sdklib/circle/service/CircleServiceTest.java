package com.dravivan.sdklib.circle.service;

import static com.dravivan.sdklib.classservice.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J57: the circle service (mid 0x14) and CircleProcess. */
@RunWith(RobolectricTestRunner.class)
public class CircleServiceTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    @Test
    public void reportReachesTheServerAndItsReplyTheCallback() {
        UIData reply = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getCircleService().reqReportShare("share-1", cb);
            }
        });
        assertEquals(0x14000013, reply.getFuncId());
        assertEquals(0, reply.getErrorCode());
    }
}
