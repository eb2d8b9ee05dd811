/*
 * Shows the signed-in user's profile (head image, name, signature, sex and birthday) and sends
 * each row's tap to an editor. The head row picks or shoots a photo, which is cropped and
 * uploaded; the birthday row opens a date dialog; the other rows open other screens. Initial
 * values come from loadData. Later changes arrive through notifyCallBack for the four function ids
 * registered in registNotifiers, which re-read the self info and redraw the text fields. Taking a
 * photo first needs camera and storage permissions: the AndPermission result is forwarded from
 * onRequestPermissionsResult to permissionListener, which resumes the photo flow.
 */
package com.dravivan.app.personalcenter;

import android.Manifest.permission;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.image.photo.PhotoActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PersonalInfoActivity extends PhotoActivity implements View.OnClickListener, INotifyCallBack<UIData> {


    /**
     * Request code passed to AndPermission and matched in permissionListener.onSucceed to resume
     * taking a photo.
     */
    private final static int REQ_CODE_PERMISSION_CAMERA = 1002;

    /**
     * Request code handed to the settings dialog that is shown when a denied permission is
     * reported as always denied.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    private TextView userName;
    private TextView userSig;
    private TextView userSex;
    private TextView userBirtydy;
    private HeadView myHeadImg;
    /**
     * The current birthday dialog, replaced on each birthday-row tap; that dialog's own date
     * listener reads its flags through this field.
     */
    private MyPicker datePickerDialog;

    /**
     * Static launcher that starts the activity from the caller's context with a plain explicit
     * intent and no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because loadData writes into the views that initView looks up.
        initView();
        loadData();
    }

    @Override
    protected void registNotifiers() {
        // Subscribes to the same four function ids that notifyCallBack answers by refreshing the
        // text fields. unRegistNotifiers lists the same ids so the whole subscription is removed.
        YueyunClient.getFriendService().registNotifiers(PersonalInfoActivity.this, 318767114, 318767117, 318767112,
                318767113);
    }

    @Override
    protected void unRegistNotifiers() {
        YueyunClient.getFriendService().unRegistNotifiers(PersonalInfoActivity.this, 318767114, 318767117, 318767112,
                318767113);
    }

    /**
     * Asks for camera and external storage together, and the result comes back through
     * onRequestPermissionsResult. If a rationale is needed, AndPermission's rationale dialog is
     * shown first.
     */
    private void reqCameraPermission() {
        // 申请相机和存储权限。
        AndPermission.with(PersonalInfoActivity.this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(PersonalInfoActivity.this, rationale).show();
                    }
                })
                .send();
    }

    /**
     * 权限结果回调
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Only the camera request code resumes the flow, by starting capture and crop; other
            // codes are ignored.
            switch (requestCode) {
                case REQ_CODE_PERMISSION_CAMERA:
                    takePhotoAndCrop();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // If any denied permission is reported as always denied, a settings dialog opens with
            // REQUEST_CODE_SETTING. Otherwise the switch has no cases, so the photo flow simply
            // stops.
            if (AndPermission.hasAlwaysDeniedPermission(PersonalInfoActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(PersonalInfoActivity.this, REQUEST_CODE_SETTING).show();
            } else {
                switch (requestCode) {
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw system result to AndPermission, which calls permissionListener's onSucceed
        // or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The head row shows a two-item menu: item1 picks an existing photo and item2 takes a new
        // one. Taking a photo goes straight to capture only when both permissions are already
        // held; otherwise it requests them and resumes in permissionListener.
        if (id == R.id.headview_layout) {
            DialogUtil.showMenuDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.item1) {
                        choosePhotoAndCrop();
                    } else if (v.getId() == R.id.item2) {
                        if (AndPermission.hasPermission(PersonalInfoActivity.this, permission.CAMERA) && AndPermission.hasPermission(PersonalInfoActivity.this, permission.WRITE_EXTERNAL_STORAGE)) {
                            takePhotoAndCrop();
                        } else {
                            reqCameraPermission();
                        }
                    }
                }
            }, true, new String[]{
                    this.getString(R.string.get_photo_choose),
                    this.getString(R.string.paizhao)});
        } else if (id == R.id.name_layout) {
            PersonalDetailEdit.jump(this);
        } else if (id == R.id.signature_layout) {
            ModifySignatureActivity.jump(this, getString(R.string.user_info_note));
        } else if (id == R.id.sex_layout) {
            PersonSexEdit.jump(this);
        } else if (id == R.id.qrcode_layout) {
            // The QR code content is the configured add-friend URL prefix with the user's own id
            // appended.
            String qrcodeUrl = YueyunConfigs.QRCODE_ADD_FRIEND_URL + YueyunClient.getSelfId();
            MyQRCodeActivity.jump(this, qrcodeUrl);
        } else if (id == R.id.birthday_layout) {
            //选择生日
            final UserEntity me = YueyunClient.getAuthService().getSelfInfo();
            // The stored birthday is split on '-' into year, month and day. When it is empty,
            // "2000-1-1" splits to 2000, 1, 1, and the picker opens on 1 January 2000 because the
            // month is passed zero-based (1 - 1 = 0).
            final String birthday = me.getBirthday();
            String[] split;
            if (TextUtils.isEmpty(birthday)) {
                split = "2000-1-1".split("-");
            } else {
                split = birthday.split("-");
            }
            // The listener reads the field, not a local, so it sees the dialog built on this tap.
            // The field is assigned before show(), so it is already set when any date is
            // delivered.
            datePickerDialog = new MyPicker(this, new DatePickerDialog.OnDateSetListener() {

                // Called with the picked date. The check below lets a request through only after a
                // dialog button click has set isDone, and only once per dialog, because isFirst is
                // cleared once a request is sent.
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    //请求生日
                    if (datePickerDialog.isDone && datePickerDialog.isFirst) {
                        // Converts the zero-based month back and pads it to two digits: year 1990,
                        // monthOfYear 4 and day 7 give "1990-05-07". A result equal to the
                        // entity's birthday string sends nothing.
                        String data = String.format(Locale.getDefault(), "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        if (!data.equals(me.getBirthday())) {
                            // This activity is passed as the callback, so the reply goes through
                            // notifyCallBack.
                            YueyunClient.getFriendService().reqModifyBirthday(data, PersonalInfoActivity.this);
                            datePickerDialog.isFirst = false;
                        }
                    }
                }
            }, Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));

            // Caps the picker at the current moment, so a future date cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePickerDialog.setTitle(getString(R.string.set_birthday));
            datePickerDialog.show();
        }
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // An error reply, whatever its function id, only shows an error toast.
        if (uiData.isRspError()) {
            showErrorToast(uiData.getErrorCode());
        } else {
            switch (uiData.getFuncId()) {
                // The four registered ids refresh the text fields from the self info, not from the
                // reply's data.
                case 318767117:
                case 318767112:
                case 318767113:
                case 318767114:
                    YLog.d("funcId:" + uiData.getFuncId());
                    updateView();
                    break;
                // The branch that reports the head change: on success the head view reloads the
                // user's thumbnail, so the new image appears.
                case 318767123:
                    if (uiData.isRspSuccess()) {
                        ToastUtils.showMessage(R.string.modify_head_success);
                        myHeadImg.displayThumbHead(YueyunClient.getSelfId());
                    } else {
                        ToastUtils.showMessage(R.string.modify_head_failed);
                    }
                    break;
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_personal_info);
        TitleModule tm = new TitleModule(findViewById(R.id.title_container));
        tm.setActionTitle(getString(R.string.user_info_details));
        tm.showActionLeftIcon(true);
        tm.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View headview_layout = findViewById(R.id.headview_layout);
        View name_layout = findViewById(R.id.name_layout);
        View qrcode_layout = findViewById(R.id.qrcode_layout);
        View signature_layout = findViewById(R.id.signature_layout);
        View sex_layout = findViewById(R.id.sex_layout);
        View birthday_layout = findViewById(R.id.birthday_layout);


        userName = (TextView) findViewById(R.id.content_name);
        userSig = (TextView) findViewById(R.id.content_sig);
        userSex = (TextView) findViewById(R.id.content_sex);
        userBirtydy = (TextView) findViewById(R.id.content_birthdy);
        myHeadImg = (HeadView) findViewById(R.id.my_title_img);

        // All six rows share onClick, which tells them apart by view id.
        headview_layout.setOnClickListener(this);
        name_layout.setOnClickListener(this);
        signature_layout.setOnClickListener(this);
        sex_layout.setOnClickListener(this);
        qrcode_layout.setOnClickListener(this);
        birthday_layout.setOnClickListener(this);
    }

    private void loadData() {
        // Also passes this activity as the callback. A user entity returned at once is shown right
        // away, and the head image is loaded from the self id in either case.
        UserEntity userEntity = YueyunClient.getFriendService().queryUserDetailAutoReq(YueyunClient.getSelfId(), this);
        if (userEntity != null) {
            updateView(userEntity);
        }
        myHeadImg.displayThumbHead(YueyunClient.getSelfId());
    }

    @Override
    public void onCropPhoto(Intent intent) {
        // Adds a "scale" extra of 1.0 to the crop intent that PhotoActivity passes in.
        intent.putExtra("scale", 1.0);
    }

    @Override
    protected void onCropComplete() {
        getFileParam();
    }

    @Override
    protected void onChooseCropComplete() {
        getFileParam();
    }

    /**
     * Shared end of both the camera and gallery crop paths. It sends the name from getCropPicName
     * to reqModifyHeadPortrait, and the result comes back to notifyCallBack.
     */
    private void getFileParam() {
        String cropPicName = getCropPicName();
        YLog.d("getCropPicName:" + getCropPicName());
        YueyunClient.getFriendService().reqModifyHeadPortrait(cropPicName, this);
    }

    /**
     * An empty signature or birthday shows a hint string instead of a blank. Sex shows the woman
     * label whenever isMale returns false.
     */
    private void updateView(UserEntity userEntity) {
        //name
        userName.setText(userEntity.getUserNameOrIid());
        //签名
        String sign = userEntity.getSignature();
        if (TextUtils.isEmpty(sign)) {
            userSig.setText(R.string.enter_sgin_hit);
        } else {
            userSig.setText(sign);
        }
        //生日
        String birtyday = userEntity.getBirthday();
        if (TextUtils.isEmpty(birtyday)) {
            userBirtydy.setText(R.string.choose_birth_hit);
        } else {
            userBirtydy.setText(birtyday);
        }
        //性别
        if (userEntity.isMale()) {
            userSex.setText(this.getString(R.string.user_sex_man));
        } else {
            userSex.setText(this.getString(R.string.user_sex_woman));
        }
    }

    private void updateView() {
        // Reads the self info from the auth service, the same source the birthday dialog reads.
        UserEntity userEntity = YueyunClient.getAuthService().getSelfInfo();
        updateView(userEntity);
    }

    /**
     * Date dialog with two flags read by the listener built in onClick: isDone marks that a button
     * was pressed, and isFirst marks that no birthday request has been sent yet.
     */
    private class MyPicker extends DatePickerDialog {
        public boolean isDone = false;
        public boolean isFirst = true;

        public MyPicker(Context context,
                        int theme, OnDateSetListener listener, int year,
                        int monthOfYear,
                        int dayOfMonth) {
            super(context, theme, listener, year, monthOfYear, dayOfMonth);
        }

        public MyPicker(Context context,
                        OnDateSetListener listener, int year,
                        int monthOfYear,
                        int dayOfMonth) {
            super(context, listener, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // 滚动日期时不更新标题
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // isDone is set before super.onClick, because the superclass's button handling is what
            // delivers onDateSet, and onDateSet checks this flag.
            isDone = true;
            super.onClick(dialog, which);
        }
    }
}
