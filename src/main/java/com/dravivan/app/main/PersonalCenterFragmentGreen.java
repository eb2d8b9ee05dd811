/*
 * Shows the signed-in user's personal center: avatar, name, coin balance, points and an optional
 * banner, plus entries that open friends, profile, QR code, wallet, feedback, settings, about, FAQ
 * and the scanner. onCreateView inflates the layout and binds views in initView. initData then
 * sends the balance and banner requests and registers a data-sync observer, an avatar notifier and
 * an account push listener, and all of these write into the bound views. onDestroy removes those
 * three registrations. The scan entry checks the camera permission first, reaching the capture
 * screen through AndPermission's annotated callbacks once granted, and scan results go to
 * QRCodeResultHelper.
 */
package com.dravivan.app.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.classroom.X5WebViewActivity;
import com.dravivan.app.R;
import com.dravivan.app.personalcenter.IdeaFeedBackActivity;
import com.dravivan.app.personalcenter.MyFriendActivity;
import com.dravivan.app.personalcenter.MyQRCodeActivity;
import com.dravivan.app.personalcenter.PersonalInfoActivity;
import com.dravivan.app.settings.AboutActivityGreen;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionNo;
import com.dravivan.commonlibs.permission.PermissionYes;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayDeatilListCallback;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import property.WalletActivity;

public class PersonalCenterFragmentGreen extends BaseFragment implements View.OnClickListener {

    /**
     * Request code AndPermission uses to route the camera grant or denial to the methods annotated
     * with it below.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 100;
    /**
     * Passed to the settings dialog that is shown when the camera permission has been denied
     * permanently.
     */
    private static final int REQ_CODE_PERMISSION_SETTING = 300;
    private LinearLayout mLlBanner;
    private ImageView mIvBanner;
    private TextView mTvIntegral;
    private TextView mTvUCoinCount;

    private HeadView headView;
    private TextView mTvMyName;
    private StatusObserver statusObserver;
    /**
     * Banner articles from the last banner response; only the first item is shown and opened, and
     * it stays null until that response arrives, which is why the click handler checks for null or
     * empty.
     */
    private List<ContentArtical> mContentArticals;

    /**
     * Serves two sources, the friend-service notifier registered under id 318767123 and the banner
     * request, so it switches on the function id to tell the events apart.
     */
    private INotifyCallBack mNotify = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            switch (uiData.getFuncId()) {
                // avatar changed
                case 318767123:
                    headView.displayThumbHead(YueyunClient.getSelfId());
                    break;
                // banner list received
                case 570425371:
                    // Unchecked cast: the banner response's data is taken to be a list of
                    // articles.
                    mContentArticals = (List<ContentArtical>) uiData.getData();
                    // A missing or empty list leaves the banner container with whatever visibility
                    // the layout gives it.
                    if (mContentArticals != null && mContentArticals.size() > 0) {
                        mLlBanner.setVisibility(View.VISIBLE);
                        // The image URL is the zoomed-photo base from OkHttpUtils followed by the
                        // first article's logo path.
                        Glide.with(getActivity())
                                .load(OkHttpUtils.getPhotoUrlZoom + mContentArticals.get(0).getLogo())
                                .into(mIvBanner);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Asset type that selects the coin balance, used both for the pay-detail request and to filter
     * account pushes.
     */
    public static final int XHCOIN_TYPE = 0x02;
    private INotifyCallBack<PropertyEntity> mAccountPushCallBack = new INotifyCallBack<PropertyEntity>() {

        @Override
        public void notifyCallBack(PropertyEntity data) {
            // Pushes for other asset types are ignored, so only coin updates change the balance
            // text.
            if (data != null && data.getType() == XHCOIN_TYPE) {
                // The balance arrives in hundredths; for example 12345 becomes 123.45 after
                // division by 100 and two-decimal formatting, which uses the default locale's
                // decimal separator.
                mTvUCoinCount.setText(String.format("%.2f", Double.valueOf(data.getXhCoin()) / 100d));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center_green, container, false);

        // Views must be bound before initData, because the calls it makes can call back into
        // mTvUCoinCount, mIvBanner and headView.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {

        view.findViewById(R.id.rich_scan).setOnClickListener(this);
        view.findViewById(R.id.iv_qr_code).setOnClickListener(this);

        view.findViewById(R.id.rl_my_info).setOnClickListener(this);
        view.findViewById(R.id.llWallet).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.my_friend).setOnClickListener(this);
        view.findViewById(R.id.my_set).setOnClickListener(this);
        view.findViewById(R.id.rlAbout).setOnClickListener(this);
        view.findViewById(R.id.llIntegral).setOnClickListener(this);
        view.findViewById(R.id.questions).setOnClickListener(this);

        mLlBanner = (LinearLayout) view.findViewById(R.id.llBanner);
        mIvBanner = (ImageView) view.findViewById(R.id.ivBanner);
        // The banner container itself is the click target; onClick opens the first stored article.
        mLlBanner.setOnClickListener(this);

        mTvMyName = (TextView) view.findViewById(R.id.tv_my_name);
        headView = (HeadView) view.findViewById(R.id.head_view);

        mTvIntegral = (TextView) view.findViewById(R.id.tvIntegral);
        mTvUCoinCount = (TextView) view.findViewById(R.id.tvUCoinCount);
    }

    /**
     * Reads the cached self info from the auth service and refreshes the avatar and name; called
     * at creation, on every resume and when data sync finishes.
     */
    private void updatePersonalInfo() {

        // 更新头像  
        UserEntity myInfo = YueyunClient.getAuthService().getSelfInfo();
        headView.displayThumbHead(YueyunClient.getSelfId());
        mTvMyName.setText(myInfo.getUserName());
    }

    private void initData() {
        // Requests the coin pay detail starting from 0, with the reply going to mINotifyCallBack;
        // that is a field initializer, so it is already set when this runs.
        YueyunClient.getPropertySercice().getPayDetail(0, XHCOIN_TYPE, mINotifyCallBack);
        YueyunClient.getPropertySercice().reqBanner(mNotify);
        // Refreshes the profile once the IM service reports that data sync is done; the isAdded
        // check skips view work when the fragment is no longer attached.
        statusObserver = new StatusObserver() {

            @Override
            public void onStatusChanged(int newStatus) {
                YLog.d("onStatusChanged():" + newStatus);
                if (PersonalCenterFragmentGreen.this.isAdded()) {
                    switch (newStatus) {
                        // data sync finished
                        case 1028:
                            updatePersonalInfo();
                            break;
                    }
                }
            }

        };
        YueyunClient.getImService().registDataSyncObserver(statusObserver);

        // Avatar changes reach mNotify under the same id it switches on; onDestroy unregisters it
        // together with the sync observer and the account push.
        YueyunClient.getFriendService().registNotifier(318767123, mNotify);
        YueyunClient.getPropertySercice().registAccountPush(mAccountPushCallBack);

        updatePersonalInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on each return, so edits made in the profile screen show up here.
        updatePersonalInfo();
    }

    /**
     * Handles the pay-detail reply from initData by filling the coin balance, with the same
     * hundredths conversion as account pushes, and the points text; a reply without a property
     * entity changes nothing.
     */
    private INotifyCallBack<PayDeatilListCallback> mINotifyCallBack = new INotifyCallBack<PayDeatilListCallback>() {

        @Override
        public void notifyCallBack(PayDeatilListCallback data) {
            PropertyEntity propertyEntity = data.getPropertyEntity();
            if (propertyEntity != null) {
                mTvUCoinCount.setText(String.format("%.2f", Double.valueOf(propertyEntity.getXhCoin()) / 100d));
                mTvIntegral.setText(propertyEntity.getReadFo());
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Dispatches by view id; the settings screen is opened by class name through
        // ActivityRouter rather than by a direct class reference.
        if (v.getId() == R.id.my_set) {
            ActivityRouter.jump(getActivity(), "com.dravivan.app.settings.SettingsActivityGreen");
        } else if (v.getId() == R.id.rich_scan) {

            // With the camera permission granted, the scanner opens at once with request code 201;
            // otherwise the request goes through AndPermission, and getLocationYes opens the
            // scanner after a grant.
            if (AndPermission.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 201);
            } else {
                reqCameraPermission();
            }
        } else if (v.getId() == R.id.my_friend) {
            MyFriendActivity.jump(getActivity());
        } else if (v.getId() == R.id.rl_my_info) {
            PersonalInfoActivity.jump(getActivity());
        } else if (v.getId() == R.id.iv_qr_code) {
            // The QR code content is the add-friend URL prefix followed by the user's own id.
            MyQRCodeActivity.jump(getActivity(),
                    YueyunConfigs.QRCODE_ADD_FRIEND_URL + YueyunClient.getSelfId());
        } else if (v.getId() == R.id.llWallet) {
            // Hands the wallet the balance as currently shown, so before the first balance arrives
            // it gets the layout's initial text.
            WalletActivity.actionLuanch(getActivity(), mTvUCoinCount.getText().toString().trim());
        } else if (v.getId() == R.id.feedback) {
            IdeaFeedBackActivity.jump(getActivity());
        } else if (v.getId() == R.id.rlAbout) {
            AboutActivityGreen.actionLuanch(getActivity(), 0x00);
        } else if (v.getId() == R.id.llIntegral) {
            ToastUtils.showMessage("积分功能暂未开放...");
        } else if (v.getId() == R.id.llBanner) {
            // Does nothing until a non-empty banner list has been received.
            if (mContentArticals != null && mContentArticals.size() > 0) {
                Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
                intent.putExtra("SHOWSHARE", false);
                intent.putExtra("TITLE", "");
                intent.putExtra("LOGO", mContentArticals.get(0).getLogo());
                intent.putExtra("URL", mContentArticals.get(0).getUrl());
                getActivity().startActivity(intent);
            }
        } else if (v.getId() == R.id.questions) {
            Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
            intent.putExtra("SHOWSHARE", false);
            intent.putExtra("TITLE", "常见问题");
            intent.putExtra("URL", "http://help.example:9050/uxWeb/html/question/faq/faq.html");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Asks for the camera permission under REQ_CODE_PERMISSION_CAMERA; if the system wants a
     * rationale first, AndPermission's stock dialog is shown with the given Rationale so the user
     * can continue or cancel.
     */
    private void reqCameraPermission() {
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(getContext(), rationale).show();
                    }
                })
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the raw result so AndPermission can call the PermissionYes or PermissionNo
        // method whose request code matches.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(REQ_CODE_PERMISSION_CAMERA)
    private void getLocationYes(List<String> grantedPermissions) {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, 201);
    }

    @PermissionNo(REQ_CODE_PERMISSION_CAMERA)
    private void getLocationNo(List<String> deniedPermissions) {
        // A plain denial does nothing; the dialog leading to system settings appears only when the
        // user chose not to be asked again.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, REQ_CODE_PERMISSION_SETTING).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result that carries data, whatever its request code, is handed to
        // QRCodeResultHelper.
        if (data != null) {
            QRCodeResultHelper.onQRCodeResult(data);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the three registrations made in initData, so the client no longer calls into
        // this fragment's views after destruction.
        YueyunClient.getImService().unRegistDataSyncObserver(statusObserver);
        YueyunClient.getFriendService().unRegistNotifier(318767123, mNotify);
        YueyunClient.getPropertySercice().unRegistAccountPush(mAccountPushCallBack);
        super.onDestroy();
    }
}
