/*
 * Lists subject names, inflating item_select_subject for a row only when no recycled view is given
 * and setting its tv_subject text. Before setData, or after it is given null, getCount returns 0.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

import java.util.List;

/**
 * One row per subject name; the list is the caller's, so notifyDataSetChanged after changing it.
 */
public class SelectSubjectAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mData;

    public SelectSubjectAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        // Unlike getCount, this has no null check, so it is valid only once data is set and
        // position is below its size.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_subject, null);
        }
        // Rows keep no view holder, so the lookup runs on every bind and a reused row always gets
        // its text replaced.
        TextView tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
        tvSubject.setText(mData.get(position));
        return convertView;
    }
}
