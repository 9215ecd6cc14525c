/*
 * Controls a light from a white panel and, when the helper also offers an RGB interface, from an
 * RGB panel on the same color picker. initLightData takes the interfaces from the helper and fails
 * the page when there is no white-light interface. initOrRefreshCtrlItems builds the rows from the
 * picker's current index. Row clicks, slider progress and picker changes write to one interface,
 * then call onCmdHappened and refreshPageUi in that order. The picker index is the shared state:
 * it decides which interface every write goes to and which rows and views are shown.
 */
package com.galmevo.comm.light.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * 单色温白光灯控制页面。
 */
public class LightSingleC60Fragment extends CommLightBase60Fragment {
    /** 25% */
    private static final byte TYPE_LIGHT_25 = (byte) 25;
    /** 50% */
    private static final byte TYPE_LIGHT_50 = (byte) 50;
    /** 75% */
    private static final byte TYPE_LIGHT_75 = (byte) 75;
    /** 100% */
    private static final byte TYPE_LIGHT_100 = (byte) 100;

    // 自定灯光控制类型
    /** 灯光25% */
    private static final int SF_CTRL_TYPE_LIGHT_25 = 8;
    /** 灯光50% */
    private static final int SF_CTRL_TYPE_LIGHT_50 = 9;
    /** 灯光75% */
    private static final int SF_CTRL_TYPE_LIGHT_75 = 10;
    /** 灯光100% */
    private static final int SF_CTRL_TYPE_LIGHT_100 = 11;

    /** RGB灯控制接口 */
    private LightRgbInterface mRgbCtrlImpl;
    /** 单色温灯控制接口 */
    private LightCInterface mCCtrlImpl;

    /**
     * 显示该页面
     */
    public static void showThisPage(Context context, LightControlHelper ctrlHelper) {
        // The helper is passed as a Serializable extra under the same key the other pages in this
        // package use for it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("key.light.ctrl.helper", ctrlHelper);
        SimpleActivity.startFragment(context, LightSingleC60Fragment.class, bundle);
    }

    @Override
    protected boolean initLightData(@NonNull LightControlHelper ctrlHelper) {
        // A field is only overwritten when the lookup is non-null, so a later call that finds
        // nothing keeps the interface found earlier.
        LightRgbInterface rgbImpl = ctrlHelper.getLightImpl(LightRgbInterface.class);
        LightCInterface cImpl = ctrlHelper.getLightImpl(LightCInterface.class);
        if(rgbImpl != null) {
            mRgbCtrlImpl = rgbImpl;
        }
        if(cImpl != null) {
            mCCtrlImpl = cImpl;
        }
        // Only the white-light interface is required: a helper with just an RGB interface still
        // sets mRgbCtrlImpl, but the method returns false.
        return cImpl != null;
    }

    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> items) {
        // The power row always comes first; the other rows depend on the interfaces and the panel.
        items.add(getCtrlDataFromList(SF_CTRL_TYPE_POWER));
        if(mRgbCtrlImpl != null) {
            // 控制风格切换
            Light60CtrlData styleChange = getCtrlDataFromList(SF_CTRL_TYPE_PANEL_SWITCH);
            // The first two arguments get the power state, as on every row built here; this row
            // passes false as the third argument, unlike the brightness rows.
            styleChange.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            // The icon depends on the power state and on whether the picker is off the RGB panel.
            styleChange.setIc(CommonLightProvider.getProvider().getModeIcRid(mPowerCtrlImpl.getPower(),
                    mColorPicker.getCurrentIdx() != LightPanelView.IDX_RGB));
            styleChange.setIsTint(false);
            items.add(styleChange);
        }
        // The night mode and brightness preset rows exist only on the white panel. The slider
        // layout is shown only on the RGB panel.
        if(mCCtrlImpl != null && mColorPicker.getCurrentIdx() == LightPanelView.IDX_WHITE) {
            mSlayout.setVisibility(View.GONE);
            Light60CtrlData nightMode = getCtrlDataFromList(SF_CTRL_TYPE_NIGHT);
            nightMode.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            items.add(nightMode);
            // The current brightness is read once and compared with each preset. For example, with
            // a value of 50 only the 50% row gets false as its third setAcState argument, and the
            // other three get true.
            final byte itemLight = mCCtrlImpl.getLightValue();
            boolean lastItemEnable;
            Light60CtrlData l25 = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_25);
            l25.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_25));
            lastItemEnable = TYPE_LIGHT_25 != itemLight;
            l25.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), lastItemEnable);
            items.add(l25);

            Light60CtrlData l50 = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_50);
            l50.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_50));
            lastItemEnable = TYPE_LIGHT_50 != itemLight;
            l50.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), lastItemEnable);
            items.add(l50);

            Light60CtrlData l75 = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_75);
            l75.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_75));
            lastItemEnable = TYPE_LIGHT_75 != itemLight;
            l75.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), lastItemEnable);
            items.add(l75);

            Light60CtrlData l100 = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_100);
            l100.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_100));
            lastItemEnable = TYPE_LIGHT_100 != itemLight;
            l100.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), lastItemEnable);
            // 最后一项的右边距
            l100.mMarginRight = ThemeManager.getDimens(R.dimen.dp_11);
            items.add(l100);
        }else {
            // On the RGB panel, or with no white interface, only the slider layout is shown and
            // the night and preset rows are not added.
            mSlayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if(mRgbCtrlImpl != null) {
            // 设置RGB颜色
            mColorPicker.onValueChangeListener(LightPanelView.IDX_RGB, this);
            mColorPicker.setCircleColorPick(true);
            mColorPicker.setCirclIndictEnable(true);
        }
        mColorPicker.onValueChangeListener(LightPanelView.IDX_WHITE, this);
    }

    @Override
    public void onItemClick(View view, BaseHolderData itemData) {
        // mOriData must hold the control type as an Integer, or this cast throws.
        int ctrlType = (int) itemData.mOriData;
        // 处理音效
        handleSoundPlay(ctrlType);

        // Types at or above SF_CTRL_TYPE_CUSTOM_MASK get only the sound, with no local change and
        // no command callback.
        if (ctrlType >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }

        // 修改本地数据并刷新界面
        changeLocalDataAndRefreshUi(ctrlType, itemData.extraObj);
        // 调用命令回调
        mCmdHandler.onHappened(ctrlType, itemData.extraObj);
    }

    @Override
    public void onProgress(ColorfulProgressView sender, int percent, boolean forceRefresh) {
        handleSoundPlay(2);

        // 检测是否有命令在接收, 并等待中间命令相隔时间
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !forceRefresh) {
            return;
        }
        if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // The percent is narrowed to a byte before it is sent; values from 0 to 100 fit
            // without change.
            mRgbCtrlImpl.setRgbLight((byte) percent);    // 下发
        }else {
            mCCtrlImpl.setLightValue((byte) percent);    // 下发
            // On the white panel the picker is moved to match the slider. The RGB branch leaves
            // the picker to refreshPageUi.
            mColorPicker.setCurrentValue(percent);
        }
        // 调用命令回调
        onCmdHappened();
        // 强制立即刷新界面
        refreshPageUi();
    }

    @Override
    public void onValueChange(int index, int value, boolean forceRefresh) {
        Log.Fragment.d("idx=%d, value=%d", index, value);
        // 检测是否有命令在接收, 并等待中间命令相隔时间
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !forceRefresh) {
            return;
        }
        if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // The RGB panel passes its int value unchanged. The white panel narrows it to a byte
            // brightness.
            mRgbCtrlImpl.setRgb(value);
        }else {
            mCCtrlImpl.setLightValue((byte) value);
        }
        // 调用命令回调
        onCmdHappened();
        // 强制立即刷新界面
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        byte pro;   // 进度条进度值
        // The RGB branch also needs an RGB interface. If the index is neither RGB nor white,
        // nothing is updated.
        if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB && mRgbCtrlImpl != null) {
            mColorPicker.setCurrentValue(mRgbCtrlImpl.getRgb());
            // 进度条显示 灯亮度
            pro = mRgbCtrlImpl.getRgbLight();
            // Only the RGB branch drives the progress bar. The white branch shows its brightness
            // on the picker itself.
            mProgress.setProgress(pro);
        }else if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WHITE){
            pro = mCCtrlImpl.getLightValue();
            mColorPicker.setCurrentValue(pro);
        }
    }

    @Override
    protected void refreshPageUi(boolean isForce) {
        // 初始化选择器位置
        if(isForce) {
            // A forced refresh resets the picker before the base refresh runs: RGB only when the
            // RGB interface reports RGB mode showing, otherwise white.
            mColorPicker.setCurrentIdx(mRgbCtrlImpl != null && mRgbCtrlImpl.isRgbModeShowing() ? LightPanelView.IDX_RGB : LightPanelView.IDX_WHITE);
        }
        super.refreshPageUi(isForce);
    }

    /**
     * 返回对应控制类型在列表上显示的值描述
     *
     * @param ctrlType 控制类型, 指 {@link #SF_CTRL_TYPE_LIGHT_25} 等
     */
    private String getCtrlDataDesc(int ctrlType) {
        // Types other than the four presets return null.
        String result = null;

        switch (ctrlType) {
            case SF_CTRL_TYPE_LIGHT_25:
                result = "25%";
                break;
            case SF_CTRL_TYPE_LIGHT_50:
                result = "50%";
                break;
            case SF_CTRL_TYPE_LIGHT_75:
                result = "75%";
                break;
            case SF_CTRL_TYPE_LIGHT_100:
                result = "100%";
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * 切换底部面板的控制风格。
     */
    private void switchPanelStyle() {
        // Switching re-sends the stored values of the panel being switched to, so the device
        // matches what is now shown. For example, switching to white sends getLightValue back
        // through setLightValue.
        if(mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_WHITE);
            // 直接下发灯值就好
            mCCtrlImpl.setLightValue(mCCtrlImpl.getLightValue());
        }else {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            // 直接下发颜色值 和亮度
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }

        // 调用命令回调
        onCmdHappened();
        // 强制立即刷新界面
        refreshPageUi();
    }

    /**
     * 修改本地数据, 并刷新界面。
     */
    private void changeLocalDataAndRefreshUi(int ctrlType, Object extraObj) {
        // Power and panel switch return early; switchPanelStyle already calls onCmdHappened and
        // refreshPageUi itself.
        switch (ctrlType) {
            case SF_CTRL_TYPE_POWER:
                ctrlPower();
                return;/* 直接返回 */

            case SF_CTRL_TYPE_NIGHT:
                mCCtrlImpl.setNightMode();
                break;
            case SF_CTRL_TYPE_PANEL_SWITCH:
                switchPanelStyle();
                return;/* 直接返回 */

            case SF_CTRL_TYPE_LIGHT_25:
                mCCtrlImpl.setLightValue(LightSingleC60Fragment.TYPE_LIGHT_25);
                break;
            case SF_CTRL_TYPE_LIGHT_50:
                mCCtrlImpl.setLightValue(LightSingleC60Fragment.TYPE_LIGHT_50);
                break;
            case SF_CTRL_TYPE_LIGHT_75:
                mCCtrlImpl.setLightValue(LightSingleC60Fragment.TYPE_LIGHT_75);
                break;
            case SF_CTRL_TYPE_LIGHT_100:
                mCCtrlImpl.setLightValue(LightSingleC60Fragment.TYPE_LIGHT_100);
                break;
            // Unknown types change nothing, and the callback and refresh below are skipped.
            default:
                return;/* 直接返回 */
        }

        // 调用命令回调
        onCmdHappened();
        // 强制立即刷新界面
        refreshPageUi();
    }
}
