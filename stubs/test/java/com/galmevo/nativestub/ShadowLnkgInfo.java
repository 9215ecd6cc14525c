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
 * nothing. Where a page waits for the answer, its event is reported: a rule query with 2102
 * (the home's linkage data, read again through jniUpdateCmnty), a rule id asked ahead with 2109
 * carrying the next free id (the pages' 709).
 */
@Implements(LnkgInfo.class)
public class ShadowLnkgInfo {
    /** The home's linkage data changed (handle: the home). */
    private static final int EVENT_CMNTY_UPDATE = 2102;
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
        return NativeStub.accept("LnkgInfo.jniLnkgRuleAdd", handle, homeId, ruleId, rule);
    }

    @Implementation
    protected static int jniLnkgRuleDel(int handle, int homeId, int ruleId) {
        return NativeStub.accept("LnkgInfo.jniLnkgRuleDel", handle, homeId, ruleId);
    }

    @Implementation
    protected static int jniLnkgRuleEnable(int handle, int homeId, int ruleId, boolean isEnable) {
        return NativeStub.accept("LnkgInfo.jniLnkgRuleEnable", handle, homeId, ruleId, isEnable);
    }

    @Implementation
    protected static int jniLnkgPreAllocRuleId(int handle, int homeId, int userId) {
        return NativeStub.answered(EVENT_PRE_ALLOC_ID, handle, NEXT_RULE_ID,
                "LnkgInfo.jniLnkgPreAllocRuleId", handle, homeId, userId);
    }

    @Implementation
    protected static int jniLnkgAddPreAllocRule(int handle, int homeId, boolean is_enbl, int ruleId, String rule) {
        return NativeStub.accept("LnkgInfo.jniLnkgAddPreAllocRule", handle, homeId, is_enbl, ruleId, rule);
    }

    @Implementation
    protected static int jniLnkgSceneSet(int handle, int homeId, int ruleId, boolean isEnable, String sceneName,
                                         String modifyTime) {
        return NativeStub.accept("LnkgInfo.jniLnkgSceneSet", handle, homeId, ruleId, isEnable, sceneName,
                modifyTime);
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
