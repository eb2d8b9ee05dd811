/*
 * Stacks a zoomable image view under a crop border view, both filling the layout. It keeps their
 * horizontal padding and height-to-width ratio in step, so the frame drawn on top matches the
 * region ClipZoomImageView crops. saveToLocal takes that cropped bitmap and writes it as a JPEG.
 */
package com.dravivan.commonlibs.image.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	/**
	 * 这里预设的padding是20dp，当然你在使用的时候可以设置
	 */
	private int mHorizontalPadding = 20;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mZoomImageView, lp);
		addView(mClipImageView, lp);
		// 计算padding的px
		calcuHorizontalPadding(mHorizontalPadding);

	}

	/**
	 * 计算 水平方向的padding
	 */
	private void calcuHorizontalPadding(int mHorizontalPadding)
	{
		// Converts dp to pixels using the screen density, so 50 dp at density 2.0 becomes 100 px.
		// Both children get the same value so the frame and the crop bounds line up.
		int px = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding,
						getResources().getDisplayMetrics());

		mZoomImageView.setHorizontalPadding(px);
		mClipImageView.setHorizontalPadding(px);
	}

	public void setImageDrawable(int resId)
	{
		mZoomImageView.setImageDrawable(getResources().getDrawable(resId));
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		mZoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 对外公布设置边距的方法,单位为dp
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.mHorizontalPadding = mHorizontalPadding;
		calcuHorizontalPadding(mHorizontalPadding);
	}

	public void setHWScale(double scale)
	{
		mClipImageView.setHVScale(scale);
		mZoomImageView.setHVScale(scale);
	}

	/**
	 * 清除显示的图片
	 */
	public void clear()
	{
		mZoomImageView.setImageBitmap(null);
	}
	
	/**
	 * 设置裁切窗口的隐藏
	 * @param hide 为true时隐藏
	 */
	public void setClipImageBorderViewHide( boolean hide ){
		// Passing false leaves the border's current visibility unchanged.
		if ( hide ) {
			mClipImageView.setVisibility( View.INVISIBLE );
		}
	}
	
	public String saveToLocal(String desPath)
	{
		String path = desPath;
		// A null clip returns at once, before any file is created.
		Bitmap bitmap = mZoomImageView.clip();

		if(bitmap==null){
			return null;
		}

		FileOutputStream fos = null;
		try
		{
			// Only the file name after the last "/" is passed to YFileHelper.getFile, which
			// decides the directory. A path with no "/" is used whole, and a null desPath throws
			// here and is caught, giving null.
			fos = new FileOutputStream(YFileHelper.getFile(path.substring(path.lastIndexOf("/")+1),true));
			// Saved as JPEG at quality 80. On success the method returns desPath as given, not the
			// location YFileHelper chose.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			path = null;
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return path;
	}
}
