/*
 * Sends pictures in a chat opened by ChatTestSupport.chatWithBob, and then shows one it receives.
 * Three JPEGs go out through the album with the original flag, and their downloads must match the
 * local files as a set. One more JPEG goes out through the camera intent and the send preview
 * screen. A received picture must open in PhotoDisplayActivity, and a second tap must start the
 * gallery at position 4. Last, a download of an id the server lacks is run twice, each round
 * waiting for its callback's code.
 */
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
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Pictures from the album and one from the camera (the device: the test writes the photo
 * where the camera is told to), previewed and sent; a received one shown full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // all rows fit: a list's smooth scroll never ends while the test's clock stands
public class PictureMessageTest {

    @Test
    public void albumCameraAndFullScreen() throws Exception {
        final ChatTestSupport c = ChatTestSupport.chatWithBob("1390003200");
        // three pictures picked at once, "Original": each reaches Bob as its own file
        ArrayList<String> photos = new ArrayList<String>();
        Set<String> files = new HashSet<String>();
        // Different sizes give each JPEG different bytes; with one colour and one size, the three
        // would collapse to one entry in the sets.
        int[][] sizes = {{64, 48}, {48, 64}, {80, 60}};
        for (int i = 0; i < 3; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim" + i + ".jpg");
            jpeg(new FileOutputStream(picture), sizes[i][0], sizes[i][1]);
            photos.add(picture.getAbsolutePath());
            // Arrays.toString turns the bytes into a string, since sets of byte arrays compare by
            // identity, not content.
            files.add(Arrays.toString(Files.readAllBytes(picture.toPath())));
        }
        c.more(R.id.ibtn_picture);
        Intent album = shadowOf(c.chat).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album's result is given by hand: three paths under "photos" plus the original flag.
        shadowOf(c.chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("photos", photos).putExtra("EXTRA_IS_ORIGINAL_PIC", true));
        Set<String> got = new HashSet<String>();
        // Three frames are taken in turn and compared as a set, so the upload order does not
        // matter.
        for (int i = 0; i < 3; i++) {
            JSONObject sent = new JSONObject(ChatTestSupport.push(c.bobClient, 33).text());
            got.add(Arrays.toString(ChatTestSupport.download(sent.getString("a"))));
        }
        assertEquals(files, got);
        final Set<String> ids = new HashSet<String>();
        // The set is cleared on every poll, so it counts only messages now showing an upload id;
        // it waits for three distinct message ids.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                ids.clear();
                for (int i = 0; i < c.messages.getAdapter().getCount(); i++) {
                    Object m = c.messages.getAdapter().getItem(i);
                    if (m != null && ((ImMessage) m).getRealUploadFileId() != null) {
                        ids.add(((ImMessage) m).getMessageId());
                    }
                }
                return ids.size() == 3;
            }
        });

        c.more(R.id.ibtn_camera);
        Intent camera = shadowOf(c.chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told where to write; the test writes a 40x30 JPEG to that URI before
        // returning RESULT_OK with no data.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output));
        shadowOf(c.chat).receiveResult(camera, Activity.RESULT_OK, null);
        Activity preview = UiTestSupport.next(c.chat);
        assertEquals(PicPreviewOnSendActivity.class, preview.getClass());
        preview.findViewById(R.id.right_txt_event_layout).performClick();
        // Robolectric does not route results between activities, so the preview's result code and
        // intent are handed to the chat by hand.
        shadowOf(c.chat).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        JSONObject sent = new JSONObject(ChatTestSupport.push(c.bobClient, 33).text());
        assertNotNull(ChatTestSupport.download(sent.getString("a")));

        // Bob's picture: tapped, it opens full screen
        c.bobSends(33, "{\"a\":\"" + sent.getString("a") + "\",\"b\":\"40:30\"}");
        // Polls until six items show; the received picture is then the last one, at index 5.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return c.messages.getAdapter().getCount() == 6;
            }
        });
        ChatTestSupport.rowView(c.messages, 5).findViewById(R.id.img_picture).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return shadowOf(c.chat).peekNextStartedActivity() != null;
            }
        });
        // UiTestSupport.next gives the activity the chat started, which must be the full-screen
        // viewer.
        final Activity full = UiTestSupport.next(c.chat);
        assertEquals(PhotoDisplayActivity.class, full.getClass());
        // Waits until the zoom view exists and holds its image before the row is tapped again.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                SubsamplingScaleImageView view = (SubsamplingScaleImageView) full.findViewById(R.id.zoom_view);
                return view != null && view.hasImage();
            }
        });
        // shown once, it is kept; tapped again, the gallery opens at it, the fifth of the pictures
        ChatTestSupport.rowView(c.messages, 5).findViewById(R.id.img_picture).performClick();
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return shadowOf(c.chat).peekNextStartedActivity() != null;
            }
        });
        // Position 4 is zero-based: three album pictures, the camera one, then the received one
        // make it the fifth.
        assertEquals(4, shadowOf(c.chat).getNextStartedActivity().getIntExtra("EXTRA_POSITION", -1));

        // a picture the server lacks: the download fails (404), and asking again is told so too
        final int[] codes = new int[2];
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nopic.jpg").getAbsolutePath();
        String url = HttpFileUrlHelper.getDownloadUrl("nopic", 1, "", 2);
        // Each round writes its code into its own slot; n is a final copy of i so the inner
        // classes can read it.
        for (int i = 0; i < 2; i++) {
            final int n = i;
            YueyunClient.getFileHttpManager().download("nopic", path, url, null, new FHttpCallback() {
                public void callback(boolean upload, String id, int code) {
                    codes[n] = code;
                }
            });
            // Each round waits until its callback has set a non-zero code before the next request
            // starts.
            UiTestSupport.idleUntil(new UiTestSupport.Condition() {
                public boolean holds() {
                    return codes[n] != 0;
                }
            });
        }
    }

    /**
     * The default 40x30 size.
     */
    static void jpeg(OutputStream out) throws Exception {
        jpeg(out, 40, 30);
    }

    /**
     * Writes a JPEG of one solid colour at quality 90 and closes the stream, so the caller must
     * not use it afterwards.
     */
    static void jpeg(OutputStream out, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
