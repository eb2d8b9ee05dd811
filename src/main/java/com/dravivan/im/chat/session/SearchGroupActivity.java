/*
 * Lets the user search groups by text or, through the title bar's right button, scan a QR code
 * with the camera after asking for camera permission if it is missing. A search result refills
 * mData in place and refreshes the adapter shared with the list view. Row taps follow the same two
 * cases as the recommendations screen: open the chat of a joined group, or show a details dialog
 * whose add button sends a join request. Permission results are handed to AndPermission, and the
 * grant and denial handlers are tagged with request code 100.
 */
package com.dravivan.im.chat.session;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionNo;
import com.dravivan.commonlibs.permission.PermissionYes;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText mEtSearchGroup;
    private ListView mListview;
    private RecommendGroupAdapter mAdapter;
    private List<GroupEntity> mData = new ArrayList<>();

    /**
     * This checks for the absence of an error rather than for success. The list is cleared even
     * when the response carries no data, so an empty result leaves the list empty.
     */
    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (!data.isRspError()) {
                @SuppressWarnings("unchecked")
                List<GroupEntity> list = (List<GroupEntity>) data.getData();
                mData.clear();
                if (list != null) mData.addAll(list);

                // The "no group" view is attached only once a response arrives, so it cannot
                // appear before the first search.
                mListview.setEmptyView(findViewById(R.id.llNoGroup));
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    private static final int REQ_CODE_PERMISSION_CAMERA = 100;
    private static final int REQ_CODE_PERMISSION_SETTING = 300;

    public static void actionLuanch(Activity activity){
        // Launches with the base context of the calling activity.
        activity.startActivity(new Intent(activity.getBaseContext(),SearchGroupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        initView();
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, true);
        titleModule.setActionTitle("搜索群");
        titleModule.showActionLeftIcon(true);
        titleModule.setActionRightIcon(R.drawable.icon_pop_qr);

        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With camera permission, the scanner opens directly with request code 201;
                // without it, the permission request runs, and a grant opens the same scanner from
                // the handler below.
                if(AndPermission.hasPermission(SearchGroupActivity.this, android.Manifest.permission.CAMERA))
                {
                    Intent intent = new Intent(SearchGroupActivity.this,CaptureActivity.class);
                    startActivityForResult(intent, 201);
                }else{
                    reqCameraPermission();
                }
            }
        });

        mEtSearchGroup = (EditText) findViewById(R.id.etSearchGroup);
        TextView tvSearchGroup = (TextView) findViewById(R.id.tvSearchGroup);
        tvSearchGroup.setOnClickListener(this);

        mListview = (ListView) findViewById(R.id.searchListView);
        mAdapter = new RecommendGroupAdapter(this);
        mAdapter.setData(mData);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvSearchGroup) {
            // The keyboard is hidden on every tap, including one that is rejected for empty input.
            hideSoftKeyboards();
            // Input is trimmed, so text made only of spaces counts as empty and is not sent.
            String searchContent = mEtSearchGroup.getText().toString().trim();
            if (TextUtils.isEmpty(searchContent)) {
                ToastUtils.showMessage("搜索内容不能为空");
            } else {
                // The list is made visible before the response arrives; results fill it through
                // mNotifyCallBack.
                mListview.setVisibility(View.VISIBLE);
                YueyunClient.getGroupService().reqSearchGroup(searchContent, mNotifyCallBack);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes mData directly, since the adapter was given this same list.
        final GroupEntity groupEntity = mData.get(i);
        // A value of 1 means the user is already in the group and goes straight to the chat.
        if (groupEntity.getIsAddGroup() == 1) {
            //跳转到群聊天界面
            GroupChatActivity.jump(this, groupEntity.getGroupId(), groupEntity.getGroupName(), groupEntity.getSponsorId(), 2);
        } else {
            //弹框显示用户申请群聊
            final Dialog dialog = initializeContentDialog();
            dialog.show();

            RoundedImageView groupHead = (RoundedImageView) dialog.findViewById(R.id.groupHead);
            TextView tvGroupName = (TextView) dialog.findViewById(R.id.tvGroupName);
            TextView tvGroupID = (TextView) dialog.findViewById(R.id.tvGroupID);
            TextView tvAddGroup = (TextView) dialog.findViewById(R.id.tvAddGroup);
            TextView tvGroupDescribe = (TextView) dialog.findViewById(R.id.tvGroupDescribe);

            tvGroupName.setText(groupEntity.getGroupName());
            tvGroupID.setText(String.format(getString(R.string.group_id), groupEntity.getGroupId()));
            tvGroupDescribe.setText(groupEntity.getGroupDescribe());

            // Skips the image load when the group has no logo; otherwise the logo name is appended
            // to the shared photo URL prefix.
            if (!TextUtils.isEmpty(groupEntity.getGroupLogo())) {
                Glide.with(this).load(OkHttpUtils.getPhotoUrlZoom + groupEntity.getGroupLogo()).into(groupHead);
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
        // the selected group.
        selectedUser.add(YueyunClient.getSelfId());
        YueyunClient.getGroupService().reqInviteMembers(YueyunClient.getSelfId(),
                groupEntity.getGroupId(), groupEntity.getGroupName(),
                selectedUser, new INotifyCallBack<UIData>() {
                    @Override
                    public void notifyCallBack(UIData data) {
                        if (data.isRspSuccess())
                        {
                            // Marking the entity as joined makes the next tap on this row open the
                            // chat instead of the dialog.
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
        Dialog dialog = new Dialog(this, R.style.normal_dialog);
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

    private void reqCameraPermission()
    {
        // Uses REQ_CODE_PERMISSION_CAMERA. If the system asks for a rationale, AndPermission's
        // rationale dialog is shown before the request continues.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(SearchGroupActivity.this, rationale).show();
                    }
                })
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to AndPermission, which dispatches it by request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any returned intent goes to the QR result helper, whatever the request or result code.
        if(data != null)
        {
            QRCodeResultHelper.onQRCodeResult(data);
        }
    }

    /**
     * Runs when camera permission is granted for request code 100 and opens the same scanner as
     * the title bar button, with the same request code 201.
     */
    @PermissionYes(100)
    private void getLocationYes(List<String> grantedPermissions) {
        Intent intent = new Intent(this,CaptureActivity.class);
        startActivityForResult(intent, 201);
    }

    @PermissionNo(100)
    private void getLocationNo(List<String> deniedPermissions) {
        // Offers the settings dialog only when the denial is permanent; a plain denial does
        // nothing, and the user can tap the scan button again to be asked again.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, REQ_CODE_PERMISSION_SETTING).show();
        }
    }

}
