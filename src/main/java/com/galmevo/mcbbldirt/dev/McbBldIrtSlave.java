/*
 * Represents an IR-transmitter slave on a Macbee gateway that drives one air conditioner and a
 * list of TV and set-top-box remoters. Air-conditioner commands go through native IR-repeater
 * calls keyed by this slave's handle, and remoter keys go through McbBldIrtInfo's native key call.
 * The change* methods only edit the cached work state to mirror a command. The scene export and
 * speech dispatch read that same cached state. buildSpeechItem tags each executor with either
 * plain ExecuteData (the air conditioner) or IrtExecutorData (a remoter), and speechControl later
 * chooses its path from that tag.
 */
package com.galmevo.mcbbldirt.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.Master;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.CmacFinalParam;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.match.impl.CmacCodeMatchImpl;
import com.galmevo.commonaircon.ui.match.impl.CmacCodeMatchInterface;
import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.irrt.impl.McbIrrtMatchImpl;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterListFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mnwk.data.ClibMcbWkNormalStat;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.data.ExecuteData;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbBldIrtSlave extends MacbeeSlave
        implements AcCtrlInterface, CmacCodeMatchImpl, SceneDev, WuSpeechController {
    /**
     * Device snapshot behind every read accessor; the getters still null-check it and fall back to
     * null, 0 or false.
     */
    private McbBldIrtInfo mInfo;
    private ClibMcbWkWorkStat mWorkStat;
    /**
     * Reused by getSwipeActions, so every caller gets this same instance and each call rewrites
     * its contents.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    /**
     * Dereferences info to cache the work state, so info must be non-null here; mWorkStat keeps
     * the reference taken at this moment.
     */
    public McbBldIrtSlave(McbBldIrtInfo info) {
        super(info);
        mInfo = info;
        mWorkStat = info.mMcbWkWorkStat;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.bld_colorful_ic_dev_gw;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bld_ic_dev_gw;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.bld_ic_dev_gw;
    }

    @Override
    public int getNameRid() {
        return R.string.bldirt_irt_name;
    }

    public McbBldIrtInfo getBldSlaveInfo() {
        return mInfo;
    }

    public String getBldSlaveName() {
        return mInfo != null ? mInfo.mAcName : null;
    }

    /**
     * True only when a normal state exists, its IR-valid flag is set, and CmacFinalParam accepts
     * the IR id; any missing piece yields false.
     */
    public boolean hasIrtCode() {
        ClibMcbWkNormalStat normalStat = getNormalState();
        if (normalStat != null && normalStat.mIrValid) {
            return !CmacFinalParam.invalidIrtId(normalStat.mIrId);
        }
        return false;
    }

    public ClibBldIrtDev[] getBldRemoters() {
        return mInfo != null ? mInfo.mDevs : null;
    }

    @Override
    public int getMasterHandle() {
        // Falls back to handle 0 when either the info or its common info is missing.
        return mInfo == null || mInfo.mCommonInfo == null
                ? 0 : mInfo.mCommonInfo.mMasterHandle;
    }

    @Override
    public int getMajorColorRid() {
        return R.color.comm_main;
    }

    @Override
    public String branchId() {
        // An unbound slave reports the generic unbind branch instead of this device's branch.
        return isUnBound() ? "branch.MacbeeUnbindSlave" : "branch.McbBldIrtSlave";
    }


    /*-----------------------------    ↓↓↓ 状态描述与显示  (Stat) ↓↓↓    -----------------------------*/
    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // A status resource of 0 means no special status applies, so the online string from the
        // IR-repeater module is shown instead.
        int commStatRes = getCommDevStatusRes(false);
        desc.append(ThemeManager.getString(commStatRes == 0
                ? com.galmevo.irrt.R.string.bsvw_comm_online : commStatRes));
        return desc;
    }

    /**
     * Looser than hasIrtCode: this checks only the valid flag, not the IR id.
     */
    public boolean isIrtInvalid() {
        ClibMcbWkNormalStat normalStat = getNormalState();
        return normalStat == null || !normalStat.mIrValid;
    }

    public ClibMcbWkNormalStat getNormalState() {
        return mInfo != null ? mInfo.mMcbWkNormalStat : null;
    }

    /*-----------------------------    ↓↓↓ 状态描述与显示  (Ctrl) ↓↓↓    -----------------------------*/
    public boolean getPower() {
        // These getters report off or 0 when no work state is cached.
        return mWorkStat != null && mWorkStat.getOnoff();
    }

    public byte getMode() {
        return mWorkStat != null ? mWorkStat.getMode() : 0;
    }

    public byte getTemp() {
        return mWorkStat != null ? mWorkStat.getTemp() : 0;
    }

    public byte getWind() {
        return mWorkStat != null ? mWorkStat.getWind() : 0;
    }

    public byte getWindDirect() {
        return mWorkStat != null ? mWorkStat.getWindDirect() : 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attrId, int state) {
        // Rejects every attribute with -1, whatever attrId and state are.
        return -1;
    }

    /*-----------------------------    ↓↓↓ 开关机  (Ctrl::power) ↓↓↓    -----------------------------*/
    @Override
    public int setPower(boolean on) {
        // Sends the command natively and maps the native code through KitRs; the cached power
        // state is not changed here, so changePower must be called for that.
        return KitRs.clibRsMap(McbIrrtSlave.jniMcbIrrtCtrlPower(getHandle(), on));
    }

    /**
     * Updates only the local cache; nothing is sent to the device.
     */
    public void changePower(boolean on) {
        if (mWorkStat != null) {
            mWorkStat.setOnoff(on);
        }
    }

    /*-----------------------------    ↓↓↓ 模式  (Ctrl::mode) ↓↓↓    -----------------------------*/
    @Override
    public int setMode(byte mode) {
        return KitRs.clibRsMap(McbIrrtSlave.jniMcbIrrtCtrlMode(getHandle(), mode));
    }

    public void changeNextMode() {
        if (mWorkStat != null) {
            // Cycles modes 0 to 4: from 4 the value 5 wraps to 0, and a byte overflow from 127 to
            // -128 also resets to 0.
            byte nextMode = (byte) (mWorkStat.getMode() + 1);
            if (nextMode < 0 || nextMode > 4) {
                nextMode = 0;
            }
            mWorkStat.setMode(nextMode);
        }
    }

    private void changeLocalMode(byte mode) {
        // Out-of-range modes become 0, not the nearest bound; for example 7 is stored as 0.
        if (mode < 0 || mode > 4) {
            mode = 0;
        }
        if (mWorkStat != null) {
            mWorkStat.setMode(mode);
        }
    }

    /*-----------------------------    ↓↓↓ 温度  (Ctrl::temp) ↓↓↓    -----------------------------*/
    @Override
    public int setTemp(byte temp) {
        return KitRs.clibRsMap(McbIrrtSlave.jniMcbIrrtCtrlTemp(getHandle(), temp));
    }

    public void changeLocalTemp(byte temp) {
        if (mWorkStat != null) {
            // Clamps to the app's 16 to 30 range, so 35 is stored as 30 and 10 as 16.
            if (temp < 16) {
                temp = 16;
            } else if (temp > 30) {
                temp = 30;
            }
            mWorkStat.setTemp(temp);
        }
    }

    /*-----------------------------    ↓↓↓ 风速  (Ctrl::wind) ↓↓↓    -----------------------------*/
    @Override
    public int setWind(byte wind) {
        return KitRs.clibRsMap(McbIrrtSlave.jniMcbIrrtCtrlWind(getHandle(), wind));
    }

    public void changeNextWind() {
        if (mWorkStat != null) {
            // Steps wind speed downward, 3, 2, 1, 0, and then wraps: from 0 the value -1 is
            // replaced by 3, and an out-of-range 5 gives 4, which also becomes 3.
            int nextWind = mWorkStat.getWind() - 1;
            if (nextWind < 0 || nextWind > 3) {
                nextWind = 3;
            }
            mWorkStat.setWind((byte) nextWind);
        }
    }

    /*-----------------------------    ↓↓↓ 扫风  (Ctrl::wind-direct) ↓↓↓    -----------------------------*/
    @Override
    public int setWindDirect(byte direct) {
        return KitRs.clibRsMap(McbIrrtSlave.jniMcbIrrtCtrlDirect(getHandle(), direct));
    }

    public void changeNextWindDirect() {
        if (mWorkStat != null) {
            // Toggles the direction: 0 becomes 1, and any nonzero value becomes 0.
            byte nextDirect = mWorkStat.getWindDirect() == 0 ? (byte) 1 : (byte) 0;
            mWorkStat.setWindDirect(nextDirect);
        }
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.IRT_BLD;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public CmacCodeMatchInterface getCodeMatchInterface() {
        // Builds a fresh matcher on every call.
        return new McbIrrtMatchImpl();
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_BLD_IRT;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Clearing first keeps bits from earlier calls out, so only bit 17 is ever set.
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean forResult) {
        // Logs the analytics event and opens the remoter list only when forResult is true;
        // otherwise nothing is shown and false is returned.
        if(forResult) {
            UserAnalysisAgent.Dev.mcbIrrt(context);
            BldIrtRemoterListFragment.showThisPage(context, getHandle());
            return true;
        }
        return false;
    }

    @Override
    public SceneDevJson getSceneData() {
        Master master = getMaster();
        // The master's serial number is needed for setSn, so no scene data can be built without a
        // master.
        if (master == null) {
            return null;
        }
        SceneDevJson json = new SceneDevJson();
        json.setDeviceName("ir_repeater_V2");
        json.setSn(master.getSn(), getSn());
        JSONObject[] cfgs;
        // When powered on, five settings are exported, with mode and direction raw and temp and
        // fan mapped; when off, only onoff with value 0 is exported.
        if (getPower()) {
            cfgs = new JSONObject[5];
            cfgs[0] = SceneDevJson.buildConfig("onoff", mapOnoffToJson(true));
            cfgs[1] = SceneDevJson.buildConfig("mode", getMode());
            cfgs[2] = SceneDevJson.buildConfig("temp", mapTempToJson(getTemp()));
            cfgs[3] = SceneDevJson.buildConfig("fan", mapWindToJson(getWind()));
            cfgs[4] = SceneDevJson.buildConfig("direction", getWindDirect());
        } else {
            cfgs = new JSONObject[1];
            cfgs[0] = SceneDevJson.buildConfig("onoff", mapOnoffToJson(false));
        }
        json.setConfigs(cfgs);
        return json;
    }

    /**
     * 将开关映射到json
     * @param onoff true-打开 false-关闭
     * @return json约定的开关值 1-打开 0-关闭
     */
    private int mapOnoffToJson(boolean onoff) {
        return onoff ? 1 : 0;
    }

    /**
     * 将温度映射到json
     * @param celsius 摄氏度
     * @return json约定的温度值
     */
    private int[] mapTempToJson(byte celsius) {
        // APP温度范围硬编码，APP的温度范围为 [16, 30]
        celsius = BsLogicUtils.Business.limitValue((byte) 16, (byte) 30, celsius);
        int fahrenheit = UiUtils.TempHum.getCent4Fah(celsius);
        return new int[] {fahrenheit, 1};
    }

    /**
     * 将风速映射到json
     * @param wind 风速
     * @return json约定的风速值，0 保持为 0，其余为 4 减去风速
     */
    private int mapWindToJson(byte wind) {
        // After clamping to 0 to 3, the mapping gives 1 to 3, 2 to 2, 3 to 1, and 0 stays 0,
        // matching the inverse order used by changeNextWind.
        wind = BsLogicUtils.Business.limitValue((byte) 0, (byte) 3, wind);
        return wind != 0 ? 4 - wind : wind;
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    private int sendIrtKeyCmd(byte keyId, byte cmdKey) {
        // Sends one key code to the remoter identified by keyId and maps the native result through
        // KitRs.
        return KitRs.clibRsMap(McbBldIrtInfo.jniCtrlIrtKey(getHandle(), keyId, cmdKey));
    }


    /*-----------------------------    ↓↓↓ 语音控制  ↓↓↓    -----------------------------*/
    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_BLD_IRT;
    }

    @Nullable
    public List<SpeechItem> buildSpeechItem() {
        // Returns an empty list rather than null when info is missing, despite the Nullable mark.
        List<SpeechItem> items = new ArrayList<>();
        if (mInfo == null) {
            return items;
        }
        String executeDevName = mInfo.mAcName;
        // Name fallback: the AC name, else the nickname, else the product name plus the last four
        // characters of the serial; the air-type suffix is added only when the AC name was empty.
        if (SysUtils.Text.isEmpty(executeDevName)) {
            executeDevName = getNickName();
            if (SysUtils.Text.isEmpty(executeDevName)) {
                executeDevName = ThemeManager.getString(getNameRid());
                executeDevName += SysUtils.Format.formatLast4Post(getSn());
            }
            executeDevName += ThemeManager.getString(R.string.bldirt_type_air);
        }
        // The air-conditioner executor always comes first and carries a null remoter, which gives
        // it plain ExecuteData.
        items.add(buildExecutorItem(executeDevName, null));

        if (mInfo.mDevs == null) {
            return items;
        }

        for (ClibBldIrtDev dev : mInfo.mDevs) {
            // Only remoters that have a name and are category 2 or a new IPTV category become
            // executors; others cannot be reached by voice.
            if (SysUtils.Text.isEmpty(dev.getName())) {
                continue;
            }
            if (dev.getCategoryId() == 2 || BldHelper.isNewIPTV(dev.getCategoryId())) {
                items.add(buildExecutorItem(dev.getName(), dev));
            }
        }
        return items;
    }

    private ExecutorItem buildExecutorItem(String name, ClibBldIrtDev dev) {
        ExecutorItem item = ExecutorItem.buildItem(name, ExecutorType.EXE_BLD_IRT);
        if (dev == null) {
            // Plain ExecuteData marks the air-conditioner path, while IrtExecutorData carries the
            // remoter so speechControl can route it.
            item.setExecuteData(new ExecuteData(this));
        } else {
            item.setExecuteData(new IrtExecutorData(this, dev));
        }
        // Every executor built here is flagged as a specific device.
        item.setSpecificDev(true);
        return item;
    }

    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        ExecuteData executeData = speechData.getExecuteData();
        // Plain data takes the air-conditioner path, which runs only when the IR flag is valid and
        // a code exists; otherwise no result is added at all.
        if (!(executeData instanceof IrtExecutorData)) {
            // 空调
            if (!isIrtInvalid() && hasIrtCode()) {
                doSpeechAcCtrl(speechData);
            }
        } else {
            // 电视、机顶盒等远控
            IrtExecutorData irtData = (IrtExecutorData) executeData;
            if (irtData.mIrtDev == null) {
                return;
            }
            // Category 2 uses the TV key set, and new IPTV categories use the set-top-box key set;
            // other categories are ignored.
            if (irtData.mIrtDev.getCategoryId() == 2) {
                doSpeechTvCtrl(speechData, irtData.mIrtDev);
            } else if (BldHelper.isNewIPTV(irtData.mIrtDev.getCategoryId())) {
                doSpeechStbCtrl(speechData, irtData.mIrtDev);
            }
        }
    }


    private void doSpeechAcCtrl(@NonNull SpeechData speechData) {
        int result;
        // 开关
        if (speechData.hasAction(ActionType.ACTION_POWER)) {
            result = setPower(speechData.getPower());
            speechData.addResult(this, ActionType.ACTION_POWER, result);
            if (!speechData.getPower()) {
                return;
            }
        }
        // 温度：限定在 [16, 30] 范围内，避免设备处理失败
        if (speechData.hasAction(ActionType.ACTION_AIRCON_TEMP)) {
            byte temp = getTemp();
            int target;
            // A trend moves one degree from the cached value, otherwise the spoken value is used;
            // both are clamped, so 30 going up gives 31 and then 30.
            if(speechData.hasTrendTransfor()) {
                target = speechData.getTrendTrandforUp() ? temp + 1 : temp - 1;
            } else {
                target = (int) speechData.getTemp();
            }
            temp = (byte) SpeechData.rangValue(target, 16, 30);
            result = setTemp(temp);
            // The cache is updated only on success, keeping it in line with what the device
            // accepted.
            if(result == 0) {
                changeLocalTemp(temp);
            }
            speechData.addResult(this, ActionType.ACTION_AIRCON_TEMP, result);
        }
        // 模式
        if (speechData.hasAction(ActionType.ACTION_AIRCON_MODE) && speechData.hasTempMode()) {
            int tempMode = speechData.getTempMode();
            if (tempMode > 4) {
                result = -2;
            } else {
                result = setMode((byte) tempMode);
            }
            if (result == 0) {
                changeLocalMode((byte) tempMode);
            }
            speechData.addResult(this, ActionType.ACTION_AIRCON_MODE, result);
        }
    }

    private void doSpeechTvCtrl(@NonNull SpeechData speechData, ClibBldIrtDev dev) {
        if (dev == null) {
            return;
        }
        int result;
        // 开关
        if (speechData.hasAction(ActionType.ACTION_POWER)) {
            // The key code is the enum ordinal cast to byte, so the enum's constant order decides
            // what is sent.
            result = sendIrtKeyCmd(dev.mDevId, (byte) ClibIrtvConst.TvKey.IV_KEY_POWER.ordinal());
            speechData.addResult(this, ActionType.ACTION_POWER, result);
        } else if (speechData.hasAction(ActionType.ACTION_VOICE) && speechData.hasTrendTransfor()) {
            ClibIrtvConst.TvKey key = ClibIrtvConst.TvKey.IV_KEY_VOL_DOWN;
            if (speechData.getTrendTrandforUp()) {
                key = ClibIrtvConst.TvKey.IV_KEY_VOL_UP;
            }
            result = sendIrtKeyCmd(dev.mDevId, (byte)key.ordinal());
            speechData.addResult(this, ActionType.ACTION_VOICE, result);
        } else if (speechData.hasAction(ActionType.ACTION_CHANNEL_CHANGE) && speechData.hasTrendTransfor()) {
            // Channel stepping is reported as -2 and nothing is sent.
            speechData.addResult(this, ActionType.ACTION_CHANNEL_CHANGE, -2);
        }
    }

    private void doSpeechStbCtrl(@NonNull SpeechData speechData, ClibBldIrtDev dev) {
        if (dev == null) {
            return;
        }
        int result;
        // 开关
        if (speechData.hasAction(ActionType.ACTION_POWER)) {
            // Set-top-box power follows the same ordinal-as-key rule, using the StbKey constants.
            result = sendIrtKeyCmd(dev.mDevId, (byte)ClibIrtvConst.StbKey.STB_KEY_POWER.ordinal());
            speechData.addResult(this, ActionType.ACTION_POWER, result);
        } else if (speechData.hasAction(ActionType.ACTION_VOICE) && speechData.hasTrendTransfor()) {
            ClibIrtvConst.StbKey key = ClibIrtvConst.StbKey.STB_KEY_VOL_DOWN;
            if (speechData.getTrendTrandforUp()) {
                key = ClibIrtvConst.StbKey.STB_KEY_VOL_UP;
            }
            result = sendIrtKeyCmd(dev.mDevId, (byte)key.ordinal());
            speechData.addResult(this, ActionType.ACTION_VOICE, result);
        } else if (speechData.hasAction(ActionType.ACTION_CHANNEL_CHANGE) && speechData.hasTrendTransfor()) {
            // As with the TV path, channel stepping is reported as -2 without sending.
            speechData.addResult(this, ActionType.ACTION_CHANNEL_CHANGE, -2);
        }
    }

    /**
     * Its type alone tells speechControl that the target is a remoter rather than the air
     * conditioner, and mIrtDev names which remoter.
     */
    private static class IrtExecutorData extends ExecuteData {

        ClibBldIrtDev mIrtDev;

        IrtExecutorData(McbBldIrtSlave slave, ClibBldIrtDev dev) {
            super(slave);
            mIrtDev = dev;
        }
    }
}
