/*
 * Tests the photo choosers against a media store answered by MediaProvider, which is registered
 * before each test after the SDK starts. The album test runs the chain by hand: the album screen
 * lists albums, and the intent started by its click is captured and used to build the
 * multi-picker. Two pictures are then tapped and Done pressed, and the picker's result is fed back
 * to the album screen, whose own result then carries the paths. The single-picker test builds that
 * screen directly. waitFor is called after each screen starts because its grid fills from
 * background loading.
 */
package com.dravivan.commonlibs.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dravivan.commonlibs.CommonTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.photochooser.AlbumActivity;
import com.dravivan.commonlibs.image.photochooser.MultiPhotoSelectActivity;
import com.dravivan.commonlibs.image.photochooser.SinglePhotoSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Albums listed from the media store, an album opened, two pictures picked, Done: the album
 * screen returns their paths under "photos"; the single picker returns one.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumChooseTest {

    /** One album "Camera" (bucket 7) holding two pictures. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor's columns follow the projection, so one provider serves both the album
            // query and the picture query.
            MatrixCursor c = new MatrixCursor(projection);
            String[][] rows = {{"7", "Camera", "/sdcard/DCIM/a.jpg", "0"}, {"7", "Camera", "/sdcard/DCIM/b.jpg", "0"}};
            // A selection containing "group by" is taken as the album query and gets one row,
            // since both pictures are in bucket 7. Any other query gets both pictures.
            int n = selection != null && selection.contains("group by") ? 1 : rows.length;
            for (int i = 0; i < n; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    // Bucket id, display name and data columns are filled from the row; any other
                    // column gets "0".
                    row[k] = col.equals(MediaStore.Images.Media.BUCKET_ID) ? rows[i][0]
                            : col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? rows[i][1]
                            : col.equals(MediaStore.Images.Media.DATA) ? rows[i][2] : rows[i][3];
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        CommonTestSupport.initSdk();
        // Registered under the media store authority, so the choosers' queries reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void albumSelectReturnsPhotos() throws Exception {
        // A limit of 9 lets both pictures be picked.
        Intent start = new Intent().putExtra("max_size_limit", 9);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, start).setup().visible().get();
        GridView albums = (GridView) album.findViewById(R.id.gridview);
        waitFor(albums);
        // One album, from the grouped query.
        assertEquals(1, albums.getAdapter().getCount());

        shadowOf(albums).performItemClick(0);
        ShadowActivity shadowAlbum = shadowOf(album);
        // The album screen starts the picker for a result. The captured intent is used to build
        // the picker and later to match the result fed back to the album screen.
        Intent open = shadowAlbum.getNextStartedActivityForResult().intent;
        assertEquals(MultiPhotoSelectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra(AlbumActivity.ALBUM_ID));

        MultiPhotoSelectActivity photos = Robolectric.buildActivity(MultiPhotoSelectActivity.class, open)
                .setup().visible().get();
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        waitFor(grid);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Each click goes to the imageView1 of a freshly built item view and selects that
            // picture.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.imageView1).performClick();
        }
        photos.findViewById(R.id.right_txt_event_layout).performClick();
        ShadowActivity shadowPhotos = shadowOf(photos);
        assertEquals(Activity.RESULT_OK, shadowPhotos.getResultCode());

        // Robolectric does not pass results between these screens, so the picker's code and intent
        // are handed to the album screen, which puts the paths into its own result.
        shadowAlbum.receiveResult(open, shadowPhotos.getResultCode(), shadowPhotos.getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowAlbum.getResultCode());
        assertEquals(new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")),
                shadowAlbum.getResultIntent().getStringArrayListExtra("photos"));
    }

    /** The single picker (launched with an album and a limit of one): the tapped picture goes back. */
    @Test
    public void singlePickerReturnsThePickedPhoto() throws Exception {
        Intent start = new Intent().putExtra("album_id", "7").putExtra("max_size_limit", 1);
        SinglePhotoSelectActivity photos = Robolectric.buildActivity(SinglePhotoSelectActivity.class, start)
                .setup().visible().get();
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        waitFor(grid);
        // Position 1 is b.jpg, the provider's second row.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView1).performClick();
        // Leaving through the left title bar action must still set RESULT_OK with the picked path.
        photos.findViewById(R.id.left_img_event_layout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"), shadowOf(photos).getResultIntent().getStringArrayListExtra("photos"));
    }

    /** The lists load on a background task; waits for their rows to reach the main thread. */
    private static void waitFor(GridView grid) throws InterruptedException {
        // Polls up to 200 times, sleeping 10 ms each time (about two seconds in all) and running
        // main-looper tasks on every pass. On timeout it returns without failing, so the count
        // assertions that follow report the problem.
        for (int i = 0; i < 200 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
