/*
 * Drives the control panel for one air-conditioner or fresh-air device. It shows a status panel, a
 * slider and a row of function buttons in one list. After the device and its status are loaded,
 * the first refresh creates the panel and slider holders, and later refreshes update those same
 * objects and the cached buttons. A click plays a sound, changes the local status first, redraws,
 * and then passes the function type to the command handler; the ctrl* overrides turn that into a
 * device command. Fresh-air devices reuse the temperature slider for a PM2.5 target, stored as one
 * fifth of the real value.
 */
package com.galmevo.ymtaircon.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.ymtaircon.R;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.dev.YmtAirconDev;
import com.galmevo.ymtaircon.helper.YmtAirconUtil;

import java.util.ArrayList;
import java.util.List;

public class YmtAirconCtrl60Fragment extends TmcCtrl60Fragment implements
        ShortcutPowerHelper.ShortcutPowerUiCallBack {
    /**
     * Custom function types for the energy-saving button and the PM2.5 slider, routed through
     * ctrlCustomKey rather than the built-in handlers.
     */
    private static final int SF_CTRL_TYPE_ENERGY = 8;
    private static final int SF_CTRL_TYPE_PM25 = 9;
    private ClibYmtAirconStat           mYmtAirconStat;
    private YmtAirconDev                mYmtDev;
    private CommSoundHelper             mCommSoundHelper;

    private ShortcutPowerHelper         mShortcutPowerHelper;
    private ShortcutPowerImpl           mShortcutPowerImpl;

    /**
     * Button holders are cached here by function type, so each refresh reuses the same objects
     * instead of creating new ones.
     */
    private List<Tmc60CtrlData>         mCtrlDatas = new ArrayList<>();
    private TmcPanel60Data              mPanelData;
    private TmcProgress60Data           mProgressData;

    /**
     * Registers this fragment as the shortcut helper's UI callback so that updateShortcutTimerUi
     * receives its timer updates.
     */
    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.ymac_dev_name_center_air);
    }

    /**
     * Returns true only when the handle resolves to a KxmAirconDev whose status is non-null. The
     * title is still set if the status is null, but both fields then stay unset and the result is
     * false.
     */
    @Override
    protected boolean initDatas() {
        boolean result = false;
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null && dev instanceof KxmAirconDev) {
            KxmAirconDev temp = (KxmAirconDev) dev;
            ClibKxmAirconStat tempAc = temp.getAirconStat();
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
            }
            if (tempAc != null) {
                mYmtAirconStat = (ClibYmtAirconStat) tempAc;
                mYmtDev = (YmtAirconDev) temp;
                mShortcutPowerImpl = mYmtDev.getShortcutPowerImpl();
            }
            result = mYmtDev != null && mYmtAirconStat != null;
        }
        return result;
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registration in onCompatResume, so device events for this handle arrive
        // only while the page is resumed.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        checkDevOffline(mYmtDev);
        List<BaseHolderData> mList = new ArrayList<>();
        refreshPanel();
        mList.add(mPanelData);
        refreshProgress();
        mList.add(mProgressData);
        initOrRefreshCtrlItems(mList);
        updateListDatas(mList);
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> mList = new ArrayList<>();
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        if(mYmtDev.isXfDev()){
            mPanelData.mLimitMax = 51;
        }else{
            mPanelData.mLimitMax = 35;
        }
        mList.add(mPanelData);
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        if (mYmtDev.isXfDev()){
            mProgressData.setLimit(0,51);
        }else {
            mProgressData.setLimit(5,35);
        }
        // Makes the slider span three grid columns.
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView colorfulProgrossView, float progress,
                                   boolean fromUser) {
                // Only drags by the user play the sound and send a command. Fresh-air devices send
                // the PM2.5 type and others type 7. Programmatic changes only update the panel.
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(mYmtDev.isXfDev()?SF_CTRL_TYPE_PM25:7, progress);
                }
                mYmtAirconStat.setEnergyCons(false); // 如果当前为节能模式，会自动切换到手动
                mPanelData.setCurTemp(progress);
                if(mYmtDev.isXfDev()){
                    // The label shows the real PM2.5 value: slider 10.6 becomes 53.
                    mPanelData.mStatusDesc = String.valueOf((int)(progress*5));
                }
                mPanelData.notifyDataChanged();
            }
        };
        mList.add(mProgressData);
        initOrRefreshCtrlItems(mList);
        updateListDatas(mList);
    }

    @Override
    protected void ctrlCustomKey(int sfCtrlType, Object ctrlObj) {
        ctrlCustomKeyCmd(sfCtrlType, ctrlObj);
    }

    /**
     * 开关
     */
    @Override
    protected void ctrlPower(Object ctrlObj) {
        // Sends command 1 with the device's power state at call time, read as 1 or 0.
        mYmtDev.ctrlKxmAircon((byte) 1,
                (byte) (mYmtDev.getPower() ? 1 : 0));
    }


    /**
     * 温度
     */
    @Override
    protected void ctrlTemp(Object ctrlObj) {
        float temp = (float) ctrlObj;
        // The slider float is truncated to a byte, so 24.7 is sent as 24.
        mYmtDev.ctrlKxmAircon((byte) 3, (byte) temp);
    }

    /**
     * 模式
     */
    @Override
    protected void ctrlMode(Object ctrlObj){
        // Sends the work mode already held in local status, which onItemClick has just advanced to
        // the next mode.
        mYmtDev.ctrlKxmAircon((byte) 2, mYmtAirconStat.getWorkMode());
    }

    /**
     * 风速
     */
    @Override
    protected void ctrlWindSpeed(Object ctrlObj) {
        // Fan-speed commands are skipped entirely when the status reports that wind control is
        // unsupported.
        if (mYmtAirconStat.isSupportControlWind()) {
            mYmtDev.ctrlKxmAircon((byte) 4,
                    mYmtAirconStat.getFanSpeed());
        }
    }

    /**
     * 风向
     */
    @Override
    protected void ctrlWindDirect(Object ctrlObj) {
    }

    @Override
    protected void ctrlTimer(Object o) {
        // Timers are not offered under group control; an alert is shown instead of opening the
        // timer list.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return ;
        }

        CommTimerListFragment.showThisPage(this, mHandle);
    }

    /**
     * 快捷
     */
    @Override
    protected void ctrlShortcut(Object ctrlObj) {
        // The helper receives the local on/off flag and reports back through
        // updateShortcutTimerUi.
        mShortcutPowerHelper.onHappendShortcutPower(mYmtAirconStat.isOnoff());
    }

    @Override
    public void updateShortcutTimerUi(boolean isShow, int time) {
        // Called by the shortcut helper to show or hide its countdown on the panel.
        mPanelData.setAcShortTimer(isShow, time);
        mPanelData.notifyDataChanged();
    }

    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        // Each button holder stores its function type as an Integer in mOriData.
        int funcType = (int) holderData.mOriData;

        // 风速、模式支持情况
        int remoteType = mYmtDev.getExtType();
        // Type 6 is blocked for extension type 2, and type 5 is blocked for types 2 and 3,
        // matching setWindEnable and setModeEnable. Blocked clicks only show a toast and send
        // nothing.
        if (funcType == 6
                && remoteType == 2) {
            AlertToast.showAlert(getString(R.string.ymac_alert_no_wind));
            return;
        } else if (funcType == 5 && (
                remoteType == 2
                        || remoteType == 3)) {
            AlertToast.showAlert(getString(R.string.ymac_alert_no_mode));
            return;
        }

        handleSoundPlay(funcType);

        // Types at or above the inherited custom mask stop after the sound, so neither the local
        // status nor the command handler is touched here.
        if (funcType >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }

        // Local status is changed and redrawn before the command is dispatched, so the buttons
        // reflect the new state at once.
        changeLocalDataAndRefreshUi(funcType, holderData.extraObj);
        mCmdHandler.onHappened(funcType, holderData.extraObj);
    }

    private void handleSoundPlay(int funcType) {
        // Type 2 picks sound 2 or 3 from the power state before the click toggles it. Every other
        // type except 7 plays sound 4.
        if (funcType == 2) {
            if (mYmtDev.getPower()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        } else if (funcType == 7) {
            // the progress listener plays its own sound
        } else {
            mCommSoundHelper.playSound(4);
        }
    }

    @Override
    public boolean onItemLongClick(View view, BaseHolderData holderData) {
        // Non-Integer payloads and group control refuse the long click, so the event is reported
        // as not consumed.
        if (!(holderData.mOriData instanceof Integer)) {
            return false;
        }
        if (isGroupControl()) {
            return false;
        }

        int funcType = (int) holderData.mOriData;
        return funcType > SF_CTRL_TYPE_CUSTOM_MASK;
    }

    /**
     * 初始化或刷新操作按键
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> mList) {
        // getCtrlDataFromList resets each button to enabled with the default icon. The calls after
        // it override enable and state per button.
        Tmc60CtrlData powerData = getCtrlDataFromList(1);
        // The type 1 button is enabled only when the device supports the shortcut power feature.
        powerData.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        powerData.setIc(getWkCtrlPanelIc(1));
        mList.add(powerData);

        Tmc60CtrlData timeData = getCtrlDataFromList(2);
        mList.add(timeData);

        // 节能模式
        Tmc60CtrlData commonCtrlData = getCtrlDataFromList(SF_CTRL_TYPE_ENERGY);
        // The energy button lights only when energy saving is on and the unit is on. It is enabled
        // whenever the device power is on.
        commonCtrlData.setAcState(
                mYmtAirconStat.isEnergyCons() && mYmtAirconStat.isOnoff(),
                mYmtDev.getPower(), false, mYmtAirconStat.getShowMode());
        commonCtrlData.setIc(R.drawable.kmac_colorful_short_energy);
        mList.add(commonCtrlData);

        Tmc60CtrlData silentData = getCtrlDataFromList(4);
        silentData.mEnable = true;
        mList.add(silentData);

        // 模式
        Tmc60CtrlData modeData = getCtrlDataFromList(5);
        modeData.setAcState(mYmtDev.getPower(), setModeEnable(), false, mYmtAirconStat.getShowMode());
        mList.add(modeData);

        //风速
        Tmc60CtrlData windData = getCtrlDataFromList(6);
        windData.setAcState(mYmtDev.getPower(), setWindEnable(), false, mYmtAirconStat.getShowMode());
        windData.setIc(getWkCtrlPanelIc(6));
        mList.add(windData);
    }


    protected boolean setModeEnable(){
        // Extension types 2 and 3 never allow mode changes. Otherwise mode follows the power
        // state.
        if (mYmtDev.getExtType() == 2 || mYmtDev.getExtType() == 3) {
            return false;
        }else{
            return mYmtDev.getPower();
        }
    }

    protected boolean setWindEnable(){
        // Only extension type 2 disables wind. Otherwise it follows power, as with mode.
        if (mYmtDev.getExtType() == 2) {
            return false;
        }else{
            return mYmtDev.getPower();
        }
    }


    private void refreshPanel() {
        // Fresh-air devices whose PM2.5 reading passes the utility check show PM2.5 and VOC
        // readings and use the target as the slider value. Fresh-air devices without it show only
        // an online label. Other devices show the set temperature.
        if(mYmtDev.isXfDev()){
            if (YmtAirconUtil.getXfSupportPm25(mYmtAirconStat.getRoomPm25())) {
                mPanelData.mIsAlarm = mYmtAirconStat.isFilterClean();
                mPanelData.mHumColor = R.color.ymt_ctrl_room_pm25;
                mPanelData.mRoomTempColor = R.color.ymt_ctrl_voc_pm25;
                //pm2.5
                mPanelData.setAcRoomTempDesc((int) mYmtAirconStat.getRoomPm25() + ThemeManager.getString(
                        R.string.ymac_fresh_air_pm25_unit_short));
                //voc
                mPanelData.setHumDesc(
                        (int) mYmtAirconStat.getVocValue() + ThemeManager.getString(
                                R.string.ymac_fresh_air_pm25_unit_short));
                // The target is stored in real units and the slider in fifths: a target of 125
                // shows as 25.
                mPanelData.setCurTemp(mYmtAirconStat.getSettingPm25() / 5);
                mPanelData.mStatusDesc = String.valueOf(mYmtAirconStat.getSettingPm25());
                mPanelData.mCurTempUnit =
                        ThemeManager.getString(R.string.ymac_fresh_air_pm25_unit_short);
                mPanelData.mRoomTempRes = R.drawable.ymac_colorful_short_pm;
                mPanelData.mHumRes = R.drawable.ymac_colorful_short_voc;
                mPanelData.setAcRoomTempDesc(
                        (int) mYmtAirconStat.getRoomPm25() + ThemeManager.getString(
                                R.string.ymac_fresh_air_pm25_unit_short));
            }
            else {
                mPanelData.mStatusDesc = getStringSafely(R.string.bsvw_comm_online);
            }
            mPanelData.setPower(mYmtDev.getPower());
        }
        else{
            mPanelData.setPower(mYmtDev.getPower());
            mPanelData.setCurTemp(mYmtAirconStat.getSetTemp());
        }
        mPanelData.setAcMode(mYmtAirconStat.getShowMode());
        mPanelData.mModeRes = getCtrlModeIcon(mYmtAirconStat.getWorkMode());
        mPanelData.mModeDesc = getModeDesc(mYmtAirconStat.getWorkMode());
        mPanelData.setAcRoomTemp((int) mYmtDev.getRoomTemp());
        // The shortcut timer is only refreshed for devices that support it, and the helper then
        // calls updateShortcutTimerUi.
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(
                    mYmtDev.getPower(), mShortcutPowerImpl);
        }
        mPanelData.mChildLockRes = mYmtAirconStat.isChildLock() ? R.drawable.cmac_ic_mode_childlock_ic_power
                : R.drawable.cmac_ic_mode_childlock_ic;


        mPanelData.notifyDataChanged();
    }


    private void refreshProgress() {
        if (mYmtDev.isXfDev()){
            // Same fifths scaling as the panel, narrowed to a byte: 125 becomes 25.
            mProgressData.setAcState(mYmtDev.getPower(),(byte)(mYmtAirconStat.getSettingPm25()/5) , mYmtAirconStat.getShowMode());
        }
        else{
            mProgressData.setAcState(mYmtDev.getPower(), mYmtAirconStat.getSetTemp(), mYmtAirconStat.getShowMode());
        }
        mProgressData.notifyDataChanged();
    }

    private Tmc60CtrlData getCtrlDataFromList(int oriData) {
        // Matches on the stored function type, resetting the icon and state of a cached button
        // before returning it.
        for(Tmc60CtrlData item : mCtrlDatas) {
            if ((int) item.mOriData == oriData) {
                item.setIc(getWkCtrlPanelIc(oriData));
                item.notifyDataChanged();
                item.setAcState(mYmtDev.getPower(), true, false, mYmtAirconStat.getShowMode());
                return item;
            }
        }
        Tmc60CtrlData item = new Tmc60CtrlData();
        // Only new buttons of types 2 and 3 get a long-click listener. Every button gets the click
        // listener.
        if (oriData == 2 ||
                oriData == 3) {
            item.mItemLongClickListener = this;
        }

        item.mOriData = oriData;
        item.setIc(getWkCtrlPanelIc(oriData));
        item.mItemClickListener = this;
        item.setAcState(mYmtDev.getPower(), true, false, mYmtAirconStat.getShowMode());
        mCtrlDatas.add(item);
        return item;
    }


    private int getWkCtrlPanelIc(int type) {
        // Icons depend on the function type, power state and displayed fan speed, so they are
        // refreshed on each lookup.
        return getAcCtrlPanelIc(type, mYmtDev.getPower(), mYmtAirconStat.getShowFanSpeed());
    }

    /**
     * 处理个性化按键 -- 节能模式和PM2.5按键
     */
    private void ctrlCustomKeyCmd(int sfCtrlType, Object ctrlObj) {
        if (sfCtrlType == SF_CTRL_TYPE_ENERGY) {
            ctrlEnergy();
        } else if (sfCtrlType == SF_CTRL_TYPE_PM25) {
            ctrlPM25(ctrlObj);
        }
    }

    private void ctrlEnergy() {
        mYmtDev.ctrlKxmAircon((byte) 5,
                (byte) (mYmtAirconStat.isEnergyCons() ? 1 : 0));
    }


    private void ctrlPM25(Object ctrlObj) {
        float pm25 = (float) ctrlObj;
        // The slider value times five is truncated and narrowed to a byte: 10.6 gives 53. The top
        // value 51 gives 255, sent as the byte 0xFF.
        mYmtDev.ctrlKxmAircon((byte) 7, (byte) ((int) (pm25 * 5)));
    }

    /**
     * 修改localData，再刷新界面
     */
    private void changeLocalDataAndRefreshUi(int sfCtrlType, Object val) {
        switch (sfCtrlType) {
            case 2:
                // Type 2 sets the local on/off flag to the opposite of the device's current power.
                mYmtAirconStat.setOnoff(!mYmtDev.getPower());
                break;
            case 5:
                mYmtAirconStat.setWorkMode(mYmtDev.getModeNext(mYmtAirconStat.getWorkMode()));
                break;
            case 6:
                if (!YmtAirconUtil.getXfSupportPm25(mYmtAirconStat.getRoomPm25())) {
                    // Steps the speed 1 → 2 → 3 and wraps back to 1. From 3 it computes 4 and
                    // falls back to 1; a zero or overflowed value also becomes 1.
                    byte wind = (byte) (mYmtAirconStat.getFanSpeed() + 1);
                    byte fanSpeed = (wind <= 3 && wind > 0) ? wind : 1;
                    mYmtAirconStat.setFanSpeed(fanSpeed);
                } else {
                    // When wind control is unsupported the method returns early, skipping the
                    // redraw.
                    if (mYmtAirconStat.isSupportControlWind()) {
                        mYmtAirconStat.changeNextSpeed();
                    } else {
                        return;
                    }
                }
                break;
            case SF_CTRL_TYPE_ENERGY:
                mYmtAirconStat.setEnergyCons(!mYmtAirconStat.isEnergyCons());
                // Turning energy saving on applies a fixed preset. Fresh-air devices get a PM2.5
                // target of 25. Others get 28 degrees in mode 1 and 16 degrees in any other mode.
                // Turning it off keeps the current values.
                if (mYmtAirconStat.isEnergyCons()) {
                    if (mYmtDev.isXfDev()) {
                        mYmtAirconStat.setSettingPm25((short) 25);
                    } else {
                        if (mYmtAirconStat.getWorkMode() == 1) {
                            mYmtAirconStat.setSetTemp((byte) 28);
                        } else {
                            mYmtAirconStat.setSetTemp((byte) 16);
                        }
                    }
                }
                break;
            case 7:
                // A manual temperature or PM2.5 setting always leaves energy-saving mode. The
                // float is truncated, so 24.7 is stored as 24.
                mYmtAirconStat.setEnergyCons(false);
                mYmtAirconStat.setSetTemp(((Float) val).byteValue());
                break;
            case SF_CTRL_TYPE_PM25:
                mYmtAirconStat.setEnergyCons(false);
                mYmtAirconStat.setSettingPm25(((Float) val).shortValue());
                break;
            default:
                // Types with no local model return without redrawing.
                return;
        }
        refreshPageUi();
    }

    private int getCtrlModeIcon(byte mode) {
        // Modes 2 to 5 get their own icons. Mode 1 and any unknown value fall back to the cold
        // icon.
        switch (mode) {
            case 2:
                return R.drawable.kmac_colorful_short_mode_fan;
            case 3:
                return R.drawable.kmac_colorful_short_mode_water;
            case 4:
                return R.drawable.kmac_colorful_short_mode_hot;
            case 5:
                return R.drawable.ymac_colorful_short_mode_fresh;
            default:
                return R.drawable.cmac_colorful_short_mode_cold;
        }
    }

    private String getModeDesc(byte mode) {
        // Same mapping as the icon: modes 2 to 5 get their own label, and any other value shows
        // the cold label.
        switch (mode) {
            case 2:
                return ThemeManager.getString(R.string.kmac_mode_hot_fan);
            case 3:
                return ThemeManager.getString(R.string.kmac_mode_hot_water);
            case 4:
                return ThemeManager.getString(R.string.kmac_mode_hot_water_fan);
            case 5:
                return ThemeManager.getString(R.string.ymac_mode_fresh);
            default:
                return ThemeManager.getString(R.string.cmac_mode_cold);
        }
    }
}
