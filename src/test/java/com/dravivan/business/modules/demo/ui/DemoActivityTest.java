/*
 * Builds the demo screen with the SDK started before each test, taps its button and waits until
 * the text view holds any text. It then checks the exact reply, wrapped as the server returns it.
 */
package com.dravivan.business.modules.demo.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.app.UiTestSupport;
import com.dravivan.sdklib.classservice.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo module's send button reaches the server (mid 0x55) and shows the reply. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    @Before
    public void start() throws Exception {
        SdkTestSupport.start();
    }

    @Test
    public void sendShowsTheReply() throws Exception {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        activity.findViewById(R.id.button).performClick();
        final TextView text = (TextView) activity.findViewById(R.id.textView);
        // The reply arrives asynchronously. idleUntil keeps running the looper until the text is
        // not empty, so an empty reply would keep it waiting.
        UiTestSupport.idleUntil(new UiTestSupport.Condition() {
            public boolean holds() {
                return text.getText().length() > 0;
            }
        });
        assertEquals("<r>hello demo</r>", text.getText().toString());
    }
}
