/*
 * Lists cache entries, each a CacheItem subtype with a name, a size and a subclass-drawn header,
 * in a ListView with the same selection, bar and delete flow as the grid version. The title is a
 * fixed string resource. Each adapter subscribes to friend-service notifications when it is built
 * and redraws the list when a matching notification arrives. onDestroy unsubscribes the adapter
 * held in mCacheListAdapter. Subclasses supply the data, per-position deletion, header drawing and
 * the follow-up after a full delete, and can total file sizes with computeFilesSize.
 */
package com.dravivan.app.settings.clearcache;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.FileSizeUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.CacheItem;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseCacheListActivity<T extends CacheItem> extends
	BaseActivity {
	protected TitleModule titlemodule;
	protected CheckBox chooseAll;
	protected TextView noCacheTip;
	protected TextView btnDelete;
	protected TextView tvFreeSpace;
	protected TextView freeSpaceString;

	protected ListView listview;
	protected CacheListAdapter mCacheListAdapter;

	/**
	 * Shared by the adapter, the bar totals and deletion; positions index straight into this list.
	 */
	protected List<T> mListData = new ArrayList<T>();

	protected int totalSize;
	/**
	 * enableBottomBar refreshes this sum of the selected sizes, and the success message after
	 * deletion reads it.
	 */
	protected int freeSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_activity_cache_list);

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
		mCacheListAdapter.notifyDataSetChanged();
	}

	/**
	 * The tip appears only on an empty list and only if isShowNoCacheTip allows it. The bar is
	 * enabled only when at least one item is selected.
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

	protected void disableBottomBar() {
		tvFreeSpace.setVisibility(View.GONE);
		freeSpaceString.setVisibility(View.GONE);
		btnDelete.setClickable(false);
		btnDelete.setBackgroundResource(R.drawable.small_button_red_unclickable);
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
	 * An empty list counts as not all selected, which keeps the select-all box unchecked when the
	 * list is empty.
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

	// 计算Listview中会话下附件所占的存储总大小
	protected int computeFilesSize(List<String> fileIds) {
		// Adds the main file size and the thumbnail size for each id; for example, two ids of 100
		// bytes with 20-byte thumbnails give 240, and an empty list gives 0.
		int count = 0;
		for (int i = 0; i < fileIds.size(); i++) {
			count += YFileHelper.getFileSize(fileIds.get(i));
			count += YFileHelper.getThumbFileSize(fileIds.get(i));
		}
		return count;
	}

	protected void onClearCacheClick() {
		showAlertConfirmTip(getString(R.string.del_select_file),
			new DialogListener() {
				@Override
				public void onDialogClick(View view) {
					DialogUtil dialogUtil = new DialogUtil();
					dialogUtil.showProgressDialog(BaseCacheListActivity.this);

					// deleteCache gets original positions because nothing is removed until the
					// whole loop has finished.
					ArrayList<Integer> removeList = new ArrayList<Integer>();
					for (int i = 0; i < mListData.size(); i++) {
						if (mListData.get(i).isSelected()) {
							removeList.add(i);
							deleteCache(i);
						}
					}
					// Removing from the last index down keeps the lower indices still waiting to
					// be removed valid.
					for (int i = removeList.size() - 1; i >= 0; i--) {
						mListData.remove((int) removeList.get(i));
					}
					dialogUtil.progressComplete(
						String.format(getString(R.string.clean_up_success),
							FileSizeUtil.toStringSize(freeSpace)),
						new DialogUtil.OnProgressDismissListener() {
							@Override
							public void onProgressDismiss() {
								boolean allChecked = chooseAll.isChecked();
								refreshList();
								updateBottomBar();
								// The box is read before updateBottomBar has run, since on an empty
								// list that leaves it unchecked.
								if (allChecked) {
									afterDeleteAll();
								}
							}
						});
				}
			});
	}

	protected void initView() {
		titlemodule = new TitleModule(findViewById(R.id.title_container));

		// Unlike the grid screen, the title comes from a fixed string resource rather than an
		// intent extra.
		titlemodule.setActionTitle(getString(R.string.clean_up_chat_cache));
		titlemodule.showActionLeftIcon(true);

		titlemodule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				onCacheItemClick(parent, view, position, id);
			}
		});

		chooseAll = (CheckBox) findViewById(R.id.choose_all);
		chooseAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < mListData.size(); i++) {
					// Gives every item the box's new state; updateBottomBar then derives the box
					// from the data again.
					mListData.get(i).setSelected(chooseAll.isChecked());
				}
				refreshList();
				updateBottomBar();
			}
		});

		noCacheTip = (TextView) findViewById(R.id.no_cache_tip);

		btnDelete = (TextView) findViewById(R.id.clear_cache);
		btnDelete
			.setBackgroundResource(R.drawable.small_button_red_unclickable);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is assigned outside this class, so it may still be null here. Unregistering
		// stops notifications from reaching a destroyed screen.
		if (mCacheListAdapter != null) {
			mCacheListAdapter.onDestory();
		}
	}

	protected abstract void loadData();

	protected abstract void deleteCache(int position);

	protected abstract void afterDeleteAll();

	protected abstract boolean isShowNoCacheTip();

	protected abstract void onCacheItemClick(AdapterView<?> parent, View view,
		int position, long id);

	/**
	 * Called before the name and size are set, so the subclass draws each row's header on every
	 * bind.
	 */
	protected abstract void loadItemHeader(ViewHolder holder, int position,
		CacheListAdapter cacheListAdapter);

	protected void loadItemData(ViewHolder holder, final int position,
		CacheListAdapter cacheListAdapter) {
		loadItemHeader(holder, position, cacheListAdapter);
		holder.name.setText(cacheListAdapter.getItem(position).getDisplayName());
		holder.cacheSize.setText(FileSizeUtil.toStringSize(cacheListAdapter
			.getItem(position).getFileSize()));
		holder.choose.setChecked(mListData.get(position).isSelected());
		// The listener is rebound on each bind so a recycled row toggles the item at its current
		// position.
		holder.choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListData.get(position).setSelected(((CheckBox) v).isChecked());
				updateBottomBar();
			}
		});
	}

	protected class ViewHolder {
		TextView name;
		TextView cacheSize;
		CheckBox choose;
		ImageView imgHead;
		HeadView headView;
	}

	protected class CacheListAdapter extends BaseAdapter implements
		INotifyCallBack {

		public void onDestory() {
			// Must use the same id as the constructor's registration to remove this adapter.
			YueyunClient.getFriendService().unRegistNotifier(
				318767616, this);
		}

		public CacheListAdapter() {
			// Every adapter built registers here, and only the one stored in mCacheListAdapter is
			// unregistered in onDestroy.
			YueyunClient.getFriendService().registNotifier(
				318767616, this);
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public T getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(BaseCacheListActivity.this,
					R.layout.item_clear_cache, null);

				holder.imgHead = (ImageView) convertView
					.findViewById(R.id.img_head2);
				holder.headView = (HeadView) convertView
					.findViewById(R.id.head_view);

				holder.cacheSize = (TextView) convertView
					.findViewById(R.id.cache_size);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.choose = (CheckBox) convertView.findViewById(R.id.choose);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			loadItemData(holder, position, this);
			return convertView;
		}

		@Override
		public void notifyCallBack(final Object param) {
			// The cast assumes the notifier always passes a UIData.
			UIData uiData = (UIData) param;
			// refresh the list when friend data changes
			if (uiData.getMid() == 19
				&& uiData.getFuncId() == 318767616) {
				// runOnUiThread runs the refresh on the main thread, where adapter changes belong,
				// whichever thread delivers the callback.
				BaseCacheListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}
	}
}
