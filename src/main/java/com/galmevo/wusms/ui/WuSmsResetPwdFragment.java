/*
 * Completes a password reset for a phone whose SMS code was already collected. It reuses the
 * community change-password page with the old-password field hidden, and sends the new password
 * with the phone number and code through the SMS interface. It then waits for the reset reply
 * event, with a 60-second timeout on the loading dialog; while that dialog is not shown, replies
 * are ignored. On success it opens the login page and closes itself and the retrieve-password
 * page.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.ui.menu.CmtyModifyPwdFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.utils.WuSmsUtils;

public class WuSmsResetPwdFragment extends CmtyModifyPwdFragment {
	private static final String KEY_PHONE = "k.phone";
	private static final String KEY_CODE = "k.code";

	// 手机号码
	private String mPhoneNum;
	// 验证码
	private String mPhoneCode;

	private WuSmsInterface mWuSmsInterface;

	@Override
	protected boolean initDatas() {
		if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
			WuSmsApiFactory apiFactory = (WuSmsApiFactory) (UiShareData.sApiFactory);
			mWuSmsInterface = apiFactory.getSmsInterface();
		}
		if (mWuSmsInterface == null) {
			return false;
		}
		return true;
	}

	@Override
	protected void initField() {
		super.initField();
		setTitle(ThemeManager.getString(R.string.priv_retrieve_pwd_btn_text));

		// Phone and code come from the extras built by showThisPage.
		mPhoneNum = mExtra.getString(KEY_PHONE);
		mPhoneCode = mExtra.getString(KEY_CODE);
	}

	@Override
	protected void initView() {
		super.initView();
		// The old-password field is hidden, since the phone number and SMS code are sent in its
		// place.
		mEdOldPwd.setVisibility(View.GONE);
		mBtOk.setTag(R.string.cmty_modify_pwd_old_edit_hint, true);
	}

	@Override
	protected void showLoadingDialog() {
		super.showLoadingDialog();

		// 60s 后仍未返回结果, 认为重置密码超时
		postDelay(mTimeOutTask, 60 * 1000);
	}

	@Override
	protected void dismissLoadingDialog() {
		super.dismissLoadingDialog();
		// Clears the pending timeout so a normal reply does not also show the timeout toast.
		removePost(mTimeOutTask);
	}
	
	private Runnable mTimeOutTask = new Runnable() {
		
		@Override
		public void run() {
			dismissLoadingDialog();
			String err = ThemeManager.getString(R.string.smsp_reset_pwd_timeout);
			AlertToast.showAlert(err);
		}
	};

	/**
	 * Only the OK button is handled, and the parent's click handling is not called.
	 */
	@Override
	protected void baseViewOnClickListerCallBack(View view) {
		if (view == mBtOk) {
			onResetPwd();
		}
	}

	private void onResetPwd() {
		UiUtils.View.tryHideSoftInput(getContext(), mBtOk);

		String newPwd = mEdNewPwd.getInputText();
		String newPwdEd = mEdNewPwdConfirm.getInputText();

		// The mismatch check is the only local validation before sending.
		if (!newPwd.equals(newPwdEd)) {
			// 两次密码输入不一致
			AlertToast.showAlert(this, getString(R.string.cmty_modify_pwd_new_pwd_not_same));
			return;
		}
		// ret stays -1 without an SMS interface, which leads to the generic failure toast.
		int ret = -1;
		if (mWuSmsInterface != null) {
			byte[] code = WuSmsUtils.transferVerCode(mPhoneCode);
			ret = mWuSmsInterface.resetPwdByPhoneCode(mPhoneNum, newPwd, code);
		}

		if (ret != 0) {
			Log.Activity.e("DEBUG modify password failed, ret = " + ret);
			AlertToast.showAlert(this, getStringSafely(R.string.bsvw_comm_fail));
			return;
		}
		// A return of 0 only means the request went out; the loading dialog marks the reset as in
		// flight for onKitEventReceived.
		showLoadingDialog();
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// Subscribes to the reset reply on each resume.
		ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.IDENDIFY_PASSWD_RESET_REPLY);

	}

	@Override
	public void onKitEventReceived(int eventId, int subEvt, int handle) {
		UiUtils.Dev.logKitEvent(this, eventId, subEvt, handle);

		// Replies are dropped unless a reset is in flight, including those that arrive after the
		// timeout closed the dialog.
		if (!isShowLoadingDialog()) {
			return;
		}

		switch (eventId) {
		// 重置密码结果
		case WuSmsPushMapper.IDENDIFY_PASSWD_RESET_REPLY: {
			dismissLoadingDialog();

			if (handle == 0) {
				String err = ThemeManager.getString(R.string.smsp_reset_pwd_success);
				AlertToast.showAlert(err);
				
				// 重置密码成功, 返回登录界面
				UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, 1);
				finish();
				ActivityManager.getInstance().finishSingleFragmentActivity(WuSmsRetrievePwdFragment.class);
				return;
			} 

			// A non-empty parsed message is shown as it is; otherwise the failure text includes
			// the raw handle code.
			String err = WuSmsUtils.parsePhoneCodeErrMsg(handle);
			if (!SysUtils.Text.isEmpty(err)) {
				AlertToast.showAlert(err);
			} else {
				err = ThemeManager.getString(R.string.smsp_reset_pwd_failed,
						handle);
				AlertToast.showAlert(err);
			}
		}

		}
	}

	/**
	 * Builds the extras that initField reads back under KEY_PHONE and KEY_CODE.
	 */
	public static void showThisPage(Context context, String phone, String code) {
		Bundle extras = new Bundle();
		extras.putString(KEY_PHONE, phone);
		extras.putString(KEY_CODE, code);
		extras.putBoolean("bf.k.st", true);
		SimpleActivity.startFragment(context,
				WuSmsResetPwdFragment.class, extras);
	}
}
