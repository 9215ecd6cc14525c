/*
 * Wraps a switch-panel slave device that sits under a gateway master. It exposes the device's
 * ClibSwitchPanel state, kept in mInfo, to the UI, scenes, timers, launchers and speech control.
 * Control methods first write the wanted state into the cached panel, then send it through native
 * calls keyed by the device handle, and map the native result with KitRs.clibRsMap. Most of them
 * return -1 when panel data is missing. Display methods build state icons from the line count and
 * on/off bitmask, or fall back to status, online or connecting strings. Per-line names are not
 * part of the panel data; they are kept in a shared dictionary keyed by the device serial number.
 */
package com.galmevo.switchpanel.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.analysis.UserAnalysisAgent;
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
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.impl.SwitchPanelDev60SettingImpl;
import com.galmevo.switchpanel.impl.SwitchPanelTimerExtraImpl;
import com.galmevo.switchpanel.impl.SwitchPanelTimerParser;
import com.galmevo.switchpanel.ui.SwitchPanelDevShortFragment;
import com.galmevo.switchpanel.ui.SwitchPanelTabFragment;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.view.span.StateRoundImageSpan;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.dict.DictUtils;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关面板设备
 */
public class SwitchPanelSlave extends MacbeeSlave implements LauncherInterface,
        ISwitchPanelCtrl, TimerDev, SceneDev, WuSpeechController{

    /**
     * Shared with the base class through the constructor. Every accessor here null-checks it and
     * its mSwitchPanel before use.
     */
    protected SwitchPanelInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;
    private SwitchPanelTimerExtraImpl mSwitchPanelTimerExtra;

    public SwitchPanelSlave(SwitchPanelInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public boolean checkDataValid() {
        // Requires both the base checks and a positive line count, so every path gated on this can
        // rely on mInfo.mSwitchPanel being non-null.
        return super.checkDataValid() && isDataValid();
    }

    private String getLhxName(int lineIndex) {
        // Looks up the name for one line from the extended-data dictionary, using the key derived
        // from this device's serial number and the line index.
        return ShareData.sExtDataManager.getDictValue(DictUtils.getDefaultKey(getSn()), lineIndex);
    }

    /**
     * 判断数据是否有效
     * @return true有效，false无效
     */
    private boolean isDataValid(){
        return mInfo != null && mInfo.mSwitchPanel != null && mInfo.mSwitchPanel.isDataValid();
    }

    private int setLhxName(int lineIndex, String name){
        // Stores the name under the same serial-number key and index that getLhxName reads. This
        // method dereferences mInfo without a null check.
        return ShareData.sExtDataManager.setDictValue(DictUtils.getDefaultKey(getSn()),
                lineIndex, String.valueOf(name), mInfo.getDictValidNum());
    }

    /*------------------------------------  数据获取接口 **/
    /**
     * 获取开关面板数据
     * @return
     */
    @Override
    public ClibSwitchPanel getWitchPanel() {
        if (mInfo != null && mInfo.mSwitchPanel != null) {
            return mInfo.mSwitchPanel;
        }
        return null;
    }

    public SwitchPanelInfo getSwitchPanelInfo() {
        return mInfo;
    }

    /********
     * 获取分路开关开启状态
     * @return 每一个bit代表一个路状态, <br/>
     *  1 : 第1路开关  <br/>
     *  2 : 第2路开关  <br/>
     *  4 : 第3路开关  <br/>
     * 8|1 : 第1和第4路开关  <br/>
     */
    public int getOnOffStat(){
        // Returns 0, meaning all lines off, when there is no panel data.
        if (mInfo != null && mInfo.mSwitchPanel != null) {
            return mInfo.mSwitchPanel.getSwitchStatus();
        }
        return 0;
    }

    /**
     * @return 扩展类型为156或180时返回true
     */
    @Override
    public boolean isYsSlave() {
        ClibDevDigest digest = getDigest();
        return digest != null && (156 == digest.getExttype()
                || 180 == digest.getExttype());
    }
    @Override
    public int getSmallIconRid() {
        if (mInfo != null && mInfo.isLhxDevice()) {
            return R.drawable.swpn_colorful_lhx_dev_icon;
        }
        return R.drawable.swpn_colorful_dev_icon;
    }

    @Override
    public SceneDevJson getSceneData() {
        Master master = getMaster();
        if (master == null) {
            return null;
        }

        SceneDevJson sceneDevJson = new SceneDevJson();
        // Scene entries use a fixed device name and put the whole on/off bitmask under the "onoff"
        // config key. Without a master the method returns null before building anything.
        sceneDevJson.setDeviceName("single_line_fire");
        sceneDevJson.setSn(master.getSn(), getSn());
        sceneDevJson.setConfigs(SceneDevJson.buildConfig("onoff", getOnOffStat()));
        return sceneDevJson;
    }

    @Override
    public void createLauncher(@NonNull String name) {
        // The master serial number stays 0 when no master can be found, and the launcher is still
        // created.
        long masterSn = 0;
        Master master = UiShareData.sApiFactory.tryGetMaster(this);
        if (master != null) {
            masterSn = master.getSn();
        }
        LauncherHelper launcherHelper = new LauncherHelper(name, R.drawable.swpn_ic_launcher_drawable,
                new LauncherHelper.Builder()
                    .setDeviceSn(getSn())
                    .setMasterDeviceSn(masterSn));
        LauncherHelper.showCreateToast(launcherHelper.create());
    }

    @Override
    public void loadLauncher(Context context) {
        // Opens the same page as the small-type control path.
        gotoControlPage(context, true);
    }


    @Override
    public String branchId() {
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        } else {
            return "branch.SwitchPanel";
        }
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            // Created lazily. The handle is set again on every call, so the returned object always
            // carries this device's current handle.
            mDevSetting = new SwitchPanelDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isSmallType) {
        // Opens the page only for the small type and only when the data is valid. In every other
        // case the caller gets false and nothing is opened.
        if (isSmallType && checkDataValid()) {
            UserAnalysisAgent.Dev.mcbSwitchPanel(context);
            // 打开界面之前强制查询词典
            ShareData.sExtDataManager.forceQueryDict(mInfo);
            SimpleActivity.startFragment(context, SwitchPanelTabFragment.class, getHandle());
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment baseFragment, boolean isSmallType) {
        if (isSmallType) {
            CmpgDevShortFragment.showThisPage(baseFragment, getHandle(),
                    SwitchPanelDevShortFragment.class);
            return true;
        }
        return super.showControlPage(baseFragment, isSmallType);
    }

    /*------------------------------------  控制接口 **/
    /**
     * @param onOff
     *            开关bit位标记，0:关，1:开
     *            开关1为最低位,最多支持4路，为0～15
     * @return 错误码，数据为空时为-1
     */

    @Override
    public int controlSwitchPanel(byte onOff){
        if (mInfo != null && mInfo.mSwitchPanel != null) {
            // The cache is updated before the native call and is not rolled back if that call
            // fails. The byte is widened to int, so 0x0F gives a status of 15.
            mInfo.mSwitchPanel.mOnOffStat = onOff;
            return KitRs.clibRsMap(jniSwpnOnOff(getHandle(), onOff));
        }
        return -1;
    }

    /**
     * 设置某一路开关状态
     *
     * @param onOff    开关路序号，从0开始
     * @param modeType true：开， false：关
     * @return 错误码，数据为空时为-1
     */
    @Override
    public int controlSwitchPanel(byte onOff, boolean modeType) {
        if (mInfo != null && mInfo.mSwitchPanel != null) {
            // Updates the cached bit first, then sends a masked command for that single line.
            setIndexEnable(onOff, modeType);
            return controlSwitchPanelSingle(onOff, modeType);
        } else {
            return -1;
        }
    }

    @Override
    public int controlSwitchPanelSingle(byte btnIndex, boolean status) {
        // Example with index 2 turned on: setBits is 0x04 and clBits is ~0x04, which is 0xFB.
        // Turned off, setBits becomes 0 and clBits stays the same. Unlike the two-argument
        // overload, this method leaves the cached state untouched.
        byte setBits = (byte) (status ? (1 << btnIndex) : 0);
        byte clBits = (byte) ~(1 << btnIndex);
        return KitRs.clibRsMap(jniSwpnCtrlWithMask(getHandle(), setBits, clBits));
    }

    @Override
    public EnhBitSet getSwipeActions(){
        EnhBitSet actions = new EnhBitSet();
        // The all-open and all-close actions are offered only when the data is valid. Action 17 is
        // added in every case.
        if (checkDataValid()) {
            actions.set(12);
            actions.set(13);
        }
        actions.set(17);
        return actions;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment baseFragment, int swipetype) {
        switch (swipetype) {
            case 12:
               // These two cases send the full four-bit masks, matching what ctrlDevAttr does for
               // extras 1 and 2.
               return controlSwitchPanel(ClibSwitchPanel.ALL_OPEN);
            case 13:
                return controlSwitchPanel(ClibSwitchPanel.ALL_CLOSE);
            default:
                return super.doSwipeAction(baseFragment, swipetype);
        }
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment baseFragment, int extra, int value) {
        switch (extra) {
            case 1: {
                return controlSwitchPanel(ClibSwitchPanel.ALL_OPEN);
            }

            case 2: {
                return controlSwitchPanel(ClibSwitchPanel.ALL_CLOSE);
            }
            default: {
                // Any extra other than 1 or 2 is rejected with -1 without sending anything.
                return -1;
            }
        }
    }

    @Override
    public int getDevAttr() {
        return 3;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.SWITCH_PANEL;
    }

    /**********
     * 设置总控键模式
     * @param ctrlMode 总控键模式
     */
    public int controlWholeMode(byte ctrlMode){
        if (mInfo != null && mInfo.mSwitchPanel != null) {
            // Caches the requested global mode before the native call, just as controlSwitchPanel
            // does for the on/off state.
            mInfo.mSwitchPanel.mGlobalMode = ctrlMode;
            return KitRs.clibRsMap(jniConfigGlobalMode(getHandle(), ctrlMode));
        }
        return -1;
    }

    public static native int jniConfigGlobalMode(int handle, byte globalMode);

    /*********
     * 设置各路按键模式
     * @param onMode 每一路的按键模式
     */
    public int controlSingleMode(byte[] onMode){
        if (mInfo != null && mInfo.mSwitchPanel != null) {
            // Stores the caller's array reference itself, so later changes the caller makes to
            // that array also show up in the cached panel.
            mInfo.mSwitchPanel.mKeyOnMode = onMode;
            return KitRs.clibRsMap(jniConfigOnMode(getHandle(), onMode));
        }
        return -1;
    }

    private static native int jniSwpnRename(int handle, byte btnIndex, String oneRoadName);
    private static native int jniSwpnOnOff(int handle, byte onOff);
    public static native int jniSwpnCtrlWithMask(int handle, byte onMask, byte offMask);
    public static native int jniConfigOnMode(int handle, byte[] onMode);

    @Override
    @Nullable
    public String getRoadName(int roadIndex) {
        return getLhxName(roadIndex);
    }

    @Override
    public int setName(int roadIndex, String name) {
        return setLhxName(roadIndex, name);
    }

    @NonNull
    public List<String> getRoadNames() {
        // The list has one entry per line and is empty when there is no panel data. Entries are
        // whatever the dictionary returns and may be null.
        int roadNum = getLineNum();
        List<String> roadNames = new ArrayList<>();
        for(int i = 0; i < roadNum; i++) {
            roadNames.add(getLhxName(i));
        }
        return roadNames;
    }

    @Override
    public @NonNull McbSlaveType getSlaveType() {
        return McbSlaveType.SWITCH_PANEL;
    }

    @Override
    public TimerInterface getTimerInterface() {
        if (mInfo != null && mInfo.mTimerInfo != null) {
            // The device handle is refreshed on the timer object each time before it is returned.
            mInfo.mTimerInfo.setDevHandle(getHandle());
            return mInfo.mTimerInfo;
        }
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new SwitchPanelTimerParser();
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        if (mSwitchPanelTimerExtra == null) {
            mSwitchPanelTimerExtra = new SwitchPanelTimerExtraImpl();
        }
        return mSwitchPanelTimerExtra;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        if (mInfo != null) {
            return mInfo.mCommonInfo;
        }
        return null;
    }

    /*********
     * 隶属主控设备的handle
     */
    @Override
    public int getMasterHandle(){
        if (mInfo != null && mInfo.mCommonInfo != null) {
            // Returns 0 when the common info is missing.
            return mInfo.mCommonInfo.mMasterHandle;
        }
        return 0;
    }

    @Override
    public ClibDevDigest getDigest() {
        if (mInfo != null) {
            return mInfo.mDigest;
        }
        return null;
    }

    /**
     * @return 获取设备在手机中的名字的资源ID
     */
    @Override
    public int getNameRid() {
        return R.string.swpn_dev_name;
    }

    /**
     * 获取开关数量
     * @return 开关数量，无数据时为0
     */
    public byte getLineNum(){
        if (mInfo != null && mInfo.mSwitchPanel != null) {
            return mInfo.mSwitchPanel.getLineNum();
        }
        return 0x0;
    }



    /**
     * @return 设备图标资源ID
     */
    @Override
    public int getIconRid() {
        return R.drawable.swpn_dev_ic;
    }

    /**
     * 在网关界面中显示的设备图标
     * @return
     */
    @Override
    public int getIconRidInGwPage() {
        return R.drawable.swpn_dev_ic_in_gw;
    }


    /**
     * 主色调
     * @return 颜色资源ID
     */
    @Override
    public int getMajorColorRid() {
        int ridFromState = getCommDevStatusRes(true);
        // A status-based colour, when getCommDevStatusRes provides one, overrides the default main
        // colour.
        return ridFromState == 0 ? R.color.comm_main : ridFromState;
    }

    /**
     * 主标签显示
     * @return 主标签文本
     */
    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // A non-zero status string from getCommDevStatusRes takes priority over the on/off icons.
        int resState = getCommDevStatusRes(false);
        if (resState != 0) {
            return new SpannableStringBuilder(context.getString(resState));
        }
        if (checkDataValid()) {
            int lines = getLineNum();
            // Line counts above MAX_LINES are drawn as MAX_LINES. For example, a reported 6 draws
            // 4 lines. A count of 0 cannot reach this point because checkDataValid requires a
            // positive count.
            if (lines <= 0 || lines > ClibSwitchPanel.MAX_LINES) {
                lines = ClibSwitchPanel.MAX_LINES;
            }
            return StateRoundImageSpan.buildStateRound(context,
                R.dimen.bsvw_font_big,
                (byte) lines,
                mInfo.mSwitchPanel.getSwitchStatus());
        } else {
            if(isOnline()){
                return new SpannableStringBuilder(context.getString(R.string.bsvw_comm_online));
            }else{
                return new SpannableStringBuilder(context.getString(R.string.bsvw_comm_connecting));
            }
        }
    }

    /**
     * 以灯的样式返回开关面板的每个路的开关状态
     *
     * @param context Context对象
     * @return 主标签文本
     */
    @Override
    public SpannableStringBuilder getLabelDesc(Context context) {
        int resState = getCommDevStatusRes(false);
        if (resState != 0) {
            return new SpannableStringBuilder(context.getString(resState));
        }

        if (checkDataValid()) {
            int lines = getLineNum();
            // Uses the same clamp as getMajorDesc, but builds the small round-icon form.
            if (lines <= 0  || lines > ClibSwitchPanel.MAX_LINES) {
                lines = ClibSwitchPanel.MAX_LINES;
            }
            return StateRoundImageSpan.buildStateRoundSmall(context,
                    R.dimen.bsvw_font_small,
                    (byte) lines,
                    mInfo.mSwitchPanel.getSwitchStatus());
        } else {
            if (isOnline()) {
                return new SpannableStringBuilder(ThemeManager.getString(R.string.bsvw_comm_online));
            }
            return new SpannableStringBuilder(context.getString(R.string.bsvw_comm_connecting));
        }
    }

    /**
     * 次标签文本显示
     * @return 次标签文本
     */
    @Override
    public @NonNull SpannableStringBuilder getShortDesc() {
        int resState = getCommDevStatusRes(false);
        if (resState != 0) {
            // Uses the application context because no Context is passed in.
            return new SpannableStringBuilder(ShareData.sAppContext.getString(resState));
        }
        if (checkDataValid()) {
            int lines = getLineNum();
            // Uses the same clamp, with the oval icon style.
            if (lines <= 0  || lines > ClibSwitchPanel.MAX_LINES) {
                lines = ClibSwitchPanel.MAX_LINES;
            }
            return StateRoundImageSpan.buildStateOval(ShareData.sAppContext,
                    R.dimen.bsvw_font_big,
                    (byte) lines,
                    mInfo.mSwitchPanel.getSwitchStatus());
        } else {
            if (isOnline()) {
                return new SpannableStringBuilder(ThemeManager.getString(R.string.bsvw_comm_online));
            }
            return new SpannableStringBuilder(ThemeManager.getString(R.string.bsvw_comm_connecting));
        }
    }

    public boolean isSingleLine() {
        return mInfo != null && mInfo.mSwitchPanel != null &&
                mInfo.mSwitchPanel.getLineNum() == 1 ;
    }

    public boolean isOnWholeMode() {
        // True only when on-mode is supported and the global mode is non-zero.
        return mInfo != null && mInfo.mSwitchPanel != null && mInfo.mSwitchPanel.isSupportOnMode()
            && mInfo.mSwitchPanel.mGlobalMode != 0;
    }

    public byte getWholeMode() {
        // Returns 0 when on-mode is not supported, even if mGlobalMode holds a value.
        if (mInfo != null && mInfo.mSwitchPanel != null && mInfo.mSwitchPanel.isSupportOnMode()) {
            return mInfo.mSwitchPanel.mGlobalMode;
        }
        return 0;
    }

    public boolean isSupportOnMode() {
        return mInfo != null && mInfo.mSwitchPanel != null && mInfo.mSwitchPanel.isSupportOnMode();
    }

    public byte[] getSingleMode(){
        // Returns null when on-mode is not supported, even if mKeyOnMode is set.
        if (mInfo != null && mInfo.mSwitchPanel != null && mInfo.mSwitchPanel.isSupportOnMode()) {
            return mInfo.mSwitchPanel.mKeyOnMode;
        }
        return null;
    }

    /**
     * 设置某一路开关状态
     *
     * @param btnIndex button or line index
     * @param status true:on， false:off
     */
    @Override
    public void setIndexEnable(int btnIndex, boolean status) {
        if (mInfo != null && mInfo.mSwitchPanel != null) {
            // Does nothing when panel data is missing. Only the cached bit changes; nothing is
            // sent to the device.
            mInfo.mSwitchPanel.setIndexEnable(btnIndex, status);
        }
    }

    public boolean isSupportTimer() {
        return mInfo != null && mInfo.mSwitchPanel != null && mInfo.mSwitchPanel.isSupportTimer();
    }

    public boolean isSupportRename() {
        // Returns true regardless of the panel's mIsSupportNameSet flag.
        return true;
    }

    public boolean isIndexSelect(int index) {
        return (mInfo != null && mInfo.mSwitchPanel != null && mInfo.mSwitchPanel.isIndexSelect(index));
    }

    @Override

    public boolean isSupportScene() {
        return true;
    }

    /**
     * 智能音箱语音控制
     */
    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        // A switch path from the speech data is used first. Otherwise the executor's first id is
        // used. Either way, the number counts lines from 1.
        int path = speechData.hasSwitchPath() ? speechData.getSwitchPath() :
                speechData.getExecutor().getExecuteData().getFirstId();
        if (speechData.hasAction(ActionType.ACTION_POWER)) {
            int result = -1;
            // Converts to a 0-based line index. For example, path 2 becomes index 1, the second
            // line, and path 0 becomes -1.
            --path;
            byte index = (byte) path;
            if (index >= 0) {
                // An index at or above the line count leaves the result at -1 and sends nothing.
                if (index < getLineNum()) {
                    result = controlSwitchPanel(index, speechData.getPower());
                }
            } else {
                // 未指定分路时控制所有路
                result = KitRs.clibRsMap(jniSwpnCtrlWithMask(getHandle(),
                        (byte) (speechData.getPower() ? 0xFF : 0x00), (byte) 0x00));
            }
            // The result is reported for the power action in every case, including -1 when nothing
            // was sent. The all-lines branch calls the native mask directly and does not update
            // the cached on/off bits.
            speechData.addResult(this, ActionType.ACTION_POWER, result);
        }
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_SWITCH_PANEL;
    }

}
