/*
 * Shows the head image, nickname and sex icon of the user whose id arrives in the host activity's
 * USER_ID extra. When the view is created, it registers a friend-service notifier and then fills
 * in the header from queryUserDetailAutoReq. For non-friends it first deletes the cached head
 * files and requests basic info again. Later user-change notifications about this same userId
 * update either the extra fields or the basic fields. The notifier is unregistered in onDestroy,
 * using the same id and callback.
 */
package com.dravivan.im.contact.contactinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * 通讯录详情Header Fragment
 */
public class ContactHeaderFragment extends BaseFragment {

    private ImageView ivSex;

    private HeadView headView;

    private TextView tvNickname;

    /**
     * Read from the intent in initData, with -1 if the extra is missing; every notification is
     * filtered against this value.
     */
    private int userId;

    /**
     * A separate entity that only collects the extra fields used to choose the sex icon; it is
     * never the entity returned by the friend service.
     */
    private UserEntity userEntity = new UserEntity();

    /**
     * The friend service's entity for userId, which may be null; updateBasicInfo copies incoming
     * head flag, name and phone into it.
     */
    private UserEntity mUserEntity;

    /**
     * Ignored when isInvalid() is true; for the registered id the payload is cast to
     * UserChangedNotify.
     */
    private INotifyCallBack mNotify = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (!isInvalid()) {
                // user changed notification
                if (data.getFuncId() == 318767616)
                {
                    UserChangedNotify userChangedNotify = (UserChangedNotify) data.getData();
                    handleUserChange(userChangedNotify);
                }
            }
        }
    };

    /**
     * When extra info is present, the basic-info list is ignored completely; otherwise only the
     * first basic entry matching userId is applied.
     */
    private void handleUserChange(UserChangedNotify notify) {
        final List<UserEntity> updateFriends = notify.getUserBasicInfos();
        UserEntity userExtraInfo = notify.getUserExtraInfo();
        if (userExtraInfo != null) {
            if (userExtraInfo.getUserId() == userId) {
                updateExtraInfo(userExtraInfo);
            }
        } else {
            if (!updateFriends.isEmpty()) {
                for (UserEntity updateFriend : updateFriends) {
                    if (updateFriend.getUserId() == userId) {
                        updateBasicInfo(updateFriend);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies sex, birthday and signature, then sets the male or female icon according to isMale;
     * whichever icon is chosen, the view is then set to GONE.
     */
    private void updateExtraInfo(UserEntity userExtraInfo) {
        YLog.d(userExtraInfo.toString());
        userEntity.setSexFlag(userExtraInfo.getSexFlag());
        userEntity.setBirthday(userExtraInfo.getBirthday());
        userEntity.setSignature(userExtraInfo.getSignature());

        if (userEntity.isMale()) {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_sex_male));
        } else {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.icon_sex_female));
        }
        ivSex.setVisibility(View.GONE);
    }

    /**
     * Writes into mUserEntity only when initData has set it; in initData it is
     * called with mUserEntity itself.
     */
    private void updateBasicInfo(UserEntity userEntity) {
        YLog.d(userEntity.toString());
        if (mUserEntity != null) {
            mUserEntity.setHeadFlag(userEntity.getHeadFlag());
            mUserEntity.setUserName(userEntity.getUserName());
            mUserEntity.setCellPhone(userEntity.getCellPhone());
        }
        // The nickname falls back through getUserNameOrIid, and the head image is loaded by user
        // id rather than from the entity.
        tvNickname.setText(userEntity.getUserNameOrIid());
        headView.displayThumbHead(userEntity.getUserId());
    }


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ContactHeaderFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are looked up before registNotify and initData, because both of those update
        // them.
        View view = inflater.inflate(R.layout.fragment_contact_header_green, container, false);
        headView = (HeadView) view.findViewById(R.id.iv_head);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        ivSex = (ImageView) view.findViewById(R.id.iv_sex);
        // Registering before initData means any notification that arrives during or after the
        // initial load already has the views bound.
        registNotify();
        initData();
        return view;
    }

    private void registNotify() {
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
    }

    private void initData() {
        this.userId = getActivity().getIntent().getIntExtra(ContactInfoActivity.USER_ID, -1);
        cleanHead();
        // If this returns null, the header stays empty until a matching notification arrives.
        mUserEntity = YueyunClient.getFriendService().queryUserDetailAutoReq(userId, null);
        if (mUserEntity != null) {
            updateBasicInfo(mUserEntity);
            updateExtraInfo(mUserEntity);
        }
        // customer service account uses a fixed head image
        if (userId == 50010){
            // This runs after updateBasicInfo, so it replaces the thumbnail loaded there for this
            // id.
            headView.displayImageRes(R.drawable.icon_kefu_head);
        }
    }

    private void cleanHead() {
        // Friends keep their cached head image; for a non-friend, the head file and its thumbnail
        // are deleted and basic info is requested again every time the header is created.
        boolean friend = YueyunClient.getFriendService().isFriend(userId);
        if (!friend) {
            /**
             * 非好友的话需要每次都重新拉取头像信息
             */
            String headFileId = YFileHelper.getHeadFileId(userId);
            YFileHelper.delFileById(headFileId);
            YFileHelper.delThumbFileById(headFileId);

            YueyunClient.getFriendService().reqUserBasicInfo(userId, null);
        }
    }

}
