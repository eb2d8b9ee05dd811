package com.dravivan.sdklib.ent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The enterprise service (mid 0x33): a request to the server and its reply back through EntProcess. */
@RunWith(RobolectricTestRunner.class)
public class EntServiceTest {

    /** A message left for someone else (or none) can't be answered; ReplyLeaveMessageTest answers one through its screen. */
    @Test
    public void replyToAMessageNotLeftForTheUserIsRefused() throws Exception {
        SdkTestSupport.start();
        int ann = StubServer.addUser("13800005703", "annpass", "Ann");
        final String forAnn = StubServer.addLeaveMessage(ann, "Call me");
        SdkTestSupport.login("13800005704", "secret1");
        UIData reply = SdkTestSupport.await(new SdkTestSupport.Request<UIData>() {
            public void send(INotifyCallBack<UIData> cb) {
                YueyunClient.getEntService().reqReplyLeaveMessage(forAnn, "See you at nine", cb);
            }
        });
        // 855638022 is 0x33000006, which starts with the enterprise mid 0x33.
        assertEquals(855638022, reply.getFuncId());
        assertNotEquals(0, reply.getErrorCode());
        // Even a refused reply carries the message id it was about.
        LeaveMessage message = reply.getData();
        assertEquals(forAnn, message.getMessageId());
        // The server's reply to the message stays empty.
        assertEquals("", StubServer.leaveMessageReply(forAnn));
    }
}
