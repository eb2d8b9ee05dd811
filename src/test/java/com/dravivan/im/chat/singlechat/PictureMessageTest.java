package com.dravivan.im.chat.singlechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.image.photo.PicPreviewOnSendActivity;
import com.dravivan.commonlibs.image.photochooser.AlbumActivity;
import com.dravivan.commonlibs.image.subsampling.SubsamplingScaleImageView;
import com.dravivan.im.chat.ChatTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * J32: a picture from the album and one from the camera (the device: the test writes the photo
 * where the camera is told to), previewed and sent; a received one shown full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureMessageTest {

    @Test
    public void j32AlbumCameraAndFullScreen() throws Exception {
        final ChatTestSupport c = ChatTestSupport.chatWithBob("1390003200");
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim.jpg");
        OutputStream out = new FileOutputStream(picture);
        jpeg(out);

        c.more(R.id.ibtn_picture);
        Intent album = shadowOf(c.chat).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(picture.getAbsolutePath());
        shadowOf(c.chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        JSONObject sent = new JSONObject(ChatTestSupport.push(c.bobClient, 33).text());
        byte[] got = ChatTestSupport.download(sent.getString("a"));
        assertEquals((byte) 0xFF, got[0]);
        assertEquals((byte) 0xD8, got[1]);

        c.more(R.id.ibtn_camera);
        Intent camera = shadowOf(c.chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output));
        shadowOf(c.chat).receiveResult(camera, Activity.RESULT_OK, null);
        Activity preview = UiTestSupport.next(c.chat);
        assertEquals(PicPreviewOnSendActivity.class, preview.getClass());
        preview.findViewById(R.id.right_txt_event_layout).performClick();
        shadowOf(c.chat).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        sent = new JSONObject(ChatTestSupport.push(c.bobClient, 33).text());
        assertNotNull(ChatTestSupport.download(sent.getString("a")));

        // Bob's picture: tapped, it opens full screen
        c.bobSends(33, "{\"a\":\"" + sent.getString("a") + "\",\"b\":\"40:30\"}");
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return c.messages.getAdapter().getCount() == 4;
            }
        });
        ChatTestSupport.rowView(c.messages, 3).findViewById(R.id.img_picture).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return shadowOf(c.chat).peekNextStartedActivity() != null;
            }
        });
        final Activity full = UiTestSupport.next(c.chat);
        assertEquals(PhotoDisplayActivity.class, full.getClass());
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                SubsamplingScaleImageView view = (SubsamplingScaleImageView) full.findViewById(R.id.zoom_view);
                return view != null && view.hasImage();
            }
        });
    }

    static void jpeg(OutputStream out) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
