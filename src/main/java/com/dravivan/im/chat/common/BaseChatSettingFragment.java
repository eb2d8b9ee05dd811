/*
 * Builds the chat settings screen shared by single and group chats, where subclasses fill in the
 * chat-specific actions (delete, clear history, kick, member count). onCreateView reads the chat
 * id, creator id and chat type from the host activity's intent, looks up the cached group detail,
 * wires the rows to two click listeners and registers mNotify for four notification ids that
 * onDestroy unregisters. Creator-only rows go through mCteateListener, which sends requests to the
 * group service with callBack as the reply handler, while pushed changes arrive through mNotify. A
 * member grid shows the members list followed by add and delete cells. Taking a photo first checks
 * camera and storage permissions and resumes through permissionListener.
 */
package com.dravivan.im.chat.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.photo.PhotoFragment;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.RMBListDialog;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.im.chat.groupchat.settings.GroupManageActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement the abstract hooks below; adapterCount decides how many grid cells
 * exist, so it must cover members plus any add or delete cells it wants shown.
 */
public abstract class BaseChatSettingFragment extends PhotoFragment implements
        OnClickListener {

    /**
     * Intent extra key for the chat kind; onCreateView compares its value with CHAT_TYPE_SINGLE,
     * and any other value, including the default 0, takes the group branch.
     */
    public static final String CHAT_TYPE = "CHAT_TYPE";
    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;

    /**
     * Tags passed to MemberClickInterface.onMemberClick in place of a user when the add or delete
     * cell is tapped; a real member tap passes an empty string.
     */
    public static final String ADD_USER = "ADD_USER";
    public static final String DEL_USER = "DEL_USER";
    public static final String ACTION_CLOSE_CHAT = "com.dravivan.im.chat.ACTION_CLOSE_CHAT";
    public static final String ACTION_CLEAR_CHAT = "com.dravivan.im.chat.ACTION_CLEAR_CHAT";
    public static final String EXTRA_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_NAME = "EXTRA_GROUP_NAME";
    public static final String EXTRA_GROUP_CREATE_ID = "EXTRA_GROUP_CREATE_ID";
    /**
     * Request code that permissionListener.onSucceed matches to resume takePhoto after the camera
     * request.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;
    /**
     * Chat or group id taken from the intent and later replaced by loadData; several requests run
     * it through Integer.parseInt, which throws NumberFormatException for text that is not a plain
     * integer.
     */
    protected String chatId;
    protected GridView gridMember;
    protected TextView title_txt;
    protected View memberLayout;
    protected View memberTitleLayout;
    protected TextView memberSizeTxt;
    protected TitleModule titlemodule;
    protected ShortMembersAdapter adapter;
    protected PullToRefreshScrollView pullScroll;
    protected TextView btnDelete;
    /**
     * Backing list for the grid; updateMembers clears and refills it in place, so the adapter
     * keeps reading the same list object.
     */
    protected List<UserEntity> members = new ArrayList<>();
    protected GroupEntity mGroupEntity;
    /**
     * Id of the group creator, compared with YueyunClient.getSelfId to show the creator section
     * and to gate every action in mCteateListener; onResume overwrites it with the sponsor id of
     * the fresh group detail.
     */
    protected int mCreateID;
    /**
     * Set only in the group branch of onCreateView; 0 and 100 choose the member title text, and
     * any other value leaves the layout's own title.
     */
    protected int groupType;

    private MemberClickInterface memberclick;
    /**
     * Decides whether each member cell's delete badge is visible; cells past the members are
     * always hidden regardless.
     */
    private boolean editMode = false;
    protected boolean isTop = false;
    protected boolean noBother = false;

    private ImageView topBox;
    private ImageView nobotherBox;
    private String mNewGroupName;

    private LinearLayout mLlCreate;
    protected ImageView mImgSetGroupPay;
    protected ImageView mIvShutup;
    private RoundedImageView mIvGroupHead;
    private TextView mTvGroupName, mTvGroupAffice, mTvGroupDescribe;
    protected LinearLayout mLlGroupSetting;

    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Order matters here: views must be found before the group detail is shown and before
     * initMemberView, setDeleteButton and registNotify run, because those calls and the
     * notifications touch the fields assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_setting_fragment, container, false);
        // The extras come from the host activity's intent rather than fragment arguments, so the
        // fragment depends on the activity being launched with EXTRA_ID and EXTRA_GROUP_CREATE_ID.
        chatId = getActivity().getIntent().getStringExtra(EXTRA_ID);
        mCreateID = getActivity().getIntent().getIntExtra(EXTRA_GROUP_CREATE_ID, 0);
        int chatType = getActivity().getIntent().getIntExtra(CHAT_TYPE, 0);
        initTitle(view);

        // May return null, for example for a single chat, in which case the group name,
        // description, notice and logo keep their layout defaults.
        mGroupEntity = YueyunClient.getGroupService().queryGroupDetail(chatId);

        gridMember = (GridView) view.findViewById(R.id.grid_member);
        memberLayout = view.findViewById(R.id.group_mem_layout);
        memberTitleLayout = view.findViewById(R.id.group_mem_title_layout);
        memberSizeTxt = (TextView) memberTitleLayout
                .findViewById(R.id.mem_size_txt);
        mImgSetGroupPay = (ImageView) view.findViewById(R.id.img_set_group_pay);
        mIvShutup = (ImageView) view.findViewById(R.id.ivShutup);

        title_txt = (TextView) memberTitleLayout.findViewById(R.id.title_txt);
        // For a single chat the chat id is the peer's user id, so it is parsed to an int to look
        // up the nickname shown as the member title.
        if (chatType == CHAT_TYPE_SINGLE) {
            title_txt.setText(YueyunClient.getFriendService().getUserNick(Integer.parseInt(chatId)));
        } else if (!TextUtils.isEmpty(chatId)) {
            // Checking for an empty id first keeps the group-type lookup from running without a
            // chat id.
            groupType = YueyunClient.getGroupService().queryGroupTpye(chatId);
            if (groupType == 0) {
                title_txt.setText(getResources().getString(R.string.group_member));
            } else if (groupType == 100) {
                title_txt.setText(getString(R.string.meeting_members));
            }
        }

        // Name, pay, shut-up, logo and management rows go to mCteateListener, which rejects
        // non-creators with a toast; the remaining rows use this fragment's onClick and are open
        // to everyone.
        view.findViewById(R.id.frame_set_group_name).setOnClickListener(mCteateListener);   //更改会议名称

        view.findViewById(R.id.frame_set_chat_pay).setOnClickListener(mCteateListener);
        view.findViewById(R.id.rlShutup).setOnClickListener(mCteateListener);   //群成员 聊天控制
        view.findViewById(R.id.rlGroupHeadSetting).setOnClickListener(mCteateListener);//会议logo设置
        view.findViewById(R.id.rlSharePoster).setOnClickListener(this);//分享海报设置
        view.findViewById(R.id.frame_top_msg).setOnClickListener(this); //置顶聊天
        view.findViewById(R.id.frame_nobother_msg).setOnClickListener(this);  //消息免打扰
        view.findViewById(R.id.frame_clear_chat_record).setOnClickListener(this);  //清除聊天记录
        view.findViewById(R.id.rlPubAffice).setOnClickListener(this);
        view.findViewById(R.id.llGroupDescribe).setOnClickListener(this);
        view.findViewById(R.id.rlGroupManger).setOnClickListener(mCteateListener);

        mLlCreate = (LinearLayout) view.findViewById(R.id.llCreate);
        mTvGroupAffice = (TextView) view.findViewById(R.id.tvGroupAffice);
        mLlGroupSetting = (LinearLayout) view.findViewById(R.id.llGroupSetting);
        mTvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
        mTvGroupDescribe = (TextView) view.findViewById(R.id.tvGroupDescribe);
        mIvGroupHead = (RoundedImageView) view.findViewById(R.id.ivGroupHead);
        btnDelete = (TextView) view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);

        topBox = (ImageView) view.findViewById(R.id.check_top_msg);
        nobotherBox = (ImageView) view.findViewById(R.id.check_nobother_msg);
        pullScroll = (PullToRefreshScrollView) view.findViewById(R.id.scrollView1);

        //显示 群组信息
        if (mGroupEntity != null) {
            // The group logo path is appended to OkHttpUtils.getPhotoUrlZoom to form the URL, and
            // loading is skipped when the path is empty so the placeholder stays.
            mTvGroupName.setText(mGroupEntity.getGroupName());  //设置 群组名
            mTvGroupDescribe.setText(mGroupEntity.getGroupDescribe());
            mTvGroupAffice.setText(mGroupEntity.getGroupAffiche());
            if (!TextUtils.isEmpty(mGroupEntity.getGroupLogo())) {
                Glide.with(getActivity()).load(OkHttpUtils.getPhotoUrlZoom + mGroupEntity.getGroupLogo())
                        .into(mIvGroupHead);
            }
        }

        // Creator check uses the id from the intent here; onResume repeats it with the sponsor id
        // from the group detail, so the later value wins once the fragment resumes.
        if (YueyunClient.getSelfId() == mCreateID) {  //自己是群主才显示
            mLlCreate.setVisibility(View.VISIBLE);
        } else {
            mLlCreate.setVisibility(View.GONE);
        }

        // setDeleteButton is abstract, letting each subclass label or hide the delete button after
        // the views exist.
        initMemberView();
        setDeleteButton();
        setPullScroll();
        registNotify();
        return view;
    }

    /**
     * Refreshes group name, description, notice and the creator section each time the screen
     * returns, for example after GroupManageActivity or ShowContentActivity edited the group; the
     * logo and toggle icons are not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGroupEntity = YueyunClient.getGroupService().queryGroupDetail(chatId);
        if (mGroupEntity != null) {
            // The sponsor id replaces the intent value, so creator rights follow the current group
            // data rather than the launching screen.
            mCreateID = mGroupEntity.getSponsorId();
            mTvGroupName.setText(mGroupEntity.getGroupName());  //设置 群组名
            mTvGroupDescribe.setText(mGroupEntity.getGroupDescribe());
            mTvGroupAffice.setText(mGroupEntity.getGroupAffiche());
        }

        if (YueyunClient.getSelfId() == mCreateID) {  //自己是群主才显示
            mLlCreate.setVisibility(View.VISIBLE);
        } else {
            mLlCreate.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the same mNotify for one friend-service id and three group-service ids; each one
     * must be matched by an unregister in onDestroy to stop callbacks reaching a destroyed
     * fragment.
     */
    protected void registNotify() {
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
        YueyunClient.getGroupService().registNotifier(385876007, mNotify);
        YueyunClient.getGroupService().registNotifier(385876736, mNotify);
        YueyunClient.getGroupService().registNotifier(385876006, mNotify);
    }

    /**
     * The title comes from the EXTRA_NAME intent extra, and the back arrow finishes the whole host
     * activity rather than popping the fragment.
     */
    private void initTitle(View view) {
        titlemodule = new TitleModule(view.findViewById(R.id.title_container));
        titlemodule.setActionTitle(getActivity().getIntent().getStringExtra(EXTRA_NAME));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Unregisters the four ids before calling super so no notification is delivered while the
     * fragment is being torn down.
     */
    @Override
    public void onDestroy() {
        YueyunClient.getGroupService().unRegistNotifier(385876736, mNotify);
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
        YueyunClient.getGroupService().unRegistNotifier(385876007, mNotify);
        YueyunClient.getGroupService().unRegistNotifier(385876006, mNotify);
        super.onDestroy();
    }

    /**
     * 上拉上滑效果
     */
    protected void setPullScroll() {
        // Pulling is disabled here; subclasses can override to enable it.
        pullScroll.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Without a listener set, grid taps do nothing, since every branch of the click handler checks
     * for null first.
     */
    public void setMemberClickInterface(MemberClickInterface membercli) {
        memberclick = membercli;
    }

    /**
     * Grid of five columns whose cells are: members at 0..size-1, then add at size and delete at
     * size+1. With 3 members, index 3 fires ADD_USER and index 4 fires DEL_USER.
     */
    private void initMemberView() {
        gridMember.setNumColumns(5);
        gridMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // When a class detail exists for this id, add and delete taps are ignored,
                // matching getView, which hides those cells.
                boolean exist = YueyunClient.getClassSercice().isClassDetailExist(chatId);
                // Member taps pass adapter.getItem, which returns null for indexes past the
                // members list.
                if (index < members.size()) {
                    if (memberclick != null)
                        memberclick.onMemberClick(adapter.getItem(index), "");
                } else if ((index == members.size())) {
                    if (!exist) {
                        if (memberclick != null)
                            memberclick.onMemberClick(null, ADD_USER);
                    }
                } else if (index == members.size() + 1) {
                    if (!exist) {
                        if (memberclick != null)
                            memberclick.onMemberClick(null, DEL_USER);
                    }
                }
            }
        });
        // The adapter is created after the click listener, and updateMembers checks for null so it
        // can be called before this point.
        adapter = new ShortMembersAdapter();
        gridMember.setAdapter(adapter);
    }

    /**
     * Copies the given list into members and then rewrites names on the caller's own list objects;
     * because the same entities are shared, the copied members also get the new nicknames.
     */
    public <T extends UserEntity> void updateMembers(List<T> members) {
        this.members.clear();
        this.members.addAll(members);
        // Names are set before notifyDataSetChanged so the grid redraws with the final names.
        updateMemberName(members);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces each user's name with the nickname from the friend service, one lookup per member.
     */
    protected <T extends UserEntity> void updateMemberName(List<T> members) {
        for (int i = 0; i < members.size(); i++) {
            members.get(i).setUserName(YueyunClient.getFriendService().getUserNick(members.get(i).getUserId()));
        }
    }

    /**
     * Reads the pin and do-not-disturb flags for this chat and the subclass's setting type and
     * repaints both switches; call it after onCreateView, because the switch views must exist.
     */
    public void loadData(String chatId) {
        this.chatId = chatId;
        isTop = YueyunClient.getImService().isChatTop(chatId, getSettingType());
        setTopMessageView();
        noBother = YueyunClient.getImService().isNobother(chatId, getSettingType());
        setNobotherView();
    }

    /**
     * Setting type passed to the IM service so pin and do-not-disturb flags are stored per chat
     * kind.
     */
    protected abstract int getSettingType();

    /**
     * Pinning stores the current time as the top timestamp and unpinning stores an empty string;
     * the flag flips only after the request, so the value sent matches the old state being
     * reversed.
     */
    protected void topMessage() {
        YueyunClient.getImService().updateTopTimestamp(isTop ? "" : String.valueOf(DateUtil.currentTime()), chatId);
        isTop = !isTop;
        setTopMessageView();
    }

    protected void noBother() {
        // Unlike topMessage, the flag flips first and the new value is sent, so both orders end
        // with the stored flag matching isTop or noBother.
        noBother =!noBother;
        YueyunClient.getImService().updateNobother(noBother, chatId,getSettingType());
        setNobotherView();

    }

    /**
     * Both switches use the same on and off drawables, and the pay and shut-up switches reuse them
     * too.
     */
    protected void setTopMessageView() {
        topBox.setImageResource(isTop ? R.drawable.xuehao_create_on_new
                : R.drawable.xuehao_create_off);
    }

    protected void setNobotherView() {
        nobotherBox.setImageResource(noBother ? R.drawable.xuehao_create_on_new
                : R.drawable.xuehao_create_off);
    }

    /**
     * 由子类去实现
     */
    protected abstract void delete();

    /**
     * Called from the clear-history confirmation dialog in onClick.
     */
    protected abstract void clearChatRecord();

    /**
     * Hook for removing one member by user id.
     */
    protected abstract void kickMember(int userId);

    protected abstract String getDeleteTip();

    protected abstract void setDeleteButton();

    /**
     * Number of grid cells; the adapter shows members first, then add at index members.size() and
     * delete at members.size()+1, so returning size+2 shows both controls.
     */
    protected abstract int adapterCount();

    /**
     * Inner adapter reading the fragment's members list, editMode and chatId directly.
     */
    public class ShortMembersAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView imgDel;
            HeadView headView;

            ViewHolder(View convertView) {
                imgDel = (ImageView) convertView.findViewById(R.id.img_del);
                headView = (HeadView) convertView.findViewById(R.id.head_view);
                // Stores the holder as the view tag, though getView inflates a fresh row every
                // time and never reads it back.
                convertView.setTag(this);
            }
        }

        public ShortMembersAdapter() {
        }

        @Override
        public int getCount() {
            // Delegates to the subclass so the grid size can differ from members.size().
            return adapterCount();
        }

        @Override
        public UserEntity getItem(int index) {
            // Returns null for the add and delete cells, which have no user.
            return (index < members.size() ? members.get(index) : null);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int index, View convertView, ViewGroup root) {
            // Inflates a new row for every position rather than recycling convertView, which is
            // why the ViewHolder lint warning is suppressed.
            convertView = LayoutInflater.from(getActivity().getBaseContext())
                    .inflate(R.layout.chat_setting_member_item, root, false);
            ViewHolder vh = new ViewHolder(convertView);
            vh.imgDel.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

            if (index < members.size()) {
                vh.headView.setVisibility(View.VISIBLE);
                UserEntity user = members.get(index);
                // The user with id 50010 gets a fixed drawable instead of a loaded thumbnail.
                if (user.getUserId() == 50010) {// 客服ID
                    vh.headView.displayImageRes(R.drawable.icon_kefu_head);
                } else {
                    vh.headView.displayThumbHead(user.getUserId());
                }
            } else {
                // Control cells never show the delete badge, whatever editMode is.
                vh.imgDel.setVisibility(View.GONE);
                // Same class-detail check as the click handler: when it is true the control cell
                // is hidden so it cannot be tapped.
                boolean exist = YueyunClient.getClassSercice().isClassDetailExist(chatId);
                if (!exist) {
                    vh.headView.setVisibility(View.VISIBLE);
                    if (index == members.size()) {
                        // 添加人
                        vh.headView.displayImageRes(R.drawable.icon_add_group_member);
                    } else if (index == members.size() + 1) {
                        vh.headView.displayImageRes(R.drawable.icon_delete_group_member);
                    }
                } else {
                    vh.headView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * Handles rows available to every member; clear history and delete ask for confirmation first,
     * and the subclass hook runs only when the confirm button is pressed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frame_top_msg) {// 置顶
            topMessage();
        } else if (v.getId() == R.id.frame_nobother_msg) {// 免打扰
            noBother();
        } else if (v.getId() == R.id.frame_clear_chat_record) {// 清除聊天记录
            // The tip text comes from getClearChatTip, which subclasses can override.
            showAlertTip(getClearChatTip(), new DialogListener() {

                @Override
                public void onDialogClick(View view) {
                    clearChatRecord();
                }
            }, null);
        } else if (v.getId() == R.id.btn_delete) {
            showAlertTip(getDeleteTip(), new DialogListener() {
                @Override
                public void onDialogClick(View view) {
                    delete();
                }
            }, null);
        } else if (v.getId() == R.id.rlSharePoster) {//设置会议分享海报
            GroupPosterActivity.actionLuanch(getActivity(), chatId);
        } else if (v.getId() == R.id.rlPubAffice) {//设置会议公告
            ShowContentActivity.actionLuanch(getActivity(), chatId, 1);
        } else if (v.getId() == R.id.llGroupDescribe) {//更改会议简介
            ShowContentActivity.actionLuanch(getActivity(), chatId, 2);
        }

    }

    /**
     * Two-item menu: index 0 picks a new picture, index 1 deletes the stored background file.
     */
    protected void setChatBackground() {
        showMemu(new String[]{getString(R.string.choose_picture),
                getString(R.string.clear_background),}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                // Clearing deletes the file named by YFileHelper.makePicName(getBgFileName()), so
                // subclasses should override getBgFileName to give each chat its own background
                // file.
                if (which == 0) {
                    choosePhoto();
                } else if (which == 1) {
                    //删除背景
                    String bgName = YFileHelper.makePicName(getBgFileName());
                    YFileHelper.delFile(bgName);
                }
            }
        });
    }

    /**
     * Default empty name; subclasses supply the real background file name.
     */
    protected String getBgFileName() {
        return "";
    }

    //上传会议logo
    private int SETTING_GROUP_LOGO = 1;
    /**
     * Target kind sent with the cropped image; the logo row sets it to SETTING_GROUP_LOGO before
     * the menu opens, and onCropComplete reads whatever value was set last.
     */
    private int SETTING_GROUP_POSTER = 2;
    private int SETTING_GROUP_DEFAULT = SETTING_GROUP_LOGO;

    /**
     * Item 1 picks from the gallery; item 2 takes a photo only when both camera and storage write
     * permissions are already granted, otherwise it asks and permissionListener resumes.
     */
    private void setGroupLogoOrPoster() {
        DialogUtil.showMenuDialog(getActivity(), new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item1) {
                    choosePhoto();
                } else if (v.getId() == R.id.item2) {
                    if (!AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA) ||
                            !AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        reqCameraPermission();
                    } else {
                        takePhoto();
                    }
                }
            }
        }, true, new String[]{getString(R.string.get_photo_choose),
                getString(R.string.paizhao),});
    }

    /**
     * After cropping, the stored picture name is uploaded as the group logo or poster, and the
     * reply with id 385876004 arrives in callBack.
     */
    @Override
    protected void onCropComplete() {
        String picName = getInitPicName();
        YueyunClient.getGroupService().setGroupLogoOrPoster(chatId, picName, SETTING_GROUP_DEFAULT, callBack);
    }

    /**
     * Runs only for the creator: every tap first compares mCreateID with the current user and
     * shows a toast otherwise.
     */
    private OnClickListener mCteateListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCreateID != YueyunClient.getSelfId()) {
                ToastUtils.showMessage(getString(R.string.no_group_create));
                return;
            }
            if (v.getId() == R.id.frame_set_chat_pay) {
                // Fresh group detail decides the toggle: a non-zero pay amount switches pay off
                // with setGroupPay(0, 0), and zero or a missing group opens the amount picker.
                GroupEntity mGroupEntity = YueyunClient.getGroupService().queryGroupDetail(chatId);  //修改会议学号币
                if (mGroupEntity != null && mGroupEntity.getPayMoney() != 0) {
                    YueyunClient.getGroupService().setGroupPay(0, 0, Integer.parseInt(chatId), callBack);//关闭学号币
                } else {

                    modifyPayRMB(getString(R.string.set_group_pay_money));
                }
            } else if (v.getId() == R.id.rlGroupHeadSetting) {
                // Resets the target to logo before the photo flow so onCropComplete uploads a
                // logo.
                SETTING_GROUP_DEFAULT = SETTING_GROUP_LOGO;
                setGroupLogoOrPoster();
            } else if (v.getId() == R.id.frame_set_group_name) {   //修改 会议 名字
                modifyGroupName(getString(R.string.input_new_group_name));
            } else if (v.getId() == R.id.rlShutup) {   //群成员禁言控制
                GroupEntity groupEntity = YueyunClient.getGroupService().queryGroupDetail(chatId);
                // Toggles silence: a stored shut-up value of 1 sends 2, any other value sends 1;
                // nothing is sent when the group detail is missing.
                if (groupEntity != null)
                    YueyunClient.getGroupService().reqGroupShutUp(-1, chatId, groupEntity.getGroupShutup() == 1 ? 2 : 1, callBack);
            } else if (v.getId() == R.id.rlGroupManger) {//群管理
                GroupManageActivity.actionLuanch(getActivity(), chatId);
            }
        }
    };

    /**
     * Reply handler for requests sent from this screen; error replies are ignored and the rest are
     * routed by function id.
     */
    private INotifyCallBack callBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData rspData) {
            if (!rspData.isRspError()) {
                // Pay reply: closes the amount picker if it is open and repaints the pay switch,
                // on for pay type 1.
                if (rspData.getFuncId() == 385876007) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    GroupEntity entity = (GroupEntity) rspData.getData();
                    if (entity.getPayType() == 1) {
                        mImgSetGroupPay.setImageResource(R.drawable.xuehao_create_on_new);
                    } else {
                        mImgSetGroupPay.setImageResource(R.drawable.xuehao_create_off);
                    }
                } else if (rspData.getFuncId() == 385876004) {
                    // Skips the logo reply when the fragment is no longer usable, since Glide
                    // needs a live activity.
                    if (isInvalid()) return;
                    GroupEntity entity = (GroupEntity) rspData.getData();
                    Glide.with(getActivity()).load(OkHttpUtils.getPhotoUrlZoom + entity.getGroupLogo())
                            .into(mIvGroupHead);
                } else if (rspData.getFuncId() == 385876006) {
                    GroupEntity entity = (GroupEntity) rspData.getData();
                    if (entity.getGroupShutup() == 1) {
                        mIvShutup.setImageResource(R.drawable.xuehao_create_on_new);
                    } else {
                        mIvShutup.setImageResource(R.drawable.xuehao_create_off);
                    }
                }
            }
        }
    };

    /**
     * The dialog title argument is not used; the dialog lists amounts of type
     * PayEntity.TYPE_GROUP_LIST and the chosen coin amount is sent with pay type 1.
     */
    private void modifyPayRMB(String dialogTitle) {
        mDialog = new RMBListDialog(getActivity(), PayEntity.TYPE_GROUP_LIST);
        mDialog.setOnClickCallBack(new RMBListDialog.OnXhCoinClickCallBack() {
            @Override
            public void presentedXhCoin(int coin) {
                // The chosen amount is sent as the group's pay setting with callBack handling the
                // reply, which also closes mDialog.
                YueyunClient.getGroupService().setGroupPay(1, coin, Integer.parseInt(chatId), callBack);
            }
        });
        mDialog.show();
    }


    /**
     * 修改 会议名字
     **/

    private void modifyGroupName(String dialogTitle) {
        // The input dialog returns the typed text through the clicked view's tag, with 12 passed
        // as its last argument.
        DialogUtil.showInputDialog(getActivity(),
                dialogTitle, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only names show an error toast and send nothing; a
                        // null tag would throw here.
                        if (TextUtils.isEmpty(v.getTag().toString().trim())) {
                            ToastUtils.showMessage(R.string.change_meeting_name_wrong);
                            return;
                        }

                        // The untrimmed text is both saved and sent, so leading or trailing spaces
                        // reach the server.
                        mNewGroupName = v.getTag().toString();
                        YueyunClient.getGroupService().reqModifyGroupInfo(Integer.parseInt(chatId), v.getTag().toString(), callBack);
                    }
                }, 12);
    }

    /**
     * Handles the user-change notification by renaming matching members to getUserNameOrIid and
     * redrawing the grid; other ids are ignored, and subclasses may override to add more.
     */
    protected void handleNotifyImpl(int notifyId, Object data) {
        switch (notifyId) {
            case 318767616:
                // The nested loops compare every member with every changed user, so cost grows
                // with members times changes.
                if (!isInvalid()) {
                    UserChangedNotify notify = (UserChangedNotify) data;
                    List<UserEntity> datas = notify.getUserBasicInfos();
                    for (UserEntity temp : members) {
                        for (UserEntity notifyEntity : datas) {
                            if (temp.getUserId() == notifyEntity.getUserId()) {
                                temp.setUserName(notifyEntity.getUserNameOrIid());
                            }
                        }
                    }
                    // Redraws even when no member matched.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    protected String getClearChatTip() {
        return getString(R.string.clear_msg_tip);
    }

    /**
     * Listener for pushed changes registered in registNotify; it drops every event once the
     * fragment is invalid, so views are never touched after teardown.
     */
    protected UINotify mNotify = new UINotify<UIData>() {

        @Override
        public void notify(UIData object) {
            if (isInvalid()) return;
            switch (object.getFuncId()) {
                // Group rename updates both the title bar and the name row.
                case 385876736:
                    GroupEntity entity = (GroupEntity) object.getData();
                    titlemodule.setActionTitle(entity.getGroupName());
                    mTvGroupName.setText(entity.getGroupName());
                    break;
                // User changes are passed to handleNotifyImpl so subclasses can extend that
                // handling.
                case 318767616: {
                    Object data = object.getData();
                    handleNotifyImpl(object.getFuncId(), data);
                    break;
                }
                case 385876007:
                    GroupEntity mGroupEntity = (GroupEntity) object.getData();
                    if (mGroupEntity.getPayType() == 1) {
                        mImgSetGroupPay.setImageResource(R.drawable.xuehao_create_on_new);
                    } else {
                        mImgSetGroupPay.setImageResource(R.drawable.xuehao_create_off);
                    }
                    break;
                case 385876006:
                    GroupEntity groupEntity = (GroupEntity) object.getData();
                    if (groupEntity.getGroupShutup() == 1) {
                        mIvShutup.setImageResource(R.drawable.xuehao_create_on_new);
                    } else {
                        mIvShutup.setImageResource(R.drawable.xuehao_create_off);
                    }
                    break;
            }
        }
    };

    /**
     * Pay amount dialog, kept so the pay reply in callBack can dismiss it; set back to null after
     * dismissal.
     */
    private RMBListDialog mDialog;

    /**
     * Asks for camera and storage write together under REQ_CODE_PERMISSION_CAMERA and shows the
     * library rationale dialog when the system asks for one.
     */
    private void reqCameraPermission() {
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    /**
     * Forwards the system result to AndPermission, which calls permissionListener with the granted
     * or denied lists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * Discern the permission request.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        // Only the camera request code is acted on; granting it continues straight into takePhoto.
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 申请成功。
            switch (requestCode) {
                case REQ_CODE_PERMISSION_CAMERA: {
                    takePhoto();
                    break;
                }
            }
        }

        // Denials are silent unless a permission was permanently refused, in which case a settings
        // dialog opens with REQUEST_CODE_SETTING.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 申请失败。
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING).show();
            }
        }


    };

}
