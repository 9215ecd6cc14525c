/*
 * Keeps, for each handler, one EventCareItem per handle, in a LinkedHashMap so that handlers are
 * found in registration order. Registration and removal run under the object lock. dispatchEvent
 * posts to the main Looper, and only there does it ask findHandlers, also under the lock, which
 * handlers care. A handler added or removed before the posted task runs therefore changes
 * delivery. On unregister, empty items and handlers left with no items are dropped, so the map
 * keeps no dead entries.
 */
package com.galmevo.wukit.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers app events to the registered {@link KitEventHandler}s on the main thread.
 * A handler registers event ranges per handle; ranges are half-open, [startEvent, endEvent), and
 * a single event e is [e, e + 1). Handle 0 receives the events of every handle.
 */
public class KitEventDispatcher {
    private final Map<KitEventHandler, List<EventCareItem>> mHandlers =
            new LinkedHashMap<KitEventHandler, List<EventCareItem>>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void registerEvent(KitEventHandler handler, int handle, int event) {
        registerEvent(handler, handle, event, event + 1);
    }

    public synchronized void registerEvent(KitEventHandler handler, int handle, int startEvent, int endEvent) {
        List<EventCareItem> items = mHandlers.get(handler);
        if (items == null) {
            items = new ArrayList<EventCareItem>();
            mHandlers.put(handler, items);
        }
        // Ranges for the same handle build up in one item; a repeated exact range is not added
        // twice.
        EventCareItem item = findCareItem(items, handle);
        if (item == null) {
            item = new EventCareItem(handle);
            items.add(item);
        }
        item.addEventRange(startEvent, endEvent);
    }

    public synchronized void unRegisterEvent(KitEventHandler handler) {
        mHandlers.remove(handler);
    }

    public synchronized void unRegisterEvent(KitEventHandler handler, int handle) {
        List<EventCareItem> items = mHandlers.get(handler);
        if (items == null) {
            return;
        }
        // When the handler has no item for this handle, null is removed and nothing changes.
        items.remove(findCareItem(items, handle));
        if (items.isEmpty()) {
            mHandlers.remove(handler);
        }
    }

    public void unRegisterEvent(KitEventHandler handler, int handle, int event) {
        unRegisterEvent(handler, handle, event, event + 1);
    }

    public synchronized void unRegisterEvent(KitEventHandler handler, int handle, int startEvent, int endEvent) {
        List<EventCareItem> items = mHandlers.get(handler);
        if (items == null) {
            return;
        }
        EventCareItem item = findCareItem(items, handle);
        if (item == null) {
            return;
        }
        // Only a range with exactly these bounds is removed: unregistering [12, 13) does not
        // shrink a registered [10, 20).
        item.removeEventRange(startEvent, endEvent);
        if (item.isEmpty()) {
            items.remove(item);
        }
        if (items.isEmpty()) {
            mHandlers.remove(handler);
        }
    }

    /**
     * Can be called from any thread. Delivery is posted to the main thread and goes to the
     * handlers registered at that time.
     */
    public void dispatchEvent(final int event, final int handle, final int err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Handlers are looked up when the task runs on the main thread, not when the event
                // was posted.
                for (KitEventHandler handler : findHandlers(event, handle)) {
                    handler.onKitEventReceived(event, handle, err);
                }
            }
        });
    }

    private synchronized List<KitEventHandler> findHandlers(int event, int handle) {
        List<KitEventHandler> handlers = new ArrayList<KitEventHandler>();
        for (Map.Entry<KitEventHandler, List<EventCareItem>> entry : mHandlers.entrySet()) {
            for (EventCareItem item : entry.getValue()) {
                if (item.isCare(event, handle)) {
                    handlers.add(entry.getKey());
                    // Stops at the first matching item, so a handler with items for handle 0 and
                    // for the event's own handle gets the event once.
                    break;
                }
            }
        }
        return handlers;
    }

    private static EventCareItem findCareItem(List<EventCareItem> items, int handle) {
        for (EventCareItem item : items) {
            if (item.isSameHandle(handle)) {
                return item;
            }
        }
        return null;
    }
}
