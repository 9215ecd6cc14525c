package com.galmevo.nativestub;

import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibLnkgManifest;
import com.galmevo.lnkg.data.ClibLnkgRule;
import com.galmevo.lnkg.data.ClibLnkgRuleInfo;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.data.ClibLnkgUserInfo;
import com.galmevo.lnkg.data.LnkgInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The native library's stand-in for the linkage natives of LnkgInfo (not the real library). It
 * answers as the simulated account of {@link SimAccount}: once logged in, the user's linkage data
 * from the stand-in's cloud ({@link SimCloud}): the template manifest (cloud/lnkg/manifest_v1.json),
 * the custom manifest (cloud/lnkg/manifest_v2.json: the door magnet as a trigger, the plug as an
 * action, the delay), and one module address, cloud/lnkg/templates.json, that serves the rule
 * templates (a full and a simple one, door magnet to plug); and the one home's linkage data:
 * one custom rule "Night" that runs the scene when the door magnet opens, and one scene
 * "Evening" in the first slot after the default ones. Before a login the library holds no
 * linkage data. The rule and scene natives are commands: printed, accepted, and they change
 * nothing, but for a rule added, edited or deleted and a scene set: a rule added (rule id 0) is kept
 * under the next rule id, an edited one in place of its rule, each with the json the program sent,
 * and a deleted one is dropped; a scene is kept in its slot (the program hands the slot counted
 * from 1, and the scene's rule), with the rule of the scene that the slot holds or under the next
 * rule id; the home's linkage data changes as the answer arrives ({@link #reset()} forgets it).
 * Where a page waits for the answer, its event is reported: a rule query, a rule add, edit or
 * delete and a scene set with 2102 (the home's linkage data, read again through jniUpdateCmnty), a
 * rule add, edit or delete then with 2107 (the rule pages' 707, on which they redraw), a rule id
 * asked ahead with 2109 carrying the next free id (the pages' 709).
 */
@Implements(LnkgInfo.class)
public class ShadowLnkgInfo {
    /** The home's linkage data changed (handle: the home). */
    private static final int EVENT_CMNTY_UPDATE = 2102;
    /** The home's rules changed (handle: the home): the rule pages redraw on it (their 707). */
    private static final int EVENT_RULES_CHANGED = 2107;
    /** A rule id was allocated ahead; the id comes in the error field. */
    private static final int EVENT_PRE_ALLOC_ID = 2109;
    private static final int TIMESTAMP = 1;
    /** The ids of the simulated rules, and the id the library gives next. */
    private static final int RULE_ID = 1;
    private static final int SCENE_RULE_ID = 2;
    private static final int NEXT_RULE_ID = 3;
    /** The scene's slot: the first one after the four default scenes. */
    private static final int SCENE_SLOT = 4;
    /** The door magnet and the gateway it sits on (sub and ext types) */
    private static final int MAGNET_SUB_TYPE = 30;
    private static final int MAGNET_EXT_TYPE = 6;
    private static final String SCENE_NAME = "Evening";
    private static final String SCENE_JSON = "{\"module_id\":1879048191,\"module_name\":\"" + SCENE_NAME
            + "\",\"rule_version\":2,\"then\":[]}";
    private static final String TEMPLATE_MANIFEST = "/lnkg/manifest_v1.json";
    private static final String CUSTOM_MANIFEST = "/lnkg/manifest_v2.json";
    private static final String MODULES = "/lnkg/templates.json";
    /** The scenes set since the reset, by slot, and the rules set since then by id (null: deleted). */
    private static final Map<Integer, ClibLnkgScene> sSetScenes = new TreeMap<>();
    private static final Map<Integer, String> sSetRules = new TreeMap<>();
    private static int sNextRuleId;
    private static int sModifyTime;

    static synchronized void reset() {
        sSetScenes.clear();
        sSetRules.clear();
        sNextRuleId = NEXT_RULE_ID;
        sModifyTime = TIMESTAMP;
    }

    @Implementation
    protected static int jniUpdate(String lnkgModuleClassName, LnkgInfo info) {
        if (!SimAccount.isLoggedIn()) {
            info.mLnkgUserInfo = null;
            info.mCmntyInfos = null;
            return 0;
        }
        info.mLnkgUserInfo = new ClibLnkgUserInfo();
        info.mLnkgUserInfo.mTemplateManifest = manifest(SimCloud.read(TEMPLATE_MANIFEST));
        info.mLnkgUserInfo.mCustomManifest = manifest(SimCloud.read(CUSTOM_MANIFEST));
        info.mLnkgUserInfo.mModuleTimestamp = TIMESTAMP;
        info.mLnkgUserInfo.mModuleUrls = new String[] {SimCloud.url(MODULES)};
        ClibLnkgCmntyInfo home = new ClibLnkgCmntyInfo();
        fillHome(home);
        info.mCmntyInfos = new ClibLnkgCmntyInfo[] {home};
        return 0;
    }

    @Implementation
    protected static int jniUpdateCmnty(String cmntyModuleClassName, ClibLnkgCmntyInfo info, int cmntyHandle) {
        if (!SimAccount.isLoggedIn() || cmntyHandle != SimAccount.HOME_HANDLE) {
            return -5;
        }
        fillHome(info);
        return 0;
    }

    private static ClibLnkgManifest manifest(String json) {
        ClibLnkgManifest manifest = new ClibLnkgManifest();
        manifest.mTimestamp = TIMESTAMP;
        manifest.mManifest = json;
        return manifest;
    }

    /** The home's linkage data: its rules (the rule and the scene's rule) and its scene slots. */
    private static void fillHome(ClibLnkgCmntyInfo info) {
        info.mHandle = SimAccount.HOME_HANDLE;
        info.mId = SimAccount.HOME_ID;
        info.mIsOnline = true;
        info.mSupportMasterDev = false;
        info.mRuleInfo = new ClibLnkgRuleInfo();
        info.mRuleInfo.mModifyTime = TIMESTAMP;
        info.mRuleInfo.mRules = new ClibLnkgRule[] {rule(RULE_ID, ruleJson()), rule(SCENE_RULE_ID, SCENE_JSON)};
        ClibLnkgScene scene = new ClibLnkgScene(SCENE_NAME, SCENE_SLOT);
        scene.mRuleId = SCENE_RULE_ID;
        scene.mTimestamp = TIMESTAMP;
        info.mScenes = new ClibLnkgScene[SCENE_SLOT + 1];
        info.mScenes[SCENE_SLOT] = scene;
        addSetScenesAndRules(info);
    }

    /** The scenes set since the reset, in their slots, and the rules set since then. */
    private static synchronized void addSetScenesAndRules(ClibLnkgCmntyInfo info) {
        info.mRuleInfo.mModifyTime = sModifyTime;
        for (ClibLnkgScene set : sSetScenes.values()) {
            if (set.getIndex() >= info.mScenes.length) {
                info.mScenes = Arrays.copyOf(info.mScenes, set.getIndex() + 1);
            }
            info.mScenes[set.getIndex()] = new ClibLnkgScene(set, set.getIndex());
        }
        List<ClibLnkgRule> rules = new ArrayList<>(Arrays.asList(info.mRuleInfo.mRules));
        for (Map.Entry<Integer, String> set : sSetRules.entrySet()) {
            rules.removeIf(r -> r.mId == set.getKey());
            if (set.getValue() != null) {
                rules.add(rule(set.getKey(), set.getValue()));
            }
        }
        info.mRuleInfo.mRules = rules.toArray(new ClibLnkgRule[0]);
    }

    private static synchronized void setScene(int slot, String name, String rule) {
        ClibLnkgScene scene = new ClibLnkgScene(name, slot);
        ClibLnkgScene held = sSetScenes.get(slot);
        scene.mRuleId = held != null ? held.mRuleId : slot == SCENE_SLOT ? SCENE_RULE_ID : sNextRuleId++;
        scene.mTimestamp = ++sModifyTime;
        sSetScenes.put(slot, scene);
        sSetRules.put(scene.mRuleId, rule);
    }

    /** The next free rule id, taken. */
    private static synchronized int allocRuleId() {
        return sNextRuleId++;
    }

    /** Keeps a rule added (rule id 0: under the next id) or edited, or drops a deleted one (json null). */
    private static synchronized void setRule(int ruleId, String json) {
        sSetRules.put(ruleId == 0 ? sNextRuleId++ : ruleId, json);
        ++sModifyTime;
    }

    /** The rule "Night": when the door magnet on the gateway opens, it runs the scene. */
    private static String ruleJson() {
        long magnetSn = SimAccount.devDigest(MAGNET_SUB_TYPE, MAGNET_EXT_TYPE).mSn;
        long gatewaySn = SimAccount.devDigest(SimAccount.gatewayHandle()).mSn;
        return "{\"module_id\":1879048192,\"module_name\":\"Night\",\"rule_version\":2,\"rule_type\":4,"
                + "\"if\":{\"trigger_relation\":\"and\",\"triggers\":[{\"device\":\"magnetometer\","
                + "\"configs\":[{\"config_name\":\"door\",\"value\":1}],\"sn\":[{\"master_sn\":" + gatewaySn
                + ",\"slave_sn\":[" + magnetSn + "]}]}]},\"then\":[{\"scene\":[" + SCENE_RULE_ID + "]}]}";
    }

    private static ClibLnkgRule rule(int id, String json) {
        ClibLnkgRule rule = new ClibLnkgRule();
        rule.mId = id;
        rule.mEnable = true;
        rule.rule = json;
        return rule;
    }

    @Implementation
    protected static int jniLnkgRuleQuery(int handle, int homeId) {
        return NativeStub.answered(EVENT_CMNTY_UPDATE, handle, 0,
                "LnkgInfo.jniLnkgRuleQuery", handle, homeId);
    }

    @Implementation
    protected static int jniLnkgRuleExec(int handle, int homeId, int ruleId) {
        return NativeStub.accept("LnkgInfo.jniLnkgRuleExec", handle, homeId, ruleId);
    }

    @Implementation
    protected static int jniLnkgRuleAdd(int handle, int homeId, int ruleId, String rule) {
        NativeStub.accept("LnkgInfo.jniLnkgRuleAdd", handle, homeId, ruleId, rule);
        return rulesChanged(handle, () -> setRule(ruleId, rule));
    }

    @Implementation
    protected static int jniLnkgRuleDel(int handle, int homeId, int ruleId) {
        NativeStub.accept("LnkgInfo.jniLnkgRuleDel", handle, homeId, ruleId);
        return rulesChanged(handle, () -> setRule(ruleId, null));
    }

    /** The answer to a rule change: the home's linkage data changes, then its rules are reported changed. */
    private static int rulesChanged(int handle, Runnable change) {
        NativeStub.report(EVENT_CMNTY_UPDATE, handle, 0, change);
        NativeStub.report(EVENT_RULES_CHANGED, handle, 0);
        return 0;
    }

    @Implementation
    protected static int jniLnkgRuleEnable(int handle, int homeId, int ruleId, boolean isEnable) {
        return NativeStub.accept("LnkgInfo.jniLnkgRuleEnable", handle, homeId, ruleId, isEnable);
    }

    @Implementation
    protected static int jniLnkgPreAllocRuleId(int handle, int homeId, int userId) {
        return NativeStub.answered(EVENT_PRE_ALLOC_ID, handle, allocRuleId(),
                "LnkgInfo.jniLnkgPreAllocRuleId", handle, homeId, userId);
    }

    @Implementation
    protected static int jniLnkgAddPreAllocRule(int handle, int homeId, boolean is_enbl, int ruleId, String rule) {
        return NativeStub.accept("LnkgInfo.jniLnkgAddPreAllocRule", handle, homeId, is_enbl, ruleId, rule);
    }

    /** The program hands the scene's slot counted from 1 as the rule id, and its rule as the modify time. */
    @Implementation
    protected static int jniLnkgSceneSet(int handle, int homeId, int ruleId, boolean isEnable, String sceneName,
                                         String modifyTime) {
        NativeStub.accept("LnkgInfo.jniLnkgSceneSet", handle, homeId, ruleId, isEnable, sceneName, modifyTime);
        NativeStub.report(EVENT_CMNTY_UPDATE, handle, 0, () -> setScene(ruleId - 1, sceneName, modifyTime));
        return 0;
    }

    @Implementation
    protected static int jniLnkgSceneDel(int handle, int ruleId) {
        return NativeStub.accept("LnkgInfo.jniLnkgSceneDel", handle, ruleId);
    }

    @Implementation
    protected static int jniLnkgSceneModName(int handle, int ruleId, String name) {
        return NativeStub.accept("LnkgInfo.jniLnkgSceneModName", handle, ruleId, name);
    }
}
