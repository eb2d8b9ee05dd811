/*
 * Feeds a list of FileParam attachments into grid cells that each show the picture, loaded by file
 * name, plus an upload state. Progress arrives through updateProgress keyed by file id and is
 * stored in the inherited mProgress map. Every data or progress change calls notifyDataSetChanged,
 * so getView rereads the progress and redraws either the bar or a result icon. Clicks on the
 * picture and on the failure icon go to one item click listener, with the row position read from a
 * view tag.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class PubImgAdapter extends PubBaseAdapter {
	
	private static final String TAG = PubImgAdapter.class.getSimpleName();
	
	/**
	 * Rows in display order; getItem and getView index it directly, so a position must be within
	 * 0..size-1.
	 */
	private List<FileParam>                  list            = new ArrayList<>();
	private Context                          mContext;
	
	private AdapterView.OnItemClickListener  mOnItemClickListener;
	
	private ViewGroup                        mViewGroup;
	
	public PubImgAdapter(Context context, ViewGroup viewGroup) {
	    this.mContext = context;
        mViewGroup = viewGroup;
    }
	
	public ViewGroup getViewGroup() {
        return mViewGroup;
    }
	
	public void setViewGroup(ViewGroup viewGroup) {
        this.mViewGroup = viewGroup;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FileParam getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position itself, not something tied to a particular file, so it shifts
		// when rows are added or removed.
		return arg0;
	}

	@Override
	public void addObject(FileParam map) {
		list.add(map);
		notifyDataSetChanged();
	}

	public void addObjects(List<FileParam> map) {
		list.addAll(map);
		notifyDataSetChanged();
	}

	@Override
	public void updateData(List<FileParam> mFileList) {
		// Replaces the whole content; a null list leaves the adapter empty rather than failing.
		list.clear();

		if (mFileList != null) {
			list.addAll(mFileList);
		}

		notifyDataSetChanged();
	}
	
	@Override
	public void updateProgress(String fileId, int p) {
        // Only records the value; the views change in getView on the redraw that
        // notifyDataSetChanged requests, so p must use the scale updateProgressView reads.
        mProgress.put(fileId, p);
        notifyDataSetChanged();
    }
	
	/**
	 * -1 marks a failed upload and 100 a finished one; any other value counts as still uploading.
	 */
	private boolean uploadOver(int p) {
        return p == -1 || p == 100;
    }
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {

				// The parent is passed as null and the clicked view's id as the item id, so a
				// listener can tell the picture from the failure icon by id; the position comes
				// from the tag getView sets.
				mOnItemClickListener.onItemClick(null, v, (int)v.getTag(R.id.tag_poisition), v.getId());
			}
		}
	};

	@Override
	public View getView(int location, View contentView, ViewGroup arg2) {

		ViewHolder holder = null;

		if (contentView == null) {
			holder = new ViewHolder();

			contentView = LayoutInflater.from(mContext).inflate(
			        R.layout.include_pub_picture_item_layout, null);

			holder.head = (ImageView) contentView
					.findViewById(R.id.img_picture);
			holder.progressBar = (ProgressBar) contentView.findViewById(R.id.upload_progress);
			holder.img_upload = (ImageView) contentView.findViewById(R.id.img_upload);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Only the first cell has its picture margins set to zero; other positions keep the
		// margins their layout params already carry.
		if (location == 0) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) holder.head
					.getLayoutParams();
			layout.setMargins(0, 0, 0, 0);
			holder.head.setLayoutParams(layout);
		}

		FileParam param = list.get(location);

		YImageLoader.getInstance().displayImageByName(param.getFileName(), holder.head);

		holder.head.setOnClickListener(mOnClickListener);

		int progress = getProgress(param.getFileId());

		// Both views get the current position on every bind, because a recycled view would
		// otherwise report the position it was first bound to.
		holder.head.setTag(R.id.tag_poisition, location);
		holder.img_upload.setTag(R.id.tag_poisition, location);
		updateProgressView(progress, holder);
		return contentView;
	}
	
	private void updateProgressView(int progress, ViewHolder holder) {

	    // Example: -1 hides the bar and shows the error icon with the click listener attached; 100
	    // shows the ok icon with no listener; 42 shows the bar at 42.
	    if (uploadOver(progress)) {
            holder.progressBar.setVisibility(View.GONE);
            holder.img_upload.setVisibility(View.VISIBLE);

            if (-1 == progress) {
                holder.img_upload.setImageResource(R.drawable.upload_error);
                holder.img_upload.setOnClickListener(mOnClickListener);
            } else {
                holder.img_upload.setImageResource(R.drawable.upload_ok);
                holder.img_upload.setOnClickListener(null);
            }
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.img_upload.setVisibility(View.GONE);
            holder.progressBar.setProgress(progress);
        }
    }
	
	/**
	 * Keeps the looked-up child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView     head;
		ProgressBar   progressBar;
		ImageView     img_upload;
	}
	
	@Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

 
}
