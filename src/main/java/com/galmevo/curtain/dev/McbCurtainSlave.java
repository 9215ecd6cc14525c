/*
 * Represents a curtain slave device on a gateway, built around the McbCurtainInfo snapshot passed
 * to the constructor. It answers list, detail, launcher, timer, scene and speech queries from that
 * snapshot. The display methods read the curtain's percent and online state to build coloured or
 * short status strings, but a non-zero communication status from the parent takes precedence over
 * them. The curtain* control methods each call a static native method with getHandle() as the
 * interface id and map the result through KitRs.clibRsMap. Helper objects for detail info,
 * settings, timer extras and speech are created on first request and then reused.
 */
package com.galmevo.curtain.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.data.McbCurtainInfo;
import com.galmevo.curtain.impl.CurtainDetailInfoImpl;
import com.galmevo.curtain.impl.CurtainDev60SettingImpl;
import com.galmevo.curtain.impl.CurtainSpeechController;
import com.galmevo.curtain.impl.CurtainTimerExtraImpl;
import com.galmevo.curtain.impl.CurtainTimerParser;
import com.galmevo.curtain.ui.CurtainControlFragment;
import com.galmevo.curtain.ui.CurtainDevShortFragment;
import com.galmevo.curtain.ui.CurtainSetTypeFragment;
import com.galmevo.curtain.ui.ui60.CurtainTab60Fragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.Log;

/**
 * 窗帘设备类
 * 
 */
public class McbCurtainSlave extends MacbeeSlave implements LauncherInterface, CurtainDev,
        TimerDev, SceneDev, WuSpeechController {
    /**
     * This is the device snapshot from the constructor. It may be null, which is why every reader
     * in this class checks it before use.
     */
    private McbCurtainInfo mInfo;
    private DetailInfoInterface mDevInfoImpl;
    private DefaultDevSettingImpl mDevSettingImpl;
    private TimerExtraInterface mTimerExtraImpl;
    private CurtainSpeechController mCurtainSpeechCtrller;
    /**
     * The same instance is cleared and refilled on each getSwipeActions call, so every caller
     * receives one shared object.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public McbCurtainSlave(McbCurtainInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public String branchId() {
        // Unbound slaves route to the unbound branch whatever the curtain state.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        } else {
            return "branch.curtaindev";
        }
    }

    @Override
    @Nullable
    public ClibCurtain getCurtainData() {
        return mInfo != null ? mInfo.mCurtain : null;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.CURTAIN;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when either the info or its common info is absent.
        return (mInfo != null && mInfo.mCommonInfo != null) ?
                mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.crtn_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.crtn_dev_icon_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.crtn_colorful_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.crtn_dev_name;
    }

    @Override
    public int getMajorColorRid() {
        // Here the status resource is used as a colour; a zero result means no special status, so
        // R.color.comm_main is used instead.
        int res = getCommDevStatusRes(true);

        return res != 0 ? res : R.color.comm_main;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_CURTAIN;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        StringBuilder sb = new StringBuilder();

        int spanStart, spanEnd, spanColor;
        spanStart = 0;
        // The colour is fixed before the text is built, so status text and curtain text are tinted
        // with the same colour.
        spanColor = getMajorColorRid();
        // 先获取通信状态字符
        int statusRid = getCommDevStatusRes(false);
        // A non-zero status string replaces the curtain description entirely.
        if (statusRid != 0) {
            // 返回通信状态字符
            sb.append(ThemeManager.getString(statusRid));
        } else {
            int strId;
            int per;
            // Percent 0 and 100 map to fixed strings. Any value in between shows the open text
            // followed by the number, so 40 gives the open string plus "40%". Offline or missing
            // curtain data shows the offline string.
            if (mInfo != null && mInfo.isOnline() && mInfo.mCurtain != null) {
                Log.Activity.d(mInfo.mCurtain.toString());
                per = mInfo.mCurtain.getPercent();
                if (per == 0) {
                    strId = R.string.crtn_dev_desc_close;
                    sb.append(ThemeManager.getString(strId));
                } else if (per == 100) {
                    strId = R.string.crtn_dev_desc_full_open;
                    sb.append(ThemeManager.getString(strId));
                } else {
                    sb.append(ThemeManager.getString(R.string.crtn_dev_desc_open));
                    sb.append(String.valueOf(per)).append("%");
                }
            } else {
                strId = R.string.bsvw_comm_offline;
                sb.append(ThemeManager.getString(strId));
            }
        }

        // 整段文字着色
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        spanEnd = ssb.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getColor(spanColor));
        // The span runs from 0 to the full length, so one colour covers the whole text.
        ssb.setSpan(colorSpan, spanStart, spanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @Override
    @NonNull
    public CharSequence getShortDesc() {
        // 先获取通信状态字符
        int statusRid = getShortDevStatusRes(false);
        // The short form takes its status from getShortDevStatusRes, which is a separate source
        // from the one getMajorDesc uses.
        if (statusRid != 0) {
            // 返回通信状态字符
            return ThemeManager.getString(statusRid);
        }

        StringBuilder builder = new StringBuilder();
        int strId;
        int per;

        // Unlike getMajorDesc, 100 uses the plain open string, values in between show only the
        // number with "%", and offline or missing data shows the connecting string.
        if (mInfo != null && mInfo.isOnline() && mInfo.mCurtain != null) {
            Log.Activity.d(mInfo.mCurtain.toString());
            per = mInfo.mCurtain.getPercent();
            if (per == 0) {
                strId = R.string.crtn_dev_desc_close1;
                builder.append(ThemeManager.getString(strId));
            } else if (per == 100) {
                strId = R.string.crtn_dev_desc_open;
                builder.append(ThemeManager.getString(strId));
            } else {
                builder.append(per).append("%");
            }
        } else {
            strId = R.string.bsvw_comm_connecting;
            builder.append(ThemeManager.getString(strId));
        }
        return builder.toString();
    }

    @Override
    public boolean gotoControlPage(Context context, boolean showParam) {
        Class<?> classz;

        // With showParam, an analytics event is logged first. Valid type data then opens the
        // tabbed page; otherwise the type-setup page opens. Without showParam, the plain control
        // page opens. In every case the return value echoes showParam.
        if (showParam) {
            UserAnalysisAgent.Dev.mcbCurtin(context);
            ClibCurtain curtain60 = getCurtainData();
            if (curtain60 != null && curtain60.isTypeDataValid()) {
                classz = CurtainTab60Fragment.class;
            } else {
                classz = CurtainSetTypeFragment.class;
            }
        } else {
            classz = CurtainControlFragment.class;
        }

        SimpleActivity.startFragment(context, classz, getHandle());
        return showParam;
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        // The detail implementation is created once and cached for later calls.
        mDevInfoImpl = mDevInfoImpl == null ? new CurtainDetailInfoImpl(this) : mDevInfoImpl;
        return mDevInfoImpl;
    }

    @Override
    public void createLauncher(@NonNull String alias) {
        Master master = UiShareData.sApiFactory.tryGetMaster(this);
        // Without a master, the gateway serial passed to the launcher is 0.
        long gwSn = master != null ? master.getSn() : 0L;

        LauncherHelper helper = new LauncherHelper(alias, R.drawable.crtn_ic_launcher_drawable,
                new LauncherHelper.Builder().setDeviceSn(getSn()).setMasterDeviceSn(gwSn));
        LauncherHelper.showCreateToast(helper.create());
    }

    @Override
    public void loadLauncher(Context context) {
        gotoControlPage(context, true);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        mDevSettingImpl = mDevSettingImpl == null
                ? new CurtainDev60SettingImpl()
                : mDevSettingImpl;
        // The handle is set on every call, so the cached instance always carries this device's
        // current handle.
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int type, int on) {
        int status;

        // 1: 打开, 2: 关闭
        switch (type) {
            // Type 1 sends status 0 and type 2 sends status 1. Any other type returns -1 without
            // calling native code.
            case 1:
                status = 0;
                break;
            case 2:
                status = 1;
                break;
            default:
                return -1;
        }

        return curtainSetStatus((byte) status);
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Only bit 17 is set, so every call reports the same single action.
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int operation) {
        int status;
        switch (operation) {
            // Operations 12 and 14 send status 0, and 13 and 15 send status 1, the same two values
            // ctrlDevAttr uses. Other operations go to the parent.
            case 12:
            case 14:
                status = 0;
                break;
            case 13:
            case 15:
                status = 1;
                break;
            default:
                return super.doSwipeAction(fragment, operation);
        }

        return curtainSetStatus((byte) status);
    }

    @Override
    public int getDevAttr() {
        ClibCurtain curtain = getCurtainData();
        // Missing curtain data counts as not open, so this returns 2.
        boolean isOpen = curtain != null && curtain.isOpen();
        // 1: 打开, 2: 关闭
        return isOpen ? 1 : 2;
    }

    @Override
    public TimerInterface getTimerInterface() {
        if (mInfo != null && mInfo.mCurtainTimer != null) {
            // The timer object comes from the info snapshot, and the device handle is written into
            // it before it is returned.
            mInfo.mCurtainTimer.setDevHandle(getHandle());
            return mInfo.mCurtainTimer;
        } else {
            return null;
        }
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        mTimerExtraImpl = mTimerExtraImpl == null
                ? new CurtainTimerExtraImpl()
                : mTimerExtraImpl;

        return mTimerExtraImpl;
    }

    @Override
    public TimerUiParser getTimerParser() {
        // A new parser is built on each call, unlike the cached helper objects.
        return new CurtainTimerParser();
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    @Override
    public SceneDevJson getSceneData() {
        McbGwDev gw = getMaster();
        ClibCurtain curtain = getCurtainData();
        // No scene data is produced unless both a gateway and curtain data exist.
        if (gw == null || curtain == null) {
            return null;
        }
        SceneDevJson json = new SceneDevJson();
        json.setDeviceName("ZH curtain");
        json.setSn(gw.getSn(), getSn());
        // The scene config carries only the current percent, under the key "percent".
        json.setConfigs(
                SceneDevJson.buildConfig("percent", curtain.getPercent()));
        return json;
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_MCB_CURTAIN;
    }

    @Override
    public void speechControl(@NonNull SpeechData speechObj) {
        if (null == mCurtainSpeechCtrller) {
            mCurtainSpeechCtrller = new CurtainSpeechController(ExecutorType.EXE_MCB_CURTAIN);
        }
        // The controller is created once, but updateController runs on every call to bind it to
        // this device before the speech data is handled.
        mCurtainSpeechCtrller.updateController(this, this);
        mCurtainSpeechCtrller.speechControl(speechObj);
    }

    /**
     * 重写父类是否显示控制页面
     *
     * @param fragment 当前页面 fragment
     * @param isCtrl   是否是控制
     * @return true or false
     */
    @Override
    public boolean showControlPage(BaseFragment fragment, boolean isCtrl) {
        // Only in control mode with valid type data does this open the short control page and
        // return true; every other case uses the parent's behaviour.
        if (isCtrl) {
            ClibCurtain curtain = getCurtainData();
            if (curtain != null) {
                if (curtain.isTypeDataValid()) {
                    CmpgDevShortFragment.showThisPage(fragment,
                            getHandle(), CurtainDevShortFragment.class);
                    return true;
                }
            }
        }
        return super.showControlPage(fragment, isCtrl);
    }

    // 以下为JNI 调用
    private static native int jniMcbBind(int ifaceId, int devHandle, byte pairHandle_MsB,
                                         byte pairHandleLsB);

    private static native int jniMcbSetStatus(int ifaceId, byte status);

    private static native int jniMcbSetLocation(int ifaceId, byte location);

    private static native int jniMcbDirSet(int ifaceId, byte dir);

    private static native int jniMcbLimitSet(int ifaceId, byte min, byte max);

    private static native int jniMcbQueryLocation(int ifaceId);

    private static native int jniMcbQueryAll(int ifaceId);

    private static native int jniMcbTypeSet(int ifaceId, byte type, byte property);

    public static native int jniMcbCtrlSpeed(int ifaceId, byte speed);

    public static native int jniMcbCtrlMoveType(int ifaceId, byte moveType);

    public static native int jniMcbCtrlHandPull(int ifaceId, byte handAuto);

    public static native int jniMcbSetRemote(int ifaceId, int remoteId, byte rfId);

    public static native int jniMcbDelRemote(int ifaceId, int remoteId, byte rfId);

    // 以下为JNI调用返回java内容
    @Override
    public int curtainBind(int devHandle, byte pairHandle_MsB, byte pairHandleLsB) {
        // The target device handle and the two pair-handle bytes are passed through unchanged to
        // the native bind.
        return KitRs.clibRsMap(jniMcbBind(getHandle(), devHandle, pairHandle_MsB, pairHandleLsB));
    }

    @Override
    public int curtainSetStatus(byte status) {
        return KitRs.clibRsMap(jniMcbSetStatus(getHandle(), status));
    }

    @Override
    public int curtainSetLocation(byte location) {
        return KitRs.clibRsMap(jniMcbSetLocation(getHandle(), location));
    }

    @Override
    public int curtainDirSet(byte dir) {
        return KitRs.clibRsMap(jniMcbDirSet(getHandle(), dir));
    }

    @Override
    public int curtainLimitSet(byte min, byte max) {
        // Both limits go to the native layer in one call.
        return KitRs.clibRsMap(jniMcbLimitSet(getHandle(), min, max));
    }

    @Override
    public int curtainQueryLocation() {
        return KitRs.clibRsMap(jniMcbQueryLocation(getHandle()));
    }

    @Override
    public int curtainQueryAll() {
        return KitRs.clibRsMap(jniMcbQueryAll(getHandle()));
    }

    @Override
    public int curtainTypeSet(byte type, byte property) {
        return KitRs.clibRsMap(jniMcbTypeSet(getHandle(), type, property));
    }

    @Override
    public int getCurtainMaxSupportRmt() {
        // Returns -1 when there is no info or remotes are not supported; otherwise it returns the
        // stored maximum as is.
        if (mInfo == null || mInfo.mSupportRemote == false) {
            return -1;
        }
        return mInfo.mMaxRemoteNum;
    }

    @Override
    public ClibMcbCommRemote[] getCurtainRemotes() {
        // Returns the array held in the info, or null when there is no info.
        return mInfo != null ? mInfo.mRemotes : null;
    }
}
