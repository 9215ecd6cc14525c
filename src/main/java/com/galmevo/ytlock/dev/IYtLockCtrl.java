package com.galmevo.ytlock.dev;

/**
 * Lock control; each returns an error code, 0 on success.
 */
public interface IYtLockCtrl {
    /** Changes the unlock password */
    int modifyPassword(int oldPwd, int newPwd);

    /** Creates the unlock password */
    int createPassword(int newPwd);

    /** Arm/disarm */
    int setGuard(boolean isGuard);

    /**
     * Unlocks or locks
     *
     * @param isDoorOpen true to unlock
     * @param type unlock password, 0 to lock
     */
    int setLock(boolean isDoorOpen, int type);
}
