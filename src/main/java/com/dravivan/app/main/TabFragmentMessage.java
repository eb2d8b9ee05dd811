/*
 * Hosts the message tab: an embedded message list fragment, a title bar that reflects the IM
 * client's connection and data-sync status, and a dropdown menu for creating a group, scanning a
 * QR code and adding a friend. One StatusObserver is registered for both connect and sync events
 * in onCreateView and removed in onDestroy. Both that observer and onResume route into
 * setStatusTitle, which maps status codes to a title and a progress spinner. The scan entry uses
 * the same camera permission flow as the personal center, and results go to QRCodeResultHelper.
 */
package com.dravivan.app.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionNo;
import com.dravivan.commonlibs.permission.PermissionYes;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivityNew;
import com.dravivan.im.chat.session.MessageListFragment;
import com.dravivan.im.contact.addfriend.AddFriendActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * Message frag
 */
public class TabFragmentMessage extends BaseFragment implements View.OnClickListener {

    /**
     * Lets AndPermission route the camera result to the annotated grant and deny methods below.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 100;
    private static final int REQ_CODE_PERMISSION_SETTING = 300;
    /**
     * Child fragment declared in the layout; onCurrentSelected forwards to it.
     */
    private MessageListFragment messageListFragment;

    private TextView txtTitle;
    private View pbStatus;
    private ImageButton mMenu;
    /**
     * Created lazily on first open and discarded when the menu button closes it.
     */
    private PopupWindow mPopupWindow;
    private StatusObserver statusObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_common_tab_message_green, container, false);
        // On KitKat and later the root is padded by the status bar height, taken from the
        // inherited getStatusBarHeight, so content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.findViewById(R.id.root_layout).setPadding(0, getStatusBarHeight(), 0, 0);
        }

        // Looked up through the child fragment manager because the list fragment lives inside this
        // fragment's own layout.
        messageListFragment = (MessageListFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_message_list);

        ViewGroup statusLayout = (ViewGroup) view.findViewById(R.id.status_layout);
        pbStatus = statusLayout.findViewById(R.id.pb_status);
        txtTitle = (TextView) statusLayout.findViewById(R.id.txt_title);
        mMenu = (ImageButton) view.findViewById(R.id.ibtn_menu);
        mMenu.setOnClickListener(this);

        // Shows the current status right away instead of waiting for the next change event.
        setStatusTitle(YueyunClient.getProtocolStatus());
        // The isAdded check matters because setStatusTitle calls getString, which needs an
        // attached fragment.
        statusObserver = new StatusObserver() {

            @Override
            public void onStatusChanged(int newStatus) {
                YLog.protocolLog("onStatusChanged():" + newStatus);
                if (TabFragmentMessage.this.isAdded()) {
                    setStatusTitle(newStatus);
                }
            }
        };

        // The same observer receives both event kinds, since setStatusTitle handles connection
        // codes and sync codes in one switch.
        YueyunClient.getImService().registConnectObserver(statusObserver);
        YueyunClient.getImService().registDataSyncObserver(statusObserver);

        return view;
    }

    @Override
    public void onDestroy() {
        YueyunClient.getImService().unRegistConnectObserver(statusObserver);
        YueyunClient.getImService().unRegistDataSyncObserver(statusObserver);
        super.onDestroy();
    }

    /**
     * 当前页面被选中
     */
    public void onCurrentSelected() {
        // Null if the view was never created, in which case the call is skipped.
        if (messageListFragment != null) {
            messageListFragment.onCurrentSelected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the client's status so the title is current each time the tab comes back.
        setStatusTitle(YueyunClient.getProtocolStatus());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201 is the request code used when starting the scanner.
        if (requestCode == 201) {
            QRCodeResultHelper.onQRCodeResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_menu:
                showMenu();
                break;
            default:
                break;
        }
    }

    private void showMenu() {
        // Acts as a toggle: a showing popup is dismissed and discarded, so the next tap inflates a
        // fresh one, while a popup closed by an outside touch or a menu item stays cached and is
        // shown again.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            if (mPopupWindow == null) {
                initPopuptWindow();
            }
            mPopupWindow.showAsDropDown(mMenu);
        }
    }

    @SuppressLint("InflateParams")
    private void initPopuptWindow() {
        // Inflated without a parent, hence the suppressed lint warning; the popup takes its size
        // from the wrap-content layout mode set below.
        View popupWindowView = LayoutInflater.from(getActivity())
                .inflate(R.layout.search_add_windown_layout, null, false);
        popupWindowView.findViewById(R.id.textView3).setVisibility(View.GONE);
        popupWindowView.findViewById(R.id.textView1).setVisibility(View.VISIBLE);

        popupWindowView.findViewById(R.id.relayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGroupActivityNew.actionLuanch(getActivity());
                mPopupWindow.dismiss();
            }
        });

        popupWindowView.findViewById(R.id.relayout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same camera check as the personal center scanner: it opens directly with 201
                // when granted and requests the permission otherwise.
                if (AndPermission.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 201);
                } else {
                    reqCameraPermission();
                }
            }
        });

        popupWindowView.findViewById(R.id.relayout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendActivity.jump(getActivity());
            }
        });

        mPopupWindow = new PopupWindow(popupWindowView);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty bitmap background together with outside-touchable lets a tap outside close the
        // popup; because it is not focusable, key input stays with the underlying window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
    }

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

    @PermissionYes(REQ_CODE_PERMISSION_CAMERA)
    private void getLocationYes(List<String> grantedPermissions) {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, 201);
    }

    @PermissionNo(REQ_CODE_PERMISSION_CAMERA)
    private void getLocationNo(List<String> deniedPermissions) {
        // Only a permanent denial leads to the system-settings dialog; a one-time denial is
        // dropped silently.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, REQ_CODE_PERMISSION_SETTING).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needed so AndPermission can reach the annotated grant and deny handlers.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Maps a client status code to the title text and the spinner, logging the chosen title. The
     * spinner is hidden first, so an unlisted code keeps the old title with no spinner.
     */
    public void setStatusTitle(int curStatus) {
        pbStatus.setVisibility(View.GONE);
        switch (curStatus) {
            // For 256 the result depends on the product flag: when isIndosino() is false the
            // no-connection title shows without the spinner, and when it is true the connecting
            // title shows with the spinner.
            case 256:
                if (!ProductConfig.isIndosino()) {
                    YLog.protocolLog(getString(R.string.no_connet));
                    pbStatus.setVisibility(View.GONE);
                    txtTitle.setText(getString(R.string.no_connet));
                    return;
                } else {
                    pbStatus.setVisibility(View.VISIBLE);
                    txtTitle.setText(getString(R.string.connecting));
                    return;
                }
            // Worked case: 257 logs and shows the connecting text with the spinner visible.
            case 257:
                YLog.protocolLog(getString(R.string.connecting));
                pbStatus.setVisibility(View.VISIBLE);
                txtTitle.setText(getString(R.string.connecting));
                return;
            case 1027:
                YLog.protocolLog(getString(R.string.message_refresh_ing));
                pbStatus.setVisibility(View.VISIBLE);
                txtTitle.setText(getString(R.string.message_refresh_ing));
                return;
            // 1028 and 1025 both settle on the plain tab title with the spinner hidden.
            case 1028:
                YLog.protocolLog(getString(R.string.tab_message));
                pbStatus.setVisibility(View.GONE);
                txtTitle.setText(getString(R.string.tab_message));
                return;
            case 1025:
                YLog.protocolLog(getString(R.string.tab_message));
                pbStatus.setVisibility(View.GONE);
                txtTitle.setText(getString(R.string.tab_message));
                return;
            default:
                return;
        }
    }
}
