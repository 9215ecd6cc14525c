/*
 * Central light control page built on CommLightBase60Fragment: a color panel with RGB and
 * warm/cold (WC) indexes, a brightness bar and a row of control items. initLightData keeps
 * whichever RGB, layer and WC implementations the helper provides; a layer implementation takes
 * the WC role when present. initOrRefreshCtrlItems chooses the items from those implementations
 * and the current panel index. Item clicks, panel value changes and bar changes write to the
 * chosen implementation, then call onCmdHappened and refreshPageUi. showThisPage opens the page
 * and passes the helper under the bundle key the light fragments read.
 */
package com.galmevo.comm.light.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightLayerInterface;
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

public class LightCentralCtrl60Fragment extends CommLightBase60Fragment {
    protected LightWcInterface mWcCtrlImpl;
    protected LightRgbInterface mRgbCtrlImpl;
    /**
     * When set, mWcCtrlImpl stays null and getWcCtrlImpl returns this object instead.
     */
    private LightLayerInterface mLayerImpl;

    /**
     * 创建灯光控制界面
     * @param context
     * @param helper
     */
    public static void showThisPage(Context context, LightControlHelper helper) {
        Bundle data = new Bundle();
        // Same key that CommLightScene60Fragment.initField reads.
        data.putSerializable("key.light.ctrl.helper", helper);
        SimpleActivity.startFragment(context, LightCentralCtrl60Fragment.class, data);
    }

    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        LightRgbInterface rgbImpl = helper.getLightImpl(LightRgbInterface.class);
        LightWcInterface wcImpl = helper.getLightImpl(LightWcInterface.class);
        LightLayerInterface layerImpl = helper.getLightImpl(LightLayerInterface.class);

        if(rgbImpl != null) {
            mRgbCtrlImpl = rgbImpl;
        }
        // The layer interface wins over the plain WC interface; only one of the two fields is ever
        // assigned here.
        if (layerImpl != null) {
            mLayerImpl = layerImpl;
        } else if(wcImpl != null) {
            mWcCtrlImpl = wcImpl;
        }

        // Returns false only when none of the three interfaces is available.
        return rgbImpl != null || wcImpl != null || mLayerImpl != null;
    }

    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> items) {
        // 开关单独一项
        Light60CtrlData holderData = getCtrlDataFromList(SF_CTRL_TYPE_POWER);
        // The power item is always first and is the only item when neither a WC nor a layer
        // implementation exists.
        items.add(holderData);

        // 存在白光或分层接口时才有后续控制项
        if(mWcCtrlImpl != null || mLayerImpl != null) {
            // 第二项: RGB设备上显示RGB和WC切换按钮, 否则显示DA开关
            if(mRgbCtrlImpl != null) {
                holderData = getCtrlDataFromList(SF_CTRL_TYPE_PANEL_SWITCH);
                holderData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
                // The icon depends on power and on whether the panel currently shows something
                // other than RGB.
                holderData.setIc(CommonLightProvider.getProvider().getModeIcRid(mPowerCtrlImpl.getPower(), mColorPicker.getCurrentIdx() != LightPanelView.IDX_RGB));
                holderData.setIsTint(false);
            } else {
                holderData = getCtrlDataFromList(SF_CTRL_TYPE_AUX);
                // The third flag is true when DA is disabled.
                holderData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !getWcCtrlImpl().isDaEnabled()) ;
            }
            items.add(holderData);
        } else {
            return;
        }

        // 仅白光面板显示以下控制项
        if (mColorPicker.getCurrentIdx() != LightPanelView.IDX_WARM) {
            return;
        }

        // 分层
        if(mLayerImpl != null) {
            holderData = getCtrlDataFromList(SF_CTRL_TYPE_LAYER);
            holderData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            holderData.setIc(getLayerDrawableRes(mLayerImpl.getCurrentLayer()));
            items.add(holderData);
        }

        byte cold = getWcCtrlImpl().getCold();
        // Example: cold light 100 with cold 50 gives true; cold light 80 gives false, which sets
        // the third flag on all three preset items below.
        boolean whiteCold = (getWcCtrlImpl().getColdLight() == 100)
                && (cold == 0 || cold == 50 || cold == 100);

        // 夜灯
        holderData = getCtrlDataFromList(SF_CTRL_TYPE_NIGHT);
        holderData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
        items.add(holderData);

        // 柔和沁濡
        holderData = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_WARM);
        // The third flag is false only when whiteCold holds and the mode id is 11, the id the
        // LIGHT_WARM click sets; presets 9 and 10 follow the same pattern.
        holderData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                !whiteCold || getWcCtrlImpl().getModeId() != 11);
        items.add(holderData);

        // 暖暖
        holderData = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_NATURE);
        holderData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                !whiteCold || getWcCtrlImpl().getModeId() != 9);
        items.add(holderData);

        // 冷冷
        holderData = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_WHITE);
        holderData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                !whiteCold || getWcCtrlImpl().getModeId() != 10);
        items.add(holderData);

    }

    @Override
    protected void initView() {
        super.initView();
        /* 按支持的接口注册色值选取器 */
        if(mRgbCtrlImpl != null) {
            // Panel listeners are registered only for the indexes with a backing implementation.
            mColorPicker.onValueChangeListener(LightPanelView.IDX_RGB, this);
            mColorPicker.setCircleColorPick(true);
            mColorPicker.setCirclIndictEnable(true);
        }
        if(getWcCtrlImpl() != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_WARM, this);
            mColorPicker.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        }
    }


    @Override
    public void onItemClick(View view, BaseHolderData baseHolderData) {
        // mOriData carries the command as an int. The sound plays for every command, but those at
        // or above SF_CTRL_TYPE_CUSTOM_MASK stop here.
        int command = (int) baseHolderData.mOriData;
        handleSoundPlay(command);
        if(command >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }
        // Local state changes first; then the same command and extra object go to mCmdHandler.
        changeLocalDataAndRefreshUi(command, baseHolderData.extraObj);
        mCmdHandler.onHappened(command, baseHolderData.extraObj);
    }

    @Override
    public void onProgress(ColorfulProgressView progressView, int progress, boolean isTouchProgress) {
        handleSoundPlay(2);

        // 避免一直发送无依据的命令
        if(BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !isTouchProgress) {
            return;
        }

        // The RGB index sets RGB brightness; any other index sets the WC cold-light level.
        if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mRgbCtrlImpl.setRgbLight((byte)progress);
        } else {
            getWcCtrlImpl().setColdLight((byte)progress);
        }

        onCmdHappened();
        refreshPageUi();
    }

    @Override
    public void onValueChange(int type, int value, boolean isTouchProgress) {
        Log.Fragment.d("idx=%d, value=%d", type, value);
        // 避免一直发送无依据的命令
        if(BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !isTouchProgress) {
            return;
        }

        if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mRgbCtrlImpl.setRgb(value);
        } else {
            getWcCtrlImpl().setCold((byte)value);
        }
        onCmdHappened();
        refreshPageUi();
    }


    private void changeLocalDataAndRefreshUi(int cmd, Object objPara) {
        // Power, panel switch and layer return early: the two switch helpers send and refresh
        // themselves, and power is handled by ctrlPower. The remaining cases change local state
        // and then send and refresh once below. Unknown commands do nothing.
        switch (cmd) {
            case SF_CTRL_TYPE_POWER:
                ctrlPower();
                return;
            case SF_CTRL_TYPE_PANEL_SWITCH:
                switchPanelStyle();
                return;
            case SF_CTRL_TYPE_LAYER:
                switchPanelLayerStyle();
                return;
            case SF_CTRL_TYPE_LIGHT_WARM:
                getWcCtrlImpl().setModeId((byte) 11);
                break;
            case SF_CTRL_TYPE_LIGHT_NATURE:
                getWcCtrlImpl().setModeId((byte) 9);
                break;
            case SF_CTRL_TYPE_LIGHT_WHITE:
                getWcCtrlImpl().setModeId((byte) 10);
                break;
            case SF_CTRL_TYPE_AUX:
                getWcCtrlImpl().setDaEnable(!getWcCtrlImpl().isDaEnabled());
                break;
            case SF_CTRL_TYPE_NIGHT:
                getWcCtrlImpl().setNightMode();
                break;
            default:
                return;
        }

        onCmdHappened();
        refreshPageUi();
    }

    /**
     * 支持分层时使用分层接口, 否则使用白光接口
     * @return
     */
    private LightWcInterface getWcCtrlImpl() {
        // Returns null when neither interface was found; callers such as initView and
        // refreshPageUi check for it.
        return mLayerImpl == null ? mWcCtrlImpl : mLayerImpl;
    }

    /**
     * 色值视图界面那切换, RGB和WC
     */
    private void switchPanelStyle() {
        // After the index changes, the current values are written back so the device receives
        // state for the mode now shown.
        if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            // 切换后需要发送状态刷新命令
            getWcCtrlImpl().setColdAndLight(getWcCtrlImpl().getCold(), getWcCtrlImpl().getColdLight());
        } else {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            // 切换后需要发送状态刷新命令
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }
        onCmdHappened();
        refreshPageUi();
    }

    private void switchPanelLayerStyle() {
        // Cycles the layers 1→2→3→1: from 3 the next value is 4, which falls back to 1; any other
        // out-of-range current value also restarts at 1.
        byte toSwapIdx = (byte)(mLayerImpl.getCurrentLayer() + 1);
        if (toSwapIdx != 1 && toSwapIdx != 2
                && toSwapIdx != 3) {
            toSwapIdx = 1;
        }
        // The reminder is shown before the layer is changed.
        showLayerSwapRemind(toSwapIdx);
        mLayerImpl.setCurrentLayer(toSwapIdx);
        onCmdHappened();
        refreshPageUi();
    }


    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // 设置调色板数值信息, rgb和wc分别设置模式相关状态数值
        if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB && mRgbCtrlImpl != null) {
            mColorPicker.setCurrentValue(mRgbCtrlImpl.getRgb());
            // 亮度设置
            mProgress.setProgress(mRgbCtrlImpl.getRgbLight());
        } else if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM && getWcCtrlImpl() != null) {
            mColorPicker.setCurrentValue((int)getWcCtrlImpl().getCold());
            mProgress.setProgress(getWcCtrlImpl().getColdLight());
        }
    }

    @Override
    protected void refreshPageUi(boolean needRestCurrentIdx) {
        if(needRestCurrentIdx) {
            // On reset, the panel starts on warm when a WC or layer implementation exists and on
            // RGB otherwise; the index is set before delegating to the base refresh.
            mColorPicker.setCurrentIdx(
                    (getWcCtrlImpl() != null ? LightPanelView.IDX_WARM : LightPanelView.IDX_RGB));
        }
        super.refreshPageUi(needRestCurrentIdx);
    }
}
