/*
 * Drives the control page for a layered ceiling light through one LightLayerInterface. The picker
 * is fixed to the warm-cold panel. Item clicks, slider moves and picker changes write into that
 * interface, then call onCmdHappened and refreshPageUi. The layer item steps through layers 1 to 3
 * and shows a reminder of the new layer.
 */
package com.galmevo.comm.light.ui.ui60;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightLayerInterface;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * 给第三代艺术吸顶灯使用的控制Fragment, 包括主界面和调模式及调色调亮度界面
 */
public class LightLayer60Fragment extends CommLightBase60Fragment {
    // 艺术吸顶灯控制接口
    private LightLayerInterface mLayerImpl;

    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        LightLayerInterface lightLayerImpl = helper.getLightImpl(LightLayerInterface.class);
        if (lightLayerImpl != null) {
            mLayerImpl = lightLayerImpl;
        }

        // False when the helper has no layer interface; the other methods use mLayerImpl without
        // null checks.
        return lightLayerImpl != null;
    }

    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> sortList) {
        sortList.add(getCtrlDataFromList(SF_CTRL_TYPE_POWER));

        // 图层切换按钮
        Light60CtrlData data = getCtrlDataFromList(SF_CTRL_TYPE_LAYER);
        data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
        // The layer button's icon reflects the current layer.
        data.setIc(getLayerDrawableRes(mLayerImpl.getCurrentLayer()));
        sortList.add(data);

        byte coldValue = mLayerImpl.getCold();
        // unStep is true only for cold light 100 with cold 0, 50 or 100; a mode item's third flag
        // is false only then and when its mode id matches (11, 9 or 10).
        boolean unStep = mLayerImpl.getColdLight() == 100 && (
                coldValue == 0 || coldValue == 50 || coldValue == 100);

        data = getCtrlDataFromList(SF_CTRL_TYPE_NIGHT);
        data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
        sortList.add(data);

        data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_WARM);
        // 暖冷值为0 50 100 且灯光值100时才显示对应模式为选中
        data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !unStep || mLayerImpl.getModeId() != 11);
        sortList.add(data);

        data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_NATURE);
        data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !unStep || mLayerImpl.getModeId() != 9);
        sortList.add(data);

        data = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_WHITE);
        data.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !unStep || mLayerImpl.getModeId() != 10);
        sortList.add(data);
    }

    @Override
    protected void initView() {
        super.initView();
        // Only the warm panel and its listener are set up, so picker changes always come from that
        // panel.
        mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
        mColorPicker.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        mColorPicker.onValueChangeListener(LightPanelView.IDX_WARM, this);
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        // As on the other page, ids at or above the custom mask only play the sound.
        int subId = (Integer)data.mOriData;
        // 播放声音
        handleSoundPlay(subId);
        if (subId >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }
        // 处理数据
        changeLocalDataAndRefreshUi(subId, data.extraObj);
        // 发送命令
        mCmdHandler.onHappened(subId, data.extraObj);
    }

    @Override
    public void onProgress(ColorfulProgressView view, int progress, boolean isFromUser) {
        handleSoundPlay(2);
        // Non-user changes inside the command interval are dropped; user changes always pass.
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !isFromUser) {
            // 时间间隔太短, 不处理
            return;
        }

        // The byte cast wraps progress above 127 to a negative value.
        mLayerImpl.setColdLight((byte)progress);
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
        mLayerImpl.setCold((byte)value);
        // 执行命令
        onCmdHappened();
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // The picker and slider are always overwritten from the layer interface after the base
        // refresh.
        mColorPicker.setCurrentValue(mLayerImpl.getCold());
        mProgress.setProgress(mLayerImpl.getColdLight());
    }

    /**
     * 改变本地数据
     * @param itemCmd 功能ID
     * @param extObj 附加对象
     */
    private void changeLocalDataAndRefreshUi(int itemCmd, Object extObj) {
        // Power and layer return early; the layer switch does its own command and refresh. Mode
        // cases share the command and refresh below, while unknown ids do neither.
        switch (itemCmd) {
            case SF_CTRL_TYPE_POWER:
                ctrlPower();
                return;
            case SF_CTRL_TYPE_LAYER:
                switchPanelLayerStyle();
                return;
            case SF_CTRL_TYPE_NIGHT:
                mLayerImpl.setNightMode();
                break;
            case SF_CTRL_TYPE_LIGHT_WARM:
                mLayerImpl.setModeId((byte) 11);
                break;
            case SF_CTRL_TYPE_LIGHT_NATURE:
                mLayerImpl.setModeId((byte) 9);
                break;
            case SF_CTRL_TYPE_LIGHT_WHITE:
                mLayerImpl.setModeId((byte) 10);
                break;
            default:
                return;
        }

        onCmdHappened();
        refreshPageUi();
    }

    /**
     * 切换灯具图层, 在1, 2, 3之间循环
     */
    private void switchPanelLayerStyle() {
        byte nextLayer;
        // Cycle trace: 1 goes to 2, 2 goes to 3, and 3 gives 4, which is reset to 1; any other
        // value whose successor is not 1, 2 or 3 also gives 1, e.g. 5 gives 1, and 127 wraps to
        // -128 and gives 1.
        int currentLayer = mLayerImpl.getCurrentLayer();

        // 切换Layer
        nextLayer = (byte)(currentLayer + 1);
        if (nextLayer != 1
                && nextLayer != 2
                && nextLayer != 3) {
            nextLayer = 1;
        }

        // 显示提示
        showLayerSwapRemind(nextLayer);
        mLayerImpl.setCurrentLayer(nextLayer);
        onCmdHappened();
        refreshPageUi();
    }
}
