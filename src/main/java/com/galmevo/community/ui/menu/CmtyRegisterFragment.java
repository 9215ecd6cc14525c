package com.galmevo.community.ui.menu;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.lang.ref.WeakReference;

/**
 * Registration page (old style): creates the user, then logs in with the same name and password.
 * Each step waits under a one-minute timeout; the result events come while the wait dialog shows.
 */
public class CmtyRegisterFragment extends BaseFragment implements KitEventHandler {
    /** 超时时长, 1分钟 */
    protected static final int TIMEOUT_DELAY = 60 * 1000;
    /** 超时消息——注册超时 */
    protected static final int TIMEOUT_TYPE_REGISTER = 1;
    /** 超时消息——登录超时 */
    protected static final int TIMEOUT_TYPE_LOGIN = 2;
    /** 用户登录名最大长度 */
    private static final int MAX_LINKAGE_USER_NAME_LEN = 16;

    protected ClearableLinedEditText mEdUserName;
    protected ClearableLinedEditText mEdPwd;
    protected ClearableLinedEditText mEdPwdConfirm;
    protected ClearableLinedEditText mEdNickName;
    protected Button mBtRegister;
    private CheckBox mCheck;

    protected String mUserName;
    protected String mPwd;
    protected String mPwdConfirm;
    protected String mNickname;

    protected boolean isAgreelicense = false;

    private CmntyUserInterface mCmntyUserInterface;
    private TimeOutHandler mTimeOutHandler;

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        return mCmntyUserInterface != null;
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.cmty_register));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout_register);
    }

    @Override
    protected void initView() {
        mEdUserName = (ClearableLinedEditText) findViewById(R.id.cmty_register_user_name);
        mEdPwd = (ClearableLinedEditText) findViewById(R.id.cmty_register_pwd);
        mEdPwdConfirm = (ClearableLinedEditText) findViewById(R.id.cmty_register_pwd_confirm);
        mEdNickName = (ClearableLinedEditText) findViewById(R.id.cmty_register_nick_name);
        mBtRegister = (Button) findViewById(R.id.cmty_register_register);
        mCheck = (CheckBox) findViewById(R.id.cmty_cbox_agree);

        initEdit(mEdUserName, R.string.cmty_user_edit_hint);
        initEdit(mEdPwd, R.string.cmty_user_pwd_edit_hint);
        initEdit(mEdPwdConfirm, R.string.cmty_user_pwd_confirm_edit_hint);
        initEdit(mEdNickName, R.string.cmty_user_nick_name_edit_hint);
        mEdUserName.setMaxLength(MAX_LINKAGE_USER_NAME_LEN);
        mEdPwd.getInputEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdPwdConfirm.getInputEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // With no policy URL the agreement row is hidden and counts as accepted.
        View licenseAgreement = findViewById(R.id.cmty_register_ll_license_agreement);
        isAgreelicense = SysUtils.Text.isEmpty(UiShareData.sPrivProvider.getPolicyTermsUrl());
        licenseAgreement.setVisibility(isAgreelicense ? View.GONE : View.VISIBLE);

        setOnClickListener(mBtRegister, mCheck, findViewById(R.id.cmty_register_license_agreement),
                findViewById(R.id.cmty_register_exit_account_login));
    }

    /**
     * Each field keeps whether it holds text as a Boolean tag on the register button, keyed by its
     * hint; the button is enabled when all four tags are true and the license is agreed. A page
     * that hides a field sets that field's tag to true.
     */
    private void initEdit(ClearableLinedEditText edit, final int hintRid) {
        edit.setHint(hintRid);
        edit.setShowLenLimit(false);
        edit.setAlwaysShowCrossDel(false);
        mBtRegister.setTag(hintRid, false);
        mBtRegister.setEnabled(false);
        edit.setOnTextChangeListener(new ClearableLinedEditText.OnTextChangeListener() {
            @Override
            public void onChanged(String oldText, String newText) {
                mBtRegister.setTag(hintRid, !TextUtils.isEmpty(newText));
                updateRegisterEnable();
            }
        });
    }

    private void updateRegisterEnable() {
        mBtRegister.setEnabled(isAgreelicense
                && (Boolean) mBtRegister.getTag(R.string.cmty_user_edit_hint)
                && (Boolean) mBtRegister.getTag(R.string.cmty_user_pwd_edit_hint)
                && (Boolean) mBtRegister.getTag(R.string.cmty_user_pwd_confirm_edit_hint)
                && (Boolean) mBtRegister.getTag(R.string.cmty_user_nick_name_edit_hint));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int viewId = v.getId();
        if (R.id.cmty_register_register == viewId) {
            onClickRegister();
        } else if (R.id.cmty_register_license_agreement == viewId) {
            CmpgWebViewFragment.showPolicyTermsPage(getContext(), UiShareData.sPrivProvider.getPolicyTermsUrl());
        } else if (R.id.cmty_cbox_agree == viewId) {
            isAgreelicense = mCheck.isChecked();
            updateRegisterEnable();
        } else if (R.id.cmty_register_exit_account_login == viewId) {
            UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, 0);
            finish();
        }
    }

    protected void onClickRegister() {
        UiUtils.View.tryHideSoftInput(getContext(), mBtRegister);
        mUserName = mEdUserName.getInputText().trim();
        mPwd = mEdPwd.getInputText().trim();
        mPwdConfirm = mEdPwdConfirm.getInputText().trim();
        mNickname = mEdNickName.getInputText().trim();

        String errMsg = null;
        if (SysUtils.Text.isEmpty(mUserName)) {
            errMsg = ThemeManager.getString(R.string.cmty_err_user_name_empty);
        } else if (!mPwd.equals(mPwdConfirm)) {
            errMsg = getString(R.string.cmty_register_input_not_same);
        } else if (SysUtils.Text.isEmpty(mPwd)) {
            errMsg = ThemeManager.getString(R.string.bsvw_pwd_not_empty);
        }
        if (errMsg != null) {
            AlertToast.showAlert(errMsg);
            return;
        }

        int ret = mCmntyUserInterface.createUser(mUserName, mPwd, mNickname);
        if (ret != 0) {
            Log.Activity.e("DEBUG register failed, ret = " + ret);
            AlertToast.showAlert(getStringSafely(R.string.cmty_register_failed));
            return;
        }
        startTimeOut(TIMEOUT_TYPE_REGISTER);
        showLoadingDialog(getStringSafely(R.string.cmty_register_doing));
    }

    private void doLogin() {
        int ret = mCmntyUserInterface == null ? -1 : mCmntyUserInterface.loginUser(mUserName, mPwd);
        if (ret != 0) {
            Log.Activity.e("DEBUG login failed, ret = " + ret);
            dismissWaitDialog();
            AlertToast.showAlert(getStringSafely(R.string.cmty_login_failed));
            return;
        }
        startTimeOut(TIMEOUT_TYPE_LOGIN);
        showLoadingDialog(getStringSafely(R.string.cmty_login_doing));
    }

    private void doLogout() {
        int ret = mCmntyUserInterface == null ? -1 : mCmntyUserInterface.logoutUser(mUserName);
        if (ret != 0) {
            Log.Activity.e("DEBUG logout failed, ret = " + ret);
        }
    }

    /** Opens the main page as the new user and closes the account pages. */
    private void loginSuccess() {
        UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
        CmtyLogicUiUtil.getInstance().setUserName(mUserName);
        ActivityManager.getInstance().finishSingleFragmentActivity(CmtyLoginFragment.class.getName());
        ActivityManager.getInstance().finishSingleFragmentActivity(CmtyAccountManageFragment.class.getName());
        dismissWaitDialog();
        finish();
    }

    /** Shows the wait dialog; the result events count only while it shows. */
    protected void showLoadingDialog(String msg) {
        showWaitDialog(msg);
    }

    @Override
    protected void dismissWaitDialog() {
        removeTimeOut();
        super.dismissWaitDialog();
    }

    protected void startTimeOut(int timeOutType) {
        if (mTimeOutHandler == null) {
            mTimeOutHandler = new TimeOutHandler(this);
        }
        mTimeOutHandler.sendEmptyMessageDelayed(timeOutType, TIMEOUT_DELAY);
    }

    private void removeTimeOut() {
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeMessages(TIMEOUT_TYPE_REGISTER);
            mTimeOutHandler.removeMessages(TIMEOUT_TYPE_LOGIN);
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册成功 / 注册失败 / 登录成功 / 登录失败
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 529);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 530);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 531);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 532);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroyView() {
        dismissWaitDialog();
        super.onDestroyView();
    }

    @Override
    public void onKitEventReceived(int eventId, int sn, int error) {
        UiUtils.Dev.logKitEvent(this, eventId, sn, error);
        if (!isShowingWaitDialog()) {
            return;
        }
        switch (eventId) {
            case 529:
                removeTimeOut();
                doLogin();
                break;
            case 530:
            case 532:
                dismissWaitDialog();
                String errMsg = CmtyMenuUtils.getLnkgErrMsg(error);
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getStringSafely(eventId == 530 ? R.string.cmty_register_failed : R.string.cmty_login_failed);
                }
                AlertToast.showAlert(errMsg);
                break;
            case 531:
                loginSuccess();
                break;
            default:
                break;
        }
    }

    private static class TimeOutHandler extends Handler {
        private WeakReference<Fragment> mFragmentReference;

        private TimeOutHandler(Fragment fragment) {
            mFragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CmtyRegisterFragment fragment = (CmtyRegisterFragment) mFragmentReference.get();
            if (fragment == null) {
                return;
            }
            fragment.dismissWaitDialog();
            if (TIMEOUT_TYPE_REGISTER == msg.what) {
                AlertToast.showAlert(getStringSafely(R.string.cmty_register_register_timeout));
            } else if (TIMEOUT_TYPE_LOGIN == msg.what) {
                AlertToast.showAlert(getStringSafely(R.string.cmty_register_login_timeout));
                fragment.doLogout();
            }
        }
    }
}
