/*
 * Runs a control page for one air-conditioner device, or for a branch that groups several, built
 * as a list of a status panel, a temperature slider and six control tiles. initDatas picks the
 * device and the command target; onFirstRefreshPageUi builds the list items, and refreshPageUi
 * rebuilds them from the device's current state. A tap first changes the device's local state and
 * redraws the page, then passes the command number to mCmdHandler; the ctrl* overrides send the
 * already-changed value through mWukongCtrlImpl. Delayed dialogs offer code matching or a check
 * after a power command, and ShortcutPowerHelper feeds the countdown back into the panel.
 */
package com.galmevo.mnwk.ui.ui60;

import android.os.Handler;
import android.view.View;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.commonaircon.ui.match.CmacCodeMatchFragment;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.dev.McbWukongBranch;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.mnwk.ui.adjust.McbWkAutoAdjustFragment;
import com.galmevo.mnwk.ui.adjust.McbWkOperationAdjustFragment;
import com.galmevo.mnwk.ui.view.TripleItemDialog;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

public class McbWukongCtrl60Fragment extends TmcCtrl60Fragment implements ShortcutPowerHelper.ShortcutPowerUiCallBack {
    /**
     * Cache of control tiles, matched by the command number stored in mOriData, so each refresh
     * reuses the same tile objects instead of making new ones.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    private TmcProgress60Data mProgressData;
    private TmcPanel60Data mPanelData;

    /**
     * The prime device in branch mode, or the slave found by mHandle; nearly every method reads
     * state from it, so it must be set before the page is drawn.
     */
    private McbWukongSlave mWukongDev;
    /**
     * Where outgoing commands go: the branch object in branch mode, the slave itself otherwise.
     */
    private AcCtrlInterface mWukongCtrlImpl;
    private ShortcutPowerImpl mShortcutPowerImpl;
    private ShortcutPowerHelper mShortcutPowerHelper;
    private ClibMcbWkAdjust mWkAdjust;

    /**
     * True while a check dialog is waiting on mHandler, so quick repeated power taps queue only
     * one.
     */
    private boolean mPostShowing;
    private CommSoundHelper mCommSoundHelper;
    private TripleItemDialog itemDialog;
    private Handler mHandler = new Handler();

    @Override
    protected boolean initDatas() {
        // Branch mode succeeds when a prime device exists; slave mode also needs its adjust data,
        // so a slave without it fails too.
        boolean result = true;
        BranchDev branchDev = getBranchDev();
        if (branchDev instanceof McbWukongBranch) {
            McbWukongBranch mcbBraDev = (McbWukongBranch) branchDev;
            McbWukongSlave primeDev = mcbBraDev.getPrimeDev();
            mShortcutPowerImpl = mcbBraDev.getShortcutPowerImpl();
            mWukongCtrlImpl    = mcbBraDev;
            if (primeDev != null) {
                mWukongDev = primeDev;
            }
            result = primeDev != null;
        } else {
            McbWukongSlave slave = (McbWukongSlave) UiShareData.sApiFactory.getDev(mHandle);
            if (slave != null) {
                mWukongDev = slave;
                mShortcutPowerImpl = mWukongDev.getShortcutPowerImpl();
                mWukongCtrlImpl = mWukongDev;
                mWkAdjust = mWukongDev.getWkAdjust();
            }
            result = (slave != null && mWkAdjust != null) ? true : false;
        }
        return result;
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.mnwk_dev_name);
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
        // Events are registered by the device's master handle, and only for a single device,
        // because group control never registers.
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(
                    this, mWukongDev.getMasterHandle(), 4);
        }
        // Re-attached on resume because onCompatPause detached it, which stops countdown callbacks
        // while the page is not visible.
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShortcutPowerHelper != null) {
            // The callback is cleared after release so the helper holds no reference to this
            // fragment.
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        list.add(mPanelData);

        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // The slider takes 3 list spans.
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, float value, boolean fromUser) {
                // Only drags by the user play the sound and send command 7; changes made in code
                // still update the local temperature and the panel. For example, 26.7 becomes 26
                // in both the command and the panel.
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, (int) value);
                }
                // Casting to int and then to byte drops the fraction.
                mWukongDev.changeLocalTemp((byte) (int) value);
                mPanelData.setCurTemp((int) value);
                mPanelData.notifyDataChanged();
            }
        };
        list.add(mProgressData);

        initOrRefreshCtrlList(list);
        updateListDatas(list);
        // Shown only after the list exists, so the match prompt lands on a drawn page.
        postShowMatchDialog();
    }

    private void initOrRefreshCtrlList(List<BaseHolderData> list) {
        Tmc60CtrlData ctrl;

        // 快捷开关
        ctrl = getCtrlDataFromList(1);
        ctrl.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        ctrl.setIc(getWkCtrlPanelIc(1));
        list.add(ctrl);
        // 电源
        ctrl = getCtrlDataFromList(2);
        list.add(ctrl);
        // 风向
        ctrl = getCtrlDataFromList(3);
        // Usable only when powered, and shown as selected when the wind direction is 1.
        ctrl.setAcState(mWukongDev.getPower(), mWukongDev.getPower(),
                mWukongDev.getPower() && mWukongDev.getWindDirect() == 1,
                mWukongDev.getMode());
        list.add(ctrl);
        // 定时器
        ctrl = getCtrlDataFromList(4);
        list.add(ctrl);
        // 模式
        ctrl = getCtrlDataFromList(5);
        ctrl.setAcState(mWukongDev.getPower(), mWukongDev.getPower(), false, mWukongDev.getMode());
        list.add(ctrl);
        // 风速
        ctrl = getCtrlDataFromList(6);
        // Wind speed is usable only when the device is on and supports control mode.
        ctrl.setAcState(mWukongDev.getPower(), mWukongDev.getPower() && mWukongDev.isSupportCtrlMode(),
                false, mWukongDev.getMode());
        list.add(ctrl);
        updateListDatas(list);
    }

    private Tmc60CtrlData getCtrlDataFromList(int cmd) {
        // A cached tile has its icon and state reset; a new tile gets the command, this fragment
        // as click listener, and goes into the cache. Both end with the default state (power,
        // enabled, unselected, mode), which the caller may then override.
        Tmc60CtrlData cd = null;
        boolean found = false;
        for (Tmc60CtrlData ctrl : mCtrlDatas) {
            int t = (int) ctrl.mOriData;
            if (t == cmd) {
                found = true;
                cd = ctrl;

                cd.setIc(getWkCtrlPanelIc(cmd));
                cd.notifyDataChanged();
                cd.setAcState(mWukongDev.getPower(), true, false, mWukongDev.getMode());
                break;
            }
        }
        if (!found) {
            cd = new Tmc60CtrlData();
            cd.mOriData = cmd;
            cd.setIc(getWkCtrlPanelIc(cmd));
            cd.mItemClickListener = this;

            cd.setAcState(mWukongDev.getPower(), true, false, mWukongDev.getMode());
            mCtrlDatas.add(cd);
        }

        return cd;
    }

    @Override
    public void onItemClick(View itemView, BaseHolderData data) {
        // Power plays sound 2 when the device is on and 3 when it is off; command 7 is silent, and
        // every other command plays 4.
        int cmd = (int) data.mOriData;
        // 温度调节不播放按键音
        if (cmd == 2) {
            mCommSoundHelper.playSound(mWukongDev.getPower() ? 2 : 3);
        } else if (cmd != 7) {
            mCommSoundHelper.playSound(4);
        }

        // For a single device a tap is blocked with a toast while IR data is invalid, and with the
        // match prompt when no IR code is set; group control skips both checks.
        if (!isGroupControl()) {
            if (mWukongDev.isIrtInvalid()) {
                AlertToast.showAlert(this, ThemeManager.getString(R.string.bsvw_comm_obtain_data));
                return;
            }

            if (!mWukongDev.hasIrtCode()) {
                showGotoMatchPageDialog();
                return;
            }
        }

        // Local state changes first, so the ctrl* methods below read the new value from
        // mWukongDev, not the value from before the tap.
        changeLocalDataAndRefreshUi(cmd, data.extraObj);
        mCmdHandler.onHappened(cmd, data.extraObj);
    }

    @Override
    public boolean onItemLongClick(View itemView, BaseHolderData data) {
        return false;
    }

    @Override
    protected void ctrlPower(Object obj) {
        // Sends the power value already toggled locally, then schedules the check dialog.
        mWukongCtrlImpl.setPower(mWukongDev.getPower());
        postShowFailedCtrlDialog();
    }

    @Override
    protected void ctrlTemp(Object obj) {
        // obj must be a boxed Integer; its value is cut down to a byte.
        byte value = (byte) (int) obj;
        mWukongCtrlImpl.setTemp(value);
    }

    @Override
    protected void ctrlMode(Object obj) {
        mWukongCtrlImpl.setMode(mWukongDev.getMode());
    }

    @Override
    protected void ctrlWindSpeed(Object obj) {
        mWukongCtrlImpl.setWind(mWukongDev.getWind());
    }

    @Override
    protected void ctrlWindDirect(Object obj) {
        mWukongCtrlImpl.setWindDirect(mWukongDev.getWindDirect());
    }

    @Override
    protected void ctrlTimer(Object obj) {
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
        } else {
            // Timers open only for a single device, by its handle.
            CommTimerListFragment.showThisPage(this, mHandle);
        }
    }

    @Override
    protected void ctrlShortcut(Object obj) {
        // 快捷按键
        mShortcutPowerHelper.onHappendShortcutPower(mWukongDev.getPower());
    }

    private void changeLocalDataAndRefreshUi(int cmd, Object param) {
        // Power, mode, wind speed and wind direction move to their next value and redraw the page.
        // Command 7 only stores the temperature, and param must be a Byte here. Commands 1 and 4
        // change nothing.
        switch (cmd) {
            case 2:
                mWukongDev.changeNextPower();
                break;
            case 5:
                mWukongDev.changeNextMode();
                break;
            case 6:
                mWukongDev.changeNextWind();
                break;
            case 3:
                mWukongDev.changeNextWindDirect();
                break;
            case 7:
                mWukongDev.changeLocalTemp((Byte) param);
                return;
            default:
                return;
        }
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Checks offline status before rebuilding, so the list shows the latest device state.
        checkDevOffline(mWukongDev);

        List<BaseHolderData> list = new ArrayList<>();
        refreshPanel();
        list.add(mPanelData);

        refreshProgress();
        list.add(mProgressData);

        initOrRefreshCtrlList(list);
        updateListDatas(list);
    }

    private int getWkCtrlPanelIc(int ctrlCmd) {
        // The tile icon depends on the command, the power state and the wind speed, so icons must
        // be recomputed after any of these changes.
        return getAcCtrlPanelIc(ctrlCmd, mWukongDev.getPower(), mWukongDev.getWind());
    }

    private void refreshPanel() {
        mPanelData.setPower(mWukongDev.getPower());
        mPanelData.setCurTemp(mWukongDev.getTemp());
        mPanelData.setAcMode(mWukongDev.getMode());
        mPanelData.setAcRoomTemp(mWukongDev.getRoomTemp());
        mPanelData.setHumDesc(UiUtils.TempHum.getHumDesc(mWukongDev.getRoomHum()));
        // When the battery is not supported, the battery fields keep their earlier values.
        if (mWukongDev.isSupportBattery()) {
            mPanelData.mBattery = mWukongDev.getBattery();
            mPanelData.mIsCharging = mWukongDev.isCharging();
        }
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(mWukongDev.getPower(), mShortcutPowerImpl);
        }

        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        mProgressData.setAcState(mWukongDev.getPower(), mWukongDev.getTemp(), mWukongDev.getMode());
        mProgressData.notifyDataChanged();
    }

    private void postShowFailedCtrlDialog() {
        if (!isGroupControl() && !mPostShowing) {
            // After 100 ms the dialog shows only if the flag is still set and the screen is not
            // finishing; the flag is then always cleared so later power taps can schedule again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPostShowing && !isFinishing()) {
                        showFailedCtrlDialog();
                    }
                    mPostShowing = false;
                }
            }, 100L);
            mPostShowing = true;
        }
    }

    private void postShowMatchDialog() {
        // A null device is possible here when initDatas failed, so it is checked.
        if (!isGroupControl() && mWukongDev != null) {
            // Prompts only when the IR data is valid yet holds no code; invalid data gives no
            // prompt.
            if (!mWukongDev.isIrtInvalid() && !mWukongDev.hasIrtCode()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGotoMatchPageDialog();
                    }
                }, 100L);
            }
        }
    }

    private void showFailedCtrlDialog() {
        if (mWukongDev.autoCheckFailed()) {
            // A check dialog already on screen blocks a second one.
            if (itemDialog != null && itemDialog.isAdded()) {
                return;
            }

            // The stored value is the time of the last prompt in seconds, 0 when never saved, or
            // -1 for never remind. With time 1000, curTime 1030 gives diff 30 and no prompt;
            // curTime 1061 gives diff 61 and shows it. A negative diff, such as after the clock
            // moves back, also shows it.
            int time = StoreManager.getInstance().getDefaultSharedPrfInterface().take(McbWukongSlave.buildKeyForCheckFlag(mWukongDev), 0);
            int curTime = (int) (System.currentTimeMillis() / 1000);
            int diffTime = curTime - time;
            // -1 表示不再提醒，60 秒内不重复提醒
            if (time == -1 || (diffTime >= 0 && diffTime <= 60)) {
                return;
            }

            itemDialog = TripleItemDialog.buildItemDialog();
            itemDialog.setTitle(R.string.bsvw_comm_remind_tips);
            itemDialog.setMsg(R.string.mnwk_check_remind);
            itemDialog.setItemText(R.string.mnwk_control_ok, R.string.mnwk_control_failed, R.string.mnwk_upgrade_alert_noshow);
            itemDialog.setItemClickListener(new TripleItemDialog.TripleItemClickListener() {
                @Override
                public void itemClickListener(TripleItemDialog dialog, int which) {
                    // Item 0 opens automatic adjustment in mode 0. Item 1 opens operation
                    // adjustment for one-way IR, and automatic adjustment in mode 1 otherwise.
                    // Item 2 stores -1 so later checks are skipped.
                    switch(which) {
                        case 0:
                            McbWkAutoAdjustFragment.showThisPage(getContext(), mHandle, 0);
                            break;
                        case 1:
                            if (mWkAdjust.isIrOneWay()) {
                                McbWkOperationAdjustFragment.showThisPage(getContext(), mHandle);
                            } else {
                                McbWkAutoAdjustFragment.showThisPage(getContext(), mHandle, 1);
                            }
                            break;
                        case 2:
                            StoreManager.getInstance().getDefaultSharedPrfInterface().save(McbWukongSlave.buildKeyForCheckFlag(mWukongDev), -1);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            itemDialog.show(this);
            // The show time is saved as the start of the 60-second quiet window.
            StoreManager.getInstance().getDefaultSharedPrfInterface().save(McbWukongSlave.buildKeyForCheckFlag(mWukongDev), (int) (System.currentTimeMillis() / 1000));
        }
    }

    @Override
    public void updateShortcutTimerUi(boolean isOn, int countDown) {
        mPanelData.setAcShortTimer(isOn, countDown);
        mPanelData.notifyDataChanged();
    }

    private void showGotoMatchPageDialog() {
        MsgDialogFragment fragment = DialogFactory.buildMsgDialog(
                getStringSafely(R.string.bsvw_comm_remind_tips), 0);
        fragment.setMsgContent(R.string.cmac_unmatch_dialog_msg);
        fragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        fragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens code matching for this handle; cancelling only closes the
                // dialog.
                CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
            }
        });
        fragment.show(this);
    }
}
