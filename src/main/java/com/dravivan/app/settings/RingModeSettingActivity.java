/*
 * Settings screen with two tappable rows that toggle the notification sound and vibration flags
 * kept through SPUtils under "user_setting_voice" and "user_setting_shake". initCompenent fills
 * the view fields and sets each checkbox from the stored flag, so it must run before the row
 * listeners are attached. Each row listener reads the stored flag rather than the checkbox, flips
 * it, shows the new state on the checkbox and shows a toast.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;

public class RingModeSettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_voice_edit);
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.initActionMode(true, false, true, false, false);
		titleModule.setActionTitle(getString(R.string.str_voice_edit));
		titleModule.setLeftEvent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initCompenent();
		ralave1.setOnClickListener(new ClickListenr());
		ralave2.setOnClickListener(new ClickListenr2());

	}

	private TitleModule titleModule;
	CheckBox checkaudio;
	CheckBox checkshake;
	RelativeLayout ralave1, ralave2;

	private void initCompenent() {
		// 设置提示声音 是否打开
		ralave1 = (RelativeLayout) findViewById(R.id.my_audioRl);
		ralave2 = (RelativeLayout) findViewById(R.id.my_zhendongRl);
		checkaudio = (CheckBox) findViewById(R.id.checkbox1);
		// The second argument is true here and in ClickListenr, and it must stay the same at both
		// reads so an unset flag displays and toggles consistently; vibration uses false in both
		// places.
		checkaudio.setChecked((Boolean) SPUtils.get("user_setting_voice", true));
		checkshake = (CheckBox) findViewById(R.id.checkbox2);
		checkshake.setChecked((Boolean) SPUtils.get("user_setting_shake", false));
		ImageView mMyVoiceTag = (ImageView) findViewById(R.id.my_message_tag);
		mMyVoiceTag.setVisibility(View.GONE);
		ImageView mMyZhenDongTag = (ImageView) findViewById(R.id.my_zhendong_tag);
		mMyZhenDongTag.setVisibility(View.GONE);

	}


	class ClickListenr2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Example: with nothing stored this read yields false, so the first tap turns
			// vibration on, stores true and checks the box, and the next tap takes the else
			// branch.
			if (!(Boolean) SPUtils.get("user_setting_shake", false)) {

				ToastUtils.showMessage(R.string.vibration_on);
				checkshake.setChecked(true);
				SPUtils.put("user_setting_shake", true);
			} else {
				ToastUtils.showMessage(R.string.vibration_off);
				checkshake.setChecked(false);

				SPUtils.put("user_setting_shake", false);
			}
		}

	}

	class ClickListenr implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!(Boolean) SPUtils.get("user_setting_voice", true)) {
				ToastUtils.showMessage(R.string.sound_on);
				checkaudio.setChecked(true);
				SPUtils.put("user_setting_voice", true);
			} else {
				ToastUtils.showMessage(R.string.sound_off);
				checkaudio.setChecked(false);
				SPUtils.put("user_setting_voice", false);

			}
		}

	}

	/**
	 * Start audio and vibration edit page
	 *
	 * @param activity
	 *            Start activity
	 */
	public static void actionLuanch(Activity activity) {
		// The activity is started from the caller's base context with no extras.
		activity.startActivity(new Intent(activity.getBaseContext(), RingModeSettingActivity.class));
	}
}
