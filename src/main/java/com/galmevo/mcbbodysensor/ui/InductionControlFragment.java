/*
 * Shows a body sensor's detection count, guard switch, battery level and a horizontal history
 * strip grouped by month. initDatas resolves the device from mHandle and picks up its history
 * interfaces. initField builds cmdHandler, which sends guard commands and re-resolves the device
 * before redrawing. initView wires the switch to cmdHandler and builds the history list. While the
 * page is resumed, kit events trigger a full refresh (event 4), a history reload (402) or a
 * one-second background flash on alarm events, and all of these end with the unregister in
 * onCompatPause.
 */
package com.galmevo.mcbbodysensor.ui;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.alarm.event.AlarmEventMapper;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.ui.BaseHisRecdFragment;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.mcbbodysensor.dev.impl.BdsrCtrlInterface;
import com.galmevo.mcbbodysensor.ui.holder.InductionHisHolderData;
import com.galmevo.view.button.AnimSwitchView;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 人体感应器控制界面, 显示检测次数、防区状态、电量及历史记录
 * </p>
 *
 */
public class InductionControlFragment extends BaseHisRecdFragment<ClibMcbHisRecdItem>
        implements KitEventHandler {
    /**
     * Shared singleton, used only to play the click sound when the switch is toggled.
     */
    private CommSoundHelper mSoundHelper;

    /**
     * mSensorSlave and mCtrlImpl always hold the same object; they are reassigned only when the
     * handle lookup succeeds, so a failed lookup leaves the previous device in place.
     */
    private BodySensorSlave mSensorSlave;
    private BdsrCtrlInterface mCtrlImpl;

    private TextView txt_title,txt_unit;
    private TextView txt_count;
    private TextView tv_battery;
    private SlashBatteryView img_battery;
    private AnimSwitchView induction_switch;
    private RecyclerView horList;
    private LinearLayout lin_mid;
    private BaseRecyclerAdapter mAdapter;

    private CommCmdHandler cmdHandler;
    /**
     * Pattern used both as the grouping key and as the header text in refreshHistory; it stays
     * null until initField runs.
     */
    private String mDateFormat = null;

    @Override
    protected void setContent() {
        setContentView(R.layout.bdsr_ctrl_fragment);
    }

    @Override
    protected boolean initDatas() {

        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null) {
            // The cast assumes the handle refers to a body sensor; any other device type throws
            // ClassCastException here.
            this.mSensorSlave = (BodySensorSlave) dev;
            this.mCtrlImpl = mSensorSlave;
        }
        //初始化历史记录相关接口
        if (mSensorSlave instanceof HistoryRecordDev) {
            // The history UI and parser come from whichever history interface the device
            // implements; refreshHistory depends on both being set.
            mHisRecdUI = ((HistoryRecordDev) mSensorSlave).getHisRecdUiInterface();
            mHisRecdParser = ((HistoryRecordDev) mSensorSlave).getHisRecdItemParser();
        } else if (mSensorSlave instanceof TmGHistoryRecordDev) {
            mHisRecdUI = ((TmGHistoryRecordDev) mSensorSlave).getHisRecdUiInterface();
            mHisRecdParser = ((TmGHistoryRecordDev) mSensorSlave).getHisRecdItemParser();
        }

        // The result is true only when the device exists; cmdHandler.doRefresh uses it to skip
        // redrawing for a vanished device.
        return dev != null;
    }


    @Override
    protected void initField() {
        mDateFormat = ThemeManager.getString(R.string.bdsr_his_year_month);

        mSoundHelper = CommSoundHelper.getInstance();

        cmdHandler = new CommCmdHandler() {
            @Override
            public void doAction(int action, boolean ctrl, Object userdata) {
                // userdata must be a Boolean, which is what the switch listener passes as isOn;
                // any other type fails the cast.
                boolean ds_switch = (Boolean) userdata;
                sendSwitchCmd(ds_switch);
            }

            @Override
            public void doRefresh() {
                // Re-running initDatas picks up a fresh device object for the handle before the
                // page is redrawn.
                if (initDatas()) {
                    refreshPageUi(false);
                }
            }
        };

    }


    @Override
    protected void initView() {
        lin_mid= (LinearLayout) findViewById(R.id.lin_mid);

        txt_title = (TextView) findViewById(R.id.txt_center_title);
        txt_unit = (TextView) findViewById(R.id.txt_count_unit);
        txt_count = (TextView) findViewById(R.id.txt_count);
        tv_battery = (TextView) findViewById(R.id.tv_battery);
        img_battery = (SlashBatteryView) findViewById(R.id.img_battery);
        induction_switch = (AnimSwitchView) findViewById(R.id.induction_switch);
        horList = (RecyclerView) findViewById(R.id.horList);

        // Left side shows the unprotected icon and right side the protected one, so the switch
        // being on means guarded.
        induction_switch.setmLeftIc(ThemeManager.getDrawable(R.drawable.bdsr_ds_unprotected));
        induction_switch.setmRightIc(ThemeManager.getDrawable(R.drawable.bdsr_ds_protected));
        induction_switch.setmCenterDesc(getStringSafely(R.string.bdsr_ds_switch_proteced),
                getStringSafely(R.string.bdsr_ds_switch_unproteced));
        induction_switch.setSwitchStatusChangeListener(new AnimSwitchView.SwitchStatusChange() {
            @Override
            public void onSwitchStatusChangeListener(AnimSwitchView switchView, boolean isOn) {
                // Sound plays first, then the new state goes through cmdHandler rather than
                // straight to the device.
                mSoundHelper.playSound(1);
                cmdHandler.onHappened(0, isOn);
            }
        });


        // 初始化历史记录列表控件
        initHistoryList();
        // 根据屏幕尺寸, 设置各控件的大小
        setViewsByScreen();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Event 4 is registered for both the master's handle and this device's handle, so either
        // one reports into the same refresh path; the 400-499 range covers the 402 history event.
        ShareData.sKitEventDispatcher.registerEvent(this, mSensorSlave.getMasterHandle(),
                4);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 400, 499);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1000, 1099);

    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Removes every registration made in onCompatResume, so a paused page receives no events.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }


    /************************************************************************************************************
     ****  以下为事件通知和界面更新函数
     ************************************************************************************************************/

    @Override
    public void onKitEventReceived(int eventId, int handle, int err) {
        switch (eventId) {
            case 4:{
                // Event 4 goes through cmdHandler rather than redrawing directly.
                cmdHandler.doCmdRefresh();
            }
            break;
            case 402: {
                refreshHistory();
            }
            break;
            case AlarmEventMapper.ALARM_EVENT_ALARM:
            case AlarmEventMapper.ALARM_EVENT_COMM_ALARM: {
                // Both alarm kinds only flash the centre background; the count itself updates
                // through the refresh that follows the flash.
                changeMidbgOnce();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // The count is clamped for display (see setCount).
        setCount(mSensorSlave.getDetectedCount());
        // 防区开关状态
        induction_switch.immeSwitch(mSensorSlave.getGuardState());

        // Battery visibility is decided twice: first by device support, then by whether setBattery
        // accepts the value.
        if (mSensorSlave.isSupportBattery()) {// 电池值
            img_battery.setVisibility(View.VISIBLE);
            setBattery(mSensorSlave.getBatteryValue());
        } else {// 不支持电池值
            img_battery.setVisibility(View.INVISIBLE);
        }

        refreshHistory();

        // Called after all views are filled, so the offline check sees the freshly drawn state.
        checkDevOffline(mSensorSlave);
    }

    private void sendSwitchCmd(boolean b) {
        Log.Fragment.d("send switch cmd  ctrl=" + b);
        // The guard change goes to the device's control interface; this method makes no local
        // state change.
        mCtrlImpl.setGuard(b);
    }

    private void setBattery(int val) {
        // The view reports whether it took the value; when it returns false, the icon is hidden
        // instead of showing a wrong level.
        if (img_battery.setMacbeeV2Power(val)) {
            img_battery.setVisibility(View.VISIBLE);
        } else {
            img_battery.setVisibility(View.INVISIBLE);
        }
    }

private void setCount(int cnt){
    // Counts of 1000 and above show as "999", keeping at most three digits; for example 1234 shows
    // "999" and 998 shows "998".
    if (cnt >= 1000) {
        txt_count.setText("999");
    } else {
        txt_count.setText(String.valueOf(cnt) );
    }

}

    /**
     * 初始化历史记录列表
     */
    private void initHistoryList() {
        // Horizontal layout so the history scrolls sideways as one strip.
        LinearLayoutManager layoutHor = new LinearLayoutManager(getContext());
        layoutHor.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter = SimpleAdapterHelper.recyclerAdapter();
        horList.setLayoutManager(layoutHor);
        horList.setAdapter(mAdapter);
    }

    /**
     * 刷新历史记录列表
     */
    private void refreshHistory() {
        // 初始化需要显示的历史数据
        List viewDataList = new ArrayList<>();
        // 获取所有的历史记录
        List<ClibMcbHisRecdItem> itemList = mHisRecdUI.getAllHisItems();

        // Month key of the previous valid item; a header is added each time the key changes.
        String currMonth = "";
        // A null or empty history still reaches updateAndNotifyData with an empty list, which
        // clears the strip.
        if (itemList != null && !itemList.isEmpty()) {
            // Grouping compares only with the previous item, so it relies on the list being in
            // time order. For example, items at Jan 10:00, Jan 12:30 and Feb 08:15 give the rows
            // [Jan header, 10:00, 12:30, Feb header, 08:15].
            for (ClibMcbHisRecdItem item : itemList) {
                // 检测历史记录
                item = mHisRecdParser.checkHisItem(item);
                // 显示有效的历史记录
                if (item != null && item.mValid) {
                    // The month is formatted with the resource pattern, so two items share a
                    // header exactly when their formatted strings match.
                    String itemMonth = SysUtils.Time.getFormatTime(mDateFormat, item.mTimeStamp);
                    // 如果记录月份未变化, 则只需要显示当天的时间点即可
                    if (currMonth.equals(itemMonth)) {

                        InductionHisHolderData showData = new InductionHisHolderData();
                        showData.mIsDate = false;
                        // Time rows use a 24-hour clock without the date, because the date context
                        // comes from the preceding header.
                        showData.mTime = SysUtils.Time.getFormatTime("HH:mm", item.mTimeStamp);

                        viewDataList.add(showData);
                    } else {
                        // 记录月份发生变化, 将历史月份保存到显示数据列表
                        currMonth = itemMonth;

                        InductionHisHolderData monthData = new InductionHisHolderData();
                        monthData.mIsDate = true;
                        // The header row's text is the formatted month key itself.
                        monthData.mTime = currMonth;
                        viewDataList.add(monthData);

                        // 新的月份, 紧跟着显示当天的时间点
                        InductionHisHolderData showData = new InductionHisHolderData();
                        showData.mIsDate = false;
                        showData.mTime = SysUtils.Time.getFormatTime("HH:mm", item.mTimeStamp);
                        viewDataList.add(showData);
                    }

                }

            }

        }
        // 更新列表数据
        mAdapter.updateAndNotifyData(viewDataList);
    }

    /**
     * 设置各控件的宽高
     */
    private void setLayoutParams(int width, int height, View... views) {
        // Each view must already have layout params (for example from being inflated into a
        // parent); width and height are overwritten in place.
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    private void setViewsByScreen() {
        int screenWidth = SysUtils.Screen.getScreenWidth();
// 中间图片的宽高
        int mBitmapSize = (int) (screenWidth * 0.6F);
        setLayoutParams(mBitmapSize, mBitmapSize, lin_mid);

        // On a 1080 px screen the count size is 216 px, or 154 px for English; the title gets 54
        // px and the unit 49 px. Each size is converted to dp and passed to setTextSize(float),
        // which treats the number as sp.
        int textSizeCount = screenWidth / 5;
        if (ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_EN)) {
            // 英文时, 计数数字字号缩小
            textSizeCount = screenWidth / 7;
        }
        txt_count.setTextSize(SysUtils.Dimen.px2dp(getContext(),textSizeCount));

        int textSizeTitle = screenWidth / 20;
        txt_title.setTextSize(SysUtils.Dimen.px2dp(getContext(),textSizeTitle));


        int textSizeUnit = screenWidth / 22;
        txt_unit.setTextSize(SysUtils.Dimen.px2dp(getContext(),textSizeUnit));

    }

    private void changeMidbgOnce() {
        // Alarm events arriving while the page is inactive cause no flash.
        if (!isPageActive()) {
            return;
        }

        // The alternate background stays for 1000 ms; the delayed task then restores it and forces
        // an immediate refresh so the new count appears.
        lin_mid.setBackgroundResource(R.drawable.bdsr_mid_bg2);
        // new Handler() binds to the calling thread's Looper, so the restore runs on the same
        // thread that received the event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lin_mid.setBackgroundResource(R.drawable.bdsr_mid_bg);
                cmdHandler.doRefreshNow();
            }
        }, 1000L);

    }


}
