/*
 * Builds all row titles once, in the constructor: first the default sound label, then each
 * notification ringtone title from RingtoneManager's cursor. getView shows the check icon only on
 * rows whose map entry is true. The constructor marks just the given index. map is public, so a
 * change to it shows after notifyDataSetChanged.
 */
package com.dravivan.app.settings.soundsettings;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提示音列表: row 0 is the app's own sound (raw xh), row n is system notification ringtone n - 1.
 * map holds the one selected row.
 */
public class SoundSettingsAdapter extends BaseAdapter {

    /**
     * Keyed by row position; a missing key counts as unchecked.
     */
    public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private Context mContext;
    private List<String> mTitles = new ArrayList<String>();

    public SoundSettingsAdapter(Context context, int selected) {
        mContext = context;
        mTitles.add(context.getString(R.string.sound_default));
        RingtoneManager rm = new RingtoneManager(context);
        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = rm.getCursor();
        // Without a cursor the list has only the default row.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Cursor row k becomes list row k + 1 because the default sound takes row 0; the
                // third ringtone, cursor row 2, is list row 3.
                mTitles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            }
        }
        // An index past the last row is stored but never matches a row, so no check shows.
        map.put(selected, true);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public String getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sound_settings, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position));
        Boolean selected = map.get(position);
        // Both branches set the visibility, so a recycled row never keeps an old check. INVISIBLE
        // keeps the icon's space in the row.
        holder.iv.setVisibility(selected != null && selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        public TextView name;
        public ImageView iv;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_ring_name);
            iv = (ImageView) view.findViewById(R.id.iv_ring_check);
        }
    }
}
