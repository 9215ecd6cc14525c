/*
 * A 60-style control screen for one sub-controller of an air-conditioner controller. initField
 * reads the sub-controller id from the extras, and initDatas uses that id to find the device and
 * its control and shortcut-power helpers. onFirstRefreshPageUi builds the list: a panel, a
 * temperature slider and six control items. refreshPageUi rebuilds the same list from the cached
 * objects. An item click plays a sound, changes the device state locally and then passes the type
 * to mCmdHandler, whose ctrl* callbacks send the new local values through mSubCtrlCtrlImpl.
 */
package com.galmevo.centercontroller.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.dev.AcCtrlBranchDev;
import com.galmevo.centercontroller.dev.McbSubCtrlAirconSlave;
import com.galmevo.centercontroller.dev.WifiSubCtrlAirconDev;
import com.galmevo.centercontroller.help.AcCtrlUtilHelper;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class SubCtrlControl60Fragment extends TmcCtrl60Fragment
        implements ShortcutPowerHelper.ShortcutPowerUiCallBack {
    /** 快捷键-开 */
    private static final int SF_CTRL_TYPE_SHORTCUT_ON = 8;
    /** 快捷键-关 */
    private static final int SF_CTRL_TYPE_SHORTCUT_OFF = 9;
    /** 能效 */
    private static final int SF_CTRL_TYPE_ENERGY = 10;

    //dev id
    private byte mId;

    /**
     * Raw result of the id lookup; initDatas fails unless it is an AbsSubCtrlDev.
     */
    private BaseDev mDev;

    private AbsSubCtrlDev mSubCtrlDev;

    /**
     * The same object as mSubCtrlDev, seen through the control interface. The ctrl* methods send
     * commands through it.
     */
    private AcCtrlInterface mSubCtrlCtrlImpl;

    private ShortcutPowerImpl mShortcutPowerImpl;

    private ShortcutPowerHelper mShortcutPowerHelper;

    private CommSoundHelper mCommSoundHelper;

    /**
     * Cache of control items, at most one per type, filled on demand by getCtrlDataFromList so
     * every refresh puts the same objects back into the list.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;

    /**
     * Brand source for the slider limits in onFirstRefreshPageUi and for the temperature
     * conversion in ctrlTemp.
     */
    private ClibAcCtrlStat mStat;

    /**
     * Uses mId, so initField must already have run. Returns false when the prime device is not an
     * AbsAcCtrlDev or when the id does not resolve to an AbsSubCtrlDev.
     */
    @Override
    protected boolean initDatas() {
        BranchDev branchDev = getBranchDev();
        if (branchDev instanceof AcCtrlBranchDev) {
            AcCtrlBranchDev acCtrlBranchDev = (AcCtrlBranchDev) branchDev;
            // On a branch device, the sub-controller is looked up on its prime device rather than
            // on the branch itself.
            if (!(acCtrlBranchDev.getPrimeDev() instanceof AbsAcCtrlDev)) {
                return false;
            }
            AbsAcCtrlDev primeDev = (AbsAcCtrlDev) acCtrlBranchDev.getPrimeDev();
            mDev = primeDev.getSubCtrlDevById(mId);
            mStat = primeDev.getAcCtrlStat();
            if (!(mDev instanceof AbsSubCtrlDev)) {
                return false;
            }
        } else {
            BaseDev curDev = getBaseDev();
            if (curDev instanceof AbsAcCtrlDev) {
                AbsAcCtrlDev acCtrlDev = (AbsAcCtrlDev) curDev;
                mDev = acCtrlDev.getSubCtrlDevById(mId);

                // When mStat stays null, the slider falls back to 16 to 30.
                mStat = acCtrlDev.getAcCtrlStat();
            }
            if (!(mDev instanceof AbsSubCtrlDev)) {
                return false;
            }
        }
        String name = UiUtils.Dev.getDevShowName(mDev);
        if (SysUtils.Text.isEmpty(name)) {
            name = ThemeManager.getString(R.string.ctrl_sub_dev_name);
        }
        // Any sub-controller that is not an McbSubCtrlAirconSlave must be a WifiSubCtrlAirconDev,
        // or the cast in the else branch throws ClassCastException.
        AbsSubCtrlDev subCtrlDev = (AbsSubCtrlDev) mDev;
        if (subCtrlDev != null) {
            mSubCtrlDev = subCtrlDev;
            if (subCtrlDev instanceof McbSubCtrlAirconSlave) {
                mShortcutPowerImpl = ((McbSubCtrlAirconSlave) mSubCtrlDev).getShortcutPowerImpl();
                mSubCtrlCtrlImpl = (McbSubCtrlAirconSlave)subCtrlDev;
            } else {
                mShortcutPowerImpl = ((WifiSubCtrlAirconDev) mSubCtrlDev).getShortcutPowerImpl();
                mSubCtrlCtrlImpl = (WifiSubCtrlAirconDev)subCtrlDev;
            }

        }
        return mSubCtrlDev != null;
    }

    @Override
    protected void initField() {
        // Falls back to id 0 when the extras carry no sub-controller id.
        mId = mExtra.getByte("ac.k.subctrl.id", (byte) 0);

        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        // Attaches this screen as the helper's callback. onCompatPause detaches it and
        // onCompatResume attaches it again.
        mShortcutPowerHelper.setUiCallBack(this);

        setTitle(R.string.ctrl_sub_dev_name);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        final List<BaseHolderData> list = new ArrayList<>();

        // The panel and slider objects are created only here, so refreshPageUi needs this method
        // to have run first.
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        list.add(mPanelData);

        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // The slider takes three grid columns, where the panel and control items use the default
        // span.
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, float val, boolean fromUser) {
                // Only drags by the user play a sound and send command 7. Updates from code still
                // change the local temperature and the panel, and the byte cast drops the
                // fraction, so 25.6 becomes 25.
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, val);
                }
                mSubCtrlDev.changeLocalTemp((byte) val);
                mPanelData.setCurTemp(val);
                mPanelData.notifyDataChanged();
            }
        };
        // Slider limits by brand: Dajin 16 to 32, Geli 16 to 30, Dongzhi 18 to 29 with float
        // display on both the slider and the panel. For any other brand no limit is set here.
        if (mStat != null) {
            if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DAJIN) {
                mProgressData.setLimit(16, 32);
            } else if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI) {
                mProgressData.setLimit(16, 30);
            } else if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
                mProgressData.setLimit(18, 29);
                mProgressData.mFloatEnable = true;
                mPanelData.mFloatEnable = true;
            }
        } else {
            mProgressData.setLimit(16, 30);
        }
        list.add(mProgressData);

        initOrRefreshCtrlItems(list);

        updateListDatas(list);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // The event is registered only outside group control, but onCompatPause unregisters in
        // both cases.
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1408);
        }
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Refills the list in the same order as the first build: panel, slider, then control
        // items.
        checkDevOffline(mDev);
        final List<BaseHolderData> list =new ArrayList<>();

        refreshPanel();
        list.add(mPanelData);
        refreshProgress();
        list.add(mProgressData);

        initOrRefreshCtrlItems(list);
        updateListDatas(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper and clears its callback, so no shortcut-timer update reaches this
        // screen after destruction.
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    protected void ctrlTimer(Object data) {
        // Timers are refused under group control with an alert, instead of opening the timer list.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }
        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    protected void ctrlMode(Object data) {
        // Sends the mode already stepped by changeLocalDataAndRefreshUi. The same applies to power
        // and wind, because onItemClick changes local state before it calls mCmdHandler.
        mSubCtrlCtrlImpl.setMode(mSubCtrlDev.getMode());
    }

    @Override
    protected void ctrlPower(Object data) {
        mSubCtrlCtrlImpl.setPower(mSubCtrlDev.getPower());
    }

    @Override
    public boolean onItemLongClick(View view, BaseHolderData data) {
        return false;
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        // mOriData holds the Integer type set in getCtrlDataFromList. The sound is chosen before
        // any local change, so a power click sounds by the power state before the toggle.
        int type = (Integer) data.mOriData;

        handleSoundPlay(type);

        // Types at or above SF_CTRL_TYPE_CUSTOM_MASK stop after the sound, with no local change
        // and no handler call.
        if (type >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }
        changeLocalDataAndRefreshUi(type, data.extraObj);

        mCmdHandler.onHappened(type, data.extraObj);
    }

    @Override
    protected void ctrlWindSpeed(Object data) {
        mSubCtrlCtrlImpl.setWind(mSubCtrlDev.getWind());
    }

    /**
     * data must be a Float. Without mStat, the brand of the 16 to 30 fallback range is used.
     */
    @Override
    protected void ctrlTemp(Object data) {
        // data must be a Float. AcCtrlUtilHelper converts it to the device value by brand code.
        Float val = (Float) data;
        if (mStat == null) {
            mSubCtrlCtrlImpl.setTemp(AcCtrlUtilHelper.localToTemp(val, ClibAcCtrlStat.TYPE_BRAND_GELI));
            return;
        }
        mSubCtrlCtrlImpl.setTemp(AcCtrlUtilHelper.localToTemp(val, mStat.getBrandCode()));
    }

    /**
     * Picks sound 4 for ordinary keys, and 2 or 3 for power depending on whether power is on now.
     * Temperature clicks return without a sound, because the slider listener plays its own sound.
     */
    private void handleSoundPlay(int type) {
        //按键音
        int se = 4;
        if (type == SF_CTRL_TYPE_POWER) {
            //开关音
            if (mSubCtrlDev.getPower()) {
                se = 2;
            } else {
                se = 3;
            }
        } else if (type == SF_CTRL_TYPE_TEMP) {
            // seek bar时候不需要音效
            return;
        }
        mCommSoundHelper.playSound(se);
    }

    /**
     * Appends six items in a fixed order: shortcut-on, power, energy, shortcut-off, mode, wind.
     * getCtrlDataFromList sets the second setAcState flag to true, and the calls here override it.
     * With shortcut power supported and power off, shortcut-on gets true while shortcut-off,
     * energy, mode and wind get false. Power keeps true.
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> list) {
        Tmc60CtrlData shortOnData = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_ON);
        shortOnData.setAcState(mSubCtrlDev.getPower(),
                mShortcutPowerImpl.isSupportShortcutPower() && !mSubCtrlDev.getPower(),
                false, mSubCtrlDev.getMode());
        shortOnData.setIc(R.drawable.cmac_ic_ctrl_timer_on);
        list.add(shortOnData);

        list.add(getCtrlDataFromList(SF_CTRL_TYPE_POWER));

        Tmc60CtrlData energyData = getCtrlDataFromList(SF_CTRL_TYPE_ENERGY);
        energyData.setAcState(mSubCtrlDev.getPower(), mSubCtrlDev.getPower(), false, mSubCtrlDev.getMode());
        energyData.setIc(R.drawable.ctrl_colorful_short_energy);
        list.add(energyData);

        Tmc60CtrlData shortOffData = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_OFF);
        shortOffData.setAcState(mSubCtrlDev.getPower(),
                (mShortcutPowerImpl.isSupportShortcutPower() && mSubCtrlDev.getPower()),
                false, mSubCtrlDev.getMode());
        shortOffData.setIc(R.drawable.cmac_ic_ctrl_timer_off);
        list.add(shortOffData);

        Tmc60CtrlData modeData = getCtrlDataFromList(SF_CTRL_TYPE_MODE);
        modeData.setAcState(mSubCtrlDev.getPower(), mSubCtrlDev.getPower(), false, mSubCtrlDev.getMode());
        list.add(modeData);

        Tmc60CtrlData windSpeedData = getCtrlDataFromList(SF_CTRL_TYPE_WIND);
        windSpeedData.setAcState(mSubCtrlDev.getPower(), mSubCtrlDev.getPower(), false, mSubCtrlDev.getMode());
        windSpeedData.setIc(getWindSpeedIc(mSubCtrlDev.getWind()));
        list.add(windSpeedData);
    }

    /**
     * Searches the cache by type. A cached item gets its icon and state refreshed before it is
     * returned. A new item is set up and then cached, so each type is created only once.
     */
    private Tmc60CtrlData getCtrlDataFromList(int type) {

        for (Tmc60CtrlData ctrl:mCtrlDatas) {
            if (((Integer)ctrl.mOriData).intValue() == type) {
                ctrl.setIc(getWkCtrlPanelIc(type));
                ctrl.notifyDataChanged();
                ctrl.setAcState(mSubCtrlDev.getPower(), true, false, mSubCtrlDev.getMode());
                return ctrl;
            }
        }

        Tmc60CtrlData tmcCtrl60Data = new Tmc60CtrlData();
        // Only the power and wind-direction items get a long-click listener, and onItemLongClick
        // returns false for both.
        if (type == SF_CTRL_TYPE_POWER || type == SF_CTRL_TYPE_WIND_DIRECTION) {
            tmcCtrl60Data.mItemLongClickListener = this;
        }
        tmcCtrl60Data.mOriData = type;
        tmcCtrl60Data.setIc(getWkCtrlPanelIc(type));
        tmcCtrl60Data.mItemClickListener = this;
        tmcCtrl60Data.setAcState(mSubCtrlDev.getPower(), true, false, mSubCtrlDev.getMode());


        mCtrlDatas.add(tmcCtrl60Data);

        return tmcCtrl60Data;
    }

    /**
     * Icons depend on the current power and wind values, so they are looked up again on every
     * refresh.
     */
    private int getWkCtrlPanelIc(int type) {
        return getAcCtrlPanelIc(type, mSubCtrlDev.getPower(), mSubCtrlDev.getWind());

    }

    @Override
    protected void ctrlCustomKey(int type, Object extra) {
        ctrlCustomKeyCmd(type);
    }

    /**
     * Energy always sends setEnergy with 1. Both shortcut keys go to the same helper call, which
     * receives the current power state.
     */
    private void ctrlCustomKeyCmd(int type) {
        if (type == SF_CTRL_TYPE_ENERGY) {
            ctrlEnergy();
        } else if (type == SF_CTRL_TYPE_SHORTCUT_ON || type == SF_CTRL_TYPE_SHORTCUT_OFF) {
            ctrlShortcut();
        }
    }

    private void ctrlEnergy() {
        mSubCtrlDev.setEnergy((byte) 1);
    }

    protected void ctrlShortcut() {
        mShortcutPowerHelper.onHappendShortcutPower(mSubCtrlDev.getPower());
    }

    /**
     * Power, mode and wind step to their next value and redraw the whole page. Temperature only
     * updates local state and needs data to be a Byte. Any other type changes nothing.
     */
    private void changeLocalDataAndRefreshUi(int type, Object data) {
        boolean refresh = true;
        switch (type) {
            case SF_CTRL_TYPE_POWER:
                mSubCtrlDev.changeNextPower();
                break;
            case SF_CTRL_TYPE_MODE:
                mSubCtrlDev.changeNextMode();
                break;
            case SF_CTRL_TYPE_WIND:
                mSubCtrlDev.changeNextWind();
                break;
            case SF_CTRL_TYPE_TEMP:
                mSubCtrlDev.changeLocalTemp((Byte)data);
                refresh = false;
                break;
            default:
                refresh = false;
                break;
        }
        if (refresh) {
            refreshPageUi();
        }
    }

    /** 不同的风速状态返回不同的图标 */
    private int getWindSpeedIc(byte state) {
        if(state == 1){
            return R.drawable.cmac_ic_mode_speed_ic_low;
        }else if(state == 2){
            return R.drawable.cmac_ic_mode_speed_ic_midd;
        }else if(state == 3){
            return R.drawable.cmac_ic_mode_speed_ic_hight;
        }else if(state == 4){
            return R.drawable.ctrl_ic_mode_speed_ic_4;
        }else if(state == 5){
            return R.drawable.ctrl_ic_mode_speed_ic_5;
        }
        return R.drawable.cmac_ic_mode_speed_ic_auto;
    }

    /**
     * Called by the shortcut helper while this screen is its callback, and shows the shortcut
     * timer on the panel.
     */
    @Override
    public void updateShortcutTimerUi(boolean isCreateTimer, int timerEndTick) {
        mPanelData.setAcShortTimer(isCreateTimer, timerEndTick);
        mPanelData.notifyDataChanged();
    }

    /**
     * The helper is told about the current power only when the device supports shortcut power.
     */
    private void refreshPanel() {
        mPanelData.setPower(mSubCtrlDev.getPower());
        mPanelData.setCurTemp(mSubCtrlDev.getTemp());
        mPanelData.setAcMode(mSubCtrlDev.getMode());
        mPanelData.setAcRoomTemp(mSubCtrlDev.getRoomTemp());
        if(mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(mSubCtrlDev.getPower(), mShortcutPowerImpl);
        }
        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        // The slider position comes from the device temperature, cast to a byte.
        mProgressData.setAcState(mSubCtrlDev.getPower(), (byte) mSubCtrlDev.getTemp(), mSubCtrlDev.getMode());
        mProgressData.notifyDataChanged();
    }
}
