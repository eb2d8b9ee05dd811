/*
 * Shows the cached shared files of one enterprise or organization in a grid, on the screen of
 * BaseCacheDetailActivity. loadData reads the id from the intent, preferring enterprise_id over
 * org_id. It then lists each file one level inside the subdirectories of that id's folder and adds
 * each file's size to totalSize. Tapping a file opens it in another app, and deleting removes the
 * file and its share record. afterDeleteAll returns is_need_loaddata with RESULT_CODE so that the
 * list screen reloads.
 */
package com.dravivan.app.settings.clearcache;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dravivan.app.R;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.io.File;

/**
 * 共享文件缓存详细页面
 */
public class ShareCacheDetailActivity extends BaseCacheDetailActivity {

    /**
     * Id of the enterprise or org whose folder is listed; only loadData sets it.
     */
    private String entOrOrgId;
    /**
     * Result code that ClearShareFileActivity checks in onActivityResult.
     */
    public static final int RESULT_CODE = 998;

    @Override
    protected void loadData() {
        String enterpriseId = getIntent().getStringExtra("enterprise_id");
        String orgId = getIntent().getStringExtra("org_id");

        // The enterprise id wins when both ids are set. With neither, loadData returns before
        // clearing the list or creating the adapter.
        if (!TextUtils.isEmpty(enterpriseId)) {
            entOrOrgId = enterpriseId;
        } else if (!TextUtils.isEmpty(orgId)) {
            entOrOrgId = orgId;
        } else return;
        mListData.clear();

        {
            File[] dirList = YFileHelper.getFile(entOrOrgId, false).listFiles();
            for (int j = 0; j < dirList.length; j++) {
                if (dirList[j].isDirectory()) {
                    File[] fileList = dirList[j].listFiles();
                    for (int k = 0; k < fileList.length; k++) {
                        if (!fileList[k].isDirectory()) {
                            CacheDetailItem cacheDetailItem = new CacheDetailItem();
                            cacheDetailItem.setFileLocalPath(fileList[k].getPath());
                            // Each file's size is kept on its item and added to the screen total.
                            int fileSize = (int) FileSizeUtil.getFileOrDirSize(fileList[k].getPath(), 1);
                            totalSize += fileSize;
                            cacheDetailItem.setFileSize(fileSize);
                            mListData.add(cacheDetailItem);
                        }
                    }
                }
            }
        }
        // The adapter is created and attached to the grid only on the first load.
        if (mCacheDetailListAdapter == null) {
            mCacheDetailListAdapter = new CacheDetailListAdapter();
            gridview.setAdapter(mCacheDetailListAdapter);
        }
    }

    @Override
    public void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {
        openFile(mCacheDetailListAdapter.getItem(position).getFileLocalPath());
    }

    @Override
    protected void afterDeleteAll() {
        // is_need_loaddata tells ClearShareFileActivity to rebuild its list; the screen then
        // closes itself.
        Intent intent = new Intent();
        intent.putExtra("is_need_loaddata", true);
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    protected void deleteCache(int i) {
        // The file is deleted first, then its share-file record is removed by the same local path.
        YFileUtils.delFileOrFolder(mListData.get(i).getFileLocalPath());
        YueyunClient.getOrgService().delShareFileByLocalPath(mListData.get(i).getFileLocalPath());

    }

    @Override
    protected boolean isShowNoCacheTip() {
        // This screen shows no empty-cache tip, unlike the two list screens, which return true.
        return false;
    }

    private void openFile(String filePath) {
        // A null path shows the str_del_path toast instead of opening anything.
        if (filePath == null) {
            Toast.makeText(this, getString(R.string.str_del_path), Toast.LENGTH_SHORT)
                    .show();
        } else {
            File file = new File(filePath);
            Intent intent = new Intent();
            // Opens the file in any app that handles ACTION_VIEW for its MIME type; from Android 7.0
            // a content URI of the app's FileProvider is used, with read permission granted.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = FileUtils.getMIMEType(file);
            // The FileProvider authority is the package name plus .fileprovider, and it has to
            // match the provider the app declares.
            intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", file) : Uri.fromFile(file), type);
            // When no app handles the type, startActivity throws ActivityNotFoundException, and a
            // toast is shown instead.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this,
                        getString(R.string.str_not_install_open),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
