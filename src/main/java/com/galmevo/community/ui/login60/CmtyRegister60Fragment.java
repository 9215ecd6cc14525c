/*
 * Runs the account registration screen: four input fields, a license checkbox and a register
 * button feed onClickRegister, which validates the trimmed inputs before doRegister asks the
 * community user interface to create the account. Results arrive later as kit events, and
 * onKitEventReceived handles them only while the wait dialog is up. A successful registration
 * immediately triggers doLogin with the same credentials, and a successful login opens the main
 * page and closes this and related pages. Each pending request is guarded by a one-minute delayed
 * message on TimeOutHandler, and dismissWaitDialog always cancels those messages, so closing the
 * dialog and cancelling the timeout stay paired.
 */
package com.galmevo.community.ui.login60;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.community.ui.menu.CmtyLoginFragment;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.lang.ref.WeakReference;

public class CmtyRegister60Fragment extends BaseFragment implements KitEventHandler {

    /**
     * Clicks on this box flip isAgreelicense; the fragment tracks agreement in that field rather
     * than reading the box's checked state.
     */
    private CheckBox mCheck;

    protected EditText mEdUserName;
    protected EditText mEdPwd;
    protected EditText mEdPwdConfirm;
    protected EditText mEdNickName;
    protected Button mBtRegister;
    protected ShadowLayout mSlOk;
    protected MediumBoldTextView mTxtTagSetPwd;
    protected TextView mTxtErr;

    /**
     * Trimmed copies of the inputs captured by onClickRegister; doLogin, doLogout and loginSucess
     * reuse mUserName and mPwd, so they must be set before any of those run.
     */
    protected String mUserName;
    protected String mPwd;
    protected String mPwdConfirm;
    protected String mNickname;

    /**
     * Required for the register button to enable; initView sets it true when no policy URL exists
     * and false otherwise, and each checkbox click flips it.
     */
    protected boolean isAgreelicense = false;
    protected String mPolicyTermsUrl;
    protected View licenseAgreement;

    /** 超时时长, 1分钟 */
    protected static final int TIMEOUT_DELAY = 60 * 1000;
    /** 超时消息——注册超时 */
    private static final int TIMEOUT_TYPE_REGISTER = 1;
    /** 超时消息——登录超时 */
    protected static final int TIMEOUT_TYPE_LOGIN = 2;
    /** 用户登录名最大长度 */
    private static final int MAX_LINKAGE_USER_NAME_LEN = 16;

    /** 控制层操作接口 */
    private CmntyUserInterface mCmntyUserInterface;
    /** 超时处理 */
    private TimeOutHandler mTimeOutHandler;


    /**
     * Hosts this fragment in a SimpleActivity with the given args.
     */
    public static void showThisPage(Context context, Bundle args) {
        SimpleActivity.startFragment(context, CmtyRegister60Fragment.class, args);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int viewId = v.getId();
        if (R.id.cmty_btn_login == viewId) { // 注册
            onClickRegister();
        } else if (R.id.cmty_register_license_agreement == viewId) { // 点击 "许可协议" 按钮
            onClickLicense();
        } else if (R.id.cmty_cbox_agree == viewId) {
            // The button is re-enabled only when the trimmed user name, password and confirmation
            // are all non-empty and the license is agreed; for example, a password of only spaces
            // counts as empty here.
            isAgreelicense = !isAgreelicense;
            boolean enabled;
            if (SysUtils.Text.isNotEmpty(mEdUserName.getText().toString().trim()) &&
                    SysUtils.Text.isNotEmpty(mEdPwd.getText().toString().trim()) &&
                    SysUtils.Text.isNotEmpty(mEdPwdConfirm.getText().toString().trim()) && isAgreelicense) {
                enabled = true;
            } else {
                enabled = false;
            }
            mBtRegister.setEnabled(enabled);
            // The shadow mirrors whatever enabled state was just applied.
            mSlOk.setIsShadowed(mBtRegister.isEnabled());
        }
    }

    /**
     * Every path that closes the wait dialog also removes both timeout message types, so a timeout
     * cannot fire after a result has already been handled.
     */
    @Override
    protected void dismissWaitDialog() {
        removeTimeOut();
        super.dismissWaitDialog();
    }

    /**
     * A return of 0 means the request was accepted and the outcome will come as event 529 or 530;
     * any other value, including -1 when no interface is available, is reported at once without
     * starting a timeout.
     */
    protected void doRegister() {
        int ret = -1;
        if (null != mCmntyUserInterface) {
            ret = mCmntyUserInterface.createUser(mUserName, mPwd, mNickname);
        }

        // 注册失败
        if (0 != ret) {
            Log.Activity.e("DEBUG register failed, ret = " + ret);
            // 注册失败
            dismissWaitDialog();
            showErrInfo(getStringSafely(R.string.cmty_register_failed));
            return;
        }

        // 注册超时
        startTimeOut(TIMEOUT_TYPE_REGISTER);

        // 显示进度对话框
        showWaitDialog(getStringSafely(R.string.cmty_register_doing));
    }

    /**
     * Succeeds only when the shared API factory is a CmntyApiFactory yielding a non-null user
     * interface; otherwise the field stays null and doRegister, doLogin and doLogout all take
     * their -1 failure path.
     */
    @Override
    protected boolean initDatas() {
        // 获取 控制层接口类 引用
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            CmntyUserInterface cmntyUserInterface =
                    ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
            if(cmntyUserInterface != null) {
                mCmntyUserInterface = cmntyUserInterface;
            }
        }

        return mCmntyUserInterface != null;
    }

    @Override
    protected void initField() {

        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(getStringSafely(R.string.cmty_register));

        // The title bar's right-hand text button leaves for the login page.
        mCtrlBarHelper.addRightTextButton(getString(R.string.cmty_login), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLogin();
            }
        });
    }

    @Override
    protected void initView() {
        mEdUserName = (EditText)findViewById(R.id.cmty_edit_login_account);
        mEdPwd = (EditText)findViewById(R.id.cmty_edit_login_pwd);
        mEdPwdConfirm = (EditText)findViewById(R.id.cmty_edit_login_pwd_confirm);
        mEdNickName = (EditText)findViewById(R.id.cmty_edit_register_nick_name);
        mBtRegister = (Button)findViewById(R.id.cmty_btn_login);
        mSlOk = (ShadowLayout)findViewById(R.id.cmty_Layout_login);
        mTxtTagSetPwd = (MediumBoldTextView)findViewById(R.id.cmty_txt_login_account);
        mTxtErr = (TextView)findViewById(R.id.cmty_txt_account_login_err);

        mCheck =  (CheckBox)findViewById(R.id.cmty_cbox_agree);

        // The length filter caps the typed user name at 16 characters; setMaxEms only limits the
        // field's width.
        mBtRegister.setText(R.string.cmty_register);
        mEdUserName.setMaxEms(MAX_LINKAGE_USER_NAME_LEN);
        mEdUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LINKAGE_USER_NAME_LEN)});

        // Both password fields mask their input.
        mEdPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdPwdConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdNickName.setVisibility(View.VISIBLE);
        // 隐藏 “忘记密码” 提示语
        findViewById(R.id.cmty_txt_find_pwd).setVisibility(View.GONE);

        setOnClickListener(mBtRegister , mCheck);
        // Installs the per-field watchers and leaves the button disabled until they report every
        // field filled.
        setButtonEnableListener();

        // Read once to decide whether the agreement row shows; onClickLicense fetches the URL from
        // the provider again rather than using this field.
        mPolicyTermsUrl = UiShareData.sPrivProvider.getPolicyTermsUrl();
        licenseAgreement = findViewById(R.id.cmty_register_ll_license_agreement);

        // With no URL the agreement row is made invisible and the license counts as agreed, so
        // only the text fields decide the button; with a URL the box must be ticked first.
        if(null != licenseAgreement && SysUtils.Text.isEmpty(mPolicyTermsUrl)) {
            // 控制层未提供链接, 则隐藏“用户协议”显示
            licenseAgreement.setVisibility(View.INVISIBLE);
            isAgreelicense = true;
        } else {
            isAgreelicense = false;
            licenseAgreement.setVisibility(View.VISIBLE);
        }
        setOnClickListener(findViewById(R.id.cmty_register_license_agreement));
    }

    /**
     * Logs in with the just-registered credentials; 0 means the outcome will arrive as event 531
     * or 532, anything else closes the dialog and shows the login failure text immediately.
     */
    private void doLogin() {
        int ret = -1;
        if (null != mCmntyUserInterface) {
            ret = mCmntyUserInterface.loginUser(mUserName, mPwd);
        }

        // 调用接口出错
        if (0 != ret) {
            Log.Activity.e("DEBUG login failed, ret = " + ret);
            // 登录失败
            dismissWaitDialog();
            showErrInfo(getStringSafely(R.string.cmty_login_failed));
            return;
        }

        // 登录超时
        startTimeOut(TIMEOUT_TYPE_LOGIN);

        // 显示进度对话框
        showWaitDialog(getStringSafely(R.string.cmty_login_doing));
    }

    /**
     * Called only from a login timeout; a non-zero return is logged and otherwise ignored.
     */
    private void doLogout() {
        int ret = -1;
        if (null != mCmntyUserInterface) {
            ret = mCmntyUserInterface.logoutUser(mUserName);
        }

        // 调用接口出错
        if (0 != ret) {
            Log.Activity.e("DEBUG logout failed, ret = " + ret);
            return;
        }
    }

    private void onClickLicense() {
        CmpgWebViewFragment.showPolicyTermsPage(getContext(), UiShareData.sPrivProvider.getPolicyTermsUrl());
    }

    /**
     * Hands off to the login page and closes this screen.
     */
    private void onClickLogin() {
        UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, 0);
        finish();
    }

    /**
     * Runs for event 531: opens the main page, records the user name, finishes the login and
     * account management activities, then dismisses the dialog, which also clears pending
     * timeouts, before this page finishes.
     */
    protected void loginSucess() {
        Log.Fragment.i("loginSucess --1");
        UiShareData.sCmpgManager.gotoMainPage(getContext(), null);

        // 记录当前已登录联动账号名
        CmtyLogicUiUtil.getInstance().setUserName(mUserName);

        // 销毁 “登录页” 和 “账号管理页”
        ActivityManager.getInstance().finishSingleFragmentActivity(CmtyLoginFragment.class.getName());
        ActivityManager.getInstance().finishSingleFragmentActivity(CmtyAccountManageFragment.class.getName());

        // 取消等待对话框
        dismissWaitDialog();

        // 销毁当前页面
        finish();
    }

    protected void onClickRegister() {

        UiUtils.View.tryHideSoftInput(getContext(), mBtRegister);
        mUserName = mEdUserName.getText().toString().trim();
        mPwd = mEdPwd.getText().toString().trim();
        mPwdConfirm = mEdPwdConfirm.getText().toString().trim();
        mNickname = mEdNickName.getText().toString().trim();

        String errMsg = null;
        // Checks run in order and the first failure wins: with name "bob", password "a1" and
        // confirmation "a2" the mismatch message shows; with both passwords blank or only spaces
        // they trim to equal empty strings, so the empty-password message shows instead.
        if (SysUtils.Text.isEmpty(mUserName)) {
            errMsg = ThemeManager.getString(R.string.cmty_err_user_name_empty);
        }
        // 密码和确认密码字符串不相等
        else if (!mPwd.equals(mPwdConfirm)) {
            errMsg = getString(R.string.cmty_register_input_not_same);
        } else if (SysUtils.Text.isEmpty(mPwd)) {
            errMsg = ThemeManager.getString(R.string.bsvw_pwd_not_empty);
        }

        if (null != errMsg) {
            // 显示错误信息
            showErrInfo(errMsg);
        } else {
            // Reached with a non-empty name and matching non-empty passwords; the nickname is not
            // checked here.
            doRegister();
        }
    }

    /**
     * Stops receiving kit events; onCompatResume registers again, so event registration spans only
     * the resumed period.
     */
    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * Registers the four result events on each resume, matching the single unRegisterEvent in
     * onCompatPause.
     */
    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册成功 / 注册失败 / 登录成功 / 登录失败
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 529);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 530);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 531);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 532);
    }

    /**
     * Dismissing here also removes pending timeout messages, so none fires after the view is gone.
     */
    @Override
    public void onDestroyView() {
        dismissWaitDialog();
        super.onDestroyView();
    }

    @Override
    public void onKitEventReceived(int eventId, int sn, int error) {
        UiUtils.Dev.logKitEvent(this, eventId, sn, error);
        // Events arriving while no wait dialog is showing, such as after a timeout or failure has
        // already closed it, are dropped.
        if (!isShowingWaitDialog()) return;

        String errMsg = null;
        // On 529 the register timeout is removed before doLogin so it cannot fire during login;
        // doLogin then starts its own login timeout and shows the wait dialog again.
        switch (eventId) {
            // 注册成功
            case 529:
                // 移除超时检测消息
                removeTimeOut();
                // 直接登陆
                doLogin();
                break;
            // 注册失败
            case 530:
                // 注册失败
                dismissWaitDialog();
                // 获取网关错误信息
                errMsg = CmtyMenuUtils.getLnkgErrMsg(error);
                // 若无错误则使用默认字符串
                if (TextUtils.isEmpty(errMsg)) {
                    // Gateway error text is preferred; the generic message is used only when the
                    // error code maps to nothing.
                    errMsg = getStringSafely(R.string.cmty_register_failed);
                }
                showErrInfo(errMsg);
                break;
            // 登陆成功, 执行登陆成功操作
            case 531:
                loginSucess();
                break;
            // 登陆失败
            case 532:
                // 登录失败
                dismissWaitDialog();
                // 获取网关错误信息
                errMsg = CmtyMenuUtils.getLnkgErrMsg(error);
                // 若无错误则使用默认字符串
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getStringSafely(R.string.cmty_login_failed);
                }
                showErrInfo(errMsg);
                break;
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_page_account_pwd_60);
    }

    /**
     * Errors appear inline in mTxtErr, replacing any earlier message.
     */
    protected void showErrInfo(String errInfo) {
        mTxtErr.setText(errInfo);
    }

    /**
     * Creates the handler lazily on the calling thread's looper and posts a message whose what is
     * the timeout type, delayed 60 000 ms; that type later selects the error text.
     */
    protected void startTimeOut(int timeOutType) {
        // 超时检测
        if (null == mTimeOutHandler) {
            mTimeOutHandler = new TimeOutHandler(this);
        }
        mTimeOutHandler.sendEmptyMessageDelayed(timeOutType, TIMEOUT_DELAY);
    }

    /**
     * Both types are removed whichever one is pending, so callers need not know which request is
     * in flight.
     */
    private void removeTimeOut() {
        // 移除超时检测消息
        if (null != mTimeOutHandler) {
            mTimeOutHandler.removeMessages(TIMEOUT_TYPE_REGISTER);
            mTimeOutHandler.removeMessages(TIMEOUT_TYPE_LOGIN);
        }
    }

    /**
     * Keeps one Boolean per field as a tag on the register button, keyed by that field's hint
     * string id and meaning the field is non-empty. Each watcher enables the button from its own
     * field's current emptiness plus the other three tags and isAgreelicense, then stores its own
     * flag. Example: with name, password and confirmation filled and the license agreed, typing
     * the first nickname character enables the button.
     */
    private void setButtonEnableListener(){
        mBtRegister.setTag(R.string.cmty_user_edit_hint,false);//用户名
        mBtRegister.setTag(R.string.cmty_user_pwd_edit_hint,false);//密码
        mBtRegister.setTag(R.string.cmty_user_pwd_confirm_edit_hint,false);//确认密码
        mBtRegister.setTag(R.string.cmty_user_nick_name_edit_hint,false);//昵称
        // All four flags start false, so the button starts disabled.
        mBtRegister.setEnabled(false);
        //用户名
        mEdUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is checked untrimmed here, so spaces count as content, unlike the trimmed
                // checks in onClickRegister.
                boolean empty = editable==null || editable.length() <= 0;
                mBtRegister.setEnabled(isAgreelicense&&!empty
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_pwd_edit_hint)).booleanValue()
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_pwd_confirm_edit_hint)).booleanValue()
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_nick_name_edit_hint)).booleanValue());

                mBtRegister.setTag(R.string.cmty_user_edit_hint,!empty);
            }
        });
        //密码
        mEdPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean empty = editable==null || editable.length() <= 0;
                mBtRegister.setEnabled(isAgreelicense&&!empty
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_edit_hint)).booleanValue()
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_pwd_confirm_edit_hint)).booleanValue()
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_nick_name_edit_hint)).booleanValue());

                mBtRegister.setTag(R.string.cmty_user_pwd_edit_hint,!empty);
            }
        });
        //确认密码
        mEdPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean empty = editable==null || editable.length() <= 0;
                mBtRegister.setEnabled(isAgreelicense&&!empty
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_edit_hint)).booleanValue()
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_pwd_edit_hint)).booleanValue()
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_nick_name_edit_hint)).booleanValue());

                mBtRegister.setTag(R.string.cmty_user_pwd_confirm_edit_hint,!empty);
            }
        });
        //昵称
        mEdNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean empty = editable==null || editable.length() <= 0;
                mBtRegister.setEnabled(isAgreelicense&&!empty
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_edit_hint)).booleanValue()
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_pwd_edit_hint)).booleanValue()
                        &&((Boolean)mBtRegister.getTag(R.string.cmty_user_pwd_confirm_edit_hint)).booleanValue());

                mBtRegister.setTag(R.string.cmty_user_nick_name_edit_hint,!empty);
            }
        });
    }
    /**
     *
     * <p>
     * 描述: 超时处理类消息。
     * </p>
     */
    private static class TimeOutHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while a message is queued for up to a
         * minute; if it was collected the message is dropped.
         */
        private WeakReference<Fragment> fragmentReference;

        private TimeOutHandler(Fragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CmtyRegister60Fragment fragment = (CmtyRegister60Fragment) fragmentReference.get();
            if (fragment == null)
                return;

            // Dismissing first also removes any other pending timeout type.
            fragment.dismissWaitDialog();

            if (TIMEOUT_TYPE_REGISTER == msg.what) {
                fragment.showErrInfo(getStringSafely(R.string.cmty_register_register_timeout));
            } else if (TIMEOUT_TYPE_LOGIN == msg.what) {
                fragment.showErrInfo(getStringSafely(R.string.cmty_register_login_timeout));
                // A login timeout also logs out mUserName through the user interface.
                fragment.doLogout();
            }
        }
    }
}
