/*
 * Shows the storage screen: a pie chart and three labels split external storage into the app's
 * user directory, other used space and free space. Buttons open the chat and shared-file cache
 * screens, or clear the circle attachment cache in place. onCreate calls initView, which wires the
 * title and buttons and then draws the chart once from values measured by loadSDCardInfo. Clearing
 * the circle cache asks for confirmation, deletes on a pool thread and reports the freed total
 * back on the main thread.
 */
package com.dravivan.app.settings.clearcache;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 缓存管理界面
 */
public class ClearCacheActivity extends BaseActivity {
    private TitleModule titlemodule;
    private PieChartView chart;
    /**
     * Chart model built by loadPieChatData from the three space fields and handed to chart.
     */
    private PieChartData data;
    private TextView appSize, otherSize, remainingSize;
    private long availableSpace;//剩余空间
    private long otherSpace;//其他空间
    private long appSpace;//app占用空间
    /**
     * Display flags for the pie chart. initPieChart sets them all to false, and loadPieChatData
     * copies the ones it reads into the PieChartData, so no labels, center circle or slice spacing
     * are drawn.
     */
    private boolean hasLabels = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = false;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploded = false;
    private boolean hasLabelForSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        initView();
    }

    private void initView() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.clean_up_storage_space));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.clear_chat_cache).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ClearCacheActivity.this,
                                ClearChatCacheActivity.class));
                    }
                });
        findViewById(R.id.clear_circle_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear starts only after the user confirms the dialog that shows the
                // clean_up_circle text.
                showAlertConfirmTip(getString(R.string.clean_up_circle), new DialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        // The background task reports completion through this same DialogUtil
                        // instance.
                        final DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.showProgressDialog(ClearCacheActivity.this);
                        // The query and the deletes run off the main thread, so the progress
                        // dialog shows while they run.
                        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                            @Override
                            public void run() {
                                // Running total of the sizes measured before each delete; it is
                                // formatted by toStringSize once every attachment is handled.
                                long totalSize = 0;
                                List<FileParam> attaches = new ArrayList();
                                //Circle 缓存
                                YueyunClient.getCircleService().queryAllAttachs(attaches);
                                File delFile;
                                File delZoomFile;
                                for (int i = 0; i < attaches.size(); i++) {
                                    // Each attachment counts its main file and its thumbnail. Each
                                    // is measured before its delete, since nothing is left to
                                    // measure afterwards. A null file adds nothing, but the delete
                                    // by id still runs. For example, a file of 2000 and a
                                    // thumbnail of 50 add 2050.
                                    delFile = YFileHelper.getExistFileById(attaches.get(i).getFileId());
                                    if (delFile != null) {
                                        totalSize += FileSizeUtil.getFileOrDirSize(delFile.getPath(), 1);
                                    }
                                    YFileHelper.delFileById(attaches.get(i).getFileId());

                                    delZoomFile = YFileHelper.getThumbById(attaches.get(i).getFileId());
                                    if (delZoomFile != null) {
                                        totalSize += FileSizeUtil.getFileOrDirSize(delZoomFile.getPath(), 1);
                                    }
                                    YFileHelper.delThumbFileById(attaches.get(i).getFileId());

                                }
                                // Reports the freed total, formatted as a size string, in the
                                // progress dialog, on the main thread that progressComplete needs.
                                final String freed = String.format(getString(R.string.clean_up_success), FileSizeUtil.toStringSize(totalSize));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogUtil.progressComplete(freed);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        TextView tv = (TextView) ResourceUtil.findViewById(this, R.id.clear_share_file_cache);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClearCacheActivity.this,
                        ClearShareFileActivity.class));
            }
        });
        appSize = (TextView) findViewById(R.id.app_size);
        otherSize = (TextView) findViewById(R.id.other_size);
        remainingSize = (TextView) findViewById(R.id.remaining_size);
        // initPieChart has to run first, because it looks up chart, and loadPieChatData writes its
        // data into chart.
        initPieChart();
        loadPieChatData();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }


    /**
     * Init chart settings
     */
    private void initPieChart() {
        chart = (PieChartView) findViewById(R.id.chart);
        // A fill ratio of 1 lets the pie take the whole area the view offers.
        chart.setCircleFillRatio(1f);
        // Every display flag is reset here, before loadPieChatData reads them.
        hasLabels = false;
        hasLabelsOutside = false;
        hasCenterCircle = false;
        hasCenterText1 = false;
        hasCenterText2 = false;
        isExploded = false;
        hasLabelForSelected = false;

    }

    private void loadPieChatData() {
        // loadSDCardInfo runs first so the labels and slices use fresh values. When storage is not
        // mounted, the fields keep their previous values, which are 0 on the first load.
        loadSDCardInfo();
        appSize.setText(FileSizeUtil.toStringSize(appSpace));
        otherSize.setText(FileSizeUtil.toStringSize(otherSpace));
        remainingSize.setText(FileSizeUtil.toStringSize(availableSpace));
        List<SliceValue> values = new ArrayList<SliceValue>();
        // Three slices in fixed order: app, other, free. Each slice value is the raw space figure,
        // so the pie shows shares of the whole. For example, app 1, other 20 and free 11 give
        // slices of 1/32, 20/32 and 11/32.
        SliceValue sliceValue = new SliceValue(appSpace, 0xFF17B611);
        values.add(sliceValue);

        sliceValue = new SliceValue(otherSpace, 0XFF87CEF2);
        values.add(sliceValue);

        sliceValue = new SliceValue(availableSpace, 0XFFE9E9E9);
        values.add(sliceValue);

        data = new PieChartData(values);
        data.setHasLabels(hasLabels);
        data.setHasLabelsOnlyForSelected(hasLabelForSelected);
        data.setHasLabelsOutside(hasLabelsOutside);
        data.setHasCenterCircle(hasCenterCircle);

        // initPieChart leaves isExploded false, so no slice spacing is applied here.
        if (isExploded) {
            data.setSlicesSpacing(24);
        }
        chart.setPieChartData(data);
    }

    /**
     * 获取SDCard信息
     */
    void loadSDCardInfo() {
        // 取得sdcard文件路径
        String status = Environment.getExternalStorageState();
        // The sizes are computed only while external storage is mounted; otherwise all three
        // fields stay as they were.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());

            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // Total is block size × block count, and free is block size × available blocks. For
            // example, 4096-byte blocks with 1 000 000 blocks and 250 000 available give 4 096 000
            // 000 total and 1 024 000 000 free.
            long stotalSapce = blockSize * blockCount;
            availableSpace = blockSize * availCount;
            appSpace = (long) FileSizeUtil.getFileOrDirSize(YFileHelper.getUserDir(), 1);
            // Other is total − free − app. With the example above and an app directory size of 100
            // 000 000, other comes to 2 972 000 000.
            otherSpace = stotalSapce - availableSpace - appSpace;
        }
    }

}
