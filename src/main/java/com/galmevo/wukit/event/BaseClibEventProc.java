package com.galmevo.wukit.event;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A processor of library events, registered with {@link ClibEventDispatcher}, which hands it the
 * events inside its ranges (half-open, as {@link IntRange}). Each proc runs on its own thread:
 * there the event first goes through the hooks that care about it, by priority, then on to
 * {@link #doProcEvent}. A hook whose blockEvent returns true stops the event; otherwise every hook
 * that cares about it processes it (several modules' hooks may care about one event).
 * Two procs are equal when their names are equal.
 */
public abstract class BaseClibEventProc {
    private String mName;
    // handle 0: the proc's ranges apply to every handle
    private EventCareItem mEventRange = new EventCareItem(0);
    // kept sorted by priority, see ClibEventHook.compareTo
    private List<ClibEventHook> mHooks = new CopyOnWriteArrayList<ClibEventHook>();
    private HandlerThread mThread;
    private Handler mHandler;

    public BaseClibEventProc(String name) {
        mName = name;
        mThread = new HandlerThread(name);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public BaseClibEventProc(String name, int start, int end) {
        this(name);
        mEventRange.addEventRange(start, end);
    }

    /**
     * Called on the proc's thread for each event that no hook blocked.
     */
    protected abstract void doProcEvent(int event, int handle, int errno);

    /**
     * An exact duplicate range is skipped.
     */
    public void addEventRange(int start, int end) {
        mEventRange.addEventRange(start, end);
    }

    public void removeEventRange(int start, int end) {
        mEventRange.removeEventRange(start, end);
    }

    /**
     * The hook goes after the hooks of the same or a higher priority. Adding does not replace a
     * hook of the same name: remove it first.
     */
    public synchronized void addEventHook(ClibEventHook hook) {
        int index = 0;
        while (index < mHooks.size() && mHooks.get(index).compareTo(hook) <= 0) {
            index++;
        }
        mHooks.add(index, hook);
    }

    public synchronized void removeEventHook(String name) {
        for (ClibEventHook hook : mHooks) {
            if (hook.name().equals(name)) {
                mHooks.remove(hook);
            }
        }
    }

    /**
     * Only the event code is matched against the ranges.
     */
    public boolean isCareEvent(int event, int handle, int errno) {
        return mEventRange.isCare(event, 0);
    }

    public boolean isCareEventIntersect(BaseClibEventProc other) {
        return mEventRange.isIntersect(other.mEventRange);
    }

    /**
     * Can be called from any thread; the event is processed on the proc's thread.
     */
    public void procEvent(final int event, final int handle, final int errno) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ClibEventHook hook : mHooks) {
                    if (!hook.isCareEvent(event, handle, errno)) {
                        continue;
                    }
                    if (hook.blockEvent(event, handle, errno)) {
                        return;
                    }
                    hook.procEvent(event, handle, errno);
                }
                doProcEvent(event, handle, errno);
            }
        });
    }

    public String procName() {
        return mName;
    }

    /**
     * Stops the proc's thread; events not yet processed are dropped.
     */
    public void quit() {
        mThread.quit();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof BaseClibEventProc))
            return false;
        return mName.equals(((BaseClibEventProc) o).procName());
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }
}
