/*
 * Shows a grid of device images and lets the user check up to a limit, then returns the chosen
 * file paths. It reads the album, limit and preselected paths from intent extras, and a background
 * LoaderTask queries MediaStore. Its results fill imageUrls on the UI thread, and an inner adapter
 * draws each path with Glide. mSparseBooleanArray (checked positions), selectedItems (paths) and
 * size (the count checked against maxSizeLimit) are updated together in onPosClick. procChoose
 * writes the paths and a done flag into the launching intent and finishes only on confirm.
 */
package com.dravivan.commonlibs.image.photochooser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SinglePhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    protected ImageAdapter imageAdapter;

    protected GridView gridView;

    protected ArrayList<String> imageUrls = new ArrayList<>();

    protected SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();

    protected ArrayList<String> selectedItems = new ArrayList<>();

    private String albumId;

    protected int size;
    private int maxSizeLimit;//最大数量限制

    /**
     * Created in initParams, before initData builds the adapter that uses it to draw thumbnails.
     */
    private RequestManager glide;

    /**
     * Activity Create;
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initParams must run first so maxSizeLimit and glide exist when the title bar and adapter
        // are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        initParams();
        initViews();
        initData();
    }


    /**
     * 初始化参数;
     */
    protected void initParams() {
        albumId = getIntent().getStringExtra("album_id");
        // Default limit is 9. A limit of 1 still needs a tap on "Done", since picking does not
        // finish the screen.
        maxSizeLimit = getIntent().getIntExtra("max_size_limit", 9);
        ArrayList<String> tempSelectedItems = getIntent().getStringArrayListExtra("SELECTED_PICS");
        if (tempSelectedItems != null) {
            selectedItems.addAll(tempSelectedItems);
            // Counts every preselected path, found in the album or not, toward the limit.
            size = tempSelectedItems.size();
        }

        // Glide.with(this) ties image requests to this activity's lifecycle.
        glide = Glide.with(this);
    }

    /**
     * init views;
     */
    private void initViews() {
        TitleModule titleMoudle = new TitleModule(findViewById(R.id.title_container));
        titleMoudle.initActionMode(true, false, true, true, false);
        titleMoudle.setActionTitle(getString(R.string.choose_picture));
        titleMoudle.setActionLeftIcon(R.drawable.icon_back);

        // "Done" appears whenever at least one photo may be chosen. With a limit of 1 it is still
        // the way to confirm from the title bar.
        if (maxSizeLimit > 0) {
            titleMoudle.setActionRightText(getString(R.string.app_comple));
        }

        titleMoudle.setEvent(this);
        gridView = (GridView) findViewById(R.id.gridview);

    }

    /**
     * Load data;
     */
    private void initData() {
        if (imageAdapter == null) {
            // The inner adapter reads imageUrls, mSparseBooleanArray and glide straight from this
            // activity.
            imageAdapter = new ImageAdapter(this);
            gridView.setAdapter(imageAdapter);
        }
        LoaderTask loaderTask = new LoaderTask();
        // A null albumId loads every external image.
        loaderTask.execute(albumId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 选择完成或取消;
     *
     * @param isChooseDone
     */
    public void procChoose(boolean isChooseDone) {
        YLog.d("Total photos selected: " + selectedItems.size());
        Intent intent = getIntent();
        // Reuses the launching intent, so its extras go back with "photos" and "choose_done".
        intent.putExtra("photos", selectedItems);
        intent.putExtra("choose_done", isChooseDone);
        // RESULT_OK is used for both confirm and cancel; "choose_done" tells them apart.
        setResult(RESULT_OK, intent);

        if (isChooseDone) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives the current
        // selection marked as not done.
        procChoose(false);
        super.onBackPressed();
    }


    /**
     * Non-static, so a row tap calls the outer onPosClick directly with no listener interface.
     */
    public class ImageAdapter extends BaseAdapter {

        Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated and its holder made only when no recycled view is given.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.row_multiphoto_item, parent, false);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.chooseView = (ImageView) convertView
                        .findViewById(R.id.checkBox1);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Re-tagged on each bind because rows are recycled; onPosClick finds the visible check
            // view by this tag.
            holder.chooseView.setTag(position);
            boolean isChecked = mSparseBooleanArray.get(position);
            if (isChecked) {
                holder.chooseView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseView.setVisibility(View.INVISIBLE);
            }
            // A new listener per bind keeps a recycled row from reporting an old position.
            holder.imageView.setOnClickListener(new ItemListener(position));

            String path = imageUrls.get(position);
            // Loads the file through Glide with a centre crop and no fade, showing a half-size
            // thumbnail first.
            glide.load(new File(path))
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .into(holder.imageView);
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView chooseView;
        }

        class ItemListener implements View.OnClickListener {
            int pos;

            private ItemListener(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View view) {
                onPosClick(pos);
            }

        }

    }

    /**
     * Runs on the LoaderTask worker thread under a class-level lock. It returns paths newest first
     * by date taken, or null when the query returns no cursor.
     */
    protected List<String> loadPictures(String albumId) {
        String sortRule = MediaStore.Images.ImageColumns.DATE_TAKEN + " desc";
        synchronized (SinglePhotoSelectActivity.class) {
            Cursor imagecursor = null;
            try {
                // With no album, every external image is queried; otherwise rows are filtered by
                // BUCKET_ID.
                if (albumId == null) {
                    imagecursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, sortRule);
                } else {
                    imagecursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_ID + "=?",
                            new String[]{albumId}, sortRule);
                }
                if (imagecursor == null) {
                    return null;
                }
                List<String> pictures = new ArrayList<>();
                for (int i = 0; i < imagecursor.getCount(); i++) {
                    imagecursor.moveToPosition(i);

                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    pictures.add(imagecursor.getString(dataColumnIndex));
                }

                // Preselected paths are matched against the loaded list only when there are any.
                if (this.selectedItems != null && !this.selectedItems.isEmpty()) {
                    showSelectedStatus(pictures);
                }

                return pictures;
            } finally {
                if (imagecursor != null) {
                    imagecursor.close();
                }
            }
        }

    }

    /**
     * Runs the match on the UI thread. A preselected path found at pictures.get(i) marks grid
     * position i; for example, a match at index 4 sets key 4 true.
     */
    private void showSelectedStatus(final List<String> pictures) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pictures.size(); i++) {
                    for (int j = 0; j < selectedItems.size(); j++) {
                        if (pictures.get(i).equals(selectedItems.get(j))) {
                            mSparseBooleanArray.put(i, true);
                        }
                    }
                }
                if (mSparseBooleanArray.size() > 0) {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Image Items Clicked;
     *
     * @param pos
     */
    protected void onPosClick(int pos) {
        // get returns false for an unchecked or deleted position.
        boolean status = mSparseBooleanArray.get(pos);
        boolean willStatus = !status;
        // Only new checks are blocked. With limit 1 and one pick made, further picks show the tip,
        // but the checked cell can still be unchecked.
        if (size >= maxSizeLimit && willStatus) {
            ToastUtils.showMessage(R.string.max_size_tip);
            return;
        }

        if (willStatus) {
            mSparseBooleanArray.put(pos, willStatus);
            selectedItems.add(imageUrls.get(pos));
        } else {
            mSparseBooleanArray.delete(pos);
            // remove(Object) drops the first equal path.
            selectedItems.remove(imageUrls.get(pos));
        }

        // Null when the row is off screen; getView later redraws its mark from
        // mSparseBooleanArray.
        View chooseView = gridView.findViewWithTag(pos);
        // 计数;
        if (willStatus) {
            size++;
            if (chooseView != null) {
                chooseView.setVisibility(View.VISIBLE);
            }
        } else {
            size--;
            if (chooseView != null) {
                chooseView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The left icon cancels through onBackPressed; any other title bar tap confirms.
        if (view.getId() == R.id.left_img_event_layout) {
            onBackPressed();
        } else {
            onRightClick();
        }
    }

    protected void onRightClick() {
        procChoose(true);
    }

    private class LoaderTask extends AsyncTask<String, Integer, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            // execute(albumId) always passes one element, which may be null.
            String albumId = null;
            if (params != null) {
                albumId = params[0];
            }
            return loadPics(albumId);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Cleared before filling; a null result leaves the list empty without notifying the
            // adapter.
            imageUrls.clear();
            if (result != null) {
                imageUrls.addAll(result);
                imageAdapter.notifyDataSetChanged();
            }
        }

        List<String> loadPics(String albumId) {
            return loadPictures(albumId);
        }
    }


}
