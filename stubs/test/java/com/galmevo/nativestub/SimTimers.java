package com.galmevo.nativestub;

import com.galmevo.timer.data.ClibTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native library's stand-in (not the real library): the timers of the simulated home's
 * devices, kept by the device's handle. A timer set with id 0 is added under the next free id,
 * one with an id takes the place of that timer; a deleted timer is dropped. Each set and delete
 * is a command, printed, and answered after a round trip with the device's data event (4), on
 * which the pages read the device anew; its info then holds its timers, in the order added.
 * {@link SimAccount#reset()} clears them.
 */
public final class SimTimers {
    private static final int EVENT_DEV_DATA = 4;
    private static final Map<Integer, List<ClibTimer>> sTimers = new HashMap<>();

    private SimTimers() {
    }

    static synchronized void reset() {
        sTimers.clear();
    }

    /** Adds or changes the device's timer: the call printed with its arguments, then answered; 0. */
    static synchronized int set(int handle, ClibTimer timer, String call, Object... args) {
        NativeStub.answered(EVENT_DEV_DATA, handle, 0, call, args);
        List<ClibTimer> timers = timers(handle);
        ClibTimer kept = copy(timer);
        if (kept.mId == 0) {
            for (ClibTimer t : timers) {
                kept.mId = (short) Math.max(kept.mId, t.mId);
            }
            kept.mId++;
        } else {
            for (int i = 0; i < timers.size(); i++) {
                if (timers.get(i).mId == kept.mId) {
                    timers.set(i, kept);
                    return 0;
                }
            }
        }
        timers.add(kept);
        return 0;
    }

    /** Deletes the device's timer of the id: the call printed with its arguments, then answered; 0. */
    static synchronized int delete(int handle, short tid, String call, Object... args) {
        NativeStub.answered(EVENT_DEV_DATA, handle, 0, call, args);
        timers(handle).removeIf(t -> t.mId == tid);
        return 0;
    }

    /** Copies of the device's timers, in an array of the class of {@code none}. */
    static synchronized <T extends ClibTimer> T[] of(int handle, T[] none) {
        List<ClibTimer> copies = new ArrayList<>();
        for (ClibTimer t : timers(handle)) {
            copies.add(copy(t));
        }
        return copies.toArray(none);
    }

    private static List<ClibTimer> timers(int handle) {
        List<ClibTimer> timers = sTimers.get(handle);
        if (timers == null) {
            timers = new ArrayList<>();
            sTimers.put(handle, timers);
        }
        return timers;
    }

    private static ClibTimer copy(ClibTimer timer) {
        try {
            return timer.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
