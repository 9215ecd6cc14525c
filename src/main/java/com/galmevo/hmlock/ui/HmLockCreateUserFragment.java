/*
 * Screen for adding a password user to the lock. OK is enabled only for a non-empty name and a 6
 * to 10 character password. On OK, after an admin check and a duplicate-name check, the request
 * goes to the device and a non-cancelable wait dialog opens with a 15-second timeout. Results
 * arrive as kit events registered in onCompatResume. Event 1719 carries the result code, and on
 * success the name is saved in the extended-data dictionary before the page closes. Event 1716
 * opens the admin password page instead. Dismissing the wait dialog also cancels its timeout.
 */
package com.galmevo.hmlock.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultTextWatcher;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hmlock.R;
import com.galmevo.hmlock.data.ClibHmLockUser;
import com.galmevo.hmlock.dev.McbHmLockSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class HmLockCreateUserFragment extends BaseFragment implements KitEventHandler {

    /**
     * 15 * 1000 = 15000 ms: how long the wait dialog stays up before a timeout failure is shown.
     */
    private static final int DELAY_LOADING_DIALOG_MS   = 15 * 1000;

    private static final int RET_OK                    = 0; // 创建用户成功
    /**
     * These are the result codes carried by event 1719 and matched in handleEventResult; any other
     * code shows a generic creation error.
     */
    private static final int RET_EXIST                 = 4;
    private static final int RET_REPEAT                = 5; // 用户重复

    /**
     * Resolved from mHandle in initDatas, which returns false when the handle does not give a
     * McbHmLockSlave.
     */
    private McbHmLockSlave mMcbHmLockSlave;

    private ClearableLinedEditText mCleUserName;
    private EditText mEdtUserPwd;
    private Button mBtnOK;

    /**
     * These mirror the two input fields. The text listeners update them, and refreshBtnState, the
     * duplicate check and the create request read them.
     */
    private String mUserName;
    private String mUserPwd;

    private MsgDialogFragment mWaitDialogFragment;
    /**
     * Runs the wait-dialog timeout; all its callbacks are removed whenever the dialog is dismissed
     * or shown again.
     */
    private Handler mHandler = new Handler();

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(from.getContext(), HmLockCreateUserFragment.class, bundle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hmck_fragment_create_user);
    }

    @Override
    protected boolean initDatas() {
        BaseDev mcbSlave = UiShareData.sApiFactory.getDev(mHandle);
        if (mcbSlave instanceof McbHmLockSlave) {
            mMcbHmLockSlave = (McbHmLockSlave) mcbSlave;
        }

        return mMcbHmLockSlave != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hmck_create_user_title));
    }

    @Override
    protected void initView() {
        mCleUserName = (ClearableLinedEditText) findViewById(R.id.cle_hm_user_name);
        mEdtUserPwd = (EditText) findViewById(R.id.edt_hm_user_pwd);
        mBtnOK = (Button) findViewById(R.id.btn_hm_create_user);
        setOnClickListener(mBtnOK);

        mCleUserName.setLimitInputLength(true);
        mCleUserName.setShowCrossDel(false);
        mCleUserName.setAlwaysShowCrossDel(false);
        mCleUserName.setShowLenLimit(false);
        mCleUserName.setMaxLength(21);
        mCleUserName.setColorLine(ThemeManager.getColor(R.color.transparent));
        // 将光标设置在右边
        final EditText etName = mCleUserName.getInputEditView();
        etName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
        etName.setTextSize(14);
        etName.requestFocus();
        mCleUserName.setOnTextChangeListener(new ClearableLinedEditText.OnTextChangeListener() {
            @Override
            public void onChanged(String oldText, String newText) {
                mUserName = newText;
                refreshBtnState();
            }
        });

        // The length filter caps the password at 10 characters; with the at-least-6 rule in
        // refreshBtnState, OK accepts 6 to 10.
        mEdtUserPwd.setMaxEms(10);
        mEdtUserPwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        mEdtUserPwd.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mUserPwd = s.toString();
                refreshBtnState();
            }
        });
        UiUtils.View.setEditTextDisableCopyAndPaste(mEdtUserPwd);

        refreshBtnState();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens to events 1700-1799 and 0-99 from the lock and 0-99 from its master device,
        // until onCompatPause unregisters them.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1700, 1799);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, mMcbHmLockSlave.getMasterHandle(),
                0, 99);

        checkDevOffline(mMcbHmLockSlave);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Dismissing here also cancels the pending timeout, so it cannot fire while the page is
        // paused.
        dismissHmWaitDialog();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        if (v == mBtnOK) {
            // Users without admin permission stop here, before any check or request.
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }

            UiUtils.View.tryHideSoftInput(getActivity());
            // The name is checked locally before the device is contacted.
            if (checkUserNameRepeat()) {
                showAlert(ThemeManager.getString(R.string.hmck_create_user_name_repeat));
                return;
            }

            // A zero return opens the wait dialog to await event 1716 or 1719; any other value
            // shows failure at once, with no dialog or timeout.
            if (mMcbHmLockSlave.ctrlAddPwdUser((byte) 0, mUserPwd) == 0) {
                showHmWaitDialog();
            } else {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventID, int handle, int ret) {
        UiUtils.Dev.logKitEvent(this, eventID, handle, ret);

        switch (eventID) {
            // Events 1 to 4 only trigger a fresh offline check.
            case 1:
            case 2:
            case 3:
            case 4:
                checkDevOffline();
                break;
            case 1716:
                dismissHmWaitDialog();
                // Closes the wait dialog and opens the admin password page for this handle with
                // argument 2.
                HmLockAdminPwdFragment.showThisPage(getContext(), mHandle,
                        2);
                break;
            case 1719:
                dismissHmWaitDialog();
                handleEventResult(ret);
                break;
        }
    }

    /**
     * 处理事件返回结果
     * @param ret 事件出参
     */
    private void handleEventResult(int ret) {
        String msg = null;
        switch (ret) {
            case RET_OK: // 创建成功
                // initDatas is called again to re-resolve the device from mHandle; if it no longer
                // resolves, the offline message is shown instead of success.
                if (initDatas()) {
                    // 创建成功后, 更新字典
                    int nIndex = mMcbHmLockSlave.getLastCreateUserId();
                    // A negative index skips the dictionary update but still reports success.
                    if (nIndex >= 0) {
                        // Stores the typed name under this device's serial number and the new
                        // user's dictionary id, with the device reset number; the return value is
                        // only logged.
                        int retDicVal = ShareData.sExtDataManager.setDictValue(
                                mMcbHmLockSlave.getSn(), ClibHmLockUser.getDictId(nIndex),
                                mUserName, UiUtils.Dev.getDevResetNum(mHandle));
                        Log.Activity.w("create user dict, user index : %d, name : %s, ret : %d.",
                                nIndex, mUserName, retDicVal);
                    }
                    msg = ThemeManager.getString(R.string.hmck_create_user_succ);
                    showAlert(msg);
                    finish(); // 关闭当前页面
                    return; // 直接返回
                }
                msg = ThemeManager.getString(R.string.bsvw_comm_device_offline);
                break;
            case RET_EXIST:
                msg = ThemeManager.getString(R.string.hmck_create_user_exist);
                break;
            case RET_REPEAT:
                msg = ThemeManager.getString(R.string.hmck_create_user_repeat);
                break;
            default:
                msg = ThemeManager.getString(R.string.hmck_create_user_error);
                break;
        }
        showAlert(msg);
    }

    /** 刷新按钮状态 */
    private void refreshBtnState() {
        // For example, a 5-character password keeps OK disabled, while 6 characters with a
        // non-empty name enables it.
        if (SysUtils.Text.isEmpty(mUserName) || SysUtils.Text.isEmpty(mUserPwd) || mUserPwd.length() < 6) {
            mBtnOK.setEnabled(false);
        } else {
            mBtnOK.setEnabled(true);
        }
    }

    /**
     * 检查是否输入的昵称是重复的
     * @return boolean true：已存在 false，不存在
     */
    private boolean checkUserNameRepeat() {
        // An empty user list means there is no duplicate.
        ClibHmLockUser[] users = mMcbHmLockSlave.getLockUsers();
        if (SysUtils.Arrays.isEmpty(users)) {
            return false;
        }
        long sn = mMcbHmLockSlave.getSn();
        for (ClibHmLockUser user : users) {
            // Invalid user entries are skipped; a valid user matches if the typed name equals
            // either its name from the device or its name in the dictionary.
            if (!user.isValid()) {
                continue;
            }
            if (mUserName.equals(user.getName())) {
                return true;
            }
            String dictName = ShareData.sExtDataManager.getDictValue(sn, user.getDictId());
            if (mUserName.equals(dictName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示普通等待对话框
     */
    private void showHmWaitDialog() {
        // Any earlier dialog is closed first, so only one wait dialog and one timeout exist.
        dismissHmWaitDialog();
        mWaitDialogFragment = DialogFactory.buildLoadingDialog(ThemeManager.getString(R.string.hmck_create_user_loading), null);
        mWaitDialogFragment.setTouchCancelEnable(false);
        mWaitDialogFragment.setCancelable(false);
        mWaitDialogFragment.setStyle((byte) 2);
        mWaitDialogFragment.setViewHzMode(false); // 关闭横屏模式
        mWaitDialogFragment.show(this);
        mHandler.removeCallbacksAndMessages(null); // 清除已有的超时任务
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On timeout the dialog closes and creation is reported as failed; a later 1719
                // event finds no dialog to dismiss but still shows its result.
                dismissHmWaitDialog();
                showAlert(ThemeManager.getString(R.string.hmck_create_user_fail));
            }
        }, DELAY_LOADING_DIALOG_MS); // 超时未收到结果则提示失败
    }

    /**
     * 关闭普通等待对话框
     * @return <p>true, 执行了关闭操作的</p>
     * <p>false, 没有执行关闭操作.</p>
     */
    private boolean dismissHmWaitDialog() {
        if (mWaitDialogFragment != null) {
            mWaitDialogFragment.dismiss();
            mHandler.removeCallbacksAndMessages(null);
            mWaitDialogFragment = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes a showing wait dialog and consumes the press; only when none is
        // showing does the base class handle it.
        if(dismissHmWaitDialog()) {
            return true;
        }
        return super.onBackPressed();
    }
}
