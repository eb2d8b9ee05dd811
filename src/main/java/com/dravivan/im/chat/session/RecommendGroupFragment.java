/*
 * Shows a list of recommended groups from the group service and lets the user open group search,
 * create a group, or page through recommendations with the change button. Each recommendation
 * response refills the shared mData list in place, advances page, and refreshes the adapter, so
 * initView must create the adapter before initData sends the first request. Tapping a row opens
 * the group's chat if the user has already joined it; otherwise a dialog shows the group's details
 * and an add button. Pressing that button sends a join request, and on success the row is marked
 * as joined.
 */
package com.dravivan.im.chat.session;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivityNew;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendGroupFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RecommendGroupAdapter mAdapter;
    /**
     * Page number sent with the next recommendation request. It starts at 1, and each successful
     * response sets it to the page the server reports plus one.
     */
    private int page = 1;
    private List<GroupEntity> mData = new ArrayList<>();

    /**
     * Only a successful response with a non-null pair changes anything; failures leave the current
     * list and page as they are.
     */
    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (data.isRspSuccess()) {
                @SuppressWarnings("unchecked")
                Pair<Integer, List<GroupEntity>> pair = (Pair<Integer, List<GroupEntity>>) data.getData();
                if (pair != null) {
                    // For example, a response for page 1 leaves page at 2, so the next change tap
                    // asks for page 2.
                    page = pair.first;
                    page++;
                    // The previous batch is replaced, not appended, so the list shows only one
                    // page at a time.
                    mData.clear();
                    mData.addAll(pair.second);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before initData because the response callback calls mAdapter, which
        // initView creates.
        final View view = inflater.inflate(R.layout.fragment_recomment_group, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        YueyunClient.getGroupService().reqRecommendGroup(page, mNotifyCallBack);
    }

    private void initView(View view) {
        TitleModule titleModule = new TitleModule(view.findViewById(R.id.title_container));
        titleModule.initActionMode(false, false, true, false, true);
        titleModule.setActionTitle(getString(R.string.group_chat));
        titleModule.setActionRightIcon(R.drawable.icon_create_group);

        // The change button calls initData again, which requests the page already advanced by the
        // last response.
        view.findViewById(R.id.tvChange).setOnClickListener(this);
        view.findViewById(R.id.llSearch).setOnClickListener(this);

        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateGroupActivityNew.actionLuanch(getActivity());
            }
        });

        ListView listview = (ListView) view.findViewById(R.id.recommendListView);
        mAdapter = new RecommendGroupAdapter(getActivity());
        mAdapter.setData(mData);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llSearch) {
            //搜索群
            SearchGroupActivity.actionLuanch(getActivity());
        } else if (view.getId() == R.id.tvChange) {
            initData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes mData directly, since the adapter was given this same list.
        final GroupEntity groupEntity = mData.get(i);
        // A value of 1 means the user is already in the group.
        if (groupEntity.getIsAddGroup() == 1) {
            //跳转到群聊天界面
            GroupChatActivity.jump(getActivity(), groupEntity.getGroupId(), groupEntity.getGroupName(), groupEntity.getSponsorId(), 2);
        } else {
            //弹框显示用户申请群聊
            final Dialog dialog = initializeContentDialog();
            // The dialog is shown before its views are looked up and filled in.
            dialog.show();

            RoundedImageView groupHead = (RoundedImageView) dialog.findViewById(R.id.groupHead);
            TextView tvGroupName = (TextView) dialog.findViewById(R.id.tvGroupName);
            TextView tvGroupID = (TextView) dialog.findViewById(R.id.tvGroupID);
            TextView tvAddGroup = (TextView) dialog.findViewById(R.id.tvAddGroup);
            TextView tvGroupDescribe = (TextView) dialog.findViewById(R.id.tvGroupDescribe);

            tvGroupName.setText(groupEntity.getGroupName());
            tvGroupID.setText(String.format(getString(R.string.group_id), groupEntity.getGroupId()));
            tvGroupDescribe.setText(groupEntity.getGroupDescribe());

            // With no logo, the image view keeps whatever its layout sets; otherwise the logo name
            // is appended to the shared photo URL prefix.
            if (!TextUtils.isEmpty(groupEntity.getGroupLogo())) {
                Glide.with(getActivity()).load(OkHttpUtils.getPhotoUrlZoom + groupEntity.getGroupLogo()).into(groupHead);
            }
            tvAddGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addGroup(groupEntity);
                    // The dialog closes at once; the outcome is reported later by a toast from
                    // addGroup's callback.
                    dialog.dismiss();
                }
            });

        }
    }

    private void addGroup(final GroupEntity groupEntity) {
        //申请加群
        List<Integer> selectedUser = new ArrayList<>();
        // The current user is the only member in the invite, so this works as a request to join
        // the group.
        selectedUser.add(YueyunClient.getSelfId());

        YueyunClient.getGroupService().reqInviteMembers(YueyunClient.getSelfId(),groupEntity.getGroupId(), groupEntity.getGroupName(),
                selectedUser, new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                if (data.isRspSuccess())
                {
                    // Marking the entity as joined makes the next tap on this row open the chat
                    // instead of the dialog.
                    groupEntity.setIsAddGroup(1);
                    mAdapter.notifyDataSetChanged();
                }
                ToastUtils.showMessage(data.isRspSuccess() ? R.string.group_sub_ok : R.string.group_sub_error);
            }
        });
    }

    private Dialog initializeContentDialog() {
        // The dialog wraps its content, sits in the centre of the screen, and closes on a touch
        // outside it.
        Dialog dialog = new Dialog(getActivity(), R.style.normal_dialog);
        dialog.setContentView(R.layout.dialog_show_content_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
