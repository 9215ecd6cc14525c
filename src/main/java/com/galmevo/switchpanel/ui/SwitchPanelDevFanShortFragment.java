package com.galmevo.switchpanel.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * 设备快捷界面 -- 风扇灯
 */
public class SwitchPanelDevFanShortFragment extends CmpgDevShortFragment {

    /**
     * Action ids passed from onClickChildView to mCommCmdHandler.doAction.
     */
    private static final int CMD_SWPN_FAN_POWER = 1;
    private static final int CMD_SWPN_FAN_SPEED = 2;

    // 当前操作结果的提示串
    private String mResultString = "";

    // 开关图标按钮
    private ImageView mPowerImg;
    // 速度图标按钮
    private ImageView mFanImg;

    // 从设备
    private SwitchPanelSlave mSlave;
    // 从设备数据
    private ClibSwitchPanel mSlaveInfo;
    // 主题提供者
    private SwitchPanelThemeProvider mProvider;

    /**
     * 获取当前风扇转速
     * @return 当前风扇转速
     */
    private byte getCurSpeed() {
        // 注意 0:未开启 1:低速 2: 中速 3:高速
        byte index = 0;
        if (null != mSlaveInfo) {
            if (mSlaveInfo.isLineOpen(1)) {
                // 第1路打开了
                index = 1;
            } else if (mSlaveInfo.isLineOpen(2)) {
                // 第2路打开了
                index = 2;
            } else if (mSlaveInfo.isLineOpen(3)) {
                // 第3路打开了
                index = 3;
            }
        }
        return index;
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout lay) {
        View view = View.inflate(getContext(), R.layout.swpn_dev_fan_short_fragment, lay);

        // 获取视图对象
        mPowerImg = (ImageView) view.findViewById(R.id.swpn_dev_fan_short_1);
        mFanImg = (ImageView) view.findViewById(R.id.swpn_dev_fan_short_2);

        setOnClickListener(mPowerImg, mFanImg);
        return true;
    }

    /**
     * 容器的子视图事件处理函数
     * @param v 子视图
     * @return 是否已处理
     */
    @Override
    protected boolean onClickChildView(View v) {
        // The target state is read before setIndexSwitch flips the local flag, so the command
        // sends the new state and the tip names it.
        if (v == mPowerImg) {// 控制电源
            // 需要切换到的电源状态
            boolean onoff = !mSlaveInfo.isLineOpen(0);
            // 提示串
            mResultString = getString(onoff ? R.string.swpn_ys_fanlamp_lamp_on
                    : R.string.swpn_ys_fanlamp_lamp_off);
            // 切换本地电源状态
            mSlaveInfo.setIndexSwitch(0);
            //控制开关状态
            mCommCmdHandler.onHappened(CMD_SWPN_FAN_POWER, onoff);
            return true;
        } else if (v == mFanImg) {// 控制风扇速度
            // 获取当前风扇速度
            byte index = getCurSpeed();
            // 下一个速度, 0->1->2->3 循环
            index = (byte) ((index + 1) % 4);
            // 本地先设置需要打开的风速路, 以便界面正确显示
            int strId;
            // The step wraps after high: speed 3 gives (3 + 1) % 4 = 0. Case 0 leaves the local
            // flags unchanged, because the device command clears the lines.
            switch (index) {
                case 0:
                    // 未打开风扇, 提示串
                    strId = R.string.swpn_ys_fanlamp_wind_off;
                    mResultString = getString(strId);
                    break;
                case 1:
                    // 操作风速-低
                    mSlaveInfo.setIndexEnable(1, true);
                    mSlaveInfo.setIndexEnable(2, false);
                    mSlaveInfo.setIndexEnable(3, false);
                    // 更新提示串
                    strId = R.string.swpn_ys_fanlamp_wind_low;
                    mResultString = getString(strId);
                    break;
                case 2:
                    // 操作风速-中
                    mSlaveInfo.setIndexEnable(1, false);
                    mSlaveInfo.setIndexEnable(2, true);
                    mSlaveInfo.setIndexEnable(3, false);
                    // 更新提示串
                    strId = R.string.swpn_ys_fanlamp_wind_mid;
                    mResultString = getString(strId);
                    break;
                case 3:
                    // 操作风速-高
                    mSlaveInfo.setIndexEnable(1, false);
                    mSlaveInfo.setIndexEnable(2, false);
                    mSlaveInfo.setIndexEnable(3, true);
                    strId = R.string.swpn_ys_fanlamp_wind_high;
                    mResultString = getString(strId);
                    break;
                default:
                    break;
            }
            // index is boxed as a Byte, which doAction casts back with (Byte) extra.
            mCommCmdHandler.onHappened(CMD_SWPN_FAN_SPEED, index);
            return true;
        }
        return false;
    }

    /**
     * 刷新子容器页面UI
     */
    @Override
    protected void refreshDevPageUi() {
        // Only mSlave is checked; mSlaveInfo, mProvider and the image views are assumed set by
        // updateDev and createDevChildView.
        if (null == mSlave) {//设备为空，无法刷新任何东西
            return;
        }
        // 根据转速刷新视图
        switch (getCurSpeed()) {
            // Speed 0 uses the theme's off background, and speeds 1 to 3 share one fixed
            // background with different icons.
            case 0:// 关闭
                mFanImg.setBackgroundResource(mProvider.getShortFanOffBg());
                mFanImg.setImageResource(R.drawable.swpn_fanlamp_short_speed_off);
                break;
            case 1:// 低
                mFanImg.setBackgroundResource(R.drawable.swpn_dev_fan_short_back);
                mFanImg.setImageResource(R.drawable.swpn_fanlamp_short_speed_low);
                break;
            case 2:// 中
                mFanImg.setBackgroundResource(R.drawable.swpn_dev_fan_short_back);
                mFanImg.setImageResource(R.drawable.swpn_fanlamp_short_speed_middle);
                break;
            case 3:// 高
                mFanImg.setBackgroundResource(R.drawable.swpn_dev_fan_short_back);
                mFanImg.setImageResource(R.drawable.swpn_fanlamp_short_speed_high);
                break;
        }

        // 根据开关状态刷新视图
        if (mSlaveInfo.isLineOpen(0)) {
            mPowerImg.setBackgroundResource(R.drawable.swpn_dev_fan_short_back);
        } else {
            mPowerImg.setBackgroundResource(mProvider.getShortFanOffBg());
        }
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // 获取从设备对象及其数据
        if (dev instanceof SwitchPanelSlave) {
            mSlave = (SwitchPanelSlave) dev;
            mSlaveInfo = mSlave.getWitchPanel();
        }
        // 获取皮肤主题提供者
        mProvider = SwitchPanelThemeProvider.getProvider();

        // A dev that is not a SwitchPanelSlave leaves the earlier mSlave in place. The page is
        // usable only when a slave exists and its data is valid.
        return null != mSlave && mSlave.checkDataValid();
    }

    /**
     * 命令处理器
     */
    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int action, boolean invoked, Object extra) {
            // Starts as failure, so an unknown action or a power extra that is not a Boolean shows
            // the failure tip.
            int res = -1;
            switch (action) {
                case CMD_SWPN_FAN_POWER:
                    if (extra instanceof Boolean) {
                        res = mSlave.controlSwitchPanelSingle((byte) 0, (Boolean) extra);
                    }
                    break;
                case CMD_SWPN_FAN_SPEED:
                    // CMD_SWPN_FAN_SPEED requires a Byte extra; any other type throws here.
                    byte speedIndex = (Byte) extra;
                    if (0 == speedIndex) {
                        // 关闭第1~3路(风速), 保留第0路(灯)
                        byte index = (byte) mSlave.getOnOffStat();
                        // Masks for bits 1 to 3 of the on/off state, one bit per fan speed line.
                        byte ID_BACK = 1 << 1;
                        byte ID_MENU = 1 << 2;
                        byte ID_MINE = 1 << 3;
                        index &= ~(ID_BACK | ID_MENU | ID_MINE);
                        res = mSlave.controlSwitchPanel(index);
                    } else {
                        // A non-zero speed is sent as a single-line switch-on for that line
                        // number.
                        res = mSlave.controlSwitchPanelSingle(speedIndex, true);
                    }
                    break;
                default:
                    break;
            }
            // A result of 0 is success. Otherwise the same tip text is wrapped in the failure
            // format string.
            if (res == 0) {
                showLongMsgTips(mResultString);

                // 刷新界面
                refreshPageUi(false);
            } else {
                showLongMsgTips(getString(R.string.swpn_short_exe_failed, mResultString));
            }
            // Cleared after each command so the next tip starts from whatever the next click sets.
            mResultString = "";
        }

        /**
         * 数据有效且页面活动时刷新界面
         */
        @Override
        public void doRefresh() {
            // Refreshes only when data initialisation succeeds and the page is active.
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };
}
