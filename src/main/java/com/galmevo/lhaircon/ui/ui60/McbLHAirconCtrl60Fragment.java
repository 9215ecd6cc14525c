/*
 * Drives a control page for an air-conditioner device, built as a recycler list of holder data: a
 * global panel, a temperature slider and three control items. initDatas resolves either a branch,
 * whose prime device supplies state and which itself takes commands, or a single device that does
 * both; every later method dereferences mLhDev and mShortcutPowerImpl, so it must succeed first. A
 * click plays a sound, changes the local device state, rebuilds the list and then passes the
 * control type to mCmdHandler; the ctrl overrides send values through mHeCtrlImpl. A seasonal tip
 * dialog is offered once per fragment and suppressed for good per serial number through a local
 * database.
 */
package com.galmevo.lhaircon.ui.ui60;

import android.view.View;

import com.ixnezo.xutils.sqlite.Selector;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconBranch;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.lhaircon.ui.McbLHSnHelp;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @function 厉海空调控制页面（TMC-6.0版本）
 */
public class McbLHAirconCtrl60Fragment extends TmcCtrl60Fragment implements ShortcutPowerHelper.ShortcutPowerUiCallBack {
    // 自定义控制类型：快捷开机
    private static final int SF_CTRL_TYPE_SHORTCUT_ON = 8;
    // 自定义控制类型：快捷关机
    private static final int SF_CTRL_TYPE_SHORTCUT_OFF = 9;
    /** 厉海主机的对象 */
    private McbLHAirconSlave mLhDev;

    /**
     * Command target only: the branch for group control, otherwise the device itself; reads of
     * state always go through mLhDev.
     */
    private AcCtrlInterface mHeCtrlImpl;

    /**
     * Set in initDatas from the branch or the device and used without null checks by the refresh
     * methods.
     */
    private ShortcutPowerImpl mShortcutPowerImpl;
    private ShortcutPowerHelper mShortcutPowerHelper;

    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    private CommSoundHelper mCommSoundHelper;

    /**
     * Keeps the seasonal tip to at most one showing per fragment instance even if initDatas runs
     * again.
     */
    private boolean isShowDilog = true;

    /** 普通控制面板数据列表 */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

    @Override
    protected boolean initDatas() {
        // 获取厉海主机对象
        BranchDev aberDev = getBranchDev();
        if(aberDev instanceof McbLHAirconBranch) {
            favgetBranch(aberDev);
        } else {
            // The lookup may return null, in which case neither the shortcut source nor the
            // command target is set.
            mLhDev = (McbLHAirconSlave) UiShareData.sApiFactory.getDev(mHandle);
            if (mLhDev != null) {
                mShortcutPowerImpl = mLhDev.getShortcutPowerImpl();
                mHeCtrlImpl = mLhDev;
            }
        }

        // The tip needs a resolved device whose ext type is not 244; the flag is cleared as soon
        // as it is shown.
        if (isShowDilog && mLhDev != null && mLhDev.getExtType() != 244) {
            showTipsDialog();
            isShowDilog = false;
        }
        // Reports whether a device was resolved; the page code below relies on mLhDev being
        // non-null.
        return mLhDev != null;
    }

    private void favgetBranch(BranchDev aberdev) {
        McbLHAirconBranch branch = (McbLHAirconBranch) aberdev;
        mLhDev = branch.getPrimeDev();
        mShortcutPowerImpl = branch.getShortcutPowerImpl();
        mHeCtrlImpl = branch;
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.lhac_device_name);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> dlist = new ArrayList<>();
        // 初始化全局面板
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        // Panel upper limit matches the slider range set below.
        mPanelData.mLimitMax = 35;
        dlist.add(mPanelData);

        // 初始化进度条
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        mProgressData.setLimit(5, 35);
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView progress, float pro, boolean fromUser) {
                // Only user drags play a sound and send command type 7 with the float value;
                // programmatic changes still update local temperature and the panel. Example: a
                // drag to 26.0 stores byte 26 and shows 26 on the panel.
                if (fromUser) {
                    // 播放声音
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, pro);
                }
                mLhDev.changeLocalTemp((byte) pro);
                mPanelData.setCurTemp(pro);
                mPanelData.notifyDataChanged();
            }
        };
        dlist.add(mProgressData);

        // 初始化控制面板
        initOrRefreshCtrlItems(dlist);

        // 刷新UI
        updateListDatas(dlist);
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        int ctrlType = (Integer) data.mOriData;
        // 播放按键声音
        handleSoundPlay(ctrlType);

        // Control types at or above the inherited custom mask stop after the sound, skipping the
        // local update and mCmdHandler here.
        if (ctrlType >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }

        // 更新数据与UI
        changeLocalDataAndRefreshUi(ctrlType, data.extraObj);

        // 通知业务层对象数据更改
        mCmdHandler.onHappened(ctrlType, data.extraObj);
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData data) {
        // Long clicks never consume the event: every path returns false.
        if (!(data.mOriData instanceof Integer)) {
            return false;
        }

        if (isGroupControl()) {
        }
        return false;
    }

    /** 处理声音播放 */
    private void handleSoundPlay(int ctrlType) {
        // Temperature sound is played by the slider listener instead.
        if (ctrlType == 7) {
            // 温度不在此处播放声音
            return;
        }

        // 其它按键
        int sound = 4;
        // Checked before changeLocalDataAndRefreshUi toggles power, so the sound is 2 when the
        // device was on and 3 when it was off.
        if (ctrlType == 2) {
            if (mLhDev.getPower()) {
                sound = 2;
            } else {
                sound = 3;
            }
        }

        mCommSoundHelper.playSound(sound);
    }

    /** 根据数据改变本地的数据以及刷新UI */
    private void changeLocalDataAndRefreshUi(int ctrlType, Object extra) {
        switch (ctrlType) {
            case 2:
                // 本地更新开关状态和UI
                mLhDev.changeNextPower();
                refreshPageUi();
                break;
            case 7:
                // 本地更新温度
                mLhDev.changeLocalTemp((Byte) extra);
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The offline check runs before the list is rebuilt from device state.
        checkDevOffline(mLhDev);

        // 构造新的数据列表
        List<BaseHolderData> dlist = new ArrayList<>();

        // 刷新全局面板
        refreshPanel();
        dlist.add(mPanelData);

        // 更新进度条
        refreshProgress();
        dlist.add(mProgressData);

        // 刷新控制列表
        initOrRefreshCtrlItems(dlist);

        // 刷新UI
        updateListDatas(dlist);
    }

    /** 更新进度条 */
    private void refreshProgress() {
        // Mode is fixed at 4 both here and in refreshPanel.
        mProgressData.setAcState(mLhDev.getPower(), mLhDev.getTemp(), (byte) 4);
        mProgressData.notifyDataChanged();
    }

    /** 刷新全局面板 */
    private void refreshPanel() {
        mPanelData.setPower(mLhDev.getPower());
        mPanelData.setCurTemp(mLhDev.getTemp());
        mPanelData.setAcMode((byte) 4);
        mPanelData.setAcRoomTemp(mLhDev.getRoomTemp());

        // 刷新快捷开关
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(mLhDev.getPower(), mShortcutPowerImpl);
        }

        // 通知数据改变
        mPanelData.notifyDataChanged();
    }

    /** 初始化或刷新控制面板列表数据 */
    private void initOrRefreshCtrlItems(List<BaseHolderData> dlist) {
        Tmc60CtrlData data = null;

        // 1.快捷开机
        data = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_ON);
        // Enabled only when shortcuts are supported and the device is off; the shortcut-off item
        // uses the opposite power test, so the two are never enabled together. These calls
        // override the state and icon just set by getCtrlDataFromList.
        data.setAcState(mLhDev.getPower(), mShortcutPowerImpl.isSupportShortcutPower() && !mLhDev.getPower(), false, (byte) 4);
        data.setIc(R.drawable.cmac_ic_ctrl_timer_on);
        dlist.add(data);

        // 2.开关
        data = getCtrlDataFromList(2);
        dlist.add(data);

        // 3.快捷关机
        data = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_OFF);
        data.setAcState(mLhDev.getPower(), mShortcutPowerImpl.isSupportShortcutPower() && mLhDev.getPower(), false, (byte) 4);
        data.setIc(R.drawable.cmac_ic_ctrl_timer_off);
        dlist.add(data);

    }

    /** 获取或构造普通控制面板列表项数据 */
    private Tmc60CtrlData getCtrlDataFromList(int ctrlType) {
        Tmc60CtrlData data;
        for (Tmc60CtrlData d : mCtrlDatas) {
            if ((Integer) d.mOriData == ctrlType) {
                // 已存在，返回
                data = d;
                data.setIc(getWkCtrlPanelIc(ctrlType));
                data.notifyDataChanged();
                // Each reuse resets the item to enabled, so callers that need another state must
                // set it afterwards.
                data.setAcState(mLhDev.getPower(), true, false, (byte) 4);
                return data;
            }
        }

        // 如果缓存中没有，则新建一个放进去
        data = new Tmc60CtrlData();
        // 控制类型为2或3时设置长按监听
        if (ctrlType == 2 || ctrlType == 3) {
            data.mItemLongClickListener = this;
        }
        data.mOriData = ctrlType;
        data.setIc(getWkCtrlPanelIc(ctrlType));
        data.mItemClickListener = this;
        data.setAcState(mLhDev.getPower(), true, false, (byte) 4);
        mCtrlDatas.add(data);
        return data;
    }

    /** 获取控制面板图标ID */
    private int getWkCtrlPanelIc(int ctrlType) {
        // The icon follows the current power state, with 0 as the third argument.
        return getAcCtrlPanelIc(ctrlType, mLhDev.getPower(), (byte) 0);
    }

    /** 处理自定义按键 */
    @Override
    protected void ctrlCustomKey(int customCmdType, Object extra) {
        switch (customCmdType) {
            case SF_CTRL_TYPE_SHORTCUT_ON:
            case SF_CTRL_TYPE_SHORTCUT_OFF:
                // Both shortcut keys share one path; the helper picks the action from the current
                // power state.
                ctrlShortcut();
                break;
        }
    }

    /** 处理快捷开关 */
    protected void ctrlShortcut() {
        mShortcutPowerHelper.onHappendShortcutPower(mLhDev.getPower());
    }

    @Override
    protected void ctrlPower(Object extra) {
        // 本地开关状态已先行切换，这里直接下发当前值
        mHeCtrlImpl.setPower(mLhDev.getPower());
    }

    @Override
    protected void ctrlTemp(Object extra) {
        // extra must be a Float; the byte cast drops the fraction, e.g. 26.7 becomes 26.
        float temp = (Float) extra;
        mHeCtrlImpl.setTemp((byte) temp);
    }

    @Override
    protected void ctrlTimer(Object extra) {
        // The timer page is not opened under group control, only an alert is shown.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }
        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Event listening and the shortcut callback are dropped while paused; resume restores the
        // callback and registers event 1408 only when not under group control.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1408);
        }
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released and its callback cleared only when it exists.
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    public void updateShortcutTimerUi(boolean isPluginTimerUi, int time) {
        mPanelData.setAcShortTimer(isPluginTimerUi, time);
        mPanelData.notifyDataChanged();
    }

    /**
     * 弹出季节提示对话框（5~10月为夏季提示，否则为冬季提示），用户选择不再提醒后该设备不再弹出
     */
    private void showTipsDialog() {
        // Any stored row with this serial means the user chose not to be reminded again.
        IDBStore dbStore = StoreManager.getInstance().getCustomDataBaseInterface("db_lh_dev_tip.db");
        long sn = mLhDev.getMcbLHAirconInfo().getSn();
        List dbBen = dbStore.findAll(Selector.from(McbLHSnHelp.class).expr("sn", "=", sn));
        if(dbBen != null && dbBen.size() > 0) {
            return;
        }
        String tip = getString(R.string.lhac_winter_tip);
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12; July gives 7 and shows the
        // summer tip, while April gives 4 and keeps the winter tip.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if(month >= 5 && month <= 10) {
            tip = getString(R.string.lhac_summer_tip);
        }
        MsgDialogFragment fg = DialogFactory.buildMsgDialog(tip, 0);
        fg.setTitle(getString(R.string.bsvw_comm_remind_tips));
        fg.setNegativeMsg(R.string.bsvw_comm_no_remind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the negative button saves the serial; OK or cancelling leaves it unsaved,
                // so a later fragment can show the tip again.
                McbLHSnHelp dbHelp = new McbLHSnHelp(sn);
                dbStore.save(dbHelp);
            }
        });
        fg.setNegativeTextColorRid(R.color.bsvw_color_state_gray_or_white);
        fg.setPositiveMsg(R.string.bsvw_comm_ok, null);
        fg.setPositiveTextColorRid(R.color.comm_main);
        fg.setCancelable(true);
        fg.setTouchCancelEnable(true);
        fg.show(this);
    }
}
