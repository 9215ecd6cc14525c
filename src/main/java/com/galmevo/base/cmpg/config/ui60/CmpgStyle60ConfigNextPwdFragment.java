/*
 * Second step of the same setup flow: asks for a new device password, sends it through Clib and,
 * once a success event arrives, opens the label picker or the final destination. It reads the step
 * counts from the bundle built by the rename page and passes them on advanced by one. OK checks
 * the input, and the default password brings up a confirm dialog that can submit anyway. Sending
 * arms a 30 s timeout (run) and registers for kit events; success unregisters and switches page.
 * The picker is started on behalf of the root rename fragment, so its result returns there.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.BaseActivity;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.ClearableEditText;
import com.galmevo.view.widget.PageIndicatorView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class CmpgStyle60ConfigNextPwdFragment extends BaseFragment
        implements KitEventHandler, Runnable {
    protected enum MOD_STATE {
        NONE,
        START,
        SUCCESS,
        FAIL;
    }
    /**
     * START after sending; SUCCESS blocks repeated success events from switching twice; FAIL comes
     * from the failure event.
     */
    protected MOD_STATE modPasswd = MOD_STATE.NONE;

    /** 可支持修改密码时 */
    private static final String DEF_PWD                 = "123456";
    private static final int DEF_MODIFY_TIME            = 30*1000;

    // 当前页是第几个页面
    private int mCurStep;
    private int mTotalStep;
    // 界面控件
    private TextView                    mTvSn;
    private EditText                    mEtPwd;
    protected Button mBtnOk;
    protected PageIndicatorView mPivView;
    private ClearableEditText mCet;

    protected WifiDev mWifiDev;

    public static void showThisPage(@NonNull BaseFragment from, Bundle data) {
        // Opened in the same task as the rename page, which doSwitchPage later reaches as the
        // activity's root fragment.
        SimpleActivity.startFragmentInSameTask(from, CmpgStyle60ConfigNextPwdFragment.class, data);
    }

    /**
     * The receiver is told a step one past this page's, e.g. current 1 gives 2.
     */
    private Bundle buildNextPageBundle() {
        Bundle data = new Bundle();
        data.putInt("bf.k.handle", mHandle);
        data.putInt(CmpgStyle60ConfigNextFragment.KEY_TOTAL_ID, mTotalStep);
        data.putInt(CmpgStyle60ConfigNextFragment.KEY_CUR_ID, mCurStep + 1);

        return data;
    }


    @Override
    protected boolean initDatas() {
        final BaseDev baseDev = getBaseDev();
        if (baseDev instanceof WifiDev) {
            mWifiDev = (WifiDev) baseDev;
        }
        // Unlike the rename page, this fails when the device is not a WifiDev.
        return mWifiDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_config_next);
    }

    @Override
    protected void initField() {
        // Both come from the rename page's bundle; a missing key reads as 0.
        mTotalStep = mExtra.getInt(CmpgStyle60ConfigNextFragment.KEY_TOTAL_ID);
        mCurStep = mExtra.getInt(CmpgStyle60ConfigNextFragment.KEY_CUR_ID);
        setTitle(getStringSafely(R.string.bsvw_dev_setting_dev_info));
    }

    @Override
    protected void initView() {
        getBarHelper().setTitleBarNewStyle();
        mTvSn = (TextView) findViewById(R.id.bsvw_tv_sn);
        mCet = (ClearableEditText) findViewById(R.id.bsvw_cet);
        mCet.setHint(getStringSafely(R.string.bsvw_comm_password));
        // A fixed 32-character limit, not the native nickname limit the rename page uses.
        mCet.setMaxLength(32);
        // 不显示长度限制
        mCet.setShowLenLimit(false);
        mEtPwd = mCet.getInputEditView();
        // 显示输入的为密码
        mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        mBtnOk = (Button) findViewById(R.id.bsvw_btn_ok);
        mPivView = (PageIndicatorView) findViewById(R.id.bsvw_page_indict);
        mPivView.setVisibility(View.VISIBLE);
        mPivView.setTotalIndic(mTotalStep);
        mPivView.setCurrentIndic(mCurStep);

        mTvSn.setText(BsLogicUtils.Business.formatSnShow(mWifiDev.getSn()));
        setOnClickListener(mBtnOk);

        UiUtils.View.tryShowSoftInput(getContext(), mEtPwd, 100);
        // The button reads complete on the last step, e.g. current 1 of total 2.
        if ((mCurStep + 1) == mTotalStep) {
            mBtnOk.setText(getStringSafely(R.string.bsvw_comm_complete));
        }
    }



    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        // checkInput shows its own toast or dialog on failure, so nothing is sent unless it
        // passes.
        if (v.getId() == R.id.bsvw_btn_ok && checkInput()) {
            doChangeOk();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }


    @Override
    public void onKitEventReceived(int msgid, int ret, int sn) {
        UiUtils.Dev.logKitEvent(this, msgid, ret, sn);
        switch (msgid) {
            case 4:
                ShareData.sExtDataManager.cleanUpDev(mWifiDev);
                break;

            // 密码修改成功
            case 7:
                // The guard makes duplicate success events switch pages only once.
                if (modPasswd != MOD_STATE.SUCCESS) {
                    modPasswd = MOD_STATE.SUCCESS;
                    onPasswordOk();
                }
                break;

            // 密码修改失败
            case 8:
                modPasswd = MOD_STATE.FAIL;
                doFailedEvent();
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        // Runs when 30 s pass after sending with neither a success nor a failure event.
        showAlert(getStringSafely(R.string.bsvw_comm_fail));
        dismissWaitDialog();
    }

    /**
     * 检测输入框输入有效性
     */
    private boolean checkInput() {
        boolean bValid = true;
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            // 密码不能为空
            AlertToast.showAlertCenter(CmpgStyle60ConfigNextPwdFragment.this,
                    getString(R.string.bsvw_passwd_empty));
            bValid = false;
        } else if (DEF_PWD.equals(pwd)) {
            showDefPasswordNotice();
            bValid = false;
        }
        return bValid;
    }

    /**
     * 对密码进行提交
     */
    private void doChangeOk() {
        String pwd = mEtPwd.getText().toString().trim();

        // If the command cannot be sent, the whole task is closed rather than just this page.
        int ret = KitRs.clibRsMap(Clib.jniModifyPassword(mHandle, pwd));
        if (ret != 0) {
            Log.Fragment.e("modify pwd failed, ret=%d", ret);
            showAlert(getStringSafely(R.string.bsvw_change_pwd_fail));
            finishTask();
            return;
        }
        modPasswd = MOD_STATE.START;
        UiUtils.View.tryHideSoftInput(getActivity());
        onSendCmdOK();
    }

    /**
     * 修改密码成功时做的处理
     */
    private void onPasswordOk() {
        // 处理修改密码的事件
        doSuccessEvent();
    }

    /**
     * 修改密码命令已发送出去时调用
     */
    protected void onSendCmdOK() {
        showWaitDialog("");
        // 最多30s超时
        removePost(this);
        // Any earlier timer is cancelled just above, so repeated sends keep a single timeout.
        postDelay(this, DEF_MODIFY_TIME);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    private void doFailedEvent() {
        // 处理修改密码失败事件
        removePost(this);
        dismissWaitDialog();
        // Unlike the rename page, the timer and dialog are cleared before this check; coming from
        // the failure event the state is FAIL, so the alert carries the password failure text.
        if (modPasswd == MOD_STATE.START) {
            return;
        }
        String rets = modPasswd == MOD_STATE.FAIL ? ""
                + getStringSafely(R.string.bsvw_change_pwd_fail) : "";
        showAlert(rets);
    }

    private void doSuccessEvent() {
        // 修改了密码
        if (isEffectStat(modPasswd)) {
            removePost(this);
            dismissWaitDialog();
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
            doSwitchPage();
        }
    }

    private boolean isEffectStat(MOD_STATE modStat) {
        return modStat == MOD_STATE.NONE || modStat == MOD_STATE.SUCCESS;
    }

    private void doSwitchPage() {
        // The picker is started for result on the rename page, the root page of this page's
        // activity, under the rename page's request code.
        if (UiShareData.sCmpgManager.getPickLabelPage() != null) {
            // 下一个界面为标签选择界面，则跳转至标签选择界面
            SimpleActivity.startFragmentForResult(
                    ((BaseActivity) getActivity()).getRootFragment(),
                    UiShareData.sCmpgManager.getPickLabelPage(),
                    buildNextPageBundle(), CmpgStyle60ConfigNextFragment.REQUEST_CODE_PICK_LABEL);
        } else {
            gotoNextPage();
        }
    }
    /**
     * 提醒填写密码 默认密码
     */
    private void showDefPasswordNotice() {
        final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                getStringSafely(R.string.bsvw_passwd_is_default), 0);
        dialog.setTitle(R.string.bsvw_comm_remind_tips);
        dialog.setNegativeMsg(R.string.bsvw_comm_reset, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtPwd.setText("");
                mEtPwd.setFocusableInTouchMode(true);
                mEtPwd.requestFocus();
                dialog.dismiss();
            }
        });
        dialog.setPositiveMsg(R.string.bsvw_comm_ignore, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submits directly without checkInput, so the default password is sent as typed.
                doChangeOk();
                dialog.dismiss();

            }
        });
        dialog.show(this);

    }

    private void gotoNextPage() {
        if (mExtra.getString(CmpgStyle60ConfigNextFragment.KEY_NEXT_PAGE_CLASS) != null) {
            SimpleActivity.startFragment(getContext(),
                    mExtra.getString(CmpgStyle60ConfigNextFragment.KEY_NEXT_PAGE_CLASS),
                    buildNextPageBundle());
        } else if (mWifiDev.checkDataValid()) {
            mWifiDev.gotoControlPage(this, true);
        } else {
            // Closes the whole task, not only this page.
            finishTask();
        }
    }
}
