/*
 * Runs a TCP upload and then a download of the same bytes through the SDK's file transfer manager.
 * Setup starts the SDK, opens a user database, marks external storage mounted, and feeds the
 * network signal monitor a strong wifi reading, waiting until it reports level 1. The upload's
 * observer yields the server's file id, which the download uses. The downloaded file is then
 * compared byte for byte with the source.
 */
package com.dravivan.sdklib.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** TCP upload and download through FileTransferManager and its queues (picture and file messages). */
@RunWith(RobolectricTestRunner.class)
public class FileTransferManagerTest {

    /** The outcome an observer gets: the param on success, or a failure code. */
    static class Outcome implements FTransObserver {
        /**
         * Successes enqueue the param, and cancels or failures enqueue an Integer code, so one
         * queue carries either kind of outcome.
         */
        final LinkedBlockingQueue<Object> done = new LinkedBlockingQueue<Object>();

        public void onSuccess(FileTransferParam param, int code) {
            done.add(param);
        }

        public void onCancel(FileTransferParam param, int code) {
            done.add(code);
        }

        public void onFailure(FileTransferParam param, int code) {
            done.add(code);
        }

        public void onProgress(FileTransferParam param, long current, long length) {
        }

        public void onOtherEvent(FileTransferParam param, int code) {
        }

        /**
         * Waits up to 10 s. A missing outcome fails the assertion, and a cancel or failure code
         * fails the cast with a ClassCastException.
         */
        FileTransferParam success() throws InterruptedException {
            Object o = done.poll(10, TimeUnit.SECONDS);
            assertNotNull("no outcome", o);
            return (FileTransferParam) o;
        }
    }

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
        YueyunClient.initDatabase(4711);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a good wifi signal: transfers run only with a signal level other than 3
        Context context = YueyunClient.getAppContext();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        // Listening starts before the RSSI broadcast is sent so that the monitor can see it.
        NetworkSignalMonitor.getInstance2().startListening();
        context.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // The main looper is idled in 20 ms steps for up to 5 s, since the broadcast is delivered
        // through it; the assert below fails setup if level 1 never arrives.
        long end = System.currentTimeMillis() + 5000;
        while (NetworkSignalMonitor.getInstance2().getSignalLevel() != 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, NetworkSignalMonitor.getInstance2().getSignalLevel());
    }

    @Test
    public void uploadedFileComesBackOnDownload() throws Exception {
        byte[] content = "a picture's bytes".getBytes();
        File source = new File(YueyunClient.getAppContext().getFilesDir(), "pic-1.jpg");
        FileOutputStream out = new FileOutputStream(source);
        out.write(content);
        out.close();

        Outcome up = new Outcome();
        YueyunClient.getFTransManager().upload("local-pic-1", "2", 1, source.getAbsolutePath(), up);
        // The download asks for the id the server assigned to the upload, not the local id passed
        // in.
        String fileId = up.success().getRealUploadfileId();
        assertNotNull(fileId);

        File target = new File(source.getParentFile(), "pic-1-copy.jpg");
        Outcome down = new Outcome();
        YueyunClient.getFTransManager().download(fileId, "2", 1, target.getAbsolutePath(), down);
        // The download reports the path it wrote to, and that file's bytes must equal the
        // source's.
        assertEquals(target.getAbsolutePath(), down.success().getFilePath());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
