/*
 * Lets the user pick friends and create a group from them. onCreateView wires a pinyin list
 * fragment and a horizontal strip of chosen users, both driven by each user's selected flag, and
 * then loads friends from the local database. createGroup checks the name and selection and sends
 * the request. notifyCallBack opens the new group's chat or reports failure. Subclasses change the
 * adapter, strip visibility and click handlers through the protected members.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

/**
 * CreateGroupFragment
 */
public class CreateGroupFragment extends BaseFragment implements INotifyCallBack<UIData> {

    protected static final String TAG = CreateGroupFragment.class.getSimpleName();

    protected SelectedUserLayout selectedUserLayout;

    protected EditText searchEt; //EtGroupName

    protected SelectedUserAdapter selectedUserAdapter;

    protected FilterUserAdapter mPinyinAdapter;

    protected PinYingBaseFragment mPinyingFragment;


    protected HorizontalScrollView mHorizontalScrollView;

    protected View horiz_divider;

    protected PullToRefreshListView eListView;
    protected TextView tvTip;

    /**
     * Starts empty so the first doLoad queries the database. Once it is filled, later doLoad calls
     * do nothing.
     */
    protected List<UserEntity> friends = new ArrayList<UserEntity>();

    protected int mSelfId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_group_layout, container, false);
        selectedUserLayout = (SelectedUserLayout) rootView.findViewById(R.id.selected_use_gallery);
        searchEt = (EditText) rootView.findViewById(R.id.searchEt123);
        // The hint is drawn at 14 independent of the field's own text size. The true flag makes
        // that size device-independent pixels rather than raw pixels.
        SpannableString ss =new SpannableString(getString(R.string.create_group_name));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
        ss.setSpan(ass,0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEt.setHint(new SpannedString(ss));

        selectedUserAdapter = new SelectedUserAdapter(getActivity());

        // The list fragment is looked up through the activity's fragment manager first. If it
        // isn't found there, this fragment's child manager is tried.
        mPinyingFragment = (PinYingBaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_group_style_list);
        if (mPinyingFragment == null) {
            mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_group_style_list);
        }
        // Goes through the overridable factory so a subclass can supply its own adapter before it
        // is handed to the list fragment.
        mPinyinAdapter = getChooseUserAdapter();
        mPinyingFragment.setPinyingAdapter(mPinyinAdapter);
        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.selected_user);
        mHorizontalScrollView.setVisibility(View.GONE);
        horiz_divider = rootView.findViewById(R.id.horiz_divider);
        horiz_divider.setVisibility(View.GONE);

        mPinyingFragment.setTipText(R.string.load_group_member_ing);
        tvTip = (TextView) rootView.findViewById(R.id.tv_tip);
        tvTip.setText(R.string.load_group_member_ing);
        eListView = (PullToRefreshListView) rootView.findViewById(R.id.list);

        mPinyingFragment.setOnItemClickListener(onPinyinListItemClick);
        selectedUserLayout.setAdapter(selectedUserAdapter);
        selectedUserAdapter.setOnItemClickListener(onGalleryItemClick);
        mSelfId = YueyunClient.getSelfId();
        // Loading runs last because it uses the adapters, tip view and list fragment assigned
        // above.
        doLoad();

        return rootView;
    }

    protected FilterUserAdapter getChooseUserAdapter() {
        return new FilterUserAdapter(getActivity(), 100);
    }

    /**
     * Flips the tapped user's flag and adds or removes that user from the strip to match, keeping
     * the list and the strip consistent.
     */
    protected AdapterView.OnItemClickListener onPinyinListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> v, View arg1, int position, long id) {
            UserEntity userEntity = (UserEntity) mPinyinAdapter.getItem(position);
            //设置是否选中.
            userEntity.setSelected(userEntity.isSelected() ? false : true);
            mPinyinAdapter.notifyDataSetChanged();
            if (userEntity.isSelected()) {
                selectedUserAdapter.addObject(userEntity);
            } else {
                selectedUserAdapter.removeObject(userEntity);
            }
            showGallery();
        }
    };


    /**
     * Tapping a chip in the strip deselects that user and refreshes the list so its check mark
     * clears too.
     */
    protected AdapterView.OnItemClickListener onGalleryItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserEntity entry = selectedUserAdapter.getItem(position);
            entry.setSelected(false);
            selectedUserAdapter.removeObject(entry);
            showGallery();

            mPinyinAdapter.notifyDataSetChanged();
        }
    };


    /**
     * The strip and its divider are shown or hidden together, depending on whether anything is
     * selected.
     */
    protected void showGallery() {
        if (selectedUserAdapter.getCount() > 0) {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            horiz_divider.setVisibility(View.VISIBLE);
        } else {
            mHorizontalScrollView.setVisibility(View.GONE);
            horiz_divider.setVisibility(View.GONE);
        }
    }


    /**
     * load data
     */
    protected void doLoad() {

        // Loading is one-shot per fragment instance. If the database returns no friends, the list
        // stays empty, a no-friends tip is shown, and a later call queries again.
        if (friends.isEmpty()) {
            friends = YueyunClient.getFriendService().queryAllFriendsFromDb();

            mPinyingFragment.setData(friends);
            if (friends.isEmpty()) {
                tvTip.setText(R.string.str_no_friends);
            } else {
                // The launch extra defaults to 0 when absent, which means no preselection.
                // Launching with USER_ID 42 marks every friend with id 42 and puts them in the
                // strip right away.
                int id = getActivity().getIntent().getIntExtra(CreateGroupActivity.USER_ID, 0);
                if (id != 0) {
                    for (UserEntity entry : friends) {
                        if (entry.getUserId() == id) {
                            entry.setSelected(true);
                            selectedUserAdapter.addObject(entry);
                            showGallery();
                            mPinyinAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }

    // 群组名称
    protected String mGroupName = "groupname";

    /**
     * 创建群组.
     */
    public void createGroup() {
        // The trimmed name must be non-empty, and then the strip's id list must be non-empty. Only
        // then is progress shown and the request sent with this fragment as the callback, so
        // notifyCallBack receives the response.
        mGroupName = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mGroupName)) {
            ToastUtils.showMessage(R.string.no_group_name);
        } else {
            hideSoftKeyboard();
            if (selectedUserAdapter.getIds().isEmpty()) {
                ToastUtils.showMessage(R.string.no_selected_member);
            } else {
                int id = YueyunClient.getSelfId();
                String name = YueyunClient.getAuthService().getSelfName();
                showProgress(getString(R.string.create_group_ing));
                YueyunClient.getGroupService().reqCreateGroup(id, name, mGroupName, selectedUserAdapter.getIds(), 0, CreateGroupFragment.this);
            }
        }
    }


    public SelectedUserAdapter getmSelectedAdapter() {
        return selectedUserAdapter;
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Drops responses that arrive once the fragment is invalid, since the handling below goes
        // through getActivity().
        if (isInvalid()) {
            return;
        }
        if (uiData.isRspSuccess()) {
            // Only responses with function id 385875969 are handled. Both branches dismiss
            // progress for that id.
            if (385875969 == uiData.getFuncId()) {
                dismissProgress();
                GroupEntity entry = (GroupEntity) uiData.getData();
                GroupChatActivity.jump(getActivity(), entry.getGroupId(), entry.getGroupName(), YueyunClient.getSelfId(), entry.getType());
                // Finishing the host after launching the chat takes the creation screen off the
                // back stack.
                getActivity().finish();
            }
        } else {
            if (385875969 == uiData.getFuncId()) {
                dismissProgress();
                ToastUtils.showMessage(R.string.create_group_error);
            }
        }

    }
}
