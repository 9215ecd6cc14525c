/*
 * Drives the first registration step: the user enters a phone number, asks for an SMS verification
 * code, then submits the code for checking. The results come back later as kit events, not as
 * return values. initDatas takes the SMS and community-user interfaces from the shared API factory
 * and fails setup if either is missing, initField builds the resend countdown and subscribes to
 * the two reply events, and initView wires the inputs and buttons. Clicks only send requests and
 * report immediate failures, while onKitEventReceived routes each reply to the request-result or
 * check-result handler. Those handlers restart the countdown or move on to the password page or
 * the account-claim page.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CountDownTimer;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.ConstValue;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.impl.WuSmsCountDownTimer;
import com.galmevo.wusms.utils.WuSmsUtils;

public class WuSmsRegPhoneFragment extends BaseFragment implements KitEventHandler {
	private CmntyUserInterface mCmntyUserInterface;
	private WuSmsInterface mWuSmsInterface;

	private String mPolicyTermsUrl;
	private String mPhoneNum;
	private String mPhoneCode;
	/**
	 * Last validity result of the phone field; the countdown's onFinish reads it, so the code
	 * button is re-enabled only if the number is still valid.
	 */
	private boolean mPhoneValid = false;

	private ClearableLinedEditText mClePhone;
	private ClearableLinedEditText mCleCode;

	private Button mBtnCode;
	private Button mBtnNext;

	/**
	 * Resend countdown that keeps the code button disabled while it runs; it is cancelled in
	 * onDestroy.
	 */
	private CountDownTimer mCountDownTimer;

	@Override
	protected void setContent() {
		setContentView(R.layout.smsp_fragment_register_phone);
	}

	@Override
	protected boolean initDatas() {
		// Both interfaces stay null unless the shared factory is a WuSmsApiFactory, and then
		// initDatas returns false.
		if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
			WuSmsApiFactory apiFactory = (WuSmsApiFactory) (UiShareData.sApiFactory);
			WuSmsInterface wuSmsApi = apiFactory.getSmsInterface();
			if (wuSmsApi != null) {
				mWuSmsInterface = wuSmsApi;
			}

			CmntyUserInterface cmntyUserApi = apiFactory.getLnkgInterface();
			if (cmntyUserApi != null) {
				mCmntyUserInterface = cmntyUserApi;
			}
		}

		if (mCmntyUserInterface == null || mWuSmsInterface == null) {
			return false;
		}

		return true;
	}

	@Override
	protected void initField() {
		mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_register));
		mPolicyTermsUrl = UiShareData.sPrivProvider.getPolicyTermsUrl();

		// onRemainTime disables the button again on every tick, so if the phone listener enables
		// it during a countdown, the next tick turns it off.
		mCountDownTimer = new WuSmsCountDownTimer() {

			@Override
			protected void onRemainTime(int second) {
				mBtnCode.setEnabled(false);
				mBtnCode.setText(ThemeManager.getString(R.string.smsp_remain_time_format, second));
			}

			@Override
			public void onFinish() {
				mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
				mBtnCode.setEnabled(mPhoneValid);
			}

		};

		// Registered once here and dropped on destroy, so results that arrive while paused still
		// reach this page.
		ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.IDENDIFY_CHECK_REPLY);
		ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.PHONE_IDENTIFY_REPLY);
	}

	@Override
	protected void initView() {
		mClePhone = (ClearableLinedEditText)
				findViewById(R.id.cle_page_phone_number);
		mCleCode = (ClearableLinedEditText)
				findViewById(R.id.cle_page_phone_code);
		mBtnCode = (Button) findViewById(R.id.btn_page_phone_code);
		mBtnNext = (Button) findViewById(R.id.cmty_register_next);

		View lLicenseAgreement = findViewById(com.galmevo.community.R.id.cmty_register_ll_license_agreement);
		if (lLicenseAgreement != null) {
			// With no policy URL the agreement row is hidden but keeps its space, because it is
			// set INVISIBLE rather than GONE.
			if (SysUtils.Text.isEmpty(mPolicyTermsUrl)) {
				lLicenseAgreement.setVisibility(View.INVISIBLE);
			}
		}

		WuSmsUtils.initPhoneCodeView(mCleCode, mCodeTextChangeListener);
		WuSmsUtils.initPhoneNumberView(mClePhone, mPhoneTextChangeListener);

		mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
		// Stays disabled until the phone listener sees a valid number.
		mBtnCode.setEnabled(false);

		setOnClickListener(mBtnCode,
				mBtnNext,
				findViewById(R.id.cmty_register_license_agreement),
				findViewById(R.id.cmty_register_exit_account_login));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);

		int id = v.getId();
		// The license and exit links return without a toast; the two buttons below fall through to
		// the shared failure toast only when their request returns nonzero.
		if (R.id.cmty_register_license_agreement == id) {// 隐私政策
			onClickLicense();
			return;
		} else if (R.id.cmty_register_exit_account_login == id) {// 退出当前账户
			onClickLogin();
			return;
		}

		// 手机号码发送验证码
		if (mBtnCode == v) {
			// A return of 0 only means the request went out; the real outcome arrives as
			// PHONE_IDENTIFY_REPLY, and mPhoneNum stored here is reused in that handler's sent-to
			// message.
			mPhoneNum = mClePhone.getInputText();
			int ret = mWuSmsInterface.requestPhoneCode(mPhoneNum, WuSmsInterface.REQ_TYPE_CODE_REGISTER);
			Log.Fragment.d("request sms push code for register, phone = %s, ret = %d.", mPhoneNum, ret);
			if (ret == 0) {
				mBtnCode.setEnabled(false);
				// The no-argument start begins counting at once; the reply handler may restart it
				// with the wait time the server reports.
				mCountDownTimer.start();
				return;
			}
		} else if (mBtnNext == v) {
			// Phone and code are kept in fields because the check reply carries only a result
			// code, and the next page needs both values.
			mPhoneNum = mClePhone.getInputText();
			mPhoneCode = mCleCode.getInputText();

			byte[] code = WuSmsUtils.transferVerCode(mPhoneCode);
			int ret = mWuSmsInterface.checkPhoneCodeValid(
					WuSmsInterface.REQ_TYPE_CODE_REGISTER, mPhoneNum, code);
			Log.Fragment.d("register sms push account, phone = %s, ret = %d.", mPhoneNum, ret);
			if (ret == 0) {
				// Next stays off and the wait dialog marks a check in flight;
				// onSmsPushVerCodeCheckResult drops any reply that arrives while no wait dialog is
				// shown.
				mBtnNext.setEnabled(false);
				showWaitDialog(getStringSafely(R.string.cmty_register_doing));
				return;
			}
		} else {
			// Clicks from any other view that reach here are ignored.
			return;
		}

		// Reached only when requestPhoneCode or checkPhoneCodeValid returned nonzero.
		AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribes from the reply events and stops the countdown, whose callbacks write to
		// mBtnCode.
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
		mCountDownTimer.cancel();
	}

	@Override
	public void onKitEventReceived(int eventID, int subEvt, int handle) {
		UiUtils.Dev.logKitEvent(this, eventID, subEvt, handle);
		switch (eventID) {
			// 验证码校验结果
			case WuSmsPushMapper.IDENDIFY_CHECK_REPLY:
				onSmsPushVerCodeCheckResult(handle);
				break;
			// 验证码请求结果
			case WuSmsPushMapper.PHONE_IDENTIFY_REPLY:
				onSmsPushVerCodeRequestResult(handle);
				break;
		}
	}

	private void onClickLicense() {
		CmpgWebViewFragment.showPolicyTermsPage(getContext(), UiShareData.sPrivProvider.getPolicyTermsUrl());
	}

	private void onClickLogin() {
		UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, 0);
		finish();
	}

	/**
	 * parsePhoneCodeErrMsg yields empty text on success, non-empty text for an error it knows, or
	 * null otherwise; two of the null cases are bound-user states that open a follow-up page
	 * instead of failing.
	 */
	private void onSmsPushVerCodeCheckResult(int reqRet) {
		if (!isShowingWaitDialog()) {
			return;
		}

		dismissWaitDialog();
		mBtnNext.setEnabled(true);

		String err = WuSmsUtils.parsePhoneCodeErrMsg(reqRet);
		if (err != null) {
			// An empty message means the code passed; false tells the password page to hide its
			// name field and use the phone number as the user name.
			if (SysUtils.Text.isEmpty(err)) {
				// 验证通过, 以手机号作为用户名设置密码
				WuSmsRegPwdFragment.showThisPage(getContext(), mPhoneNum,
						mPhoneCode, false);
				return;
			}
		} else {
			// The phone is bound to another user, so the password page also asks for a user name.
			if (reqRet == WuSmsUtils.ERR_NO_EQUAL_USER_HAS_BIND) {
				// 需要输入用户名并设置密码
				WuSmsRegPwdFragment.showThisPage(getContext(), mPhoneNum, mPhoneCode,true);
				return;
			}

			if (reqRet == WuSmsUtils.ERR_NO_EQUAL_USER_NAME) {
				// 跳转到账号认领页面
				WuSmsAccountClaimFragment.showThisPage(getContext(), mPhoneNum, mPhoneCode);
				return;
			}

			// Any other unrecognised code gets the generic verification-failed message.
			err = ThemeManager.getString(R.string.smsp_verification_code_failed);
		}

		AlertToast.showAlert(err);
	}

	/**
	 * The reply code is read by range: the two bind codes stop the countdown and report the
	 * binding state, 1 to 999 is a fresh send whose value is the wait in seconds, and above 2000
	 * is a repeat request. Everything else, including 0 and the rest of 1000 to 2000, is a
	 * failure.
	 */
	private void onSmsPushVerCodeRequestResult(int reqRet) {

		String err = null;
		// 1003: 手机号未绑定用户, 1004: 手机号已绑定用户
		if (reqRet == ConstValue.VERIFICATION_CODE_HAS_BIND
				|| reqRet == ConstValue.VERIFICATION_CODE_NOT_BIND) {
			// Cancel and reset the button now so the user can request again right away.
			mCountDownTimer.cancel();
			mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
			mBtnCode.setEnabled(true);

			if (reqRet == ConstValue.VERIFICATION_CODE_NOT_BIND) {
				err = ThemeManager.getString(R.string.smsp_user_not_bind_phone);
			} else {
				err = ThemeManager.getString(R.string.smsp_user_has_bind_phone);
			}

			AlertToast.showAlert(err);
			return;
		}

		// For example 60 restarts the countdown at 60 * 1000 = 60000 ms and shows the sent-to
		// message with mPhoneNum.
		if (reqRet > 0 && reqRet < 1000) {
			mCountDownTimer.start(reqRet * 1000);
			err = ThemeManager.getString(R.string.smsp_verification_has_send_to_phone, mPhoneNum);

		} else if (reqRet > 2000) {
			// 重复请求, 超出 2000 的部分为剩余等待秒数
			mCountDownTimer.start((reqRet - 2000) * 1000);
			// With 2045 the countdown above restarts at (2045 - 2000) * 1000 = 45000 ms.
			err = ThemeManager.getString(R.string.smsp_verification_repeat_request_tips);

		} else {
			// Failure toasts use the default position; the sent and repeat tips go through
			// showAlertCenter below.
			err = ThemeManager.getString(R.string.smsp_verification_code_req_failed, reqRet);
			AlertToast.showAlert(err);
			Log.Fragment.e("verification code error, kitError = %d.", reqRet);
			return;
		}

		AlertToast.showAlertCenter(err);
	}

	/**
	 * Validity is recomputed on every edit and drives the code button; an invalid number forces
	 * Next off, but this listener never turns Next on, which is left to the code field.
	 */
	private ClearableLinedEditText.OnTextChangeListener mPhoneTextChangeListener = new ClearableLinedEditText.OnTextChangeListener() {

		@Override
		public void onChanged(final String prevText, final String afterText) {
			mPhoneValid = SysUtils.Text.isPhoneValid(afterText);
			mBtnCode.setEnabled(mPhoneValid);
			if (!mPhoneValid) {
				mBtnNext.setEnabled(false);
			}
		}
	};

	private ClearableLinedEditText.OnTextChangeListener mCodeTextChangeListener = new ClearableLinedEditText.OnTextChangeListener() {

		@Override
		public void onChanged(final String prevText, final String afterText) {
			// Next needs both a valid phone and a valid code; the keyboard is hidden once the code
			// is valid.
			if (mPhoneValid && WuSmsUtils.isVerificationCodeValid(afterText)) {
				mBtnNext.setEnabled(true);
				UiUtils.View.tryHideSoftInput(getActivity());
			} else {
				mBtnNext.setEnabled(false);
			}
		}
	};

	/**
	 * Opens this page hosted by SimpleActivity with the given extras.
	 */
	public static void showThisPage(Context context, Bundle extras) {
		SimpleActivity.startFragment(context,
				WuSmsRegPhoneFragment.class, extras);
	}

}
