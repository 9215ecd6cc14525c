package com.galmevo.mcbgw.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Group;
import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.wukit.data.ClibDevDigest;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关中的一个分组设备（如灯组）。成员是网关中序列号在分组里的子设备；具体分组类型由
 * {@link McbGroupDevGenerator}生成的子类实现。
 */
public abstract class McbGroupDev extends BaseDev implements Group {
    /** 网关句柄 */
    protected final int mGwHandle;
    /** 分组数据 */
    protected final ClibMcbGwGroup mGroup;

    public McbGroupDev(int gwHandle, @NonNull ClibMcbGwGroup group) {
        super(null);
        mGwHandle = gwHandle;
        mGroup = group;
    }

    /**
     * @return 分组数据
     */
    public ClibMcbGwGroup getMcbGwGroup() {
        return mGroup;
    }

    /**
     * @return 所属网关，不存在时为null
     */
    public McbGwDev getGateway() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mGwHandle);
        return dev instanceof McbGwDev ? (McbGwDev) dev : null;
    }

    @Override
    public int getGroupId() {
        return mGroup.getId();
    }

    @Override
    public String getGroupName() {
        return mGroup.getName();
    }

    @Override
    public String getNickName() {
        return mGroup.getName();
    }

    /**
     * 网关中属于本分组的子设备，按分组中的序列号顺序
     */
    @Override
    public List<BaseDev> getDevList() {
        List<BaseDev> devs = new ArrayList<>();
        McbGwDev gw = getGateway();
        long[] sns = mGroup.getSlaveSn();
        if (gw == null || sns == null) {
            return devs;
        }
        for (long sn : sns) {
            MacbeeSlave slave = gw.getSlave(sn);
            if (slave != null) {
                devs.add(slave);
            }
        }
        return devs;
    }

    @Override
    public int getDevSize() {
        return getDevList().size();
    }

    @Override
    public int getHandle() {
        return mGwHandle;
    }

    @Override
    public long getSn() {
        McbGwDev gw = getGateway();
        return gw != null ? gw.getSn() : 0;
    }

    @Override
    public boolean isOnline() {
        McbGwDev gw = getGateway();
        return gw != null && gw.isOnline();
    }

    @Override
    public boolean isCareHandle(int handle) {
        return handle == mGwHandle;
    }

    @Override
    public boolean isSupportLnkgValid() {
        return false;
    }

    @Override
    protected ClibDevDigest getDigest() {
        McbGwDev gw = getGateway();
        return gw != null ? gw.getDigest() : null;
    }
}
