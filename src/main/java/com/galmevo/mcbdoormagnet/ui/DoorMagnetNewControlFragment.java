/*
 * Control page for a door magnet slave device, which the theme provider selects for the LIGHT and
 * DARK styles. It shows door open or closed, armed or disarmed, and battery level. It arms or
 * disarms the device from the state view and shows a timed alarm tip when kit alarm events arrive.
 * initDatas binds the slave, its ClibDoorMagnet data and a control interface, which a branch
 * device may replace; the event handlers and the press command rely on these fields. mAlarmFlag
 * combines three condition bits, so the alarm icon stays visible while any of them is set.
 */
package com.galmevo.mcbdoormagnet.ui;

import android.graphics.Color;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.event.AlarmEventMapper;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hmsensor.ui.AbsSensor60ControlFragment;
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.data.ClibDoorMagnet;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.mcbdoormagnet.dev.IDoorMagnetCtrl;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class DoorMagnetNewControlFragment extends AbsSensor60ControlFragment {

    /* 报警提示时长 */
    private static final int SF_ALERT_MS_TIME = 10 * 1000;

    /* 引用的设备及子设备 */
    private DoorMagnetSlave mDoorMagnetSlave = null;
    /**
     * Read by refreshPageUi and setDoorMagnetDefence; it is assigned only in initDatas.
     */
    private ClibDoorMagnet mDoorMagnet = null;
    /* 控制接口 */
    private IDoorMagnetCtrl mDoorMagnetCtrl;

    /* Extra */
    // 子设备模式, 标题
    private String mBranchTitle;

    /* 页面内部字段 */
    /** 0-bit:报警提示(1.显示 0.不显示); 1-bit:门状态(1.开 0.关); 2-bit:撤防状态(1.撤防 0.布防) */
    private int mAlarmFlag = 0x00;

    /* 操作任务 */
    private Runnable mClearAlarmTask = new Runnable() {
        @Override
        public void run() {
            // Clears the tip text and only bit 0, so the icon can stay. For example, with the door
            // open the flag goes from 0b011 to 0b010 and the icon remains visible.
            setAlarmDesc(null, Color.TRANSPARENT);
            mAlarmFlag = mAlarmFlag & 0b11111110;
            setAlarmIconVisible(mAlarmFlag != 0x00);
        }
    };

    /**
     * 根据报警信息决定是否显示报警文字和报警图标
     */
    private void controlAlarmMsg() {
        // initDatas is re-run on each alarm event so the cached slave and data match the current
        // device; it stops early for a non door magnet device or missing data.
        if (!initDatas()) {
            return;
        }

        ClibMcbAlarmInfo alarmInfo = mDoorMagnetSlave.getAlarmInfo();
        if (null == alarmInfo) {
            return;
        }

        // Only info type 1 shows the tip; other values are ignored.
        if (1 == alarmInfo.mInfoType) {
            postShowAlarmMsg(ThemeManager.getString(R.string.drmg_alarm_tips));
        }
    }

    /**
     * 根据通用报警信息决定是否显示报警文字和报警图标
     */
    private void controlCommAlarmMsg() {
        if (!initDatas()) {
            return;
        }

        ClibMcbCommAlarmInfo commAlarmInfo = mDoorMagnetSlave.getCommAlarmInfo();
        if (null == commAlarmInfo) {
            return;
        }

        // Only common alarm type 8 shows the tip; other types are ignored.
        if (commAlarmInfo.mType == 8) {
            postShowAlarmMsg(ThemeManager.getString(R.string.drmg_alarm_tips));
        }
    }

    /**
     * 显示报警文字和报警图标, 并启动隐藏报警文字和报警图标的任务
     * @param alarmTip 要显示的报警文字
     */
    private void postShowAlarmMsg(String alarmTip) {
        setAlarmDesc(alarmTip, ThemeManager.getColor(R.color.comm_delete_color));
        setAlarmIconVisible(true);
        // 设置报警flag
        this.mAlarmFlag |= 0b00000001;

        // Cancelling the pending task first restarts the 10 second window, so a repeated alarm
        // extends the tip instead of an earlier timer hiding it too soon.
        removePost(mClearAlarmTask);
        postDelay(mClearAlarmTask, SF_ALERT_MS_TIME);
    }

    /**
     * 设置防区
     * @param defence 是否布防
     */
    private void setDoorMagnetDefence(boolean defence) {
        CommSoundHelper.getInstance().playSound(1);

        // 开门时布防提示
        if (defence && mDoorMagnet.isDoorOpen()) {
            String devName = UiUtils.Dev.getDevShowName(mDoorMagnetSlave);
            if (SysUtils.Text.isEmpty(devName)) {
                devName = ThemeManager.getString(R.string.drmg_door_magnet);
            }
            showAlertCenter(SysUtils.Text.format(ThemeManager.getString(R.string.drmg_control_tips), devName));
        }

        // Local state and UI are updated before the device command is sent.
        mDoorMagnet.setGuard(defence);
        refreshPageUi();

        // doCmdAction below handles CMD_COM_NORMAL_PRESS with a Boolean value by calling
        // ctrlGuardState on the current control interface.
        mCmdHandler.onHappened(CMD_COM_NORMAL_PRESS, defence);
    }

    @Override
    protected void clickStateView(boolean isDefence) {
        super.clickStateView(isDefence);
        setDoorMagnetDefence(isDefence);
    }

    @Override
    protected void doCmdAction(int cmd, Object value) {
        super.doCmdAction(cmd, value);
        // 设备布撤防
        if (cmd == CMD_COM_NORMAL_PRESS && value instanceof Boolean) {
            int ret = mDoorMagnetCtrl.ctrlGuardState((Boolean) value);
            Log.Tools.i("control door magnet defence(%s), result : %d.", value, ret);
        }
    }

    @Override
    protected boolean initDatas() {
        // Fails unless base initialisation succeeds and the sensor is a DoorMagnetSlave.
        if (!super.initDatas() || !(mSensorDev instanceof DoorMagnetSlave)) {
            return false;
        }

        mDoorMagnetSlave = (DoorMagnetSlave) mSensorDev;
        mDoorMagnet = mDoorMagnetSlave.getDoorMagnet();
        mDoorMagnetCtrl = mDoorMagnetSlave;

        // 处理子设备模式
        if (!SysUtils.Text.isEmpty(mBranchId)) {
            BranchDev branchDev = UiShareData.sApiFactory.getBranchDevs(mBranchId);
            if (branchDev instanceof IDoorMagnetCtrl) {
                mDoorMagnetCtrl = (IDoorMagnetCtrl) branchDev;
            }
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(mBranchTitle);
            }
        }

        // Returns false when the slave has no door magnet data, even though the other fields were
        // already assigned.
        return mDoorMagnet != null;
    }

    @Override
    protected void initField() {
        super.initField();
        if (mShowTitle) {
            // The title is read only when mShowTitle is set, which matches the only place it is
            // used in initDatas.
            mBranchTitle = mExtra.getString("bf.k.title");
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers this page for event ids 1000 to 1099 under mHandle on every resume.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1000, 1099);
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int errCode) {
        super.onKitEventReceived(eventId, handle, errCode);
        switch (eventId) {
            case AlarmEventMapper.ALARM_EVENT_ALARM:
                // 报警提示
                controlAlarmMsg();
                break;
            case AlarmEventMapper.ALARM_EVENT_COMM_ALARM:
                // 通用报警提示
                controlCommAlarmMsg();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // 门的状态
        String tipStr;
        int tipColor;

        // Bit 1 tracks the door state: it is set when the door is open and cleared when it is
        // closed.
        if (mDoorMagnet.isDoorOpen()) {
            tipStr = ThemeManager.getString(R.string.drmg_door_magnet_open);
            tipColor = ThemeManager.getColor(R.color.comm_delete_color);
            mAlarmFlag = mAlarmFlag | 0b00000010;
        } else {
            tipStr = ThemeManager.getString(R.string.drmg_door_magnet_close);
            tipColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000);
            mAlarmFlag = mAlarmFlag & 0b11111101;
        }
        setMinorDesc(tipStr, tipColor);

        // 防区状态
        setStateEnable(mDoorMagnet.isGuard(), true);
        // Bit 2 is set when the device is disarmed and cleared when it is armed.
        if (mDoorMagnet.isGuard()) {
            tipStr = ThemeManager.getString(R.string.drmg_defence);
            tipColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000);
            mAlarmFlag = mAlarmFlag & 0b11111011;
        } else {
            tipStr = ThemeManager.getString(R.string.drmg_offence);
            tipColor = ThemeManager.getColor(R.color.comm_delete_color);
            mAlarmFlag = mAlarmFlag | 0b00000100;
        }
        setMajorDesc(tipStr, tipColor);

        // 报警提示图标
        setAlarmIconVisible(mAlarmFlag != 0x00);

        setBatteryValue(mDoorMagnet.getBattery(), false);
    }
}
