/*
 * Sends a school search through the class service to the stub server, then checks the reply's
 * function id and that only the matching school comes back. The SDK is started before each test.
 */
package com.dravivan.sdklib.classservice;

import static com.dravivan.sdklib.classservice.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The class service (mid 0x21) and its process, registered by SdkManager. */
@RunWith(RobolectricTestRunner.class)
public class ClassServiceTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    @Test
    public void schoolSearchAnswersTheMatchingStoredSchools() {
        // These are two classes in differently named schools; searching "North" should match only
        // the first, so a size of 1 shows the search filtered by name.
        StubServer.addClass("North School", "Class 1", 0, new int[0]);
        StubServer.addClass("South School", "Class 2", 0, new int[0]);
        UIData reply = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getClassSercice().searchSchool("North", cb);
            }
        });
        assertEquals(0x21000015, reply.getFuncId());
        List<SchoolEntity> schools = reply.getData();
        assertEquals(1, schools.size());
    }
}
