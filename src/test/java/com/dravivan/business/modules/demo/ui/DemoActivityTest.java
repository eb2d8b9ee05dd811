package com.dravivan.business.modules.demo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dravivan.app.R;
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
        TextView text = (TextView) activity.findViewById(R.id.textView);
        long end = System.currentTimeMillis() + 10000;
        while (text.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("<r>hello demo</r>", text.getText().toString());
    }
}
