package com.galmevo.bldlock.data;

/**
 * Lock error codes.
 * <p>The lock's infos implement this; their static getLockErrCode(int) turns a lock result code
 * into its text.</p>
 */
public interface LockErrCode {
}
