/*
 * Builds the add-friend screen: a search bar, plus a one-row list whose only entry opens a QR-code
 * scanner. A search, from the search button or the keyboard search action, sends the processed
 * keyword to SearchFriendResultActivity. Picking the scan row first checks for the camera and
 * storage permissions. If they are missing, AndPermission asks for them, and
 * onRequestPermissionsResult passes the answer to permissionListener, which opens the scanner or
 * the contact picker depending on the request code. onActivityResult passes scan results to
 * QRCodeResultHelper. For a picked contact, it reads the contact's phone numbers and opens an SMS
 * invite that ends with the download URL.
 */
package com.dravivan.im.contact.addfriend;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.SearchModule;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.contact.search.SearchFriendResultActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加好友Fragment
 */
public class AddFriendFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {
    /**
     * Request code given to the settings dialog that appears when a permission is permanently
     * denied; onActivityResult only acts on REQUEST_CONTACT and REQUEST_RECODE.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Created in onCreateView, so searchImpl can only run once the view exists.
     */
    private SearchModule mSearch_container;

    /**
     * Runs the same search as the search button, but only for the keyboard's search action; any
     * other action returns false and keeps its default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    searchImpl();
                    handled = true;
                    break;
            }
            return handled;
        }
    };

    /**
     * Handed to the search module: a click on the view with id tv_search runs the search, and a
     * click on any other view routed here finishes the host activity.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_search) {
                searchImpl();
            } else {
                getActivity().finish();
            }
        }
    };

    /**
     * recode request code
     */
    public static final int REQUEST_RECODE = 200;

    /**
     * contact request code
     */
    public static final int REQUEST_CONTACT = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_friend, container, false);
        mSearch_container = new SearchModule(rootView.findViewById(R.id.search_container));
        mSearch_container.setEditHintText("请输入你想搜的好友");
        mSearch_container.setEvent(mOnClickListener);
        ListView listView = (ListView) rootView.findViewById(R.id.msg_list_view);
        // The adapter binds each row map's ICON, NAME and ACTION values, in that order, to the
        // icon, title and next-arrow views; onItemClick switches on the row's position in this
        // list.
        List<HashMap<String, Object>> dataList = initData();
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), dataList, R.layout.icon_title_item,
                new String[]{ICON, NAME, ACTION}, new int[]{
                R.id.img_user_icon, R.id.title, R.id.img_next_flag});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return rootView;
    }

    /**
     * Keys shared by initData and the adapter's from-array; a row that lacks a key leaves that
     * view unbound.
     */
    private static final String ICON = "ICON";
    private static final String NAME = "NAME";
    private static final String ACTION = "ACTION";

    /**
     * initial data
     */
    private List<HashMap<String, Object>> initData() {

        // Only one row is added, the scan entry, so it sits at position 0, which onItemClick
        // relies on.
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map = new HashMap<String, Object>();
        map.put(ICON, R.drawable.xuehao_icon_mine_sweep1);
        // Reads the label through getActivity(), so the fragment must be attached when
        // onCreateView runs.
        map.put(NAME, getActivity().getResources().getString(R.string.add_friend_parser_code));
        map.put(ACTION, R.drawable.icon_next);
        data.add(map);

        return data;
    }

    /**
     * serach
     */
    protected void searchImpl() {

        String keyword = StringCommonUtil
                .replaceBlank(mSearch_container.getEditText());
        // A null or empty result shows the search_key_error toast and launches nothing.
        if (null == keyword || keyword.length() == 0) {
            ToastUtils.showMessage(R.string.search_key_error);
            return;
        }
        SearchFriendResultActivity.jump(getActivity(), keyword);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent, as from a cancelled pick or scan, ends handling before any request
        // code is checked; resultCode itself is never examined.
        if (null == data) {
            return;
        }
        if (requestCode == REQUEST_CONTACT) {

            // First query reads the picked contact's row only to get its _ID; the finally block
            // closes the cursor even on the early return for an empty result.
            Cursor cursor = null;
            int contactID = -1;
            try {
                Uri uri = data.getData();
                cursor = getActivity().getContentResolver().query(uri, null,
                        null, null, null);
                if (null == cursor || !cursor.moveToFirst()) {
                    return;
                }
                contactID = cursor.getInt(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }

            // contactID starts at -1, and the phone query is skipped if it still holds that value.
            if (-1 == contactID) {
                if (null != cursor)
                    cursor.close();
                return;
            }

            if (null != cursor) {
                cursor.close();
            }

            // Second query fetches every phone row whose CONTACT_ID equals the picked id; the
            // first column of each row is added to numbers in cursor order.
            List<String> numbers = new ArrayList<String>();
            // 根据联系人的ID获取此人的电话号码
            cursor = getActivity().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{
                                    ContactsContract.CommonDataKinds.Phone.NUMBER
                                            .replaceAll("\\s+", "")},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactID, null, null);
            // 创建一个Dialog列出此联系人所有电话号码

            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            numbers.add(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
            if (null != cursor)
                cursor.close();

            final String app_name = getString(R.string.app_name);
            // The invite text is the invite_msg_body string filled with the app name; DOWNLOAD_URL
            // is appended to it when the SMS Intent is built.
            final String body = getString(R.string.invite_msg_body, app_name);

            if (numbers.size() == 1) {
                Uri uri2 = Uri.parse("smsto://" + numbers.get(0));
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri2);
                sendIntent.putExtra("sms_body", body + YueyunConfigs.DOWNLOAD_URL);
                startActivity(sendIntent);
            } else if (numbers.size() > 1) {
                // The numbers are copied into a final array so the dialog callback can index into
                // it with the clicked position which.
                final String[] nbs = new String[numbers.size()];

                for (int i = 0; i < numbers.size(); i++) {
                    nbs[i] = numbers.get(i);
                }

                showMemu(nbs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Uri uri2 = Uri.parse("smsto://" + nbs[which]);
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri2);
                        sendIntent.putExtra("sms_body", body + YueyunConfigs.DOWNLOAD_URL);
                        startActivity(sendIntent);
                    }
                });
            } else {

                ToastUtils.showMessage("手机号码不存在!");
            }

        } else if (requestCode == REQUEST_RECODE) {
            //二维码识别结果
            QRCodeResultHelper.onQRCodeResult(data);
        }
    }

    /**
     * Only position 0, the scan row, has an action; any other position is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:
                // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted;
                // reqCameraPermission asks for the same pair, so a later grant reaches
                // jumpToScanQrcode through permissionListener.
                boolean hasPermission = AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermission) {
                    jumpToScanQrcode();
                } else {
                    reqCameraPermission();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The scanner's result comes back to onActivityResult under REQUEST_RECODE.
     */
    private void jumpToScanQrcode() {
        Intent intents = new Intent(getActivity(),
                CaptureActivity.class);
        startActivityForResult(intents, REQUEST_RECODE);
    }

    /**
     * Opens the system contact picker; the chosen contact comes back under REQUEST_CONTACT, and an
     * exception from starting it, such as no app handling the pick, is only logged.
     */
    private void jumpToContacts() {
        try {
            Intent cI = new Intent();
            cI.setAction(Intent.ACTION_PICK);
            cI.setData(ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(cI, REQUEST_CONTACT);
        } catch (Exception ex) {
            YLog.e(ex);
        }
    }

    /**
     * These codes tell permissionListener which request was granted or denied.
     */
    private static final int REQ_CODE_PERMISSION_READ_CONTACTS = 1001;
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case REQ_CODE_PERMISSION_READ_CONTACTS:
                    jumpToContacts();
                    break;
                case REQ_CODE_PERMISSION_CAMERA:
                    jumpToScanQrcode();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // If any denied permission is permanently denied, the settings dialog is shown;
            // otherwise a denial does nothing for either request code.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING)
                        .show();
            } else {
                switch (requestCode) {
                    case REQ_CODE_PERMISSION_READ_CONTACTS:
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Hands the system's answer to AndPermission, which calls permissionListener with the same
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /**
         * 传递结果
         */
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * Asks for READ_CONTACTS; once it is granted, permissionListener opens the contact picker.
     */
    public void reqReadContactsPermission() {
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_READ_CONTACTS)
                .permission(Manifest.permission.READ_CONTACTS)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Shows the library's rationale dialog, which handles the rationale's
                        // continue or cancel step.
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }

    /**
     * Asks for the same two permissions checked in onItemClick, under REQ_CODE_PERMISSION_CAMERA.
     */
    public void reqCameraPermission() {
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .send();
    }
}
