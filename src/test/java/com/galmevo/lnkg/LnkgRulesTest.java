/*
 * Exercises linkage parsing and bookkeeping without the UI. parseRule picks a rule class from the
 * module_id, from which keys the JSON holds, and from whether "if" is an object or an array. A
 * custom rule is built in code, written with toJson and parsed back to show nothing is lost. The
 * shared memory cache is swapped for a fresh one so that scene rules can be fed in before and
 * after a manifest. The sort helper and scene manager singletons are checked for saved order and
 * free scene slots.
 */
package com.galmevo.lnkg;

import com.alibaba.fastjson.JSON;
import com.galmevo.lnkg.data.ClibLnkgRule;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgDelay;
import com.galmevo.lnkg.parse.LnkgLiteAdvRule;
import com.galmevo.lnkg.parse.LnkgLiteSceneRule;
import com.galmevo.lnkg.parse.LnkgLiteSmpRule;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg.parse.LnkgScene;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.ui.helper.LnkgRuleSortHelper;
import com.galmevo.lnkg.ui.scene.tools.SceneDataManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galmevo.lnkg.parse.LnkgRuleBase.parseRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Linkage rules as the library hands them over, and where rules and scenes go on the home page. */
@RunWith(RobolectricTestRunner.class)
public class LnkgRulesTest {

    @Test
    public void ruleKindIsToldByModuleIdAndKeys() {
        // With an "if" object, id 1879048192 gives a custom rule; the next two ids, each one
        // higher, pick other classes.
        assertEquals(LnkgCustomRule.class, parseRule("{\"module_id\":1879048192,\"if\":{}}").getClass());
        assertEquals(LnkgLiteAdvRule.class, parseRule("{\"module_id\":1879048193}").getClass());
        // a panel's lite rule is saved without "if": the panel rule holds its trigger
        assertEquals(LnkgLiteSceneRule.class, parseRule("{\"module_id\":1879048194}").getClass());
        assertEquals(LnkgLiteAdvRule.class, parseRule("{\"module_id\":1879048194,\"if\":{}}").getClass());
        // Module id 9 stands for any id outside the special ones; with a "scene_panel" key such a
        // rule is a panel rule.
        assertEquals(LnkgPanelRule.class, parseRule("{\"module_id\":9,\"scene_panel\":[]}").getClass());
        // other module ids: a lite template's rule has an "if" object, a template rule an "if" array
        assertEquals(LnkgLiteSmpRule.class, parseRule("{\"module_id\":9,\"if\":{}}").getClass());
        assertEquals(LnkgTemplateRule.class, parseRule("{\"module_id\":9,\"if\":[]}").getClass());
        // Truncated JSON yields null rather than an exception, so callers must check the result.
        assertNull(parseRule("{\"module_id\":"));
    }

    @Test
    public void customRuleKeepsTriggersActionsAndDelayThroughItsJson() {
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        LnkgRuleTrigDev trig = new LnkgRuleTrigDev();
        // The one-argument addSn takes a plain device serial. The two-argument form takes a
        // gateway serial with a slave serial and reads back as LnkgMcbSn(20, 21).
        trig.addSn(11L);
        trig.addSn(20L, 21L);
        trig.setTriggerRelation("or");
        rule.addTrigDev(trig);
        // A second, empty trigger rides along; only the first is inspected after parsing.
        rule.addTrigDev(new LnkgRuleTrigDev());
        rule.getIfConditions().setTriggerRelation("or");
        LnkgRuleExecDev exec = new LnkgRuleExecDev();
        LnkgCfgItemBase cfg = new LnkgCfgItemBase();
        cfg.setName("onoff");
        cfg.setArrValue(Arrays.asList(1, 3));
        exec.setDevConfigs(Arrays.asList(cfg));
        LnkgDelay delay = new LnkgDelay();
        delay.setDelay(5);
        LnkgScene scene = new LnkgScene();
        scene.setExecScenes(Arrays.asList(7, 8));
        rule.setThenActions(Arrays.asList(exec, delay, scene));

        // Round trip: the rule is written to JSON and read back through the same entry point,
        // which must again choose LnkgCustomRule for the cast to hold.
        LnkgCustomRule parsed = (LnkgCustomRule) parseRule(rule.toJson());
        // two triggers, any of them is enough; the first on a plain device and a gateway's slave
        assertEquals("or", parsed.getIfConditions().getTriggerRelation());
        LnkgRuleTrigDev parsedTrig = parsed.getIfConditions().getTriggers().get(0);
        assertEquals(Arrays.<Object>asList(11L, new LnkgMcbSn(20L, 21L)), parsedTrig.getSn());
        // The "or" relation set on the trigger itself reads back as a true flag.
        assertTrue(parsedTrig.getRelationFlag());
        List<?> actions = parsed.getThenActions();
        // The three actions keep their order and their classes: device command, delay, scene call.
        assertEquals(3, actions.size());
        assertEquals(Arrays.asList(1, 3), ((LnkgRuleExecDev) actions.get(0)).findCfgItem("onoff").getArrValue());
        assertEquals(5, ((LnkgDelay) actions.get(1)).getDelay());
        assertEquals(Arrays.asList(7, 8), ((LnkgScene) actions.get(2)).getExecScenes());
    }

    @Test
    public void aDevicesSceneCommandReadsByNameAndItsNumberAsAnArrayOfOne() {
        // Builds a device command the way the scene page holds it, then converts it with fastjson
        // into the rule's action type.
        SceneDevJson plug = new SceneDevJson();
        plug.setDeviceName("wuneng");
        plug.setConfigs(SceneDevJson.buildConfig("onoff", 0));
        LnkgRuleExecDev exec = JSON.toJavaObject(plug, LnkgRuleExecDev.class);
        // the scene page compares two devices' commands value by value
        assertEquals(Arrays.asList(0), exec.findCfgItem("onoff").getArrValue());
    }

    @Test
    public void sceneRulesWaitForTheManifestAndUnknownKeysFailTheirCheck() {
        // The shared cache is swapped for a fresh one and restored in finally, so the rules fed
        // here reach no other test even when an assertion fails.
        LnkgMemCache saved = LnkgShareData.sLnkgMemCache;
        LnkgMemCache cache = new LnkgMemCache();
        LnkgShareData.sLnkgMemCache = cache;
        try {
            // Both rules carry module id 1879048191 and belong to home 1; rule 31 adds the key
            // "icon", rule 32 the key "speed".
            cache.updateRule(1, Arrays.asList(
                    clibRule(31, "{\"module_id\":1879048191,\"icon\":2,\"then\":[{\"device\":\"a\",\"sn\":[1]}]}"),
                    clibRule(32, "{\"module_id\":1879048191,\"then\":[{\"device\":\"a\",\"speed\":2}]}")), 5);
            // no scene rule before the manifest tells which other keys are compatible
            assertTrue(cache.getRules(1).isEmpty());
            // the manifest makes "icon" compatible; "speed" stays unknown, so rule 32 fails
            cache.fetchManifestV2("{\"compatible_keys\":[\"icon\"]}", 1);
            // After the manifest, the cache holds only rule 31, parsed as a scene rule.
            List<LnkgRuleBase> rules = cache.getRules(1);
            assertEquals(1, rules.size());
            assertTrue(rules.get(0) instanceof LnkgSceneRule);
            assertEquals(31, rules.get(0).getRuleId());
        } finally {
            LnkgShareData.sLnkgMemCache = saved;
        }
    }

    @Test
    public void savedRuleOrderAndTheNextFreeSceneSlot() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        LnkgRuleSortHelper sort = LnkgRuleSortHelper.getHelper();
        // Home 1, type 4 saves the order 30 then 10, so 30 sits at 0 and 10 at 1. The missing id
        // 99 gets 2, the list's length.
        sort.updateSortList(1, 4, Arrays.asList(30, 10));
        sort.updateSortList(1, 2, Arrays.asList(10));
        assertEquals(0, sort.getSortId(1, 4, 30));
        assertEquals(1, sort.getSortId(1, 4, 10));
        // a rule not in the saved order goes last; each home and type keeps its own order
        assertEquals(2, sort.getSortId(1, 4, 99));
        // Type 2 of the same home keeps its own list, so 10 is first there.
        assertEquals(0, sort.getSortId(1, 2, 10));

        // the default slots 0-3 are never offered; an invalid scene's slot is free again
        ClibLnkgScene invalid = new ClibLnkgScene(new ClibLnkgScene(0, 1, 40), 5);
        List<ClibLnkgScene> scenes = new ArrayList<>(Arrays.asList(new ClibLnkgScene("a", 4), invalid));
        SceneDataManager manager = SceneDataManager.getManager();
        // Slot 4 holds a named scene and slot 5 only an invalid one, so 5 is the first slot
        // offered.
        assertEquals(5, manager.getAddSceneIndex(scenes));
        // Filling slots 5 up to getAppMaxScene() minus one leaves no slot free, which the manager
        // reports as -1.
        for (int i = 5; i < manager.getAppMaxScene(); i++) {
            scenes.add(new ClibLnkgScene("s", i));
        }
        assertEquals(-1, manager.getAddSceneIndex(scenes));
    }

    /**
     * Wraps rule JSON in an enabled library rule record under the given id, the form updateRule
     * takes.
     */
    private static ClibLnkgRule clibRule(int id, String json) {
        ClibLnkgRule rule = new ClibLnkgRule();
        rule.mId = id;
        rule.mEnable = true;
        rule.rule = json;
        return rule;
    }
}
