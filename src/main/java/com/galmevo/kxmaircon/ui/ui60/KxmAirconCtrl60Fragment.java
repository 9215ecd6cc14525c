/*
 * Drives an air-conditioner control page built on TmcCtrl60Fragment. initDatas resolves the device
 * from mHandle and caches its status, info and control objects. onFirstRefreshPageUi creates the
 * panel and temperature-progress holders, and refreshPageUi later rebuilds the list from those
 * same holders plus cached control items. A click or drag first changes the local status object
 * and refreshes the UI, then passes the control type to mCmdHandler. The ctrl* overrides build
 * each command from the already-changed status, so that order matters.
 */
package com.galmevo.kxmaircon.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.dev.IKxmAirconCtrl;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调控制界面
 * */
public class KxmAirconCtrl60Fragment extends TmcCtrl60Fragment implements
        ShortcutPowerHelper.ShortcutPowerUiCallBack {

    /**
     * Custom control type for energy saving; it is both an item's mOriData and the key matched in
     * ctrlCustomKeyCmd.
     */
    protected static final int SF_CTRL_TYPE_ENERGY  = 0x00000008;

    /**
     * These four are assigned only in initDatas and stay null when the handle does not resolve to
     * a KxmAirconDev.
     */
    private KxmAirconDev mKxmAirconDev = null;
    private IKxmAirconCtrl mAirconCtrl = null;
    private ClibKxmAirconStat mKxmAirconStat = null;
    private ClibCmacInfo mCmacInfo = null;

    /**
     * Created only in onFirstRefreshPageUi; refreshPanel and refreshProgress dereference them, so
     * refreshPageUi needs the first refresh to have run.
     */
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    private ShortcutPowerHelper mShortcutPowerHelper;
    private ShortcutPowerImpl mShortcutPowerImpl;

    // 控件
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

    // 声音
    private CommSoundHelper mCommSoundHelper;

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        checkDevOffline(mKxmAirconDev);

        // A new list each call, but the panel, progress and control holders put in it are the same
        // reused objects.
        List<BaseHolderData> list = new ArrayList<>();

        refreshPanel();
        list.add(mPanelData);

        refreshProgress();
        list.add(mProgressData);

        initOrRefreshCtrlItems(list);
        updateListDatas(list);
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();

        mPanelData = new TmcPanel60Data();
        refreshPanel();
        mPanelData.mLimitMax = 35;
        list.add(mPanelData);

        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // The slider range is 5 to 35, matching the panel maximum set above.
        mProgressData.setLimit(5, 35);
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView progressView, float progress, boolean isDragProgress) {
                // Only user drags play a sound and send command type 7; other progress updates
                // only change the shown temperature.
                if (isDragProgress) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, progress);
                }
                // Any temperature change clears energy saving locally, as
                // changeLocalDataAndRefreshUi does for type 7.
                mKxmAirconStat.setEnergyCons(false);
                mPanelData.setCurTemp(progress);
                mPanelData.notifyDataChanged();
            }
        };
        list.add(mProgressData);

        initOrRefreshCtrlItems(list);
        updateListDatas(list);
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        boolean isValid = false;
        if (baseDev != null && baseDev instanceof KxmAirconDev) {
            mKxmAirconDev = (KxmAirconDev) baseDev;
            mKxmAirconStat = mKxmAirconDev.getAirconStat();
            mCmacInfo = mKxmAirconDev.getCmacInfo();
            mAirconCtrl = mKxmAirconDev;
            mShortcutPowerImpl = mKxmAirconDev.getShortcutPowerImpl();
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
            }
            // The page counts as valid only when both the status and the info objects exist;
            // mAirconCtrl is the device itself.
            isValid = mKxmAirconStat != null && mCmacInfo != null;
        }

        return isValid;
    }

    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        // Every item built by getCtrlDataFromList stores its Integer control type here.
        int ctrlType = (Integer) holderData.mOriData;
        handleSoundPlay(ctrlType);
        // The sound has already played, so custom keys still beep, but they skip the local change
        // and the command handler.
        if (ctrlType >= SF_CTRL_TYPE_CUSTOM_MASK) { // 先判断是否为自定义按键事件
            return;
        }
        // The status is changed first so that ctrlPower, ctrlMode and the others read the new
        // values when they send.
        changeLocalDataAndRefreshUi(ctrlType, holderData.extraObj);
        mCmdHandler.onHappened(ctrlType, holderData.extraObj);
    }

    @Override
    public boolean onItemLongClick(View view, BaseHolderData holderData) {
        // Long clicks are wired only to items of type 2 and 3, and they are consumed only when the
        // type is above the custom mask and not under group control.
        if (!(holderData.mOriData instanceof Integer)) {
            return false;
        }

        if (isGroupControl()) {
            return false;
        }

        int ctrlType = (Integer) holderData.mOriData;
        if (ctrlType > SF_CTRL_TYPE_CUSTOM_MASK) {
            return true;
        }

        return false;
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Receives kit events for this handle in the range 0 to 99 while the page is visible;
        // pause undoes both registrations.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy may run without initField having created the helper, whereas
        // pause and resume assume it exists.
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.kmac_dev_name);
    }

    @Override
    protected void ctrlPower(Object value) {
        // Sends command 1 with the power state that the click has already toggled, e.g. off→on
        // sends 1.
        mAirconCtrl.ctrlKxmAircon((byte) 1,
                mKxmAirconStat.isOnoff() ? (byte) 1 : (byte) 0);
    }

    @Override
    protected void ctrlMode(Object value) {
        mAirconCtrl.ctrlKxmAircon((byte) 2,
                mKxmAirconStat.getWorkMode());
    }

    @Override
    protected void ctrlWindSpeed(Object value) {
        // Skipped when wind control is unsupported, matching case 6, which then leaves the speed
        // unchanged.
        if (mKxmAirconStat.isSupportControlWind()) {
            mAirconCtrl.ctrlKxmAircon((byte) 4,
                    mKxmAirconStat.getFanSpeed());
        }
    }

    @Override
    protected void ctrlWindDirect(Object value) {

    }

    @Override
    protected void ctrlTemp(Object value) {
        // The value is the Float from the progress listener; the byte cast truncates, so 24.7 is
        // sent as 24.
        float temp = (Float) value;
        mAirconCtrl.ctrlKxmAircon((byte) 3, (byte) temp);
    }

    @Override
    protected void ctrlShortcut(Object value) {
        mShortcutPowerHelper.onHappendShortcutPower(mKxmAirconStat.isOnoff());
    }

    @Override
    protected void ctrlTimer(Object value) {
        // Timers are refused under group control with an alert instead of opening the timer list.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }

        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    protected void ctrlCustomKey(int key, Object value) {
        ctrlCustomKeyCmd(key);
    }

    @Override
    public void updateShortcutTimerUi(boolean onoff, int hour) {
        // Called by ShortcutPowerHelper to show the shortcut timer's state and hours on the panel.
        mPanelData.setAcShortTimer(onoff, hour);
        mPanelData.notifyDataChanged();
    }

    private void refreshPanel() {
        mPanelData.setPower(mKxmAirconStat.isOnoff());

        int temp = mKxmAirconStat.getSetTemp();
        mPanelData.setCurTemp(temp);

        byte mode = mKxmAirconStat.getShowMode();
        mPanelData.setAcMode(mode);
        mPanelData.mModeRes = mKxmAirconStat.getCtrlModeIcon();
        mPanelData.mModeDesc = mKxmAirconStat.getModeDesc();
        mPanelData.setAcRoomTemp((int) mKxmAirconDev.getRoomTemp());

        // The shortcut helper is refreshed with the power state only when the device reports
        // shortcut power support.
        boolean isShortcutPowerTimerOn = mShortcutPowerImpl.isSupportShortcutPower();
        if (isShortcutPowerTimerOn) {
            mShortcutPowerHelper.updateShortcutPower(mKxmAirconStat.isOnoff(), mShortcutPowerImpl);
        }

        // 童锁图标
        int childLockIcon = 0;
        // Icon 0 means no child-lock icon; it is set only when the lock is supported and its mode
        // is nonzero.
        if (mCmacInfo.isSupportChildLock()) {
            byte childLockMode = mCmacInfo.getChildLockMode();
            if (childLockMode != 0) {
                childLockIcon = getChildLockIcRid(childLockMode);
            }
        }
        mPanelData.mChildLockRes = childLockIcon;

        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        mProgressData.setAcState(mKxmAirconStat.isOnoff(), mKxmAirconStat.getSetTemp(),
                mKxmAirconStat.getShowMode());
        mProgressData.notifyDataChanged();
    }

    /**
     * Mode 1 maps to the plain lock icon and every other nonzero mode maps to the power-lock icon.
     */
    private int getChildLockIcRid(byte mode) {
        if (mode == 1) {
            return R.drawable.cmac_ic_mode_childlock_ic;
        } else {
            return R.drawable.cmac_ic_mode_childlock_ic_power;
        }
    }

    /**
     * Appends the control items after the panel and progress in the fixed order shortcut (1),
     * power (2), energy, 4, mode (5), wind (6).
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> list) {
        Tmc60CtrlData ctrlData;
        // 快捷开关
        ctrlData = getCtrlDataFromList(1);
        ctrlData.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        ctrlData.setIc(getWkCtrlPanelIc(1));
        list.add(ctrlData);

        // 开关
        ctrlData = getCtrlDataFromList(2);
        list.add(ctrlData);

        // 节能
        ctrlData = getCtrlDataFromList(SF_CTRL_TYPE_ENERGY);
        // Energy saving is shown as active only when the flag is set and the unit is on.
        boolean isEnergyCons = mKxmAirconStat.isEnergyCons() && mKxmAirconStat.isOnoff();
        ctrlData.setAcState(isEnergyCons, mKxmAirconStat.isOnoff(), false,
                mKxmAirconStat.getShowMode());
        ctrlData.setIc(R.drawable.kmac_colorful_short_energy);
        list.add(ctrlData);

        ctrlData = getCtrlDataFromList(4);
        ctrlData.mEnable = true;
        list.add(ctrlData);

        // 模式
        ctrlData = getCtrlDataFromList(5);
        ctrlData.setAcState(mKxmAirconStat.isOnoff(), mKxmAirconStat.isOnoff(), false,
                mKxmAirconStat.getShowMode());
        list.add(ctrlData);

        // 风速
        ctrlData = getCtrlDataFromList(6);
        ctrlData.setAcState(mKxmAirconStat.isOnoff(), mKxmAirconStat.isOnoff(), false,
                mKxmAirconStat.getShowMode());
        ctrlData.setIc(getWkCtrlPanelIc(6));
        list.add(ctrlData);

    }

    /**
     * Returns the cached holder for a control type, or creates and caches one, so each type keeps
     * one holder across refreshes. A reused holder gets the default icon and state reset here, and
     * the caller then overrides what it needs.
     */
    private Tmc60CtrlData getCtrlDataFromList(int ctrlType) {
        Tmc60CtrlData ctrlData = null;
        for (Tmc60CtrlData data : mCtrlDatas) {
            if (((Integer)data.mOriData).intValue() == ctrlType) {
                ctrlData = data;
                break;
            }
        }

        if (ctrlData != null) {
            ctrlData.setIc(getWkCtrlPanelIc(ctrlType));
            ctrlData.notifyDataChanged();
            ctrlData.setAcState(mKxmAirconStat.isOnoff(), true, false, mKxmAirconStat.getShowMode());
            return ctrlData;
        }

        ctrlData = new Tmc60CtrlData();
        // Only power and type 3 get a long-click listener; type 3 is never requested by
        // initOrRefreshCtrlItems.
        if (ctrlType == 2 || ctrlType == 3) {
            ctrlData.mItemLongClickListener = this;
        }
        ctrlData.mOriData = ctrlType;
        ctrlData.setIc(getWkCtrlPanelIc(ctrlType));
        ctrlData.mItemClickListener = this;
        ctrlData.setAcState(mKxmAirconStat.isOnoff(), true, false, mKxmAirconStat.getShowMode());
        mCtrlDatas.add(ctrlData);
        return ctrlData;
    }

    /**
     * The icon depends on the power state and the shown fan speed, so it is looked up again on
     * every refresh.
     */
    private int getWkCtrlPanelIc(int ctrlType) {
        boolean isPowerOn = mKxmAirconStat.isOnoff();
        byte fanSpeed = mKxmAirconStat.getShowFanSpeed();
        return getAcCtrlPanelIc(ctrlType, isPowerOn, fanSpeed);
    }

    /**
     * Applies a control type to the local status before the command is sent; types not listed
     * return without a refresh.
     */
    private void changeLocalDataAndRefreshUi(int ctrlType, Object extra) {
        switch (ctrlType) {
            case 2:
                // 切换电源开关状态
                mKxmAirconStat.setOnoff(!mKxmAirconStat.isOnoff());
                break;
            case 5:
                mKxmAirconStat.changeNextMode();
                break;
            // When wind control is unsupported this returns, so no refresh happens.
            case 6:
                if (mKxmAirconStat.isSupportControlWind()) {
                    mKxmAirconStat.changeNextSpeed();
                } else {
                    return;
                }
                break;
            case 7:
                mKxmAirconStat.setEnergyCons(false);
                // Float.byteValue truncates, so 22.6 is stored as 22.
                mKxmAirconStat.setSetTemp(((Float) extra).byteValue());
                break;
            case SF_CTRL_TYPE_ENERGY:
                // Toggles energy saving; switching it on also forces a preset temperature, and
                // then it refreshes through refreshPageUi(false) and returns early, skipping the
                // no-argument refresh below.
                mKxmAirconStat.setEnergyCons(!mKxmAirconStat.isEnergyCons());
                // 切换节能状态，如果是要切换为节能状态
                if (mKxmAirconStat.isEnergyCons()) {
                    // 工作模式为1时将温度设为28度，否则设为16度
                    if (mKxmAirconStat.getWorkMode() == 1) {
                        mKxmAirconStat.setSetTemp((byte) 28);
                    } else {
                        mKxmAirconStat.setSetTemp((byte) 16);
                    }
                }
                refreshPageUi(false);
                return;
            default:
                return;
        }
        refreshPageUi();
    }

    /**
     * Runs before the local toggle, so for power isOnoff is still the old state: an on unit plays
     * sound 2 and an off unit plays sound 3.
     */
    private void handleSoundPlay(int ctrlType) {
        switch (ctrlType) {
            case 2:
                if (mKxmAirconStat.isOnoff()) {
                    mCommSoundHelper.playSound(2);
                } else {
                    mCommSoundHelper.playSound(3);
                }
                break;
            // Temperature drags play their own sound in the progress listener, so type 7 is silent
            // here.
            case 7:
                break;
            default:
                mCommSoundHelper.playSound(4);
                break;
        }
    }

    /**
     * Maps custom keys to actions; only the energy type is handled and any other key does nothing.
     */
    private void ctrlCustomKeyCmd(int ctrlType) {
        switch (ctrlType) {
            case SF_CTRL_TYPE_ENERGY:
                ctrlEnergy();
                break;
            default: break;
        }
    }

    /**
     * Sends command 5 with the energy flag that the click has already toggled, 1 for on and 0 for
     * off.
     */
    private void ctrlEnergy() {
        // 切换节能状态
        mAirconCtrl.ctrlKxmAircon((byte) 5,
                mKxmAirconStat.isEnergyCons() ? (byte) 1 : (byte) 0);
    }
}
