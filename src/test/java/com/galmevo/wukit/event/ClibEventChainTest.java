/*
 * Feeds library events into ClibEventPump.onClibEvent and checks what reaches handlers registered
 * on the kit's dispatcher. The first test adds a hook that blocks one event and a mapper that
 * renumbers or drops the others, then expects only the mapped survivors with their handle and
 * error. The second test covers merging of repeated events and holding mode with its whitelist.
 * Handlers collect strings into per-test lists, and each test waits for them by pumping the main
 * looper, because delivery crosses threads. Whatever a test registers on the shared ShareData
 * dispatchers is removed afterwards.
 */
package com.galmevo.wukit.event;

import android.os.Looper;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A library event, as the native library reports it, through the dispatcher, the kit's proc with
 * its hooks, the mappers, to the app's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class ClibEventChainTest {
    private final List<String> mReceived = new ArrayList<>();
    private final List<String> mOtherReceived = new ArrayList<>();
    /**
     * Records event, handle and error, so the assertions also check how the error was mapped.
     */
    private final KitEventHandler mHandler = (event, handle, err) -> mReceived.add(event + "/" + handle + "/" + err);
    /**
     * Registered for handle 8 over the same event range, so it must receive nothing: every event
     * here is sent with handle 7.
     */
    private final KitEventHandler mOtherHandler = (event, handle, err) -> mOtherReceived.add(event + "/" + handle);

    @After
    public void tearDown() {
        ShareData.sKitEventDispatcher.unRegisterEvent(mHandler);
        ShareData.sKitEventDispatcher.unRegisterEvent(mOtherHandler);
        // The second test turns holding on and never turns it off, so without this reset later
        // tests would lose their events.
        ShareData.sClibEventDispatcher.setHolding(false);
    }

    @Test
    public void eventIsHookedMappedAndDeliveredToItsHandle() {
        BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(ClibEventPump.UE_PROC_NAME);
        ClibEventHook hook = new ClibEventHook("test_block_hook") {
            @Override
            public boolean blockEvent(int event, int handle, int result) {
                return event == 1302;
            }

            @Override
            public boolean procEvent(int event, int handle, int result) {
                return false;
            }
        };
        hook.registerCareEvent(7, 1301, 1303);
        proc.addEventHook(hook);
        BaseClibEventMapper mapper = new BaseClibEventMapper("test_mapper", 1300, 1400) {
            @Override
            public int doMapEvent(int clibEvent, int error) {
                // Inside its 1300 to 1400 range the mapper adds 8700, so 1301 becomes 10001 and
                // 1303 becomes 10003, and it returns -2 for 1399, which the test expects to be
                // dropped.
                return clibEvent == 1399 ? -2 : clibEvent + 8700;
            }
        };
        ShareData.sClibEventPump.addEventMapper(mapper);
        ShareData.sKitEventDispatcher.registerEvent(mHandler, 7, 10001, 10004);
        ShareData.sKitEventDispatcher.registerEvent(mOtherHandler, 8, 10001, 10004);
        try {
            ClibEventPump.onClibEvent(1301, 7, 99);    // mapped, its error mapped to RS_ERROR
            ClibEventPump.onClibEvent(1302, 7, 0);     // blocked by the hook
            ClibEventPump.onClibEvent(1399, 7, 0);     // the mapper drops it
            ClibEventPump.onClibEvent(1303, 7, KitRs.RS_OFFLINE);
            pumpUntil(2, mReceived);
        } finally {
            // Removed in finally so that a failed or timed-out wait still takes the hook and
            // mapper off the shared proc and pump.
            proc.removeEventHook("test_block_hook");
            ShareData.sClibEventPump.removeEventMapper("test_mapper");
        }
        // There is no 10002 because the hook blocked 1302 before any mapping took place.
        assertEquals(Arrays.asList("10001/7/-1", "10003/7/-14"), mReceived);
        assertTrue(mOtherReceived.isEmpty());
    }

    @Test
    public void repeatsAreMergedExceptListedEventsAndHoldingDropsAllButTheWhitelist() {
        ShareData.sKitEventDispatcher.registerEvent(mHandler, 3, 200, 300);
        ClibEventPump.onClibEvent(205, 3, 0);
        ClibEventPump.onClibEvent(205, 3, 0);      // a repeat within the window is held back
        ClibEventPump.onClibEvent(202, 3, 0);
        ClibEventPump.onClibEvent(202, 3, 0);      // 202 is never merged
        ShareData.sClibEventDispatcher.setHolding(true);
        ShareData.sClibEventDispatcher.addHoldingWhitelist(207);
        ClibEventPump.onClibEvent(206, 3, 0);      // dropped while holding
        ClibEventPump.onClibEvent(207, 3, 0);
        ShareData.sClibEventDispatcher.removeFromHoldingWhiteList(207);
        pumpUntil(4, mReceived);
        // Only one 205 is expected, because the repeat is merged, while both 202s arrive and 206,
        // sent while holding and not whitelisted, never does.
        assertEquals(Arrays.asList("205/3/0", "202/3/0", "202/3/0", "207/3/0"), mReceived);
        // Dropping 206 during holding is expected to be remembered by the dispatcher.
        assertTrue(ShareData.sClibEventDispatcher.hasEventIgnoredOnHold());
    }

    /**
     * The kit's proc runs on its own thread and the handlers on the main one: runs the main
     * looper until the expected number of events has arrived, then once more for any extra.
     */
    private static void pumpUntil(int count, List<String> received) {
        // After five seconds the loop gives up, so a lost event fails the assertion instead of
        // hanging the run.
        long deadline = System.currentTimeMillis() + 5000;
        while (received.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets the proc's own thread post further events before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the loop then goes on until the count or the
                // deadline is reached.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle delivers anything posted after the count was reached, so an unexpected
        // extra event still appears in the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
