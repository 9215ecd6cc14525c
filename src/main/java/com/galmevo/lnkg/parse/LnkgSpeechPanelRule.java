/*
 * Models a speech-panel rule as a panel rule under module id 1879048195. bindLnkgRuleIds looks up
 * the rule for a master sn, slave sn and slot, or builds a new one. A new rule has a single
 * trigger entry whose "key_pad" config holds the slot id and whose sn array holds the master sn
 * and the one slave sn. The method then writes the given rule ids into the first execution action.
 * The registered generator requires a manifest, runs the panel checker with its compatible keys
 * and deserialises only on PERFECT. getBindTempRuleIds and getBindTempId read the bound ids and
 * the slot value back.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.wukit.tools.system.CloneUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LnkgSpeechPanelRule extends LnkgPanelRule {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String CONFIG_NAME = "key_pad";
    public static final String DEVICE = "speech panel";

    private static VoicePanelRuleJsonChecker sVoicePanelRuleJsonChecker = new VoicePanelRuleJsonChecker();

    /**
     * 绑定字节码规则到语音面板.
     *
     * @param lnkgCmnty 目标社区实例
     * @param masterSn 语音面板的主设备 sn
     * @param slaveSn 语音面板的子设备 sn
     * @param slotId 语音面板的槽位 id
     * @param rules 规则列表
     * @return 更新后的场景面板 json 单规则
     */
    public static LnkgSpeechPanelRule bindLnkgRuleIds(LnkgCmntyInterface lnkgCmnty, long masterSn,
                                                      long slaveSn, int slotId,
                                                      ArrayList<Integer> rules) {
        // When a rule already exists, its trigger part is kept unchanged and only the actions are
        // updated.
        LnkgSpeechPanelRule speechPanelRule = lnkgCmnty.getSpeechPanelRule(masterSn, slaveSn, slotId);
        if (speechPanelRule == null) {
            speechPanelRule = new LnkgSpeechPanelRule();
            // 第一次初始化 rule 的 scene_panel 部分, 触发设备 id 设置为语音面板设备码
            ArrayList<LnkgTemplateRuleTrigDev> scenePanel = new ArrayList<>();
            LnkgTemplateRuleTrigDev scene = new LnkgTemplateRuleTrigDev();
            scenePanel.add(scene);
            LnkgCfgItemBase item = new LnkgCfgItemBase();
            item.setName(CONFIG_NAME);
            item.setValue(slotId);
            ArrayList<LnkgCfgItemBase> cfgItems = new ArrayList<>();
            cfgItems.add(item);
            scene.setIfResult(cfgItems);
            scene.setSelectType(0);
            scene.setDevId(DEVICE);
            LnkgMcbSn mcbSn = new LnkgMcbSn();
            mcbSn.setMasterSn(masterSn);
            ArrayList<Long> slaveSns = new ArrayList<>();
            slaveSns.add(slaveSn);
            mcbSn.setSlaveSn(slaveSns);
            // The sn field holds a JSONArray with a single entry: the LnkgMcbSn converted to JSON.
            JSONArray sns = new JSONArray();
            sns.add(JSONObject.toJSON(mcbSn));
            scene.setSn(sns);

            speechPanelRule.setModuleId(1879048195);
            speechPanelRule.setScenePanel(scenePanel);
        }

        ArrayList<LnkgPanelExecAction> actions = speechPanelRule.getExecRules();
        LnkgPanelExecAction action;
        // Only the first action is updated. For example, with two existing actions, actions.get(0)
        // receives the ids and the second is left as it is. With none, a new single action is
        // created.
        if (SysUtils.Arrays.isEmpty(actions)) {
            action = new LnkgPanelExecAction();
            actions = new ArrayList<>();
            actions.add(action);
        } else {
            action = actions.get(0);
        }
        // Replaces that action's previous rule ids with the given list.
        action.setExecRules(rules);
        // Required so that a newly built action list is attached to the rule. For an existing
        // list, the same list is set back.
        speechPanelRule.setExecRules(actions);
        return speechPanelRule;
    }

    public static void registerRuleGenerator() {
        addRuleGenerator(1879048195, new RuleGenerator() {

            @Override
            public LnkgSpeechPanelRule generateRule(JSONObject json) {
                LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
                if (manifest == null) {
                    return null;
                }

                LnkgSpeechPanelRule panelRule = null;

                // The manifest's compatible keys serve as the supported set. Any non-PERFECT
                // result gives null.
                JsonCompatibleChecker.Result checkRet = sVoicePanelRuleJsonChecker.check(json, manifest.getCompatibleKeys());
                if (checkRet != JsonCompatibleChecker.Result.PERFECT) {
                    return null;
                } else {
                    panelRule = JSONObject.toJavaObject(json, LnkgSpeechPanelRule.class);
                }
                panelRule.putCheckResult(checkRet);
                return panelRule;
            }
        });
    }

    /**
     * 获取语音面板已经绑定的规则 ID 列表, 包含 lite 执行规则 ID.
     *
     * @return 已绑定规则 ID 列表
     */
    @JSONField(serialize = false)
    public List<Integer> getBindTempRuleIds() {
        // A copy is made, so appending lite ids does not change the list returned by getBindRules.
        // The order is bound rules first, then lite execution rule ids.
        List<Integer> ruleIds = new LinkedList<>(getBindRules());
        if (hasLiteExecRuleIds()) {
            ruleIds.addAll(getLiteExecRuleIds());
        }
        return ruleIds;
    }


    @JSONField(serialize = false)
    public int getBindTempId() {
        List<LnkgTemplateRuleTrigDev> scenePanel = getScenePanel();
        if (!SysUtils.Arrays.isEmpty(scenePanel)) {
            // Reads only the first scene-panel entry and returns its first non-zero config value.
            // For example, values [0, 7] give 7. If there is no entry or every value is zero, the
            // result is 0.
            ArrayList<LnkgCfgItemBase> ifResult = scenePanel.get(0).getIfResult();
            if (!SysUtils.Arrays.isEmpty(ifResult)) {
                for (LnkgCfgItemBase cfg : ifResult) {
                    int config = cfg.getIntValue();
                    if (config != 0) {
                        return config;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Adds no overrides, so speech-panel JSON goes through the same checks as
     * PanelRuleJsonChecker.
     */
    private static class VoicePanelRuleJsonChecker extends PanelRuleJsonChecker {

    }

}
