/*
 * Drives the control page for bulbs that expose an RGB interface, a warm-cold (WC) interface, or
 * both. initLightData keeps whichever interfaces the helper returns, and initView then registers
 * picker listeners only for those. Item clicks, brightness slider moves and color picker changes
 * follow the same path: write into an interface, call onCmdHappened, then refreshPageUi. The
 * picker's current index (IDX_RGB or IDX_WARM) is the shared state that decides which interface a
 * slider or picker change goes to and which mode items are listed. On the first refresh,
 * refreshPageUi(true) chooses that index before the base refresh runs.
 */
package com.galmevo.comm.light.ui.ui60;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * 给第三代灯光(6.0)使用的UI控制界面(包括调模式及改色界面)<br/>
 * 用于Rgb灯泡及WC灯泡
 *
 */
public class LightCtrl60Fragment extends CommLightBase60Fragment {
    // RGB灯光控制
    protected LightRgbInterface mRgbCtrlImpl;
    // 暖冷灯光控制
    protected LightWcInterface mWcCtrlImpl;

    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        // Either lookup may return null, and a bulb can have one or both interfaces, so each field
        // is set independently.
        LightRgbInterface lightRgbImpl = helper.getLightImpl(LightRgbInterface.class);
        LightWcInterface lightWcImpl = helper.getLightImpl(LightWcInterface.class);

        if (lightWcImpl != null) {
            mWcCtrlImpl = lightWcImpl;
        }

        if (lightRgbImpl != null) {
            mRgbCtrlImpl = lightRgbImpl;
        }

        // False only when the helper has neither interface.
        return lightRgbImpl != null || lightWcImpl != null;
    }

    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> sortList) {
        // The power item is always listed first; a bulb with RGB only gets no other item.
        sortList.add(getCtrlDataFromList(SF_CTRL_TYPE_POWER));
        if (mWcCtrlImpl != null) {
            Light60CtrlData data = null;
            // The panel-switch item is built only when both interfaces exist, which is what lets
            // switchPanelStyle use both without checks.
            if (mRgbCtrlImpl != null) {
                // 有RGB的灯泡才需要显示模式切换按钮, 仅有WC的灯泡显示DA开关按钮
                data = getCtrlDataFromList(SF_CTRL_TYPE_PANEL_SWITCH);
                data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
                // The icon depends on the power state and on whether the picker is currently away
                // from the RGB panel.
                data.setIc(CommonLightProvider.getProvider().getModeIcRid(mPowerCtrlImpl.getPower(), mColorPicker.getCurrentIdx() != LightPanelView.IDX_RGB));
                data.setIsTint(false);
            } else {
                // 如果不是RGB灯则显示DA开关按钮
                data = getCtrlDataFromList(SF_CTRL_TYPE_AUX);
                // The third flag follows the DA state: it is true when DA is disabled.
                data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !mWcCtrlImpl.isDaEnabled());
            }
            // 前置设置数据
            sortList.add(data);

            // The night and preset items are listed only while the warm-cold panel is showing.
            if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM) {
                byte coldValue = mWcCtrlImpl.getCold();
                // unStep holds only at full cold light with the cold value on a preset point, e.g.
                // cold 50 and light 100 gives true, but cold 40 or light 99 gives false.
                boolean unStep = mWcCtrlImpl.getColdLight() == 100 && (
                        coldValue == 0 || coldValue == 50 || coldValue == 100);

                data = getCtrlDataFromList(SF_CTRL_TYPE_NIGHT);
                // 调色界面才显示整夜模式
                data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
                sortList.add(data);

                data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_WARM);
                // 暖冷值为0 50 100 且灯光值100时才显示对应模式为选中
                data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !unStep || mWcCtrlImpl.getModeId() != 11);
                sortList.add(data);

                data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_NATURE);
                data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !unStep || mWcCtrlImpl.getModeId() != 9);
                sortList.add(data);

                data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_WHITE);
                data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !unStep || mWcCtrlImpl.getModeId() != 10);
                sortList.add(data);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Listeners are registered only for the panels whose interface exists.
        if (mRgbCtrlImpl != null) {
            // 设置RGB监听器
            mColorPicker.onValueChangeListener(LightPanelView.IDX_RGB, this);
            // 设置颜色拾取为圆形
            mColorPicker.setCircleColorPick(true);
            mColorPicker.setCirclIndictEnable(true);
        }

        if (mWcCtrlImpl != null) {
            // 设置暖冷监听器
            mColorPicker.onValueChangeListener(LightPanelView.IDX_WARM, this);
            // 设置暖冷为纵向色环
            mColorPicker.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        }
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        // mOriData must hold an Integer; a null would throw on unboxing.
        int subId = (Integer)data.mOriData;
        // 播放声音提示
        handleSoundPlay(subId);
        // Ids at or above the custom mask only play the sound; local state is changed before the
        // command handler is told.
        if (subId >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }
        // 数据变化
        changeLocalDataAndRefreshUi(subId, data.extraObj);
        // 发送命令
        mCmdHandler.onHappened(subId, data.extraObj);
    }

    @Override
    public void onProgress(ColorfulProgressView view, int progress, boolean isFromUser) {
        handleSoundPlay(2);
        // A change that is not from the user is dropped while spaceInTime(getCmdSpace()) is true;
        // user changes always pass this check.
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !isFromUser) {
            // 时间间隔太短, 不处理
            return;
        }
        // The brightness goes to the interface of the panel on screen; the byte cast wraps values
        // above 127, e.g. 200 becomes -56.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // 发给RGB
            mRgbCtrlImpl.setRgbLight((byte)progress);
        } else {
            // 发给暖冷
            mWcCtrlImpl.setColdLight((byte)progress);
        }
        // 执行命令
        onCmdHappened();
        refreshPageUi();
    }

    @Override
    public void onValueChange(int idx, int value, boolean isFromUser) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !isFromUser) {
            // 时间间隔太短, 不处理
            return;
        }
        // The RGB value is passed as a full int, while the cold value is cut to a byte.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // 发给RGB
            mRgbCtrlImpl.setRgb(value);
        } else {
            // 发给暖冷
            mWcCtrlImpl.setCold((byte)value);
        }
        // 执行命令
        onCmdHappened();
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        // After the base refresh, the picker and slider are overwritten from the interface of the
        // shown panel; nothing is set if that interface is missing.
        super.refreshPageUi();
        // 从内存数据刷新拾色器及亮度进度条
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB && mRgbCtrlImpl != null) {
            mColorPicker.setCurrentValue(mRgbCtrlImpl.getRgb());
            mProgress.setProgress(mRgbCtrlImpl.getRgbLight());
        } else if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM && mWcCtrlImpl != null) {
            mColorPicker.setCurrentValue(mWcCtrlImpl.getCold());
            mProgress.setProgress(mWcCtrlImpl.getColdLight());
        }
    }

    @Override
    protected void refreshPageUi(boolean isInit) {
        // The panel is chosen only on the first refresh, and before the base refresh, so that it
        // renders the right panel: RGB if the interface reports RGB showing, otherwise WC when
        // present.
        if (isInit) {
            // 初始化的时候根据命令的值或者显示重新设置下拾色界面
            if (mRgbCtrlImpl != null && mRgbCtrlImpl.isRgbModeShowing()) {
                // 如果接口当前的显示模式是RGB则请求显示RGB界面
                mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            } else if (mWcCtrlImpl != null) {
                // 否则有WC时显示WC
                mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            }
        }
        super.refreshPageUi(isInit);
    }

    /**
     * 改变本地数据并刷新界面
     * @param itemCmd 按钮点击对应的命令
     * @param extObj 额外附加对象
     */
    private void changeLocalDataAndRefreshUi(int itemCmd, Object extObj) {
        // Power and panel switch return at once; switchPanelStyle issues its own command and
        // refresh. The mode and DA cases fall through to the shared onCmdHappened and refresh,
        // while unknown ids do neither.
        switch (itemCmd) {
            case SF_CTRL_TYPE_POWER:
                ctrlPower();
                return;
            case SF_CTRL_TYPE_PANEL_SWITCH:
                switchPanelStyle();
                return;
            case SF_CTRL_TYPE_NIGHT:
                // These items are listed only when mWcCtrlImpl was found.
                mWcCtrlImpl.setNightMode();
                break;
            case SF_CTRL_TYPE_LIGHT_WARM:
                mWcCtrlImpl.setModeId((byte) 11);
                break;
            case SF_CTRL_TYPE_LIGHT_NATURE:
                mWcCtrlImpl.setModeId((byte) 9);
                break;
            case SF_CTRL_TYPE_LIGHT_WHITE:
                mWcCtrlImpl.setModeId((byte) 10);
                break;
            case SF_CTRL_TYPE_AUX:
                // 切换DA使能
                mWcCtrlImpl.setDaEnable(!mWcCtrlImpl.isDaEnabled());
                break;
            default:
                return;
        }

        onCmdHappened();
        refreshPageUi();
    }

    /**
     * 切换调模式及调色界面
     */
    private void switchPanelStyle() {
        // After the panel flips, the newly shown interface's stored values are written back
        // through its combined setter, so the command sent carries that panel's current color and
        // brightness.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // 当前显示RGB, 切换到暖冷
            mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            // 刷新数据
            mWcCtrlImpl.setColdAndLight(mWcCtrlImpl.getCold(), mWcCtrlImpl.getColdLight());
        } else {
            // 当前显示暖冷, 切换到RGB
            mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            // 刷新数据
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }

        onCmdHappened();
        refreshPageUi();
    }
}
