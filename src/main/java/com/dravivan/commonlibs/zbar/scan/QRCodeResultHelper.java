/*
 * Turns a scanned QR code string into an action, trying each meaning in a fixed order: a friend
 * id, then an organisation id, then a group id, then a URL, and finally plain text shown in a
 * dialog. Known friends, subscribed organisations and locally stored groups open their screens.
 * Otherwise the matching service is asked to add, subscribe or invite, and the shared callback
 * reports the outcome as a toast. All work runs on a static application context, so each started
 * activity needs FLAG_ACTIVITY_NEW_TASK, and screens from other modules are located by class name
 * at run time.
 */
package com.dravivan.commonlibs.zbar.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class QRCodeResultHelper {
    public static final int REQ_CODE_QRCODE = 201;
    private static final String USER = "USER";
    /**
     * Captured once, when the class is first loaded, from whatever getAppContext returns at that
     * moment.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext = YueyunClient.getAppContext();

    /**
     * Reads the scanned text from the result extra; a null Intent is logged and ignored.
     */
    public static void onQRCodeResult(Intent data) {
        if (data == null){
            YLog.d("data is null");
            return;
        }

        String re = data.getStringExtra("result");
        onQRCodeResult(re);
    }
    public static void onQRCodeResult(String re ) {

        // Null or empty text does nothing.
        if (!TextUtils.isEmpty(re)) {
            int id = ResourceUtil.getFriendId(mContext, re);
            // Only a positive id is treated as a friend id; zero or less falls through to the
            // organisation check.
            if (id > 0) {
                boolean isFriend = YueyunClient.getFriendService().isFriend(id);
                if (isFriend) {
                    try {
                        // The contact screen is looked up by name. If that class is not in the
                        // app, the error is logged and nothing opens.
                        mContext.startActivity(new Intent(mContext, Class.forName("com.dravivan.im.contact.contactinfo.ContactInfoActivity"))
                                .putExtra("USER_ID", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ClassNotFoundException e) {
                        YLog.e("catch", e);
                    }
                } else {
                    YueyunClient.getFriendService().reqAddFriendPass(id, callback);
                }
            } else {
                String orgId = ResourceUtil.getOrgId(mContext, re);

                if (!TextUtils.isEmpty(orgId)) {

                    boolean isSubed = YueyunClient.getOrgService().isSubed(orgId);

                    if (isSubed) {
                        try {
                            mContext.startActivity(new Intent(mContext,
                                    Class.forName("com.dravivan.org.mvp.orgdetail.OrgDetailActivity"))
                                    .putExtra("ORG_ID", orgId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ClassNotFoundException e) {
                            YLog.e("catch", e);
                        }
                    } else {
                        // Requests the organisation's detail and the subscription. No screen
                        // opens, and the subscription result arrives in callback.
                        YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
                        YueyunClient.getOrgService().reqSubOrganize(orgId, callback);
                    }

                } else {
                    String groupID = ResourceUtil.getGroupId(mContext, re);
                    if (!TextUtils.isEmpty(groupID)) {
                        // A group found in the local store has its chat opened directly, with
                        // GROUP_TYPE fixed at 2.
                        GroupEntity g = YueyunClient.getGroupService().queryGroup(groupID);
                        if (g != null) {

                            try {
                                mContext.startActivity(new Intent(mContext,
                                        Class.forName("com.dravivan.im.chat.groupchat.GroupChatActivity"))
                                        .putExtra("EXTRA_GROUP_ID", g.getGroupId())
                                        .putExtra("EXTRA_GROUP_NAME", g.getGroupName())
                                        .putExtra("EXTRA_SPONSOR_ID", g.getSponsorId())
                                        .putExtra("GROUP_TYPE", 2)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Otherwise the user invites themself: the self id is both the inviter
                            // and the only member in the list.
                            List<Integer> selectedUser = new ArrayList<>();
                            selectedUser.add(YueyunClient.getSelfId());
                            YueyunClient.getGroupService().reqInviteMembers(YueyunClient.getSelfId(),groupID,
                                    "",selectedUser,callback);

                        }
                    }else{
                        // Text that matches no kind of id opens in a viewer when it is a URL; any
                        // other text is shown as it is in a confirm dialog.
                        if (StringCommonUtil.isUrl(re)) {

                            Uri uri = Uri.parse(re);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(it);

                        } else {

                            DialogHelper dialogHelper = new DialogHelper();

                            // The listener does nothing, so the dialog only displays the text.
                            dialogHelper.showAlertConfirmTip(mContext, re, new DialogListener() {
                                @Override public void onDialogClick(View view) {

                                }
                            });
                        }
                    }

                }
            }

        }
    }

    /**
     * Shared by the friend, organisation and group requests above. Each case shows the success or
     * failure message for one request, chosen by function id and isRspSuccess, and any other id
     * shows nothing.
     */
    private static INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            switch (uiData.getFuncId()) {
                case 318767122:
                    ToastUtils.showMessage(uiData.isRspSuccess()?
                            R.string.add_friend_success_pass : R.string.add_friend_error);
                    break;

                case 369098777:
                    ToastUtils.showMessage(uiData.isRspSuccess()?
                            R.string.org_sub_ok : R.string.org_sub_error);
                    break;
                case 385875970:
                    ToastUtils.showMessage(uiData.isRspSuccess()?
                            R.string.group_sub_ok : R.string.group_sub_error);

                    break;
            }
        }
    };
}
