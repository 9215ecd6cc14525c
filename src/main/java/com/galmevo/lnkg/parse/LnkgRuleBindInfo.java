/*
 * Reads, for each key of a scene panel, the rule ids its panel rule runs, and writes a binding by
 * editing that panel rule or adding a new one through the current home's community interface. Each
 * static helper first takes that interface from LnkgShareData and returns null, -1 or does nothing
 * when there is none. The dialog helpers work as a flow: showBindRuleDialog checks that the home
 * has rules, then gotoRuleChosePage lets the user pick one on a wheel and opens the given naming
 * page with the handle, key id and picked rule id.
 */
package com.galmevo.lnkg.parse;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景面板某个按键绑定的联动规则：按键的面板规则（{@link LnkgPanelRule}）里要执行的规则。
 * The static helpers read, run, bind and clear the panel rules of the current home.
 */
public class LnkgRuleBindInfo {
    /** 按键执行联动规则 */
    public static final int BIND_TYPE_RULE = 0;
    /** 按键执行轻联动规则 */
    public static final int BIND_TYPE_LITE_RULE = 1;

    /** 命名页参数：按键ID（byte） */
    public static final String ARG_KEY_ID = "lnkg.bind.key_id";
    /** 命名页参数：选中的规则ID（ArrayList<Integer>） */
    public static final String ARG_RULE_IDS = "lnkg.bind.rule_ids";

    /** 场景面板按键的触发设备 */
    private static final String PANEL_DEVICE = "scene panel";

    /**
     * Set only by getKeyBindInfos; an instance made elsewhere keeps 0, the rule type and an empty
     * id list.
     */
    private int mKeyId;
    private int mBindType = BIND_TYPE_RULE;
    private ArrayList<Integer> mBindRuleIds = new ArrayList<>();

    /** @return 按键ID，从1开始 */
    public int getKeyId() {
        return mKeyId;
    }

    public int getBindType() {
        return mBindType;
    }

    /** @return 绑定的规则ID，没有时为空列表 */
    @NonNull
    public ArrayList<Integer> getBindRuleIds() {
        return mBindRuleIds;
    }

    /** @return 是否绑定了规则 */
    public boolean isBindRule() {
        return !mBindRuleIds.isEmpty();
    }

    @Nullable
    private static LnkgCmntyInterface getCmnty() {
        return LnkgShareData.sLnkgApiFactory != null ? LnkgShareData.sLnkgApiFactory.getCmntyInterface() : null;
    }

    /**
     * 面板每个按键的绑定信息，第i项是按键i+1的
     *
     * @param masterSn  面板所在网关的sn
     * @param panelSn   面板的sn
     * @param keyCount  按键数
     * @param onlyValid true时只留家庭里还存在的规则
     * @return 没有当前家庭时为null
     */
    @Nullable
    public static List<LnkgRuleBindInfo> getKeyBindInfos(long masterSn, long panelSn, int keyCount, boolean onlyValid) {
        LnkgCmntyInterface cmnty = getCmnty();
        if (cmnty == null) {
            return null;
        }
        List<LnkgRuleBindInfo> infos = new ArrayList<>();
        // Keys count from 1, so keyCount 3 asks for keys 1, 2 and 3; a key with no panel rule
        // still gets an empty entry, keeping index i tied to key i+1.
        for (int keyId = 1; keyId <= keyCount; keyId++) {
            LnkgRuleBindInfo info = new LnkgRuleBindInfo();
            info.mKeyId = keyId;
            LnkgPanelRule rule = cmnty.getPanleRule(masterSn, panelSn, keyId);
            if (rule != null) {
                // Lite type when the panel rule holds any lite id, yet the ids collected below are
                // still the "exec_rule" ones.
                info.mBindType = rule.hasLiteExecRuleIds() ? BIND_TYPE_LITE_RULE : BIND_TYPE_RULE;
                for (Integer ruleId : rule.getBindRules()) {
                    // Null ids are skipped; with onlyValid an id whose rule getLnkgRule no longer
                    // finds is dropped, so ids [5, 9] with rule 9 gone give [5].
                    if (ruleId != null && (!onlyValid || cmnty.getLnkgRule(ruleId) != null)) {
                        info.mBindRuleIds.add(ruleId);
                    }
                }
            }
            infos.add(info);
        }
        return infos;
    }

    /**
     * 依次执行规则
     *
     * @return 0全部成功，否则为最后一个失败的错误码
     */
    public static int exeRule(@NonNull List<Integer> ruleIds) {
        LnkgCmntyInterface cmnty = getCmnty();
        if (cmnty == null) {
            return -1;
        }
        int ret = 0;
        // Every id is run even after a failure and ret keeps the latest non-zero code: codes -2,
        // 0, -3 return -3, and an empty list returns 0.
        for (Integer ruleId : ruleIds) {
            int rc = cmnty.execLnkgRule(ruleId);
            if (rc != 0) {
                ret = rc;
            }
        }
        return ret;
    }

    /** @return 当前家庭是否有联动规则 */
    public static boolean hasLnkgRule() {
        LnkgCmntyInterface cmnty = getCmnty();
        return cmnty != null && cmnty.hasLnkgRule();
    }

    /**
     * 删除该面板所有按键的面板规则（面板被删除时）
     *
     * @return 0成功
     */
    public static int clearBindPanelRules(long panelSn) {
        LnkgCmntyInterface cmnty = getCmnty();
        if (cmnty == null) {
            return -1;
        }
        int ret = 0;
        // Walks the cached rules of the current home; speech panel rules are a kind of
        // LnkgPanelRule and are excluded so they stay. A failed delete sets -1 but the loop goes
        // on to the other rules.
        for (LnkgRuleBase rule : LnkgShareData.sLnkgMemCache.getRules(cmnty.getId())) {
            if (rule instanceof LnkgPanelRule && !(rule instanceof LnkgSpeechPanelRule)
                    && isPanelTrigger((LnkgPanelRule) rule, panelSn)
                    && cmnty.delLnkgRule(rule.getRuleId()) != 0) {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * True when any trigger of the rule names panelSn, whatever key it is for, so every key's rule
     * of that panel matches.
     */
    private static boolean isPanelTrigger(LnkgPanelRule rule, long panelSn) {
        if (rule.getScenePanel() != null) {
            for (LnkgTemplateRuleTrigDev trigDev : rule.getScenePanel()) {
                if (trigDev.containDevSn(panelSn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 把规则绑定到面板按键：改写按键已有的面板规则，没有时新建一个
     *
     * @return 0成功
     */
    public static int bindKeyRules(long masterSn, long panelSn, int keyId, @NonNull ArrayList<Integer> ruleIds) {
        LnkgCmntyInterface cmnty = getCmnty();
        if (cmnty == null) {
            return -1;
        }
        // An existing rule keeps its trigger and rule id; only its actions are replaced below.
        LnkgPanelRule rule = cmnty.getPanleRule(masterSn, panelSn, keyId);
        if (rule == null) {
            // A new rule triggers on the panel as slave of its gateway with key_pad set to keyId,
            // the shape matchPanelTrigger checks against.
            rule = new LnkgPanelRule();
            LnkgTemplateRuleTrigDev trigDev = new LnkgTemplateRuleTrigDev();
            LnkgCfgItemBase keyItem = new LnkgCfgItemBase();
            keyItem.setName(LnkgPanelRule.KEY_PAD);
            keyItem.setValue(keyId);
            ArrayList<LnkgCfgItemBase> items = new ArrayList<>();
            items.add(keyItem);
            trigDev.setIfResult(items);
            trigDev.setSelectType(0);
            trigDev.setDevId(PANEL_DEVICE);
            ArrayList<Long> slaveSns = new ArrayList<>();
            slaveSns.add(panelSn);
            LnkgMcbSn mcbSn = new LnkgMcbSn();
            mcbSn.setMasterSn(masterSn);
            mcbSn.setSlaveSn(slaveSns);
            JSONArray sns = new JSONArray();
            sns.add(JSONObject.toJSON(mcbSn));
            trigDev.setSn(sns);
            ArrayList<LnkgTemplateRuleTrigDev> scenePanel = new ArrayList<>();
            scenePanel.add(trigDev);
            rule.setScenePanel(scenePanel);
        }
        // One action holds all ruleIds and no lite ids, so any earlier lite binding of the key is
        // dropped.
        LnkgPanelExecAction action = new LnkgPanelExecAction();
        action.setExecRules(ruleIds);
        ArrayList<LnkgPanelExecAction> actions = new ArrayList<>();
        actions.add(action);
        rule.setExecRules(actions);
        // A rule id of 0 means the rule is not stored yet, so it is added; otherwise the stored
        // one is edited, and the interface's code is returned.
        return rule.getRuleId() != 0 ? cmnty.editLnkgRule(rule.getRuleId(), rule.toJson())
                : cmnty.addLnkgRule(rule.toJson());
    }

    /**
     * 按键未绑定时：家庭没有规则则提醒先建规则，否则让用户选规则
     */
    public static void showBindRuleDialog(@NonNull BaseFragment fragment, int handle, byte keyId,
                                          @Nullable ArrayList<Integer> curRuleIds, @NonNull String nameFragment) {
        if (!hasLnkgRule()) {
            showNoRuleRemindDialog(fragment);
            return;
        }
        gotoRuleChosePage(fragment, handle, keyId, curRuleIds, nameFragment);
    }

    /**
     * 从家庭的联动规则里选一个绑定到按键，选好后打开命名页（nameFragment），由命名页保存绑定
     */
    public static void gotoRuleChosePage(@NonNull final BaseFragment fragment, final int handle, final byte keyId,
                                         @Nullable ArrayList<Integer> curRuleIds, @NonNull final String nameFragment) {
        LnkgCmntyInterface cmnty = getCmnty();
        if (cmnty == null) {
            return;
        }
        final List<LnkgRuleBase> rules = cmnty.getLnkgRules();
        if (SysUtils.Arrays.isEmpty(rules)) {
            showNoRuleRemindDialog(fragment);
            return;
        }
        List<String> names = new ArrayList<>();
        int current = 0;
        // The wheel starts on the last rule whose id is in curRuleIds, or on the first rule when
        // none matches or curRuleIds is null.
        for (int i = 0; i < rules.size(); i++) {
            names.add(SysUtils.Text.stringNotNull(rules.get(i).getModuleName()));
            if (curRuleIds != null && curRuleIds.contains(rules.get(i).getRuleId())) {
                current = i;
            }
        }
        // The same 2 is passed to getSelectedIndex in the click handler to read this item's pick
        // back.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.setDataSource(names);
        item.currentIndex(current);
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.lnkg_bind_rule_title), null);
        dialog.addItems(item);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> ruleIds = new ArrayList<>();
                // The picked index indexes the same rules list the names were built from, so name
                // and rule id line up.
                ruleIds.add(rules.get(dialog.getSelectedIndex(2)).getRuleId());
                Bundle args = new Bundle();
                args.putInt("bf.k.handle", handle);
                args.putByte(ARG_KEY_ID, keyId);
                // Only the one picked rule goes on, as a one-item list, whatever curRuleIds held.
                args.putIntegerArrayList(ARG_RULE_IDS, ruleIds);
                SimpleActivity.startFragment(fragment.getContext(), nameFragment, args);
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(fragment);
    }

    /**
     * 家庭还没有联动规则时的提醒
     */
    public static void showNoRuleRemindDialog(@NonNull BaseFragment fragment) {
        DialogFactory.showSimpleTipsDialog(fragment, ThemeManager.getString(R.string.lnkg_bind_rule_title),
                ThemeManager.getString(R.string.lnkg_no_rule_remind), null);
    }
}
