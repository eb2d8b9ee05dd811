/*
 * Base adapter for notification rows. `getView` inflates `obtainItemLayoutRes()` only when no
 * recycled view is given and caches five child views in a `ViewHolder` stored as the row's tag. It
 * then hands the holder to the subclass's `loadItemData` to fill. A finished file download redraws
 * the whole list, so rows can show the new file.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.helper.MediaFileHelper;

public abstract class NotifyBaseAdapter extends BaseFileListAdapter {

    public Context context;

    public NotifyBaseAdapter(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Layouts returned by `obtainItemLayoutRes` need these ids; a missing id leaves that
            // holder field null.
            convertView = LayoutInflater.from(context).inflate(obtainItemLayoutRes(), parent, false);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.icon_photo);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.txt_time);
            viewHolder.orgNameView = (TextView) convertView
                    .findViewById(R.id.txt_name);
            viewHolder.contentView = (TextView) convertView
                    .findViewById(R.id.txt_content);
            viewHolder.countPartView = (TextView) convertView
                    .findViewById(R.id.txt_agree);

            convertView.setTag(viewHolder);
        } else {
            // Recycled rows carry the holder set as the tag when they were first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position, viewHolder);

        return convertView;
    }

    public int obtainItemLayoutRes(){
        return R.layout.item_comm_notify;
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {
        notifyDataSetChanged();
    }

    /**
     * Runs on every `getView` for both new and recycled rows, so it must set each view it uses, or
     * stale values from an earlier row stay visible.
     */
    public abstract void loadItemData(int position, ViewHolder viewHolder);

    public static class ViewHolder {
        public ImageView photoView;
        public TextView timeView;
        public TextView orgNameView;
        public TextView contentView;
        public TextView countPartView;
    }

}
