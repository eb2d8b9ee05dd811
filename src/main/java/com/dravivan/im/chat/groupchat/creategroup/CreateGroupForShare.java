/*
 * Variant of CreateGroupFragment that moves the chosen-user strip and the search icon into the
 * hosting CreateNewChatActivity. It shares a selection list owned by that activity. Picking from
 * the list toggles membership in the shared list, mirrors it in the strip and scrolls the strip to
 * its end, and tapping a chip removes that user. createGroup takes the group name and callback
 * from its caller instead of reading the name field.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * CreateGroupForShare
 */
public class CreateGroupForShare extends CreateGroupFragment {


    private ImageView iconSearch;

    private List<UserEntity> selectedUserList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class first inflates and wires its own layout. Then its name field and strip
        // are hidden and the base fields are repointed at the activity's views. The casts throw
        // ClassCastException unless the host is CreateNewChatActivity.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.searchEt123).setVisibility(View.GONE);
        view.findViewById(R.id.selected_use_gallery).setVisibility(View.GONE);

        mHorizontalScrollView = ((CreateNewChatActivity) getActivity()).getHorizontalScrollView();
        selectedUserLayout = ((CreateNewChatActivity) getActivity()).getGallery();
        selectedUserLayout.setAdapter(selectedUserAdapter);
        // Replaces the base strip click handler with one that also updates the shared list.
        selectedUserAdapter.setOnItemClickListener(onItemClickListener);

        iconSearch = ((CreateNewChatActivity) getActivity()).getIconSearch();
        selectedUserList = ((CreateNewChatActivity) getActivity()).getSelectedUserList();

        // Replaces the base list handler so the shared list, not the entity's own flag, decides
        // whether a tap selects or deselects.
        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);

        return view;
    }

    protected ChooseUserAdapter chooseUserAdapter;

    /**
     * Called from the base onCreateView. The adapter is built once and the same instance is
     * returned on later calls.
     */
    @Override
    public FilterUserAdapter getChooseUserAdapter() {
        if (chooseUserAdapter == null) {
            chooseUserAdapter = new ChooseUserAdapter(getActivity(), 100);
        }
        return chooseUserAdapter;
    }


    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            YLog.d(TAG, "onItemClick =" + position);

            UserEntity entry = selectedUserAdapter.getItem(position);
            entry.setSelected(false);
            selectedUserAdapter.removeObject(entry);
            // Removing the user from the shared list as well keeps ChooseUserAdapter's choose
            // icons in step with the strip.
            selectedUserList.remove(entry);
            showGallery();

            mPinyinAdapter.notifyDataSetChanged();

        }
    };

    @Override
    protected void showGallery() {
        if (selectedUserAdapter.getCount() > 0) {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            iconSearch.setVisibility(View.GONE);
        } else {
            mHorizontalScrollView.setVisibility(View.GONE);
            iconSearch.setVisibility(View.VISIBLE);
        }
    }


    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> v, View arg1, int groupPosition, long arg3) {
            UserEntity u = (UserEntity) mPinyinAdapter.getItem(groupPosition);

            // 更新selectedUserList列表
            if (!selectedUserList.contains(u)) {
                selectedUserList.add(u);
                u.setSelected(true);
            } else {
                selectedUserList.remove(u);
                u.setSelected(false);
            }
            mPinyinAdapter.notifyDataSetChanged();
            // 更新选中用户列表
            if (u.isSelected()) {
                selectedUserAdapter.addObject(u);
                // The 5 ms delay lets the new chip be laid out before measuring. The offset is the
                // count times the first chip's width, e.g. 5 chips of 60px give x=300, and the
                // scroll view clamps that to its right end.
                mHorizontalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int w = selectedUserLayout.getChildAt(0).getMeasuredWidth();
                        mHorizontalScrollView.scrollTo(selectedUserAdapter.getCount() * w, 0);
                    }
                }, 5);
            } else {
                selectedUserAdapter.removeObject(u);
            }
            showGallery();
        }
    };


    /**
     * Same flow as the base createGroup except the name isn't checked for emptiness. The supplied
     * callback, not this fragment, receives the create response.
     */
    public void createGroup(String groupName, INotifyCallBack uiDataINotifyCallBack) {
        mGroupName = groupName;
        hideSoftKeyboard();
        if (selectedUserAdapter.getIds().isEmpty()) {
            ToastUtils.showMessage(R.string.no_selected_member);
        } else {
            int id = YueyunClient.getSelfId();
            String name = YueyunClient.getAuthService().getSelfName();
            showProgress(getString(R.string.create_group_ing));
            YueyunClient.getGroupService().reqCreateGroup(id, name, mGroupName, selectedUserAdapter.getIds(), 0,
                    uiDataINotifyCallBack);
        }
    }

    class ChooseUserAdapter extends FilterUserAdapter{

        public ChooseUserAdapter(Context context, int memberType) {
            super(context, memberType);
        }

        @Override
        protected void showChoose(ViewHolder holder, UserEntity userEntity) {
            holder.choose.setVisibility(View.VISIBLE);

            // The icon state is read from the shared list, so it matches the strip even where an
            // entity's selected flag differs.
            if(selectedUserList.contains(userEntity)){
                holder.choose.setBackgroundResource(R.drawable.xuehao_add_school_type_yes_sel_icon_news);
            } else {
                holder.choose.setBackgroundResource(R.drawable.xuehao_add_school_type_no_sel_icon_news);
            }
        }
    }

}
