package com.galmevo.mcbgw.data;

import com.galmevo.mcbgw.dev.McbGwS9Dev;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * S9网关信息：在网关信息之外带HP（告警与指示灯）能力。
 */
public class McbGwS9Info extends McbGwInfo {
    /** 是否支持HP信息（告警设置、指示灯控制） */
    public boolean mSupportGwHpInfo;

    public McbGwS9Info() {
        super(new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new McbGwS9Dev((McbGwS9Info) info);
            }
        });
    }

    public static String[] memberSequence() {
        String[] base = McbGwInfo.memberSequence();
        String[] members = new String[base.length + 1];
        System.arraycopy(base, 0, members, 0, base.length);
        members[base.length] = "mSupportGwHpInfo";
        return members;
    }

    public boolean isSupportGwHpInfo() {
        return mSupportGwHpInfo;
    }

    @Override
    public McbGwS9Info clone() {
        return (McbGwS9Info) super.clone();
    }
}
