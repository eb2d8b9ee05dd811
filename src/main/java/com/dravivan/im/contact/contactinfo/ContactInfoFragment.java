/*
 * Shows a contact's profile page and switches its action buttons among add, agree/refuse, chat and
 * delete according to the contact's friend status. onCreateView reads the user id and flags from
 * the activity intent, loads the user entity, binds views, applies the button state, starts
 * loading up to three share thumbnails and registers for friend notifications, which onDestroyView
 * unregisters. Two callbacks share the work: mNotify reacts to friend and invite pushes about this
 * user by recomputing the buttons, while mCallback receives the responses to add, delete and reply
 * requests, and any module 20 response reloads the thumbnails. When the intent carries an org
 * notice, an org panel replaces the contact panel and closes the activity once its request is
 * answered.
 */
package com.dravivan.im.contact.contactinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInviteChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.List;

public class ContactInfoFragment extends BaseFragment {

    /**
     * Loaded by initData from the friend service for userId and replaced on each pull-to-refresh;
     * setButton and the click handlers read its id and display name from here.
     */
    private UserEntity mUserEntity;

    private TextView btnInvite;
    private TextView btnAgree;
    private TextView btnDel;
    private TextView btnChat;
    private TextView btnRefuse;

    private View otherRelative1;
    private View otherRelative2;
    private View otherRelative3;

    /**
     * Slots for the first three share thumbnails; initView fills them only if the shares row is
     * visible at that moment, which is why updateShareImgs checks that row again before touching
     * them.
     */
    private ImageView[] imgCircle = new ImageView[3];
    /**
     * Id of the contact being shown, from the USER_ID intent extra, or -1 when the extra is
     * missing. Every friend push is matched against it.
     */
    private int userId;
    private Dialog mDialog;
    private ContactHeaderFragment contactHeaderFragment;

    /**
     * From the ISSHOW extra; only the stranger branch of setButton reads it, to decide whether
     * chat and the action bar appear.
     */
    private boolean mIsShow;

    private PullToRefreshScrollView ptrScrollView;

    private LinearLayout mLlView;

    private View otherLayout4;
    private View otherLayout5;

    private ContactInfoOrgComponent contactInfoOrgComponent;

    /**
     * Receives the friend-service pushes registered in registNotifier. Both handlers rebuild the
     * buttons only when the change concerns userId, so pushes about other users leave the page
     * untouched.
     */
    private INotifyCallBack mNotify = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData uiData) {

            // A push can arrive after the fragment is gone; isInvalid stops any view access then.
            if (isInvalid()) {
                return;
            }

            int funcId = uiData.getFuncId();

            if (funcId == 318767872) {

                FriendInviteChangeNotify fcn = (FriendInviteChangeNotify) uiData.getData();
                handleFriendInviteChange(fcn);
            } else if (funcId == 318767360) {

                FriendChangedNotify fcn = (FriendChangedNotify) uiData.getData();
                handleFriendChange(fcn);
            }
        }
    };

    private void handleFriendInviteChange(FriendInviteChangeNotify fcn) {
        FriendInvite fi = fcn.getAddOrUpdateInvite();
        // Only the invite that was added or updated is compared, so a change to another user's
        // invite is ignored.
        if ((fi.getUserId()) == userId) {
            setButton();
        }

    }

    private void handleFriendChange(FriendChangedNotify fcn) {
        List<Integer> addFriends = fcn.getAddFriends();
        List<Integer> deletedFriends = fcn.getDeletedFriends();

        // Being listed as either added or deleted triggers setButton, which rereads friend status
        // from the service instead of trusting these lists.
        if (addFriends.contains(userId) || deletedFriends.contains(userId)) {

            setButton();
        }
    }

    /**
     * Response callback handed to every add, delete and reply request sent from here. Module 19
     * responses are routed by func id to their handlers, and other func ids in that module are
     * ignored; a module 20 response reloads the share thumbnails.
     */
    private INotifyCallBack mCallback = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData uiData) {

            if (isInvalid()) {
                return;
            }


            if (uiData.getMid() == 19) {

                switch (uiData.getFuncId()) {
                    case 318767106:

                        handleAddFriendRsp(uiData.isRspSuccess());
                        break;
                    case 318767109:

                        handleDelFriendRsp(uiData.isRspSuccess());
                        break;

                    case 318767108:

                        handleReplyFriendRsp(uiData.isRspSuccess());
                        break;
                }

            } else if (uiData.getMid() == 20) {

                updateShareImgs(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        // Both layouts must hold the same view ids, because initView looks them up without knowing
        // which one was inflated.
        if (ProductConfig.isGreenUI()) {
            rootView = inflater.inflate(R.layout.frag_common_contact_information_green, container, false);
        } else {
            rootView = inflater.inflate(R.layout.frag_common_contact_information, container, false);
        }

        // Order matters: initData needs userId from the intent, setButton needs the views and the
        // org component that initView creates, and listeners come last so no push reaches
        // setButton before the views exist.
        initComingData();
        initData();
        initView(rootView);
        setButton();
        updateShareImgs(true);
        registNotifier();

        return rootView;
    }

    private void initComingData() {
        // ISSHOW defaults to false, which hides chat and the action bar for non-friends.
        this.userId = getActivity().getIntent().getIntExtra("USER_ID", -1);
        mIsShow = getActivity().getIntent().getBooleanExtra("ISSHOW", false);
    }

    private void initView(View rootView) {
        contactHeaderFragment = (ContactHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragment_contact_header);

        NotifyEntry notifyEntry = (NotifyEntry) getActivity().getIntent().getSerializableExtra(ContactInfoOrgComponent.ORG_NOTIFY);
        View contactInfoComponent = rootView.findViewById(R.id.contact_component);
        // Any org response, whatever its func id or error code, closes the hosting activity. The
        // finish is posted with runOnUiThread and skipped when getActivity returns null because
        // the fragment is already detached.
        contactInfoOrgComponent = new ContactInfoOrgComponent(rootView.findViewById(R.id.contact_org_component), notifyEntry,
                new ContactInfoOrgComponent.OrgCompomentResult() {

                    @Override
                    public void onOrgComponentResult(int funcId, int errorDesc) {
                        final Activity ack = getActivity();
                        if (ack != null) {
                            ack.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ack.finish();
                                }
                            });
                        }
                    }
                });
        // An org notice in the intent swaps the panels; setButton also reads this through
        // isCurrentOrgShow to hide the add-friend row.
        if (notifyEntry != null) {
            contactInfoOrgComponent.setVisibility(View.VISIBLE);
            contactInfoComponent.setVisibility(View.GONE);

        } else {
            contactInfoOrgComponent.setVisibility(View.GONE);
            contactInfoComponent.setVisibility(View.VISIBLE);
        }

        ptrScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.head_scroll);

        ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//下拉刷新

        ptrScrollView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_head));
        ptrScrollView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_head));
        ptrScrollView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_head_ing));

        ptrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            // A pull only reloads mUserEntity and ends the spinner at once; buttons and thumbnails
            // are not recomputed here.
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                initData();
                ptrScrollView.onRefreshComplete();

            }
        });
        btnInvite = (TextView) rootView.findViewById(R.id.btn_add_friend);
        btnAgree = (TextView) rootView.findViewById(R.id.btn_agree_friend);
        btnDel = (TextView) rootView.findViewById(R.id.btn_del_friend);
        btnChat = (TextView) rootView.findViewById(R.id.btn_chat);
        btnRefuse = (TextView) rootView.findViewById(R.id.btn_refuse_friend);

        otherRelative1 = rootView.findViewById(R.id.other_relative1);
        otherRelative2 = rootView.findViewById(R.id.other_relative2);
        otherRelative3 = rootView.findViewById(R.id.other_relative3);
        otherRelative3.setClickable(true);

        mLlView = (LinearLayout) rootView.findViewById(R.id.ll_view);

        otherRelative3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle data = new Bundle();
                // Uses the id from mUserEntity rather than userId, so the entity must be loaded
                // before this row is tapped.
                data.putInt("USER_ID", mUserEntity.getUserId());
                ActivityRouter.jump(getActivity(), "com.dravivan.circle.circlenew.mvp.circlepersonal.ShareListActivity",
                        data);
            }

        });

        otherLayout4 = rootView.findViewById(R.id.other_layout4);
        otherLayout5 = rootView.findViewById(R.id.other_layout5);

        // The loop relies on img_circle1 to img_circle3 having consecutive resource ids; if the
        // shares row is hidden at this point the slots stay null.
        if (otherRelative3.getVisibility() == View.VISIBLE) {

            for (int i = 0; i < imgCircle.length; i++) {
                imgCircle[i] = (ImageView) rootView.findViewById(R.id.img_circle1 + i);
            }
        }
    }

    private void registNotifier() {

        // The same callback object serves both func ids, and unRegistNotifier must remove both
        // with that same object.
        YueyunClient.getFriendService().registNotifier(318767872, mNotify);
        YueyunClient.getFriendService().registNotifier(318767360, mNotify);

    }

    @Override
    public void onDestroyView() {

        // Unregistering before the views are torn down keeps later pushes from reaching setButton.
        unRegistNotifier();
        super.onDestroyView();
    }

    private void unRegistNotifier() {

        YueyunClient.getFriendService().unRegistNotifier(318767872, mNotify);

        YueyunClient.getFriendService().unRegistNotifier(318767360, mNotify);

    }

    private void showDialogMenu() {
        // One-entry menu: choosing it closes the menu and asks for confirmation before delFriend
        // runs. mDialog keeps the menu so handleDelFriendRsp can dismiss it as well.
        mDialog = DialogUtil.showMenuDialog(getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                showAlertTip(getString(R.string.sure_delte_friend),
                        new DialogListener() {

                            @Override
                            public void onDialogClick(View view) {
                                delFriend();
                            }
                        }, null);

            }
        }, new String[]{getString(R.string.delete_friend)});
    }

    /**
     * Resets every toggled view to VISIBLE first, except the region row (otherRelative2), which the
     * layout hides and no branch shows. Each branch then only hides what does not apply,
     * so calling this again after a state change starts from a known baseline.
     */
    private void setButton() {

        otherLayout4.setVisibility(View.VISIBLE);
        otherLayout5.setVisibility(View.VISIBLE);
        btnInvite.setVisibility(View.VISIBLE);
        btnAgree.setVisibility(View.VISIBLE);
        btnDel.setVisibility(View.VISIBLE);

        btnChat.setVisibility(View.VISIBLE);
        otherRelative1.setVisibility(View.VISIBLE);
        otherRelative3.setVisibility(View.VISIBLE);
        mLlView.setVisibility(View.VISIBLE);

        // Branch order sets precedence: friend beats pending invite, which beats id 50010, and
        // everything else is the stranger case. A contact who is a friend and also has an
        // unanswered invite therefore gets the friend buttons.
        boolean isFriend = YueyunClient.getFriendService().isFriend(userId);
        // 未同意添加好友
        boolean haveUnAgree = YueyunClient.getFriendService().haveUnAgree(userId);

        // The cast requires the host to be ContactInfoActivity. The title's right action opens the
        // delete menu only for friends and is cleared with null otherwise.
        ContactInfoActivity ac = (ContactInfoActivity) getActivity();

        final View.OnClickListener rightClickListener;

        if (isFriend) {
            rightClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialogMenu();
                }
            };
        } else {
            rightClickListener = null;
        }

        ac.setRightClick(rightClickListener);

        if (isFriend) {

            // Friend: chat and delete stay, the invite button and the add row go.
            otherLayout5.setVisibility(View.GONE);

            btnInvite.setVisibility(View.GONE);
            btnChat.setOnClickListener(mOnClickListener);
            btnDel.setOnClickListener(mOnClickListener);

            otherRelative1.setVisibility(View.GONE);

        } else if (haveUnAgree) {
            // Pending invite: agree and refuse are wired and delete is hidden; the add row shows
            // unless an org notice is on screen.
            otherLayout4.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);

            btnAgree.setOnClickListener(mOnClickListener);
            btnRefuse.setOnClickListener(mOnClickListener);

            if (!contactInfoOrgComponent.isCurrentOrgShow()) {
                otherRelative1.setVisibility(View.VISIBLE);
            } else {
                otherRelative1.setVisibility(View.GONE);
            }
            otherRelative2.setVisibility(View.GONE);
            otherRelative3.setVisibility(View.GONE);

        } else if (userId == 50010) {

            // Id 50010 gets chat only: every other action and the action bar are hidden.
            otherRelative1.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
            btnAgree.setVisibility(View.GONE);
            btnInvite.setVisibility(View.GONE);
            mLlView.setVisibility(View.GONE);
            btnChat.setVisibility(View.VISIBLE);

            otherRelative2.setVisibility(View.GONE);
            otherRelative3.setVisibility(View.GONE);

            btnChat.setOnClickListener(mOnClickListener);
        } else {

            // Stranger: delete is hidden, and invite stays unless the contact is the current
            // user's own id.
            otherLayout5.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);

            btnInvite.setOnClickListener(mOnClickListener);

            int selfId = YueyunClient.getSelfId();

            if (mUserEntity.getUserId() == selfId) {
                btnInvite.setVisibility(View.GONE);
            }

            // With ISSHOW true a stranger gets chat and a restyled invite button, while the user
            // viewing their own page sees neither; with ISSHOW false chat and the bar are hidden
            // for everyone.
            if (mIsShow) {
                if (mUserEntity.getUserId() == selfId) {
                    mLlView.setVisibility(View.GONE);
                    btnChat.setVisibility(View.GONE);
                } else {
                    btnInvite.setBackgroundResource(R.drawable.xuehao_my_class_code_bt_bg);
                    btnInvite.setTextColor(getResources().getColor(R.color.title_module_color));
                    btnChat.setVisibility(View.VISIBLE);
                    mLlView.setVisibility(View.VISIBLE);
                }
            } else {
                mLlView.setVisibility(View.GONE);
                btnChat.setVisibility(View.GONE);
            }

            btnChat.setOnClickListener(mOnClickListener);

            if (!contactInfoOrgComponent.isCurrentOrgShow()) {
                otherRelative1.setVisibility(View.VISIBLE);
            } else {
                otherRelative1.setVisibility(View.GONE);
            }
            // In both non-friend branches the shares row ends hidden, so the later UI-thread step
            // of updateShareImgs leaves the thumbnails alone.
            otherRelative2.setVisibility(View.GONE);
            otherRelative3.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by all action buttons and dispatched by view id. Refuse sends nothing to the server;
     * it only closes the activity.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_add_friend) {
                sendInvite();
            } else if (v.getId() == R.id.btn_chat) {
                // Opening the chat closes this page; overridePendingTransition called right after
                // finish sets the slide animation for that switch.
                SingleChatActivity.jump(getActivity(), String.valueOf(mUserEntity.getUserId()),
                        mUserEntity.getUserNameOrIid());
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }

            else if (v.getId() == R.id.btn_agree_friend) {
                agreeInvite();

            } else if (v.getId() == R.id.btn_del_friend) {
                // This path deletes at once, without the confirmation the menu path asks for.
                delFriend();

            } else if (v.getId() == R.id.btn_refuse_friend) {
                getActivity().finish();
            }
        }
    };

    private void agreeInvite() {
        // true accepts the invite; the answer comes back to mCallback under func id 318767108.
        YueyunClient.getFriendService().reqReplyFriendInvite(true,
                mUserEntity.getUserId(), mUserEntity.getUserNameOrIid(), YueyunClient.getAuthService().getSelfName(),
                mCallback);

    }

    private void sendInvite() {
        // The answer comes back under func id 318767106; no progress is shown for this request,
        // though its handler still calls dismissProgress.
        YueyunClient.getFriendService().reqAddFriend(mUserEntity.getUserId(),
                YueyunClient.getAuthService().getSelfName(), mCallback);

    }

    protected void delFriend() {
        // The progress stays up until handleDelFriendRsp dismisses it.
        showProgress(R.string.deleting_friend);
        YueyunClient.getFriendService().reqDelFriend(mUserEntity.getUserId(),
                mCallback);
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        // Returning false lets normal context-menu processing continue; no item is handled here.
        return false;
    }

    private void initData() {
        // Replaces mUserEntity; runs at creation and on each pull-to-refresh.
        mUserEntity = YueyunClient.getFriendService().queryUserDetailAutoReq(userId, null);
    }

    /**
     * Only shows a toast; the buttons change only if a friend or invite push for this user arrives
     * later.
     */
    private void handleAddFriendRsp(boolean rspSuccess) {
        if (isInvalid()) {
            return;
        }
        dismissProgress();
        if (!rspSuccess) {
            ToastUtils.showMessage(R.string.add_friend_error);
        } else {
            ToastUtils.showMessage(R.string.add_friend_success);
        }
    }

    private void handleDelFriendRsp(boolean rspSuccess) {
        if (isInvalid()) {
            return;
        }
        // The menu dialog is dismissed too in case it is still open; on success setButton rereads
        // friend status from the service.
        DialogUtil.dismiss(mDialog);
        dismissProgress();

        if (!rspSuccess) {
            ToastUtils.showMessage(R.string.del_friend_error);
        } else {

            ToastUtils.showMessage(R.string.del_friend_success);
            setButton();
        }
    }

    /**
     * On success the buttons are rebuilt, so the pending-invite state gives way to whatever status
     * the service now reports.
     */
    private void handleReplyFriendRsp(boolean rspSuccess) {
        if (isInvalid()) {
            return;
        }
        dismissProgress();
        if (!rspSuccess) {

            ToastUtils.showMessage(R.string.reply_friend_invite_error);
        } else {

            ToastUtils.showMessage(R.string.reply_friend_success);
            setButton();
        }
    }

    private void updateShareImgs(boolean isNeedReq) {
        // The attachment query runs on a pool thread, and only the view updates are posted back to
        // the UI thread.
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {

            @Override
            public void run() {

                final List<FileParam> atts = YueyunClient.getCircleService().queryUserShareAtts(userId);

                // A null list or a detached fragment ends the work; isInvalid is checked first so
                // getActivity is not used after detach.
                if (atts != null && !isInvalid()) {

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (otherRelative3.getVisibility() == View.VISIBLE) {
                                // At most three are shown: five attachments fill all three slots,
                                // one fills only imgCircle[0] and leaves the other two as they
                                // were.
                                int size = Math.min(imgCircle.length, atts.size());

                                for (int i = 0; i < size; i++) {
                                    imgCircle[i].setVisibility(View.VISIBLE);
                                    FileParam attach = atts.get(i);
                                    showShareImg(attach, imgCircle[i], i);
                                }
                            }
                        }
                    });

                }
            }
        });
    }

    private void showShareImg(FileParam param, ImageView iv, int pos) {
        // Loads the thumbnail for the attachment's file id into the given slot.
        YImageLoader.getInstance().displayThumbImage(param.getFileId(), iv);
    }

}
