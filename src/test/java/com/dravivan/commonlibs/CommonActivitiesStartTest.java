/*
 * Robolectric smoke tests for the common library. everyScreenStarts builds each listed activity
 * with a sample path and preview-picture extra, and builds PhotoDisplayActivity with two file
 * names. It collects the root cause of every failure instead of stopping at the first. The other
 * two tests check that constructing AbstractAdapter with data hides a list's empty view, and that
 * an attachment written into TempleteContentHelper's text body parses back with the same fields.
 */
package com.dravivan.commonlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.audio.AudioRecordActivity;
import com.dravivan.commonlibs.baseui.SelectClassStudentActivity;
import com.dravivan.commonlibs.baseui.SelectSubjectActivity;
import com.dravivan.commonlibs.baseui.adapter.AbstractAdapter;
import com.dravivan.commonlibs.baseui.holder.BaseHolder;
import com.dravivan.commonlibs.helper.TempleteContentHelper;
import com.dravivan.commonlibs.image.clip.ClipImageActivity;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.image.photo.PicPreviewOnSendActivity;
import com.dravivan.commonlibs.image.photochooser.AlbumActivity;
import com.dravivan.commonlibs.image.photochooser.MultiPhotoSelectActivity;
import com.dravivan.commonlibs.image.photochooser.SinglePhotoSelectActivity;
import com.dravivan.commonlibs.location.ThirdMapActivity;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.video.RMVideoRecordActivity;
import com.dravivan.commonlibs.video.VideoCaptureActivity;
import com.dravivan.commonlibs.video.VideoPlayActivity;
import com.dravivan.commonlibs.video.VideoRecordActivity;
import com.dravivan.commonlibs.video.VideoViewActivity;
import com.dravivan.commonlibs.word.InputTextActivity;
import com.dravivan.commonlibs.word.InputTextActivityNew;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every screen of commonlibs comes up with its layout, strings and drawables.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivitiesStartTest {

    @Before
    public void setUp() {
        // Runs before each test so the SDK the screens use is initialised first.
        CommonTestSupport.initSdk();
    }

    @Test
    public void everyScreenStarts() {
        // Every class gets the same two extras; the screens that read a video path or a preview
        // file name find one.
        Class<?>[] screens = {AudioRecordActivity.class, SelectClassStudentActivity.class,
                SelectSubjectActivity.class, ClipImageActivity.class, PicPreviewOnSendActivity.class,
                AlbumActivity.class, MultiPhotoSelectActivity.class, SinglePhotoSelectActivity.class,
                ThirdMapActivity.class, CaptureActivity.class, VideoViewActivity.class,
                VideoPlayActivity.class, VideoRecordActivity.class, VideoCaptureActivity.class,
                RMVideoRecordActivity.class, InputTextActivity.class, InputTextActivityNew.class};
        // Failures are gathered here so one broken screen does not hide the rest; the test passes
        // only when this stays empty.
        StringBuilder failed = new StringBuilder();
        for (Class<?> screen : screens) {
            start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("path", "/none.mp4")
                    .putExtra("EXTRA_PREVIEW_PIC_FILE_NAME", "a.jpgt"), failed);
        }
        // Started on its own because it takes a list of file names under EXTRA_FILES.
        start(new Intent(RuntimeEnvironment.getApplication(), PhotoDisplayActivity.class)
                .putStringArrayListExtra("EXTRA_FILES", new ArrayList<>(Arrays.asList("a.jpgt", "b.jpgt"))), failed);
        assertEquals("", failed.toString());
    }

    /** A list given its adapter with data at once shows the rows, not its empty view. */
    @Test
    public void listAdapterWithData() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        TextView empty = new TextView(RuntimeEnvironment.getApplication());
        list.setEmptyView(empty);
        // The adapter is not kept: constructing it with the list and two items is what attaches
        // it.
        new AbstractAdapter<String>(list, Arrays.asList("a", "b")) {
            @Override
            public BaseHolder<String> getHolder() {
                return new BaseHolder<String>() {
                    public View initView(LayoutInflater inflater) {
                        return new TextView(inflater.getContext());
                    }

                    public void refreshView(String data) {
                        ((TextView) getRootView()).setText(data);
                    }
                };
            }
        };
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** An attachment's style, picture size and thumbnail come back as written. */
    @Test
    public void templeteContentRoundTrip() {
        OrgPublishFileParam picture = new OrgPublishFileParam();
        picture.setFileId("p1");
        picture.setFontColor("#ff0000");
        picture.setBold("1");
        picture.setFontSize("16");
        picture.setAlign("center");
        picture.setPicW(640);
        picture.setPicH(480);
        picture.setVideoThumbFileParam(new FileParam("t1", null, 0));
        // Builds the text body from the one attachment and the text "text", then parses it into a
        // fresh OrganizeContent.
        OrganizeContent content = TempleteContentHelper.parserTempleteTxtContent(TempleteContentHelper
                .getTempleteContentTxtBody(Arrays.asList(picture), "text"), new OrganizeContent());
        OrgPublishFileParam back = (OrgPublishFileParam) content.getAttachs().get(0);
        // Joining all the fields into one string lets a single assert show every value that came
        // back wrong.
        assertEquals("p1 #ff0000 1 16 center 640x480 t1", back.getFileId() + " " + back.getFontColor() + " "
                + back.getBold() + " " + back.getFontSize() + " " + back.getAlign() + " " + back.getPicW() + "x"
                + back.getPicH() + " " + back.getVideoThumbFileParam().getFileId());
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent, StringBuilder failed) {
        Class<? extends Activity> c;
        try {
            // The class is taken from the intent's component, so start needs only the intent. An
            // unknown class fails the test at once instead of being collected.
            c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        try {
            // setup takes the activity through create, start and resume. Idling afterwards runs
            // what the screen posted to the main looper, so errors raised there are caught too.
            assertNotNull(Robolectric.buildActivity(c, intent).setup().get());
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable e) {
            // Errors from the lifecycle can arrive wrapped, so the innermost cause is reported,
            // one line per screen with its class name.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            failed.append(c.getSimpleName()).append(": ").append(cause).append('\n');
        }
    }
}
