package com.galmevo.base.api;

/**
 * Decides how devices of one branch are shown: as one branch device or one by one.
 */
public interface BranchStrategy {
    /** The least number of devices shown as one branch device. */
    int threashold();
}
