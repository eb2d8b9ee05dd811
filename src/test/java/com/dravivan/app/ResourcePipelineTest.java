/*
 * Checks that the generated R class and the packaged layout resources agree: the welcome layout,
 * looked up by its R id in the Robolectric application, inflates to a FrameLayout root.
 */
package com.dravivan.app;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void inflatesTheWelcomeLayoutThroughR() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_welcome_layout, null);
        assertTrue(view instanceof FrameLayout);
    }
}
