package com.galmevo.alarm;

import android.os.Looper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.CommunityModule;
import com.galmevo.history.event.HisRecdEventMapper;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.ClibEventPump;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feature modules' event rules: library events through ClibEventPump.onClibEvent, the modules'
 * hooks and mappers, to the app events the pages register for.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleEventRulesTest {
    private final List<String> mReceived = new ArrayList<>();
    private final KitEventHandler mHandler = (event, handle, err) -> mReceived.add(event + "/" + err);

    @Before
    public void setUp() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ShareData.sKitEventDispatcher.unRegisterEvent(mHandler);
    }

    @Test
    public void alarmAndHistoryEventsReachPagesAsAppEventsWithTheirData() {
        new CommAlarmModule().run();
        ShareData.sClibEventPump.removeEventMapper(HisRecdEventMapper.DEF_MAPPER_NAME);
        ShareData.sClibEventPump.addEventMapper(new HisRecdEventMapper());
        ShareData.sKitEventDispatcher.registerEvent(mHandler, 31, 400, 500);
        ShareData.sKitEventDispatcher.registerEvent(mHandler, 31, 1000, 1100);
        ClibEventPump.onClibEvent(1275, 31, 99);    // device alarm, error mapped
        ClibEventPump.onClibEvent(1284, 31, 0);     // common alarm
        ClibEventPump.onClibEvent(2001, 31, 0);     // private cloud alarm is a common alarm too
        ClibEventPump.onClibEvent(2084, 31, 7);     // notification: its subtype passes unchanged
        ClibEventPump.onClibEvent(1241, 31, 55);    // history summary, error mapped
        ClibEventPump.onClibEvent(2173, 31, 55);    // history summary of a server: raw code kept
        pumpUntil(6);
        assertEquals(Arrays.asList("1001/" + KitRs.RS_ERROR, "1002/0", "1002/0", "1003/7",
                HisRecdEventMapper.HRE_HISTORY_SUMMARY + "/" + KitRs.RS_ERROR,
                HisRecdEventMapper.HRE_HISTORY_SUMMARY + "/55"), mReceived);
    }

    @Test
    public void withAllModulesBothTheLinkageAndTheSmsHookSeeTheLinkageDataEvent() throws Exception {
        // as ModuleManager starts them (all initialised, then all run), kept out of its list, which
        // other tests in this JVM count
        List<ModuleInterface> modules = new ArrayList<>();
        for (String name : ThemeManager.getStringArray(R.array.module_names)) {
            ModuleInterface module = (ModuleInterface) Class.forName(name).newInstance();
            module.init();
            modules.add(module);
        }
        for (ModuleInterface module : modules) {
            module.run();
        }
        // The data hook's update drops the rule-query marks of homes the library no longer lists.
        LnkgShareData.sLnkgMemCache.setRuleQueried(4242);
        ShareData.sKitEventDispatcher.registerEvent(mHandler, 32, 701, 702);
        // the SMS hook asks for the user's bound phone on 2101, not in the first seconds of a run
        SimAccount.reset();
        SimAccount.login("user");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ClibEventPump.onClibEvent(2101, 32, 0);
        pumpUntil(1);
        assertEquals(Arrays.asList("701/0"), mReceived);
        assertFalse(LnkgShareData.sLnkgMemCache.isCmntyRuleQueried(4242));
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniQueryUserBindPhone(1)"));
    }

    @Test
    public void communityEventsSetThePermissionLevelFromTheRoleInTheHome() {
        CommunityModule module = new CommunityModule();
        PermissionManager.setPermissionLevel(PermissionLevel.NORMAL);
        module.run();
        // a home that lists no member entry for the user is his own: he may change devices
        assertTrue(PermissionManager.checkPermission(PermissionLevel.ADMIN));
        PermissionManager.setPermissionLevel(PermissionLevel.NORMAL);
        ShareData.sKitEventDispatcher.registerEvent(mHandler, 0, 500, 700);
        ShareData.sKitEventDispatcher.dispatchEvent(530, 0, 0);
        pumpUntil(1);
        module.release();
        assertTrue(PermissionManager.checkPermission(PermissionLevel.ADMIN));
    }

    /** The proc runs on its own thread, the handlers on the main one: waits for count events. */
    private void pumpUntil(int count) {
        long deadline = System.currentTimeMillis() + 5000;
        while (mReceived.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
