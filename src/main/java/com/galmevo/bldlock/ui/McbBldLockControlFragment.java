/*
 * Shows a Bluetooth lock's battery level and fault state and opens the temporary-password and
 * remote-open pages. initDatas caches the device's ClibBldLockStat in mStat, and refreshPageUi
 * draws from it. While the page is resumed it listens for the device's events, and for events 1 to
 * 4 it reads the status again and redraws. Both child pages receive this page's device handle.
 */
package com.galmevo.bldlock.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.data.ClibBldLockStat;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/***
 * 蓝牙锁控制页面
 */
public class McbBldLockControlFragment extends BaseFragment implements KitEventHandler{
    /** 蓝牙锁从设备句柄 */
    private McbBldLockSlave mcbBldLockSlave;
    /** 控制页面中展示的状态数据 */
    private ClibBldLockStat mStat;

    /** 密码按钮 */
    private ImageView mImgVPwd;
    /** 开门按钮 */
    private ImageView mImgVOpen;
    /** 电池图标 */
    private SlashBatteryView mBatteryV;
    /** 故障码 */
    private TextView mTxtError;
    /** 电池电量 */
    private TextView mTxtPower;
    /** 故障码部分布局 */
    private LinearLayout mLinError;

    @Override
    protected boolean initDatas() {
        // 获取蓝牙锁从设备句柄
        BaseDev baseDev = getBaseDev();
        if (!(baseDev instanceof McbBldLockSlave)) {
            return false;
        }
        mcbBldLockSlave = (McbBldLockSlave) baseDev;

        if (mcbBldLockSlave != null) {
            // 获取蓝牙锁控制所需（展示的）状态
            mStat = mcbBldLockSlave.getClibBldLockStat();
        }

        return mStat != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bldl_layout_control);
    }

    @Override
    protected void initField() {}

    @Override
    protected void initView() {
        mImgVPwd = (ImageView) findViewById(R.id.bldl_imgv_temp_pwd);
        mImgVOpen = (ImageView) findViewById(R.id.bldl_imgv_open);
        mBatteryV = (SlashBatteryView) findViewById(R.id.bldl_img_battery);
        mTxtError = (TextView) findViewById(R.id.bldl_txt_error);
        mTxtPower = (TextView) findViewById(R.id.bldl_txt_power);
        mLinError = (LinearLayout) findViewById(R.id.bldl_lin_error);

        // Only these two image views send their clicks to baseViewOnClickListerCallBack.
        setOnClickListener(mImgVPwd, mImgVOpen);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgVPwd) {
            // 设置密码（临时密码）页面
            McbBldLockSetPwdFragment.showThisPage(getHandle(), getContext());
        } else if (v == mImgVOpen) {
            // 远程开门输入密码页面
            McbBldLockInputPwdFragment.showThisPage(getHandle(), getContext());
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册事件范围 0 - 99
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // This pairs with the register call in onCompatResume, so no events are handled while the
        // page is paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        // Events 1 to 4 read the status from the device again and redraw the page. Any other event
        // is only logged.
        switch(event) {
            case 1:
            case 2:
            case 3:
            case 4:
                // If the status is now null, initDatas returns false and the page keeps its last
                // drawn values.
                if (initDatas()) {
                    refreshPageUi();
                }
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        refreshPower(mStat.mBattery);
        refreshError(mStat.mHasFault);
    }

    /***
     * 刷新故障码
     * @param hasError
     */
    private void refreshError(boolean hasError) {
        if (hasError) {
            mLinError.setVisibility(View.VISIBLE);
            // The fault code is shown as a plain decimal number. GONE hides the whole fault row
            // and also removes the space it takes.
            mTxtError.setText(String.valueOf(mStat.mFaultCode));
        } else {
            mLinError.setVisibility(View.GONE);
        }
    }

    /***
     * 刷新电池电量（0-100）
     * @param power
     */
    private void refreshPower(int power) {
        // The same value drives both the battery image level and the text. For example, a battery
        // of 65 gives image level 65 and the text "65%".
        mBatteryV.setImageLevel(power);
        mTxtPower.setText(power + "%");
    }
}
