/*
 * Base for event hooks that register, per handle, the event ranges they want, and that are ordered
 * by a numeric priority. Each handle has at most one care item holding its ranges;
 * registerCareEvent creates or extends it, and the unregister methods shrink or remove it.
 * isCareEvent checks an (event, handle) pair against those items. Subclasses supply procEvent and
 * may override blockEvent, which never blocks by default.
 */
package com.galmevo.wukit.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ClibEventHook implements Comparable<ClibEventHook>{
    /**
     * Lower values sort first under compareTo, so CRITICAL (-2) comes before IDEL (2).
     */
    public static final int PRIORITY_CRITICAL    = -2;

    public static final int PRIORITY_HIGH    = -1;

    public static final int PRIORITY_NORMAL  = 0;

    public static final int PRIORITY_LOW     = 1;

    public static final int PRIORITY_IDEL      = 2;

    private String mName;
    /**
     * One item per handle, kept by looking up the handle before adding; the copy-on-write list
     * lets isCareEvent iterate while registrations change.
     */
    private List<EventCareItem> mCareEvent;
    private int mPriority = PRIORITY_NORMAL;

    public ClibEventHook(String hookName) {
        mName = hookName;
        mCareEvent = new CopyOnWriteArrayList<EventCareItem>();
    }

    /**
     * Returns the first item whose handle matches, or null if none does.
     */
    private EventCareItem findCareItem(int handle) {
        for (EventCareItem item : mCareEvent) {
            if (item.isSameHandle(handle)) {
                return item;
            }
        }
        return null;
    }

    public boolean blockEvent(int event, int handle, int result) {
        return false;
    }

    public abstract boolean procEvent(int event, int handle, int result);

    /**
     * Orders hooks by priority, lower values first.
     */
    @Override
    public int compareTo(ClibEventHook b) {
    	// Example: a HIGH hook (-1) against a LOW hook (1) gives -1, so the HIGH hook sorts first.
    	int l = this.mPriority, r = b.mPriority;
        if (l < r) {
        	return -1;
        } else if (l > r) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The result argument is ignored; the event matches if any handle's item accepts it through
     * isCare.
     */
    public boolean isCareEvent(int event, int handle, int result) {
        for (EventCareItem item : mCareEvent) {
            if (item.isCare(event, handle)) {
                return true;
            }
        }
        return false;
    }

    public String name() {
        return mName;
    }

    /**
     * Registers a single event for the handle, as the range [startEvent, startEvent + 1).
     */
    public void registerCareEvent(final int handle, final int startEvent) {
        registerCareEvent(handle, startEvent, startEvent + 1);
    }

    /**
     * Adds the range to the handle's existing item, or creates the item on the first registration
     * for that handle.
     */
    public void registerCareEvent(final int handle, final int startEvent, final int endEvent) {
        EventCareItem item = findCareItem(handle);
        if (item != null) {
            item.addEventRange(startEvent, endEvent);
        } else {
            item = new EventCareItem(handle);
            item.addEventRange(startEvent, endEvent);
            mCareEvent.add(item);
        }
    }

    /**
     * Changes the value compareTo reads; hooks already sorted elsewhere are not reordered by this
     * call.
     */
    public void setPriority(int domain) {
        mPriority = domain;
    }

    /**
     * Drops every range registered for the handle at once; an unknown handle is ignored.
     */
    public void unRegisterCareEvent(final int handle) {
        EventCareItem item = findCareItem(handle);
        if (item == null)
            return;

        mCareEvent.remove(item);
    }

    /**
     * Once its last range is gone, the handle's item is removed, so findCareItem does not return
     * empty items.
     */
    public void unRegisterCareEvent(final int handle, final int startEvent, final int endEvent) {
        EventCareItem item = findCareItem(handle);
        if (item == null)
            return;
        item.removeEventRange(startEvent, endEvent);
        if (item.isEmpty())
            mCareEvent.remove(item);
    }
}
