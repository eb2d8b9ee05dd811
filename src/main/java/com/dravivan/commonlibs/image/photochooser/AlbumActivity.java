/*
 * Lets the user pick photos album by album: a background AsyncTask queries MediaStore for one row
 * per image bucket, skips hidden and /data paths, counts each bucket's images and posts every
 * Album to albumHandler, which appends it to the grid adapter on the main thread. Tapping an album
 * starts MultiPhotoSelectActivity with the current selection, the size limit, the single-pick flag
 * and the original-picture flags. Its result replaces selectItems and the original flag, and it
 * finishes this screen when it reports choose_done. The title's right button finishes with the
 * current selection, or shows a toast when nothing is selected.
 */
package com.dravivan.commonlibs.image.photochooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlbumActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final int REQ_CODE_CHOOSE = 997;
    /**
     * Request code for MultiPhotoSelectActivity; onActivityResult handles only results that carry
     * this code.
     */
    protected static final int REQ_CODE_CHOOSE_OK = 998;
    private static final int MSG_ALBUM = 1;

    public static final String ALBUM_ID = "album_id";
    public static final String IS_SINGLE = "IS_SINGLE";
    public static final String SELECTED_PICS = "SELECTED_PICS";

    /**
     * Read once from the launching intent and forwarded to each album screen so that screen shows
     * the same original-picture bar.
     */
    private boolean isShowOriginalPicBar;
    private boolean isSelectOriginalPic;
    private int maxSizeLimit; //图片选择限制大小
    /**
     * 是否只选择单张照片
     */
    private boolean isSinglePhotoSelect;
    protected AlbumAdapter albumAdapter;

    protected ArrayList<String> selectItems = new ArrayList<String>();
    private GridView gridView;
    private View ivSelectOriginalPic;

    /**
     * Created in a field initializer on the main thread, so the no-argument Handler binds to the
     * main looper and addData runs on the UI thread; every message is cast to Album whatever its
     * what value.
     */
    Handler albumHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Album album = (Album) msg.obj;
            albumAdapter.addData(album);
        }

    };

    public static void jumpForResult(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity.getApplicationContext(), AlbumActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_layout);
        isSinglePhotoSelect = getIntent().getBooleanExtra(IS_SINGLE, false);
        // Single mode forces a limit of 1; otherwise the caller's max_size_limit is used,
        // defaulting to 9.
        if (isSinglePhotoSelect) {
            maxSizeLimit = 1;
        } else {
            maxSizeLimit = getIntent().getIntExtra("max_size_limit", 9);
        }
        initView();
        initData();
    }

    private void initView() {
        TitleModule titleMoudle = new TitleModule(findViewById(R.id.title_container));
        titleMoudle.initActionMode(true, false, true, true, false);
        titleMoudle.setActionTitle(getString(R.string.choose_picture));
        titleMoudle.setActionLeftIcon(R.drawable.icon_finsh);
        if (maxSizeLimit > 1) {
            titleMoudle.setActionRightText(getString(R.string.app_comple));
        }
        titleMoudle.setEvent(this);
        gridView = (GridView)findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);

        initOriginalPicBar();
    }


    /**
     * 初始化原图复选框
     */
    private void initOriginalPicBar() {
        final View choose_original_pic_layout = findViewById(R.id.choose_original_pic_layout);
        ivSelectOriginalPic = findViewById(R.id.iv_select_original_pic);
        isShowOriginalPicBar = getIntent()
                .getBooleanExtra("EXTRA_SHOW_CHOOSE_ORIGINAL_PIC", false);
        choose_original_pic_layout.setVisibility(isShowOriginalPicBar ? View.VISIBLE : View.GONE);
        ivSelectOriginalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectOriginalPic = !isSelectOriginalPic;
                updateOriginalPic();
            }
        });
        // Syncs the icon with the initial false state before any tap.
        updateOriginalPic();
    }

    private void updateOriginalPic() {
        ivSelectOriginalPic.setBackgroundResource(isSelectOriginalPic ?
                R.drawable.xuehao_add_school_type_yes_sel_icon_news :
                R.drawable.xuehao_add_school_type_no_sel_icon_news);
    }

    private void initData() {

        // The adapter is created only once, but each initData call still starts a fresh LoaderTask
        // that appends albums to it.
        if (albumAdapter == null) {
            albumAdapter = new AlbumAdapter(this);
            gridView.setAdapter(albumAdapter);
        }

        new LoaderTask().execute(new Void[0]);
    }

    @Override
    public void onClick(View view) {
        // Any click other than the left close area, including one on the right label, is treated
        // as a completion request.
        int id = view.getId();
        if (id == R.id.left_img_event_layout) {
            finish();
        } else {
            onRightClick();
        }
    }

    protected void onRightClick() {
        // A null list keeps the current selection, so this only checks it and finishes if it is
        // non-empty.
        procChooseResult(true, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Album album = albumAdapter.getItem(position);
        Intent intent = new Intent(this, MultiPhotoSelectActivity.class);
        // albumId
        intent.putExtra(ALBUM_ID, album.getAlbumId());
        // 最大照片张数
        intent.putExtra("max_size_limit", getSizeLimit());
        // 已选择照片
        intent.putStringArrayListExtra(SELECTED_PICS, selectItems);
        // 是否只选择单张照片
        intent.putExtra(AlbumActivity.IS_SINGLE, isSinglePhotoSelect);

        // The original-picture flag travels both ways: the album screen gets the current checkbox
        // state and returns its possibly changed value to onActivityResult.
        intent.putExtra("EXTRA_SHOW_CHOOSE_ORIGINAL_PIC", isShowOriginalPicBar);
        intent.putExtra("EXTRA_IS_ORIGINAL_PIC", isSelectOriginalPic);
        startActivityForResult(intent, REQ_CODE_CHOOSE_OK);

    }

    private int getSizeLimit() {
        return maxSizeLimit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result without an Intent, such as one from a plain finish without setResult, changes
        // nothing; resultCode itself is not checked.
        if (requestCode == REQ_CODE_CHOOSE_OK && data != null) {
            isSelectOriginalPic = data.getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false);
            updateOriginalPic();
            List<String> results = data.getStringArrayListExtra("photos");
            boolean isChooseDone = data.getBooleanExtra("choose_done",
                    false);
            procChooseResult(isChooseDone, results);
        }
    }

    private void procChooseResult(boolean isChooseDone, List<String> newResult) {

        // A missing photos list leaves selectItems as it was; a present one, even an empty one, is
        // copied in and replaces it.
        if (newResult != null) {
            selectItems.clear();
            selectItems.addAll(newResult);
        }

        // When finishing is requested with an empty selection, the screen stays open and a toast
        // asks for pictures.
        if (isChooseDone) {
            if (selectItems == null || selectItems.isEmpty()) {
                ToastUtils.showMessage(R.string.please_choose_pics);
            } else {
                chooseComplete();
                finish();
            }
        }
    }

    protected void chooseComplete() {
        // The launching Intent is reused as the result, so the caller gets back the extras it
        // sent, plus photos and the original-picture flag.
        Intent intent = getIntent();
        intent.putExtra("photos", selectItems);
        intent.putExtra("EXTRA_IS_ORIGINAL_PIC", isSelectOriginalPic);
        setResult(RESULT_OK, intent);
    }

    // 加载图片
    private class LoaderTask extends AsyncTask<Void, Integer, List<Album>> {

        @Override
        protected List<Album> doInBackground(Void... params) {
            return loadAlbums();
        }

        @Override
        protected void onPostExecute(List<Album> result) {
        }

        List<Album> loadAlbums() {
            Uri uri = Media.EXTERNAL_CONTENT_URI;
            String[] cs = new String[]{Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME,
                    Media.DATA, Media.IS_PRIVATE};
            // The provider wraps the selection in parentheses, so this string yields WHERE
            // (bucket_id!=?) GROUP BY (bucket_id), one row per bucket; the cover path is whichever
            // DATA value SQLite picks for that group.
            String where = "bucket_id!=?) group by (bucket_id";

            // Locking on the class keeps two loaders, for example from two instances of this
            // screen, from querying at the same time.
            synchronized (AlbumActivity.class) {
                Cursor cs2 = null;
                List<Album> list = null;
                try {
                    cs2 = getContentResolver().query(uri, cs, where,
                            new String[]{""}, null);

                    // A null cursor ends loading with no albums posted.
                    if (cs2 == null)
                        return null;

                    list = new ArrayList<Album>();
                    for (int i = 0; i < cs2.getCount(); i++) {
                        cs2.moveToPosition(i);
                        String turl = cs2.getString(cs2.getColumnIndex(Media.DATA));
                        // A path with a slash followed by a dot, such as /sdcard/.thumbs/a.jpg, is
                        // skipped; a row with a null path is still shown, with a null cover.
                        if (turl != null && isHiddenDir(turl)) {
                            continue;
                        }


                        if (turl != null && (turl.startsWith("/data") || isHiddenDir(turl))) {
                            continue;

                        }

                        Album album = new Album();
                        album.setAlbumId(cs2.getString(cs2.getColumnIndex(Media.BUCKET_ID)));
                        album.setName(cs2.getString(cs2.getColumnIndex(Media.BUCKET_DISPLAY_NAME)));
                        album.setCoverPath(turl);
                        // One more query runs per bucket, and it counts every image row with that
                        // bucket id, including rows whose paths the filters above would skip.
                        album.setPicCount(queryPicCountByAlbumId(album.getAlbumId()));

                        // albums are delivered one by one to the adapter through the handler
                        albumHandler.obtainMessage(MSG_ALBUM, album).sendToTarget();

                    }
                    return list;

                } catch (Exception e) {
                    // On any exception the error is logged and loading stops; albums already
                    // posted stay in the grid.
                    YLog.e(e);

                } finally {
                    // The finally block closes the cursor on every path, including the early null
                    // return and exceptions.
                    if (cs2 != null) {
                        cs2.close();
                        cs2 = null;
                    }
                }
                return list;
            }
        }




        /**
         * Returns 0 when the provider gives no cursor.
         */
        int queryPicCountByAlbumId(String albumId) {
            Uri uri = Media.EXTERNAL_CONTENT_URI;
            String where = "bucket_id=?";
            Cursor cs2 = getContentResolver().query(uri,
                    new String[]{Media.BUCKET_ID}, where,
                    new String[]{albumId}, null);
            int size = 0;
            if (cs2 != null) {
                size = cs2.getCount();
                cs2.close();
                cs2 = null;
            }

            return size;
        }

        boolean isHiddenDir(String turl) {
            // 排除隐藏文件夹下面的照片。
            String p = "/\\.";
            // The regex matches a slash followed by a literal dot anywhere, so /DCIM/.hidden/x.jpg
            // matches but /DCIM/a.b.jpg does not, because no dot directly follows a slash there.
            Pattern pattern = Pattern.compile(p);
            Matcher matcher = pattern.matcher(turl);
            return matcher.find();
        }

    }
}
