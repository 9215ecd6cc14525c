package com.galmevo.lnkg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.lnkg.data.ClibLnkgRule;
import com.galmevo.lnkg.parse.LnkgLiteTemplate;
import com.galmevo.lnkg.parse.LnkgManifestDevV1;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.https.CallBack;
import com.galmevo.wukit.tools.https.CommHttpsHelper;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The linkage data the library last reported, parsed once per timestamp: the template manifest
 * (version 1), the custom manifest (version 2), the rule templates (modules) and each home's
 * rules. Rules are parsed again when the custom manifest changes, as some rules are checked
 * against it.
 */
public class LnkgMemCache {
    private static final String KEY_DEVICES = "devices";
    private static final String KEY_IF = "if";
    private static final String KEY_LITE_CONFIGS = "configs";

    private int mManifestV1Timestamp = -1;
    private List<LnkgManifestDevV1> mManifestV1Devs = new ArrayList<>();
    private int mManifestV2Timestamp = -1;
    private LnkgManifestV2 mManifestV2;

    /** Templates by module url, with the timestamp they were fetched for. */
    private final Map<String, Integer> mModuleTimestamps = new HashMap<>();
    private final Map<String, List<LnkgTemplateRule>> mModules = new LinkedHashMap<>();
    private final Map<String, List<LnkgLiteTemplate>> mLiteModules = new LinkedHashMap<>();

    /** The raw rules of each home, by home id, with their timestamp. */
    private final Map<Integer, List<ClibLnkgRule>> mRawRules = new HashMap<>();
    private final Map<Integer, Integer> mRuleTimestamps = new HashMap<>();
    private final Map<Integer, List<LnkgRuleBase>> mRules = new HashMap<>();
    private final Set<Integer> mQueriedCmntys = new HashSet<>();

    /**
     * Takes the template manifest: {"devices": [device, ..]}. Nothing is parsed again while the
     * timestamp stays the same.
     */
    public synchronized void fetchManifestV1(String json, int timestamp) {
        if (json == null || timestamp == mManifestV1Timestamp) {
            return;
        }
        List<LnkgManifestDevV1> devs = new ArrayList<>();
        try {
            JSONObject obj = JSON.parseObject(json);
            JSONArray devArray = obj == null ? null : obj.getJSONArray(KEY_DEVICES);
            if (devArray != null) {
                for (int i = 0; i < devArray.size(); i++) {
                    devs.add(devArray.getJSONObject(i).toJavaObject(LnkgManifestDevV1.class));
                }
            }
        } catch (RuntimeException e) {
            Log.Lnkg.e("parse manifest v1 failed: %s", e.getMessage());
            return;
        }
        mManifestV1Devs = devs;
        mManifestV1Timestamp = timestamp;
    }

    /**
     * Takes the custom manifest; the rules of every home are parsed again against it.
     */
    public synchronized void fetchManifestV2(String json, int timestamp) {
        if (json == null || timestamp == mManifestV2Timestamp) {
            return;
        }
        LnkgManifestV2 manifest = LnkgManifestV2.parse(json);
        if (manifest == null) {
            return;
        }
        mManifestV2 = manifest;
        mManifestV2Timestamp = timestamp;
        for (Integer cmntyId : mRawRules.keySet()) {
            mRules.put(cmntyId, parseRules(mRawRules.get(cmntyId)));
        }
    }

    /**
     * Fetches the templates at url, once per timestamp. The url gives one template or an array of
     * them; a template whose triggers carry "configs" is a lite one.
     */
    public void fetchModule(final String url, final int timestamp) {
        synchronized (this) {
            Integer last = mModuleTimestamps.get(url);
            if (url == null || (last != null && last == timestamp)) {
                return;
            }
            mModuleTimestamps.put(url, timestamp);
        }
        CommHttpsHelper.getInstance().get(url, null, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                putModule(url, result);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                synchronized (LnkgMemCache.this) {
                    // fetched again with the next update
                    mModuleTimestamps.remove(url);
                }
            }
        });
    }

    private synchronized void putModule(String url, String json) {
        List<LnkgTemplateRule> templates = new ArrayList<>();
        List<LnkgLiteTemplate> liteTemplates = new ArrayList<>();
        try {
            Object parsed = JSON.parse(json);
            JSONArray array = new JSONArray();
            if (parsed instanceof JSONArray) {
                array = (JSONArray) parsed;
            } else if (parsed instanceof JSONObject) {
                array.add(parsed);
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                JSONArray ifDevs = obj.getJSONArray(KEY_IF);
                if (ifDevs != null && !ifDevs.isEmpty() && ifDevs.getJSONObject(0).containsKey(KEY_LITE_CONFIGS)) {
                    LnkgLiteTemplate lite = LnkgLiteTemplate.parse(obj.toJSONString());
                    if (lite != null) {
                        liteTemplates.add(lite);
                    }
                } else {
                    LnkgRuleBase rule = LnkgRuleBase.parseRule(obj.toJSONString());
                    if (rule instanceof LnkgTemplateRule) {
                        templates.add((LnkgTemplateRule) rule);
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.Lnkg.e("parse module %s failed: %s", url, e.getMessage());
            return;
        }
        mModules.put(url, templates);
        mLiteModules.put(url, liteTemplates);
    }

    /** The custom manifest, null until the library gave one. */
    public synchronized LnkgManifestV2 getManifestV2() {
        return mManifestV2;
    }

    /** The devices of the template manifest. */
    public synchronized List<LnkgManifestDevV1> getManifestV1Devs() {
        return new ArrayList<>(mManifestV1Devs);
    }

    /** Every rule template fetched. */
    public synchronized List<LnkgTemplateRule> getModules() {
        List<LnkgTemplateRule> modules = new ArrayList<>();
        for (List<LnkgTemplateRule> list : mModules.values()) {
            modules.addAll(list);
        }
        return modules;
    }

    /** Every lite template fetched. */
    public synchronized List<LnkgLiteTemplate> getLiteModules() {
        List<LnkgLiteTemplate> modules = new ArrayList<>();
        for (List<LnkgLiteTemplate> list : mLiteModules.values()) {
            modules.addAll(list);
        }
        return modules;
    }

    public synchronized boolean isCmntyRuleQueried(int cmntyId) {
        return mQueriedCmntys.contains(cmntyId);
    }

    public synchronized void setRuleQueried(int cmntyId) {
        mQueriedCmntys.add(cmntyId);
    }

    /**
     * Forgets the homes the user no longer has: their rules and that they were queried.
     */
    public synchronized void removeInactiveRuleQuery(List<Integer> activeCmntyIds) {
        mQueriedCmntys.retainAll(activeCmntyIds);
        mRawRules.keySet().retainAll(activeCmntyIds);
        mRuleTimestamps.keySet().retainAll(activeCmntyIds);
        mRules.keySet().retainAll(activeCmntyIds);
    }

    /**
     * Takes the rules of a home; they are parsed only when the timestamp changed.
     */
    public synchronized void updateRule(int cmntyId, List<ClibLnkgRule> rules, int timestamp) {
        Integer last = mRuleTimestamps.get(cmntyId);
        if (last != null && last == timestamp && mRules.containsKey(cmntyId)) {
            return;
        }
        List<ClibLnkgRule> raw = rules == null ? new ArrayList<ClibLnkgRule>() : new ArrayList<>(rules);
        mRawRules.put(cmntyId, raw);
        mRuleTimestamps.put(cmntyId, timestamp);
        mRules.put(cmntyId, parseRules(raw));
    }

    /** The parsed rules of a home, empty when it has none. */
    public synchronized List<LnkgRuleBase> getRules(int cmntyId) {
        List<LnkgRuleBase> rules = mRules.get(cmntyId);
        return rules == null ? new ArrayList<LnkgRuleBase>() : new ArrayList<>(rules);
    }

    private static List<LnkgRuleBase> parseRules(List<ClibLnkgRule> raw) {
        List<LnkgRuleBase> rules = new ArrayList<>();
        if (SysUtils.Arrays.isEmpty(raw)) {
            return rules;
        }
        for (ClibLnkgRule clibRule : raw) {
            LnkgRuleBase rule = LnkgRuleBase.parseRule(clibRule);
            if (rule != null) {
                rules.add(rule);
            }
        }
        return rules;
    }
}
