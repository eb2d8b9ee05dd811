/*
 * Hosts the image cropping screen. It reads a source path, a destination path and a
 * height-to-width ratio from the launching Intent, decodes a scaled and rotation-corrected bitmap,
 * and hands it to ClipImageLayout. Tapping the confirm text saves the cropped area through the
 * layout, then finishes with RESULT_OK, or with RESULT_CANCELED plus a toast when nothing was
 * saved. The back icon just finishes, and the result Intent carries no data beyond the result
 * code.
 */
package com.dravivan.commonlibs.image.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ClipImageActivity extends Activity
{
	private ClipImageLayout mClipImageLayout;

    private double mHWScale = 1.0;

	private Bitmap mBitmap;

    private String mPath;

    private String desPath;

	private int screenWidth = 0;

	private int screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipimagelayout);
        findViewById(R.id.activity_title).setBackgroundColor(0xFF555555);
        final ImageView btnLeft = (ImageView) findViewById(R.id.img_left);
        final TextView btnRight = (TextView) findViewById(R.id.txt_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getString(R.string.ok));
        btnRight.setTextColor(Color.WHITE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  ClipImageActivity.this.finish();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回位图
                YLog.d("desPath = " + desPath);
                String string = mClipImageLayout.saveToLocal(desPath);
                Intent intent = new Intent();
                // saveToLocal returns null when clipping yields no bitmap or writing fails, and
                // that null maps to RESULT_CANCELED.
                ClipImageActivity.this.setResult(string == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
                if (string == null)
                {
                    ToastUtils.showMessage(R.string.photo_cut_too_small);
				}
				ClipImageActivity.this.finish();
            }
        });


		init();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (mBitmap != null)
			mBitmap = null;
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		// Screen size must be read first because it is the target size for the decode below.
		getWindowWH();
        mPath = getIntent().getStringExtra("path");
        desPath = getIntent().getStringExtra("desPath");
        mHWScale = getIntent().getDoubleExtra("scale", 1.0);

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
    	// The value is in dp; the layout converts it to pixels.
    	mClipImageLayout.setHorizontalPadding(50);
    	// A scale extra of 0 is replaced by 1.0, and a missing extra already defaults to 1.0.
    	mClipImageLayout.setHWScale(mHWScale == 0 ? 1.0 : mHWScale);

			try{
				mBitmap = createBitmap(mPath, screenWidth, screenHeight);
                int min = screenWidth > 540 ? 540 : screenWidth;

                int size = min * 0;
				// A null bitmap means decoding failed or no path was given, so the screen closes
				// with a toast.
				if (mBitmap == null)
				{
                    ToastUtils.showMessage(R.string.no_photo);
                    finish();
				}else{
					if (mBitmap.getWidth()< size){
                        ToastUtils.showMessage(R.string.photo_select_too_small);
                        finish();
					}else{
						resetImageView(mBitmap);
					}
				}
			}catch (Exception e){
                ToastUtils.showMessage(R.string.no_photo);
                finish();
			}
	}


	private void getWindowWH()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
    
    private void resetImageView(Bitmap bitmap)
    {
    	mClipImageLayout.clear();
		mClipImageLayout.setImageBitmap(bitmap);
    }
    
    /**
     * 获取位图
     * @param srcPath 原路径
     * @param width 目标宽度
     * @param height 目标高度
     * @return 出错时为null
     */
    public Bitmap createBitmap(String srcPath, int width, int height)
    {
    	try
		{
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
			newOpts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, the decoder only fills outWidth and outHeight without
			// allocating pixels.
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// Read before decoding so the final bitmap can be turned upright to match the file's
			// stored orientation.
			int degree = YFileUtils.readPictureDegree(srcPath);   // 获取原片旋转角度

			// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
			double be = 0.0;
			
			int dw;
			int dh;
			// Downscaling happens only when the image is at least screen size in both dimensions,
			// and the larger side drives the ratio. For example, 4000x3000 on a 1080x1920 screen
			// gives be≈3.70, dw=1080, dh=810 and an inSampleSize of 3.
			if (w >= width && h >= height)
			{
				if (w > h)
				{
					be = w * 1.0 / width;
					dw = width;
					dh = (int) (h / be);
				}
				else
				{
					be = h * 1.0 / height;
					dh = height;
					dw = (int) (w / be);
				}
			}
			else
			{
				// Smaller images keep their size and be stays 0, which the decoder treats as a
				// sample size of 1 (full resolution).
				dw = w;
				dh = h;
			}
			
			BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
			// 设置缩放比例
			decodeOpts.inSampleSize = (int) be;
			decodeOpts.inJustDecodeBounds = false;
			decodeOpts.outHeight = dh;
			decodeOpts.outWidth = dw;
			
			// 重新读入图片
			bitmap = BitmapFactory.decodeFile(srcPath, decodeOpts);
			return BitmapUtils.rotaingImageView(degree, bitmap);  // 根据角度旋转图片并返回
		}
		catch (Exception e)
		{
			// Any failure, including an unreadable path, yields null, which init reports as no
			// photo.
			return null;
		}
    }
    
}
