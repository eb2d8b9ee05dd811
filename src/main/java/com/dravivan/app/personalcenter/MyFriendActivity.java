/*
 * Hosts the contact list fragment from the layout, with a back button and a menu button that
 * toggles a drop-down of actions. showMenu either dismisses the PopupWindow or shows it, building
 * it lazily in initPopuptWindow. Dismissing it through the button drops the instance, so the next
 * open builds it again. The popup entries start group creation, adding a friend, or a QR scan that
 * first checks the camera permission and requests it through AndPermission when missing. Results
 * returned to onActivityResult are passed to QRCodeResultHelper.
 */
package com.dravivan.app.personalcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivityNew;
import com.dravivan.im.contact.ContactListFragment;
import com.dravivan.im.contact.addfriend.AddFriendActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;

public class MyFriendActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Null until first shown and set back to null when the menu button dismisses it. A dismissal
     * by outside touch keeps the instance for reuse.
     */
    private PopupWindow mPopupWindow;
    private ImageButton mMenu;

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(),MyFriendActivity.class));
    }

    /**
     * Tags the camera permission request sent in reqCameraPermission.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        // From KitKat on, the root is padded by the status bar height so its content starts below
        // the bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.root_layout).setPadding(0, UIUtils.getStatusBarHeight(), 0, 0);
        }
        ContactListFragment fragment = (ContactListFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_friend_phonebook);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMenu = (ImageButton) findViewById(R.id.ibtn_menu);
        mMenu.setOnClickListener(this);
        // The green UI variant swaps in a different menu icon; otherwise the layout's icon stays.
        if(ProductConfig.isGreenUI()){
            mMenu.setImageResource(R.drawable.icon_add);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_menu:
                showMenu();
                break;
            default:
                break;
        }
    }

    private void showMenu(){
        // A tap while the window is showing dismisses and discards it. Any other tap shows it
        // under the menu button, creating it first when needed.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }else{
            if(mPopupWindow == null){
                initPopuptWindow();
            }
            mPopupWindow.showAsDropDown(mMenu);
        }
    }

    @SuppressLint("InflateParams")
    private void initPopuptWindow(){
        // Inflated with a null parent, so the layout root's own size params are not applied; the
        // window sets wrap-content sizing below.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.search_add_windown_layout, null, false);
        // Hiding textView3 and showing textView1 picks which entries of the shared layout this
        // screen offers.
        popupWindowView.findViewById(R.id.textView3).setVisibility(View.GONE);
        popupWindowView.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
        popupWindowView.findViewById(R.id.relayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateGroupActivityNew.actionLuanch(MyFriendActivity.this);
                // Only this entry dismisses the popup after acting; the scan and add-friend
                // entries leave it open.
                mPopupWindow.dismiss();
            }
        });
        popupWindowView.findViewById(R.id.relayout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the camera permission, the scanner starts with request code 201. Without
                // it, this tap only requests the permission.
                if(AndPermission.hasPermission(MyFriendActivity.this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(MyFriendActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 201);
                } else {
                    reqCameraPermission();
                }
            }
        });
        popupWindowView.findViewById(R.id.relayout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendActivity.jump(MyFriendActivity.this);
            }
        });
        mPopupWindow = new PopupWindow(popupWindowView);
        // Wrap-content sizing together with a non-null background lets setOutsideTouchable close
        // the window on outside taps. Focusable false leaves key events with the activity.
        mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
    }

    /**
     * Requests CAMERA under REQ_CODE_PERMISSION_CAMERA. When a rationale is due, AndPermission's
     * rationale dialog is shown before asking again.
     */
    private void reqCameraPermission(){
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(MyFriendActivity.this, rationale).show();
                    }
                })
                .send();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data is handed to QRCodeResultHelper, whatever its request or result
        // code; a null data intent is skipped.
        if (data != null) {
            QRCodeResultHelper.onQRCodeResult(data);
        }
    }
}
