/*
 * Builds the 6.0-style light control page on top of CommLightBase60Fragment, using an RGB
 * interface and a WC interface that the device may or may not provide. initLightData keeps
 * whichever interfaces exist, and initOrRefreshCtrlItems uses them to choose the quick-control
 * items. A device with WC support gets a mode switch when RGB also exists, plus three temperature
 * presets on the WC panel; an RGB-only device gets 20/50/100% brightness presets. Item clicks,
 * progress drags and colour-picker changes all write into the interfaces, then call onCmdHappened
 * and refreshPageUi so the picker and progress bar reread the stored values.
 */
package com.galmevo.ledelight.ui.ui60;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.comm.light.ui.ui60.CommLightBase60Fragment;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * @Desc: 控灯界面
 */
public class LedeLightCtrl60Fragment extends CommLightBase60Fragment {

    /** 涉及到6.0 UI控制类型 */
    private static final int SF_CTRL_TYPE_LIGHT_20 = 8;
    /**
     * The item types 8, 9 and 10 map one-to-one onto the brightness values 20, 50 and 100 below.
     */
    private static final int SF_CTRL_TYPE_LIGHT_50 = 9;
    private static final int SF_CTRL_TYPE_LIGHT_100 = 10;
    /** 涉及到命令值 */
    private static final byte TYPE_LIGHT_100 = (byte) 100;
    private static final byte TYPE_LIGHT_50 = (byte) 50;
    private static final byte TYPE_LIGHT_20 = (byte) 20;

    /** 色温控制对象 */
    protected LightWcInterface mWcCtrlImpl;
    /** RGB控制对象 */
    protected LightRgbInterface mRgbCtrlImpl;

    @Override
    protected boolean initLightData(@NonNull LightControlHelper controller) {
        // 获取RGB 与 WC 控制接口对象
        LightRgbInterface rgbImpl = controller.getLightImpl(LightRgbInterface.class);
        LightWcInterface wcImpl = controller.getLightImpl(LightWcInterface.class);
        // A null lookup leaves the field unchanged. Returning false when neither interface exists
        // tells the base class that the page cannot control this light.
        if (wcImpl != null) {mWcCtrlImpl = wcImpl;}
        if (rgbImpl != null) {mRgbCtrlImpl = rgbImpl;}

        return (rgbImpl != null || wcImpl != null);
    }

    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> datas) {
        // 1. 电源控制
        datas.add(getCtrlDataFromList(SF_CTRL_TYPE_POWER));

        // 2. RGB模式与暖白模式切换
        if (mWcCtrlImpl != null) {
            // 支持RGB与WC模式切换
            if (mRgbCtrlImpl != null) {
                // The mode switch appears only when both interfaces exist, which is why
                // switchPanelStyle can use both without null checks.
                Light60CtrlData lightSwitchMode = getCtrlDataFromList(SF_CTRL_TYPE_PANEL_SWITCH);
                // The switch icon reflects power and whether the picker is on a non-RGB panel.
                lightSwitchMode.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
                lightSwitchMode.setIc(CommonLightProvider.getProvider().getModeIcRid(mPowerCtrlImpl.getPower(),
                        mColorPicker.getCurrentIdx() != LightPanelView.IDX_RGB));
                lightSwitchMode.setIsTint(false);
                datas.add(lightSwitchMode);
            }

            // WC时, 生成色温值项
            if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM) {
                byte wcLightValue = mWcCtrlImpl.getColdLight();

                Light60CtrlData lightWarm = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_WARM);
                // The third argument is false only for the active preset, here brightness 100 with
                // cold 0. For example, brightness 100 with cold 50 leaves it true for warm and
                // false for nature.
                lightWarm.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                        wcLightValue != 100 || mWcCtrlImpl.getCold() != 0);
                datas.add(lightWarm);

                Light60CtrlData lightNeuter = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_NATURE);
                lightNeuter.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                        wcLightValue != 100 || mWcCtrlImpl.getCold() != 50);
                datas.add(lightNeuter);

                Light60CtrlData lightWhite = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_WHITE);
                lightWhite.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(),
                        wcLightValue != 100  || mWcCtrlImpl.getCold() != 100 );
                // The extra right margin is set only on the last temperature item in the row.
                lightWhite.mMarginRight = ThemeManager.getDimens(R.dimen.dp_11);
                datas.add(lightWhite);
            }
        } else {
            // This branch runs only without WC, so initLightData guarantees mRgbCtrlImpl is
            // non-null here.
            byte rgbLightValue = mRgbCtrlImpl.getRgbLight();
            Light60CtrlData lightValco20 = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_20);
            lightValco20.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_20));
            // A preset counts as active only when the RGB brightness equals its value exactly; at
            // 35% all three stay unselected.
            lightValco20.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), TYPE_LIGHT_20 != rgbLightValue);
            datas.add(lightValco20);

            Light60CtrlData lightValco50 = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_50);
            lightValco50.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_50));
            lightValco50.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), TYPE_LIGHT_50 != rgbLightValue);
            datas.add(lightValco50);

            Light60CtrlData lightValco100 = getCtrlDataFromList(SF_CTRL_TYPE_LIGHT_100);
            lightValco100.setDesc(getCtrlDataDesc(SF_CTRL_TYPE_LIGHT_100));
            lightValco100.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), TYPE_LIGHT_100 !=  rgbLightValue);
            datas.add(lightValco100);
        }
    }

    /**
     * 获取UI控制类型详细描述
     * @param ctrlType UI 控制类型
     * @return 对应的UI控制类型的描述, 默认是null
     */
    private String getCtrlDataDesc(int ctrlType) {
        // Only the three brightness presets have a label, e.g. type 9 gives "50%". Any other type
        // returns null.
        String descRid = null;
        switch (ctrlType) {
            case SF_CTRL_TYPE_LIGHT_20:
                descRid = "20%";
                break;
            case SF_CTRL_TYPE_LIGHT_50:
                descRid = "50%";
                break;
            case SF_CTRL_TYPE_LIGHT_100:
                descRid = "100%";
                break;
            default:
                break;
        }
        return descRid;
    }

    @Override
    protected void initView() {
        super.initView();

        if (mRgbCtrlImpl != null) {
            // Each panel index gets this fragment as its value listener only if the matching
            // interface exists, so onValueChange never fires for an unsupported mode.
            mColorPicker.onValueChangeListener(LightPanelView.IDX_RGB, this);
            mColorPicker.setCircleColorPick(true);
            mColorPicker.setCirclIndictEnable(true);
        }

        if (mWcCtrlImpl != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_WARM, this);
            mColorPicker.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        }
    }

    @Override
    public void onItemClick(View v, BaseHolderData hdata) {
        final int ctrlType = (Integer) hdata.mOriData;
        // The click sound plays even for items that are ignored below.
        handleSoundPlay(ctrlType);

        // 超出控制类型范围的项不进行控制
        if (ctrlType >= SF_CTRL_TYPE_CUSTOM_MASK) {
            return;
        }

        // 本地数据改变, 进行命令发送
        changeLocalDataAndRefreshUi(ctrlType, hdata.extraObj);
        // Local state is changed first, so the command handler sees the already-updated values.
        mCmdHandler.onHappened(ctrlType, hdata.extraObj);
    }

    @Override
    public void onProgress(ColorfulProgressView colorfulView, int percent, boolean fromUser) {
        handleSoundPlay(2);

        // 如果仍在命令间隔内, 同时 fromUser 为 false, 就直接返回
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !fromUser) {
            return;
        }

        // 设置Rgb或Wc亮度
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // The percent is narrowed to a byte, which holds 0 to 100 unchanged.
            mRgbCtrlImpl.setRgbLight((byte) percent);
        } else {
            mWcCtrlImpl.setColdLight((byte) percent);
        }
        onCmdHappened();

        refreshPageUi();
    }

    @Override
    public void onValueChange(int idx, int value, boolean fromUser) {
        Log.Fragment.d("idx=%d, value=%d", Integer.valueOf(idx), Integer.valueOf(value));

        // 如果仍在命令间隔内, 同时 fromUser 为 false, 就直接返回
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !fromUser) {
            return;
        }

        // 设置Rgb颜色或Wc色温
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // The RGB colour is passed as a full int, while the colour temperature below is
            // narrowed to a byte.
            mRgbCtrlImpl.setRgb(value);
        } else {
            mWcCtrlImpl.setCold((byte) value);
        }

        // 刷新界面
        onCmdHappened();
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // The null checks keep the refresh from touching an interface the device lacks when the
        // picker index points at it.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB && mRgbCtrlImpl != null ) {
            // 刷新Rgb模式下的亮度与色彩
            mColorPicker.setCurrentValue(mRgbCtrlImpl.getRgb());
            mProgress.setProgress(mRgbCtrlImpl.getRgbLight());
        } else if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM && mWcCtrlImpl != null) {
            // 刷新WC模式下的亮度与色彩
            mColorPicker.setCurrentValue(mWcCtrlImpl.getCold());
            mProgress.setProgress(mWcCtrlImpl.getColdLight());
        }
    }

    /**
     * 切换当前显示的色温与Rgb UI界面
     */
    private void switchPanelStyle() {
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            // Writing the current temperature and brightness back as one call is what moves the
            // device into WC mode; the RGB branch does the same for RGB.
            mWcCtrlImpl.setColdAndLight(mWcCtrlImpl.getCold(), mWcCtrlImpl.getColdLight());
        } else {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }

        onCmdHappened();
        refreshPageUi();
    }

    /**
     * 根据 ctrlType 进行数据变更
     * 非电源控制需要进行命令的封装(所带的参数封装)
     */
    private void changeLocalDataAndRefreshUi(int ctrlType, Object extra) {
        switch (ctrlType) {
            case SF_CTRL_TYPE_POWER: {
                ctrlPower();
            } break;
            case SF_CTRL_TYPE_LIGHT_20: {
                // Each brightness preset writes a fixed value, e.g. type 8 sets RGB brightness 20,
                // and then refreshes right away.
                mRgbCtrlImpl.setRgbLight(TYPE_LIGHT_20);
                onCmdHappened();
                refreshPageUi();
            } break;
            case SF_CTRL_TYPE_LIGHT_50: {
                mRgbCtrlImpl.setRgbLight(TYPE_LIGHT_50);
                onCmdHappened();
                refreshPageUi();
            } break;
            case SF_CTRL_TYPE_LIGHT_100: {
                mRgbCtrlImpl.setRgbLight(TYPE_LIGHT_100);
                onCmdHappened();
                refreshPageUi();
            } break;
            case SF_CTRL_TYPE_PANEL_SWITCH: {
                switchPanelStyle();
            } break;
            case SF_CTRL_TYPE_LIGHT_WHITE: {
                // Temperature presets always use full brightness: white is cold 100, nature is 50
                // and warm is 0, which matches the values initOrRefreshCtrlItems checks to mark
                // the active preset.
                mWcCtrlImpl.setColdAndLight((byte) 100, (byte) 100);

                onCmdHappened();
                refreshPageUi();
            } break;
            case SF_CTRL_TYPE_LIGHT_NATURE: {
                mWcCtrlImpl.setColdAndLight((byte) 50, (byte) 100);

                onCmdHappened();
                refreshPageUi();
            } break;
            case SF_CTRL_TYPE_LIGHT_WARM: {
                mWcCtrlImpl.setColdAndLight((byte) 0, (byte) 100);

                onCmdHappened();
                refreshPageUi();
            } break;
            default:{
            } break;
        }
    }

    @Override
    protected void refreshPageUi(boolean reload) {
        if (reload) {
            // On reload the panel index follows the device: RGB wins when it is showing, otherwise
            // WC is chosen if supported. The base refresh then runs against the right panel.
            if (mRgbCtrlImpl != null && mRgbCtrlImpl.isRgbModeShowing()) {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            } else if (mWcCtrlImpl != null){
                mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            }
        }
        super.refreshPageUi(reload);
    }

}
