package com.galmevo.lnkg;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.airplug.AppHost;
import com.galmevo.lnkg.ui.helper.LnkgRuleSortHelper;
import com.galmevo.lnkg2.ui.LnkgLearnDevFragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.tools.LanguageManager.LanguageId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The linkage jobs as a user works them from the main page: the rules of the linkage tab, a rule
 * made from a template, a simple rule in Chinese, the scene tiles of the home tab and the linkage history entry of the
 * settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LnkgJobsTest {
    private static final int WIFI = 21;
    private static final int PLUG = 130;
    private static final int DRIP_PLUG = 131;
    private static final int CURTAIN = 181;
    private static final int BATTERY_CURTAIN = 182;
    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    /** Later runs in this JVM start in the language and the linkage mode of a fresh install. */
    @After
    public void tearDown() {
        ShareData.sLanguageManager.switchLanguage(RuntimeEnvironment.getApplication(), LanguageId.LANG_EN);
        ShareData.sAppConfigHelper.setLnkgModuleSimple(false);
    }

    @Test
    public void linkageTabListsTheHomesRules() {
        mHost.tap("Linkage");
        assertTrue(mHost.texts().contains("Night"));
    }

    @Test
    public void switchDisablesARule() {
        mHost.tap("Linkage");
        mHost.tap(R.id.cb_lnkg_rule_enable);
        assertTrue(NativeStub.sSent.contains("native LnkgInfo.jniLnkgRuleEnable(1, 1, 1, false)"));
    }

    @Test
    public void tapRunsARule() {
        mHost.tap("Linkage");
        mHost.tap("Night");
        assertTrue(NativeStub.sSent.contains("native LnkgInfo.jniLnkgRuleExec(1, 1, 1)"));
    }

    @Test
    public void deletesARule() {
        mHost.tap("Linkage");
        mHost.longPress("Night");
        mHost.tap("Delete");
        mHost.tap("Delete");
        assertTrue(NativeStub.sSent.contains("native LnkgInfo.jniLnkgRuleDel(1, 1, 1)"));
        // the library drops it: the list no longer shows it
        assertTrue(mHost.waitUntil(() -> !mHost.texts().contains("Night")));
    }

    @Test
    public void addsARuleFromATemplateUnderATypedName() {
        ClibDevDigest magnet = SimAccount.devDigest(30, 6);
        ClibDevDigest plug = SimAccount.devDigest(21, 130);
        long gatewaySn = SimAccount.devDigest(SimAccount.gatewayHandle()).mSn;
        mHost.tap("Linkage");
        // the security rules, the template's type (the pager scrolls to their page as the screen draws)
        mHost.tap("Security");
        AppHost.draw(mHost.top().getWindow().getDecorView());
        mHost.tap(R.id.img_rule_add);
        // the template served at the module address the library reports: door magnet to plug
        mHost.tap("The door opens");
        mHost.tap(SimAccount.devName(magnet.mHandle));
        mHost.tap(SimAccount.devName(plug.mHandle));
        mHost.tap("Save");
        mHost.type(R.id.bsvw_dlg_input_edit, "Door light");
        mHost.tap("OK");
        String add = "native LnkgInfo.jniLnkgRuleAdd(1, 1, 0, ";
        String line = NativeStub.sSent.stream().filter(l -> l.startsWith(add)).findFirst().orElse(add);
        assertTrue(line, line.contains("\"module_name\":\"Door light\""));
        // the template's trigger and action on the devices picked (the magnet under its gateway)
        assertTrue(line, line.contains("\"if\":[{\"device\":\"magnetometer\",\"if_result\":[{\"config_name\":"
                + "\"door\",\"value\":1}],\"if_sn\":[{\"master_sn\":" + gatewaySn + ",\"slave_sn\":["
                + magnet.mSn + "]}]}]"));
        assertTrue(line, line.contains("\"then\":[{\"device\":\"wuneng\",\"fixed_config\":[{\"config_name\":"
                + "\"onoff\",\"value\":1}],\"sn\":[" + plug.mSn + "]}]"));
        // the library keeps it: the list shows it under its name
        assertTrue(mHost.waitFor("Door light"));
    }


    @Test
    public void addsACustomRuleOnTwoDevicesUnderATypedName() {
        ClibDevDigest magnet = SimAccount.devDigest(30, 6);
        ClibDevDigest plug = SimAccount.devDigest(21, 130);
        mHost.tap("Linkage");
        mHost.tap(R.id.img_rule_add);
        mHost.tap("Custom");
        // a condition from the custom manifest: the door magnet, opened
        mHost.tap("Add condition");
        mHost.tap("Door sensor");
        mHost.tap(SimAccount.devName(magnet.mHandle));
        mHost.tap("OK");
        // an action: the plug, on
        mHost.tap("Add action");
        mHost.tap("Plug");
        mHost.tap(SimAccount.devName(plug.mHandle));
        mHost.tap("OK");
        mHost.tap("Save");
        mHost.type(R.id.bsvw_dlg_input_edit, "Door alarm");
        mHost.tap("OK");
        String line = ruleAddLine("native LnkgInfo.jniLnkgRuleAdd(1, 1, 0, ");
        assertTrue(line, line.contains("\"module_name\":\"Door alarm\""));
        assertTrue(line, line.contains("\"triggers\":[{\"configs\":[{\"config_name\":\"door\",\"value\":1}],"
                + "\"device\":\"magnetometer\",\"protocol_version\":0,\"sn\":[{\"master_sn\":" + gatewaySn()
                + ",\"slave_sn\":[" + magnet.mSn + "]}]}]"));
        assertTrue(line, line.contains("\"then\":[{\"configs\":[{\"config_name\":\"onoff\",\"value\":1}],"
                + "\"device\":\"wuneng\",\"protocol_version\":0,\"sn\":[" + plug.mSn + "]}]"));
    }

    @Test
    public void editsAndSavesARule() {
        mHost.tap("Linkage");
        mHost.longPress("Night");
        mHost.tap("Edit");
        mHost.tap("Save");
        mHost.tap("OK");
        // saved under its id and name, with its trigger, the door magnet
        String line = ruleAddLine("native LnkgInfo.jniLnkgRuleAdd(1, 1, 1, ");
        assertTrue(line, line.contains("\"module_name\":\"Night\""));
        assertTrue(line, line.contains("\"device\":\"magnetometer\""));
    }

    @Test
    public void makesASimpleRuleInChinese() {
        ClibDevDigest magnet = SimAccount.devDigest(30, 6);
        ClibDevDigest plug = SimAccount.devDigest(21, 130);
        long gatewaySn = SimAccount.devDigest(SimAccount.gatewayHandle()).mSn;
        openTheLearnPageInChinese();
        assertTrue(mHost.page() instanceof LnkgLearnDevFragment);
        mHost.top().onBackPressed();
        mHost.run(1000);
        // the simple template served at the module address: the door magnet closing, the plug on
        mHost.tap("简单规则");
        mHost.tap("Door and plug");
        mHost.swipe();
        mHost.tap("完成");
        String add = "native LnkgInfo.jniLnkgRuleAdd(1, 1, 0, ";
        String line = NativeStub.sSent.stream().filter(l -> l.startsWith(add)).findFirst().orElse(add);
        assertTrue(line, line.contains("\"desc\":\"如果%s closes\\n那么%s turns on\""));
        assertTrue(line, line.contains("\"triggers\":[{\"configs\":[{\"config_name\":\"door\",\"value\":0}],"
                + "\"device\":\"magnetometer\",\"sn\":[{\"master_sn\":" + gatewaySn + ",\"slave_sn\":["
                + magnet.mSn + "]}]}]"));
        assertTrue(line, line.contains("\"then\":[{\"configs\":[{\"config_name\":\"onoff\",\"value\":1}],"
                + "\"device\":\"wuneng\",\"sn\":[" + plug.mSn + "]}]"));
    }

    @Test
    public void sortPageSavesTheRuleOrder() {
        mHost.tap("Linkage");
        mHost.tap(R.id.imgv_rule_sort);
        mHost.tap(R.id.tv_rule_complete);
        // the saved order of the home's custom rules (type 4) holds the one rule, so a rule that
        // is not in it comes second
        assertEquals(1, LnkgRuleSortHelper.getHelper().getSortId(SimAccount.HOME_ID, 4, 99));
    }

    @Test
    public void sceneTileRunsTheScene() {
        mHost.swipeScenes("Evening");
        mHost.tap("Evening");
        assertTrue(NativeStub.sSent.contains("native LnkgInfo.jniLnkgRuleExec(1, 1, 2)"));
    }

    @Test
    public void renamesAScene() {
        mHost.swipeScenes("Evening");
        mHost.longPress("Evening");
        mHost.tap("Rename");
        mHost.type(R.id.bsvw_dlg_input_edit, "Dinner");
        mHost.tap("OK");
        // the scene's slot 4 is 5 for the library
        assertTrue(NativeStub.sSent.contains("native LnkgInfo.jniLnkgSceneModName(1, 5, \"Dinner\")"));
        assertTrue(mHost.texts().contains("Dinner"));
    }

    @Test
    public void deletesAScene() {
        mHost.swipeScenes("Evening");
        mHost.longPress("Evening");
        mHost.tap("Delete");
        mHost.tap("OK");
        assertTrue(NativeStub.sSent.contains("native LnkgInfo.jniLnkgSceneDel(1, 5)"));
    }

    @Test
    public void savesAndRunsASceneOfTwoPlugs() {
        mHost.swipeScenes();
        mHost.tap("Add scene");
        ClibDevDigest plug = SimAccount.devDigest(WIFI, PLUG);
        ClibDevDigest drip = SimAccount.devDigest(WIFI, DRIP_PLUG);
        mHost.scrollTo(SimAccount.devName(drip.mHandle));
        pick(plug);
        pick(drip);
        // the plug's row opens its setting: the power ticked, as the plug is on
        mHost.tap(SimAccount.devName(plug.mHandle));
        View power = (View) mHost.view("Power").getParent();
        assertTrue(((CheckBox) AppHost.first(power, R.id.chb_recv_item_check)).isChecked());
        mHost.tap("OK");
        mHost.tap("Next");
        mHost.type(R.id.bsvw_wdgt_edt_input, "Party");
        mHost.tap(R.id.bsvw_ok);
        // the new scene takes slot 5 (6 for the library); both plugs on, as they are, in one action
        String set = "native LnkgInfo.jniLnkgSceneSet(1, 1, 6, true, \"Party\", ";
        String line = NativeStub.sSent.stream().filter(l -> l.startsWith(set)).findFirst().orElse(set);
        assertTrue(line, line.contains("{\"configs\":[{\"config_name\":\"onoff\",\"value\":1}],"
                + "\"device\":\"wuneng\",\"sn\":[" + plug.mSn + "," + drip.mSn + "]}"));
        // the library keeps the scene under a new rule id; the home tab holds its tile, which runs it
        mHost.swipeScenes();
        mHost.tap("Party");
        assertTrue(NativeStub.sSent.contains("native LnkgInfo.jniLnkgRuleExec(1, 1, 3)"));
    }

    @Test
    public void sceneLeavesOutThePlugUncheckedAfterComingBackFromTheNamePage() {
        mHost.swipeScenes();
        mHost.tap("Add scene");
        ClibDevDigest plug = SimAccount.devDigest(WIFI, PLUG);
        ClibDevDigest drip = SimAccount.devDigest(WIFI, DRIP_PLUG);
        mHost.scrollTo(SimAccount.devName(drip.mHandle));
        pick(plug);
        pick(drip);
        // the name page is left, and the drip plug unchecked
        mHost.tap("Next");
        mHost.top().onBackPressed();
        mHost.run(1000);
        pick(drip);
        mHost.tap("Next");
        mHost.type(R.id.bsvw_wdgt_edt_input, "Party");
        mHost.tap(R.id.bsvw_ok);
        String set = "native LnkgInfo.jniLnkgSceneSet(1, 1, 6, true, \"Party\", ";
        String line = NativeStub.sSent.stream().filter(l -> l.startsWith(set)).findFirst().orElse(set);
        assertTrue(line, line.contains("\"device\":\"wuneng\",\"sn\":[" + plug.mSn + "]}"));
    }

    @Test
    public void sceneKeepsToTheCurtainPickedInItsRowWhenTheRowsSettingIsLeft() {
        mHost.swipeScenes();
        mHost.tap("Add scene");
        ClibDevDigest curtain = SimAccount.devDigest(30, CURTAIN);
        ClibDevDigest battery = SimAccount.devDigest(30, BATTERY_CURTAIN);
        mHost.scrollTo(SimAccount.devName(curtain.mHandle));
        // the curtains' row opens to the two curtains; the battery curtain is picked
        AppHost.first(row(curtain), R.id.imgv_recv_item_expand).performClick();
        mHost.run(500);
        mHost.scrollTo(SimAccount.devName(battery.mHandle));
        pick(battery);
        // the row's setting is left without OK (the manifest has none for curtains: it closes)
        mHost.tap(SimAccount.devName(curtain.mHandle));
        mHost.tap("Next");
        mHost.type(R.id.bsvw_wdgt_edt_input, "Blinds");
        mHost.tap(R.id.bsvw_ok);
        String set = "native LnkgInfo.jniLnkgSceneSet(1, 1, 6, true, \"Blinds\", ";
        String line = NativeStub.sSent.stream().filter(l -> l.startsWith(set)).findFirst().orElse(set);
        assertTrue(line, line.contains(String.valueOf(battery.mSn)));
        assertFalse(line, line.contains(String.valueOf(curtain.mSn)));
    }

    @Test
    public void editedSceneListsNoGoneDeviceForAPlugSetThenUnchecked() {
        mHost.swipeScenes("Evening");
        mHost.longPress("Evening");
        mHost.tap("Edit");
        ClibDevDigest plug = SimAccount.devDigest(WIFI, PLUG);
        ClibDevDigest drip = SimAccount.devDigest(WIFI, DRIP_PLUG);
        mHost.scrollTo(SimAccount.devName(drip.mHandle));
        // the plug's setting picks it; it is unchecked, the drip plug picked, and the name page left
        mHost.tap(SimAccount.devName(plug.mHandle));
        mHost.tap("OK");
        pick(plug);
        pick(drip);
        mHost.tap("Next");
        mHost.top().onBackPressed();
        mHost.run(1000);
        mHost.scrollTo("Devices no longer here");
        assertFalse(mHost.texts().toString(), mHost.texts().contains("Devices no longer here"));
    }

    /** Ticks the device's row on the scene page. */
    private void pick(ClibDevDigest dev) {
        AppHost.first(row(dev), R.id.imgv_recv_item_select).performClick();
        mHost.run(500);
    }

    /** The device's row on the scene page. */
    private View row(ClibDevDigest dev) {
        View row = mHost.view(SimAccount.devName(dev.mHandle));
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void historyEntryShowsTheHomesLinkageRecords() {
        mHost.tap("Me");
        mHost.tap("Linkage history");
        mHost.run(2000);
        assertTrue(NativeStub.sSent.contains("native HistoryRecordModule.jniCommQueryHistory(1, 6, 0, 32767, -1)"));
        assertTrue(mHost.texts().contains("Run by hand"));
    }

    @Test
    public void learnPageWheelTurnsOnFromTheShownTemperature() {
        openTheLearnPageInChinese();
        // the list scrolls to the air conditioner remote's tip, which shows 26℃
        RecyclerView tips = (RecyclerView) AppHost.first(mHost.page().getView(), RecyclerView.class);
        tips.smoothScrollToPosition(8);
        mHost.run(3000);
        assertTrue(mHost.texts().toString(), mHost.texts().contains("26℃"));
        // a finger drags its temperature wheel up by a row: one degree more
        View wheel = AppHost.first(mHost.page().getView(), CustomWheelView.class);
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int i = 1; i <= 60; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 1, y - i, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 6100, MotionEvent.ACTION_UP, 1, y - 60, 0));
        mHost.run(1000);
        assertTrue(mHost.texts().toString(), mHost.texts().contains("27℃"));
    }

    /** Switches to Chinese; the linkage tab's lite icon opens the simple linkage guide, whose learn page shows the devices' tips. */
    private void openTheLearnPageInChinese() {
        mHost.tap("Me");
        mHost.tap("Language");
        mHost.turnWheelTo("Chinese");
        mHost.tap("OK");
        mHost.run(5000);
        mHost.tap("联动");
        mHost.tap(R.id.img_lnkg_lite);
        mHost.tap("学习设备");
    }

    /** The first rule add line sent that begins with the prefix, else the prefix. */
    private static String ruleAddLine(String prefix) {
        return NativeStub.sSent.stream().filter(l -> l.startsWith(prefix)).findFirst().orElse(prefix);
    }

    private static long gatewaySn() {
        return SimAccount.devDigest(SimAccount.gatewayHandle()).mSn;
    }
}
