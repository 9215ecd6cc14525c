/*
 * Decides when an alarm-type device should raise a local low-battery notification, keeping one
 * LowAlarmItem row per device serial in a small database. The public checks walk a branch's
 * children or a master's bound slaves and pass each device to the synchronized checkLowPowerAlarm,
 * which allowToCheck throttles unless forced. mCacheLowSn mirrors the serials that have a row,
 * kept in step by saveItem and deleteItem. mCacheNotifiedSn holds the serials notified by this
 * instance and is never cleared, so each device is notified at most once per process. After three
 * notifications a row is deleted and the device re-checked from scratch.
 */
package com.galmevo.base.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.annotation.Table;
import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;
import com.galmevo.base.R;
import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.Slave;
import com.galmevo.base.notification.LocalNotificationManager;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LowPowerHelper {
    private static final String DB_NAME = "low_alarm.db";
    /**
     * Milliseconds; DEF_TIME_DEX_VALID below is instead 8 hours in seconds, because it is compared
     * with second-based timestamps.
     */
    private static final int DEF_CHECK_TIME_MAX = 60 * 1000;
    private static final int DEF_ALLOW_CHECK_TIME = 5 * 1000;
    private static final int DEF_NOT_ALLOW_CHECK_TIME = 35 * 1000;
    private static final int DEF_TIME_DEX_VALID = 8 * 60 * 60;
    /**
     * Notification count at which a row is reset instead of notifying again.
     */
    private static final int DEF_COUNT_DEX_VALID = 3;
    private static volatile LowPowerHelper sHelper;
    private IDBStore mDbStore;
    private Set<Long> mCacheLowSn = new HashSet<>();
    /**
     * Never persisted or removed, so a notified serial is skipped for the rest of the process.
     */
    private Set<Long> mCacheNotifiedSn = new HashSet<>();
    /**
     * 0 means no check has been tried yet; otherwise it is the reference time in ms for the allow
     * windows.
     */
    private long mLastCheckTime = 0;

    private LowPowerHelper() {
        mDbStore = StoreManager.getInstance().getCustomDataBaseInterface(DB_NAME);
        mCacheLowSn.clear();
        mCacheNotifiedSn.clear();
        List<LowAlarmItem> alarmItemList = mDbStore.findAll(LowAlarmItem.class);
        if (!SysUtils.Arrays.isEmpty(alarmItemList)) {
            for (LowAlarmItem item : alarmItemList) {
                mCacheLowSn.add(item.sn);
            }
        }
    }

    /**
     * Forced checks pass without touching the mark. The first normal call only arms the throttle,
     * placing the mark 35 s ahead, and refuses. Later calls pass when under 5 s from the mark on
     * either side, or when over 60 s from it, which moves the mark to now. E.g. first call at t=0
     * sets mark 35000; t=10000 is refused; t=31000 passes; t=96000 passes and moves the mark to
     * 96000, opening 96000–101000, after which nothing passes until t>156000.
     */
    private boolean allowToCheck(boolean isForce) {
        if (isForce) { return true; }

        final long now = System.currentTimeMillis();
        if (mLastCheckTime == 0) {
            mLastCheckTime = now + DEF_NOT_ALLOW_CHECK_TIME;
            return false;
        }

        /** 超过一分钟则重置检测时间,并允许检测 */
        if (Math.abs(now - mLastCheckTime) > DEF_CHECK_TIME_MAX) {
            mLastCheckTime = now;
            return true;
        }

        /**
         * 一分钟内，只有距记录的检测时间不超过 DEF_ALLOW_CHECK_TIME 时才允许检测
         */
        if (Math.abs(now - mLastCheckTime) < DEF_ALLOW_CHECK_TIME) { return true; }

        return false;
    }

    private synchronized void checkLowPowerAlarm(@NonNull BaseDev bd, boolean isForce) {
        // 只有报警类设备才会有电量报警
        if (!(bd instanceof AlarmDev) || !allowToCheck(isForce)) { return; }
        AlarmDev alarmDev = (AlarmDev) bd;
        long sn = bd.getSn();
        Log.Tools.i("prepare to check low alarm dev sn = %d,cache notify items : %s.", sn, mCacheNotifiedSn);
        // 该设备已经发送过电量报警通知到系统
        if (mCacheNotifiedSn.contains(sn)) { return; }
        // 如果设备拥有低电量标志，以后需要判读设备是否离线以及发起电量报警通知
        if ((mCacheLowSn.contains(sn) && !bd.isOnline()) || alarmDev.hasAlarm() == 2) {
            // Reached when a recorded device is offline, or when hasAlarm returns 2.
            Log.Tools.i("check the dev has low alarm or dev offline. sn = %d.", sn);
            LowAlarmItem item = queryItem(sn);
            // Seconds since the epoch, matching the int timestamp fields.
            int now = (int) (System.currentTimeMillis() / 1000);
            // A new row has recent_timestamp 0 and alarm_count 0, so the day and 8-hour gate below
            // passes at once.
            if (item == null) {
                item = new LowAlarmItem();
                item.sn = sn;
                item.first_timestamp = now;
                item.show_timestamp = now;
                saveItem(item);
            }
            // 一天内不连续检测电量报警
            if (!SysUtils.Time.checkSameDay(item.recent_timestamp, now) && (now - item.recent_timestamp) > DEF_TIME_DEX_VALID) {
                // 发生了最大次数的报警的处理
                if (item.alarm_count >= DEF_COUNT_DEX_VALID) {
                    // 删除记录后强制重新检测
                    deleteItem(sn);
                    // deleteItem also drops the serial from mCacheLowSn if it succeeds; the forced
                    // call skips the throttle and re-enters this synchronized method on the same
                    // thread, so if hasAlarm still returns 2, a fresh row with count 0 is created
                    // and notified.
                    Log.Tools.i("check over times : sn = %d.", sn);
                    checkLowPowerAlarm(bd, true);
                    return;
                }
                // 设备在线时更新显示时间
                if (bd.isOnline()) {
                    // An offline device keeps the date it was last seen online or first recorded
                    // in its notification.
                    item.show_timestamp = now;
                }
                // 发送通知到应用层
                sendLowAlarmNotification(bd, item);
                // 更新缓存
                item.recent_timestamp = now;
                // E.g. a third notification raises alarm_count to 3, so the next pass through the
                // gate deletes the row instead of notifying.
                item.alarm_count++;
                saveItem(item);
                // Added only after a notification; this serial is then skipped by every later
                // check.
                mCacheNotifiedSn.add(sn);
                Log.Tools.i("check send broadcast : sn = %d,online = %s", sn, bd.isOnline());
            }
        } else if (mCacheLowSn.contains(sn) && bd.checkDataValid()) {
            // 正常设备，且没有低电量标志，清除缓存
            deleteItem(sn);
            // The row is cleared only when the device is not low and checkDataValid() is true, so
            // a device reporting invalid data keeps its record.
            Log.Tools.w("check the dev restore low power, sn = %d.", sn);
        }
    }

    private void deleteItem(long sn) {
        // The serial leaves mCacheLowSn only when the database delete succeeds.
        boolean isSuccess = mDbStore.deleteAll(LowAlarmItem.class, WhereBuilder.b(LowAlarmItem.COLUMN_DEV_SN, "=", sn));
        if (isSuccess) {
            mCacheLowSn.remove(sn);
        }
    }

    /**
     * The first call opens the database and loads the cache on the calling thread.
     */
    public static LowPowerHelper getHelper() {
        if (sHelper == null) {
            synchronized (LowPowerHelper.class) {
                if (sHelper == null) {
                    sHelper = new LowPowerHelper();
                }
            }
        }
        return sHelper;
    }

    @Nullable
    private LowAlarmItem queryItem(long sn) {
        Selector selector = Selector.from(LowAlarmItem.class)
                .expr(LowAlarmItem.COLUMN_DEV_SN, "=", sn);
        // First row for the serial, or null when there is none.
        return (LowAlarmItem)mDbStore.findFirst(selector);
    }

    private void saveItem(@NonNull LowAlarmItem item) {
        boolean isSuccess = mDbStore.saveOrUpdate(item);
        if (isSuccess) {
            mCacheLowSn.add(item.sn);
        }
    }

    private void sendLowAlarmNotification(BaseDev bd, LowAlarmItem item) {
        NotificationMessage.Builder builder = new NotificationMessage.Builder(bd);
        String devName = UiUtils.Dev.getDevShowName(bd);
        // The device's display name and the date from show_timestamp, formatted as yyyy/MM/dd,
        // fill the notification text.
        String time = SysUtils.Time.getFormatTime("yyyy/MM/dd", item.show_timestamp);
        builder.setMsg(ThemeManager.getString(R.string.bsvw_low_alarm_tips, devName, time));
        LocalNotificationManager.getInstance().pushNotify(builder.create());
    }

    /**
     * Checks only the device itself, with the throttle; branches and masters return early unless
     * they are AlarmDev.
     */
    public void checkDevLowPowerAlarm(@NonNull BaseDev bd) {
        // 只对传入的设备本身进行检测
        checkLowPowerAlarm(bd, false);
    }

    /**
     * Branches and masters are not checked themselves, only their children or slaves; slaves are
     * skipped unless they are BaseDev, not unbound and not still binding.
     */
    public void checkLowPowerAlarm(@NonNull BaseDev baseDev) {
        if (baseDev instanceof BranchDev) {
            // 如果是分支设备，则去检测子设备列表
            List<BaseDev> bdList = ((BranchDev) baseDev).getDevList();
            if (!SysUtils.Arrays.isEmpty(bdList)) {
                for (BaseDev bd : bdList) {
                    checkLowPowerAlarm(bd, false);
                }
            }
        } else if (baseDev instanceof Master) {
            // 如果是主机，则去检测子设备列表
            List<Slave> slaveList = ((Master)baseDev).getAllSlaves();
            if (!SysUtils.Arrays.isEmpty(slaveList)) {
                for (Slave slave : slaveList) {
                    // 子设备还未被删除，已经接入主机，才进行检测
                    if (slave instanceof BaseDev && !slave.isUnBound() && !slave.isBinding()) {
                        checkLowPowerAlarm((BaseDev) slave, false);
                    }
                }
            }
        } else {
            // 普通设备，进行检测
            checkLowPowerAlarm(baseDev, false);
        }
    }

    @Table(name = "t_low_alarm")
    public static class LowAlarmItem implements Serializable {
        private static final String COLUMN_DEV_SN = "c_sn";
        @Id
        public int _id = 0;
        @Column(column = COLUMN_DEV_SN)
        public long sn = 0;
        // 第一次检测到报警的时间
        public int first_timestamp;
        // 最近一次通知报警的时间
        public int recent_timestamp;
        /**
         * Time in seconds whose date appears in the notification; set at creation and refreshed
         * only while the device is online.
         */
        public int show_timestamp;
        // 报警通知的次数
        public int alarm_count;

        @Override
        public String toString() {
            return "LowAlarmItem{" +
                    "_id=" + _id +
                    ", sn=" + sn +
                    ", first_timestamp=" + first_timestamp +
                    ", recent_timestamp=" + recent_timestamp +
                    ", show_timestamp=" + show_timestamp +
                    ", alarm_count=" + alarm_count +
                    '}';
        }
    }
}
