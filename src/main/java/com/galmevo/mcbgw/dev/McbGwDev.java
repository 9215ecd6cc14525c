/*
 * Models a gateway device and the sub-devices it holds as a list of MacbeeSlave, built once from
 * the slave digests in its McbGwInfo. Most control methods pass the gateway handle to a static
 * native method and map the raw code through KitRs.clibRsMap. Groups and extra UI entries come
 * from static generator lists that are shared by every gateway instance. Joining sub-devices
 * follows a fixed order: the sn list is first cut to the gateway's bind limit, then each sn is
 * joined, then the lock list is re-sent if the gateway is locking sub-devices. Status text, swipe
 * actions and speech control draw on the same state and on the upgrade manager.
 */
package com.galmevo.mcbgw.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.DevUiInterface;
import com.galmevo.base.api.Group;
import com.galmevo.base.api.GroupMaster;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibMcbBindLimit;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.impl.McbGwDetailInfoImpl;
import com.galmevo.mcbgw.impl.McbGwDev60SettingImpl;
import com.galmevo.mcbgw.ui.McbGwTabFragment;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibDevCfgBackup;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibNetworkAbility;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通用wifi魔百合网关
 */
public class McbGwDev extends WifiDev implements GroupMaster, Master, CommPushNotifyInterface, WuSpeechController {

    /** 网关数据类型-权限*/
    public final static int TYPE_GW_DATA_ROLE = 1;
    /** 网关数据类型-规则*/
    public final static int TYPE_GW_DATA_RULE = 2;
    /**
     * Serves as both a threshold and a floor. A list of at most one sn skips the bind-limit query,
     * and the allowed count is never cut below one, so one requested sn always gets through.
     */
    private static final int MIN_BIND_DEV = 1;

    /** !<子设备的信息*/
    private ArrayList<MacbeeSlave> mSlaves = new ArrayList<MacbeeSlave>();
    /**
     * Source for the slave list, the group data, the backup data and the network data. Getters
     * below check it for null and return null when it is missing.
     */
    protected McbGwInfo mInfo;
    /**
     * Reused across calls: getSwipeActions clears and refills this one instance, so callers all
     * hold the same object.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    /**
     * Created lazily in getDevSettingInterface and kept for later calls.
     */
    protected DefaultDevSettingImpl mDevSettingImpl = null;

    /**
     * Static, so generators registered once apply to every gateway. getGroup returns the first
     * generator whose type matches, while getAllGroups adds one entry for every match.
     */
    private static List<McbGroupDevGenerator> sGroupGeneratorList = new ArrayList<>();
    private static List<McbIDevUiGenerator> sIDevUiGeneratorList = new ArrayList<>();

    /**
     * Fills mSlaves only here. A digest is skipped when it has no info interface or its device
     * interface is not a MacbeeSlave, so the list can be shorter than the digest array.
     */
    public McbGwDev(McbGwInfo info) {
        super(info);
        mInfo = info;
        // With no digests the slave list stays empty, and every lookup over mSlaves then finds
        // nothing.
        if (mInfo.mSlaveDigest == null) {
            return;
        }
        for (ClibDevDigest digest : mInfo.mSlaveDigest) {
            DevInfoInterface infoInterface = mInfo.getInfoInterface(digest.mHandle);
            if (infoInterface != null) {
                DevInterface di = infoInterface.createDevInterface();
                if (di instanceof MacbeeSlave) {
                    mSlaves.add((MacbeeSlave)di);
                }
            }
        }
    }

    /**
     * 注册一个{@link com.galmevo.mcbgw.dev.McbGroupDev}工厂
     * @param generator {@link McbGroupDevGenerator}
     */
    public static void addGroupDevGenerator(McbGroupDevGenerator generator) {
        // Nothing prevents duplicates; registering the same generator twice makes getAllGroups add
        // each matching group twice.
        sGroupGeneratorList.add(generator);
    }

    /**
     * 注册一个{@link DevUiInterface}工厂
     * @param generator {@link McbIDevUiGenerator}
     */
    public static void addIDevUiGenerator(McbIDevUiGenerator generator) {
        // Generators run in registration order inside getDevUIInterface, after the gateway itself.
        sIDevUiGeneratorList.add(generator);
    }

    /**
     * 关联的子设备超过设备类型设备个数限制。过滤子设备多余超额个数
     * @param gwHandle 网关设备句柄
     * @param slaveSns 子设备序列号句柄
     * @return 过滤后的子设备列表
     */
    private static long[] checkGwBindLimitNum(int gwHandle, long[] slaveSns) {
        // A null or empty request yields an empty array, which joinSlave treats as failure and
        // answers with -1.
        if (SysUtils.Arrays.isEmpty(slaveSns)) {
            return new long[0];
        }
        // A single sn never triggers the native limit query.
        if (slaveSns.length > MIN_BIND_DEV) {
            ClibMcbBindLimit limit = new ClibMcbBindLimit();
            // The native call fills the passed limit object in place.
            int rs = jniUpdateBindLimit(gwHandle,
                    JniUtil.toJniClassName(ClibMcbBindLimit.class), limit);
            // Trimming happens only when the query succeeded, the limit is supported and the
            // maximum is positive; otherwise the input is returned unchanged.
            if (0 == KitRs.clibRsMap(rs) && limit.isSupport()
                    && limit.getMaxDevNum() > 0) {
                BaseDev dev = UiShareData.sApiFactory.getDev(gwHandle);
                // Despite its name, this counts the gateway's slaves for which isUnBound() is
                // false.
                int unBindSlaves = 0;
                if (dev instanceof Master) {
                    List<Slave> allSlaves = ((Master) dev).getAllSlaves();
                    if (!SysUtils.Arrays.isEmpty(allSlaves)) {
                        for (Slave slave : allSlaves) {
                            if (!slave.isUnBound()) {
                                unBindSlaves++;
                            }
                        }
                    }
                }
                // Worked example: with a maximum of 10 and 8 slaves counted, allowSize is 2, so a
                // request for 5 sns keeps only the first 2. With 10 or more counted, the floor
                // sets allowSize to 1.
                int allowSize = limit.getMaxDevNum() - unBindSlaves;
                if (allowSize <= 0) {
                    allowSize = MIN_BIND_DEV;
                }
                if (allowSize < slaveSns.length) {
                    Log.Tools.e("cut bind slaves, from %d to %d.", slaveSns.length, allowSize);
                    long[] newSns = new long[allowSize];
                    // Keeps the leading sns in the caller's order; the rest are dropped and only
                    // logged.
                    System.arraycopy(slaveSns, 0, newSns, 0, newSns.length);
                    return newSns;
                }
            }
        }
        return slaveSns;
    }

    /**
     * Arms (true) or disarms (false) defence in one call; used by the swipe actions and by speech
     * control.
     */
    private int ctrlDefenceBatch(boolean on) {
        int rs = jniCtrlDefenceBatch(getHandle(), on);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 锁定指定的子设备
     *
     * @param lockDevs 要锁定的子设备sn
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    private int ctrlLockDevs(long[] lockDevs){
        // Receives the complete set of sns to keep locked, not a change. Callers therefore build
        // the whole set first, as ctrlUnlockDevs and tryToLockDev do.
        int rs = jniMcbLockSlaveDevs(getHandle(), lockDevs);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 获取已入网的子设备（在线和离线的）
     *
     * @param mcbGw     gw
     * @return          所有在线和离线的slave sn
     */
    @NonNull
    private static Set<Long> getBelongGwSlaveSns(@NonNull McbGwDev mcbGw){
        // Returns a new mutable set, so callers may add to it or remove from it freely. Being a
        // set also drops duplicate sns.
        Set<Long> slaveSns = new HashSet<>();
        List<MacbeeSlave> allSlave = mcbGw.getAllMacbeeSlaves();
        if (!SysUtils.Arrays.isEmpty(allSlave)){
            for (MacbeeSlave slave : allSlave){
                // Authorization is a gateway-wide condition checked inside the loop. When the
                // gateway is not authorized, the result is empty whatever the slaves report.
                if (slave.isBelongGw() && mcbGw.isAuthorized()){
                    slaveSns.add(slave.getSn());
                }
            }
        }
        return slaveSns;
    }


    @Override
    public String branchId() {
        return "branch.McbGwDev";
    }

    @Override
    public boolean canMcbSlaveUpgrade() {
        // Reports no upgrade when the data check fails, without asking the upgrade manager.
        if (!checkDataValid()){
            return false;
        }
        return ShareData.sUpgradeManager.canMcbSlaveUpgrade(getHandle());
    }

    /**
     * 控制中央空调模式
     *
     * @param mode mode
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlAcMode(byte mode) {
        // Like the other ctrl methods below, this only forwards the handle and its arguments to
        // native code and maps the result.
        int rs = jniCtrlAcMode(getHandle(), mode);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 添加网关配置备份分区
     *
     * @param backupId  配置备份分区ID
     * @param comment 配置备份注释
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlAddBackup(int backupId, String comment){
        // Adds a backup under the given ID together with its comment; ctrlBackupAddComment sets a
        // comment on an existing ID.
        int rs = jniDevBackupAdd(getHandle(), backupId, comment);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 配置AP网络模式
     *
     * @param mode      工作模式
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlApMode(byte mode){
        int rs = jniCtrlApMode(getHandle(), mode);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 给网关配置备份分区添加注释
     *
     * @param backupId  配置备份分区ID
     * @param comment 配置备份注释
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlBackupAddComment(int backupId, String comment){
        int rs = jniDevBackupCommentAdd(getHandle(), backupId, comment);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 配置网关使用配置备份分区
     *
     * @param backupId  配置备份分区ID
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlBindBackup(int backupId){
        int rs = jniDevBackupBind(getHandle(), backupId);
        return KitRs.clibRsMap(rs);
    }
    /**
     * 取消网关使用配置备份功能
     *
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlCancelBackup(){
        int rs = jniDevBackupCancel(getHandle());
        return KitRs.clibRsMap(rs);
    }
    /**
     * 控制网关在局域网管理app
     *
     * @param mgrType   局域网管理app类型
     * @param enable    是否启用
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlCtrlLanUserManage(byte mgrType, byte enable){
        int rs = jniCtrlLanUserManage(getHandle(), mgrType, enable);
        return KitRs.clibRsMap(rs);
    }


    /**
     * 控制模式通道
     *
     * @param mode 模式
     * @param channel 该模式下的通道
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlCtrlModeChanel(short mode, short channel){
        // Both values are passed as shorts, unchanged.
        int rs = jniCtrlModeChanel(getHandle(), mode, channel);
        return KitRs.clibRsMap(rs);
    }
    /**
     * 控制局域网联动，动环告警开启状态
     *
     * @param enable    是否开启
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlCtrlUnionAlarm(boolean enable){
        int rs = jniCtrlUnionAlarm(getHandle(), enable);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 删除网关配置备份分区
     *
     * @param backupId  配置备份分区ID
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlDelBackup(int backupId){
        int rs = jniDevBackupDel(getHandle(), backupId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 删除网关所有子设备
     *
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlDeleteAllSlave(){
        // Works on the device side only; mSlaves in this object is not changed.
        int rs = jniDeleteAllSlave(getHandle());
        return KitRs.clibRsMap(rs);
    }
    /**
     * 删除网关单条规则
     *
     * @param ruleId    规则id
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlDeleteRule(byte ruleId){
        int rs = jniDeleteUnionCtrlRule(getHandle(), ruleId);
        return KitRs.clibRsMap(rs);
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fm, int attr, int value) {
        // Attrs 4 and 8 go to each online slave. The result is 0 if at least one slave returned 0;
        // otherwise, including when no slave is online, it is -2. Example: three slaves, one
        // online and accepting, gives 0.
        switch (attr) {
            case 4:
                int rsAllOn = -2;
                for (MacbeeSlave slave : mSlaves) {
                    if (slave.isOnline() && slave.ctrlDevAttr(fm, 4, value) == 0) {
                        rsAllOn = 0;
                    }
                }
                return rsAllOn;
            case 8:
                int rsAllOff = -2;
                for (MacbeeSlave slave : mSlaves) {
                    if (slave.isOnline() && slave.ctrlDevAttr(fm, 8, value) == 0) {
                        rsAllOff = 0;
                    }
                }
                return rsAllOff;
            case 16:
                // 批量接入所有未绑定的子设备
                List<Long> joinSn = new ArrayList<>();
                for (MacbeeSlave slave : mSlaves) {
                    if (slave.isUnBound()) {
                        joinSn.add(slave.getSn());
                    }
                }
                // With no unbound slaves the array is empty, and joinSlave returns -1.
                return joinSlave(this, SysUtils.Arrays.toLongArray(joinSn));
            default:
                return -2;
        }
    }

    /**
     * 配网开关-控制
     *
     * @param enable t:打开 f:关闭
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlDistributionEnable(boolean enable){
        int rs = jniSetDistributionNetworkEnable(getHandle(), enable);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 配置用户域名
     *
     * @param domainName    域名
     * @return              {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlDomainName(String domainName){
        int rs = jniCtrlUserDomainName(getHandle(), domainName);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 将该分区配置备份数据设置为待导出分区
     *
     * @param backupId  配置备份分区ID
     * @return           {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlExportBackup(int backupId){
        int rs = jniDevBackupExport(getHandle(), backupId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 将该分区配置备份数据设置为待导入分区
     *
     * @param backupId  配置备份分区ID
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlImportBackup(int backupId){
        int rs = jniDevBackupImport(getHandle(), backupId);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 锁定网关中所有的子设备
     *
     * @param enable
     *        true :     锁定所有的子设备
     *        false:    解锁所有子设备
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlLockAllDevs(boolean enable) {
        // When enabling, every sn belonging to the gateway is locked. When disabling, no set is
        // gathered, and the lock call gets whatever toLongArray makes of null in place of a set.
        Set<Long> slaveSns = enable ? getBelongGwSlaveSns(this) : null;
        return ctrlLockDevs(SysUtils.Arrays.toLongArray(slaveSns));
    }

    /**
     * 修改动环规则
     * @param rule 动环规则
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlModifyUnionRule(ClibUnionCtrlRule rule){
        int rs = jniModifyUnionCtrlRule(getHandle(),
                JniUtil.toJniClassName(ClibUnionCtrlRule.class), rule);
        return KitRs.clibRsMap(rs);
    }

    /**
     * Rcu按键监听
     * @param type 监听类型
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlRcuListenKey(int type){
        int rs = jniMcbGwRcuListenKey(getHandle(), type);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 设备重复命令控制
     *
     * @param enable 打开或是关闭设备命令重复发送
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlRepeatOnOff(boolean enable) {
        int rs = Clib.jniCtrlRepeatOnoff(getHandle(), enable);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 将除sn以外的其余子设备锁定
     * @param sn 要解锁的子设备
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlUnlockDevs(long... sn) {
        // Locks the complement. Example: belonging sns {1,2,3} with sn 2 gives a lock request for
        // {1,3}. Removing from the set is possible because getBelongGwSlaveSns returns a fresh
        // set.
        Set<Long> lockSns = getBelongGwSlaveSns(this);
        lockSns.removeAll(SysUtils.Arrays.asList(sn));
        return ctrlLockDevs(SysUtils.Arrays.toLongArray(lockSns));
    }

    /**
     * 虚拟设备开关
     * @param enable    是否开启
     * @return          {@link com.galmevo.wukit.data.KitRs}
     */
    public int ctrlVirtualDevEnable(boolean enable){
        int rs = jniCtrlVirtualDevEnable(getHandle(), enable);
        return KitRs.clibRsMap(rs);
    }
    
    @Override
    public int doSwipeAction(@NonNull BaseFragment fm, int action) {
        // Actions 6 and 8 arm defence and 7 and 9 disarm it, both through the batch defence call.
        switch (action) {
            case 6:
            case 8:
                return ctrlDefenceBatch(true);
            case 7:
            case 9:
                return ctrlDefenceBatch(false);
            case 20:
                // Action 20 runs the base behaviour first. Any non-zero result from it becomes -1,
                // and no slave data is touched.
                int rs = super.doSwipeAction(fm, action);
                if (rs == 0) {
                    // 清除所有子设备关联的情景模式数据
                    List<MacbeeSlave> Slaves = this.getAllMacbeeSlaves();
                    if (!SysUtils.Arrays.isEmpty(mSlaves)) {
                        for (MacbeeSlave slave : Slaves) {
                            if (!slave.isUnBound()) {
                                // Only slaves that are not unbound have their scene data cleared.
                                ShareData.sExtDataManager.cleanUpDev(slave);
                            }
                        }
                    }
                    return 0;
                }
                return -1;
            default:
                return super.doSwipeAction(fm, action);
        }
    }

    @Override
    public List<Group> getAllGroups() {
        // Each missing layer (no group support, no gateway data, no group array) returns null
        // rather than an empty list, so callers must handle null.
        if (!mInfo.hasGroup()) {
            return null;
        }

        ClibMcbGw mcbGw = getMcbGwData();
        if (mcbGw == null) {
            return null;
        }

        ClibMcbGwGroup[] groups = mcbGw.getGroup();
        if (groups == null) {
            return null;
        }

        List<Group> groupList = new ArrayList<>();
        // A group whose type matches no registered generator is left out. A type matched by
        // several generators is added once per generator.
        for (ClibMcbGwGroup cGroup : groups) {
            for (McbGroupDevGenerator generator : sGroupGeneratorList) {
                if (generator.groupType() == cGroup.getType()) {
                    groupList.add(generator.getGroupDev(getHandle(), cGroup));
                }
            }
        }
        return groupList;
    }

    /**
     * 获取本网关所有的 MacbeeSlave 设备
     *
     * @return 所有子设备
     */
    @NonNull
    public List<MacbeeSlave> getAllMacbeeSlaves() {
        // Returns a copy, so callers can change the list without affecting mSlaves.
        ArrayList<MacbeeSlave> tempList = new ArrayList<MacbeeSlave>(mSlaves.size());
        tempList.addAll(mSlaves);
        return tempList;
    }

    @NonNull
    @Override
    public List<Slave> getAllSlaves() {
        // Same copy as getAllMacbeeSlaves, typed as Slave for the Master interface.
        List<Slave> tempList = new ArrayList<>(mSlaves.size());
        tempList.addAll(mSlaves);
        return tempList;
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        return null;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        if (mInfo != null) {
            return mInfo.mCommonInfo;
        }
        return null;
    }
    
    /**
     * 获取网关配置分区备份数据
     *
     * @return          {@link ClibDevCfgBackup}
     */
    @Nullable
    public ClibDevCfgBackup getConfigBackup() {
        if (mInfo != null) {
            return mInfo.mConfigBackup;
        }
        return null;
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        // Builds a new detail object on each call from the current mInfo.
        return new McbGwDetailInfoImpl(mInfo);
    }

    @Override
    public int getDevAttr() {
        // 28 is 4+8+16, the three attr values that ctrlDevAttr handles.
        return 28;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.GATEWAY;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // The instance is cached, but the handle is set again on every call, so it always carries
        // this gateway's current handle.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new McbGwDev60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public List<DevUiInterface> getDevUIInterface() {
        // The gateway itself is always first, followed by the entries from each generator. Null or
        // empty generator results are skipped.
        List<DevUiInterface> ui = new ArrayList<>();
        ui.add(this);

        for (McbIDevUiGenerator generator : sIDevUiGeneratorList) {
            List<DevUiInterface> devUiInterfaces = generator.getDevUiInterfaces(mInfo);
            if (!SysUtils.Arrays.isEmpty(devUiInterfaces)) {
                ui.addAll(devUiInterfaces);
            }
        }
        return ui;
    }

    @Override
    public ClibDevDigest getDigest() {
        if (mInfo != null) {
            return mInfo.mDigest;
        }
        return null;
    }

    @Override
    public McbGroupDev getGroup(int id) {
        // Unlike getAllGroups, this does not check hasGroup first, and it returns only the first
        // matching generator's object.
        ClibMcbGw mcbGw = getMcbGwData();
        if (mcbGw == null) {
            return null;
        }

        ClibMcbGwGroup group = mcbGw.getGroup(id);
        if (group == null) {
            return null;
        }

        for (McbGroupDevGenerator generator : sGroupGeneratorList) {
            if (generator.groupType() == group.getType()) {
                return generator.getGroupDev(getHandle(), group);
            }
        }
        return null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mbgw_dev_icon_s1;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero common status colour wins. Otherwise the offline colour is used when mInfo is
        // missing, and the normal title colour when it is present.
        int resId = getCommDevStatusRes(true);
        if(resId == 0){
            if (mInfo == null) {
                return UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_dev_offline,
                        com.galmevo.base.R.color.comm_offline_color);
            }
            resId = UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_theme_item_title,
                    com.galmevo.base.R.color.comm_black_85);
        }
        return resId;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A zero status resource means there is no special status, so the text shows upgrade state
        // instead.
        int resId = getCommDevStatusRes(false);
        if (resId == 0) {
            // An upgrade in progress takes precedence; otherwise the text shows either "can
            // upgrade" or plain online.
            if (ShareData.sUpgradeManager.isUpgradingMcbSlave(getHandle())) {
                builder.append(ThemeManager.getString(R.string.bsvw_upgrade_mcb_slave_can_upgrading)).append("...");
            } else {
                int str = canMcbSlaveUpgrade() ? R.string.bsvw_upgrade_mcb_slave_can_upgrade
                        : R.string.bsvw_comm_online;
                builder.append(ThemeManager.getString(str));
            }
        } else {
            String str = parseCommDevStatusText(resId);
            builder.append(str);
        }

        // The whole text is tinted with the colour chosen by getMajorColorRid.
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0,
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 获取网关信息
     *
     * @return          {@link ClibMcbGw}
     */
    @Nullable
    public ClibMcbGw getMcbGwData() {
        if (mInfo != null) {
            return mInfo.mGwInfo;
        }
        return null;
    }

    public McbGwInfo getMcbGwInfo() {
        return mInfo;
    }

    @Override
    public int getNameRid() {
        return R.string.mbgw_dev_name_gateway;
    }

    /**
     * 获取网关网络能力
     *
     * @return          {@link ClibNetworkAbility}
     */
    @Nullable
    public ClibNetworkAbility getNetworkAbility() {
        if (mInfo != null) {
            return mInfo.mNetworkAbility;
        }
        return null;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // A special short status is returned as plain, unstyled text. Only the upgrade and online
        // texts get coloured.
        int resId = getShortDevStatusRes(false);
        if (resId != 0) {
            return ThemeManager.getString(resId);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (ShareData.sUpgradeManager.isUpgradingMcbSlave(getHandle())) {
            builder.append(ThemeManager.getString(R.string.bsvw_upgrade_mcb_slave_can_upgrading)).append("...");
        } else {
            int str = canMcbSlaveUpgrade() ? R.string.bsvw_upgrade_mcb_slave_can_upgrade
                    : R.string.bsvw_comm_online;
            builder.append(ThemeManager.getString(str));
        }
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0,
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public MacbeeSlave getSlave(int handle) {
        // Linear search that returns the first slave with this handle, or null when none matches.
        for (MacbeeSlave slave : mSlaves) {
            if (slave.getHandle() == handle) {
                return slave;
            }
        }
        return null;
    }

    @Override
    public MacbeeSlave getSlave(long slaveSn) {
        // Same search as above, matched by serial number instead of handle.
        for (MacbeeSlave slave : mSlaves) {
            if (slave.getSn() == slaveSn) {
                return slave;
            }
        }
        return null;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mbgw_colorful_dev_icon_s1;
    }

    @Override
    public @NonNull ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_GATEWAY;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Cleared each time so that state from an earlier call cannot carry over.
        mSwipeBitSet.clear();
        if (isOnline()) {
            // Actions 8 and 9 are the arm and disarm actions of doSwipeAction, offered only while
            // the gateway is online. Action 17 is always offered.
            mSwipeBitSet.set(8);
            mSwipeBitSet.set(9);
        }
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public boolean gotoControlPage(Context from, boolean showDetail) {
        // Only the detail request opens a page. The call records the visit for analytics and
        // passes the handle and a flag in the bundle; any other request returns false.
        if (showDetail) {
            // 记录网关控制界面打开
            UserAnalysisAgent.Dev.gateway(from);

            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            bundle.putBoolean("bf.k.st", true);
            SimpleActivity.startFragment(from, McbGwTabFragment.class.getName(), bundle);
            return true;

        }

        return false;
    }

    /**
     * 判断该网关是否锁定子设备
     */
    public boolean isLockSlaveDevs(){
        // The gateway counts as locking when its info holds a non-empty list of locked sns.
        return mInfo != null && mInfo.mGwInfo != null && !SysUtils.Arrays.isEmpty(mInfo.mGwInfo.getLockDevSns());
    }

    /**
     * 子设备入网
     * @return
     * < 0  执行错误
     *   0  执行成功
     */
    public static int joinSlave(McbGwDev gwDev, long... joinSns) {
        // A null gateway or an empty sn list fails at once with -1.
        if (null == gwDev || SysUtils.Arrays.isEmpty(joinSns)) {
            return -1;
        }

        // The list may be cut to fit the bind limit; the dropped sns are never attempted.
        long[] checkJoinSns = checkGwBindLimitNum(gwDev.getHandle(), joinSns);
        if (SysUtils.Arrays.isEmpty(checkJoinSns)) {
            return -1;
        }

        int rs = -1;
        List<Long> joinedSns = new ArrayList<>();
        // Each sn is joined on its own, and rs becomes 0 if any join succeeds. Example: three sns
        // with the second failing returns 0, and only the first and third are collected for
        // locking.
        for (long sn : checkJoinSns) {
            int jniRs = jniJoinSlave(gwDev.getHandle(), sn);
            if (0 == KitRs.clibRsMap(jniRs)) {
                //检查当前待接入的设备，是否存在历史情景联动数据，如果有添加对应子设备回到规则中
                ShareData.sExtDataManager.checkSlaveRuleTrs(gwDev.getHandle(), sn);
                // Only the sns that joined are passed to the lock, once after the loop.
                joinedSns.add(sn);
                rs = 0;
            }
        }
        if (!joinedSns.isEmpty()) {
            // Locking runs once, after all joins, and is skipped when nothing joined.
            tryToLockDev(gwDev, SysUtils.Arrays.toLongArray(joinedSns));
        }
        return rs;
    }

    /**
     * 尝试锁定设备
     * @param gwDev 网关
     * @param newJoinSlaveSns 新子设备
     */
    private static void tryToLockDev(McbGwDev gwDev, long...newJoinSlaveSns){
        // Stays -2 in the log when the gateway is not locking sub-devices.
        int tryToLockDevRs = -2;
        if (gwDev.isLockSlaveDevs()){
            Set<Long> slaveSns = getBelongGwSlaveSns(gwDev);
            // The new sns are added to the belonging set because the lock call takes the full set;
            // without them the newly joined slaves would stay unlocked.
            slaveSns.addAll(SysUtils.Arrays.asList(newJoinSlaveSns));
            tryToLockDevRs = gwDev.ctrlLockDevs(SysUtils.Arrays.toLongArray(slaveSns));
        }
        Log.Tools.d("try to lock dev, ret = %d.", tryToLockDevRs);
    }

    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        // Only the security action is handled: power true arms defence, power false disarms it,
        // and the mapped result is recorded for this device.
        if (speechData.hasAction(ActionType.ACTION_SECURITY)) {
            boolean power = speechData.getPower();
            int rs = ctrlDefenceBatch(power);
            speechData.addResult(this, ActionType.ACTION_SECURITY, rs);
        }
    }

    /**
     * Each native method takes the gateway handle first and returns a raw code. The private ones
     * are wrapped by methods above that map the code.
     */
    native private static int jniCtrlAcMode(int handle, byte mode);

    native private static int jniCtrlApMode(int handle, byte mode);

    native private static int jniCtrlDefenceBatch(int handle, boolean enable);

    native private static int jniCtrlUnionAlarm(int handle, boolean enable);

    native private static int jniCtrlVirtualDevEnable(int handle, boolean enable);

    native private static int jniCtrlModeChanel(int handle, short mode, short channel);

    native private static int jniCtrlLanUserManage(int handle, byte mgrType, byte enable);

    native private static int jniCtrlUserDomainName(int handle, String domainName);

    native private static int jniDeleteAllSlave(int handle);

    native private static int jniDevBackupBind(int handle, int backupId);

    native private static int jniDevBackupAdd(int handle, int backupId, String comment);

    native private static int jniDevBackupCancel(int handle);

    native private static int jniDevBackupCommentAdd(int handle, int backupId, String comment);

    native private static int jniDevBackupDel(int handle, int backupId);

    native private static int jniDevBackupExport(int handle, int backupId);

    native private static int jniDevBackupImport(int handle, int backupId);

    native private static int jniJoinSlave(int handle, long sn);

    native public static int jniSetDistributionNetworkEnable(int handle, boolean enable);

    native protected static int jniDeleteUnionCtrlRule(int handle, byte ruleId);

    /**
     * The class name from JniUtil.toJniClassName lets native code read the passed rule object; the
     * same pattern is used for groups, slaves and the bind limit.
     */
    native protected static int jniModifyUnionCtrlRule(int handle, String className, ClibUnionCtrlRule rule);

    /** 网关4G配置. */
    native protected static int jniGw4GConfigNet(int handle, boolean isClear, boolean enable, byte mode);

    /** 网关更新4g信息. */
    native protected static int jniGw4GQueryInfo(int handle);

    native public static int jniMcbGroupDel(int handle, byte groupId);

    native public static int jniMcbGroupSet(int handle, String className, ClibMcbGwGroup group);

    native public static int jniMcbGwRcuCtrl(int handle, long sn, byte type, byte mode, byte a2, byte a3, byte a4);

    /**
     * Convenience overload that wraps one remote ID in a one-element array.
     */
    public static int jniMcbRmtAdd(int handle, int remoteId) {
        return jniMcbRmtAdd(handle, new int[]{remoteId});
    }

    native public static int jniMcbRmtAdd(int handle, int[] remoteId);

    native public static int jniMcbRmtDel(int handle, int mappedId);

    native public static int jniMcbRmtSearch(int handle, int remotype);

    native public static int jniMcbS303Scan(int handle, long sn);

    native public static int jniMcbS303BindLock(int handle, long sn, byte type, long[] lockedSn);

    native public static int jniMcbS303Nickname(int handle, long sn, byte type, long lockedSn, String name);

    native public static int jniUpdateMcbSlave(int handle, String className, Object dev);

    native public static int jniMcbGwRcuListenKey(int handle, int keyNumber);

    native public static int jniQuerySlaveUpgrade(int handle);

    native public static int jniSetGwTypeData(int handle, int dataType, String jsonStr);

    /**
     * Fills the passed limit object; its result is read only by checkGwBindLimitNum.
     */
    native private static int jniUpdateBindLimit(int handle, String className, ClibMcbBindLimit result);

    native public static int jniDeleteSlave(int handle, int[] sns);

    /**
     * Takes the full set of sns to lock, as described at ctrlLockDevs.
     */
    native public static int jniMcbLockSlaveDevs(int handle, long[] sns);

}
