/*
 * Shows a send preview for one picture: the file name arrives in an intent extra, and a pooled
 * worker thread rescales the file to screen width, rotates it by its stored degree and writes a
 * new picture file. It then posts to the main thread to place a PhotoDisplayFragment for that new
 * file and dismiss the spinner. The send button returns RESULT_OK with the original-picture flag
 * that the checkbox toggles, while the close button finishes without setting a result. The
 * destroyed flag, set in onDestroy, stops the posted step from touching a screen that is already
 * gone.
 */
package com.dravivan.commonlibs.image.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.kaopiz.kprogresshud.KProgressHUD;

public class PicPreviewOnSendActivity extends BaseActivity {

    private TitleModule titleModule;
    protected ImageView ivSelectOriginalPic;
    private boolean isOriginalPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview_on_send);
        initView();
    }

    private void initView() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.preview));
        titleModule.setActionRightText(getString(R.string.send));
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent data = new Intent();
                // The caller reads this flag to decide on the full-size file; it is false unless
                // the checkbox was tapped an odd number of times.
                data.putExtra("EXTRA_IS_ORIGINAL_PIC", isOriginalPic);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        titleModule.setActionLeftIcon(R.drawable.icon_finsh);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // No setResult is called here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        ivSelectOriginalPic = (ImageView) findViewById(R.id.iv_select_original_pic);
        ivSelectOriginalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOriginalPic = !isOriginalPic;
                ivSelectOriginalPic.setBackgroundResource(isOriginalPic ? R.drawable.icon_choosed: R.drawable.icon_choose_default);
            }
        });

        // The spinner stays up until the fragment is committed on the main thread after decoding.
        // Every path must reach hud.dismiss() unless the screen has already been destroyed.
        final KProgressHUD hud = KProgressHUD.create(PicPreviewOnSendActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.show();

        final String fileName = getIntent().getStringExtra("EXTRA_PREVIEW_PIC_FILE_NAME");
        // The name must be non-null and contain a dot, or substring throws; for example abc.jpg
        // gives fileId abc, which is used only in the log below.
        final String fileId = fileName.substring(0, fileName.lastIndexOf("."));

        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                YLog.d("preview fileId:" + fileId + " fileName:" + fileName);
                String previewFileName = handlePreviewImage(fileName);

                // Built on the worker thread and handed to the main thread through the posted
                // Runnable; the file id is that of the rescaled copy, not of the original file.
                picPreviewFragment = PhotoDisplayFragment.newInstanceTcps(
                        YFileHelper.getFileIdByName(previewFileName), "11", false);
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // commitAllowingStateLoss lets the commit run even after state was saved,
                        // at the cost of the fragment not being restored later.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.pic_preview_fragment_container,
                                        picPreviewFragment).commitAllowingStateLoss();

                        hud.dismiss();
                    }
                });
            }
        });

    }

    protected PhotoDisplayFragment picPreviewFragment;

    /**
     * Set in onDestroy and checked by the posted Runnable, so a decode that finishes after the
     * screen is gone commits nothing.
     */
    private volatile boolean destroyed;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * 把图片压缩下
     * 处理要预览的图片
     *
     * @param oldName
     * @return  预览的图片名
     */
    protected String handlePreviewImage(String oldName) {
        // The degree is read from the original file so the rescaled copy can be turned upright;
        // the original is left as it is, and the copy is saved under a freshly generated name
        // whose file id initView then looks up.
        int degree = YFileUtils.readPictureDegree(YFileHelper.getPathByName(oldName));
        // 缩放并带旋转
        Bitmap b = BitmapUtils.obtainBitmapFromFile(
                YFileHelper.getPathByName(oldName), UIUtils.getScreenWidth(), true);
        Bitmap bitmap = BitmapUtils.rotaingImageView(degree, b);

        String previewImageName = YFileHelper.makeInitPicName();
        YLog.d("new previewImageName:" + previewImageName);
        BitmapUtils.createPicFromBitmap(bitmap, previewImageName);
        return previewImageName;
    }
}
