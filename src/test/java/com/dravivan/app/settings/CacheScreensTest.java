package com.dravivan.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.dravivan.app.personalcenter.MeTabTest;
import com.dravivan.app.settings.clearcache.ClearCacheActivity;
import com.dravivan.app.settings.clearcache.ShareCacheDetailActivity;
import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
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
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.view.PieChartView;
import stubserver.StubServer;

/**
 * J27: the storage screen (opened by no screen here: launched as declared), its chat cache and
 * shared-file screens, and a shared folder's files as the shared-file list opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheScreensTest {

    @Test
    public void j27StorageAndCaches() throws Exception {
        StubServer.start();
        int ann = StubServer.addUser("13900000027", "secret27", "Ann");
        final int bob = StubServer.addUser("13900000028", "secret28", "Bob");
        StubServer.addFriends(ann, bob);
        MeTabTest.meTab("13900000027", "secret27");

        // a picture Ann sent Bob, as the chat screen sends it
        final FileParam picture = new FileParam();
        picture.setFileType(1);
        picture.setFileName(YFileHelper.makeInitPicName());
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File sent = new File(YFileHelper.getPathByName(picture.getFileName()));
        try (FileOutputStream out = new FileOutputStream(sent)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picture.setPicW(200);
        picture.setPicH(100);
        SdkTestSupport.await(new SdkTestSupport.Request<Object>() {
            public void send(INotifyCallBack<Object> cb) {
                YueyunClient.getImService().reqSendMediaMessage(picture, String.valueOf(bob), 1, cb);
            }
        });

        Activity storage = UiTestSupport.launch(ClearCacheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClearCacheActivity.class));
        assertFalse("0B".equals(MeTabTest.text(storage, R.id.app_size)));
        assertEquals(3, ((PieChartView) storage.findViewById(R.id.chart)).getPieChartData().getValues().size());

        // the chat cache: Bob's chat with the picture, chosen and deleted
        storage.findViewById(R.id.clear_chat_cache).performClick();
        Activity chats = UiTestSupport.next(storage);
        ListView list = (ListView) chats.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        chats.findViewById(R.id.choose_all).performClick();
        chats.findViewById(R.id.clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // the "cleaned" note shows for 0.8 s
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, chats.findViewById(R.id.no_cache_tip).getVisibility());
        assertFalse(sent.exists());

        // shared files: this user belongs to no organisation or enterprise
        storage.findViewById(R.id.clear_share_file_cache).performClick();
        Activity shared = UiTestSupport.next(storage);
        assertEquals(View.VISIBLE, shared.findViewById(R.id.no_cache_tip).getVisibility());

        // an organisation's shared folder, as its row on that list opens it: all its files deleted
        File folder = new File(YFileHelper.getUserDir(), "org7/docs");
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"plan.pdf", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[2048]);
            }
        }
        Activity detail = UiTestSupport.launch(ShareCacheDetailActivity.class, new Intent(shared,
                ShareCacheDetailActivity.class).putExtra("enterprise_id", "").putExtra("org_id", "org7")
                .putExtra("title_string", "Chess club"));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
        detail.findViewById(R.id.choose_all).performClick();
        assertEquals("4.00KB", MeTabTest.text(detail, R.id.free_space));
        detail.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(detail.isFinishing());
        assertFalse(folder.getParentFile().exists());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("is_need_loaddata", false));
    }
}
