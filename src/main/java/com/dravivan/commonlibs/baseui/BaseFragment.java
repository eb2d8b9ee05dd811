/*
 * Gives fragments a shared lifecycle. `onCreate` creates a `DialogHelper` and registers a
 * broadcast receiver on the host activity, and `onDestroy` releases both. The receiver's filter
 * holds the runtime subclass's full class name plus whatever `addAction` adds. It routes that
 * class-name action to `doRefresh` and every other action to `doOtherAction`. Subclasses hook in
 * through `registNotifiers`/`unRegistNotifiers`, `addAction` and `doRefresh`. The remaining
 * methods forward dialog, progress and keyboard requests to the activity or the helper, and both
 * activity-start overrides apply the same left-push transition.
 */
package com.dravivan.commonlibs.baseui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {


	/**
	 * Added to every filter by the default `addAction`; because it differs from the class name, a
	 * broadcast with this action lands in `doOtherAction`, not `doRefresh`.
	 */
	public static final String ACTION_FINISH = "com.dravivan.basePro.activity.action.finish";
	private FragmentReceiver receiver;
	/**
	 * Built in `onCreate`, so every dialog, progress and `dp2px` call below needs `onCreate` to
	 * have run first.
	 */
	protected DialogHelper mDialogHelper;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		YLog.d(this.getClass().getSimpleName() + " onCreate..");

		super.onCreate(savedInstanceState);
		mDialogHelper = new DialogHelper();
		// Subclass notifiers are registered before the receiver; registering the receiver calls
		// `getActivity()`, which is non-null here because `onCreate` runs only while attached.
		registNotifiers();
		registReceiver();

	}

	/**
	 * Empty hook, called once from `onCreate` and paired with `unRegistNotifiers` in `onDestroy`.
	 */
	protected void registNotifiers() {

	}

	protected void unRegistNotifiers() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		YLog.d(" onCreateView..");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * A broadcast sent with action `SubClass.class.getName()` matches only fragments of that exact
	 * runtime class and reaches `doRefresh` with the intent.
	 */
	private void registReceiver() {
		receiver = new FragmentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(this.getClass().getName());

		// Runs after the class-name action is added; an override that does not call `super` drops
		// `ACTION_FINISH` from the filter.
		addAction(filter);

		getActivity().registerReceiver(receiver, filter);

	}

	private void unregistReceiver() {
		// Must pair with `registReceiver` on the same activity; unregistering a receiver that is
		// not registered makes `unregisterReceiver` throw `IllegalArgumentException`.
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Inner, not static, so it can compare the intent's action with the enclosing fragment's
	 * runtime class name.
	 */
	class FragmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BaseFragment.this.getClass().getName().equals(action)) {
				doRefresh(intent);

			} else {
				doOtherAction(intent);
			}

		}

	}

	/**
	 * Override to listen for more actions; call `super` to keep `ACTION_FINISH`.
	 */
	protected void addAction(IntentFilter filter) {
		filter.addAction(ACTION_FINISH);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		// isActive() reports whether the input method is active rather than strictly visible, so
		// this guard can skip a hide.
		if (isSoftShowing()) {
			// A detached fragment has no activity, and without a focused view there is no window
			// token to hide from, so either case is a no-op.
			Activity ack = getActivity();
			if (ack != null) {
				View view = ack.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}
	}

	/**
	 * 判断 软键盘是否处于显示状态
	 *
	 * @return
	 */
	@Deprecated
	protected boolean isSoftShowing() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager.isActive();
	}

	/**
	 * 显示软键盘
	 */
	protected void showSoftKeyboard() {
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// `SHOW_FORCED` keeps the keyboard up until it is hidden explicitly.
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * 获取状态栏的高度
	 */
	protected int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Finds the resource id of the internal `status_bar_height` dimension by reflection,
			// then resolves it to pixels; any exception on the way leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;

	}

	/**
	 * Same as the four-argument overload with `cancelAble` set to true, but discards the returned
	 * dialog.
	 */
	protected void showAlertTip(String tipMsg,
			final DialogListener confirmListener, DialogListener cancelListener) {
		showAlertTip(tipMsg, confirmListener, cancelListener, true);
	}

	protected Dialog showAlertTip(String tipMsg,
			final DialogListener confirmListener, DialogListener cancelListener,
			boolean cancelAble) {
		return mDialogHelper.showAlertTip(getActivity(), tipMsg,
				confirmListener, cancelListener, cancelAble);
	}

	protected void showAlertConfirmTip(String tipMsg,
			DialogListener confirmListener) {
		showAlertConfirmTip(tipMsg, confirmListener, true);
	}

	protected void showErrorToast(int errorCode) {
		// `ResourceUtil` turns the numeric error code into message text before the toast is shown.
		ToastUtils.showMessage(ResourceUtil.getErrorString(errorCode));
	}

	protected void showAlertConfirmTip(String tipMsg,
			DialogListener confirmListener, boolean cancelAble) {
		mDialogHelper.showAlertConfirmTip(getActivity(), tipMsg,
				confirmListener, cancelAble);
	}

	public void showMemu(String[] items, DialogInterface.OnClickListener itemClick) {
		mDialogHelper.showMemu(getActivity(), items, itemClick);
	}

	public void showMemu(int itemIds, DialogInterface.OnClickListener itemClick) {
		mDialogHelper.showMemu(getActivity(), itemIds, itemClick);
	}

	public void showTip(String msg) {
		DialogHelper.showTip(getActivity(), msg);
	}

	public void showProgress(String message) {
		mDialogHelper.showProgress(getActivity(), message);
	}

	public void showProgress(int msgRes) {
		// Resolves the string resource here, then uses the `String` overload.
		showProgress(getString(msgRes));
	}

	public void showProgress(String message, DialogInterface.OnCancelListener listener) {
		mDialogHelper.showProgress(getActivity(), message, listener);
	}

	public void dismissProgress() {
		mDialogHelper.dismissProgress();
	}

	@Deprecated
	public int dp2px(int dp) {
		return mDialogHelper.dp2px(getActivity(), dp);
	}

	protected void doRefresh(Intent intent) {

	}

	/**
	 * Receives every matching broadcast whose action is not the class name, including
	 * `ACTION_FINISH`; it is private and empty, so those broadcasts have no effect.
	 */
	private void doOtherAction(Intent i) {

	}

	@Override
	public void onDestroy() {
		// Progress, notifiers and receiver are all released before `super.onDestroy`, while
		// `getActivity()` still returns the host.
		dismissProgress();
		unRegistNotifiers();
		unregistReceiver();
		super.onDestroy();
	}

	/**
	 * True once detached or not added; check it before touching `getActivity()` or views from
	 * callbacks that may arrive late.
	 */
	public boolean isInvalid() {

		if (getActivity() == null || !isAdded()) {

			YLog.d("fragment is Invalid");
			return true;
		}
		return false;
	}


	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition is applied right after the start, and the same animation pair is used in
		// both start methods.
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
