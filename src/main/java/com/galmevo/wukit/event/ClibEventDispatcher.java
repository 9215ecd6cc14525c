/*
 * Receives native-library events and delivers each one to the first registered processor that
 * cares about it, while collapsing repeats. procEvent drops events while holding unless they are
 * whitelisted, then posts them to a Handler. On the Handler's thread, mergeEvent lets a first
 * occurrence through and swallows identical repeats for 2500 ms. A Timer posts a clean message
 * every 2500 ms, and cleanPenddingEvent then re-dispatches a swallowed event once. The pending map
 * and the reusable lookup key are only touched from Handler callbacks, so both merging and
 * cleaning run on that one thread.
 */
package com.galmevo.wukit.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClibEventDispatcher {
    private static final int WHAT_CLEAN = 1;
    /**
     * Both the length of the merge window and the period of the clean timer, in milliseconds.
     */
    private static final long MERGE_TIME_CELL = 2500;
    // events that are always dispatched immediately, never merged
    private static final int[] sNotMergeEvents = {
        202, 203, 39, 2065, 2064, 1291, 1294, 1285, 1286, 2236, 43
    };

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ClibEventDispatcher sInstance = null;

    public static ClibEventDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (ClibEventDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new ClibEventDispatcher();
                }
            }
        }
        return sInstance;
    }

    private Timer mCleanTimer;
    private TimerTask mCleanTask;
    /**
     * Keyed by the full (event, handle, error) triple; the value holds the repeat count and the
     * window's deadline.
     */
    private Map<ClibEvent, ClibEventCount> mPenddingEvent;
    /**
     * Lookup key that mergeEvent overwrites for each event to avoid an allocation; it must never
     * be stored in the map, since changing it would corrupt the map.
     */
    private ClibEvent mCurEvent;
    private Handler mHandler;
    private boolean mHolding;
    private Set<Integer> mWhitelistOnHold;
    /**
     * Counts events dropped while holding, so hasEventIgnoredOnHold can report them.
     */
    private int mEventCountOnHolding;
    private List<BaseClibEventProc> mProcs;

    private ClibEventDispatcher() {
        mCleanTimer = new Timer();
        // The timer thread only posts a message, so the cleaning runs on the Handler's thread
        // rather than beside mergeEvent.
        mCleanTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_CLEAN;
                mHandler.sendMessage(msg);
            }
        };

        mPenddingEvent = new HashMap<ClibEvent, ClibEventCount>();
        mCurEvent = new ClibEvent(0, 0, 0);
        // Handler(Callback) binds to the Looper of the thread that first calls getInstance, so
        // that thread needs a Looper.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == WHAT_CLEAN) {
                    cleanPenddingEvent();
                } else {
                    Bundle bundle = msg.getData();
                    int event = bundle.getInt("event");
                    int handle = bundle.getInt("handle");
                    int errno = bundle.getInt("errno");
                    // A true result means the event was folded into a pending entry and is not
                    // dispatched now.
                    if (!mergeEvent(event, handle, errno)) {
                        dispatchEvent(event, handle, errno);
                    }
                }
                return false;
            }
        });
        mHolding = false;
        mWhitelistOnHold = new HashSet<Integer>();
        mEventCountOnHolding = 0;
        mProcs = new CopyOnWriteArrayList<BaseClibEventProc>();

        // First tick after 2500 ms, then every 2500 ms.
        mCleanTimer.schedule(mCleanTask, MERGE_TIME_CELL, MERGE_TIME_CELL);
    }

    /**
     * Drops pending events seen only once and dispatches merged events whose window has expired.
     */
    private void cleanPenddingEvent() {
        long curTime = System.currentTimeMillis();
        List<ClibEvent> clib_remove = new ArrayList<ClibEvent>();
        List<ClibEvent> clib_dispatch = new ArrayList<ClibEvent>();

        Set<Entry<ClibEvent, ClibEventCount>> set = mPenddingEvent.entrySet();
        Iterator<Entry<ClibEvent, ClibEventCount>> ite = set.iterator();
        while (ite.hasNext()) {
            Entry<ClibEvent, ClibEventCount> entry = ite.next();
            ClibEvent event = entry.getKey();
            ClibEventCount count = entry.getValue();
            // A count of 1 means the event was already dispatched when it was first recorded, so
            // it is dropped without a second dispatch.
            if (count.mCount == 1) {
                clib_remove.add(event);
            } else {
                // Repeats whose deadline has passed get one dispatch standing for all of them.
                // Example: event X at t=0 is dispatched and recorded with deadline 2500; repeats
                // at 1000 and 2000 raise the count to 3; the first tick after 2500 dispatches X
                // once more.
                if (count.mTimestamp < curTime) {
                    clib_dispatch.add(event);
                }
            }
        }
        // Removal happens after iteration because removing from a HashMap while iterating its
        // entry set would throw ConcurrentModificationException.
        for (ClibEvent e : clib_remove) {
            mPenddingEvent.remove(e);
        }
        for (ClibEvent e : clib_dispatch) {
            mPenddingEvent.remove(e);
        }
        // Entries are removed before dispatch, so a later occurrence opens a new window.
        for (ClibEvent e : clib_dispatch) {
            dispatchEvent(e.mEvent, e.mHandle, e.mError);
            Log.Clib.d("xxevent clean dispatch event");
        }
    }

    private void dispatchEvent(int event, int handle, int errno) {
        Log.Clib.i("receive clib event = %d handle = %d error = %d", event, handle, errno);
        // only the first proc that cares about the event handles it
        for (BaseClibEventProc proc : mProcs) {
            if (proc.isCareEvent(event, handle, errno)) {
                proc.procEvent(event, handle, errno);
                break;
            }
        }
    }

    private void handleEvent(int event, int handle, int errno) {
        Message msg = mHandler.obtainMessage();
        // Any value other than WHAT_CLEAN is treated as an event by the callback.
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("event", event);
        bundle.putInt("handle", handle);
        bundle.putInt("errno", errno);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Returns true if the event was merged into a pending one and must not be dispatched now.
     */
    private boolean mergeEvent(int event, int handle, int errno) {
        // Events in sNotMergeEvents are never recorded, so every occurrence is dispatched.
        for (int e : sNotMergeEvents) {
            if (e == event) {
                return false;
            }
        }
        long curTime = System.currentTimeMillis();
        mCurEvent.set(event, handle, errno);

        ClibEventCount count = mPenddingEvent.get(mCurEvent);
        // First occurrence: a copy of the key is stored with deadline now + 2500, and false lets
        // it dispatch immediately.
        if (count == null) {
            ClibEvent c = new ClibEvent(event, handle, errno);
            count = new ClibEventCount(1, curTime + MERGE_TIME_CELL);
            mPenddingEvent.put(c, count);
        } else {
            // The window expired before the timer removed the entry: the entry is dropped and this
            // occurrence is dispatched, which also covers any swallowed repeats.
            if (count.mTimestamp < curTime) {
                Log.Clib.d("xxevent pop event, count = " + count.mCount);
                mPenddingEvent.remove(mCurEvent);
                return false;
            }
            // Inside the window, the repeat is counted and swallowed.
            count.mCount++;
            return true;
        }
        return false;
    }

    public void addHoldingWhitelist(int... whiteList) {
        for (int e : whiteList) {
            mWhitelistOnHold.add(e);
        }
    }

    /**
     * Returns true without adding if an equal processor is already present, and false without
     * adding if a registered processor's cared events intersect the new one's; each registered
     * processor is checked in turn, equality first.
     */
    public boolean addProc(BaseClibEventProc proc) {
        for (BaseClibEventProc e : mProcs) {
            if (e.equals(proc)) {
                return true;
            }

            if (e.isCareEventIntersect(proc)) {
                Log.Clib.e("add proc failed, care event intersect!");
                return false;
            }
        }
        mProcs.add(proc);
        return true;
    }

    public BaseClibEventProc findProc(String name) {
        for (BaseClibEventProc e : mProcs) {
            if (e.procName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Skips the holding filter but still passes through merging.
     */
    public void forceEvent(final int event, final int handle, final int errno) {
        handleEvent(event, handle, errno);
    }

    public boolean hasEventIgnoredOnHold() {
        return mEventCountOnHolding > 0;
    }

    public void procEvent(final int event, final int handle, final int errno) {
        Log.Clib.d("Recv Clib event = %d, handle = %d, errNo = %d", event, handle, errno);

        // while holding, only whitelisted events pass; others are counted and dropped
        if (mHolding && !mWhitelistOnHold.contains(event)) {
            mEventCountOnHolding++;
            Log.Clib.d("clib event holding, count = " + mEventCountOnHolding);
            return;
        }

        handleEvent(event, handle, errno);
    }

    public void removeFromHoldingWhiteList(int... whiteList) {
        for (int e : whiteList) {
            mWhitelistOnHold.remove(e);
        }
    }

    /**
     * Removing inside the loop is allowed because CopyOnWriteArrayList iterates a snapshot; quit
     * is called after the processor has left the list.
     */
    public void removeProc(String name) {
        for (BaseClibEventProc e : mProcs) {
            if (e.procName().equals(name)) {
                mProcs.remove(e);
                e.quit();
                break;
            }
        }
    }

    /**
     * Only leaving the holding state resets the dropped-event counter; entering it keeps the old
     * count.
     */
    public void setHolding(boolean holding) {
        mHolding = holding;
        if (!mHolding) {
            mEventCountOnHolding = 0;
        }
    }

    /**
     * Value-type map key that compares all three fields.
     */
    private class ClibEvent {
        private static final int HASH_FACTOR = 1024;

        int mEvent;
        int mHandle;
        int mError;

        ClibEvent(int event, int handle, int error) {
            mEvent = event;
            mHandle = handle;
            mError = error;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ClibEvent) {
                ClibEvent e = ((ClibEvent) o);
                return (mEvent == e.mEvent) && (mHandle == e.mHandle) && (mError == e.mError);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Equal triples always give equal hashes; different triples can share a hash, which
            // affects only the bucket, not equality.
            return (mEvent + mHandle + mError) % HASH_FACTOR;
        }

        void set(int event, int handle, int error) {
            mEvent = event;
            mHandle = handle;
            mError = error;
        }
    }

    private class ClibEventCount {
        /**
         * Number of occurrences seen in the current window, including the first.
         */
        private int mCount;
        /**
         * Absolute deadline in milliseconds (first occurrence + 2500), not the time the event
         * arrived.
         */
        private long mTimestamp;

        ClibEventCount(int count, long timestamp) {
            mCount = count;
            mTimestamp = timestamp;
        }
    }
}
