/*
 * Control page for an McbYmtC8Slave. initDatas looks up the device by mHandle and keeps its stat
 * object. onFirstRefreshPageUi creates the dial, the slider and the control tiles, and
 * refreshPageUi rebuilds the list from those same objects on every refresh. A tile click plays a
 * sound, then writes the expected new value into mYmtC8Stat and redraws, and only then passes the
 * type and value to mCmdHandler. The ctrl* overrides send a byte code and a short value through
 * ctrlYmtC8Aircon. Shortcut-power callbacks and device events are attached in onCompatResume and
 * detached in onCompatPause.
 */
package com.galmevo.mymt.ui;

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
import com.galmevo.mymt.R;
import com.galmevo.mymt.data.ClibYmtC8Stat;
import com.galmevo.mymt.dev.McbYmtC8Slave;
import com.galmevo.mymt.helper.McbYmtC8Util;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

public class McbYmtC8Ctrl60Fragment extends TmcCtrl60Fragment implements ShortcutPowerHelper.ShortcutPowerUiCallBack {
    /**
     * Page-local control ids for the energy tile and the PM2.5 slider; ctrlCustomKeyCmd and
     * changeLocalDataAndRefreshUi branch on them.
     */
    private static final int SF_CTRL_TYPE_ENERGY = 8;
    private static final int SF_CTRL_TYPE_PM25 = 9;

    private McbYmtC8Slave mYmtC8Slave;

    /**
     * The object returned by getAirconStat in initDatas. Click handling writes to it before a
     * command goes out, so every refresh and the ctrl* senders read the edited values.
     */
    private ClibYmtC8Stat mYmtC8Stat;

    /**
     * One cached tile per control id, looked up by mOriData. Refreshes therefore reuse each tile's
     * object instead of building a new one.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    private CommSoundHelper mCommSoundHelper;
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    private ShortcutPowerImpl mShortcutPowerImpl;
    private ShortcutPowerHelper mShortcutPowerHelper;

    /**
     * Writes the expected result of a click into mYmtC8Stat and redraws. onItemClick calls this
     * before mCmdHandler.onHappened, so the stat already holds the toggled fan mode, speed or
     * energy flag when ctrlMode, ctrlWindSpeed and ctrlEnergy read it.
     */
    private void changeLocalDataAndRefreshUi(int ctrlType, Object data) {
        switch (ctrlType) {
            case 2: {
                // The new on/off state is the inverse of the slave's current power.
                mYmtC8Stat.setOnoff(!mYmtC8Slave.getPower());
                break;

            }
            case 7:
                // 设置温度
                mYmtC8Stat.setEnergyCons(false);
                mYmtC8Stat.setSetTemp(((Float) data).byteValue());
                break;
            case 6:
                // Two speed paths. If the room PM2.5 passes getXfSupportPm25, the stat steps its
                // own speed, but only when wind control is supported; otherwise it returns without
                // a redraw. Otherwise the speed cycles 1→2→3→1.
                boolean isSupportPm25 = McbYmtC8Util.getXfSupportPm25(mYmtC8Stat.getRoomPm25());
                if (isSupportPm25){
                    if (!mYmtC8Stat.isSupportControlWind()){
                        return;
                    }
                    mYmtC8Stat.changeNextSpeed();
                }else {
                    byte fanSpeed = (byte) (mYmtC8Stat.getFanSpeed() + 1);
                    // Any result outside 1..3 restarts at 1: 3+1=4 gives 1, and a byte overflow
                    // such as 127+1=-128 also gives 1.
                    if (fanSpeed >= 4 || fanSpeed <= 0) {
                        fanSpeed = 1;
                    }
                    mYmtC8Stat.setFanSpeed(fanSpeed);
                }
                break;
            case 5:
                // Mode 0 becomes 1, and any non-zero mode becomes 0.
                byte fanMode = (byte) (mYmtC8Stat.mFanMode == 0 ? 1 : 0);
                mYmtC8Stat.setFanMode(fanMode);
                // When switching to mode 0, speed 2 or any other value besides 1 and 3 is forced
                // to 3.
                if (fanMode == 0
                        && mYmtC8Stat.getFanSpeed() != 1
                        && mYmtC8Stat.getFanSpeed() != 3) {
                    mYmtC8Stat.setFanSpeed((byte) 3);
                }
                break;
            case SF_CTRL_TYPE_ENERGY: {
                // Toggles the energy flag. Only switching it on applies a preset: PM2.5 setting 25
                // for isXfDev devices, setpoint 28 when work mode is 1, and 16 otherwise.
                // Switching it off leaves the settings unchanged.
                mYmtC8Stat.setEnergyCons(!mYmtC8Stat.isEnergyCons());
                if (mYmtC8Stat.isEnergyCons()) {
                    if (mYmtC8Slave.isXfDev()) {
                        mYmtC8Stat.setSettingPm25((short) 25);
                    } else if (mYmtC8Stat.getWorkMode() == 1) {
                        mYmtC8Stat.setSetTemp((byte) 28);
                    } else {
                        mYmtC8Stat.setSetTemp((byte) 16);
                    }
                }
            }
            break;
            case SF_CTRL_TYPE_PM25: {
                mYmtC8Stat.setEnergyCons(false);
                // shortValue truncates the slider value, and energy mode is cleared as in case 7.
                mYmtC8Stat.setSettingPm25(((Float) data).shortValue());
                break;
            }
            default:
                // Ids without a local effect, such as 1 and 4, return without calling
                // refreshPageUi.
                return;
        }
        // 刷新界面
        refreshPageUi();
    }

    @Override
    protected void ctrlMode(Object data) {
        // Ignores data and sends code 105 with the fan mode that changeLocalDataAndRefreshUi has
        // already toggled.
        mYmtC8Slave.ctrlYmtC8Aircon((byte) 105,
                (short) mYmtC8Stat.getFanMode());
    }

    @Override
    protected void ctrlPower(Object data) {
        mYmtC8Slave.ctrlYmtC8Aircon((byte) 100,
                (short) (mYmtC8Slave.getPower() ? 0x01 : 0x00));
    }

    @Override
    protected void ctrlTemp(Object data) {
        // data must be a Float, or the cast throws; the value is truncated to short, so 24.9 is
        // sent as 24.
        mYmtC8Slave.ctrlYmtC8Aircon((byte) 106,
                (short) ((float) data));
    }

    @Override
    protected void ctrlWindDirect(Object data) {
    }

    protected boolean setModeEnable() {
        // Ext type 32 always disables the mode tile; otherwise it is enabled only while the slave
        // reports power on. onItemClick also rejects this tile for type 32.
        if (mYmtC8Slave.getExtType() == 32) {
            return false;
        }
        return mYmtC8Slave.getPower();
    }

    protected boolean setWindEnable() {
        if (mYmtC8Slave.getExtType() == 32) {
            return false;
        }
        return mYmtC8Slave.getPower();
    }

    @Override
    protected void ctrlWindSpeed(Object data) {
        // Sends code 102 with the already-stepped speed, only when the stat supports wind control;
        // otherwise nothing is sent.
        if (mYmtC8Stat.isSupportControlWind()){
            mYmtC8Slave.ctrlYmtC8Aircon((byte) 102,
                    (short) mYmtC8Stat.getFanSpeed());
        }
    }

    @Override
    protected void ctrlCustomKey(int ctrlType, Object data) {
        ctrlCustomKeyCmd(ctrlType, data);
    }

    @Override
    protected int getAcCtrlPanelIc(int ctrlType, boolean isOnOff, byte fanSpeed) {
        // 模式按钮图标随风机模式变化
        if (ctrlType == 5) {
            // Fan mode 0 shows mode2, and any other value shows mode3.
            return mYmtC8Stat.mFanMode == 0 ?
                    R.drawable.mymt_ic_ctrl_mode2 : R.drawable.mymt_ic_ctrl_mode3;
        }
        return super.getAcCtrlPanelIc(ctrlType, isOnOff, fanSpeed);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Fails when mHandle does not resolve to an McbYmtC8Slave or when the slave has no stat. A
        // true result therefore means mShortcutPowerImpl was assigned, and refreshPanel and
        // initOrRefreshCtrlItems use it without a null check.
        if (dev == null || !(dev instanceof McbYmtC8Slave)) {
            return false;
        }
        mYmtC8Slave = (McbYmtC8Slave) dev;
        mYmtC8Stat = mYmtC8Slave.getAirconStat();

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }

        if (mYmtC8Stat != null){
            mShortcutPowerImpl = mYmtC8Slave.getShortcutPowerImpl();
        }
        if (mYmtC8Slave == null || mYmtC8Stat == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        // The helper and its callback are created here. onCompatPause and onCompatResume then
        // detach and reattach the callback.
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.mymt_dev_name_fresh_air);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Event registration lasts only while the page is resumed; onCompatResume registers again
        // for mHandle.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0,
                99
        );
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShortcutPowerHelper != null) {
            // Releases the helper and drops the callback so no further updateShortcutTimerUi calls
            // reach this page.
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> datas = new ArrayList<>();
        // 刷新表盘数据

        mPanelData = new TmcPanel60Data();
        // refreshPanel writes into mPanelData, so it must run after the object is created. The max
        // limit and colours set afterwards do not depend on it.
        refreshPanel();
        if (mYmtC8Slave.isXfDev()) {
            // For isXfDev devices the dial works in steps of 5 PM2.5 units: 51 corresponds to a
            // setting of 255.
            mPanelData.mLimitMax = 51;
        } else {
            mPanelData.mLimitMax = 35;
        }
        mPanelData.mIsAlarm = mYmtC8Stat.getFilterClean();
        mPanelData.mHumColor = R.color.mymt_ctrl_room_pm25;
        mPanelData.mRoomTempColor = R.color.mymt_ctrl_voc_pm25;
        datas.add(mPanelData);

        // The slider is built at once, as PM2.5 may turn valid later, and listed only while it is
        // valid; refreshPageUi applies the same test.
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        if (mYmtC8Slave.isXfDev()) {
            // ctrlPM25 multiplies the slider value by 5, so the range 0..51 maps to settings
            // 0..255; for example, 20 sends 100.
            mProgressData.setLimit(0, 51);
        } else {
            mProgressData.setLimit(5, 35);
        }
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {

            @Override
            public void onProgress(ColorfulProgressView progressView, float progress,
                    boolean bTouchEvent) {
                // Only touch moves send a command: the PM2.5 id for isXfDev devices, otherwise 7
                // for temperature. This path bypasses changeLocalDataAndRefreshUi, so the stat's
                // setpoint is not edited here.
                if (bTouchEvent) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(
                            mYmtC8Slave.isXfDev() ? SF_CTRL_TYPE_PM25 :
                                    7,
                            progress);
                }
                // Any slider move clears the energy flag and mirrors the value onto the dial. For
                // isXfDev devices the status text shows the value times 5, truncated: 12.4 shows
                // "62".
                mYmtC8Stat.setEnergyCons(false);
                mPanelData.setCurTemp(progress);
                if (mYmtC8Slave.isXfDev()) {
                    int temp = (int) (progress * 5);
                    mPanelData.mStatusDesc = String.valueOf(temp);
                }
                mPanelData.notifyDataChanged();
            }
        };
        if (mYmtC8Stat.isPm25Vaild()) {
            datas.add(mProgressData);
        }

        initOrRefreshCtrlItems(datas);

        updateListDatas(datas);
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData data) {
        if (!(data.mOriData instanceof Integer)) {
            return false;
        }

        if (isGroupControl()) {
            return false;
        }

        // Reports a handled long click only for Integer ids strictly above
        // SF_CTRL_TYPE_CUSTOM_MASK, and only outside group control.
        if ((Integer) data.mOriData <= SF_CTRL_TYPE_CUSTOM_MASK) {
            return false;
        }

        return true;
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        // mOriData must be an Integer; getCtrlDataFromList stores the control id there for every
        // tile.
        int ctrlType = (Integer) data.mOriData;
        int exType = mYmtC8Slave.getExtType();
        // For ext type 32, the wind and mode tiles only show an alert, with no sound and no
        // command.
        if (ctrlType == 6 && exType == 32) {
            AlertToast.showAlert(getString(R.string.mymt_alert_no_wind));
            return;
        }
        if (ctrlType == 5 && exType == 32) {
            AlertToast.showAlert(getString(R.string.mymt_alert_no_mode));
            return;
        }

        handleSoundPlay(ctrlType);

        // Ids at or above SF_CTRL_TYPE_CUSTOM_MASK stop after the sound, skipping both the local
        // update and the command.
        if (ctrlType >= SF_CTRL_TYPE_CUSTOM_MASK) {
            // 自定义处理
            return;
        }

        changeLocalDataAndRefreshUi(ctrlType, data.extraObj);

        mCmdHandler.onHappened(ctrlType, data.extraObj);
    }

    /**
     * 根据控制类型切换音效
     *
     * @param control 控制类型
     */
    private void handleSoundPlay(int control) {
        // Power plays sound 2 while the slave reports on and sound 3 while off; id 7 plays
        // nothing; every other id plays sound 4.
        if (control == 2) {
            int soundType = mYmtC8Slave.getPower() ?
                    2 : 3;
            mCommSoundHelper.playSound(soundType);
        } else if (control == 7) {
            // 调温不播放音效
        } else {
            mCommSoundHelper.playSound(4);
        }
    }

    /**
     * 自定义控制命令处理，命令对应的控制项需要在{@link #initOrRefreshCtrlItems(List)}中添加。
     *
     * @param ctrlType 控制项
     */
    private void ctrlCustomKeyCmd(int ctrlType, Object extraObj) {
        // Only the energy and PM2.5 ids send anything; any other custom id is ignored.
        if (ctrlType == SF_CTRL_TYPE_ENERGY) {
            ctrlEnergy();
        } else if (ctrlType == SF_CTRL_TYPE_PM25) {
            ctrlPM25(extraObj);
        }
    }

    /**
     * 节能控制
     */
    private void ctrlEnergy() {
        // Sends code 104 with 1 or 0 taken from the energy flag, which a tile click has already
        // toggled locally.
        mYmtC8Slave.ctrlYmtC8Aircon((byte) 104,
                (short) (mYmtC8Stat.isEnergyCons() ? 0x01 : 0x00));
    }

    private void ctrlPM25(Object data) {
        // data must be a Float. It is scaled by 5 and truncated, so 12.3 sends 61.
        float pm25 = (float) data;
        mYmtC8Slave.ctrlYmtC8Aircon((byte) 101,
                (short) (pm25 * 5));
    }

    /**
     * Linear search of mCtrlDatas by id. On a miss the tile is created, wired to this page and
     * cached, so each id is built once. On a hit its icon and state are refreshed.
     */
    private Tmc60CtrlData getCtrlDataFromList(int ctrlType) {
        Tmc60CtrlData ctrlData = null;
        for (Tmc60CtrlData data : mCtrlDatas) {
            if (((Integer) data.mOriData) == ctrlType) {
                ctrlData = data;
                break;
            }
        }

        if (ctrlData == null) {
            ctrlData = new Tmc60CtrlData();
            // Only the power tile (2) and tile 3 get a long-click listener.
            if (ctrlType == 2 ||
                    ctrlType == 3) {
                ctrlData.mItemLongClickListener = this;
            }
            ctrlData.mOriData = ctrlType;
            int ic = getWkCtrlPanelIc(ctrlType);
            ctrlData.setIc(ic);
            ctrlData.mItemClickListener = this;
            ctrlData.setAcState(mYmtC8Slave.getPower(), true, false, mYmtC8Stat.getShowMode());
            mCtrlDatas.add(ctrlData);
        } else {
            int ic = getWkCtrlPanelIc(ctrlType);
            ctrlData.setIc(ic);
            ctrlData.notifyDataChanged();
            ctrlData.setAcState(mYmtC8Slave.getPower(), true, false, mYmtC8Stat.getShowMode());
        }
        return ctrlData;
    }

    private int getWkCtrlPanelIc(int ctrlType) {
        // The icon depends on the slave's current power and the stat's displayed fan speed.
        return getAcCtrlPanelIc(ctrlType, mYmtC8Slave.getPower(),
                mYmtC8Stat.getShowFanSpeed());
    }

    /**
     * 初始化或者刷新控制项
     *
     * @param datas 控制项列表数据
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
        // The order of the adds fixes the tile order: 1, 2, energy, 4, 5, 6.
        Tmc60CtrlData tmcDevCtrlData;
        // 快捷开关模块
        tmcDevCtrlData = getCtrlDataFromList(1);
        // The shortcut tile is enabled only when the device supports shortcut power.
        tmcDevCtrlData.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        tmcDevCtrlData.setIc(getWkCtrlPanelIc(1));
        datas.add(tmcDevCtrlData);
        // 电源模块
        tmcDevCtrlData = getCtrlDataFromList(2);
        datas.add(tmcDevCtrlData);
        // 节能模块
        tmcDevCtrlData = getCtrlDataFromList(SF_CTRL_TYPE_ENERGY);
        // The energy tile is shown active only when energy mode is on, the stat reports on and
        // PM2.5 is valid. It is enabled only while the slave is powered and PM2.5 is valid.
        tmcDevCtrlData.setAcState(
                mYmtC8Stat.isEnergyCons() && mYmtC8Stat.isOnOff() && mYmtC8Stat.isPm25Vaild(),
                mYmtC8Slave.getPower() && mYmtC8Stat.isPm25Vaild(), false,
                mYmtC8Stat.getShowMode());
        tmcDevCtrlData.setIc(R.drawable.mymt_colorful_short_energy);
        datas.add(tmcDevCtrlData);
        tmcDevCtrlData = getCtrlDataFromList(4);
        tmcDevCtrlData.mEnable = true;
        datas.add(tmcDevCtrlData);
        // 模式模块
        tmcDevCtrlData = getCtrlDataFromList(5);
        tmcDevCtrlData.setAcState(mYmtC8Slave.getPower(), setModeEnable(), false,
                mYmtC8Stat.getShowMode());
        datas.add(tmcDevCtrlData);
        // 风速模块
        tmcDevCtrlData = getCtrlDataFromList(6);
        tmcDevCtrlData.setAcState(mYmtC8Slave.getPower(), setWindEnable(), false,
                mYmtC8Stat.getShowMode());
        tmcDevCtrlData.setIc(getWkCtrlPanelIc(6));
        datas.add(tmcDevCtrlData);
    }

    @Override
    public void refreshPageUi() {
        // Rebuilds the list from scratch on each call but reuses mPanelData, mProgressData and the
        // cached tiles. It relies on onFirstRefreshPageUi having created the first two.
        super.refreshPageUi();
        checkDevOffline(mYmtC8Slave);
        List<BaseHolderData> datas = new ArrayList<>();

        // 刷新表盘数据
        refreshPanel();
        datas.add(mPanelData);

        if (mYmtC8Stat.isPm25Vaild()) {
            refreshProgress();
            datas.add(mProgressData);
        }

        initOrRefreshCtrlItems(datas);

        updateListDatas(datas);
    }

    private void refreshPanel() {
        if (mYmtC8Slave.isXfDev()) {
            // An isXfDev device with a supported PM2.5 reading shows the PM2.5 dial. Otherwise it
            // only shows the online text and the mode.
            if (McbYmtC8Util.getXfSupportPm25(mYmtC8Stat.getRoomPm25())) {
                mPanelData.mIsAlarm = mYmtC8Stat.getFilterClean();
                mPanelData.setAcMode(mYmtC8Stat.getShowMode());
                mPanelData.setPower(mYmtC8Slave.getPower());
                if (mYmtC8Stat.isPm25Vaild()) {
                    // The dial uses integer division while the text keeps the raw setting: a
                    // setting of 127 shows 25 on the dial and "127" as text.
                    mPanelData.setCurTemp(mYmtC8Stat.getSettingPm25() / 5);
                    mPanelData.mStatusDesc = String.valueOf(mYmtC8Stat.getSettingPm25());
                    mPanelData.mCurTempUnit =
                            ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit);
                    mPanelData.mRoomTempRes = R.drawable.mymt_colorful_short_pm;
                    mPanelData.setAcRoomTempDesc((int) mYmtC8Stat.getRoomPm25() +
                            ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit));
                    mPanelData.mModeRes = McbYmtC8Util.getCtrlModeIcon(mYmtC8Stat.getWorkMode());
                    mPanelData.mModeDesc = McbYmtC8Util.parseModeDesc(mYmtC8Stat.getWorkMode());
                } else {
                    // Without a valid PM2.5 value, the status shows the fresh-mode text when on
                    // and power-off text when off, and the room, unit and mode texts are cleared.
                    mPanelData.mStatusDesc = mYmtC8Stat.isOnOff() ?
                            getStringSafely(R.string.mymt_mode_fresh) :
                            getStringSafely(R.string.cmac_power_off);
                    mPanelData.setAcRoomTempDesc(null);
                    mPanelData.mCurTempUnit = null;
                    mPanelData.mModeDesc = null;
                }
                String vocStr = null;
                // The VOC row is filled only for a valid reading; otherwise setHumDesc receives
                // null.
                if (McbYmtC8Util.isVaildData(mYmtC8Stat.getVocValue())) {
                    mPanelData.mHumRes = R.drawable.mymt_colorful_short_voc;
                    vocStr = (int) mYmtC8Stat.getVocValue() +
                            ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit);
                }
                mPanelData.setHumDesc(vocStr);
            } else {
                mPanelData.mStatusDesc = getStringSafely(R.string.bsvw_comm_online);
                mPanelData.mModeRes = McbYmtC8Util.getCtrlModeIcon(mYmtC8Stat.getWorkMode());
                mPanelData.mModeDesc = McbYmtC8Util.parseModeDesc(mYmtC8Stat.getWorkMode());
            }
        } else {
            mPanelData.setPower(mYmtC8Slave.getPower());
            mPanelData.setCurTemp(mYmtC8Stat.getSettingTemp());
            mPanelData.setAcMode(mYmtC8Stat.getShowMode());
            mPanelData
                    .mModeRes = McbYmtC8Util.getCtrlModeIcon(mYmtC8Stat.getWorkMode());
            mPanelData
                    .mModeDesc = McbYmtC8Util.parseModeDesc(mYmtC8Stat.getWorkMode());
            mPanelData.setAcRoomTemp(mYmtC8Stat.getRoomTemp());
        }

        // Pushes the current power into the shortcut helper on every refresh, but only when
        // shortcut power is supported.
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(mYmtC8Slave.getPower(), mShortcutPowerImpl);
        }

        mPanelData.mChildLockRes = mYmtC8Stat.isChildLock() ?
                R.drawable.cmac_ic_mode_childlock_ic_power :
                R.drawable.cmac_ic_mode_childlock_ic;
        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        if (mYmtC8Slave.isXfDev()) {
            // For isXfDev devices the slider position is the setting divided by 5, the same scale
            // that ctrlPM25 multiplies back.
            mProgressData.setAcState(mYmtC8Slave.getPower(),
                    (byte) (mYmtC8Stat.getSettingPm25() / 5),
                    mYmtC8Stat.getShowMode());
        } else {
            mProgressData.setAcState(mYmtC8Slave.getPower(), mYmtC8Stat.getSettingTemp(),
                    mYmtC8Stat.getShowMode());
        }
        mProgressData.notifyDataChanged();
    }

    @Override
    protected void ctrlTimer(Object data) {
        // Group control cannot open the timer list, so it shows an alert instead.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }
        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    protected void ctrlShortcut(Object extraObj) {
        // The helper decides the shortcut action from the slave's current power.
        mShortcutPowerHelper.onHappendShortcutPower(mYmtC8Slave.getPower());
    }

    @Override
    public void updateShortcutTimerUi(boolean valid, int timerCount) {
        // Shortcut helper callback that updates the dial's timer badge with validity and count.
        mPanelData.setAcShortTimer(valid, timerCount);
        mPanelData.notifyDataChanged();
    }
}
