/*
 * Wraps one WiFi lede light for the UI and sends its commands. Each control method passes the
 * device handle and values taken from a LedeLightStat to a native call, then maps the result
 * through KitRs.clibRsMap. State is read from the LedeLightInfo given at construction, along the
 * chain info, ClibLedeLight, LedeLightStat. Each getter returns null, false or 0 when a link in
 * that chain is missing. Speech code edits the cached stat object in place before sending, so the
 * cached values change before the command's result is known. The timer, setting and extra helpers
 * get the current handle on every request.
 */
package com.galmevo.ledelight.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.LedeLightInfo;
import com.galmevo.ledelight.data.LedeLightOnStat;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.helper.LedeLightCtrlHelper;
import com.galmevo.ledelight.impl.LedeLightDev60SettingImpl;
import com.galmevo.ledelight.ui.LedeLightDevShortFragment;
import com.galmevo.ledelight.ui.ui60.LedeLightTab60Fragment;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.impl.DefaultTimerParser;
import com.galmevo.timer.impl.OnOffTimerExtraImpl;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;

/**
 * 幻彩灯 (WiFi): 电源, 彩光, 白光和情景; 每个命令带着本设备的句柄交给底层库。
 */
public class LedeLightDev extends WifiDev implements TimerDev, SceneDev, WuSpeechController, LauncherInterface {
    /** 语音调亮度的步进 */
    private static final int SPEECH_LIGHT_STEP = 20;

    /**
     * The info passed to the constructor, cast; every data getter reads through it.
     */
    private LedeLightInfo mInfo;
    private DefaultDevSettingImpl mSettingImpl;
    private OnOffTimerExtraImpl mTimerExtraImpl;

    /**
     * The info must be a LedeLightInfo or a subclass such as MagicLightInfo, or the cast throws
     * ClassCastException. A null info passes the cast and leaves mInfo null, which the getters
     * treat as no data.
     */
    public LedeLightDev(DevInfoInterface info) {
        super(info);
        mInfo = (LedeLightInfo) info;
    }

    /** 句柄对应的幻彩灯, 没有时为 null */
    @Nullable
    public static LedeLightDev getDevByHandle(int handle) {
        // Whatever the factory holds for the handle; a device of another class, or none, yields
        // null.
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        return dev instanceof LedeLightDev ? (LedeLightDev) dev : null;
    }

    /*------------------------------- 数据 -------------------------------*/
    public ClibLedeLight getLedeLight() {
        // Null when mInfo or its mLedeLight is null; getLightStat and isSupportWc build on this.
        return mInfo != null ? mInfo.mLedeLight : null;
    }

    public LedeLightStat getLightStat() {
        return getLedeLight() != null ? getLedeLight().getStat() : null;
    }

    public boolean isSupportWc() {
        return getLedeLight() != null && getLedeLight().isSupportWc();
    }

    /**
     * False both when the light is off and when no state is known.
     */
    public boolean getPower() {
        return getLightStat() != null && getLightStat().isOnoff();
    }

    public boolean isLanDev() {
        return isLanConnect();
    }

    /** 当前亮度: 彩光调节时是彩光亮度, 否则白光亮度 */
    protected int getLight() {
        LedeLightStat stat = getLightStat();
        if (stat == null) {
            return 0;
        }
        // For example, action 1 with mColdL 60 gives 60, whatever mColorL holds; with no state the
        // result is 0.
        return stat.isRgbMode() ? stat.getColorL() : stat.getColdL();
    }

    /*------------------------------- 控制 -------------------------------*/
    public int ctrlPower(@NonNull LedeLightStat state) {
        // Only the on/off flag of state is sent; its other fields are not read.
        return KitRs.clibRsMap(jniCtrlPower(getHandle(), state.isOnoff()));
    }

    /** 彩光颜色, 亮度和情景 */
    public int ctrlState(@NonNull LedeLightStat state) {
        // Sends the whole stat object under the JNI name of LedeLightStat, even when a subclass
        // instance is passed.
        return KitRs.clibRsMap(jniCtrlState(getHandle(), JniUtil.toJniClassName(LedeLightStat.class), state));
    }

    /** 白光色温和亮度 */
    public int ctrlModeWc(@NonNull LedeLightStat state) {
        // Colour temperature and white brightness are narrowed to bytes; values in the 0-100 range
        // fit unchanged.
        return KitRs.clibRsMap(jniCtrlModeWc(getHandle(), (byte) state.mCold, (byte) state.getColdL()));
    }

    /** 情景 */
    public int ctrlMode(@NonNull LedeLightStat state) {
        // Only mModeId is sent.
        return KitRs.clibRsMap(jniCtrlMode(getHandle(), state.getModeId()));
    }

    /*------------------------------- 定时器 -------------------------------*/
    @Override
    public TimerInterface getTimerInterface() {
        // The timer info is one shared object, so the handle, white-light support and common-timer
        // flag are written on every request before it is handed out. Returns null when there is no
        // timer info.
        if (mInfo != null && mInfo.mTimerInfo != null) {
            mInfo.mTimerInfo.setDevHandle(getHandle());
            mInfo.mTimerInfo.setDevSupportWc(isSupportWc());
            // Fixed to false here, so this light's timers go through the light's own timer
            // commands.
            mInfo.mTimerInfo.setDevCommTimer(false);
            return mInfo.mTimerInfo;
        }
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new DefaultTimerParser();
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // Created once and reused; the handle is refreshed on every call so it follows the current
        // device.
        if (mTimerExtraImpl == null) {
            mTimerExtraImpl = new OnOffTimerExtraImpl();
        }
        mTimerExtraImpl.setHandle(getHandle());
        return mTimerExtraImpl;
    }

    /*------------------------------- 场景与语音 -------------------------------*/
    @Override
    public boolean isSupportScene() {
        // Scenes are offered only while a light state exists.
        return getLightStat() != null;
    }

    @Override
    public SceneDevJson getSceneData() {
        LedeLightStat stat = getLightStat();
        if (stat == null) {
            return null;
        }
        SceneDevJson json = new SceneDevJson();
        json.setDeviceName("lede_light");
        json.setSn(getSn());
        // onoff is 1 or 0, and light is added only when the light is on, taken from getLight. For
        // example, on in white mode with mColdL 40 gives onoff 1 and light 40; off gives onoff 0
        // alone.
        JSONObject onoff = SceneDevJson.buildConfig("onoff", stat.isOnoff() ? 1 : 0);
        if (stat.isOnoff()) {
            json.setConfigs(onoff, SceneDevJson.buildConfig("light", getLight()));
        } else {
            json.setConfigs(onoff);
        }
        return json;
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_LEDE_LIGHT;
    }

    @Override
    public void speechControl(@NonNull SpeechData data) {
        // With no state, nothing is sent and no result is added.
        LedeLightStat stat = getLightStat();
        if (stat == null) {
            return;
        }
        if (data.hasAction(ActionType.ACTION_POWER)) {
            // The cached stat is changed first because ctrlPower reads the flag from it.
            stat.setOnoff(data.getPower());
            data.addResult(this, ActionType.ACTION_POWER, ctrlPower(stat));
        }
        if (data.hasAction(ActionType.ACTION_LAMP_LIGHT)) {
            data.addResult(this, ActionType.ACTION_LAMP_LIGHT, speechCtrlLight(data, stat));
        }
    }

    /** 语音调亮度: 彩光调节时调彩光亮度, 否则白光亮度 */
    protected int speechCtrlLight(@NonNull SpeechData data, @NonNull LedeLightStat stat) {
        // Changes and sends only the brightness of the active mode: colour brightness through
        // ctrlState, or white brightness through ctrlModeWc, which also resends mCold.
        if (stat.isRgbMode()) {
            stat.setColorL(getSpeechLightValue(stat.getColorL(), data));
            return ctrlState(stat);
        }
        stat.setColdL(getSpeechLightValue(stat.getColdL(), data));
        return ctrlModeWc(stat);
    }

    /** 语音给出的新亮度: 百分比, 或在当前亮度上调高/调低一档, 限制在 1-100 */
    protected int getSpeechLightValue(int cur, @NonNull SpeechData data) {
        int value = cur;
        // A percent value wins over a trend; with neither, the current value is kept.
        if (data.hasPencentValue()) {
            value = data.getPercentValue();
        } else if (data.hasTrendTransfor()) {
            value = cur + (data.getTrendTrandforUp() ? SPEECH_LIGHT_STEP : -SPEECH_LIGHT_STEP);
        }
        // Clamped to 1-100. Percent 0 gives 1; current 90 turned up gives 110, then 100; current
        // 10 turned down gives -10, then 1.
        return Math.max(1, Math.min(100, value));
    }

    @Override
    public void createLauncher(@NonNull String launcherName) {
        // The shortcut carries this device's sn, and the toast reports the result of create.
        LauncherHelper launcherHelper = new LauncherHelper(launcherName, R.drawable.wlgt_ic_launcher_drawable,
                new LauncherHelper.Builder().setDeviceSn(getSn()));
        LauncherHelper.showCreateToast(launcherHelper.create());
    }

    @Override
    public void loadLauncher(Context context) {
        // Opens the full control page, with control enabled.
        gotoControlPage(context, true);
    }

    /*------------------------------- 页面与显示 -------------------------------*/
    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // The page gets the handle and a new LedeLightCtrlHelper built for it; the method then
        // returns true.
        LedeLightTab60Fragment.showThisPage(context, getHandle(), new LedeLightCtrlHelper(getHandle()));
        return true;
    }

    /** 首页快捷控制 */
    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        // When show is false or there is no state yet, the parent handles the call with show
        // forced to false.
        if (show && getLightStat() != null) {
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), LedeLightDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Lazy and reused, with the handle refreshed on each call like the timer extra.
        if (mSettingImpl == null) {
            mSettingImpl = new LedeLightDev60SettingImpl();
        }
        mSettingImpl.setHandle(getHandle());
        return mSettingImpl;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // Off, or no state, shows the power-off text; on shows the current brightness, formatted
        // by the shared UiUtils helper.
        if (!getPower()) {
            desc.append(context.getString(R.string.wlgt_lede_power_off));
        } else {
            desc.append(UiUtils.TempHum.getHumDesc(getLight()));
        }
        return desc;
    }

    @Override
    public int getMajorColorRid() {
        return R.color.comm_main;
    }

    @Override
    public int getNameRid() {
        return R.string.wlgt_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.wlgt_dev_icon_lede_wifi;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.wlgt_dev_icon_lede_wifi;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.LIGHT_WIFI;
    }

    @Override
    public String branchId() {
        // Returns null, so this device reports no branch id.
        return null;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Only one swipe action bit is set.
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // There are no extra attributes, so any attribute request is answered with -1.
        return -1;
    }

    @Override
    public ClibWifiDevInfo getCommWifiInfo() {
        // Null when mInfo is null; getDigest below works the same way.
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    /*------------------------------- natives -------------------------------*/
    private static native int jniCtrlPower(int handle, boolean on);

    private static native int jniCtrlState(int handle, String clsName, LedeLightStat state);

    private static native int jniCtrlModeWc(int handle, byte cold, byte coldLight);

    private static native int jniCtrlMode(int handle, int modeId);

    /** L5: 情景 */
    protected static native int jniCtrlL5Mode(int handle, int modeId);

    /** L5: 电源 */
    protected static native int jniCtrlL5Power(int handle, boolean on);

    /** L5: 颜色, 亮度和色温 */
    protected static native int jniCtrlL5State(int handle, String clsName, LedeLightStat state);

    /** 断电恢复配置 */
    public static native int jniConfigOnState(int handle, String clsName, LedeLightOnStat onStat);

    /** 延时开关灯 (0 关闭) */
    public static native int jniConfigDelayOnOff(int handle, byte delay);

    /** 新增 (id 0) 或修改一个定时; commTimer: 通用定时 */
    public static native int jniLedeTimerSet(int handle, boolean commTimer, String clsName, ClibOnoffTimer timer);

    /**
     * Deletes the timer with id tid; commTimer has the same meaning as in jniLedeTimerSet.
     */
    public static native int jniLedeTimerDel(int handle, boolean commTimer, short tid);
}
