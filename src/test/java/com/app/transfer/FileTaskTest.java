/*
 * Runs FileTask transfers through Quota against a stub file server that is started once for the
 * class, and judges each transfer by its ending status. Transfer fixes the host, port, user and
 * code, and queues every status of 15 or more. end() waits for the first of these. One test
 * uploads random bytes and downloads them with the token the upload leaves. The other queues a
 * missing file between two good uploads and checks that each ends with its own code.
 */
package com.app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.app.core.Quota;
import com.app.protocol.Message2;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** FileTask's frames, sent and read by ProtocolSession on the NetworkThread, against the file server. */
public class FileTaskTest {

    /** A transfer message on a good signal (state 1); collects the status codes FileTask reports. */
    static class Transfer extends Message2 {
        final LinkedBlockingQueue<Integer> ends = new LinkedBlockingQueue<Integer>();

        Transfer(int operation, String token, File file) {
            setHost("127.0.0.1");
            setPort(StubServer.FILE_PORT);
            setUserId(1);
            setCode("21");
            setOperation(operation);
            setToken(token);
            setFilePath(file.getAbsolutePath());
        }

        @Override
        public void updateStatus(int state, int value1, int value2) {
            // Statuses below 15 arrive during the transfer and are dropped. The tests expect 15
            // for a finished transfer and 20 for a missing file.
            if (state >= 15) {
                ends.add(state);
            }
        }

        @Override
        public int getState() {
            return 1;
        }

        @Override
        public byte[] getCipherKey() {
            return new byte[0];
        }

        int end() throws InterruptedException {
            // poll gives null after ten seconds, so a transfer that never ends fails the assertion
            // instead of hanging the test.
            Integer code = ends.poll(10, TimeUnit.SECONDS);
            assertNotNull("no end", code);
            return code;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void uploadsInBlocksAndDownloadsTheSameBytes() throws Exception {
        // three blocks: 8192 + 8192 + 3616 bytes
        byte[] content = new byte[20000];
        // The fixed seed 7 makes the uploaded bytes the same on every run.
        new Random(7).nextBytes(content);
        File source = File.createTempFile("upload", ".bin");
        FileOutputStream out = new FileOutputStream(source);
        out.write(content);
        out.close();
        Quota quota = Quota.create();

        // The upload starts with no token. The assertion at 517 shows the transfer leaves one, and
        // the download then reuses it.
        Transfer upload = new Transfer(1, null, source);
        // submit returns 0 when the message is accepted into the queue.
        assertEquals(0, quota.submit(upload));
        assertEquals(15, upload.end());
        assertNotNull(upload.getToken());

        // nanoTime makes the target name new each run, so the comparison reads only bytes the
        // download wrote.
        File target = new File(source.getParentFile(), "down" + System.nanoTime() + ".bin");
        Transfer download = new Transfer(3, upload.getToken(), target);
        assertEquals(0, quota.submit(download));
        assertEquals(15, download.end());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingUploadFileOnAnOpenConnectionEndsAndTheQueueGoesOn() throws Exception {
        File source = File.createTempFile("upload", ".bin");
        Files.write(source.toPath(), new byte[100]);
        // This path is never created, so the middle upload has no file to read.
        File missing = new File(source.getParentFile(), "missing" + System.nanoTime() + ".bin");
        Quota quota = Quota.create();

        // the connection stays open while messages wait, so the second and third reuse it
        Transfer first = new Transfer(1, null, source);
        Transfer gone = new Transfer(1, null, missing);
        Transfer last = new Transfer(1, null, source);
        quota.submit(first);
        quota.submit(gone);
        quota.submit(last);
        assertEquals(15, first.end());
        assertEquals(20, gone.end());
        assertEquals(15, last.end());
    }
}
