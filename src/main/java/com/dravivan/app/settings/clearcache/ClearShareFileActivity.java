/*
 * Lists the shared-file cache per enterprise and per organization, on the list screen of
 * BaseCacheListActivity. Each row is sized by its local cache folder. loadData gathers enterprise
 * and org ids, resolves them through YFileHelper.getShareDirectory, and builds one item per
 * enterprise or org whose folder size is not 0. It also records the paths of files one level
 * inside that folder's subdirectories. deleteCache removes the item's folder and then the
 * share-file records for those paths. Tapping a row opens ShareCacheDetailActivity for a result,
 * and a reply asking for it reloads the list. Org logos load through mediaFileHelper, whose
 * download callback refreshes the rows.
 */
package com.dravivan.app.settings.clearcache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清理共享文件缓存
 */
public class ClearShareFileActivity extends BaseCacheListActivity<ShareFileCacheItem> {
    /**
     * Created in onCreate with the download callback; loadItemHeader uses it to show org logos.
     */
    protected MediaFileHelper mediaFileHelper;
    /**
     * Request code for the detail screen started from onCacheItemClick.
     */
    public static final int REQ_CODE = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is set here so that logo downloads started by loadItemHeader redraw the
        // list when they finish.
        mediaFileHelper = new MediaFileHelper(this);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    @Override
    protected void initView() {
        super.initView();
        // super.initView runs first because it sets up titlemodule, which the next line uses.
        titlemodule.setActionTitle(getString(R.string.clean_up_share_cache));
    }

    @Override
    protected void loadData() {
        mListData.clear();
        ShareFileCacheItem item;
        List<String> entOrOrgIds = new ArrayList<String>();
        List<EntInfo> enterpriseList = new ArrayList<EntInfo>();
        YueyunClient.getEntService().queryEnterprises(enterpriseList);
        /**
         * 把企业Id循环添加到字符串集合中
         */
        for (int i = 0; i < enterpriseList.size(); i++) {
            entOrOrgIds.add(enterpriseList.get(i).getEntId());
        }
        // Org ids are appended after the enterprise ids, so one list goes to getShareDirectory.
        List<OrgEntity> orgList = YueyunClient.getOrgService().getALLValidateOrgs();
        for (int i = 0; i < orgList.size(); i++) {
            entOrOrgIds.add(orgList.get(i).getOrgId());
        }
        List<File> shareDirectory = new ArrayList<File>();
        // The result of getShareDirectory for the combined id list is used to look up enterprises
        // here and organizations on the next call.
        enterpriseList = YueyunClient.getEntService().queryEnterprisesByIds(YFileHelper.getShareDirectory(entOrOrgIds, shareDirectory));
        // orgList is emptied so that it holds only what queryOrgsByIds puts into it.
        orgList.clear();
        YueyunClient.getOrgService().queryOrgsByIds(YFileHelper.getShareDirectory(entOrOrgIds, shareDirectory), orgList);
        for (int i = 0; i < enterpriseList.size(); i++) {
            item = new ShareFileCacheItem();
            String orgId = enterpriseList.get(i).getEntId();
            item.setEnterpriseId(orgId);
            item.setDisplayName(enterpriseList.get(i).getEntName());
            // An enterprise whose folder size comes to 0 is skipped, so an empty cache gets no
            // row.
            int dirSize = (int) FileSizeUtil.getFileOrDirSize(YFileHelper.getFile(orgId, false).getPath(), 1);
            if (dirSize == 0)
                continue;
            item.setFileSize(dirSize);
            {
                // Only files one level inside each subdirectory are recorded. Files lying directly
                // in the folder, and deeper nesting, are not recorded. deleteCache later uses
                // these paths to remove share-file records.
                File[] dirList = YFileHelper.getFile(orgId, false).listFiles();
                for (int j = 0; j < dirList.length; j++) {
                    if (dirList[j].isDirectory()) {
                        File[] fileList = dirList[j].listFiles();
                        for (int k = 0; k < fileList.length; k++) {
                            if (!fileList[k].isDirectory()) {
                                item.getFileLoaclPath().add(fileList[k].getPath());
                            }
                        }
                    }
                }
            }
            mListData.add(item);
        }

        // Organizations follow the same steps as enterprises, but set the org id instead of the
        // enterprise id and also store the logo id for the row header.
        for (int i = 0; i < orgList.size(); i++) {
            item = new ShareFileCacheItem();
            String orgId = orgList.get(i).getOrgId();
            item.setOrgId(orgId);
            item.setDisplayName(orgList.get(i).getOrgName());
            int dirSize = (int) FileSizeUtil.getFileOrDirSize(YFileHelper.getFile(orgId, false).getPath(), 1);
            if (dirSize == 0)
                continue;
            item.setFileSize(dirSize);
            {
                File[] dirList = YFileHelper.getFile(orgId, false).listFiles();
                for (int j = 0; j < dirList.length; j++) {
                    if (dirList[j].isDirectory()) {
                        File[] fileList = dirList[j].listFiles();
                        for (int k = 0; k < fileList.length; k++) {
                            if (!fileList[k].isDirectory()) {
                                item.getFileLoaclPath().add(fileList[k].getPath());
                            }
                        }
                    }
                }
            }
            item.setOrgLogoId(orgList.get(i).getLogoId());
            mListData.add(item);
        }
        // The adapter is created and attached only on the first load; later loads and reloads from
        // onActivityResult reuse it.
        if (mCacheListAdapter == null) {
            mCacheListAdapter = new CacheListAdapter();
            listview.setAdapter(mCacheListAdapter);
        }
    }


    @Override
    protected boolean isShowNoCacheTip() {
        return true;
    }

    @Override
    protected void deleteCache(int i) {
        ShareFileCacheItem item = mCacheListAdapter.getItem(i);
        // isOrgCache chooses whether the org id or the enterprise id names the folder to delete.
        if (item.isOrgCache()) {
            YFileUtils.delFileOrFolder(YFileHelper
                    .getFileByName(item.getOrgId()));
        } else {
            YFileUtils.delFileOrFolder(YFileHelper
                    .getFileByName(item.getEnterpriseId()));
        }
        // After the folder is deleted, the share-file record for each recorded local path is
        // removed.
        for (int j = 0; j < item.getFileLoaclPath().size(); j++) {
            YueyunClient.getOrgService().delShareFileByLocalPath(
                    item.getFileLoaclPath().get(j));
        }

    }

    @Override
    protected void onCacheItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets enterprise_id, org_id and title_string. loadData sets only one of
        // the two ids per item, and the detail screen uses the enterprise id whenever it is not
        // empty.
        startActivityForResult(
                new Intent(this, ShareCacheDetailActivity.class).putExtra(
                        "enterprise_id",
                        mCacheListAdapter.getItem(position)
                                .getEnterpriseId())
                        .putExtra(
                                "org_id",
                                mCacheListAdapter.getItem(position)
                                        .getOrgId())
                        .putExtra("title_string",
                                mCacheListAdapter.getItem(position)
                                        .getDisplayName()), REQ_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the reply carries RESULT_CODE and is_need_loaddata set to
        // true, which ShareCacheDetailActivity sends from afterDeleteAll.
        if (resultCode == ShareCacheDetailActivity.RESULT_CODE) {
            if (data.getBooleanExtra("is_need_loaddata", false)) {
                loadData();
            }
        }
    }

    @Override
    protected void afterDeleteAll() {

    }

    @Override
    protected void loadItemHeader(ViewHolder holder, int position, CacheListAdapter adapter) {
        // Share rows hide the head view and use the image view instead. Org rows load their logo
        // round, passing org_default_logo, while enterprise rows get a fixed icon.
        holder.headView.setVisibility(View.GONE);
        holder.imgHead.setVisibility(View.VISIBLE);
        if (adapter.getItem(position).isOrgCache()) {
            mediaFileHelper.showImgRoundDownload(mCacheListAdapter.getItem(position).getOrgLogoId(),
                    holder.imgHead,
                    position, R.drawable.org_default_logo, true);

        } else {
            holder.imgHead
                    .setImageResource(R.drawable.icon_enterprise_dept);

        }
    }

    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            // Any finished download redraws the whole list, so the row waiting for that logo
            // updates.
            mCacheListAdapter.notifyDataSetChanged();
        }
    };
}
