/*
 * Builds the control page for one heat-valve device on top of a shared air-conditioner style
 * fragment. initDatas binds the device by handle and copies its manual, heat and economy
 * temperatures into a local ClibHeatValveTemp cache. A click first changes that cache and then
 * passes the key to mCmdHandler; the ctrl* overrides send the cached object to the device. The
 * page is a list of a panel item, a progress ring and two control items, created once in
 * onFirstRefreshPageUi and reused by each later refreshPageUi. Device events and the
 * shortcut-power callback are attached on resume and detached on pause.
 */
package com.galmevo.heatvalve.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.heatvalve.R;
import com.galmevo.heatvalve.data.ClibHeatValveTemp;
import com.galmevo.heatvalve.dev.McbHeatValveSlave;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

public class McbHeatValueCtrl60Fragment extends TmcCtrl60Fragment
        implements ShortcutPowerHelper.ShortcutPowerUiCallBack {


    /**
     * Panel and ring items are created only in onFirstRefreshPageUi; refreshPanel,
     * refreshProgress, the ring listener and updateShortcutTimerUi dereference them, so those
     * paths need that first refresh to have run.
     */
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    private McbHeatValveSlave mHeatValveSlave;
    /** 本地缓存的热阀温度参数, 控制时下发 */
    private ClibHeatValveTemp mHeatValveTemp;
    /**
     * Control items reused across refreshes, found by their mOriData key, so a refresh updates the
     * existing objects instead of adding new ones.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    private CommSoundHelper mCommSoundHelper;
    /**
     * Created in initField; its UI callback is set there, re-set on resume and cleared on pause
     * and destroy.
     */
    private ShortcutPowerHelper mShortcutPowerHelper;

    /** 快捷开关功能实现 */
    private ShortcutPowerImpl mShortcutPowerImpl;

    /**
     * Only keys 2 and 7 change local state. Key 2 turns the valve off by setting the manual
     * temperature to 45, or on again at the heating temperature, and then falls into key 7's full
     * page refresh. Other keys leave the cache untouched.
     */
    private void changeLocalDataAndRefreshUi(int key, Object extra) {
        switch (key) {
            case 2:
                mHeatValveTemp.setManualTemp(mHeatValveTemp.isManualOff() ? mHeatValveTemp.mHeatTemp : (short) 45);
                // 不加break 级联刷新
            case 7:
                refreshPageUi();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the cached item for key, refreshing its icon and on/off state; on a miss it builds
     * one, wires the click listeners and adds it to mCtrlDatas, so each key has at most one item.
     */
    private Tmc60CtrlData getCtrlDataFromList(int key) {
        for (Tmc60CtrlData data : mCtrlDatas) {
            // The int cast expects mOriData to hold an Integer; every item added below stores the
            // key there.
            if ((int) data.mOriData == key) {
                data.setIc(getWkCtrlPanelIc(key));
                data.notifyDataChanged();
                data.setAcState(!mHeatValveTemp.isManualOff(), true, false, (byte) 4);
                return data;
            }
        }
        Tmc60CtrlData data = new Tmc60CtrlData();
        // initOrRefreshCtrlItems asks only for keys 1 and 2, so of those the key 2 item is the one
        // that gets a long-click listener.
        if (key == 2 || key == 3) {
            data.mItemLongClickListener = this;
        }
        data.mOriData = key;
        data.setIc(getWkCtrlPanelIc(key));
        data.mItemClickListener = this;
        data.setAcState(!mHeatValveTemp.isManualOff(), true, false, (byte) 4);
        mCtrlDatas.add(data);
        return data;
    }

    /**
     * The icon comes from the base class using the key and whether the valve is on, meaning the
     * cached manual temperature is not in its off state.
     */
    private int getWkCtrlPanelIc(int key) {
        return getAcCtrlPanelIc(key, !mHeatValveTemp.isManualOff(), (byte) 0);
    }

    /**
     * onItemClick runs this before changeLocalDataAndRefreshUi, so key 2 reads the state before
     * the toggle: pressing while on plays sound 2, while off plays sound 3. Key 7 plays nothing
     * here, and any other key plays sound 4.
     */
    private void handleSoundPlay(int key) {
        if (key == 2) {
            if (!mHeatValveTemp.isManualOff()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        } else if (key != 7) {
            mCommSoundHelper.playSound(4);
        }
    }

    /**
     * Appends the power item (key 1) and then the key 2 item, always in that order.
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
        Tmc60CtrlData powerCtrlData = getCtrlDataFromList(1);
        // The power item is enabled only when the device supports shortcut power.
        powerCtrlData.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        powerCtrlData.setIc(getWkCtrlPanelIc(1));
        datas.add(powerCtrlData);
        datas.add(getCtrlDataFromList(2));
    }

    private void refreshPanel() {
        mPanelData.setPower(!mHeatValveTemp.isManualOff());
        // Manual temperature is kept in tenths, matching the ring listener: 225 becomes 22.5 on
        // the panel.
        mPanelData.setCurTemp(mHeatValveTemp.getManualTemp() / 10f);
        mPanelData.setAcMode((byte) 4);
        mPanelData.setAcRoomTemp((int) mHeatValveSlave.getRoomTemp());
        // The shortcut helper is updated only for devices that support shortcut power.
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(!mHeatValveTemp.isManualOff(), mShortcutPowerImpl);
        }
        mPanelData.mChildLockRes = mHeatValveSlave.isChildLock() ? R.drawable.cmac_ic_mode_childlock_ic_power
                : R.drawable.cmac_ic_mode_childlock_ic;
        if (mHeatValveSlave instanceof McbHeatValveSlave) {
            mPanelData.mBattery = mHeatValveSlave.getBattery();
        }
        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        // The byte cast drops the fraction: a manual temperature of 225 gives 22.5f and then 22 on
        // the ring.
        mProgressData.setAcState(!mHeatValveTemp.isManualOff(), (byte) (mHeatValveTemp.getManualTemp() / 10f),
                (byte) 4);
        mProgressData.notifyDataChanged();
    }


    @Override
    protected void ctrlCustomKey(int key, Object extra) {

    }

    @Override
    protected void ctrlMode(Object extra) {
        // extra must be a Byte; any other type makes the cast throw.
        mHeatValveSlave.ctrlHeatValve(130, (Byte) extra);
    }

    @Override
    protected void ctrlPower(Object extra) {
        // The power toggle has already been written into the cache by changeLocalDataAndRefreshUi,
        // so the whole cached temperature object is sent, as in ctrlTemp.
        mHeatValveSlave.ctrlTemp(mHeatValveTemp);
    }

    @Override
    protected void ctrlShortcut(Object extra) {
        // The on/off state passed here is read from the local cache, not from the device.
        mShortcutPowerHelper.onHappendShortcutPower(!mHeatValveTemp.isManualOff());
    }

    @Override
    protected void ctrlTemp(Object extra) {
        mHeatValveSlave.ctrlTemp(mHeatValveTemp);
    }

    @Override
    protected void ctrlTimer(Object extra) {
        // Group control shows an alert and does not open the timer list.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }

        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    protected boolean initDatas() {
        // Returns false when the handle has no device or it is not a heat-valve slave. The cache
        // below is filled only here; refreshes read it and do not reload these temperatures from
        // the device.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev == null || !(dev instanceof McbHeatValveSlave)) {
            return false;
        }
        mHeatValveSlave = (McbHeatValveSlave) dev;

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        mShortcutPowerImpl = mHeatValveSlave.getShortcutPowerImpl();
        // 本地热阀温度对象
        mHeatValveTemp = new ClibHeatValveTemp();
        // 设置手动温度
        mHeatValveTemp.setManualTemp(mHeatValveSlave.getManualTemp());
        // 设置热阀温度
        mHeatValveTemp.setHeatTemp(mHeatValveSlave.getHeatTemp());
        // 设置节能温度
        mHeatValveTemp.setEconomyTemp(mHeatValveSlave.getEconomyTemp());
        return true;
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.htvl_device_name);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 取消侦听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onCompatResume() {
        // Device events for this handle are received only while the page is resumed.
        super.onCompatResume();
        // 重新拉起侦听, 监听设备回调
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper and drops the callback so it cannot call back into a destroyed
        // fragment.
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> holderDatas = new ArrayList<>();
        // 刷新滑控界面数据
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        // ! 需要设置控件单独占用一行
        mPanelData.mFloatEnable = true;
        holderDatas.add(mPanelData);
        // 刷新圆环数据
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // ! 需要设置控件单独占用一行
        mProgressData.mFloatEnable = true;
        // The ring item spans 3 columns of the list.
        mProgressData.mItemSpanSize = 3;
        // 设置圆环监听
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, float progress, boolean isFromUser) {
                // Only a user drag writes the cache and sends a command; a programmatic change
                // only updates the panel text.
                if (isFromUser) {
                    // 只用用户拖动圆环才会激活声音和命令
                    mCommSoundHelper.playSound(4);
                    // Example: progress 22.57 becomes 225.7 and is cast to 225, stored in tenths.
                    mHeatValveTemp.setManualTemp((short) (progress * 10));
                    // 调用命令
                    mCmdHandler.onHappened(7, progress);
                }

                // * 改变滑控界面温度
                mPanelData.setCurTemp(progress);
                mPanelData.notifyDataChanged();
            }
        };
        holderDatas.add(mProgressData);
        // 刷新控件
        initOrRefreshCtrlItems(holderDatas);
        // 更新界面数据
        updateListDatas(holderDatas);
    }

    @Override
    public void onItemClick(View v, BaseHolderData holderData) {
        int key = (int) holderData.mOriData;
        handleSoundPlay(key);
        // Keys at or above the custom mask only play a sound; they change no cache and send no
        // command.
        if (key >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }
        // 1. 改变本地缓存数据
        changeLocalDataAndRefreshUi(key, holderData.extraObj);
        // 2. 发出命令
        mCmdHandler.onHappened(key, holderData.extraObj);
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData holderData) {
        // A long click is consumed only for an Integer key strictly above the custom mask, and
        // never in group control.
        if (!(holderData.mOriData instanceof Integer)) {
            return false;
        }
        if (isGroupControl()) {
            return false;
        } else {
            return (int) holderData.mOriData > SF_CTRL_TYPE_CUSTOM_MASK;
        }
    }

    @Override
    public void refreshPageUi() {
        // Reuses the items built by onFirstRefreshPageUi; calling this before that method would
        // pass null items to the list.
        super.refreshPageUi();
        // 检测设备是否离线
        checkDevOffline(mHeatValveSlave);

        List<BaseHolderData> holderDatas = new ArrayList<>();
        // 刷新滑控界面数据
        refreshPanel();
        holderDatas.add(mPanelData);
        // 刷新圆环数据
        refreshProgress();
        holderDatas.add(mProgressData);
        // 刷新控件
        initOrRefreshCtrlItems(holderDatas);
        // 更新界面数据
        updateListDatas(holderDatas);
    }

    @Override
    public void updateShortcutTimerUi(boolean isOn, int timerSec) {
        // Callback from the shortcut-power helper; it shows the shortcut timer state on the panel.
        mPanelData.setAcShortTimer(isOn, timerSec);
        mPanelData.notifyDataChanged();
    }
}
