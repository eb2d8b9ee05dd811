/*
 * Shows `FileParam` pictures as square grid cells sized from the screen width. The constructor
 * derives the usable width from the display width minus the padding converted from dp. Each
 * `getView` resizes its `ImageView` to a third of that width less margins and shows a placeholder.
 * It then either displays a local thumbnail or picture, or starts a download. A finished download
 * calls `notifyDataSetChanged`, so `getView` runs again and now finds the file.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.List;

public class PicsGridAdapter extends BaseFileListAdapter {

	private List<FileParam> pics;
	Context context;
	private int picsWidthPadding;
	/**
	 * Static, so it is shared by all instances and recomputed on every `getView`.
	 */
	private static int itemWidth;
	private int picsWidth;
	
	private boolean isThum = true;

	public PicsGridAdapter(Context context, int picItemPadding) {
		super(context);
		this.context = context;
		// Padding is in dp. Example: a 1080 px wide screen, density 3 and padding 20 give 1080 −
		// 60 = 1020 px.
		this.picsWidthPadding = picItemPadding;
		if (picsWidth==0) {
			picsWidth = context.getResources().getDisplayMetrics().widthPixels
					- (int) (this.picsWidthPadding * context.getResources()
							.getDisplayMetrics().density);
		}
		

	}
	
	public void setShowThum(boolean isShowThum){
		isThum=isShowThum;
	}

	public void setDataSource(List<FileParam> pics) {
		this.pics = pics;
		notifyDataSetChanged();
	}

	
	@Override
	protected void onFileDownload(MediaFileHelper.UiParams obj) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pics == null ? 0 : pics.size();
	}

	@Override
	public FileParam getItem(int position) {
		// Throws when `pics` is null, but `getCount` returns 0 in that case.
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView imageView;

		public ViewHolder(View rootView) {
			this.imageView = (ImageView) rootView.findViewById(R.id.iv);
			rootView.setTag(this);
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pics_grid, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		resetItemHeight(viewHolder.imageView);
		final FileParam picParam = getItem(position);
		if (picParam!=null) {
			// `isThum` decides whether a download fetches the thumbnail.
			showFileParamDownload(picParam, viewHolder.imageView, position,R.drawable.icon_pic_load,isThum);
		}

		return convertView;
	}
	
	@Override
	protected void showFileParamDownload(FileParam file, ImageView img, int index, int defaultRes, boolean thumbnail) {
		
		// The placeholder goes up first, so a recycled cell does not keep showing the previous
		// picture while this one loads.
		mMediaFileHelper.showResImg(defaultRes, img);
		if (file != null) {
			// The thumbnail is preferred: `isZoomExist` tells `showImgFile` which local file to
			// display, and a download starts only when neither exists.
			boolean isZoomExist = YFileHelper.isThumbExist(file.getFileId());
			boolean isPicExist = YFileHelper.isPictureExist(file.getFileId());
			if (!isZoomExist && !isPicExist) {
				mMediaFileHelper.downloadFile(file.getFileId(), file.getFileType(), index, thumbnail);
			} else {
				mMediaFileHelper.showImgFile(file.getFileId(), file.getFileType(), img, isZoomExist);
			}
		}
	}

	/**
	 * Example: width 1020 at density 3 gives (1020 − 30) / 3 = 330 px per side.
	 */
	private void resetItemHeight(ImageView itemView) {

		// three square items per row
		itemWidth = (int) ((picsWidth
				- 5 * (context.getResources().getDisplayMetrics().density) * 2)) / 3;

		// Assumes `LinearLayout` params; a row inflated with a null root has none, so new params
		// are created.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		} else {
			params.height = itemWidth;
			params.width = itemWidth;
		}
		itemView.setLayoutParams(params);

	}

}
