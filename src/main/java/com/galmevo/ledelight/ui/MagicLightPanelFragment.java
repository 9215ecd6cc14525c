/*
 * Drives a single light-panel view that controls a LedeLightDev light in either RGB or warm/cold
 * (WC) mode. initDatas binds the fragment to the device and its LedeLightStat, and initView
 * configures the panel and hooks its callbacks. Each user action writes into the shared lightStat
 * first, then sendLightCmd pushes the whole state object to the device. Kit events from the device
 * reload lightStat and redraw the panel through refreshPageUi(true). Non-touch updates are
 * throttled by mSpaceInterval, so LAN-connected lights accept commands more often.
 */
package com.galmevo.ledelight.ui;

import android.graphics.drawable.Drawable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;
import com.galmevo.view.custom.CustomWcLightPanelView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class MagicLightPanelFragment extends BaseFragment implements KitEventHandler {
    private static final int CMD_KEY_POWER = 0x01;
    private static final int CMD_KEY_VALUE = 0x02;
    private static final int CMD_KEY_WC = 0x03;
    private CustomWcLightPanelView lightPanelView = null;

    private Drawable drawableRgb;
    private Drawable drawableWc;

    private int mPageStyle = 0;
    private LedeLightStat lightStat;
    private LedeLightDev mLedeLightDev;

    /**
     * Minimum gap in milliseconds between non-touch commands; initDatas lowers it from 1000 to 100
     * when the device is LAN-connected.
     */
    private long mSpaceInterval = 1000;

    @Override
    protected boolean initDatas() {
        // A failed type check or a missing stat returns false, which makes refreshPageUi(true)
        // skip the whole refresh.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(baseDev instanceof LedeLightDev)) {
            return false;
        }
        if (mShowTitle) {
            this.mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
        }
        mLedeLightDev = (LedeLightDev) baseDev;
        if (mLedeLightDev.isLanConnect()) {
            mSpaceInterval = 100;
        }
        ClibLedeLight light = mLedeLightDev.getLedeLight();
        if (light != null) {
            lightStat = light.getStat();
        }
        // The result depends on lightStat, which may still hold a value from an earlier call if
        // getLedeLight() now returns null.
        return lightStat != null;
    }

    @Override
    protected void initField() {
        setImmerseTitle(true);
        setImmerseTab(!mShowTitle);
    }

    @Override
    protected void initView() {
        int top = ControlBarHelper.getTitleSpace();
        int bottom = 0;
        if (!mShowTitle) {
            bottom = ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height);
        }
        // Top padding clears the immersive title; bottom padding clears the tab bar only when the
        // fragment runs without its own title.
        lightPanelView.setPadding(0, top, 0, bottom);

        drawableRgb = ThemeManager.getDrawable(R.drawable.wlgt_rgb_mode);
        drawableWc = ThemeManager.getDrawable(R.drawable.wlgt_wc_mode);

        // 1: RGB panel, 2: WC panel
        mPageStyle = lightStat.isRgbMode() ? 1 : 2;

        // The inner brightness ring is shown only while the light is on.
        lightPanelView.setInnerProgressVisible(lightStat.isOnoff());
        lightPanelView.setInnerProgressAutoDismissEnable(false);
        lightPanelView.setModeStatus(mPageStyle);
        lightPanelView.setMinLightValueOffset(1);
        lightPanelView.setLeftModeDrawable(ThemeManager.getDrawable(R.drawable.wlgt_value));

        lightPanelView.isModeLeftCenterHighLight = true;
        lightPanelView.supportExtraMode = 2;
        lightPanelView.setQuickCtrlDesc(
                getStringSafely(R.string.wlgt_desc_warm),
                getStringSafely(R.string.wlgt_desc_neuter),
                getStringSafely(R.string.wlgt_desc_white));

        // The right button shows the icon of the mode the user would switch to, e.g. the WC icon
        // while in RGB mode.
        lightPanelView.setRightModeDrawable(lightStat.isRgbMode() ? drawableWc : drawableRgb);
        initClickListener();

        lightPanelView.postRefreshView();
    }

    private void initClickListener() {
        lightPanelView.setOnLightValueChangeListener(new CustomWcLightPanelView.OnLightValueChangeListener() {
            @Override
            public void onColdLightValueChange(CustomWcLightPanelView view, int value, boolean fromUser) {
                // Cold/WC brightness changes send action 1 and RGB brightness changes send action
                // 0, matching setWcValue and setRgbValue.
                setLightValue(value, fromUser, 1);
            }

            @Override
            public void onRGBLightValueChange(CustomWcLightPanelView view, int value, boolean fromUser) {
                setLightValue(value, fromUser, 0);
            }
        });

        lightPanelView.setPanelClickListener(new CustomWcLightPanelView.LightPanelClickListener() {

            @Override
            public void onClickSwitchPanel(CustomWcLightPanelView view, int curStyle) {
                // Panel switching is ignored while the light is off.
                if (!lightStat.isOnoff()) {
                    return;
                }
                if (mPageStyle != curStyle) {
                    refreshPanelStyle(curStyle, true);
                }
            }

            @Override
            public void onClickPowerLeft(CustomWcLightPanelView view) {
                view.setInnerProgressOpposed();
            }

            @Override
            public void onClickPower(CustomWcLightPanelView view, int curStatus) {
                // The power state is flipped locally before sending, so the view and the command
                // both use the new value.
                lightStat.setOnoff(!lightStat.isOnoff());
                view.setPowerStatus(lightStat.isOnoff());
                view.setInnerProgressVisible(lightStat.isOnoff());
                sendLightCmd(CMD_KEY_POWER);
                refreshPageUi();
            }

            @Override
            public void onClickRightCenter(CustomWcLightPanelView view) {
            }

            @Override
            public void onChangeCtrlColdValue(CustomWcLightPanelView view, int lightValue, boolean fromUser) {
                setWcValue(lightValue, view.getColdLightValue(), fromUser);
            }

            @Override
            public void onCtrlRGBColor(CustomWcLightPanelView view, int rgbValue, boolean fromUser) {
                setRgbValue(rgbValue, view.getRGBLightValue(), fromUser);
            }

            @Override
            public void onLightValueChange(CustomWcLightPanelView view, int value, boolean fromUser) {
            }

            @Override
            public void onClickLightMode(CustomWcLightPanelView view, int modeStatus) {
                view.setColourTempValueSelected(modeStatus);
                // Preset colour temperatures only apply on the WC panel (mode status 2);
                // getColdValueScale returns -1 when the mode has no preset value.
                if (view.getModeStatus() == 2) {
                    CommSoundHelper.getInstance().playSound(1);
                    int itemValue = view.getColdValueScale(modeStatus);
                    if (itemValue != -1) {
                        view.setColourTempValue(itemValue);
                        // Presets always apply full brightness, so a preset of cold 50 sends cold
                        // 50 at brightness 100.
                        view.setColdLightValue(100);
                        view.refreshView();
                        setWcValue(itemValue, 100, true);
                    }
                }
            }

            @Override
            public void onClickLeftCenter(CustomWcLightPanelView view) {
            }
        });
    }

    /**
     * With keepSelect true the panel's current colour or temperature is sent to the device so it
     * actually changes mode; with false the view is only redrawn to match a state the device
     * already reported.
     */
    private void refreshPanelStyle(int pageStyle, boolean keepSelect) {
        mPageStyle = pageStyle;
        lightPanelView.setInnerProgressVisible(true);
        lightPanelView.setModeStatus(pageStyle);
        lightPanelView.refreshView();
        if (keepSelect) {
            if (pageStyle == 1) {
                setRgbValue(lightPanelView.getRgbValue(), lightPanelView.getRGBLightValue(), true);
            } else if (pageStyle == 2) {
                setWcValue(lightPanelView.getColourTempValue(), lightPanelView.getColdLightValue(), true);
            }
        }
        // The right icon follows lightStat's mode, not pageStyle, so it changes only after the
        // stat reports the new mode.
        lightPanelView.setRightModeDrawable(lightStat.isRgbMode() ? drawableWc : drawableRgb);
    }

    @Override
    protected void setContent() {
        lightPanelView = new CustomWcLightPanelView(getContext());
        setContentView(lightPanelView);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        lightPanelView.setPowerStatus(lightStat.isOnoff());
        lightPanelView.setRGBLightValue(lightStat.getColorL());
        lightPanelView.setColdLightValue(lightStat.getColdL());

        lightPanelView.setRgbValue(lightStat.getColor());
        lightPanelView.setColourTempValue(lightStat.getCold());
        lightPanelView.refreshView();

        // A preset is highlighted only in WC mode at brightness 100. For example cold 0 gives 1,
        // cold 50 gives 2 and cold 100 gives 4; any other value gives 0 and clears the highlight.
        int colourTempSelected = 0;
        if (!lightStat.isRgbMode() && lightStat.getColdL() == 100) {
            if (lightStat.getCold() == 0) {
                colourTempSelected = 1;
            } else if (lightStat.getCold() == 50) {
                colourTempSelected = 2;
            } else if (lightStat.getCold() == 100) {
                colourTempSelected = 4;
            }
        }
        lightPanelView.setColourTempValueSelected(colourTempSelected);
    }

    @Override
    protected void refreshPageUi(boolean reload) {
        if (reload) {
            // Reload re-reads the device stat. If the device or stat is gone, the refresh stops
            // here instead of drawing stale data.
            if (!initDatas()) return;
        }
        int tarStyle = lightStat.isRgbMode() ? 1 : 2;
        // The panel is switched without sending anything, because the change came from the device.
        if (mPageStyle != tarStyle) {
            refreshPanelStyle(tarStyle, false);
        }
        super.refreshPageUi(reload);
    }

    private void sendLightCmd(int key) {
        // -2 remains the logged result for any key other than the three command keys.
        int result = -2;
        switch (key) {
            case CMD_KEY_POWER:
                result = mLedeLightDev.ctrlPower(lightStat);
                break;
            case CMD_KEY_VALUE:
                result = mLedeLightDev.ctrlState(lightStat);
                break;
            case CMD_KEY_WC:
                result = mLedeLightDev.ctrlModeWc(lightStat);
                break;

            default:
                break;
        }
        Log.Tools.i("control lede light state,result : " + result);
    }

    private void setLightValue(int value, boolean fromTouch, int action) {
        // Non-touch updates are dropped while the throttle says the last command is still inside
        // mSpaceInterval; touch updates always go through.
        if (!fromTouch && BsLogicUtils.IntervalTime.spaceInTime(mSpaceInterval)) {
            return;
        }
        int sendId = CMD_KEY_VALUE;
        lightStat.setAction(action);
        if (lightStat.isRgbMode()) {
            // In RGB mode a MagicLightDev takes its brightness in coldL, while other devices use
            // colorL.
            if (mLedeLightDev instanceof MagicLightDev){
                lightStat.setColdL(value);
            }else {
                lightStat.setColorL(value);
            }
            // Clearing modeId to 0 cancels any running scene, so the manual value takes effect.
            lightStat.setModeId(0);
        } else {
            sendId = CMD_KEY_WC;
            lightStat.setColdL(value);
            lightStat.setModeId(0);
        }
        sendLightCmd(sendId);
        // The tick sound plays at most about once per second while the user drags.
        if (!BsLogicUtils.IntervalTime.refreshInTime(1000)) {
            CommSoundHelper.getInstance().playSound(8);
        }

    }

    private void setRgbValue(int rgbValue, int lightL, boolean fromTouch) {
        if (!fromTouch && BsLogicUtils.IntervalTime.spaceInTime(mSpaceInterval)) {
            return;
        }
        lightStat.setColor(rgbValue);

        if (mLedeLightDev instanceof MagicLightDev){
            lightStat.setColdL(lightL);
        }else {
            lightStat.setColorL(lightL);
        }
        lightStat.setModeId(0);
        lightStat.setAction(0);

        sendLightCmd(CMD_KEY_VALUE);
    }

    private void setWcValue(int warmValue, int lightL, boolean fromTouch) {
        // The temperature and brightness are written together and always sent with action 1
        // through the WC command.
        if (!fromTouch && BsLogicUtils.IntervalTime.spaceInTime(mSpaceInterval)) {
            return;
        }
        lightStat.setColdL(lightL);
        lightStat.setCold(warmValue);
        lightStat.setModeId(0);
        lightStat.setAction(1);
        sendLightCmd(CMD_KEY_WC);
    }

    @Override
    public void onKitEventReceived(int eventType, int handle, int arg2) {
        UiUtils.Dev.logKitEvent(this, eventType, handle, arg2);
        switch (eventType) {
            // Event types 1 to 4 trigger a full reload from the device; every other event is only
            // logged.
            case 1:
            case 2:
            case 3:
            case 4:
                refreshPageUi(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers for event types 0 to 99 on this device handle while visible; onCompatPause
        // removes the registration so no events reach a paused fragment.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }
}
