/*
 * List adapter for albums: addData appends one album and refreshes, and getView fills a recycled
 * row from the album at that position, loading its cover by path through YImageLoader.
 */
package com.dravivan.commonlibs.image.photochooser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Album grid: cover picture, name and picture count of each album, in the order they were added.
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Album> mData = new ArrayList<Album>();

    public AlbumAdapter(Context context) {
        mContext = context;
    }

    public void addData(Album album) {
        // Each add triggers a refresh, so adding many albums redraws once per album.
        mData.add(album);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Album getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; because albums are only appended, an album keeps its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder kept in the tag saves repeated view lookups on
            // reuse.
            convertView = View.inflate(mContext, R.layout.item_album_layout, null);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_album_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_album_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Album album = mData.get(position);
        // Every field is set on each call, so a recycled row shows no data from its previous
        // album.
        holder.name.setText(album.getName());
        // Converted to a string because setText with an int would look up a string resource of
        // that id.
        holder.count.setText(String.valueOf(album.getPicCount()));
        YImageLoader.getInstance().displayImageByPath(album.getCoverPath(), holder.cover);
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
