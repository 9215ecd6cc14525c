package com.galmevo.nativestub;

import com.galmevo.bldlock.data.ClibBldLockKey;
import com.galmevo.bldlock.data.ClibBldLockStat;
import com.galmevo.bldlock.data.McbBldLockInfo;
import com.galmevo.bolt.data.ClibBoltStat;
import com.galmevo.bolt.data.McbBoltInfo;
import com.galmevo.hmlock.data.ClibHmLockStat;
import com.galmevo.hmlock.data.ClibHmLockUser;
import com.galmevo.hmlock.data.McbHmLockInfo;
import com.galmevo.htllock.data.ClibHtlLockStat;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.data.HtlLockInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.ytlock.data.CLibYtLockState;
import com.galmevo.ytlock.data.YtLockInfo;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * locks, gateway slaves that ShadowMcbGwDev.jniUpdateMcbSlave fills after their common info.
 * Each lock is closed, its door shut, not guarded, with a battery at 80%. The bridge lock has one
 * user (password 01) holding a fingerprint key (02); the hm lock one user "Alice" (1); the
 * htl/L12 lock an administrator "Admin" (password 01) holding a fingerprint (01), and a user of
 * no name with a card (01); the yt lock has its unlock password saved (unless a run clears
 * {@link #sYtPwdSaved}), and its door is open only after an unlock, until a lock.
 */
public final class SimLocks {
    private static final byte BATTERY = 80;
    /** The bridge lock's user: a password key (type 0x0C, id 1), and its fingerprint (0x0B, 2). */
    private static final int BLD_USER_KEY = 0x0C0001;
    private static final int BLD_FINGER_KEY = 0x0B0002;
    /** Whether the yt lock's door is open: the last lock command's; SimAccount.reset closes it. */
    static boolean sYtDoorOpen;
    /** Whether the yt lock has an unlock password saved: a created one saves it; SimAccount.reset saves one. */
    public static boolean sYtPwdSaved = true;

    private SimLocks() {
    }

    /** Sets a lock's plain state; false when the info is no lock's. */
    public static boolean fill(McbSlaveInfo info) {
        if (info instanceof McbBldLockInfo) {
            McbBldLockInfo bld = (McbBldLockInfo) info;
            bld.mStat = new ClibBldLockStat();
            bld.mStat.mBattery = BATTERY;
            bld.mKeys = new ClibBldLockKey[] {bldKey(BLD_USER_KEY, 0), bldKey(BLD_FINGER_KEY, BLD_USER_KEY)};
        } else if (info instanceof McbBoltInfo) {
            McbBoltInfo bolt = (McbBoltInfo) info;
            bolt.mStat = new ClibBoltStat();
            bolt.mStat.mBattery = BATTERY;
        } else if (info instanceof McbHmLockInfo) {
            McbHmLockInfo hm = (McbHmLockInfo) info;
            hm.mStat = new ClibHmLockStat();
            hm.mStat.mBattery = BATTERY;
            ClibHmLockUser user = new ClibHmLockUser();
            user.mId = 1;
            user.mIsValid = true;
            user.mName = "Alice";
            hm.mUsers = new ClibHmLockUser[] {user};
        } else if (info instanceof HtlLockInfo) {
            HtlLockInfo htl = (HtlLockInfo) info;
            htl.mStat = new ClibHtlLockStat();
            htl.mStat.mBattery = BATTERY;
            htl.mStat.mVolume = 3;
            htl.mStat.mLanguage = 1;
            // a record whose parent is itself is a user; create id = lock type << 8 | number
            htl.mUserManage = new ClibUserManage[] {
                htlRecord(1, 0x0201, 1, 1, "Admin"),
                htlRecord(2, 0x0101, 1, 2, ""),
                htlRecord(3, 0x0301, 3, 2, "")
            };
        } else if (info instanceof YtLockInfo) {
            YtLockInfo yt = (YtLockInfo) info;
            yt.mState = new CLibYtLockState();
            yt.mState.mIsSavedPwd = sYtPwdSaved;
            yt.mState.mIsDoorOpen = sYtDoorOpen;
        } else {
            return false;
        }
        return true;
    }

    private static ClibBldLockKey bldKey(int keyId, int parentId) {
        ClibBldLockKey key = new ClibBldLockKey();
        key.mKeyId = keyId;
        key.mParentId = parentId;
        return key;
    }

    private static ClibUserManage htlRecord(int index, int createId, int parentIndex, int idType, String name) {
        ClibUserManage record = new ClibUserManage();
        record.mIndex = (short) index;
        record.mCreateId = (short) createId;
        record.mParentIndex = (short) parentIndex;
        record.mIdType = (byte) idType;
        record.mName = name;
        record.mPicId = 1;
        record.mIsValid = true;
        return record;
    }
}
