/*
 * Lets the user pick friends from a pinyin-indexed list and creates a meeting group with them.
 * onCreateView wires up the list fragment and the horizontal strip of picked users, then loads
 * friends from the local database. Taps on either list keep three things in step: the UserEntity
 * selected flag, the strip adapter and the strip's visibility. createMeeting, called by the
 * hosting activity, sends a create-group request with this fragment as the callback, and
 * notifyCallBack then opens the new group chat or shows an error.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.baseui.PinYingBaseFragment;
import com.dravivan.commonlibs.baseui.SelectedUserAdapter;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.SelectedUserLayout;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:创建会议的主界面
 */

public class CreateMeetingFragment extends BaseFragment implements INotifyCallBack<UIData> {

    //会议流程：找到想要联系人的界面
    protected static final String TAG = CreateMeetingFragment.class
            .getSimpleName();
    protected List<UserEntity> mSrcList = new ArrayList<UserEntity>();
    protected HorizontalScrollView mHorizontalScrollView;
    protected SelectedUserLayout mGallery;
    protected FilterUserAdapter adapter;
    protected SelectedUserAdapter mSelectedAdapter;
    protected PullToRefreshListView eListView;
    protected String mGroupName;
    protected String mGroupId;
    protected int mSelfId;
    protected PinYingBaseFragment mPinyingFragment;
    protected TextView tvTip;
    protected View horiz_divider;

    /**
     * An empty list means nothing has been loaded yet, so doLoad queries again for as long as it
     * stays empty.
     */
    protected List<UserEntity> friends = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_group_layout, container, false);
        rootView.findViewById(R.id.searchEt123).setVisibility(View.GONE);
        rootView.findViewById(R.id.searchEt_divider).setVisibility(View.GONE);
        mGallery = (SelectedUserLayout) rootView.findViewById(R.id.selected_use_gallery);
        mSelectedAdapter = new SelectedUserAdapter(getActivity());
        // The activity's fragment manager is searched first and then this fragment's children. The
        // layout must provide the pinyin list in one of the two, because the calls below use it
        // directly.
        mPinyingFragment = (PinYingBaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_group_style_list);
        if (mPinyingFragment == null) {
            mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_group_style_list);
        }
        // The same adapter instance feeds the list fragment and is read back in the tap listener,
        // so both see the same selected flags.
        adapter = getChooseUserAdapter();
        mPinyingFragment.setPinyingAdapter(adapter);
        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.selected_user);
        horiz_divider = rootView.findViewById(R.id.horiz_divider);
        mPinyingFragment.setTipText(R.string.load_group_member_ing);
        tvTip = (TextView) rootView.findViewById(R.id.tv_tip);
        tvTip.setText(R.string.load_group_member_ing);
        eListView = (PullToRefreshListView) rootView
                .findViewById(R.id.list);

        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);
        mPinyingFragment.setPinyingAdapter(adapter);
        mGallery.setAdapter(mSelectedAdapter);
        mSelectedAdapter.setOnItemClickListener(onItemClickListener);

        mSelfId = YueyunClient.getSelfId();

        doLoad();

        return rootView;
    }

    protected FilterUserAdapter getChooseUserAdapter() {
        return new FilterUserAdapter(getActivity(), 100);
    }

    /**
     * A tap flips the friend's selected flag and redraws the list so its check mark changes. It
     * then adds the friend to the picked strip or removes it from the strip.
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
            UserEntity u = (UserEntity) adapter.getItem(groupPosition);
            u.setSelected(!u.isSelected());
            adapter.notifyDataSetChanged();
            if (u.isSelected()) {
                mSelectedAdapter.addObject(u);
                // The short delay lets the new chip be laid out first. Scrolling to the chip count
                // times the first chip's width reaches the end; for example, 4 chips of 120 px
                // give x = 480.
                mHorizontalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int i = mGallery.getChildAt(0).getMeasuredWidth();
                        YLog.d(TAG, "i=" + i);
                        mHorizontalScrollView.scrollTo(mSelectedAdapter.getCount() * i, 0);
                    }
                }, 5);
            } else {
                mSelectedAdapter.removeObject(u);
            }

            setSeletedUserVisiable();
        }
    };

    /**
     * The strip and its divider show only while at least one user is picked.
     */
    protected void setSeletedUserVisiable() {
        if (mSelectedAdapter.getCount() > 0) {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            horiz_divider.setVisibility(View.VISIBLE);
        } else {
            mHorizontalScrollView.setVisibility(View.GONE);
            horiz_divider.setVisibility(View.GONE);
        }
    }


    protected void doLoad() {
        // Querying only while empty keeps repeated calls from reloading. An empty database result
        // leaves the list empty and replaces the tip with the no-friends message.
        if (friends.isEmpty()) {
            friends = YueyunClient.getFriendService().queryAllFriendsFromDb();
            mPinyingFragment.setData(friends);

            if (friends.isEmpty()) {
                tvTip.setText(R.string.str_no_friends);
            }
        }
    }

    public void createMeeting() {

        // The group name is the own display name with the start-meeting string appended; the bare
        // own name is passed to the request separately.
        String gn = YueyunClient.getAuthService().getSelfName();
        mGroupName = gn + getString(R.string.start_meeting);
        if (TextUtils.isEmpty(mGroupName)) {
            ToastUtils.showMessage(R.string.no_group_name);
            return;
        }

        hideSoftKeyboard();
        // No request is sent without a picked member. The progress dialog stays up until
        // notifyCallBack dismisses it.
        if (mSelectedAdapter.getIds().isEmpty()) {
            ToastUtils.showMessage(R.string.no_selected_member);
        } else {
            showProgress(getString(R.string.create_group_ing));
            YueyunClient.getGroupService().reqCreateGroup(mSelfId, gn, mGroupName,
                    mSelectedAdapter.getIds(), 100, this);
        }
    }


    @Override
    public void notifyCallBack(UIData uiData) {
        // When isInvalid reports true the reply is dropped, so none of the UI work below runs.
        if (isInvalid()) {
            return;
        }

        int errorCode = uiData.getErrorCode();
        int funcId = uiData.getFuncId();
        Object object = uiData.getData();
        if (errorCode == 0) {
            // Only replies carrying this function id belong to the create request. On success the
            // data is the new GroupEntity, whose chat is opened as the own user; the host activity
            // is then finished so that back does not return to the picker.
            if (385875969 == funcId) {
                dismissProgress();
                GroupEntity entry = (GroupEntity) object;
                GroupChatActivity.jump(getActivity(),
                        entry.getGroupId(), entry.getGroupName(),
                        YueyunClient.getAuthService().getSelfId(), entry.getType());
                getActivity().finish();
            }
        } else {
            // A failed create request closes the dialog and shows the error toast; failures with
            // other function ids are ignored.
            if (385875969 == funcId) {
                dismissProgress();
                ToastUtils.showMessage(R.string.create_group_error);
            }
        }
    }

    /**
     * Tapping a chip unpicks that user: it clears the flag, removes the chip, updates the strip's
     * visibility and redraws the main list so the check mark goes away.
     */
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            YLog.d(TAG, "onItemClick =" + position);
            UserEntity entry = mSelectedAdapter.getItem(position);
            entry.setSelected(false);
            mSelectedAdapter.removeObject(entry);
            setSeletedUserVisiable();
            adapter.notifyDataSetChanged();
        }
    };

    public SelectedUserAdapter getmSelectedAdapter() {
        return mSelectedAdapter;
    }


}
