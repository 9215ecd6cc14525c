package com.galmevo.history.api;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.storage.CommDevDBHisHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperHisRecdUI<T extends BaseHisRecdItem> implements IHisRecdUI<T> {
    protected CommDevDBHisHelper<T> mCommDevDBHisHelper = null;
    protected boolean mHasAddHook = false; // 是否已监听回调
    protected int mHandle = 0; // 句柄
    protected int mMaxQueryCount = 32767; // 每次查询最大询问条数
    // 历史记录最新信息 , 用于获取查询未读信息条数
    protected BaseHisRecdInfo<T> mHisRecdInfo = null;
    protected int mLastQueryIndex = 0;

    protected boolean mHasDelayTask = false; // 延时任务是否已执行
    private Handler mHandler = new Handler();
    private Runnable mDelayTask = new Runnable() {
        @Override
        public void run() {
            doDelayTask();
        }
    }; // 查询超时任务

    protected static final int DELAY_TASK_MS = 10 * 1000; // 默认延时任务时长

    public SuperHisRecdUI(int handle) {
        this.mHandle = handle;
    }

    public SuperHisRecdUI(int handle, Class<T> clas, long subID) {
        this(handle);
        initDBHelper(clas, subID);
    }

    protected String getHookName(String name) {
        return name + mHandle;
    }

    protected boolean addProcHook(@NonNull ClibEventHook hook) {
        if (mHasAddHook) {
            return false;
        }

        BaseClibEventProc eventProc = ShareData.sClibEventDispatcher
                .findProc("wukit_ue_proc_thread");
        if (eventProc != null) {
            // 已注册则先取消注册
            eventProc.removeEventHook(hook.name());
            eventProc.addEventHook(hook);
            mHasAddHook = true;
            return true;
        }

        return false;
    }

    protected boolean removeProcHook(@NonNull String hookName) {
        if (!mHasAddHook) {
            return false;
        }

        BaseClibEventProc eventProc = ShareData.sClibEventDispatcher
                .findProc("wukit_ue_proc_thread");
        if (eventProc != null) {
            eventProc.removeEventHook(hookName);
            mHasAddHook = false;
            return true;
        }

        return false;
    }

    void initDBHelper(Class<T> clas, long subID) {
        if (mCommDevDBHisHelper == null) {
            mCommDevDBHisHelper = new CommDevDBHisHelper<T>(ShareData.sAppContext, clas, subID);
            mLastQueryIndex = mCommDevDBHisHelper.getLastIndex();
        }
    }

    protected void startDelayTask(long delayMs) {
        if (delayMs < 0) {
            delayMs = DELAY_TASK_MS;
        }
        removeDelayTask();
        mHandler.postDelayed(mDelayTask, delayMs);
        mHasDelayTask = false;
    }

    protected void removeDelayTask() {
        mHandler.removeCallbacksAndMessages(null);
    }

    protected void doDelayTask() {
        mHasDelayTask = true;
    }

    @Override
    public boolean setQueryCount(int count) {
        mMaxQueryCount = count;
        return true;
    }

    @Override
    public boolean stopQuery() {
        mHasDelayTask = false;
        removeDelayTask();
        return true;
    }

    @Override
    public boolean setSaveCount(int cnt) {
        mCommDevDBHisHelper.setMaxSaveCount(cnt);
        return true;
    }

    @Override
    public List<T> getAllHisItems() {
        List<T> result = mCommDevDBHisHelper.queryAllHisItems();
        return (result == null) ? new ArrayList<T>() : result;
    }

    @Override
    public T getLastHisItem() {
        return mCommDevDBHisHelper.queryNewestHisItem();
    }

    @Override
    public int getUnReadCount() {
        int unReadCount = 0;
        if (updateHisInfo()) {
            unReadCount = mHisRecdInfo.getCurrentIndex() - mCommDevDBHisHelper.getLastReadIndex();
            if (unReadCount > mHisRecdInfo.getMaxCount()) {
                return mHisRecdInfo.getMaxCount();
            }
        }

        return (unReadCount < 0) ? 0 : unReadCount;
    }

    @Override
    public boolean clearUnReadCount() {
        if (updateHisInfo()) {
            mCommDevDBHisHelper.setLastReadIndex(mHisRecdInfo.getCurrentIndex());
        } else { // 更新失败

            return false;
        }
        return true;
    }

    @Override
    public boolean clearHisItems() {
        return mCommDevDBHisHelper.deleteAll();
    }

    protected boolean updateHisInfo() {
        if (mHisRecdInfo != null) {
            synchronized (mHisRecdInfo) {
                int ret = KitRs.clibRsMap(HistoryRecordModule.jniUpdateHisRecdInfo(mHandle,
                        mHisRecdInfo.getDataType().ordinal(),
                        JniUtil.toJniClassName(mHisRecdInfo.getClass()),
                        mHisRecdInfo));
                Log.History.i("try to update history record info : %s, ret = %d.", mHisRecdInfo, ret);
                if (ret == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
