package com.galmevo.bolt.dev;

/**
 * Lock control.
 */
public interface IMcbBoltCtrl {
    /**
     * Unlocks or locks
     *
     * @param open true unlock, false lock
     * @return error code, 0 on success
     */
    int ctrlLock(boolean open);
}
