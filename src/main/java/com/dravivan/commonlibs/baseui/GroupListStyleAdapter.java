/*
 * Sorts `HavePinEntry` items by pinyin and records where each first-letter group begins, for
 * alphabetical lists with letter sections. `setData` sorts with `mCompare`, then stores one
 * (letter, data position) pair per run of equal first letters, ending with a marker whose position
 * is the item count. `indexOfKey` and `getDataIndexByPYIndex` turn a letter into a data position.
 * `isShowTitle` and `showLine` tell subclass rows whether an item opens a group. `getTitleCount`
 * offsets every position for rows placed before the data.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.BaseAdapter;

import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class GroupListStyleAdapter extends BaseAdapter {
	protected Context mContext;
	protected static final int UPDATE = 0;
	/**
	 * `setData` keeps the caller's list itself, so sorting reorders the caller's list too.
	 */
	protected List<? extends HavePinEntry> mListData = new ArrayList<HavePinEntry>();
	protected List<Pair<Character, Integer>> mStartIndexList = new ArrayList<Pair<Character, Integer>>();

	/**
	 * Values for `stlyeType`, given to the constructor or `setType`.
	 */
	public static final int STYLE_HAVE_CHECK = 100;
	public static final int STLYE_LIST = 101;
	
	
	protected int stlyeType;

	/**
	 * Example: pinyin `zhang` against `Li` gives a positive result, so `Li` sorts first; null or
	 * empty pinyin entries go after all others.
	 */
	Comparator<HavePinEntry> mCompare = new Comparator<HavePinEntry>() {
		@Override
		public int compare(HavePinEntry arg0, HavePinEntry arg1) {
			
			// Null or empty pinyin entries compare equal to each other and sort after all others.
			boolean empty0 = arg0 == null || TextUtils.isEmpty(arg0.getPinyin());
			boolean empty1 = arg1 == null || TextUtils.isEmpty(arg1.getPinyin());
			if(empty0 || empty1){
				return empty0 == empty1 ? 0 : (empty0 ? 1 : -1);
			}
		
			return arg0.getPinyin().compareToIgnoreCase(arg1.getPinyin());
		}

	};

	public GroupListStyleAdapter(Context context,int type) {
		mContext = context;
		this.stlyeType=type;
	}
	

	public int getType() {
		return stlyeType;
	}
	
	
	public void setType(int stlyeType) {
		this.stlyeType = stlyeType;
	}
	
	public synchronized void setData(List<? extends HavePinEntry> userList) {
		mListData = userList;
		// A null list leaves the previous group index in place while `getCount` drops to the title
		// count.
		if (userList != null) {
			Collections.sort(mListData, mCompare);

			mStartIndexList.clear();
			// `Integer.MAX_VALUE` equals no char value, so item 0 always opens a group. Example:
			// `9x`, `an`, `bai`, `bo` sort in that order and yield (`#`,0), (`A`,1), (`B`,2), then
			// the marker at 4.
			int lastChar = Integer.MAX_VALUE;
			for (int i = 0; i < mListData.size(); i++) {
				Character upperCase = getFirstChar(mListData.get(i)
						.getPinyin());
				if ((int) upperCase != (int) lastChar) {
					mStartIndexList.add(new Pair<Character, Integer>(
							upperCase, i));

					lastChar = (int) upperCase;
				}
			}

			// end marker holding the total item count
			mStartIndexList.add(new Pair<Character, Integer>(
					(char) 0xff80, mListData.size()));
			
		}

	}

	public List<Pair<Character, Integer>> getStartIndexList() {
		return mStartIndexList;
	}

	@Override
	public int getCount() {

		return (mListData == null ? 0 : mListData.size()) + getTitleCount();
	}

	@Override
	public Object getItem(int position) {

		// Shifts past the title rows; a position inside the titles gives a negative index and
		// throws.
		return mListData.get(position - getTitleCount());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the slot in `mStartIndexList`, not a data position, or -1 on a miss; the match is on
	 * the exact char, so only uppercase letters, `#` and `?` can be found.
	 */
	public int indexOfKey(char capitalFirstChar) {
		

		for (int i = 0; i < mStartIndexList.size(); i++) {
			if ((char) capitalFirstChar == mStartIndexList.get(i).first) {
				return i;
			}
		}
		return -1;

	}

	/**
	 * Unlike `indexOfKey`, a miss returns 0, the first group's slot.
	 */
	protected int getStartIndex(char capitalFirstChar) {
		
		for (int i = 0; i < mStartIndexList.size(); i++) {
			if (mStartIndexList.get(i).first == capitalFirstChar) {
				return i;
			}
		}
		return 0;

	}

	public int getDataIndexByPYIndex(int index) {
		if (index >= 0 && index < mStartIndexList.size()) {
			return mStartIndexList.get(index).second;
		}
		return -1;
	}

	/**
	 * Rows reserved before the data; `getCount`, `getItem`, `showLine` and `isShowTitle` all
	 * subtract it.
	 */
	public int getTitleCount() {
		return 0;
	}

	public void setCompare(Comparator<HavePinEntry> compare) {
		mCompare = compare;
	}

	/**
	 * 获取拼音的 首字母 并处理
	 * @param pinying
	 * @return
	 */
	protected char getFirstChar(String pinying) {

		if (TextUtils.isEmpty(pinying)) {
			// Empty or null pinyin gets its own `?` group.
			return '?';
		}
		char upperCase = pinying.charAt(0);
		if (upperCase >= 'a' && upperCase <= 'z') {
			// Subtracting 32 uppercases ASCII lowercase letters; digits, symbols and non-ASCII
			// chars all fall into `#`.
			upperCase -= 'a' - 'A';
		} else if (upperCase >= 'A' && upperCase <= 'Z') {
		}else{
			upperCase = '#';
		}

		return upperCase;
	}

	protected boolean showLine(int position) {
		// Checks the next row: the divider is shown unless the next item opens a new group, and
		// the last item always gets true.
		position = position + 1;
		if (position - getTitleCount() < mListData.size()) {
			HavePinEntry model = (HavePinEntry) getItem(position);
			return !isShowTitle(model, position);
		}

		return true;
	}

	protected boolean isShowTitle(HavePinEntry model, int position) {
		Character firstChar = getFirstChar(model.getPinyin());
		int keyPosition = getStartIndex(firstChar);

		// True when the model's group starts exactly at this data position.
		return mStartIndexList.get(keyPosition).second == (position - getTitleCount());
	}
	
}
