package com.galmevo.community;

import com.galmevo.base.api.BranchStrategy;

/**
 * Groups the devices of one branch, when a label's devices are picked, once there are two of
 * them; a single device is shown by itself.
 */
public class LabelBranchStrategy implements BranchStrategy {

    @Override
    public int threashold() {
        return 2;
    }
}
