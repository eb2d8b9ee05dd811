/*
 * Checks the circle service's report request against the stub server after a login. Reporting a
 * share the server knows is answered with the expected function id and error code 0. Reporting an
 * id the server never issued comes back with a non-zero error code. Both calls wait through
 * SdkTestSupport.await.
 */
package com.dravivan.sdklib.circle.service;

import static com.dravivan.sdklib.classservice.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The circle service (mid 0x14) and CircleProcess. */
@RunWith(RobolectricTestRunner.class)
public class CircleServiceTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    @Test
    public void reportOfAShareIsAnsweredAndAnUnknownShareRefused() {
        SdkTestSupport.login("13800005701", "secret1");
        // The server creates the share and returns its id, and the report request names that id.
        final String share = StubServer.addShare("Spring trip");
        UIData reply = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getCircleService().reqReportShare(share, cb);
            }
        });
        assertEquals(0x14000013, reply.getFuncId());
        assertEquals(0, reply.getErrorCode());
        assertNotEquals(0, await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getCircleService().reqReportShare("no-such-share", cb);
            }
        }).getErrorCode());
    }
}
