/*
 * Shows a grid of device images and lets the user pick several, or exactly one in single mode,
 * then returns the chosen file paths to the caller. Intent extras set the mode, album, pick limit
 * and preselected paths. A background LoaderTask queries MediaStore, and its results fill
 * imageUrls on the UI thread. Three pieces of state must stay in step: mSparseBooleanArray
 * (checked grid positions), selectedItems (chosen paths) and size (the count checked against
 * maxSizeLimit). procChoose writes the result, with the paths, a done flag and the
 * original-picture flag, into the launching intent.
 */
package com.dravivan.commonlibs.image.photochooser;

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

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class MultiPhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built once in initData. It holds the same imageUrls list and mSparseBooleanArray as this
     * activity, so changes to them appear after notifyDataSetChanged.
     */
    protected ImageAdapter imageAdapter;

    protected GridView gridView;

    /**
     * File paths in grid order, newest first; an index here is the adapter position used by
     * mSparseBooleanArray and onPosClick.
     */
    protected ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Checked state keyed by grid position. Unchecking deletes the key instead of storing false,
     * so size() counts checked cells only.
     */
    protected SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();

    /**
     * Chosen paths in tap order, seeded from SELECTED_PICS and returned under "photos".
     */
    protected ArrayList<String> selectedItems = new ArrayList<>();

    private String albumId;

    /**
     * Starts at the number of preselected paths, even ones not found in the loaded album, and then
     * moves by one per check or uncheck.
     */
    protected int size;
    private int maxSizeLimit;//最大数量限制

    /**
     * 是否原图
     */
    private boolean isSelectOriginalPic;

    private View ivSelectOriginalPic;
    private boolean isSinglePhotoSelect;

    /**
     * Activity Create;
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews needs isSinglePhotoSelect from initParams, and initData needs gridView from
        // initViews, so this order matters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        initParams();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化参数;
     */
    protected void initParams() {
        // Without extras the screen is multi-select over all images (albumId null) with a limit of
        // 9.
        isSinglePhotoSelect = getIntent().getBooleanExtra("IS_SINGLE", false);
        albumId = getIntent().getStringExtra("album_id");
        maxSizeLimit = getIntent().getIntExtra("max_size_limit", 9);
        ArrayList<String> tempSelectedItems = getIntent().getStringArrayListExtra("SELECTED_PICS");
        if (tempSelectedItems != null) {
            selectedItems.addAll(tempSelectedItems);
            // For example, 3 preselected paths and the default limit of 9 leave room for 6 more
            // picks.
            size = tempSelectedItems.size();
        }
    }

    /**
     * init views;
     */
    private void initViews() {
        TitleModule titleMoudle = new TitleModule(findViewById(R.id.title_container));
        titleMoudle.initActionMode(true, false, true, true, false);
        titleMoudle.setActionTitle(getString(R.string.choose_picture));
        titleMoudle.setActionLeftIcon(R.drawable.icon_back);

        // Single mode gets no "Done" text because one tap already finishes the screen.
        if (!isSinglePhotoSelect) {
            titleMoudle.setActionRightText(getString(R.string.app_comple));
        }

        // Routes title bar taps to onClick below.
        titleMoudle.setEvent(this);
        gridView = (GridView) findViewById(R.id.gridview);

        initOriginalPicBar();
    }

    /**
     * 初始化底部选原图bar
     */
    private void initOriginalPicBar() {
        View choose_original_pic_layout = findViewById(R.id.choose_original_pic_layout);
        ivSelectOriginalPic = findViewById(R.id.iv_select_original_pic);

        boolean isShowOriginalPicBar = getIntent().getBooleanExtra("EXTRA_SHOW_CHOOSE_ORIGINAL_PIC", false);
        isSelectOriginalPic = getIntent().getBooleanExtra("EXTRA_IS_ORIGINAL_PIC", false);
        // The bar is hidden unless asked for, but the incoming flag is still kept and returned in
        // procChoose.
        choose_original_pic_layout.setVisibility(isShowOriginalPicBar ? View.VISIBLE : View.GONE);

        ivSelectOriginalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectOriginalPic = !isSelectOriginalPic;
                updateOriginalPic();
            }
        });
        // Sets the icon to match the incoming flag before any tap.
        updateOriginalPic();
    }

    /**
     * 更新原图图标
     */
    private void updateOriginalPic() {
        ivSelectOriginalPic.setBackgroundResource(isSelectOriginalPic ? R.drawable.icon_choosed : R.drawable.icon_choose_default);
    }

    /**
     * Load data;
     */
    private void initData() {
        // Builds the adapter once and binds it to the grid; the load is then run off the UI
        // thread.
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(imageUrls, mSparseBooleanArray, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onPosClick(position);
                }
            });
            gridView.setAdapter(imageAdapter);
        }
        LoaderTask loaderTask = new LoaderTask();
        loaderTask.execute(albumId);
    }


    /**
     * 选择完成或取消;
     *
     * @param isChooseDone
     */
    public void procChoose(boolean isChooseDone) {
        YLog.d("Total photos selected: " + selectedItems.size());
        // Writes into the launching intent, so its original extras go back to the caller along
        // with the result.
        Intent intent = getIntent();
        intent.putExtra("photos", selectedItems);
        intent.putExtra("choose_done", isChooseDone);
        intent.putExtra("EXTRA_IS_ORIGINAL_PIC", isSelectOriginalPic);
        // RESULT_OK is set for both confirm and cancel; the caller tells them apart by
        // "choose_done".
        setResult(RESULT_OK, intent);

        // On cancel the activity is not finished here; onBackPressed does that right after.
        if (isChooseDone) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        procChoose(false);
        super.onBackPressed();
    }

    /**
     * Called on the LoaderTask worker thread. It returns image paths sorted by date taken, newest
     * first, or null when the query returns no cursor.
     */
    protected List<String> loadPictures(String albumId) {
        String sortRule = MediaStore.Images.ImageColumns.DATE_TAKEN + " desc";
        // The class-level lock lets only one load run at a time across all instances of this
        // activity.
        synchronized (MultiPhotoSelectActivity.class) {
            Cursor imagecursor = null;
            try {
                // A null albumId queries with no selection, so every external image is listed;
                // otherwise rows are filtered by BUCKET_ID.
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
                // Reads the DATA column row by row, looking up its index each time.
                for (int i = 0; i < imagecursor.getCount(); i++) {
                    imagecursor.moveToPosition(i);

                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    pictures.add(imagecursor.getString(dataColumnIndex));
                }

                // Marks preselected paths only when there are any, which skips the nested match
                // loop in the common case.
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
     * Posts to the UI thread so mSparseBooleanArray is written on the same thread that binds rows.
     * Each index in pictures becomes a grid position; if a preselected path is pictures.get(2),
     * key 2 is set true.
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
                // Refreshes the grid only when at least one cell is marked.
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
        // get returns false for a position that was never checked or was unchecked.
        boolean status = mSparseBooleanArray.get(pos);
        boolean willStatus = !status;
        // Single mode replaces any earlier selection with the tapped path and finishes with done =
        // true, ignoring the limit and the check marks.
        if (isSinglePhotoSelect) {
            selectedItems.clear();
            selectedItems.add(imageUrls.get(pos));
            procChoose(true);
            return;
        }
        // The limit blocks only new checks. With size 9 and a limit of 9, tapping an unchecked
        // cell shows the tip, while tapping a checked cell still unchecks it.
        if (size >= maxSizeLimit && willStatus) {
            ToastUtils.showMessage(R.string.max_size_tip);
            return;
        }
        if (willStatus) {
            mSparseBooleanArray.put(pos, willStatus);
            selectedItems.add(imageUrls.get(pos));
        } else {
            mSparseBooleanArray.delete(pos);
            // remove(Object) drops the first equal path from the list.
            selectedItems.remove(imageUrls.get(pos));
        }
        // Finds the check view through the position tag set in getView. It is null when that row
        // is off screen; getView then redraws the mark from the array when the row comes back.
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
        // The left icon takes the back path and cancels; any other title bar tap confirms.
        if (view.getId() == R.id.left_img_event_layout) {
            onBackPressed();
        } else {
            onRightClick();
        }
    }

    protected void onRightClick() {
        procChoose(true);
    }

    /**
     * Being static, the adapter reaches the activity state only through the list, array and
     * listener passed to its constructor.
     */
    public static class ImageAdapter extends BaseAdapter {
        private ArrayList<String> imageUrls;

        private SparseBooleanArray mSparseBooleanArray;

        private OnItemClickListener onItemClickListener;


        public ImageAdapter(ArrayList<String> imageUrls, SparseBooleanArray mSparseBooleanArray, OnItemClickListener onItemClickListener) {
            this.imageUrls = imageUrls;
            this.mSparseBooleanArray = mSparseBooleanArray;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up by position in imageUrls, so no item object is returned and the
            // id is the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given; the ViewHolder stores itself
            // as the row's tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multiphoto_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The tag is reset on every bind because rows are recycled, so onPosClick's
            // findViewWithTag finds the cell that currently shows this position.
            holder.chooseView.setTag(position);
            boolean isChecked = mSparseBooleanArray.get(position);
            holder.chooseView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            // A new listener is made on each bind so a recycled row reports its current position,
            // not an old one.
            holder.imageView.setOnClickListener(new ItemListener(position));

            String path = imageUrls.get(position);
            YImageLoader.getInstance().displayImageByPath(path, holder.imageView);
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView chooseView;

            public ViewHolder(View convertView) {
                imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                chooseView = (ImageView) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(this);
            }
        }

        class ItemListener implements View.OnClickListener {
            int pos;

            private ItemListener(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View view) {
                // The tap is dropped if no listener was given.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(pos);
                }
            }

        }
    }

    /**
     * Carries grid taps from the static adapter back to the activity's onPosClick.
     */
    private interface OnItemClickListener {
        void onItemClick(int position);
    }


    private class LoaderTask extends AsyncTask<String, Integer, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            // execute(albumId) always passes one element, which may be null for "all images".
            String albumId = null;
            if (params != null) {
                albumId = params[0];
            }
            return loadPics(albumId);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // The list is cleared first. On a null result the grid keeps no paths and the adapter
            // is not notified.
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
