package com.galmevo.base.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>设备对象工厂.</p>
 * Builds the UI device objects ({@link BaseDev}) from the device data that the kit reads from the
 * native library, and groups devices of the same branch into the {@link BranchDev} registered for
 * that branch id. The device objects are built anew on each request, so they always carry the
 * current data.
 */
public class ApiFactory {
    /** The registered branch devices, by branch id. */
    private final Map<String, BranchDev> mBranchTypes = new ConcurrentHashMap<>();

    /**
     * 获取句柄为handle的设备（含子设备）
     *
     * @return 设备不存在时返回null
     */
    @Nullable
    public BaseDev getDev(int handle) {
        for (BaseDev dev : getDevs()) {
            if (dev.getHandle() == handle) {
                return dev;
            }
        }
        return null;
    }

    /**
     * 获取序列号为sn的设备（含子设备）
     *
     * @return 设备不存在时返回null
     */
    @Nullable
    public BaseDev getDev(long sn) {
        for (BaseDev dev : getDevs()) {
            if (dev.getSn() == sn) {
                return dev;
            }
        }
        return null;
    }

    /**
     * 获取所有设备，主机的子设备跟在主机之后
     */
    @NonNull
    public List<BaseDev> getDevs() {
        // Keyed by handle, so a slave that also has its own digest is listed once.
        Map<Integer, BaseDev> devs = new LinkedHashMap<>();
        for (ClibDevDigest digest : ShareData.sDataManager.getDevDigests()) {
            BaseDev dev = createDev(digest);
            if (dev == null || devs.containsKey(dev.getHandle())) {
                continue;
            }
            devs.put(dev.getHandle(), dev);
            if (dev instanceof Master) {
                List<Slave> slaves = ((Master) dev).getAllSlaves();
                if (slaves == null) {
                    continue;
                }
                for (Slave slave : slaves) {
                    if (slave instanceof BaseDev && !devs.containsKey(((BaseDev) slave).getHandle())) {
                        devs.put(((BaseDev) slave).getHandle(), (BaseDev) slave);
                    }
                }
            }
        }
        return new ArrayList<>(devs.values());
    }

    /**
     * 获取所有wifi设备
     */
    @NonNull
    public List<WifiDev> getWifiDevs() {
        List<WifiDev> wifiDevs = new ArrayList<>();
        for (BaseDev dev : getDevs()) {
            if (dev instanceof WifiDev) {
                wifiDevs.add((WifiDev) dev);
            }
        }
        return wifiDevs;
    }

    /**
     * 获取局域网内探测到的、尚未添加的设备
     */
    @NonNull
    public List<ProbeDev> getProbeDevs() {
        List<ProbeDev> probeDevs = new ArrayList<>();
        for (ProbeDevInfo info : ShareData.sDataManager.getProbeInfo()) {
            probeDevs.add(new ProbeDev(info));
        }
        return probeDevs;
    }

    /**
     * 获取所有能管理设备组的主机
     */
    @NonNull
    public List<GroupMaster> getGroupMasters() {
        List<GroupMaster> masters = new ArrayList<>();
        for (BaseDev dev : getDevs()) {
            if (dev instanceof GroupMaster) {
                masters.add((GroupMaster) dev);
            }
        }
        return masters;
    }

    /**
     * 获取子设备所属的主机
     *
     * @return 不是子设备或主机不存在时返回null
     */
    @Nullable
    public Master tryGetMaster(BaseDev dev) {
        if (!(dev instanceof Slave)) {
            return null;
        }
        BaseDev master = getDev(((Slave) dev).getMasterHandle());
        return master instanceof Master ? (Master) master : null;
    }

    /**
     * 以序列号和密码添加设备
     *
     * @return {@link KitRs}，0为成功
     */
    public int addDev(long sn, String pwd) {
        int ret = KitRs.clibRsMap(Clib.jniAddDev(sn, pwd));
        Log.Dev.d("add dev, sn = %d, ret = %d", sn, ret);
        return ret;
    }

    /**
     * 删除序列号为sn的设备，成功后清理该设备的本地数据
     *
     * @return {@link KitRs}，0为成功
     */
    public int delDev(long sn) {
        BaseDev dev = getDev(sn);
        if (dev == null) {
            return KitRs.RS_NOT_FOUND;
        }
        int ret = ShareData.sDataManager.delWifiDev(dev.getHandle());
        if (ret == KitRs.RS_OK) {
            ShareData.sExtDataManager.cleanUpDev(dev);
        }
        return ret;
    }

    /**
     * 注册一种分支设备
     *
     * @param branchId 分支id，同{@link BranchDev#branchId()}
     * @param branchDev 用以组合该分支设备的对象
     */
    public void addBranchType(String branchId, BranchDev branchDev) {
        mBranchTypes.put(branchId, branchDev);
    }

    /**
     * 获取由当前所有该分支的设备组成的分支设备
     *
     * @return 该分支未注册时返回null
     */
    @Nullable
    public BranchDev getBranchDevs(String branchId) {
        BranchDev type = branchId != null ? mBranchTypes.get(branchId) : null;
        if (type == null) {
            return null;
        }
        BranchDev branchDev = type.clone();
        branchDev.clear();
        for (BaseDev dev : getDevs()) {
            if (branchId.equals(dev.branchId())) {
                branchDev.addDev(dev);
            }
        }
        branchDev.removeDupDev();
        branchDev.electPrimeDev();
        return branchDev;
    }

    /**
     * 按策略把同一分支的设备组合为分支设备；没有注册分支的设备原样保留
     *
     * @param devs 要分组的设备
     * @param strategy 分支拆分的策略
     */
    @NonNull
    public List<BaseDev> branchDevs(List<BaseDev> devs, BranchStrategy strategy) {
        List<BaseDev> result = new ArrayList<>();
        // The devices of each registered branch, in the order the branches first appear.
        Map<String, BranchDev> branches = new LinkedHashMap<>();
        for (BaseDev dev : devs) {
            String branchId = dev.branchId();
            BranchDev type = branchId != null ? mBranchTypes.get(branchId) : null;
            if (type == null) {
                result.add(dev);
                continue;
            }
            BranchDev branchDev = branches.get(branchId);
            if (branchDev == null) {
                branchDev = type.clone();
                branchDev.clear();
                branches.put(branchId, branchDev);
            }
            branchDev.addDev(dev);
        }
        for (BranchDev branchDev : branches.values()) {
            result.addAll(branchDev.asBaseDev(strategy));
        }
        return result;
    }

    /** Builds the device object of one digest, null when its type is not supported. */
    private BaseDev createDev(ClibDevDigest digest) {
        DevInfoInterface info = ShareData.sDataManager.loadDevInfo(digest);
        DevInterface dev = info != null ? info.createDevInterface() : null;
        return dev instanceof BaseDev ? (BaseDev) dev : null;
    }
}
