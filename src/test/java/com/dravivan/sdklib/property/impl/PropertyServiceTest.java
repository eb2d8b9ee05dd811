/*
 * Starts the SDK through SdkTestSupport before each test, logs in, and sets the user's coins on
 * StubServer. It then awaits getPayDetail, expecting error 0, type REFRESH_UP and a balance of
 * 500. The gift list and honor list requests must each answer with error 0 as well.
 */
package com.dravivan.sdklib.property.impl;

import static com.dravivan.sdklib.classservice.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayDeatilListCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The wallet service (mid 0x22): PropertyService, PropertyProcess and PropertyServiceProcess. */
@RunWith(RobolectricTestRunner.class)
public class PropertyServiceTest {

    /**
     * Runs before every test, so each starts with a freshly started SDK.
     */
    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    /** The coin balance of the Me tab. */
    @Test
    public void payDetailCarriesTheBalance() {
        int me = SdkTestSupport.login("13800000422", "secret1");
        // The balance is set on the server before the request, so the reply must carry 500.
        StubServer.setCoins(me, 500);
        // await takes a Request whose send issues the call with the given callback, and returns
        // the value that callback delivers.
        PayDeatilListCallback detail = await(new SdkTestSupport.Request<PayDeatilListCallback>() {
            public void send(INotifyCallBack<PayDeatilListCallback> cb) {
                YueyunClient.getPropertySercice().getPayDetail(0, 20, cb);
            }
        });
        assertEquals(0, detail.getErrorCode());
        assertEquals(PayDeatilListCallback.RefreshType.REFRESH_UP, detail.getType());
        assertEquals(500, detail.getPropertyEntity().getXhCoin());

        // the gift and honor list replies reach their callbacks
        UIData gifts = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getPropertySercice().reqGiftList(cb);
            }
        });
        assertEquals(0, gifts.getErrorCode());
        UIData honors = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getPropertySercice().reqMyHonorList(cb);
            }
        });
        assertEquals(0, honors.getErrorCode());
    }
}
