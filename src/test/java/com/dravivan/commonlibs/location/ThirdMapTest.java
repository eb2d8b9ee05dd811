/*
 * Seeds the "third_location" preferences with a latitude, longitude and address, then checks that
 * ThirdMapManager.locate hands back that place to its listener once the main looper is idle. The
 * located object is then wrapped in a ThirdMapMarker and passed to ThirdMapActivity, whose popup
 * inside the map view must show the address.
 */
package com.dravivan.commonlibs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dravivan.commonlibs.CommonTestSupport;
import com.dravivan.commonlibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The location found by ThirdMapManager (the stand-in location setting) is shown on the map
 * screen as a marker with its address.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdMapTest {

    @Before
    public void setUp() {
        CommonTestSupport.initSdk();
        // commit() writes synchronously, so the values are stored before init and locate run; the
        // numbers are stored as strings and the test expects 31.23 back as a double.
        RuntimeEnvironment.getApplication().getSharedPreferences("third_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", "31.23").putString("longitude", "121.47")
                .putString("address", "1 Test Road").commit();
    }

    @Test
    public void mapShowsTheLocatedPlace() {
        // A one-element array lets the anonymous listener hand its result out to the test.
        final ThirdLocation[] found = new ThirdLocation[1];
        ThirdMapManager.getInstance().init(RuntimeEnvironment.getApplication());
        ThirdMapManager.getInstance().locate(new ThirdLocationListener() {
            @Override
            public void onReceive(ThirdLocation loc) {
                found[0] = loc;
            }
        });
        // The listener is only checked after idling, so a delivery posted to the main looper also
        // counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(found[0]);
        assertEquals(31.23, found[0].getLatitude(), 1e-9);
        assertEquals("1 Test Road", found[0].getAddress());

        ThirdMapMarker marker = new ThirdMapMarker();
        marker.setmLoc(found[0]);
        marker.setmText(found[0].getAddress());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdMapActivity.class)
                .putExtra(ThirdMapActivity.STR_MARKER, marker);
        ThirdMapActivity activity = Robolectric.buildActivity(ThirdMapActivity.class, intent).setup().get();

        // txt is looked up inside bmapView, so the popup must be a descendant of the map view, not
        // just anywhere on screen.
        TextView popup = (TextView) activity.findViewById(R.id.bmapView).findViewById(R.id.txt);
        assertEquals("1 Test Road", popup.getText().toString());
    }
}
