/*
 * Registers two recording processes on the shared dispatcher for neighbouring mids and queues one
 * packet on the net manager for the second. It then checks that only that process receives the
 * packet, with every field intact. The recorder's volatile field and latch let the test wait up to
 * five seconds for delivery.
 */
package com.dravivan.sdklib.c.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivan.sdklib.c.access.Services;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A packet queued on the net manager reaches only the process registered for its mid, intact. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    static class Recorder implements TaskProcess {
        final CountDownLatch got = new CountDownLatch(1);
        volatile String seen;

        @Override
        public void dataProcess(int mid, int cid, int fiid, int tiid, long msgId, byte[] header,
                                long timestamp, int status, int bodyLen, byte[] body) {
            seen = mid + "/" + cid + "/" + fiid + "/" + tiid + "/" + msgId + "/" + timestamp + "/"
                    + status + "/" + new String(body, 0, bodyLen) + "/" + new String(header, 8, 10);
            got.countDown();
        }

        @Override
        public void notifyStatus(int status) {
        }
    }

    @Test
    public void routesByMid() throws Exception {
        Recorder target = new Recorder();
        Recorder other = new Recorder();
        Services.dispatcher.registerMid(0x91, other);
        Services.dispatcher.registerMid(0x92, target);
        byte[] extra = "0000000000000000ab00000000".substring(0, 24).getBytes();
        System.arraycopy("000000002a".getBytes(), 0, extra, 8, 10);

        // Tracing the expected string gives the argument order: mid 0x92 (146), cid 5, msgId 42,
        // header, timestamp, status 0, fiid 3, tiid 4, then the body and its length 7, which
        // covers the whole seven-character JSON body.
        Services.netManager.enqueue(0x92, 5, 42L, extra, 1700000000000L, 0, 3, 4,
                "{\"a\":1}".getBytes(), 7);

        assertTrue(target.got.await(5, TimeUnit.SECONDS));
        assertEquals("146/5/3/4/42/1700000000000/0/{\"a\":1}/000000002a", target.seen);
        // A count still at 1 means the process registered for 0x91 never ran.
        assertEquals(1, other.got.getCount());
    }
}
