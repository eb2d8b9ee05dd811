/*
 * Robolectric tests, run with native graphics so bitmaps are really encoded and decoded, for the
 * picture screens. The first two tests write a red picture with picture(), open a screen on it
 * through intent extras, click its controls and check the result the activity set. The crop test
 * reads the written file back by name and checks its shape. The preview test waits for its
 * fragment before clicking. The last test drives the zoom view alone, with no picture given to it.
 */
package com.dravivan.commonlibs.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.dravivan.app.UiTestSupport;
import com.dravivan.commonlibs.CommonTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.commonlibs.image.photo.PicPreviewOnSendActivity;
import com.dravivan.commonlibs.image.subsampling.SubsamplingScaleImageView;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crop: a picture is opened in the crop screen and OK writes the framed part, square at the
 * default ratio, to the desPath file and answers RESULT_OK; the preview of a picture to send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageTest {

    @Before
    public void setUp() {
        // Runs before each test, so the screens and the YFileHelper calls below find the SDK set
        // up.
        CommonTestSupport.initSdk();
    }

    @Test
    public void okSavesTheCroppedSquare() throws Exception {
        File src = picture();
        Intent intent = new Intent().putExtra("path", src.getPath()).putExtra("desPath", "1crop.jpgt");
        ClipImageActivity activity = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().visible().get();
        // Drains work the screen posted while starting, so it has run before OK is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // txt_right is the confirm control; the asserts expect it to set RESULT_OK and finish the
        // screen.
        activity.findViewById(R.id.txt_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap cropped = BitmapFactory.decodeFile(YFileHelper.getPathByName("1crop.jpgt"));
        assertNotNull(cropped);
        // A 600x400 source cropped at the default ratio must give equal sides; the exact size is
        // not checked.
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    /** The preview before sending (as the chat's camera path opens it): ticking "original" is returned. */
    @Test
    public void previewSendsTheOriginalChoice() throws Exception {
        // Only the file name is passed, not the path; picture() puts the file in the user folder,
        // where the screen has to find it.
        Intent intent = new Intent().putExtra("EXTRA_PREVIEW_PIC_FILE_NAME", picture().getName());
        final PicPreviewOnSendActivity activity = Robolectric.buildActivity(PicPreviewOnSendActivity.class, intent)
                .setup().visible().get();
        // The preview fragment is not guaranteed to be attached right after setup; idleUntil keeps
        // running queued work until it is, and only then are the controls clicked.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return activity.getSupportFragmentManager().findFragmentById(R.id.pic_preview_fragment_container) != null;
            }
        });
        // Ticks "original" before confirming; getBooleanExtra defaults to false, so the assert
        // fails if the extra is missing as well as if it is false.
        activity.findViewById(R.id.iv_select_original_pic).performClick();
        activity.findViewById(R.id.right_txt_event_layout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false));
    }

    /** A 600x400 picture in the user's folder. */
    /** A drag on the full-screen picture before it has loaded leaves it as it is. */
    @Test
    public void dragBeforeThePictureLoads() {
        // Built straight on the application context with no image source, so hasImage can only
        // turn true if handling the drag loads something.
        SubsamplingScaleImageView view = new SubsamplingScaleImageView(RuntimeEnvironment.getApplication());
        // Gives the view a 400x400 area so both touch points fall inside it.
        view.layout(0, 0, 400, 400);
        // Down at (100,100), then a move 50 ms later to (250,250): a 150-pixel drag on each axis,
        // which must not throw.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 250, 250, 0));
        assertFalse(view.hasImage());
    }

    /**
     * Overwrites src.jpg on each call; a 600x400 bitmap filled red, saved as JPEG at quality 90
     * and closed before the screens read it.
     */
    private static File picture() throws Exception {
        File src = new File(YFileHelper.getUserDir(), "src.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(src);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return src;
    }
}
