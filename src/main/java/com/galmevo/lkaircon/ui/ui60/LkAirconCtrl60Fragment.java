/*
 * Builds a device control page: a main panel, a temperature slider and six control buttons, all
 * shown as one holder list. initDatas binds the device, its status and its info object, and the
 * page is usable only when all three are found. onFirstRefreshPageUi creates the panel and slider
 * holders once, and refreshPageUi rebuilds the list around those same objects on each refresh. A
 * click plays a sound, changes the local status at once and then passes the type to mCmdHandler.
 * The ctrl overrides send the matching value through ctrlLkAircon, while the shortcut power helper
 * reports timer changes back through its UI callback.
 */
package com.galmevo.lkaircon.ui.ui60;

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
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.dev.ILkAirconCtrl;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

public class LkAirconCtrl60Fragment extends TmcCtrl60Fragment implements
        ShortcutPowerHelper.ShortcutPowerUiCallBack{
    /**
     * Extra control types shown as buttons; they reach ctrlCustomKey, which sends the scene or
     * child lock command.
     */
    private static final int SF_CTRL_TYPE_SCENE = 0x08;
    private static final int SF_CTRL_TYPE_CHILD_LOCK = 0x09;

    private LkAirconDev mLkAirconDev = null;
    private ILkAirconCtrl mLkAirconCtrl = null;
    private ClibLkAirconStat mLkAirconStat = null;
    private ClibCmacInfo mCmacInfo = null;
    /** 列表数据 */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    private CommSoundHelper mCommSoundHelper;
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    /** 快捷开关处理 */
    private ShortcutPowerHelper mShortcutPowerHelper;
    private ShortcutPowerImpl mShortcutPowerImpl;
    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.lkac_dev_name);
    }

    @Override
    protected boolean initDatas() {
        // The instanceof test also rejects null, so the outer null check adds nothing. Any other
        // device type makes initDatas return false.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null && dev instanceof LkAirconDev) {
            mLkAirconDev = (LkAirconDev) dev;
            mCmacInfo = mLkAirconDev.getCmacInfo();
            mLkAirconStat = mLkAirconDev.getLkAirconStat();
            mShortcutPowerImpl = mLkAirconDev.getShortcutPowerImpl();
            mLkAirconCtrl = mLkAirconDev;
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
            }
            // Later code reads mLkAirconStat and mCmacInfo without null checks, so both must be
            // present for the page to count as initialised.
            return mLkAirconStat != null && mCmacInfo != null;
        }

        return false;
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // The event registration and the shortcut callback are removed here and added again in
        // onCompatResume, so a paused page gets no UI updates.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check guards the helper, which initField creates.
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> datas = new ArrayList<>();

        mPanelData = new TmcPanel60Data();
        // refreshPanel runs only after mPanelData is assigned, because it writes into that object.
        refreshPanel();
        mPanelData.mFloatEnable = true;
        mPanelData.mLimitMax = 35;
        datas.add(mPanelData);

        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // Slider range is 5 to 35, matching the panel's mLimitMax of 35.
        mProgressData.setLimit(5, 35);
        mProgressData.mFloatEnable = true;
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, float progress, boolean fromUser) {
                // Only a user drag plays a sound and sends command type 7, while updates made from
                // code only move the panel. The panel temperature follows the slider in both
                // cases.
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, progress);
                }
                //更新主控部分
                mPanelData.setCurTemp(progress);
                mPanelData.notifyDataChanged();
            }
        };
        datas.add(mProgressData);

        initOrRefreshCtrlItems(datas);
        updateListDatas(datas);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // This method reuses mPanelData and mProgressData, so onFirstRefreshPageUi must run before
        // it.
        checkDevOffline(mLkAirconDev);

        List<BaseHolderData> datas = new ArrayList<>();

        refreshPanel();
        datas.add(mPanelData);

        refreshProgress();
        datas.add(mProgressData);

        initOrRefreshCtrlItems(datas);

        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View v, BaseHolderData itemData) {
        // Every holder built by getCtrlDataFromList stores an Integer type in mOriData, so this
        // cast holds for those items.
        int type = (int) itemData.mOriData;
        // 播放音效
        handleSoundPlay(type);
        // 过滤不处理的控制类型
        if (type >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }
        // 更新UI，让界面看起来快点
        changeLocalDataAndRefreshUi(type, itemData.extraObj);
        mCmdHandler.onHappened(type, itemData.extraObj);
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData itemData) {
        if (!(itemData.mOriData instanceof Integer)) {
            return false;
        }
        // 群组时，不允许长按事件
        if (isGroupControl()) {
            return false;
        }

        int type = (int) itemData.mOriData;
        // 只允许功能控制键长按
        return type > SF_CTRL_TYPE_CUSTOM_MASK;
    }

    @Override
    protected void ctrlPower(Object extraObj) {
        mLkAirconCtrl.ctrlLkAircon((byte) 0,
                mLkAirconStat.isOnoff() ? 1 : 0);
    }

    @Override
    protected void ctrlShortcut(Object extraObj) {
        mShortcutPowerHelper.onHappendShortcutPower(mLkAirconStat.isOnoff());
    }

    @Override
    protected void ctrlMode(Object extraObj) {
        mLkAirconCtrl.ctrlLkAircon((byte) 3,
                mLkAirconStat.getRunMode());
    }

    @Override
    protected void ctrlTemp(Object extraObj) {
        mLkAirconCtrl.ctrlLkAircon((byte) 5,
                (int) ((Float) extraObj * 10));
    }

    @Override
    protected void ctrlWindSpeed(Object extraObj) {
        mLkAirconCtrl.ctrlLkAircon((byte) 4,
                mLkAirconStat.getWindSpeed());
    }

    @Override
    protected void ctrlTimer(Object extraObj) {
        // 群组时，不允许进入定时页面
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }
        // 进入定时管理界面
        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    protected void ctrlCustomKey(int type, Object extraObj) {
        ctrlCustomKeyCmd(type);
    }

    private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
        Tmc60CtrlData data = getCtrlDataFromList(1);
        // The shortcut button is enabled only when the device reports shortcut power support.
        data.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        data.setIc(getWkCtrlPanelIc(1));
        datas.add(data);

        data = getCtrlDataFromList(2);
        datas.add(data);

        data = getCtrlDataFromList(SF_CTRL_TYPE_SCENE);
        // These calls override the enable flag of true set in getCtrlDataFromList and enable the
        // button only while the device is on.
        data.setAcState(mLkAirconStat.isOnoff(), mLkAirconStat.isOnoff(), false, mLkAirconStat.getShowMode());
        data.setIc(R.drawable.lkac_ic_ctrl_scene);
        datas.add(data);

        data = getCtrlDataFromList(SF_CTRL_TYPE_CHILD_LOCK);
        data.mEnable = true;
        data.setIc(R.drawable.lkac_ic_ctrl_childlock);
        datas.add(data);

        data = getCtrlDataFromList(5);
        data.setAcState(mLkAirconStat.isOnoff(), mLkAirconStat.isOnoff(), false, mLkAirconStat.getShowMode());
        datas.add(data);

        data = getCtrlDataFromList(6);
        data.setAcState(mLkAirconStat.isOnoff(), mLkAirconStat.isOnoff(), false, mLkAirconStat.getShowMode());
        data.setIc(getWkCtrlPanelIc(6));
        datas.add(data);
    }

    private void ctrlCustomKeyCmd(int type) {
        // Types other than scene and child lock send nothing.
        if (type == SF_CTRL_TYPE_SCENE) {
            ctrlScene();
        }
        if (type == SF_CTRL_TYPE_CHILD_LOCK) {
            ctrlChildLock();
        }
    }

    private void ctrlScene() {
        mLkAirconCtrl.ctrlLkAircon((byte) 2,
                mLkAirconStat.getWorkMode());
    }

    private void ctrlChildLock() {
        mLkAirconCtrl.ctrlLkAircon((byte) 1,
                mLkAirconStat.isChildLock() ? 1 : 0);
    }

    private Tmc60CtrlData getCtrlDataFromList(int index) {
        // 找到的话直接返回
        for (Tmc60CtrlData data : mCtrlDatas) {
            // The first holder with a matching type is refreshed with the current icon and state
            // and then reused.
            if ((int) data.mOriData == index) {
                data.setIc(getWkCtrlPanelIc(index));
                // 刷新图标，UI布局中不会主动刷新本地图标。
                data.notifyDataChanged();
                data.setAcState(mLkAirconStat.isOnoff(), true, false, mLkAirconStat.getShowMode());
                return data;
            }
        }

        // 没找到创建后保存到列表中，并返回
        Tmc60CtrlData data = new Tmc60CtrlData();
        // 这两项支持长按事件
        if (index == 2 || index == 3) {
            data.mItemLongClickListener = this;
        }
        data.mOriData = index;
        data.setIc(getWkCtrlPanelIc(index));
        data.mItemClickListener = this;
        data.setAcState(mLkAirconStat.isOnoff(), true, false, mLkAirconStat.getShowMode());

        // New holders are added to the cache, so later refreshes find them.
        mCtrlDatas.add(data);
        return data;
    }

    private int getWkCtrlPanelIc(int index) {
        // The icon depends on the power state and the displayed wind speed, so it is fetched again
        // on every refresh.
        return getAcCtrlPanelIc(index, mLkAirconStat.isOnoff(), mLkAirconStat.getShowWindSpeed());
    }

    private void refreshPanel() {
        // 更新主控部分
        mPanelData.setPower(mLkAirconStat.isOnoff());
        mPanelData.setCurTemp(mLkAirconStat.getSetTemp());
        mPanelData.setAcMode(mLkAirconStat.getShowMode());
        // The room temperature is cast to int, which drops the fraction. For example, 23.8 shows
        // as 23.
        mPanelData.setAcRoomTemp((int) mLkAirconStat.getHouseTemp());
        //主控页面快捷开关UI更新
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            // The shortcut state is pushed to the helper only when the device supports it.
            mShortcutPowerHelper.updateShortcutPower(mLkAirconStat.isOnoff(), mShortcutPowerImpl);
        }
        //更新儿童锁图标和电开关图标
        mPanelData.mChildLockRes = mLkAirconStat.isChildLock() ?
                R.drawable.cmac_ic_mode_childlock_ic_power : R.drawable.cmac_ic_mode_childlock_ic;
        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        // 更新温度进度条
        mProgressData.setAcState(mLkAirconStat.isOnoff(),
                (byte) (int) mLkAirconStat.getSetTemp(), mLkAirconStat.getShowMode());
        mProgressData.notifyDataChanged();
    }

    @Override
    public void updateShortcutTimerUi(boolean isSingle, int ctrlTime) {
        // 更新快捷定时UI显示
        mPanelData.setAcShortTimer(isSingle, ctrlTime);
        // 设备状态改变时，主控需要即时更新
        mPanelData.notifyDataChanged();
    }

    /**
     * 操作成功时更新本地数据，用于即使显示，不要等待回调。
     */
    private void changeLocalDataAndRefreshUi(int type, Object extra) {
        // Each case changes the cached status to the state expected after the command. Types not
        // listed here leave the status and the UI unchanged.
        switch (type) {
            case 2:
                mLkAirconStat.setOnoff(!mLkAirconStat.isOnoff());
                break;
            case 5:
                mLkAirconStat.changeNextRunMode();
                break;
            case 7:
                mLkAirconStat.setSetTemp((float)extra);
                // Temperature and scene changes refresh with refreshPageUi(false) and return
                // early. The other cases fall through to the plain refreshPageUi().
                refreshPageUi(false);
                return;
            case 6:
                mLkAirconStat.changeNextSpeed();
                break;
            case SF_CTRL_TYPE_SCENE:
                mLkAirconStat.changeNextWorkMode();
                refreshPageUi(false);
                return;
            case SF_CTRL_TYPE_CHILD_LOCK:
                // Without admin permission the child lock state is left as it is and no refresh
                // happens. The command itself is still sent afterwards by onItemClick.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                mLkAirconStat.setChildLock(!mLkAirconStat.isChildLock());
                break;
            default:
                return;
        }
        // 刷新本地图标
        refreshPageUi();
    }

    /**
     * 播放音效
     */
    private void handleSoundPlay(int type) {
        // 点击音效处理
        if (type == 2) {
            // Because this runs before the local toggle, sound 2 plays when the device was on and
            // sound 3 when it was off.
            if (mLkAirconStat.isOnoff()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        } else if (type == 7) {
            // 温度项点击不播放音效
            return;
        } else {
            // Sound 4 is shared by every other button and by the slider drag.
            mCommSoundHelper.playSound(4);
        }
    }
}
