/*
 * Base data record for a gateway sub-device. It pairs a shared status block (mCommonInfo) with a
 * device digest (mDigest) and answers the DevInfoInterface queries from those two fields. Online
 * and bind state come from the status block, while handle, serial number and linkage support come
 * from the digest. When the needed field is null, the answer falls back to false or 0. Native code
 * fills both fields through jniUpdate, and clone gives the copy its own clones of both.
 */
package com.galmevo.mcbgw.data;

import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 小能子设备基类信息
 *
 */
public abstract class McbSlaveInfo implements DevInfoInterface {
    /** 小能子slave公共信息 */
    public ClibMcbCommInfo mCommonInfo;
    /** 设备摘要数据 */
    public ClibDevDigest mDigest;

    /**
     * 是否在线
     *
     * @return true - 在线，false - 离线
     */
    @Override
    public boolean isOnline() {
        return null != mCommonInfo && mCommonInfo.isOnline();
    }

    /**
     * 对象是否有效（非未绑定状态）
     *
     * @return true - 有效，false - 无效
     */
    @Override
    public boolean isActive() {
        // With no status block, both isActive and isUnbindStat return false, so a record not yet
        // filled is neither active nor unbound.
        return null != mCommonInfo && !mCommonInfo.isUnbindStat();
    }

    /**
     * 是否是无效或者未绑定状态
     *
     * @return true-是，false-否
     */
    public boolean isUnbindStat() {
        return null != mCommonInfo && mCommonInfo.isUnbindStat();
    }

    @Override
    public int jniUpdate(int to) {
        // jni层根据类名创建对象并赋值
        int ret = McbGwDev.jniUpdateMcbSlave(to, JniUtil.toJniClassName(this.getClass()), this);
        // The native status code is passed through KitRs.clibRsMap before returning, so callers
        // compare against kit result codes rather than raw library codes.
        return KitRs.clibRsMap(ret);
    }

    @Override
    public boolean mergeDevInfo(DevInfoInterface desc) {
        return false;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mDigest;
    }

    @Override
    public long getSn() {
        if (null != mDigest) {
            return mDigest.getSn();
        }
        return 0;
    }

    @Override
    public boolean setProbeDigest(ClibDevDigest digest) {
        // 不做任何操作
        return false;
    }

    @Override
    public int getHandle() {
        if (null != mDigest) {
            return mDigest.getHandle();
        }
        return 0;
    }

    @Override
    public DevInfoInterface getInfoInterface(int handle) {
        // getHandle yields 0 when the digest is missing, so a lookup with handle 0 also matches a
        // record that has no digest; getSn behaves the same way for serial 0.
        if (getHandle() == handle) {
            return this;
        }
        return null;
    }

    @Override
    public DevInfoInterface getInfoInterface(long sn) {
        if (getSn() == sn) {
            return this;
        }
        return null;
    }

    @Override
    public List<DevInfoInterface> getInfoInterfaces() {
        List<DevInfoInterface> interfaces = new ArrayList<>();
        // A single sub-device exposes only itself, so the returned list always holds exactly one
        // entry.
        interfaces.add(this);
        return interfaces;
    }

    @Override
    public boolean hasEmergencyInfo() {
        return false;
    }

    @Override
    public boolean isEmergencyWarning() {
        return false;
    }

    @Override
    public boolean isSupportLnkg() {
        return (null != mDigest) && (1 == mDigest.mIsLnkg);
    }

    @Override
    public boolean checkLnkgSupportBit(int lnkgSupport) {
        return false;
    }

    @Override
    public boolean isSupportLnkgValid() {
        // isSupportLnkg requires mIsLnkg to equal 1, while this accepts any nonzero value; for
        // example, a value of 2 counts as valid here but not as supported.
        return (null != mDigest) && (0 != mDigest.mIsLnkg);
    }

    @Override
    public boolean isCareHandle(int handle) {
        return getHandle() == handle;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public boolean hasSlave() {
        return false;
    }

    @Override
    public int getLnkgBindRequire() {
        return 0;
    }

    @Override
    public McbSlaveInfo clone() {
        McbSlaveInfo info = null;
        try {
            // super.clone copies field references only; both fields are replaced below with their
            // own clones, so the copy holds separate digest and status objects.
            info = (McbSlaveInfo)super.clone();
            if (null != mDigest) {
                info.mDigest = mDigest.clone();
            } else {
                info.mDigest = null;
            }
            if (null != mCommonInfo) {
                info.mCommonInfo = mCommonInfo.clone();
            } else {
                info.mCommonInfo = null;
            }
        } catch (CloneNotSupportedException e) {
            // On failure the error is logged and null is returned, because info was never
            // assigned.
            Log.Clib.e("clone McbSlaveInfo fail, e = " + e.getMessage());
            e.printStackTrace();
        }
        return info;
    }
}
