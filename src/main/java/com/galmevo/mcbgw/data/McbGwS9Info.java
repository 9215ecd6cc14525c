package com.galmevo.mcbgw.data;

import com.galmevo.mcbgw.dev.McbGwS9Dev;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * S9 gateway info: gateway info plus the HP (alarm and indicator light) abilities.
 */
public class McbGwS9Info extends McbGwInfo {
    /** Whether HP info is supported (alarm settings, indicator light) */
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
