/*
 * Main settings list: a ListView fed by SettingsAdapterGreen from a string array, with an inflated
 * footer that holds the exit button. Item clicks route by position to the ring-mode screen, the
 * cache-clearing dialog, the password screen or the about screen. Logout goes through doExit,
 * which is reached from the footer button or from a password change that returns result code 11.
 * The pending logout request id is kept so onDestroy can remove it. notifyCallBack refreshes the
 * list and reports the update state for one SDK notification.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.helper.LoginHelper;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置
 */
public class SettingsActivityGreen extends BaseActivity implements INotifyCallBack {

	public static void actionLuanch(Activity activity) {
		activity.startActivity(new Intent(activity.getBaseContext(), SettingsActivityGreen.class));
	}

	private ListView listView;
	private SettingsAdapterGreen mAdapter;

	private View footerView;
	private TextView exitBtn;
	private boolean released = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_yueyun);

		TitleModule titleModule = new TitleModule(this.findViewById(R.id.title_container));
		titleModule.setActionTitle(this.getString(R.string.app_edit));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initCompenent();

		mAdapter = new SettingsAdapterGreen(getResources().getStringArray(R.array.yueyun_settings_green_two));
		// The footer is added before setAdapter, an order that older ListView versions require,
		// and it has no case in the click switch below.
		listView.addFooterView(footerView);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cases follow the adapter's position constants, except that position 3 opens
				// the about screen with argument 0; any other position, such as the footer's, does
				// nothing.
				switch (position) {
					case SettingsAdapterGreen.POSITION_MSG_TIP:
						startActivity(new Intent(SettingsActivityGreen.this, RingModeSettingActivity.class));
						break;
					case SettingsAdapterGreen.POSITION_RING:
						clearChat();
						break;
					case SettingsAdapterGreen.POSITION_CHANGE_PWD:
						ActivityRouter.jumpForResult(SettingsActivityGreen.this,
								"com.dravivan.app.regist.ModifyPasswordActivity",
								CHANGE_PWD_REQ_CODE, null);
						break;
					case 3:
						AboutActivityGreen.actionLuanch(SettingsActivityGreen.this, 0);
						break;
				}
			}
		});

		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_exit) {
					doExit();
				}
			}
		});
	}

	/**
	 * 0x16 (22) links the password-screen launch to the check in onActivityResult.
	 */
	private static final int CHANGE_PWD_REQ_CODE = 0x16;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHANGE_PWD_REQ_CODE && resultCode == 11) {
			doExit();
		}
	}

	/**
	 * Opens the update URL in a viewer activity only when an update exists and the URL is
	 * non-empty, but returns the update flag either way, so a blank URL still counts as an update.
	 */
	private boolean isHaveUpdate() {
		final boolean update = YueyunClient.getAuthService().hasUpdate();
		if (update) {
			String url = YueyunClient.getAuthService().getUpdateUrl(getBaseContext());
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}
		return update;
	}


	private synchronized void clearChat() {
		DialogUtil.DialogParams params = new DialogUtil.DialogParams(null,
				getString(R.string.delete_caches), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the confirm button clears caches; clicks on any other button do nothing
				// here.
				if (v.getId() == R.id.dialog_sure_btn) {
					delete();
					ToastUtils.showMessage("清理成功");

				}
			}

		});
		DialogUtil.showTwoButtonDialog(SettingsActivityGreen.this, params);
	}

	private void initCompenent() {
		listView = (ListView) findViewById(R.id.drawer2);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listview_footer, listView, false);
		exitBtn = (TextView) footerView.findViewById(R.id.btn_exit);
	}

	/**
	 * Id of the pending logout request, reset to 0 when its callback arrives; onDestroy passes it
	 * to removeReq.
	 */
	long logoutMsgId;

	private void doExit() {
		// released blocks a second logout while one is in progress. It is set after the request is
		// sent and cleared only when the callback reports failure, so the user can retry.
		if (!released) {
			MobclickAgent.onProfileSignOff();

			showProgress(getResources().getString(R.string.app_isexit));
			logoutMsgId = YueyunClient.getAuthService().reqLogout(new UICallback<UIData>() {
				@Override
				public void callback(UIData uiData) {
					logoutMsgId = 0;
					dismissProgress();
					if (uiData.isRspSuccess()) {
						LoginHelper.switchAccount(SettingsActivityGreen.this, false);
					} else {
						released = false;
						showErrorToast(uiData.getErrorCode());
					}
				}
			});
			released = true;
			SoundUtil.ins.stopPlay();
		}
	}


	private void delete() {
		// Besides the SDK call, this removes only files directly inside the user directory whose
		// names end in .jpgt or .mp4t. Subfolders are not searched and a failed delete is ignored.
		YueyunClient.getOrgService().deleteSubActical();
		String dir = YFileHelper.getUserDir();
		if (!TextUtils.isEmpty(dir)) {
			File fileDir = new File(dir);
			File[] files = fileDir.listFiles();
			// listFiles() returns null when the directory does not exist
			if (files == null) {
				return;
			}
			for (File file : files) {
				String fileName = file.getName();
				if (fileName.endsWith(".jpgt") || fileName.endsWith(".mp4t")) {
					file.delete();
				}
			}
		}
	}

	@Override
	public void notifyCallBack(Object param) {
		final UIData data = (UIData) param;
		// Only this function id with error code 0 is handled; other notifications and failures are
		// dropped.
		if (301989895 == data.getFuncId()) {
			if (data.getErrorCode() == 0) {
				mAdapter.notifyDataSetChanged();
				if (!isHaveUpdate()) {
					DialogHelper.showTip(SettingsActivityGreen.this, getString(R.string.no_new_version));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YueyunClient.getAuthService().removeReq(logoutMsgId);
	}
}
