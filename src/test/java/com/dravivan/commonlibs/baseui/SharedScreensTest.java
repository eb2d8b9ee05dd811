/*
 * Walks four shared screens in one test. It first starts the SDK, adds three users and a class on
 * the stub server and logs in as the class's teacher. Each screen is launched directly with the
 * extras its callers pass, and its result intent and code are read from the Robolectric shadow.
 * The row and shows helpers find a list row by its text: row builds each adapter view, and shows
 * searches it recursively for a TextView containing the text. That lets the help row be found by
 * its label rather than by a fixed position.
 */
package com.dravivan.commonlibs.baseui;

import static com.dravivan.app.UiTestSupport.idleUntil;
import static com.dravivan.app.UiTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.word.InputTextActivity;
import com.dravivan.im.chat.utils.HelpActivity;
import com.dravivan.sdklib.classservice.SdkTestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Text input, picking a student of one's class, picking a subject, and the help page. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    @Test
    public void inputPickersAndHelp() throws Exception {
        SdkTestSupport.start();
        int ann = StubServer.addUser("13900000551", "annpass", "Ann");
        int bob = StubServer.addUser("13900000552", "bobpass", "Bob");
        int me = StubServer.addUser("13900000550", "secret1", "Me");
        // The class has Me as teacher and Bob and Ann, in that order, as students. The student
        // list below waits for three rows.
        int klass = StubServer.addClass("North School", "Class 1", me, new int[]{bob, ann});
        SdkTestSupport.login("13900000550", "secret1");

        // text input, launched as its callers do (InputTextActivity.launch)
        Activity input = launch(InputTextActivity.class, new Intent()
                .putExtra(InputTextActivity.REQUESTER, InputTextActivity.REQ_CODE_ITEM_DESC)
                .putExtra(InputTextActivity.EDIT_CONTENT, "Old").putExtra(InputTextActivity.POSITION, 3));
        ((EditText) input.findViewById(R.id.input_word)).setText("New text");
        input.findViewById(R.id.right_txt_event_layout).performClick();
        // The result carries the edited text and returns the POSITION extra unchanged, 3 here.
        assertEquals("New text", shadowOf(input).getResultIntent().getStringExtra(InputTextActivity.EDIT_CONTENT));
        assertEquals(3, shadowOf(input).getResultIntent().getIntExtra(InputTextActivity.POSITION, -1));

        // a teacher picks a student of the class; the students come from the server
        Activity students = launch(SelectClassStudentActivity.class, new Intent().putExtra("CLASS_ID", klass)
                .putExtra("IS_TEACHER", true).putExtra("CLASS_NAME", "Class 1"));
        // The pull-to-refresh widget wraps the real ListView; counts and clicks go to the inner
        // one.
        final ListView list = ((PullToRefreshListView) students.findViewById(R.id.list)).getRefreshableView();
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // The students load from the server asynchronously, so the click waits until three
                // rows are there.
                return list.getAdapter().getCount() == 3;
            }
        });
        // Clicks position 1 with no view; the result shows that this row is Ann.
        list.performItemClick(null, 1, 0);
        ShadowActivity picked = shadowOf(students);
        assertEquals(10001, picked.getResultCode());
        assertEquals(ann, picked.getResultIntent().getIntExtra("STUDENT_ID", 0));
        assertEquals("Ann", picked.getResultIntent().getStringExtra("STUDENT_NAME"));

        // a subject
        Activity subjects = launch(SelectSubjectActivity.class, new Intent());
        ListView subjectList = (ListView) subjects.findViewById(R.id.listview);
        // Position 1 of the subject list must return 数学 with result code 10002.
        subjectList.performItemClick(null, 1, 0);
        assertEquals(10002, shadowOf(subjects).getResultCode());
        assertEquals("数学", shadowOf(subjects).getResultIntent().getStringExtra("SUBJECT"));

        // help: the chat list's help row (Messages tab)
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_message).performClick();
        final ListView chats = ((PullToRefreshListView) main.findViewById(R.id.msg_list_view)).getRefreshableView();
        idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                // The help row appears only after the chat list loads, so the wait polls for it by
                // its text.
                return row(chats, "使用帮助") >= 0;
            }
        });
        // row is called again, because the position found during the wait is not kept.
        chats.performItemClick(null, row(chats, "使用帮助"), 0);
        Activity help = UiTestSupport.next(main);
        assertEquals(HelpActivity.class, help.getClass());
        assertEquals(help.getString(R.string.help), ((TextView) help.findViewById(R.id.txt_title)).getText().toString());
    }

    /**
     * Returns the first position whose view shows the text, or -1 when no row does, including when
     * the list is empty.
     */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // The loop condition requires a ViewGroup, so a plain view runs no iterations and its
        // search ends there.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
