/*
 * Represents a Wi-Fi curtain as a device object that commands, describes and navigates for that
 * curtain. Commands go to static native calls keyed by getHandle(), and their raw results pass
 * through KitRs.clibRsMap before being returned. State is read from the WifiCurtainInfo given to
 * the constructor, which supplies the curtain percentage, type-data validity, digest, common info
 * and timer. Helper objects for detail info, settings, timer extras and speech are created on
 * first request and then reused. Limit setting and the two query operations throw
 * DevNotSupportException.
 */
package com.galmevo.curtain.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.exception.DevNotSupportException;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.data.WifiCurtainInfo;
import com.galmevo.curtain.impl.CurtainDetailInfoImpl;
import com.galmevo.curtain.impl.CurtainDev60SettingImpl;
import com.galmevo.curtain.impl.CurtainSpeechController;
import com.galmevo.curtain.impl.CurtainTimerExtraImpl;
import com.galmevo.curtain.impl.CurtainTimerParser;
import com.galmevo.curtain.ui.CurtainControlFragment;
import com.galmevo.curtain.ui.CurtainDevShortFragment;
import com.galmevo.curtain.ui.CurtainSetTypeFragment;
import com.galmevo.curtain.ui.ui60.CurtainTab60Fragment;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.Log;

/**
 * Wifi curtain device
 */
public class WifiCurtainDev extends WifiDev
        implements LauncherInterface, CurtainDev, TimerDev, SceneDev, WuSpeechController {

    /**
     * Created on the first getDetailInfoInterface() call and reused after that.
     */
    private DetailInfoInterface mDevInfoImpl;

    /**
     * May be null, so every getter that reads it checks for null first and returns null or a
     * fallback.
     */
    public WifiCurtainInfo mInfo;
    private DefaultDevSettingImpl mDevSettingImpl;
    private TimerExtraInterface mTimerExtraImpl;
    /**
     * The same set object is returned by every getSwipeActions() call and refilled on each call,
     * so a caller holding it sees it reset.
     */
    private EnhBitSet mSwipeActions = new EnhBitSet();

    /**
     * The info object goes both to the superclass and to mInfo, and the curtain-specific getters
     * below read mInfo.
     */
    public WifiCurtainDev(WifiCurtainInfo info) {
        super(info);
        this.mInfo = info;
    }

    @Override
    public String branchId() {
        return "branch.curtaindev";
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        if (mInfo != null) {
            return mInfo.mCommonInfo;
        }
        return null;
    }

    @Override
    public void createLauncher(@NonNull String message) {
        LauncherHelper helper = new LauncherHelper(message, R.drawable.crtn_ic_launcher_drawable,
                new LauncherHelper.Builder().setDeviceSn(getSn()));
        LauncherHelper.showCreateToast(helper.create());
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attrId, int value) {
        // attribute 1 maps to status 0, attribute 2 to status 1
        switch (attrId) {
            case 1 :
                return curtainSetStatus((byte) 0);
            case 2  :
                return curtainSetStatus((byte) 1);
            default:
                return -1;
        }
    }

    @Override
    public int curtainBind(int bindNodeHandle, byte cmd, byte flag) {
        // Like the other supported commands, this sends the current handle to native code and maps
        // the raw return code through KitRs.clibRsMap.
        return KitRs.clibRsMap(jniWifiBind(getHandle(), bindNodeHandle, cmd, flag));
    }

    @Override
    public int curtainDirSet(byte dir) {
        return KitRs.clibRsMap(jniWifiDirSet(getHandle(), dir));
    }

    @Override
    public int curtainLimitSet(byte limit, byte status) {
        // Callers must not call limit setting on this device class, because it always throws
        // instead of returning a code.
        throw new DevNotSupportException("curtainLimitSet() is not supported in "
                + WifiCurtainDev.class.getName());
    }

    @Override
    public int curtainQueryAll() {
        throw new DevNotSupportException("curtainQueryAll() is not supported in "
                + WifiCurtainDev.class.getName());
    }

    @Override
    public int curtainQueryLocation() {
        throw new DevNotSupportException("curtainQueryLocation() is not supported in "
                + WifiCurtainDev.class.getName());
    }

    @Override
    public int curtainSetLocation(byte location) {
        return KitRs.clibRsMap(jniWifiSetLocation(getHandle(), location));
    }

    @Override
    public int curtainSetStatus(byte status) {
        return KitRs.clibRsMap(jniWifiSetStatus(getHandle(), status));
    }

    @Override
    public int curtainTypeSet(byte curtValue, byte dir) {
        return KitRs.clibRsMap(jniWifiTypeSet(getHandle(), curtValue, dir));
    }

    @Override
    public int getCurtainMaxSupportRmt() {
        // Returns -1 and getCurtainRemotes() returns null, so this device exposes no remote list.
        return -1;
    }

    @Override
    public ClibMcbCommRemote[] getCurtainRemotes() {
        return null;
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        // Lazy creation means every caller shares one CurtainDetailInfoImpl bound to this device.
        if (mDevInfoImpl == null) {
            mDevInfoImpl = new CurtainDetailInfoImpl(this);
        }
        return mDevInfoImpl;
    }

    @Override
    public int getDevAttr() {
        ClibCurtain curtain = getCurtainData();
        // With no curtain data the device counts as not open, so it reports 2, the closed value.
        boolean isOpen = curtain != null && curtain.isOpen();
        // 1: open, 2: closed
        return isOpen ? 1 : 2;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.CAMERA;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            mDevSettingImpl =  new CurtainDev60SettingImpl();
        }
        // The handle is pushed again on every call, not only at creation, so the returned object
        // always carries the current getHandle() value.
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public ClibDevDigest getDigest() {
        if (mInfo != null) {
            return mInfo.mDigest;
        }
        return null;
    }

    @Override
    public @Nullable ClibCurtain getCurtainData() {
        if (mInfo != null) {
            return mInfo.mCurtain;
        }
        return null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.crtn_dev_icon;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero common status resource takes priority, and otherwise the theme's title
        // colour, with comm_black_85 as its fallback, is used.
        int resId = getCommDevStatusRes(true);
        if (resId == 0) {
            resId = UiShareData.sThemeManager.getThemeResId(com.galmevo.base.R.styleable.CustomTheme_color_theme_item_title,
                    com.galmevo.base.R.color.comm_black_85);
        }
        return resId;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // A common status text takes priority, then "connecting" when info is missing, the device
        // is offline or there is no curtain data, and only then a percentage text.
        int resId = getCommDevStatusRes(false);
        if (resId != 0) {
            desc.append(parseCommDevStatusText(resId));
        } else if (mInfo == null || !mInfo.isOnline() || mInfo.mCurtain == null) {
            resId = R.string.bsvw_comm_connecting;
            desc.append(ThemeManager.getString(resId));
        } else {
            Log.Activity.d(mInfo.mCurtain.toString());
            int per = mInfo.mCurtain.getPercent();
            if (per == 0) {
                resId = R.string.crtn_dev_desc_close;
                desc.append(ThemeManager.getString(resId));
            } else if (per == 100) {
                resId = R.string.crtn_dev_desc_full_open;
                desc.append(ThemeManager.getString(resId));
            } else {
                // For a partial position, such as a percent of 45, the text is the open string
                // followed by "45%".
                desc.append(ThemeManager.getString(R.string.crtn_dev_desc_open))
                    .append(String.valueOf(per))
                    .append("%");
            }
        }
        // The colour span covers the whole text whichever branch built it, so it must be applied
        // after all appends.
        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    @Override
    public int getNameRid() {
        return R.string.crtn_dev_name;
    }

    @Override
    public SceneDevJson getSceneData() {
        ClibCurtain curtain = getCurtainData();
        // Without curtain data there is nothing to record, so null is returned instead of an empty
        // scene entry.
        if (curtain == null) {
            return null;
        }
        SceneDevJson json = new SceneDevJson();
        json.setDeviceName("ZH curtain");
        json.setSn(getSn());
        // Only the current open percentage is stored as the scene config, under the key "percent".
        json.setConfigs(SceneDevJson.buildConfig("percent", curtain.getPercent()));
        return json;
    }

    @Override
    public @NonNull CharSequence getShortDesc() {
        // This builder stays empty except in the partial-position branch, so the final append
        // usually returns just the chosen string.
        StringBuilder str = new StringBuilder();
        int resId = getShortDevStatusRes(false);
        if (resId != 0) {
            return ThemeManager.getString(resId);
        }

        String result;
        if (mInfo == null || !mInfo.isOnline() || mInfo.mCurtain == null) {
            resId = R.string.bsvw_comm_connecting;
            result = ThemeManager.getString(resId);
        } else {
            Log.Activity.d(mInfo.mCurtain.toString());
            int per = mInfo.mCurtain.getPercent();
            if (per == 0) {
                resId = R.string.crtn_dev_desc_close1;
                result = ThemeManager.getString(resId);
            } else if (per == 100) {
                resId = R.string.crtn_dev_desc_open;
                result = ThemeManager.getString(resId);
            } else {
                // For a percent of 45 the builder holds "45", and the final append adds "%",
                // giving "45%".
                str.append(per);
                result = "%";
            }
        }

        return str.append(result).toString();
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.crtn_colorful_dev_icon;
    }

    @Override
    public @NonNull ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_WIFI_CURTAIN;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Clearing first leaves action 17 as the only set bit on every call.
        mSwipeActions.clear();
        mSwipeActions.set(17);
        return mSwipeActions;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        if (mTimerExtraImpl == null) {
            mTimerExtraImpl = new CurtainTimerExtraImpl();
        }
        return mTimerExtraImpl;
    }

    @Override
    public TimerInterface getTimerInterface() {
        // The device handle is set on the stored timer before it is returned, and null is returned
        // when either the info or its timer is absent.
        if (mInfo != null && mInfo.mCurtainTimer != null) {
            mInfo.mCurtainTimer.setDevHandle(getHandle());
            return mInfo.mCurtainTimer;
        }
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        // Unlike the timer extra object, a new parser is created on each call.
        return new CurtainTimerParser();
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isMain) {
        Bundle bundle = new Bundle();
        // The fragment receives this device's handle and a true flag under these bundle keys.
        bundle.putInt("bf.k.handle", getHandle());
        bundle.putBoolean("bf.k.st", true);

        Class<? extends BaseFragment> clz;
        if (isMain) {
            UserAnalysisAgent.Dev.camera(context);
            ClibCurtain curtain = getCurtainData();
            // The main page opens the tab control page only when the curtain type data is valid,
            // and otherwise the type-setup page, so an unset curtain is set up first.
            boolean isValid = curtain != null
                    && curtain.isTypeDataValid();
            clz = isValid ? CurtainTab60Fragment.class : CurtainSetTypeFragment.class;
        } else {
            clz = CurtainControlFragment.class;
        }
        SimpleActivity.startFragmentSingleTop(context, clz, bundle);
        // Returns isMain, so a non-main request reports false even though the control fragment was
        // started.
        return isMain;
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    @Override
    public void loadLauncher(Context context) {
        // Opening from a launcher follows the main-page route, including the type-data check.
        gotoControlPage(context, true);
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        int status;
        switch (action) {
            // Actions 12 and 14 send status 0, and 13 and 15 send status 1, the same values
            // ctrlDevAttr sends for attributes 1 and 2.
            case 12 :
            case 14 :
                status = 0;
                break;
            case 13 :
            case 15 :
                status = 1;
                break;
            default:
                // Other actions go to the superclass, and no curtain command is sent.
                return super.doSwipeAction(fragment, action);
        }
        return curtainSetStatus((byte) status);
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean isMain) {
        // The short page is shown only for a main request with valid type data, and every other
        // case falls through to the superclass.
        boolean isValid = isMain;
        if (isValid) {
            ClibCurtain curtain = getCurtainData();
            isValid = curtain != null
                    && curtain.isTypeDataValid();
            if (isValid) {
                CmpgDevShortFragment.showThisPage(fragment, getHandle(),
                        CurtainDevShortFragment.class);
                return true;
            }
        }

        return super.showControlPage(fragment, isMain);
    }

    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        if (mCurtainSpeechCtrller == null) {
            mCurtainSpeechCtrller = new CurtainSpeechController(ExecutorType.EXE_WIFI_CURTAIN);
        }
        // The controller is rebound to this device before every dispatch, not only when it is
        // created.
        mCurtainSpeechCtrller.updateController(this, this);
        mCurtainSpeechCtrller.speechControl(speechData);
    }

    /**
     * Created lazily by speechControl() and reused across later speech requests.
     */
    private CurtainSpeechController mCurtainSpeechCtrller;

    /**
     * Each native call takes the device handle first and returns a raw code that the public
     * wrappers map through KitRs.clibRsMap.
     */
    private static native int jniWifiBind(int handle, int bindNodeHandle, byte cmd, byte flag);
    private static native int jniWifiDirSet(int handle, byte dir);
    private static native int jniWifiSetLocation(int handle, byte location);
    private static native int jniWifiSetStatus(int handle, byte status);
    private static native int jniWifiTypeSet(int handle, byte curtValue, byte dir);
}
