/*
 * Builds an RGB and warm/cold light panel in code around a LightControlView. It has three control
 * tabs (power, brightness bar and panel switch). Panel, seek-bar and tab events write into RGB,
 * warm/cold and power interface objects taken from the device, and then call the base class's
 * onCmdHappened. refreshPageUi reads the same objects back into the view. Drag events are thinned
 * by a time interval unless a send is forced. Event 1756, registered only while resumed, shows a
 * busy alert.
 */
package com.galmevo.qswhirt.ui.ctrl.light;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.CommLightBaseFragment;
import com.galmevo.comm.light.ui.realize.LightExtraViewHelper;
import com.galmevo.qswhirt.dev.QswIrtLightDev;
import com.galmevo.view.custom.light.LightControlTabUiAction;
import com.galmevo.view.custom.light.LightControlTabViewAttache;
import com.galmevo.view.custom.light.LightControlView;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.custom.light.LightVerticalSeekBar;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * <p>Title: QswLightControlFragment</p>
 * <p>Description: 智能红外转播器灯控面板 </p>
 */
public class QswLightControlFragment extends CommLightBaseFragment
        implements LightControlView.CtrlTabViewClickListener, LightPanelView.ValueChangeListener
        , LightVerticalSeekBar.OnProgressChangeListener, KitEventHandler{

    private QswIrtLightDev mDev;

    private LightControlView mLightView;

    /**
     * These action ids travel inside the tab attachments and come back in onClickCtrlTab.
     * ACTION_PANEL_SWITCH is also used to look up the switch tab when the bar is refreshed.
     */
    private static final int ACTION_POWER        = 1;
    private static final int ACTION_LIGHT        = 2;
    private static final int ACTION_PANEL_SWITCH = 3;

    // 接口实现
    private LightRgbInterface       mRgbCtrlImpl;       // 避免重复获取，做一个全局保存
    private LightWcInterface        mWcCtrlImpl;
    /**
     * Created in initField and used in initDatas through updateWcInterface, so it relies on
     * initField running first.
     */
    private LightExtraViewHelper    mExtraViewHelper;


    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1756);
    }

    @Override
    public void onKitEventReceived(int eventId, int hid, int errCode) {
        // The base handler sees every event first; only 1756 adds the busy alert.
        super.onKitEventReceived(eventId, hid, errCode);
        if (eventId == 1756) {
            showAlertCenter(getStringSafely(com.galmevo.qswhirt.R.string.wfir_ctrl_busy));
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = getBaseDev();
        if (!(baseDev instanceof QswIrtLightDev)) {
            return false;
        }
        mDev = (QswIrtLightDev) baseDev;

        LightRgbInterface rgbCtrlImpl = mDev.getLightImpl(LightRgbInterface.class);
        LightWcInterface wcCtrlImpl = mDev.getLightImpl(LightWcInterface.class);
        LightPowerInterface powerCtrlImpl = mDev.getLightImpl(LightPowerInterface.class);

        // Each object is kept only when non-null, but the method still returns false if any of the
        // three is missing.
        if (rgbCtrlImpl != null) {
            mRgbCtrlImpl = rgbCtrlImpl;
        }
        if (wcCtrlImpl != null) {
            mWcCtrlImpl = wcCtrlImpl;
            mExtraViewHelper.updateWcInterface(wcCtrlImpl);
        }
        if (powerCtrlImpl != null) {
            mPowerCtrlImpl = powerCtrlImpl;
        }
        // mDev is always non-null here because of the instanceof check above.
        return mDev != null && rgbCtrlImpl != null && wcCtrlImpl != null && powerCtrlImpl != null ;
    }

    @Override
    protected void initField() {
        setImmerseTitle(true);
        setImmerseTab(true);
        setTitleVisibility(true);
        getBarHelper().setBarBackground(Color.TRANSPARENT);
        getBarHelper().clearLeftAdded();

        mExtraViewHelper = new LightExtraViewHelper(this, 0);
    }

    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        // No extra light data is loaded, so this step always succeeds.
        return true;
    }

    @Override
    protected void initView() {
        setTitle(UiUtils.Dev.getDevShowName(mDev));

        // 操作区域加个状态栏的offset避免内容重叠
        mLightView.setPadding(0, ControlBarHelper.getTitleSpace(), 0, ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));

        // Both panels report to onValueChange, which tells them apart by idx.
        mLightView.addValueChangeListener(LightPanelView.IDX_RGB, this);
        mLightView.addValueChangeListener(LightPanelView.IDX_WARM, this);
        mLightView.setCtrlTabViewClickListener(this);
        mLightView.setOnProgressChangeListener(this);

        mExtraViewHelper.setWcModeLightEnable(false);

        // 灯的面板的ui和逻辑更多，我们做了辅助模块（辅助CommLightbaseFragment）
        // 以简化代码的 重复编写
        mExtraViewHelper.bindLightView(mLightView);

        // The centre power tab reacts to clicks; the left brightness tab and the right
        // panel-switch tab use the no-click alpha action.
        LightControlTabViewAttache powerAttach = new LightControlTabViewAttache(R.drawable.bsvw_ic_light_power, ACTION_POWER,
                LightControlTabUiAction.ACTION_ALPHA_CLICK);
        mLightView.addCtrlTabItem(LightControlView.CtrlTab.CENTER, powerAttach);

        LightControlTabViewAttache lightAttach = new LightControlTabViewAttache(R.drawable.bsvw_ic_light_value, ACTION_LIGHT,
                LightControlTabUiAction.ACTION_ALPHA_NO_CLICK);
        mLightView.addCtrlTabItem(LightControlView.CtrlTab.LEFT, lightAttach);

        LightControlTabViewAttache pannelSwitchAttach = new LightControlTabViewAttache(R.drawable.bsvw_ic_light_rgb, ACTION_PANEL_SWITCH,
                LightControlTabUiAction.ACTION_ALPHA_NO_CLICK);
        mLightView.addCtrlTabItem(LightControlView.CtrlTab.RIGHT, pannelSwitchAttach);
    }

    @Override
    protected void setContent() {
        // Built in code instead of inflated, and initView depends on it already existing.
        mLightView = new LightControlView(getContext());
        setContentView(mLightView);
    }

    @Override
    public void onClickCtrlTab(LightControlTabViewAttache attache) {
        Log.Fragment.d("action=%d", attache.getAction());
        CommSoundHelper.getInstance().playSound(7);
        switch (attache.getAction()) {
            case ACTION_POWER:
                // 开关位
                mPowerCtrlImpl.setPower(! mPowerCtrlImpl.getPower());
                // The bar's visibility follows the new power state; the command is sent before the
                // page is redrawn.
                mLightView.setProgressVisible(mPowerCtrlImpl.getPower());
                onCmdHappened();
                refreshPageUi();
                break;

            case ACTION_LIGHT:
                // 亮度位
                mLightView.setProgressOppos();
                break;

            case ACTION_PANEL_SWITCH:
                // 状态切换
                switchPanelStyle(attache);
                break;
        }
    }

    private void switchPanelStyle(LightControlTabViewAttache attache) {
        // Toggles between the two panels, so a press on RGB goes to warm and any other panel goes
        // to RGB.
        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB)) {
            mLightView.setCurrentIdx(LightPanelView.IDX_WARM);

            // 更新值，以便刷新UI
            mWcCtrlImpl.setColdAndLight(mWcCtrlImpl.getCold(), mWcCtrlImpl.getColdLight());
        } else {
            mLightView.setCurrentIdx(LightPanelView.IDX_RGB);

            // 更新值，以便刷新UI
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }

        boolean isWarm = mLightView.isCurrentIdx(LightPanelView.IDX_WARM);
        // The extra views belong to the warm panel only, so they are hidden on RGB.
        mLightView.setExtraViewsVisible(isWarm);

        mLightView.resetSwitchPanelIc(attache);

        // Sends a command so the device also learns about the panel change.
        onCmdHappened();
        refreshPageUi();
    }


    @Override
    public void onValueChange(int idx, int value, boolean needForceSend) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);
        // When spaceInTime(getCmdSpace()) reports true and needForceSend is false, the change is
        // dropped entirely, so the local state is left unchanged as well.
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && ! needForceSend) {
            return;
        }

        if (LightControlView.isRgbIdx(idx)) {
            mRgbCtrlImpl.setRgb(value);
        } else {
            // The cast keeps only the low 8 bits of value.
            mWcCtrlImpl.setCold((byte) value);
            mExtraViewHelper.refresh(mLightView);
        }
        onCmdHappened();
    }

    @Override
    public void progressChangeListener(int progress, boolean needForceSend) {
        Log.Fragment.d("progress=%d", progress);
        // The sound plays on every progress event, including those the throttle below drops.
        CommSoundHelper.getInstance().playSound(
                8, true, false);
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && ! needForceSend) {
            // 程序操作较为频繁，降低指令发送频率，避免成功失败指令混乱
            return;
        }

        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB)) {
            mRgbCtrlImpl.setRgbLight((byte) progress);
        } else {
            mWcCtrlImpl.setColdLight((byte) progress);
            mExtraViewHelper.refresh(mLightView);
        }

        onCmdHappened();
    }

    @Override
    public void refreshPageUi() {
        boolean isOnOff = mPowerCtrlImpl.getPower();
        // Turning power off disables the whole control view.
        mLightView.setEnabled(isOnOff);

        // Unlike the handlers above, this checks the interface objects for null before use.
        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB) && mRgbCtrlImpl != null) {
            mLightView.setProgressValue(mRgbCtrlImpl.getRgbLight());
            mLightView.setCurrentValue(mRgbCtrlImpl.getRgb());
        } else if (mLightView.isCurrentIdx(LightPanelView.IDX_WARM) && mWcCtrlImpl != null){
            mLightView.setCurrentValue(mWcCtrlImpl.getCold());
            mLightView.setProgressValue(mWcCtrlImpl.getColdLight());
            mLightView.setExtraViewsVisible(isOnOff);
        }

        // The bar is only hidden here and never shown; only the power tab makes it visible again.
        if (!isOnOff) {
            mLightView.setProgressVisible(false);
        }

        // Refreshes the extra views every time, whichever panel is showing.
        mExtraViewHelper.refresh(mLightView);
    }


    @Override
    protected void refreshPageUi(boolean showBar) {
        if (showBar) {
            // When the bar is shown, the panel is chosen from the device: RGB if its mode is
            // showing, otherwise warm/cold if that object exists.
            if (mRgbCtrlImpl != null && mRgbCtrlImpl.isRgbModeShowing()) {
                mLightView.setCurrentIdx(LightPanelView.IDX_RGB);
            } else if (mWcCtrlImpl != null) {
                mLightView.setCurrentIdx(LightPanelView.IDX_WARM);
            }

            mLightView.setExtraViewsVisible(mLightView.isCurrentIdx(LightPanelView.IDX_WARM));
            // Resets the switch-tab icon to match the chosen panel.
            mLightView.resetSwitchPanelIc(mLightView.getCtrlTabItem(ACTION_PANEL_SWITCH));
        }

        // Runs after the panel index is set, so the base refresh sees the chosen panel.
        super.refreshPageUi(showBar);
    }
}
