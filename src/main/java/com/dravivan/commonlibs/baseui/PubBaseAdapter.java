/*
 * Abstract adapter for `FileParam` lists that tracks upload or download progress per file id in a
 * map. Each update redraws the list, and ids never reported read as 0.
 */
package com.dravivan.commonlibs.baseui;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PubBaseAdapter extends BaseAdapter {

	protected Map<String, Integer> mProgress = new HashMap<String, Integer>();

	public abstract void updateData(List<FileParam> pubMsg);

	public abstract void addObject(FileParam pubMsg);

	public abstract void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);

	public void updateProgress(String fileid, int progress) {
		// A later value for the same id replaces the earlier one, and each call redraws every
		// visible row.
		mProgress.put(fileid, progress);
		notifyDataSetChanged();
	}

	public int getProgress(String fileid) {
		Integer value = mProgress.get(fileid);
		return value != null ? value : 0;
	}

}
