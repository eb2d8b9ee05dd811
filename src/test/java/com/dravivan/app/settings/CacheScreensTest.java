/*
 * One long Robolectric scenario for the storage screen. It sends a picture message between two
 * friends through the SDK, opens ClearCacheActivity, clears that chat's cache and checks that the
 * file is gone. It then subscribes to an organisation by scanning its code, records audio into the
 * organisation's shared folder and deletes the recording from the shared-file screens. Last, it
 * stores a circle share with a picture and clears the circle cache while every thread of the SDK's
 * fixed pool is held, showing that the deletion waits for that pool rather than running on the
 * main thread.
 */
package com.dravivan.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.app.personalcenter.MeTabTest;
import com.dravivan.app.settings.clearcache.ClearCacheActivity;
import com.dravivan.commonlibs.audio.AudioRecordActivity;
import com.dravivan.commonlibs.newzxing.QrCodeScanTest;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.sdklib.circle.cache.DaoFactory;
import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.view.PieChartView;
import stubserver.StubServer;

/**
 * The storage screen (opened by no screen here: launched as declared), its chat cache and
 * shared-file screens, and a subscribed organisation's shared folder as the shared-file list opens
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheScreensTest {

    @Test
    public void storageAndCaches() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900000027", "secret27", "Ann");
        final int bob = StubServer.addUser("13900000028", "secret28", "Bob");
        StubServer.addFriends(ann, bob);
        MainActivity main = MeTabTest.meTab("13900000027", "secret27");

        // a picture Ann sent Bob, as the chat screen sends it
        final FileParam picture = new FileParam();
        picture.setFileType(1);
        picture.setFileName(YFileHelper.makeInitPicName());
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // The JPEG goes to the path the SDK derives from the generated name. This is the file the
        // chat-cache deletion must remove, and its absence is checked after the clear.
        File sent = new File(YFileHelper.getPathByName(picture.getFileName()));
        try (FileOutputStream out = new FileOutputStream(sent)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture size matches the 200 by 100 bitmap written above.
        picture.setPicW(200);
        picture.setPicH(100);
        // Blocks until the SDK's callback answers, so the message exists before the storage screen
        // counts anything.
        SdkTestSupport.await(new SdkTestSupport.Request<Object>() {
            public void send(INotifyCallBack<Object> cb) {
                YueyunClient.getImService().reqSendMediaMessage(picture, String.valueOf(bob), 1, cb);
            }
        });

        // Launched with an explicit intent, since no screen in this test opens it.
        Activity storage = UiTestSupport.launch(ClearCacheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClearCacheActivity.class));
        // "0B" is the formatted zero size, so this passes as soon as any app data is counted.
        assertFalse("0B".equals(MeTabTest.text(storage, R.id.app_size)));
        assertEquals(3, ((PieChartView) storage.findViewById(R.id.chart)).getPieChartData().getValues().size());

        // the chat cache: Bob's chat with the picture, chosen and deleted
        storage.findViewById(R.id.clear_chat_cache).performClick();
        Activity chats = UiTestSupport.next(storage);
        ListView list = (ListView) chats.findViewById(R.id.listview);
        // Exactly one conversation row, the chat with the receiver that holds the sent picture.
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built from the adapter so its name can be read without relying on the
        // list's layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        chats.findViewById(R.id.choose_all).performClick();
        chats.findViewById(R.id.clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // the "cleaned" note shows for 0.8 s
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, chats.findViewById(R.id.no_cache_tip).getVisibility());
        // The file on disk must be gone, not only the row.
        assertFalse(sent.exists());

        // shared files: this user belongs to no organisation or enterprise
        storage.findViewById(R.id.clear_share_file_cache).performClick();
        Activity shared = UiTestSupport.next(storage);
        assertEquals(View.VISIBLE, shared.findViewById(R.id.no_cache_tip).getVisibility());

        // an organisation subscribed by scanning its code; a recording saved into its folder "docs"
        final String org = StubServer.addOrg("Chess club", "chess");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrCodeScanTest.scan(main, YueyunConfigs.QRCODE_SUB_ORG_URL + org);
        // Waits until the subscription is stored and the organisation's name is known, since the
        // shared-file row shows that name.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return YueyunClient.getOrgService().isSubed(org)
                        && YueyunClient.getOrgService().queryOrgName(org) != null;
            }
        });
        // Opened directly with the organisation id and folder name, so the recording is saved
        // under the user dir in org/docs.
        AudioRecordActivity.actionLunch(storage, 1, org, "docs");
        final Activity record = UiTestSupport.next(storage);
        record.findViewById(R.id.record_start).performClick();
        // A short real sleep gives the recorder wall-clock time, and advancing the main looper by
        // 1.1 s runs the screen's timed steps before stop is tapped.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        record.findViewById(R.id.record_stop).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return record.isFinishing();
            }
        });
        File folder = new File(YFileHelper.getUserDir(), org + "/docs");
        // The result's "path" extra is a name inside the folder. Its length must be above zero,
        // and it is reused below to check the size shown after select-all.
        long recorded = new File(folder, shadowOf(record).getResultIntent().getStringExtra("path")).length();
        assertTrue(recorded > 0);

        // the shared-file list shows the organisation; its row opens the recording, deleted
        storage.findViewById(R.id.clear_share_file_cache).performClick();
        shared = UiTestSupport.next(storage);
        ListView orgs = (ListView) shared.findViewById(R.id.listview);
        assertEquals(1, orgs.getAdapter().getCount());
        row = orgs.getAdapter().getView(0, null, orgs);
        assertEquals("Chess club", ((TextView) row.findViewById(R.id.name)).getText().toString());
        orgs.performItemClick(row, 0, 0);
        Activity detail = UiTestSupport.next(shared);
        GridView grid = (GridView) detail.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // A null view is passed; the click is identified by position 0 alone.
        grid.performItemClick(null, 0, 0);
        // The viewer intent carries a content URI, not a file URI.
        assertEquals("content", shadowOf(detail).getNextStartedActivity().getData().getScheme());
        detail.findViewById(R.id.choose_all).performClick();
        // With the single recording selected, the shown total equals its length formatted by
        // FileSizeUtil.
        assertEquals(FileSizeUtil.toStringSize(recorded), MeTabTest.text(detail, R.id.free_space));
        detail.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(detail.isFinishing());
        // Deleting the only file removes the organisation's whole folder, the parent of docs, not
        // just docs.
        assertFalse(folder.getParentFile().exists());
        // The detail screen's result asks the shared-file list to reload its data.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("is_need_loaddata", false));

        // the circle cache: a share's stored picture, deleted off the main thread under the progress
        CircleEntity share = new CircleEntity();
        share.setCircleId("s-1");
        share.setHasAttachs(true);
        FileParam attach = new FileParam();
        attach.setFileId("circle-pic");
        attach.setFileType(1);
        share.getAttaths().add(attach);
        DaoFactory.getCircleEntityDao().insertCircleEntity(share);
        // Stored under the name the SDK builds from the attachment id, so clearing this share's
        // cache must delete it.
        File pic = new File(YFileHelper.getUserDir(), YFileHelper.makePicName("circle-pic"));
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // 2048 bytes, which the success text must report in FileSizeUtil's format.
            out.write(new byte[2048]);
        }
        // with the pool's five threads held, confirming returns before anything is deleted
        final CountDownLatch held = new CountDownLatch(5);
        final CountDownLatch release = new CountDownLatch(1);
        // Each task counts down once and then blocks on release, so after five countdowns all five
        // pool threads are occupied.
        for (int i = 0; i < 5; i++) {
            ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                public void run() {
                    held.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        // Fails after 30 s if the five tasks never all start.
        assertTrue(held.await(30, TimeUnit.SECONDS));
        storage.findViewById(R.id.clear_circle_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // Once confirm is tapped, the latest dialog is the progress dialog; its text changes to
        // the success message when the deletion finishes.
        final TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.show_text);
        // Still on disk: confirming returned while the deletion was queued behind the held
        // threads.
        assertTrue(pic.exists());
        // Releasing the held tasks lets the queued deletion run on a freed pool thread.
        release.countDown();
        final String cleaned = storage.getString(R.string.clean_up_success, FileSizeUtil.toStringSize(2048));
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return cleaned.equals(progress.getText().toString());
            }
        });
        assertFalse(pic.exists());
    }
}
