/*
 * Adapter for a row of selected users' avatars, backed by a list it creates itself. Callers add
 * and remove users through methods that refresh the view at once, read the IDs or the live list
 * back, and register an item-click listener. getView binds each avatar and stores its position in
 * the head view's tag. A shared click listener reads that tag and passes it on to the registered
 * listener as the position, with a null parent.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedUserAdapter extends BaseAdapter {

    private List<UserEntity> list;
    private Context mContext;

    private class ViewHolder {
        HeadView head;
    }

    public SelectedUserAdapter(Context context) {
        mContext = context;
        list = new ArrayList<UserEntity>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Builds a new list of user IDs in display order; an empty adapter gives an empty list.
     */
    public List<Integer> getIds() {
        List<Integer> listId=new ArrayList<>();
        for (int i=0;i<list.size();i++){
            listId.add(list.get(i).getUserId());
        }
        return listId ;
    }

    @Override
    public UserEntity getItem(int location) {
        return list.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift when earlier users are removed.
        return position;
    }

    /**
     * Duplicates are not checked, so adding the same user twice shows two avatars.
     */
    public void addObject(UserEntity map) {
        list.add(map);
        notifyDataSetChanged();
    }

    public void addObjects(List<UserEntity> map) {
        list.addAll(map);
        notifyDataSetChanged();
    }
    private AdapterView.OnItemClickListener mOnItemClickListener;
    @Override
    public View getView(int location, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // View recycling: a holder is created once per inflated view and read back from its tag on
        // reuse.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.selected_user_icon, parent, false);
            holder.head = (HeadView) contentView.findViewById(R.id.user_icon);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        UserEntity user = getItem(location);
        // A user with a head image gets the local thumbnail file for their head file ID, falling
        // back to the default icon on error; other users get the default icon. Disk caching is
        // off, so the thumbnail file is read from disk again on each bind.
        if (user.isHasHead()) {

            Glide.with(mContext)
                    .load(new File(YFileHelper.getThumbPath(user.getHeadFileId())))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.icon_head_default)
                    .into(holder.head.imgHead);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.icon_head_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.head.imgHead);
        }
        holder.head.setOnClickListener(mOnClickListener);
        // The tag is reset on every bind because recycled views move between positions, and the
        // click listener relies on it being current.
        holder.head.setTag(location);
        return contentView;
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnItemClickListener!=null){
                // The parent is null and the view's resource ID is passed as id, so listeners
                // should rely only on the position and the view.
                mOnItemClickListener.onItemClick(null, v,(Integer) v.getTag(), v.getId());
            }
        }
    };
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    /**
     * Removes the first user equal to u; if none matches, the list is unchanged but a refresh
     * still fires.
     */
    public void removeObject(UserEntity u) {
        list.remove(u);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after
     * notifyDataSetChanged is called.
     */
    public List<UserEntity> getData() {
        return list;
    }
}
