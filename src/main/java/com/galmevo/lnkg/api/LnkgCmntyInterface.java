package com.galmevo.lnkg.api;

import com.galmevo.base.api.BaseDev;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.parse.LnkgLiteTemplate;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestMutexItem;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;

import java.util.List;

/**
 * The linkage side of one home: its rules, scenes, templates and the devices that can take part in
 * a rule. The home interface of the community layer extends it. Calls that change data return 0
 * on success, else a KitRs error code; the result comes later as an event.
 */
public interface LnkgCmntyInterface {
    /** The home's id on the cloud. */
    int getId();

    /** The home's handle in the native library. */
    int getHandle();

    /** Whether the home has any linkage rule. */
    boolean hasLnkgRule();

    /** The home's rules of the rule pages (scenes, panel rules and lite rules left out). */
    List<LnkgRuleBase> getLnkgRules();

    /** The rule with the id, null when the home has none such. */
    LnkgRuleBase getLnkgRule(int ruleId);

    /** @return 0 on success, else a KitRs error code */
    int addLnkgRule(String ruleJson);

    /** @return 0 on success, else a KitRs error code */
    int editLnkgRule(int ruleId, String ruleJson);

    /** @return 0 on success, else a KitRs error code */
    int delLnkgRule(int ruleId);

    /** @return 0 on success, else a KitRs error code */
    int enableLnkgRule(int ruleId, boolean enable);

    /** Runs the rule's actions once. */
    int execLnkgRule(int ruleId);

    /**
     * Asks the cloud for a rule id ahead of the rule, good until timestamp (seconds); the id comes
     * with event 709, a failure with 710.
     */
    int preAllocRuleId(int timestamp);

    /** Saves the rule under the id the cloud gave ahead. */
    int addPreAllocRule(int ruleId, String ruleJson);

    /** The rule templates of the template manifest. */
    List<LnkgTemplateRule> getLnkgModules();

    /** The lite rules: the simple ones when isSimple, else the advanced and panel rules. */
    List<LnkgRuleBase> getLiteLnkgRules(boolean isSimple);

    /** The lite templates. */
    List<LnkgLiteTemplate> getLiteLnkgModules();

    /** The lite template with the id, null when there is none such. */
    LnkgLiteTemplate getLiteLnkgModule(int moduleId);

    /** The home's scenes, null entries where a slot is empty. */
    ClibLnkgScene[] getScenes();

    /** Saves the scene rule, with its name, in its slot (its index, 1-based). */
    int addOrSetSceneRule(LnkgSceneRule sceneRule);

    /** Deletes the scene in the slot (1-based). */
    int delSceneRule(int sceneIndex);

    /** Renames the scene in the slot (1-based). */
    int modSceneRuleName(int sceneIndex, String name);

    /** The ui description of a device type of the custom manifest, null when unknown. */
    LnkgDevUiInfo getCustomLnkgDevType(String deviceId);

    /** The ui description of the device in the lite manifest, null when not there. */
    LnkgDevUiInfo getLiteLnkgDevType(BaseDev dev);

    /**
     * The home's devices of the type, when the type can trigger (isTrigger) or run actions;
     * with onlySupportLnkg only the devices that support linkage.
     */
    List<BaseDev> getLnkgDevs(String deviceId, boolean onlySupportLnkg, boolean isTrigger);

    /** The home's devices that can trigger (isTrigger) or run actions in a lite rule. */
    List<BaseDev> getLiteLnkgDevs(boolean isTrigger);

    /** The lite config items of the device type, as conditions (isTrigger) or actions. */
    List<LnkgManifestCfgItemV2> getLiteLnkgCfgsItems(String deviceId, long devSn, boolean isTrigger);

    /** The delay item of the custom manifest, null when it has none. */
    LnkgManifestCfgItemV2 getCustomLnkgDelayCfg();

    /** How the item clashes with the items already chosen for the device type. */
    LnkgManifestMutexItem.ExcludeType checkMutex(String deviceId, List<LnkgManifestCfgItemV2> chosenItems,
                                                 LnkgManifestCfgItemV2 cfgItem, boolean isSimpleRequired);

    /** The panel rule of the key mask on the panel of the device, null when none. */
    LnkgPanelRule getPanleRule(long devSn, long panelSn, int keyMask);

    /** The speech panel rules of the panel. */
    List<LnkgSpeechPanelRule> getSpeechPanelRules(long masterSn, long slaveSn);

    /** The speech panel rule of the template on the panel, null when none. */
    LnkgSpeechPanelRule getSpeechPanelRule(long masterSn, long slaveSn, int tempId);

    /** Whether the speech panel rule binds at least one rule the home still has. */
    boolean hasSpeechPanelBindValidRules(int ruleId);
}
