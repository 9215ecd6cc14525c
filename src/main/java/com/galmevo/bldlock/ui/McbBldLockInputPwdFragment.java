/*
 * A password page for opening a Bluetooth lock remotely, using its own on-screen digit pad instead
 * of the system keyboard. Digit buttons append to pwd and copy it into the disabled text field;
 * Clear empties it and Del drops the last digit. OK checks the length against the ClibBldLockStat
 * bounds, asks the device to open, and shows a loading dialog. The answer arrives later as event
 * 1754, which is only heard while the page is resumed. That event closes the dialog and either
 * finishes the page or shows the error. Other pages enter through showThisPage with a device
 * handle.
 */
package com.galmevo.bldlock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.data.ClibBldLockStat;
import com.galmevo.bldlock.data.McbBldLockInfo;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.EditInputLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbBldLockInputPwdFragment extends BaseFragment implements KitEventHandler {
    /** 输入框及标签 */
    private EditInputLayout mEilPwd;
    /** 输入框 */
    private EditText mEtPwd;
    /** 按钮组 */
    private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6, mBtn7, mBtn8, mBtn9, mBtn0, mBtnOK, mBtnClear, mBtnDel;
    /** 暂存密码 */
    private StringBuilder pwd = new StringBuilder();
    /** 蓝牙锁从设备句柄 */
    private McbBldLockSlave mcbBldLockSlave;
    /** 加载中Loading框 */
    private MsgDialogFragment mLoadingDialog;

    /*** 显示Loading框 */
    private void showLaodingDialog() {
        // The dialog is built once and reused on later OK presses. Touch-cancel is turned off on
        // every show, so the user cannot dismiss it while waiting for the reply.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.buildLoadingDialog(null, new OnDefaultDialogListener(){});
        }
        mLoadingDialog.setTouchCancelEnable(false);
        mLoadingDialog.show(this);
    }

    /*** 隐藏Loading框 */
    private void dismissLoadingDialog() {
        // Dismisses only a visible dialog, so an open-lock event that arrives with no dialog
        // showing does nothing here.
        if (mLoadingDialog != null && mLoadingDialog.isVisible()) {
            mLoadingDialog.dismiss();
        }
    }

    /***
     * 外部调用该方法进入本页面
     * @param handle 设备句柄
     * @param context 待跳转的上下文
     */
    public static void showThisPage(int handle, Context context) {
        Bundle bundleExtra = new Bundle();
        // The device handle and the flag travel as extras to the fragment that SimpleActivity
        // starts by class name.
        bundleExtra.putInt("bf.k.handle", handle);
        bundleExtra.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, McbBldLockInputPwdFragment.class.getName(), bundleExtra);
    }

    @Override
    protected boolean initDatas() {
        // 获取蓝牙锁从设备句柄
        BaseDev baseDev = getBaseDev();
        // Any device type other than McbBldLockSlave makes initDatas return false.
        if (!(baseDev instanceof McbBldLockSlave)) {
            return false;
        }
        mcbBldLockSlave = (McbBldLockSlave) baseDev;
        return mcbBldLockSlave != null;
    }

    @Override
    protected void initField() {
        setTitle(R.string.bldl_lock_pwd);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bldl_layout_input_pwd);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        mEilPwd = (EditInputLayout) findViewById(R.id.bldl_pwd_layout);
        mEtPwd = (EditText) findViewById(R.id.bldl_ed_pwd);
        mBtn1 = (Button) findViewById(R.id.bldl_btn_1);
        mBtn2 = (Button) findViewById(R.id.bldl_btn_2);
        mBtn3 = (Button) findViewById(R.id.bldl_btn_3);
        mBtn4 = (Button) findViewById(R.id.bldl_btn_4);
        mBtn5 = (Button) findViewById(R.id.bldl_btn_5);
        mBtn6 = (Button) findViewById(R.id.bldl_btn_6);
        mBtn7= (Button) findViewById(R.id.bldl_btn_7);
        mBtn8 = (Button) findViewById(R.id.bldl_btn_8);
        mBtn9 = (Button) findViewById(R.id.bldl_btn_9);
        mBtn0 = (Button) findViewById(R.id.bldl_btn_0);
        mBtnOK = (Button) findViewById(R.id.bldl_btn_ok);
        mBtnClear = (Button) findViewById(R.id.bldl_btn_clear);
        mBtnDel = (Button) findViewById(R.id.bldl_btn_del);

        // 输入框眼睛按钮显示
        int colorRes = getColor(R.color.comm_white_70);
        int color = getColor(R.color.comm_white);
        mEilPwd.setToggleColorList(UiUtils.View.buildColorStateListDrawable(0, colorRes, color, color));
        mEilPwd.setChecked(true);

        // 禁用输入框掉起系统默认软键盘
        mEtPwd.setEnabled(false);

        // All thirteen keypad buttons send their clicks to baseViewOnClickListerCallBack.
        setOnClickListener(mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6, mBtn7, mBtn8, mBtn9, mBtn0, mBtnOK, mBtnClear, mBtnDel);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                // 开门事件
                1754);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // This pairs with the register call in onCompatResume, so a reply that arrives while the
        // page is paused is not handled here.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        switch (event) {
            case 1754:
                // The loading dialog closes whatever the result is. err 1 counts as success and
                // closes the page; any other value is turned into a message by getLockErrCode.
                dismissLoadingDialog();
                if (err == 1) {
                    AlertToast.showSuccessToast(getString(R.string.bldl_open_lock_success));
                    finish();
                } else {
                    AlertToast.showFailedToast(McbBldLockInfo.getLockErrCode(err));
                }
                break;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        // Each digit is appended and then the whole field is rewritten, so the field always equals
        // pwd. For example, pressing 1, 2, 3 shows "123".
        if (v == mBtn1) {
            pwd.append("1");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn2) {
            pwd.append("2");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn3) {
            pwd.append("3");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn4) {
            pwd.append("4");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn5) {
            pwd.append("5");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn6) {
            pwd.append("6");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn7) {
            pwd.append("7");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn8) {
            pwd.append("8");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn9) {
            pwd.append("9");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtn0) {
            pwd.append("0");
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtnOK) {
            // The length must lie between PWD_LENGTH_MIN and PWD_LENGTH_MAX, inclusive. Too short
            // or too long an entry shows the tip with both bounds filled in.
            if (pwd.length() > 0 && pwd.length() >= ClibBldLockStat.PWD_LENGTH_MIN && pwd.length() <= ClibBldLockStat.PWD_LENGTH_MAX) {
                // 远程开门
                int result = mcbBldLockSlave.remoteOpenLock(mEtPwd.getText().toString());
                // 0 means the request was sent, and the dialog then waits for the open-lock event.
                // Any other result shows a generic failure toast and no dialog.
                if (result == 0) {
                    // 显示Loading框
                    showLaodingDialog();
                } else {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            } else {
                AlertToast.showAlert(SysUtils.Text.format(ThemeManager.getString(R.string.bldl_input_pwd_tips),
                        ClibBldLockStat.PWD_LENGTH_MIN, ClibBldLockStat.PWD_LENGTH_MAX));
            }
        } else if (v == mBtnClear) {
            // Clears the buffer and the field together so they stay equal.
            pwd.delete(0, pwd.length());
            mEtPwd.setText(pwd.toString());
        } else if (v == mBtnDel) {
            // Del on an empty entry does nothing; otherwise only the last digit is removed.
            if (pwd.length() > 0) {
                pwd.delete(pwd.length() - 1, pwd.length());
                mEtPwd.setText(pwd.toString());
            }
        }
    }
}
