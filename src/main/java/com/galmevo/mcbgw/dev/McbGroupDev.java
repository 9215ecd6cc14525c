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
 * A group device of the gateway (such as a light group). Its members are the gateway's sub-devices whose sn is in the group; group types are
 * subclasses made by a {@link McbGroupDevGenerator}.
 */
public abstract class McbGroupDev extends BaseDev implements Group {
    /** Gateway handle */
    protected final int mGwHandle;
    /** Group data */
    protected final ClibMcbGwGroup mGroup;

    public McbGroupDev(int gwHandle, @NonNull ClibMcbGwGroup group) {
        super(null);
        mGwHandle = gwHandle;
        mGroup = group;
    }

    /**
     * @return group data
     */
    public ClibMcbGwGroup getMcbGwGroup() {
        return mGroup;
    }

    /**
     * @return the gateway, null when none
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
     * The gateway's sub-devices in this group, in the group's sn order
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
