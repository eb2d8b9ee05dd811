/*
 * Hosts a ViewPager of picture fragments built from one list of file ids or names, with a page
 * index label and an optional delete button. The static jump methods pack the list, the start
 * position and the source extras into the intent. onCreate reads them, and createFragment picks
 * the fragment type from which source extras are present. Deletions edit mFiles in place; the list
 * is saved across recreation and, when deletion is allowed, returned as the result on finish or
 * back.
 */
package com.dravivan.commonlibs.image.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

import java.util.ArrayList;

/**
 * Full-screen gallery of pictures, one PhotoDisplayFragment(New) per page, opened at a position.
 * Opened with jumpForResult and deletion allowed, it returns the pictures left under EXTRA_FILES.
 */
public class PhotoDisplayActivity extends FragmentActivity {

    private static final String EXTRA_POSITION = "EXTRA_POSITION";
    /**
     * The same key carries the list in, back out as the result, and through the saved state.
     */
    private static final String EXTRA_FILES = "EXTRA_FILES";
    private static final String EXTRA_FILE_USAGE = "EXTRA_FILE_USAGE";
    private static final String EXTRA_FILE_PURPOSE = "EXTRA_FILE_PURPOSE";
    private static final String EXTRA_IS_EXIT = "IS_EXIT";
    private static final String EXTRA_CAN_DELETE = "EXTRA_CAN_DELETE";
    private static final int REQ_CODE_PREVIEW = 100;

    /**
     * The pages, the index label and the result all read this list.
     */
    private ArrayList<String> mFiles;
    private String mUsage;
    private String mPurpose;
    private boolean mIsExit;
    private boolean mCanDelete;
    private ViewPager mViewPager;
    private TextView mTvIndex;

    /**
     * Pictures by file id (or local ".jpgt" name), loaded over HTTP for the given usage.
     */
    public static void jump(Context context, int position, ArrayList<String> fileIds, String usage) {
        Intent intent = new Intent(context, PhotoDisplayActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_FILES, fileIds);
        intent.putExtra(EXTRA_FILE_USAGE, usage);
        // Starting an activity from a non-activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Chat pictures by file id, downloaded over the long connection for the given purpose; ids
     * ending in ".jpgt" are local files.
     */
    public static void jumpTcp(Activity activity, int position, ArrayList<String> fileIds, String filePurpose) {
        Intent intent = new Intent(activity, PhotoDisplayActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_FILES, fileIds);
        intent.putExtra(EXTRA_FILE_PURPOSE, filePurpose);
        activity.startActivity(intent);
    }

    /**
     * Preview for the fragment's request code 100. isExit: the entries are local file names.
     * filePurpose below 0 means none (pictures by usage). canDelete shows the delete button.
     */
    public static void jumpForResult(Fragment fragment, int position, ArrayList<String> files, String usage,
                                     boolean isExit, int filePurpose, boolean canDelete) {
        Intent intent = new Intent(fragment.getActivity(), PhotoDisplayActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_FILES, files);
        intent.putExtra(EXTRA_FILE_USAGE, usage);
        // A negative purpose leaves the extra out, so mPurpose stays null.
        if (filePurpose >= 0) {
            intent.putExtra(EXTRA_FILE_PURPOSE, String.valueOf(filePurpose));
        }
        intent.putExtra(EXTRA_IS_EXIT, isExit);
        intent.putExtra(EXTRA_CAN_DELETE, canDelete);
        fragment.startActivityForResult(intent, REQ_CODE_PREVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_display);
        Intent intent = getIntent();
        // A saved list takes precedence over the intent's, so deletions survive recreation.
        mFiles = savedInstanceState != null ? savedInstanceState.getStringArrayList(EXTRA_FILES)
                : intent.getStringArrayListExtra(EXTRA_FILES);
        if (mFiles == null) {
            mFiles = new ArrayList<>();
        }
        mUsage = intent.getStringExtra(EXTRA_FILE_USAGE);
        mPurpose = intent.getStringExtra(EXTRA_FILE_PURPOSE);
        mIsExit = intent.getBooleanExtra(EXTRA_IS_EXIT, false);
        mCanDelete = intent.getBooleanExtra(EXTRA_CAN_DELETE, false);

        mTvIndex = (TextView) findViewById(R.id.tv_photo_index);
        View deleteView = findViewById(R.id.iv_photo_delete);
        // Hidden unless deletion is allowed, so deleteCurrent can only run in that mode.
        deleteView.setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.vp_photo);
        mViewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        // Clamps the start page: position 5 with three files opens page 2, and an empty list gives
        // max(0, -1), page 0.
        mViewPager.setCurrentItem(Math.max(0, Math.min(position, mFiles.size() - 1)), false);
        updateIndex();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_FILES, mFiles);
    }

    private void updateIndex() {
        // Shows the 1-based page over the total, e.g. "2/3", or nothing for an empty list.
        mTvIndex.setText(mFiles.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mFiles.size());
    }

    private void deleteCurrent() {
        if (mFiles.isEmpty()) {
            return;
        }
        // Removes the page being viewed; removing the last one closes the gallery with an empty
        // result list.
        mFiles.remove(mViewPager.getCurrentItem());
        if (mFiles.isEmpty()) {
            finishActivity();
            return;
        }
        // getItemPosition returns POSITION_NONE, so after this the pager drops and recreates its
        // pages instead of keeping the removed one.
        mViewPager.getAdapter().notifyDataSetChanged();
        updateIndex();
    }

    /**
     * Closes the gallery; with deletion allowed the pictures left go back to the caller.
     */
    public void finishActivity() {
        // Without deletion no result is set, so the caller gets RESULT_CANCELED.
        if (mCanDelete) {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_FILES, mFiles);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so the remaining list is returned as well.
        finishActivity();
    }

    private Fragment createFragment(String fileId) {
        // Only a purpose with no usage, as jumpTcp sends, selects PhotoDisplayFragment; ids ending
        // in ".jpgt" are flagged as local there.
        if (mPurpose != null && mUsage == null) {
            return PhotoDisplayFragment.newInstanceTcp(fileId, mPurpose, fileId.endsWith(".jpgt"));
        }
        return PhotoDisplayFragmentNew.newInstance(fileId, mUsage, mIsExit);
    }

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built on demand from the current list, so indices refer to mFiles after
            // any deletion.
            return createFragment(mFiles.get(position));
        }

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
