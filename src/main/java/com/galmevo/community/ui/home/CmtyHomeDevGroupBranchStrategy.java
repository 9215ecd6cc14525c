/*
 * Supplies a BranchStrategy whose threshold is the constant 1, for the home-page device groups.
 */
package com.galmevo.community.ui.home;

import com.galmevo.base.api.BranchStrategy;

/**
 * 社区主页设备组的分组策略：同一分组的设备，即使只有一个，也作为一个设备组显示
 */
public class CmtyHomeDevGroupBranchStrategy implements BranchStrategy {

    @Override
    public int threashold() {
        return 1;
    }
}
