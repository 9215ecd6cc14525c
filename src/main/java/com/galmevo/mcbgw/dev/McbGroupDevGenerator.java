package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.ClibMcbGwGroup;

/**
 * Makes a {@link McbGroupDev} by group type, see {@link McbGwDev#addGroupDevGenerator}.
 */
public interface McbGroupDevGenerator {
    /**
     * @return the group type this generator handles
     */
    byte groupType();

    /**
     * @param gwHandle gateway handle
     * @param group group data
     * @return group device
     */
    McbGroupDev getGroupDev(int gwHandle, ClibMcbGwGroup group);
}
