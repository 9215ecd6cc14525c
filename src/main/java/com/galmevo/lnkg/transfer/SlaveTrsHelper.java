/*
 * Records sub-devices that moved to another master in a local database and later rewrites the
 * custom linkage rules that refer to them. checkCustomRuleSlaveTrs stores or updates one record
 * per slave sn and clears the throttle. checkLocalSlaveTrs, called repeatedly, loads the current
 * community's records, keeps those whose slave already shows up under the recorded master, and
 * hands them to a background thread. That thread gathers linkage and scene rules, moves the slave
 * sn between master groups in each trigger and executing device, and submits each changed rule.
 * Records are deleted only when the edits succeed. mTaskFinish and mFinishTimestamp carry state
 * between the worker and the calling thread.
 */
package com.galmevo.lnkg.transfer;

import android.os.SystemClock;

import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleIfCondition;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.thread.BaseThread;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：处理子设备转移的处理类
 *
 */
public final class SlaveTrsHelper {
    private static volatile SlaveTrsHelper sHelper;

    public static SlaveTrsHelper getHelper() {
        if (sHelper == null) {
            synchronized (SlaveTrsHelper.class) {
                if (sHelper == null) {
                    sHelper = new SlaveTrsHelper();
                }
            }
        }
        return sHelper;
    }

    private SlaveTrsHelper() {
    }

    /**
     * Minimum gap in ms between two scans in checkLocalSlaveTrs; saveSlaveDevTrsItem resets
     * mLastCheckTimestamp to 0, so a scan right after a new record is not held back.
     */
    private static final int MIN_CHECK_TIMESTAMP = 1 * 1000;
    //延时10秒执行后面的任务
    private static final int DEX_NEXT_TASK_MS = 10 * 1000;
    private static final String DB_NAME = "slave_transfer.db";

    /**
     * True while no worker runs. prepareCheckCustomRuleSlaveTrs clears it, and the worker's
     * doFinish sets it again together with mFinishTimestamp, which starts the DEX_NEXT_TASK_MS
     * wait.
     */
    private volatile boolean mTaskFinish = true;
    private volatile long mFinishTimestamp = 0;

    private IDBStore mDbStore;
    /**
     * Set when a record is saved and cleared when the community has no records. Together with
     * mLastCommunityId, it lets a scan skip the database when nothing changed and the community is
     * the same.
     */
    private boolean mHasUnHandleItems = false;
    private int mLastCommunityId = 0;
    private long mLastCheckTimestamp = 0;

    {
        // Instance initializer that runs on construction, so the singleton opens the
        // slave_transfer.db store once.
        mDbStore = StoreManager.getInstance().getCustomDataBaseInterface(DB_NAME);
    }

    /**
     * 检查本地子设备转移列表，并且对自定义规则里面的子设备进行更新。
     */
    public void checkLocalSlaveTrs() {
        if (!mTaskFinish) {
            Log.Tools.w("The slave trans task is not finished.");
            return;
        }

        long currentTimestamp = System.currentTimeMillis();
        // Gate order: a running worker blocks first, then the 10 s wait after it ended. For
        // example, a finish at 100000 ms and a call at 105000 ms give 5000 < 10000, so the call
        // returns. mFinishTimestamp is 0 before any run, so this gate blocks only after a worker
        // has finished.
        if (currentTimestamp - mFinishTimestamp < DEX_NEXT_TASK_MS) {
            Log.Tools.v("The task is finished, but waiting for result now.");
            return;
        }

        if (currentTimestamp - mLastCheckTimestamp < MIN_CHECK_TIMESTAMP) {
            return;
        }

        if (!(UiShareData.sApiFactory instanceof CmntyApiFactory)) {
            Log.Tools.e("The current api factory is not CmntyApiFactory.");
            return;
        }

        // The timestamp is stored only after the factory check passes, so calls rejected earlier
        // do not start the 1 s gap.
        mLastCheckTimestamp = currentTimestamp;

        int communityId = ((CmntyApiFactory)UiShareData.sApiFactory).getCurCmntyId();
        // Skips the database when no record is pending and the community is unchanged; a community
        // switch forces one reload even if mHasUnHandleItems is false.
        if (!mHasUnHandleItems && mLastCommunityId == communityId) {
            return;
        }

        mLastCommunityId = communityId;

        List<TransferItem> localItems = findAllTransferItems(communityId);
        if (SysUtils.Arrays.isEmpty(localItems)) {
            mHasUnHandleItems = false;
            return;
        }

        // 只保留已经出现在新主控下的子设备，这些需要进行处理
        List<TransferItem> transferItems = null;
        for (TransferItem item : localItems) {
            BaseDev slaveDev = UiShareData.sApiFactory.getDev((item.slaveSn));
            // Records are skipped when the slave is unknown, the record fails checkValid, or the
            // slave's current master sn differs from the recorded masterSn. Skipped records are
            // left in the database for a later scan.
            if (slaveDev == null || !item.checkValid()) {
                continue;
            }

            Master master = UiShareData.sApiFactory.tryGetMaster(slaveDev);
            if (master == null || master.getSn() != item.masterSn) {
                continue;
            }

            if (transferItems == null) {
                transferItems = new LinkedList<>();
            }
            transferItems.add(item);
        }

        if (!SysUtils.Arrays.isEmpty(transferItems)) {
            prepareCheckCustomRuleSlaveTrs(transferItems);
        }
    }

    /**
     * 检查需要更换MasterSn的自定义规则，并且提交修改
     */
    private void doCheckCustomRuleSlaveTrs(List<TransferItem> slaveItems) {
        LnkgCmntyInterface cmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (SysUtils.Arrays.isEmpty(slaveItems) || cmntyInterface == null) {
            return;
        }

        // Rules come from two sources: the community's linkage rules, and the rule of each valid
        // scene with a nonzero rule id when that rule is a LnkgSceneRule. Only entries that are
        // LnkgCustomRule are edited below.
        List<LnkgRuleBase> rules = new LinkedList<>();
        List<LnkgRuleBase> lnkgRules = cmntyInterface.getLnkgRules();
        if (!SysUtils.Arrays.isEmpty(lnkgRules)) {
            rules.addAll(lnkgRules);
        }
        ClibLnkgScene[] scenes = cmntyInterface.getScenes();
        if (!SysUtils.Arrays.isEmpty(scenes)) {
            for (ClibLnkgScene scene : scenes) {
                if (scene == null || !scene.isValid() || scene.getRuleId() == 0) {
                    continue;
                }

                LnkgRuleBase rule = cmntyInterface.getLnkgRule(scene.getRuleId());
                if (rule instanceof LnkgSceneRule) {
                    rules.add(rule);
                }
            }
        }

        if (SysUtils.Arrays.isEmpty(rules)) {
            return;
        }

        // Every record in slaveItems is deleted once a rule edit returns 0 and no edit fails. If no
        // edit succeeds or any edit fails, the records stay and are scanned again later.
        boolean allResult = false;
        boolean anyFailed = false;
        for (LnkgRuleBase rule : rules) {
            if (!(rule instanceof LnkgCustomRule)) {
                continue;
            }

            boolean ruleResult = false;
            LnkgCustomRule customRule = (LnkgCustomRule)rule;
            LnkgRuleIfCondition ruleConds = customRule.getIfConditions();
            if (ruleConds != null && !SysUtils.Arrays.isEmpty(ruleConds.getTriggers())) {
                // For each trigger device that holds a recorded slave sn, handleCustomItemDevSn
                // rewrites its sn list; ruleResult becomes true once any call reports a change and
                // then stays true.
                for (LnkgRuleTrigDev trigDev : ruleConds.getTriggers()) {
                    for (TransferItem item : slaveItems) {
                        if (!trigDev.containDevSn(item.slaveSn)) {
                            continue;
                        }

                        boolean tmpRet = handleCustomItemDevSn(item, trigDev);
                        if (tmpRet || ruleResult) {
                            ruleResult = true;
                        }
                    }
                }
            }

            // The same pass is made over the THEN actions, limited to LnkgRuleExecDev entries.
            ArrayList<LnkgRuleAction> rulexecs = customRule.getThenActions();
            if (!SysUtils.Arrays.isEmpty(rulexecs)) {
                for (LnkgRuleAction action : rulexecs) {
                    if (!(action instanceof LnkgRuleExecDev)) {
                        continue;
                    }

                    LnkgRuleExecDev execDev = (LnkgRuleExecDev)action;
                    for (TransferItem item : slaveItems) {
                        if (!execDev.containDevSn(item.slaveSn)) {
                            continue;
                        }

                        boolean tmpRet = handleCustomItemDevSn(item, execDev);
                        if (tmpRet || ruleResult) {
                            ruleResult = true;
                        }
                    }
                }
            }

            if (ruleResult) {
                // The whole rule is serialized and sent once per changed rule; the 500 ms sleep
                // runs on the worker thread and spaces successive edits apart.
                String rulejson = customRule.toJson();
                int result = cmntyInterface.editLnkgRule(customRule.getRuleId(), rulejson);
                Log.Activity.i("handle device transfer,modify custom rule ret = %d, rule id = %d, json = %s.", result, customRule.getRuleId(), rulejson);
                SystemClock.sleep(500);
                if (result == 0) {
                    allResult = true;
                } else {
                    anyFailed = true;
                }
            }
        }

        if (allResult && !anyFailed) {
            for (TransferItem item : slaveItems) {
                deleteSlaveItem(item.slaveSn);
            }
        }
    }

    /**
     * 处理规则中子设备转移
     */
    private boolean handleCustomItemDevSn(TransferItem data, LnkgRuleDev dev) {
        // Moves data.slaveSn into the group of data.masterSn within dev's sn list. A LnkgMcbSn
        // already keyed by the new master gets the slave added, and other LnkgMcbSn groups holding
        // the slave lose it and are dropped when left empty. Entries that are not LnkgMcbSn are
        // not touched. Returns whether the list changed.
        boolean ruleChange = false;
        ArrayList<Object> snArr = dev.getSn();
        if (SysUtils.Arrays.isEmpty(snArr)) {
            return ruleChange;
        }

        boolean hasNewMaster = false;
        for (Iterator<Object> iter = snArr.iterator(); iter.hasNext(); ) {
            Object sn = iter.next();
            if (!(sn instanceof LnkgMcbSn)) {
                continue;
            }

            LnkgMcbSn backupSn = (LnkgMcbSn) sn;
            // A group of the new master is never stripped of the slave, because the continue skips
            // the removal below.
            if (backupSn.getMasterSn() == data.masterSn) {
                // 新的主控存在，则将从设备添加到新主控
                if (backupSn.addSlaveSn(data.slaveSn)) {
                    ruleChange = true;
                }
                Log.Activity.i("handle device transfer, add slave to exist master item.");
                hasNewMaster = true;
                continue;
            }

            // 主控如果是老主控，则将变更的从设备移除
            if (backupSn.containSn(backupSn.getMasterSn(), data.slaveSn)) {
                backupSn.removeSlaveSn(data.slaveSn);
                if (backupSn.getSlaveNum() == 0) {
                    iter.remove();
                }
                Log.Activity.i("handle device transfer, remove old slave,old master sn  %d.", backupSn.getMasterSn());

                ruleChange = true;
            }
        }

        // A new group is made only when the slave was taken out of some old group and no group for
        // the new master exists. For example, master 1 holding slaves 5 and 6, with slave 5 moving
        // to master 2, leaves master 1 with 6 and calls dev.addSn(2, 5).
        if (!hasNewMaster && ruleChange) {
            // 不存在新主控的条目，则创建新的LnkgMcbSn
            dev.addSn(data.masterSn, data.slaveSn);
            Log.Activity.i("handle device transfer,create new LnkgMcbSn.");
        }

        return ruleChange;
    }

    private void deleteSlaveItem(long slaveSn) {
        // Deletes by slave sn, so every record for that slave goes, whatever its community.
        mDbStore.deleteAll(TransferItem.class, WhereBuilder.b("c_slave_sn", "=", slaveSn));
        Log.Tools.d("delete slave trans item from db, slave sn = %d.", slaveSn);
    }

    private List<TransferItem> findAllTransferItems(int communityId) {
        // Only records of the given community are loaded; records of other communities wait until
        // that community is current.
        Selector selector = Selector.from(TransferItem.class).expr("c_community_id", "=", communityId);
        return mDbStore.findAll(selector);
    }

    private void prepareCheckCustomRuleSlaveTrs(List<TransferItem> slaveItems) {
        Log.Tools.i("start to handle device transfer : %s.", slaveItems);
        // Both fields are reset before the task is queued, so checkLocalSlaveTrs returns early
        // until the worker's doFinish sets them again.
        mTaskFinish = false;
        mFinishTimestamp = 0;
        ThreadManager.getInstance().execute(new BaseThread() {
            @Override
            protected void doFinish() {
                super.doFinish();
                mTaskFinish = true;
                mFinishTimestamp = System.currentTimeMillis();
            }

            @Override
            public void doTask() throws Exception {
                doCheckCustomRuleSlaveTrs(slaveItems);
            }
        });
    }

    private void saveSlaveDevTrsItem(int communityId, long masterSn, long slaveSn) {
        // Keeps one record per slave sn: an existing row is updated with the new community and
        // master instead of a duplicate being added.
        Selector selector = Selector.from(TransferItem.class).expr("c_slave_sn", "=", slaveSn);
        TransferItem item = mDbStore.findFirst(selector);
        if (item == null) {
            item = new TransferItem(communityId, masterSn, slaveSn);
        } else {
            item.communityId = communityId;
            item.masterSn = masterSn;
        }
        Log.Tools.d("add slave trans item to db : %s.", item);
        mDbStore.saveOrUpdate(item);
        // Marks work as pending and zeroes the last check time, so the next checkLocalSlaveTrs
        // passes the 1 s gate and rereads the database.
        mHasUnHandleItems = true;
        mLastCheckTimestamp = 0;
    }

    public void checkCustomRuleSlaveTrs(int oldSubDevHandle, long newSubDevSn) {
        // Resolves the old sub-device by handle; its sn is saved as the record's master sn and
        // newSubDevSn as its slave sn. Nothing is saved when the handle is unknown or the factory
        // is not a CmntyApiFactory.
        BaseDev oldSubDev = UiShareData.sApiFactory.getDev(oldSubDevHandle);
        if (oldSubDev == null || !(UiShareData.sApiFactory instanceof CmntyApiFactory)) {
            return;
        }

        saveSlaveDevTrsItem(((CmntyApiFactory)UiShareData.sApiFactory).getCurCmntyId(), oldSubDev.getSn(), newSubDevSn);
    }
}
