/*
 * Logs in, adds two contents on the stub server, and requests the home content. Besides the
 * reply's function id and error code, the test checks that both articles were written into the
 * local content article store.
 */
package com.dravivan.sdklib.content;

import static com.dravivan.sdklib.classservice.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.orgdb.DaoProvider;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The content service (mid 0x20) and ContentProcess. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    @Test
    public void homeContentRepliesTheStoredArticlesIntoTheDatabase() {
        SdkTestSupport.login("13800005702", "secret1");
        String older = StubServer.addContent("Older");
        String newer = StubServer.addContent("Newer");
        UIData reply = await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getContentService().reqHandContent(0, 0, 10, cb);
            }
        });
        assertEquals(0x20000012, reply.getFuncId());
        assertEquals(0, reply.getErrorCode());
        Set<String> ids = new HashSet<>();
        // The check reads the stored rows, not the reply, and comparing sets of ids makes it
        // independent of the order the store returns them in.
        for (ContentArtical a : DaoProvider.getContentArticalStore().queryArticals(0)) {
            ids.add(a.getContentId());
        }
        assertEquals(new HashSet<>(Arrays.asList(newer, older)), ids);
    }
}
