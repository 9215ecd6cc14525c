/*
 * Lets the user rename a newly configured Wi-Fi device as the first step of a multi-step setup
 * flow, then routes to the next step. initView fills in the serial, a suggested nickname and the
 * history picker, and refreshModifyPwd decides whether a password step follows, which also sizes
 * the page indicator. Pressing OK validates the name, sends it through Clib, arms a 30 s timeout
 * (run) and registers for kit events. A success event unregisters and calls doSwitchPage, which
 * opens the password page, the label picker for result, or the final destination. The picker's
 * result comes back to onActivityResult, which advances mCurStep and forwards to the last page.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.helper.NickNameHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.ClearableEditText;
import com.galmevo.view.widget.PageIndicatorView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class CmpgStyle60ConfigNextFragment extends BaseFragment
        implements KitEventHandler, Runnable
{
    /**
     * Shared with the password page, which starts the picker from this fragment, so the result
     * arrives in this onActivityResult.
     */
    protected static final int REQUEST_CODE_PICK_LABEL          = 240;

    // 修改昵称是否成功
    protected enum MOD_STATE {
        NONE,
        START,
        SUCCESS,
        FAIL;
    }
    /**
     * Set to START when the rename command is sent, then to SUCCESS or FAIL by kit events; once
     * SUCCESS it stays there, so repeated success events switch pages only once.
     */
    protected MOD_STATE modNickname = MOD_STATE.NONE;

    // 最大昵称长度
    private int                     MAX_NICKNAME_LEN = 32;
    // 已存在的历史昵称
    private List<NickNameHelper.NameItem> mCacheItems = new LinkedList<>();
    // 当前页是第几个页面
    private int mCurStep;
    // 所有界面总共有多少个步骤
    public static final int TOTAL_STEP = 1;
    /**
     * Starts from the extra (default TOTAL_STEP), gains one in initField when a label picker
     * exists, and one more in refreshPasswordModifyUi when a password step follows.
     */
    protected int mTotalStep;
    public static final String KEY_CUR_ID = "current.step";
    public static final String KEY_TOTAL_ID = "total.step";
    public static final String KEY_NEXT_PAGE_CLASS = "key.nextpage.class";
    /** 可支持修改密码时 */
    private static final String DEF_PWD                 = "123456";
    private static final int DEF_MODIFY_TIME            = 30*1000;
    private static final int DEF_LOADING_TIME           = 10*1000;

    // 界面控件
    private TextView                    mTvSn;
    private EditText                    mEtName;
    protected Button                    mBtnOk;
    protected PageIndicatorView     mPivView;
    private ClearableEditText mCet;

    protected WifiDev               mWifiDev;
    private boolean                 mSupportModifyPwd;

    private Runnable                mRefreshModifyPwd;

    public static void showThisPage(@NonNull Context context, Bundle data) {
        SimpleActivity.startFragment(context, CmpgStyle60ConfigNextFragment.class, data);
    }

    /**
     * The receiver is told a step one past this page's, e.g. mCurStep 0 gives the next page step
     * 1; mCurStep itself starts at 0 because it is never read from the extras.
     */
    private Bundle buildNextPageBundle() {
        Bundle data = new Bundle();
        data.putInt("bf.k.handle", mHandle);
        data.putInt(KEY_TOTAL_ID, mTotalStep);
        data.putInt(KEY_CUR_ID, mCurStep + 1);

        return data;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        // checkInput shows its own toast on failure, so nothing is sent unless the name passes.
        if(v.getId() == R.id.bsvw_btn_ok && checkInput()) {
            doChangeOk();
        }
    }

    @Override
    protected boolean initDatas() {
        // mWifiDev is assigned only when the device is a WifiDev, while the return value only
        // requires a non-null device.
        final BaseDev baseDev = getBaseDev();
        if (baseDev instanceof WifiDev) {
            mWifiDev = (WifiDev) baseDev;
        }
        return baseDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_config_next);
    }

    @Override
    protected void initField() {
        // E.g. no extra gives 1, and a configured picker makes it 2 before any password step is
        // counted.
        mTotalStep = mExtra.getInt(KEY_TOTAL_ID, TOTAL_STEP);
        if (UiShareData.sCmpgManager.getPickLabelPage() != null) {
            mTotalStep++;
        }
        setTitle(getStringSafely(R.string.bsvw_dev_setting_dev_info));
        // Used when linkage support is not yet known: it reloads the device, decides the password
        // step and closes the wait dialog opened by refreshModifyPwd.
        mRefreshModifyPwd = new Runnable() {
            @Override
            public void run() {
                initDatas();
                setSupportModifyPwd(!mWifiDev.isSupportLnkg());
                dismissWaitDialog();
            }
        };
    }

    @Override
    protected void initView() {
        getBarHelper().setTitleBarNewStyle();
        mTvSn = (TextView)findViewById(R.id.bsvw_tv_sn);
        mEtName = (EditText)findViewById(R.id.bsvw_et_name);
        mBtnOk = (Button)findViewById(R.id.bsvw_btn_ok);
        mPivView = (PageIndicatorView)findViewById(R.id.bsvw_page_indict);
        mCet = (ClearableEditText) findViewById(R.id.bsvw_cet);
        // The field found by id is replaced by the clearable widget's inner editor, so all later
        // reads and writes go to that one.
        mEtName = mCet.getInputEditView();

        mTvSn.setText(BsLogicUtils.Business.formatSnShow(mWifiDev.getSn()));
        // The native limit replaces the default 32 and is used both to cap typing and for the
        // UTF-8 byte check in checkInput.
        MAX_NICKNAME_LEN = Clib.jniGetMaxNameLen(mHandle, 0);
        mCet.setMaxLength(MAX_NICKNAME_LEN, true);
        setOnClickListener(mBtnOk);

        refreshDevNickName();
        refreshModifyPwd();
        UiUtils.View.tryShowSoftInput(getContext(), mEtName, 100);
    }

    private void refreshDevNickName() {
        String name = null;
        // A saved name for this serial is preferred when enabled; if there is none or it is empty,
        // the device type's themed name is used.
        if (ShareData.sUserConfigHelper.getOrgNameEnable()) {
            NickNameHelper.NameItem nameItem = NickNameHelper.getHelper().findLast(mWifiDev.getSn());
            if (nameItem != null) {
                name = nameItem.devName;
            }
        }
        if (SysUtils.Text.isEmpty(name)) {
            name = ThemeManager.getString(mWifiDev.getNameRid());
        }

        mEtName.setText(name);
        // Puts the cursor after the prefilled name.
        mEtName.setSelection(mEtName.getEditableText().length());

        initReName();
        // 执行配置用的昵称
        NickNameHelper.getHelper().smartConfigDev();
    }

    /**
     * description
     * 初始化昵称相关，判断是否显示历史昵称popup
     */
    private void initReName() {
        // Refilled in place because the dialog listener below holds this same list instance.
        mCacheItems.clear();
        mCacheItems.addAll(NickNameHelper.getHelper().findAll(mWifiDev.getSn(),false));

        // With no history the widget's extra view gets no click handler.
        if (mCacheItems.isEmpty()) {
            mCet.setOutExtraViewClick(null);
        }
        else {
            mCet.setOutExtraViewClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NickNameHelper.getHelper().showSeltNameDialog(CmpgStyle60ConfigNextFragment.this,
                            mCacheItems, new StripDialogFragment.OnItemClickListener() {

                        @Override
                        public void onItemClick(String name) {
                            mEtName.setText(name);
                            mEtName.setSelection(mEtName.getEditableText().length());
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the label picker finishes, whether it was opened from here or from the
        // password page.
        if (requestCode == REQUEST_CODE_PICK_LABEL && resultCode == Activity.RESULT_OK) {
            if (initDatas()) {
                // Skips the password step's index when that step was part of the flow, then the
                // picker's: e.g. mCurStep 0 with a password step becomes 2, so the next page is
                // told step 3.
                if (mSupportModifyPwd) {
                    mCurStep++;
                }
                mCurStep++;
                gotoNextPage();
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_obtain_data));
            }
            // This page closes whether or not the data could be reloaded.
            finish();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Opens the device control page before the normal back handling, but only when the device
        // data is valid.
        if (mWifiDev.checkDataValid()) {
            mWifiDev.gotoControlPage(this, true);
        }
        return super.onBackPressed();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 隐藏时，停止刷新是否支持修改密码
        removePost(mRefreshModifyPwd);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onSendCmdOK so no events reach a destroyed fragment.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int msgid, int ret, int sn) {
        UiUtils.Dev.logKitEvent(this, msgid, ret, sn);
        switch (msgid) {
            // 修改昵称成功
            case 5:
                // The guard makes duplicate success events run doSuccessEvent only once.
                if (modNickname != MOD_STATE.SUCCESS) {
                    modNickname = MOD_STATE.SUCCESS;
                    doSuccessEvent();
                }
                break;

            // 修改昵称失败
            case 6:
                modNickname = MOD_STATE.FAIL;
                doFailedEvent();
                break;

            // Cleans up device data for this event without changing modNickname.
            case 4:
                ShareData.sExtDataManager.cleanUpDev(mWifiDev);
                break;
        }

    }

    private void doFailedEvent() {
        // 处理修改昵称的事件
        if (modNickname == MOD_STATE.START) {
            return;
        }
        String rets = modNickname == MOD_STATE.FAIL ? ""
                + getStringSafely(R.string.bsvw_comm_settings_nickname_fail) : "";
        showAlert(rets);
        dismissWaitDialog();

        removePost(this);
    }

    private void doSuccessEvent() {
        // True here because the caller has just set SUCCESS; unregistering and cancelling the
        // timeout stop later events or run() from acting after the page moves on.
        if (isEffectStat(modNickname)) {
            ShareData.sKitEventDispatcher.unRegisterEvent(this);

            removePost(this);
            dismissWaitDialog();
            doSwitchPage();
        }
    }

    private boolean isEffectStat(MOD_STATE modStat) {
        return modStat == MOD_STATE.NONE || modStat == MOD_STATE.SUCCESS;
    }

    private void doSwitchPage() {
        // Order matters: the password page comes first, then the picker (its result is handled in
        // onActivityResult), and only then the final destination.
        if (supportModifyPwd()) {
            // 支持密码修改
            CmpgStyle60ConfigNextPwdFragment.showThisPage(this, buildNextPageBundle());
        } else if (UiShareData.sCmpgManager.getPickLabelPage() != null) {
            SimpleActivity.startFragmentForResult(this, UiShareData.sCmpgManager.getPickLabelPage(),
                    buildNextPageBundle(), REQUEST_CODE_PICK_LABEL);
        } else {
            // 下一个界面指定，则跳转指定界面
            gotoNextPage();
        }
    }

    private void gotoNextPage() {
        // An explicit next-page class from the extras wins; otherwise the control page opens if
        // the device data is valid; otherwise this page just closes.
        if (mExtra.getString(KEY_NEXT_PAGE_CLASS) != null) {
            SimpleActivity.startFragment(getContext(), mExtra.getString(KEY_NEXT_PAGE_CLASS),
                    buildNextPageBundle());
        } else if (mWifiDev.checkDataValid()) {
            mWifiDev.gotoControlPage(this, true);
        } else {
            finish();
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
        String name = mEtName.getText().toString().trim();

        int labelRes = 0;
        if (TextUtils.isEmpty(name)) {
            labelRes = R.string.bsvw_nickname_empty;
        } else {
            try {
                // 把UTF-8 编码长度 作为限制长度
                byte[] gbStr = name.getBytes("utf-8");
                if (gbStr.length > MAX_NICKNAME_LEN) {
                    labelRes = R.string.bsvw_nickname_toolong;
                } else  {
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                labelRes = R.string.bsvw_nickname_invalid;
            }
        }
        if(labelRes != 0){
            AlertToast.showAlertCenter(this, getString(labelRes));
        }
        // Every path reaching this point has set a label, so this returns false.
        return labelRes == 0;
    }

    /**
     * 点击确定按钮对修改昵称进行
     */
    private void doChangeOk() {
        // 执行修改名称
        String name = mEtName.getText().toString().trim();

        // A non-zero mapped result means the command was not sent: the page alerts and closes
        // without waiting for any event.
        int ret = KitRs.clibRsMap(Clib.jniModifyNickname(mHandle, name));
        if (ret != 0) {
            Log.Fragment.e("modify nickname failed,handle=%d, name=%s, ret=%d", mHandle,
                    name, ret);
            showAlert(getStringSafely(R.string.bsvw_comm_settings_nickname_fail));
            finish();
            return;
        }
        modNickname = MOD_STATE.START;
        UiUtils.View.tryHideSoftInput(getActivity());
        onSendCmdOK();
    }

    /**
     * 修改昵称命令已发送出去时调用
     */
    protected void onSendCmdOK() {
        showWaitDialog("");
        // 最多30s超时
        removePost(this);
        // Any earlier timer is cancelled just above, so repeated sends keep a single 30 s timeout.
        postDelay(this, 30 * 1000);
        // Listening starts only after the command is accepted; onKitEventReceived then drives
        // success or failure.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    protected void refreshModifyPwd() {
        // In a linkage app the password step is offered only when the device does not support
        // linkage; if that flag is not yet valid, the decision waits DEF_LOADING_TIME (10 s)
        // behind a wait dialog. Other apps always offer the step.
        if (ShareData.sAppConfigHelper.isLnkgApp()) {
            if (mWifiDev.isSupportLnkgValid()) {
                setSupportModifyPwd(!mWifiDev.isSupportLnkg());
            } else {
                postDelay(mRefreshModifyPwd,DEF_LOADING_TIME);
                showWaitDialog("");
            }
        } else {
            setSupportModifyPwd(true);
        }
    }

    private void setSupportModifyPwd(boolean supportModifyPwd) {
        mSupportModifyPwd = supportModifyPwd;
        refreshPasswordModifyUi();
    }

    /**
     * 该方法主要根据是否支持改密码来设置界面步骤
     **/

    protected void refreshPasswordModifyUi() {
        // E.g. a picker (total 2) plus a password step gives 3, so the indicator shows three steps
        // at 0 and the button keeps its text; with neither, the total stays 1, the indicator is
        // left as laid out and the button reads complete.
        if (mSupportModifyPwd) {
            mTotalStep++;
        }
        if (mTotalStep > 1) {
            mPivView.setVisibility(View.VISIBLE);
            mPivView.setTotalIndic(mTotalStep);
            mPivView.setCurrentIndic(mCurStep);
        }
        if ((mCurStep + 1) == mTotalStep) {
            mBtnOk.setText(getStringSafely(R.string.bsvw_comm_complete));
        }
    }

    private boolean supportModifyPwd() {
        return mSupportModifyPwd;
    }
}
