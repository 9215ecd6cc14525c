/*
 * Groups several single devices into one composite device, elects one child as the prime device,
 * and answers most queries either from the prime or by combining all children. Callers fill it
 * with clear() and addDev(). asBaseDev() then removes duplicates by sn and, depending on the
 * strategy threshold, returns either a cloned snapshot with an elected prime or the children
 * themselves. Handle, name, branch id, rank, digest and navigation come from the prime. Online,
 * alarm, upgrade, linkage and control results combine the children. Queries that need one concrete
 * device, such as sn, state info, FAQ URL and settings, throw BranchDevNotSupportException.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.R;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.exception.BranchDevNotSupportException;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分支设备，由多个单品设备组合而成
 *
 * @see BaseDev
 */
public abstract class BranchDev<T extends BaseDev> extends BaseDev implements MultSetDev<T>, Cloneable {
    /**
     * 分支设备中的主设备
     */
    protected T mPrimeDev;
    /** 分支能够包含的单品设备列表 */
    protected List<T> mDevList = new ArrayList<>();

    /**
     * Passes no info interface. Handle, sn, online state and linkage support are answered instead
     * by the overrides below, using the prime and the children.
     */
    public BranchDev() {
        super(null);
    }

    /**
     * 根据拆分策略，返回分支设备本身或其子设备列表
     *
     * @param strategy 设备分支拆分的策略
     */
    public List<BaseDev> asBaseDev(BranchStrategy strategy) {
        List<BaseDev> baseDevs = new ArrayList<>();
        // Duplicates are removed before the size check, so the threshold counts distinct sns. With
        // a threshold of 2, two entries with the same sn collapse to one, and that child is
        // returned alone instead of a branch.
        removeDupDev();
        if (mDevList.size() >= strategy.threashold()) {
            // 展示一个Branch型设备
            electPrimeDev(); // 选出主设备
            // A clone is handed out, so a later clear() and addDev() on this object do not change
            // the branch already returned. The child objects themselves are shared, not copied.
            baseDevs.add(clone());
        } else {
            // 将子设备平铺展开，不显示Branch
            baseDevs.addAll(mDevList);
        }
        return baseDevs;
    }

    /**
     * 获取主设备的handle，无主设备时返回0
     *
     * @return handle
     */
    @Override
    public int getHandle() {
        // Because this is the prime's handle, the inherited upgrade(), getUpgradeProgress() and
        // showBranchPage() all act on the prime. The value is 0 until a prime is elected.
        return mPrimeDev != null ? mPrimeDev.getHandle() : 0;
    }

    /**
     * 分支设备不能提供sn
     */
    @Override
    public long getSn() {
        throw new BranchDevNotSupportException("BranchDev not support the metheod: getSn!");
    }

    @Override
    public DevStateInfo getStateInfo() {
        throw new BranchDevNotSupportException("BranchDev not support the metheod: getStateInfo!");
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        throw new BranchDevNotSupportException("BranchDev not support the method: getDetailInfoInterface!");
    }

    @Override
    public String getFaqUrl() {
        throw new BranchDevNotSupportException("BranchDev not support the method: getFaqUrl!");
    }

    /**
     * 获取主设备的分支id，无主设备时返回null
     */
    @Override
    public String branchId() {
        if (mPrimeDev != null) {
            return mPrimeDev.branchId();
        }
        return null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        // The digest comes from the prime, so the inherited getExtType, getSubType and
        // isAuthorized describe the prime device.
        return mPrimeDev == null ? null : mPrimeDev.getDigest();
    }

    /**
     * 任一子设备在线即为在线
     */
    @Override
    public boolean isOnline() {
        for (T dev: mDevList){
            if(dev.isOnline()){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkDataValid() {
        // Always true, so inherited checks that call checkDataValid() are not blocked for a
        // branch.
        return true;
    }

    /**
     * 有报警子设备时为红色，有可升级子设备时为升级色，否则为主色
     */
    @Override
    public int getIconColorRid() {
        // There is no offline colour here. An alarm outranks an upgrade, and everything else gets
        // the main colour, even when every child is offline.
        if (getAlarmNum() > 0) {
            return R.color.comm_red;
        } else if (getUpgradeNum() >0) {
            return R.color.comm_upgrade_color;
        }else {
            return R.color.comm_main;
        }
    }

    /**
     * 从子设备列表中获取报警设备数量
     * @return int型 报警设备个数
     */
    private int getAlarmNum() {
        int alarmNum = 0;
        for (T dev : mDevList) {
            if (dev instanceof AlarmDev && ((AlarmDev) dev).hasAlarm() != 0) {
                alarmNum++;
            }
        }
        return alarmNum;
    }

    /**
     * 从子设备列表中获取可升级的设备数量
     * @return int型 可升级设备个数
     */
    private int getUpgradeNum() {
        int upgradeNum = 0;
        for (T dev : mDevList) {
            if (dev.canUpgrade()) {
                upgradeNum++;
            }
        }
        return upgradeNum;
    }
    /**
     * 获取主设备上的名字
     */
    @Override
    public int getNameRid() {
        return mPrimeDev != null ? mPrimeDev.getNameRid() : 0;
    }

    @Override
    public List<T> getDevList() {
        return new ArrayList<>(mDevList);
    }

    @Override
    public int getDevSize() {
        return mDevList.size();
    }

    /**
     * 获取主设备上的名字
     */
    @Override
    public String getNickName() {
        return mPrimeDev != null ? mPrimeDev.getNickName() : null;
    }

    /**
     * 获取主设备上的性能，为0时合并所有子设备的性能
     */
    @Override
    public int getDevAttr() {
        int attr = 0;
        if (mPrimeDev != null) {
            // Example: a prime attribute of 0 with children reporting 0x1 and 0x4 gives the OR,
            // 0x5. A nonzero prime attribute is returned alone, without reading the children.
            attr = mPrimeDev.getDevAttr();
        }
        if (attr == 0) {
            // 主设备的性能为0的时候，重新组装一次性能返回。
            for (T dev : mDevList) {
                attr |= dev.getDevAttr();
            }
        }
        return attr;
    }

    @Override
    protected BranchDev<T> clone() {
        BranchDev<T> branchDev = null;
        try {
            // Object.clone copies fields shallowly, so the list is replaced with a new one holding
            // the same children, which keeps the copy's membership independent of this object.
            branchDev = (BranchDev<T>) super.clone();
            branchDev.mDevList = new ArrayList<>();
            branchDev.mDevList.addAll(mDevList);
            branchDev.mPrimeDev = mPrimeDev;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            Log.Clib.e("clone branch not support");
        }
        return branchDev;
    }

    public void clear() {
        // Resets both the membership and the prime, so the object can be refilled before the next
        // asBaseDev() call.
        mDevList.clear();
        mPrimeDev = null;
    }

    public void addDev(T baseDev) {
        mDevList.add(baseDev);
    }

    /**
     * 这里面可能包含多个相同的设备，
     * 1. 优先留在线的
     * 2. 相同的都离线，那么保留一个
     */
    public void removeDupDev() {
        Map<Long, T> devMap = new HashMap<>();
        for (T dev : mDevList) {
            long sn = dev.getSn(); // 获取该设备的sn值
            // An online entry always replaces a stored one with the same sn, while an offline
            // entry is stored only when that sn has no entry yet. Example: A offline, A online, B
            // offline leaves A online and B. Among several online duplicates the last one wins,
            // and every child must answer getSn().
            if (dev.isOnline() || devMap.get(sn) == null) { // 该设备在线，或者sn值不在devMap中
                devMap.put(sn, dev); // 将该设备添加到devMap中
            }
        }
        // The rebuilt list follows HashMap iteration order, not insertion order, so any required
        // order has to be reapplied afterwards, for example with sortChildDevs().
        mDevList.clear(); // 整理过后，移除所有的单品
        // 整理过后，添加回去
        mDevList.addAll(devMap.values());
    }

    /**
     * 选择一个主设备：优先选择在线的设备，否则选择列表中的第一个设备
     */
    public void electPrimeDev() {
        boolean hasPrime = false;
        // 在线优先
        // 遍历mDevList列表中的所有设备
        for (T baseDev : mDevList) {
            // The first online child in list order wins. With none online the first child is
            // taken, and with an empty list the previous prime is left unchanged.
            if (baseDev.isOnline()) { // 如果设备在线
                mPrimeDev = baseDev; // 将该设备设置为主设备
                hasPrime = true;
                break;
            }
        }
        if (!hasPrime && mDevList.size() > 0) {
            mPrimeDev = mDevList.get(0);
        }
    }

    /**
     * 对所有子设备执行控制，任一成功即返回0，否则返回-2
     */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        int ret = -2;
        if (mDevList != null && !mDevList.isEmpty()) {
            for (T dev : mDevList) {
                // Every child is called, even after a success, and one success is enough for 0. An
                // empty list gives -2.
                if (dev.ctrlDevAttr(fragment, attr, value) == 0) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /**
     * 转换动作后分发给所有子设备，任一成功即返回0
     */
    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        int ret = -1;
        // Actions 14 and 15 are rewritten to 12 and 13 before forwarding; these are the values
        // getSwipeActions() offers when the prime has attribute bit 1 or 2. The result is -1 when
        // no child returns 0.
        if(action == 14){
            action = 12;
        }else if( action == 15){
            action = 13;
        }
        for (T dev : mDevList) {
            if (dev.doSwipeAction(fragment, action) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * 获取该设备列表中的主要设备，未选出时先选举
     *
     * @return 在线设备优先
     */
    public T getPrimeDev() {
        if (mPrimeDev == null) {
            electPrimeDev();
        }
        return mPrimeDev;
    }

    public void sortChildDevs(Comparator<T> comparator) {
        Collections.sort(mDevList, comparator);
    }

    /**
     * 主设备的控制页
     */
    @Override
    public boolean gotoControlPage(Context ctx, boolean ctrlEn) {
        return mPrimeDev != null && mPrimeDev.gotoControlPage(ctx, ctrlEn);
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean ctrlEn) {
        // No authorisation check is made on the branch itself. The prime's own gotoControlPage
        // decides, and for the BaseDev default that means checking the prime's authorisation.
        return mPrimeDev != null && mPrimeDev.gotoControlPage(fragment, ctrlEn);
    }

    @Override
    public boolean isSupportLnkg() {
        for (T dev : mDevList) {
            if (dev.isSupportLnkg()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开分支控制页面
     *
     * @param fragment 发起跳转的fragment，为空时直接返回true
     * @param fragmentClass 要打开的页面
     * @return 跳转是否成功
     */
    protected boolean showBranchPage(BaseFragment fragment, @NonNull Class<? extends BaseFragment> fragmentClass) {
        if (fragment == null) {
            return true;
        }
        // The prime is elected first, so the handle, branch id and title below all come from a
        // chosen prime.
        if (mPrimeDev == null) {
            electPrimeDev();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        int handle = getHandle();
        // The handle, branch id and title resource are checked in turn. The first missing one is
        // logged and false is returned before any activity is started.
        if (handle == 0) {
            Log.Tools.e("prepare to goto branch control, but prime handle is zero.");
            return false;
        }
        bundle.putInt("bf.k.handle", handle);
        if(SysUtils.Text.isEmpty(branchId())) {
            Log.Tools.e("prepare to goto branch control, but branch id is empty.");
            return false;
        }
        bundle.putString("bf.k.branch.id", branchId());
        int nameRid = getNameRid();
        if (nameRid != 0 ){
            bundle.putString("bf.k.title", ThemeManager.getString(nameRid));
        }else {
            Log.Tools.e("prepare to goto branch control, but name rid is zero.");
            return false;
        }

        SimpleActivity.startFragment(fragment.getContext(), fragmentClass, bundle);
        return true;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
       if(mPrimeDev != null){
           return mPrimeDev.getDevRank();
       } else if (!SysUtils.Arrays.isEmpty(mDevList)) {
           // 无主设备时返回第一个子设备的rank
           return mDevList.get(0).getDevRank();
       }
       return DevRanks.MAX;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        throw new BranchDevNotSupportException("BranchDev not support the method: getDevSettingInterface!");
    }

    @Override
    public int getMajorColorRid(){
        // An alarmed child gives red; otherwise the prime's colour is used, and 0 when there is no
        // prime.
        return getAlarmNum() > 0 ? R.color.comm_red : mPrimeDev != null ? mPrimeDev.getMajorColorRid() : 0;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        String rst;
        int alarmNum = getAlarmNum();
        // Alarm text takes precedence. Otherwise the text carries the online count and the total,
        // for example arguments 2 and 3 when two of three children are online.
        if(alarmNum > 0) {
            rst = ThemeManager.getString(R.string.bsvw_branch_alarm_desc,
                    alarmNum);
        }else {
            rst = ThemeManager.getString(R.string.bsvw_branch_online_desc,
                    getOnlineDevNum(), getDevSize());
        }
        return new SpannableStringBuilder(rst);
    }

    @Override
    public SpannableStringBuilder getMinorDesc(Context context) {
        return null;
    }

    @Override
    public SpannableStringBuilder getLabelDesc(Context context) {
        return getMajorDesc(context);
    }

    /**
     * 根据设备性能决定组描述的类型
     * @return 6：power；2：defence；4：switch；0：online
     */
    @Override
    public int getDescType() {
        // Bits are tested in priority order on the merged attribute, and the first match wins.
        // 0x205 gives 6 because 0x200 is checked first, 0x5 gives 2 through the 0xc mask, and 0x1
        // gives 4.
        int devAttr = getDevAttr();
        if ((devAttr & 0x200) != 0) {
            return 6;
        }
        if ((devAttr & 0xc) != 0) {
            return 2;
        }
        if ((devAttr & 3) != 0) {
            return 4;
        }
        return 0;
    }

    /**
     * 根据当前描述类型返回不同的组描述内容
     * power：状态数、总数；defence和switch：状态数、在线数、总数；其他：在线数、总数
     */
    @Override
    public final String getGroupDesc(Context context) {
        String rst;
        switch (getDescType()) {
            case 6:
                rst = ThemeManager.getString(R.string.bsvw_group_power_desc, getRecordDevNum(), getDevList().size());
                break;
            case 2:
                rst = ThemeManager.getString(R.string.bsvw_group_defence_desc,getRecordDevNum(), getOnlineDevNum(), getDevList().size());
                break;
            case 4:
                rst = ThemeManager.getString(R.string.bsvw_group_switch_desc, getRecordDevNum(), getOnlineDevNum(), getDevList().size());
                break;
            default:
                rst = ThemeManager.getString(R.string.bsvw_group_online_desc, getOnlineDevNum(), getDevList().size());
        }
        return rst;
    }

    /**
     * 获取子设备的记录状态数
     * @return 状态数，无记录数据时返回0
     */
    protected int getRecordDevNum() {
        // Sns are gathered into a set, so duplicate children are passed only once to the record
        // data.
        Set<Long> recordDevSns = new HashSet<>();
        List<T> devList = getDevList();
        for (T dev : devList) {
            recordDevSns.add(dev.getSn());
        }
        DevRecordData recordTypeData = ShareData.sDataManager.getRecordTypeData();
        if(recordTypeData != null) {
            return recordTypeData.getRecordExtraData(new ArrayList<>(recordDevSns)).getStatusNum();
        }
        return 0;
    }

    /**
     * 获取在线子设备数
     * @return 在线数
     */
    protected int getOnlineDevNum() {
        List<T> devList = getDevList();
        int onlineNum = 0;
        for(T dev : devList) {
            if (dev.isOnline()) {
                onlineNum++;
            }
        }
        return onlineNum;
    }

    /**
     * 任一子设备可升级即为可升级
     */
    @Override
    public boolean canUpgrade() {
        for (T dev : mDevList) {
            if (dev.canUpgrade()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canMcbSlaveUpgrade() {
        for (T dev : mDevList) {
            if (dev.canMcbSlaveUpgrade()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 主设备升级
     */
    @Override
    public int upgrade(){
        // The inherited upgrade uses getHandle(), which is the prime's handle, so only the prime
        // is upgraded, not each child. Without a prime the handle passed is 0.
        return super.upgrade();
    }

    /**
     * 主设备升级
     */
    @Override
    public boolean onClickUpgrade(){
        return super.onClickUpgrade();
    }

    @Override
    public int getUpgradeProgress() {
        return super.getUpgradeProgress();
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Only the prime's own attribute is read, not the merged getDevAttr(). Bits 1 or 2 give
        // actions 14 and 15; otherwise bits 4 or 8 give 6 and 7. Without a prime the set is empty.
        EnhBitSet enhBitSet = new EnhBitSet();
        if(mPrimeDev != null) {
            int attr = mPrimeDev.getDevAttr();
            if ((attr & 1) != 0 || (attr & 2) != 0 ) {
                enhBitSet.set(14);
                enhBitSet.set(15);
            } else if ((attr & 8) != 0 || (attr & 4) != 0) {
                enhBitSet.set(6);
                enhBitSet.set(7);
            }
        }
        return enhBitSet;
    }
}
