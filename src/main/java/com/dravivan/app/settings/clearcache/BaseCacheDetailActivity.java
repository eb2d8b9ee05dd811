/*
 * Shows cached files as a grid of icons with a checkbox on each, plus a select-all box and a
 * delete bar that shows the total size of the selected files. onCreate looks up the views and then
 * calls the subclass's loadData, which fills mListData. onResume and every change to the selection
 * redraw the grid and call updateBottomBar, which works out the select-all state, the empty tip
 * and the bar's state from mListData alone. Deleting asks for confirmation and shows a progress
 * dialog. It then hands each chosen index to deleteCache and, when the dialog closes, refreshes;
 * afterDeleteAll runs if the select-all box is still checked.
 */
package com.dravivan.app.settings.clearcache;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.utils.MediaFileUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清理缓存明细listview的基类，可以不用使用ListView，用GridView实现。
 */
public abstract class BaseCacheDetailActivity extends BaseActivity {

	protected TitleModule titlemodule;
	protected CheckBox chooseAll;
	protected TextView noCacheTip;
	protected TextView btnDelete;
	protected TextView tvFreeSpace;
	protected TextView freeSpaceString;

	protected GridView gridview;
	protected CacheDetailListAdapter mCacheDetailListAdapter;
	/**
	 * This list is the single source for the adapter, the bar totals and deletion, and item
	 * positions index straight into it.
	 */
	protected List<CacheDetailItem> mListData = new ArrayList<CacheDetailItem>();

	protected int totalSize;
	/**
	 * enableBottomBar recomputes this value, so the success message shows the selection total as
	 * it was before deletion; for example, selected items of 1024 and 2048 give 3072.
	 */
	protected int freeSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_activity_cache_detail);

		// initView runs first because the listeners, onResume and updateBottomBar all use the
		// views it assigns. refreshList needs mCacheDetailListAdapter to be non-null by onResume,
		// and this class never creates or attaches it.
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshList();
		updateBottomBar();
	}

	protected void refreshList() {
		mCacheDetailListAdapter.notifyDataSetChanged();
	}

	protected void initView() {
		titlemodule = new TitleModule(findViewById(R.id.title_container));

		// If the intent has no "title_string" extra, this passes null as the title.
		titlemodule.setActionTitle(getIntent().getStringExtra("title_string"));
		titlemodule.showActionLeftIcon(true);

		titlemodule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCacheItemClick(parent, view, position, id);
			}
		});

		chooseAll = (CheckBox) findViewById(R.id.choose_all);
		chooseAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gives every item the box's new checked state. updateBottomBar then recomputes
				// the box, so on an empty list it ends up unchecked.
				for (int i = 0; i < mListData.size(); i++) {
					mListData.get(i).setSelected(chooseAll.isChecked());
				}

				refreshList();
				updateBottomBar();
			}
		});

		noCacheTip = (TextView) findViewById(R.id.no_cache_tip);

		btnDelete = (TextView) findViewById(R.id.btn_delete);
		// The button starts with the disabled look until the first updateBottomBar call decides
		// its state.
		btnDelete.setBackgroundResource(R.drawable.small_button_red_unclickable);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClearCacheClick();
			}
		});

		tvFreeSpace = (TextView) findViewById(R.id.free_space);
		tvFreeSpace.setVisibility(View.GONE);

		freeSpaceString = (TextView) findViewById(R.id.free_space_string);
		freeSpaceString.setVisibility(View.GONE);
	}

	protected void disableBottomBar() {
		tvFreeSpace.setVisibility(View.GONE);
		freeSpaceString.setVisibility(View.GONE);
		btnDelete.setClickable(false);
		btnDelete.setBackgroundResource(R.drawable.small_button_red_unclickable);
	}

	protected void enableBottomBar() {
		// Resetting before summing keeps repeated calls from adding onto the previous total.
		freeSpace = 0;
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).isSelected()) {
				freeSpace += mListData.get(i).getFileSize();
			}
		}
		tvFreeSpace.setVisibility(View.VISIBLE);
		tvFreeSpace.setText(FileSizeUtil.toStringSize(freeSpace));
		freeSpaceString.setVisibility(View.VISIBLE);
		btnDelete.setClickable(true);
		btnDelete.setBackgroundResource(R.drawable.small_button_selector_red);
	}

	protected void onClearCacheClick() {
		showAlertConfirmTip(getString(R.string.del_select_file),
			new DialogListener() {

				@Override
				public void onDialogClick(View view) {
					DialogUtil dialogUtil = new DialogUtil();
					dialogUtil.showProgressDialog(BaseCacheDetailActivity.this);
					// The select-all box is disabled when the list is empty, so reading index 0 in
					// this branch relies on the list having at least one entry.
					if(chooseAll.isChecked()){
						// delete the whole cache directory two levels above the first file
						String filePath = mListData.get(0).getFileLocalPath();
						File file=new File(filePath);
						// Climbs two parent levels, for example from /a/b/c/f.jpg to /a/b/c and
						// then to /a/b.
						String Path=file.getParent();
						Path=new File(Path).getParent();						
						YFileUtils.delFileOrFolder(Path);
						// In this branch deleteCache gets every index, and mListData itself is not
						// changed here.
						for (int i = 0; i < mListData.size(); i++) {
							deleteCache(i);
						}
					}else{
						// Indices are collected in ascending order, and deleteCache gets each
						// position before anything is removed, so it always sees the original
						// positions.
						ArrayList<Integer> removeList = new ArrayList<Integer>();
						for (int i = 0; i < mListData.size(); i++) {
							if (mListData.get(i).isSelected()) {
								removeList.add(i);
								deleteCache(i);
							}
						}
						// Removing from the highest index down keeps the earlier indices valid;
						// with 5 items and indices 1 and 3 selected, index 3 goes first and then
						// index 1.
						for (int i = removeList.size() - 1; i >= 0; i--) {
							mListData.remove((int) removeList.get(i));
						}
					}					
					dialogUtil.progressComplete(
						String.format(getString(R.string.clean_up_success),
							FileSizeUtil.toStringSize(freeSpace)),
						new DialogUtil.OnProgressDismissListener() {
							@Override
							public void onProgressDismiss() {
								refreshList();
								updateBottomBar();

								// updateBottomBar has just reset the box to isAllSelected, so
								// afterDeleteAll runs only if the list is non-empty and every
								// remaining item is still selected.
								if (chooseAll.isChecked()) {
									afterDeleteAll();
								}
							}
						});
				}
			});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected abstract void loadData();

	public abstract void onCacheItemClick(AdapterView<?> parent, View view, int position, long id);

	protected abstract void deleteCache(int position);

	protected abstract void afterDeleteAll();

	protected abstract boolean isShowNoCacheTip();

	/**
	 * File types are tested in order: audio, video, image, then anything else. Images are loaded
	 * by file name alone, while the other types get a fixed icon.
	 */
	protected void loadItemData(ViewHolder holder, final int position) {
		String fileName = mListData.get(position).getFileLocalPath();
		if (MediaFileUtil.isAudioFileType(fileName)) {
			YImageLoader.getInstance().displayImageRes(R.drawable.icon_audio_type,
				holder.cacheImage);
		} else if (MediaFileUtil.isVideoFileType(fileName)) {
			YImageLoader.getInstance().displayImageRes(R.drawable.icon_video_type,
				holder.cacheImage);
		} else if (MediaFileUtil.isImageFileType(fileName)) {
			String imgName = YFileHelper.getFileNameByPath(mListData.get(position)
				.getFileLocalPath());
			YImageLoader.getInstance().displayImageByName(imgName,
				holder.cacheImage);
		} else {
			YImageLoader.getInstance().displayImageRes(R.drawable.icon_other_type,
				holder.cacheImage);
		}
		holder.choose.setChecked(mListData.get(position).isSelected());
		// Rows are recycled, so each bind replaces the listener with one bound to the current
		// position. Only the bar is updated because the checkbox already shows its new state.
		holder.choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListData.get(position).setSelected(((CheckBox) v).isChecked());
				updateBottomBar();
			}
		});
	}

	/**
	 * An empty list shows the tip (if the subclass allows it) and disables the bar. A list with
	 * nothing selected also disables the bar. Any selection enables it and shows the summed size.
	 */
	protected void updateBottomBar() {
		chooseAll.setChecked(isAllSelected());
		chooseAll.setEnabled(!mListData.isEmpty());

		if (mListData.isEmpty()) {
			if (isShowNoCacheTip()) {
				noCacheTip.setVisibility(View.VISIBLE);
			}
			disableBottomBar();
		} else {
			if (isShowNoCacheTip()) {
				noCacheTip.setVisibility(View.GONE);
			}

			if (isNoneSelected()) {
				disableBottomBar();
			} else {
				enableBottomBar();
			}
		}
	}

	// 当前是否没有被选中的
	private boolean isNoneSelected() {
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).isSelected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false for an empty list, so the select-all box is never checked when there are no
	 * items.
	 */
	private boolean isAllSelected() {
		if (!mListData.isEmpty()) {
			for (int i = 0; i < mListData.size(); i++) {
				if (!mListData.get(i).isSelected()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Holds the row's views so recycled rows skip the findViewById lookups.
	 */
	protected class ViewHolder {
		ImageView cacheImage;
		CheckBox choose;
	}

	protected class CacheDetailListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public CacheDetailItem getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A row is inflated only when no recycled view is passed in; its holder is kept in the
			// view tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(BaseCacheDetailActivity.this, R.layout.item_cache_detail, null);

				holder.cacheImage = (ImageView) convertView.findViewById(R.id.cache_image);
				holder.choose = (CheckBox) convertView.findViewById(R.id.choose);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			loadItemData(holder, position);

			return convertView;
		}

	}
}
