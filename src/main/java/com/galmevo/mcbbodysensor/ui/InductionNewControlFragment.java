/*
 * Adapts the shared sensor control page to a body sensor: it shows the detection count, guard
 * state and battery, and it sends guard changes. initDatas requires the base device to be a
 * BodySensorSlave. A tap on the state button updates the local guard state and the view before the
 * command is queued through mCmdHandler, and doCmdAction sends it with setGuard. Alarm events
 * registered on resume show an alert text that clears itself after a fixed delay.
 */
package com.galmevo.mcbbodysensor.ui;

import com.galmevo.alarm.event.AlarmEventMapper;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.hmsensor.ui.AbsSensor60ControlFragment;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.mcbbodysensor.dev.impl.BdsrCtrlInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

/**
 * <p>Description  : 感应器控制界面。</p>
 */
public class InductionNewControlFragment extends AbsSensor60ControlFragment {

    /**
     * Alert display time of 10000 ms, which is 10 seconds.
     */
    private static final int SF_ALERT_MS_TIME = 10000;

    private BodySensorSlave mBodySensorSlave;
    private BdsrCtrlInterface mCtrlImpl;

    // 主状态按钮点击回调
    @Override
    protected void clickStateView(boolean guardState) {
        super.clickStateView(guardState);
        CommSoundHelper.getInstance().playSound(1);
        // 本地先设置防区状态, 便于刷新显示
        mBodySensorSlave.setGuardState(guardState);
        refreshPageUi();
        // 发送命令
        mCmdHandler.onHappened(CMD_COM_NORMAL_PRESS, guardState);
    }

    @Override
    protected void doCmdAction(int controlId, Object userData) {
        super.doCmdAction(controlId, userData);

        switch (controlId) {
            case CMD_COM_NORMAL_PRESS:
                // Payloads that are not Boolean are ignored; the setGuard result is only logged.
                if (userData instanceof Boolean) {
                    int result = mCtrlImpl.setGuard((Boolean) userData);
                    Log.Fragment.d("control body slave guard (%s) : %d.", userData, result);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean initDatas() {
        if (!super.initDatas()) {
            return false;
        }

        // When the base device is not a body sensor, the fields keep their earlier values, and
        // mCtrlImpl stays null on a first call.
        if (mSensorDev instanceof BodySensorSlave) {
            mBodySensorSlave = (BodySensorSlave) mSensorDev;
            mCtrlImpl = mBodySensorSlave;
        }

        // 必须是人体感应设备
        return mCtrlImpl != null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 警报事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1000,
                1099);
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int err) {
        // The base class handles every event first; only the two alarm kinds add the alert here.
        super.onKitEventReceived(eventId, handle, err);
        switch (eventId) {
            case AlarmEventMapper.ALARM_EVENT_ALARM:
            case AlarmEventMapper.ALARM_EVENT_COMM_ALARM:
                showAlarmMsg();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // 设置主描述
        setMajorDesc(String.valueOf(mBodySensorSlave.getDetectedCount()),
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000));
        // 设置主描述文本大小
        setMajorTextSize(ThemeManager.getSpDimens(R.dimen.sp_48));
        // 设置辅描述
        setExtraDesc(ThemeManager.getString(R.string.bdsr_detect_body_num));
        // 设置状态按钮 (状态, 可用)
        setStateEnable(mBodySensorSlave.getGuardState(), true);
        // 设置电量
        setBatteryValue(mBodySensorSlave.isSupportBattery() ?
                (int) mBodySensorSlave.getBatteryValue() : -1, false);

        // 清除次描述
        setMinorDesc(null, 0);
    }

    // 显示报警消息
    private void showAlarmMsg() {
        if (!isPageActive()) {
            return;
        }

        // 设置报警描述, 并高亮显示
        setAlarmDesc(ThemeManager.getString(R.string.bdsr_detect_body),
                ThemeManager.getColor(R.color.comm_delete_color));
        setAlarmIconVisible(true);

        // 取消上一次清除报警消息的任务
        removePost(mClearAlarmTask);
        // 延时清除报警消息
        postDelay(mClearAlarmTask, SF_ALERT_MS_TIME);
    }

    // 清除报警消息的任务
    private Runnable mClearAlarmTask = new Runnable() {
        @Override
        public void run() {
            setAlarmDesc(null, 0);
            setAlarmIconVisible(false);
        }
    };
}
