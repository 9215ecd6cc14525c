/*
 * Final registration step after the phone code was accepted: it reuses the community register page
 * to collect a password, and a user name when asked. It then registers through the SMS interface
 * and logs in with the same credentials. Phone number, code and the user-name flag arrive as
 * extras built by showThisPage and are read in initField. After the register reply starts a login,
 * a later event starts repeated account-validity checks; once the account is valid they close the
 * earlier login, registration and account pages and open the main page. Each wait dialog carries a
 * 60-second timeout that both dismiss overrides remove.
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
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.helper.CmtyAccountHelper;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.community.ui.menu.CmtyRegisterFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.utils.WuSmsUtils;

public class WuSmsRegPwdFragment extends CmtyRegisterFragment {
	private static final String KEY_PHONE = "k.phone";
	private static final String KEY_CODE = "k.code";
	private static final String KEY_USER_FLAG = "k.user.flag";

	private String mPhoneNum;
	private String mPhoneCode;
	
	private CmntyUserInterface mUserInterface;
	private WuSmsInterface mWuSmsInterface;

	/**
	 * Set from extras; false means the phone number doubles as the user name.
	 */
	private boolean mNeedInputUserName = false;

	@Override
	protected boolean initDatas() {
		if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
			WuSmsApiFactory apiFactory = (WuSmsApiFactory) (UiShareData.sApiFactory);
			mWuSmsInterface = apiFactory.getSmsInterface();
			mUserInterface = apiFactory.getLnkgInterface();
		}
		// Setup fails only when the SMS interface is missing.
		if (mWuSmsInterface == null) {
			return false;
		}
		return true;
	}

	@Override
	protected void initField() {
		super.initField();
		mPhoneNum = mExtra.getString(KEY_PHONE);
		mPhoneCode = mExtra.getString(KEY_CODE);
		mNeedInputUserName = mExtra.getBoolean(KEY_USER_FLAG);
	}

	@Override
	protected void initView() {
		super.initView();

		if (!mNeedInputUserName) {
			mEdUserName.setVisibility(View.GONE);
			mBtRegister.setTag(R.string.cmty_user_edit_hint, true);
		}
		
		mEdNickName.setVisibility(View.GONE);
		mBtRegister.setTag(R.string.cmty_user_nick_name_edit_hint, true);

		// The exit-to-login link from the shared layout is hidden here when present.
		View exitAccount = findViewById(R.id.cmty_register_exit_account_login);
		if (exitAccount != null) {
			exitAccount.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void dismissWaitDialog() {
		super.dismissWaitDialog();
		// Removes the pending timeout so it cannot fire after the dialog closed normally.
		removePost(mTimeOutTask);
	}
	
	@Override
	protected void doWaitDialogDismiss(boolean logicProgEna) {
		super.doWaitDialogDismiss(logicProgEna);
		removePost(mTimeOutTask);
	}
	
	@Override
	protected void showWaitDialog(String str) {
		super.showWaitDialog(str);
		
		// Each wait dialog gets a 60 * 1000 = 60000 ms timeout, cleared by both dismiss overrides
		// above.
		postDelay(mTimeOutTask, 60 * 1000);
	}

	/**
	 * Runs only if nothing dismissed the dialog within the 60 seconds.
	 */
	private Runnable mTimeOutTask = new Runnable() {
		
		@Override
		public void run() {
			dismissWaitDialog();
			AlertToast.showAlert(getStringSafely(R.string.cmty_register_register_timeout));
		}
		
	};
	
	@Override
	protected void onClickRegister() {
		//隐藏键盘
		UiUtils.View.tryHideSoftInput(getContext(), mBtRegister);

		// mUserName goes into the inherited field because the register reply logs in with it and
		// postLoopCheckValidData checks it.
		if (mNeedInputUserName) {
			mUserName = mEdUserName.getInputText();
			if(SysUtils.Text.isEmpty(mUserName)){
				AlertToast.showAlert(ThemeManager.getString(R.string.cmty_err_user_name_empty));
				return;
			}
			
		} else {
			mUserName = mPhoneNum;
		}
		// The passwords are compared before the empty check, so two empty fields get the
		// empty-password message, not the mismatch one.
		mPwd = mEdPwd.getInputText();
		mPwdConfirm = mEdPwdConfirm.getInputText();

		//检验两次密码是否相同
		if (!mPwd.equals(mPwdConfirm)) {
			AlertToast.showAlert(getContext(), getString(R.string.cmty_register_input_not_same));
			return;
		}
		
		//判断输入框内容是否填写
		if (SysUtils.Text.isEmpty(mPwd)) {
			AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_pwd_not_empty));
			return;
		}
		
		// 注册手机验证码用户
		byte[] code = WuSmsUtils.transferVerCode(mPhoneCode);
		// A result of 0 only means the request went out; the outcome arrives as
		// IDENTIFY_PHONE_REGISTER_REPLY.
		int ret = mWuSmsInterface.registerPhoneCode(mUserName, mPwd, "", mPhoneNum, code);
		if (ret == 0) {
			//注册进行中，显示等待框
			showWaitDialog(getStringSafely(R.string.cmty_register_doing));
		} else {
			AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
		}
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// Subscribes on each resume; the handler below ignores every event while no wait dialog is
		// shown.
		ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.IDENTIFY_PHONE_REGISTER_REPLY);
	}
	
	@Override
	public void onKitEventReceived(int eventID, int subEvt, int handle) {
		UiUtils.Dev.logKitEvent(this, eventID, subEvt, handle);

		// 不处于等待状态直接返回
		if (!isShowingWaitDialog()) {
			return;
		}

		switch (eventID) {
		// 注册结果响应
		case WuSmsPushMapper.IDENTIFY_PHONE_REGISTER_REPLY: {
			dismissWaitDialog();
			// On success, log in with the same name and password used to register.
			if (handle == 0) {
				// 等待框超时时间, 改为登录超时时间
				if (mUserInterface.loginUser(mUserName, mPwd) == 0) {
					startTimeOut(2);
					//开始登录, 显示等待框
					showLoadingDialog(getStringSafely(R.string.cmty_login_doing));
				} else {
					AlertToast.showAlert(ThemeManager.getString(R.string.cmty_login_failed));
				}
				return;
				
			} else {
				// An empty message from parsePhoneCodeErrMsg falls back to the generic
				// register-failed text.
				String err = WuSmsUtils.parsePhoneCodeErrMsg(handle);
				if (SysUtils.Text.isEmpty(err)) {
					err = ThemeManager.getString(R.string.cmty_register_failed);
				}
				AlertToast.showAlert(err);
				return;
			}
		}

		// The check is posted repeatedly through postLoopTimes instead of once, because
		// postLoopCheckValidData returns early until the account is valid.
		case 531 : {
			// 清除本地邮箱信息
			UiShareData.sPrivProvider.cleanLocalEmail();
			// 检查数据用于到达主页面
			postLoopTimes(new Runnable() {
				
				@Override
				public void run() {
					postLoopCheckValidData();
				}
			}, 1000, 1000, 5);
			return;
		}

		default: {
			// Other events go to the register page's own handling.
			super.onKitEventReceived(eventID, subEvt, handle);
			return;
		}

		}
	}
	
	private void postLoopCheckValidData() {
		// This returns quietly until the account for mUserName is valid. It checks the same
		// name that was used to log in.
		if (!CmtyAccountHelper.getHelper().checkValid(mUserName) || isFinishing()) {
			return;
		}
		// Once valid, the user name is recorded and the phone login, phone registration, account
		// claim and account manage pages are closed before this page finishes and the main page
		// opens.
		CmtyLogicUiUtil.getInstance().setUserName(mUserName);
		dismissWaitDialog();
		// 已准备就绪，结束相关页面，进入主页面
		ActivityManager.getInstance().finishSingleFragmentActivity(WuSmsLoginFragment.class);
		ActivityManager.getInstance().finishSingleFragmentActivity(WuSmsRegPhoneFragment.class);
		// The claim page is closed by its class name string, the others by class.
		ActivityManager.getInstance().finishSingleFragmentActivity(WuSmsAccountClaimFragment.class.getName());
		ActivityManager.getInstance().finishSingleFragmentActivity(CmtyAccountManageFragment.class);
		finish();
		UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
	}

	/**
	 * Builds the extras that initField reads back under KEY_PHONE, KEY_CODE and KEY_USER_FLAG.
	 */
	public static void showThisPage(Context context, String phone, String code,
			boolean needUserName) {
		Bundle extras = new Bundle();
		extras.putString(KEY_PHONE, phone);
		extras.putString(KEY_CODE, code);
		extras.putBoolean(KEY_USER_FLAG, needUserName);
		extras.putBoolean("bf.k.st", true);
		SimpleActivity.startFragment(context,
				WuSmsRegPwdFragment.class, extras);
	}

}
