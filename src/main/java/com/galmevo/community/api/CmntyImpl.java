/*
 * Gives the UI one home by its library handle: its info, members and labels, label and sharing
 * calls, its linkage rules, templates, scenes, manifest-based device queries and its linkage
 * history. Reads go through info() or through LnkgShareData.sLnkgMemCache keyed by the home's id.
 * Writes call the native library through CmntyUserInfo or LnkgInfo and map its return code through
 * KitRs.clibRsMap. Rules and templates handed out pass through SysUtils.Clone.serializeDeepCopy
 * rather than leaving the cache directly. Device queries resolve each home device to its library
 * info, searching masters' sub devices when needed, and match its digest against the linkage
 * manifests.
 */
package com.galmevo.community.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.community.data.ClibCmntyInfo;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.data.ClibCmntyMember;
import com.galmevo.community.data.CmntyDataManager;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.lnkg.event.LnkgDataManager;
import com.galmevo.lnkg.parse.LnkgDelay;
import com.galmevo.lnkg.parse.LnkgLiteAdvRule;
import com.galmevo.lnkg.parse.LnkgLiteSmpRule;
import com.galmevo.lnkg.parse.LnkgLiteTemplate;
import com.galmevo.lnkg.parse.LnkgManifestCfgGroup;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestDevV1;
import com.galmevo.lnkg.parse.LnkgManifestDevV2;
import com.galmevo.lnkg.parse.LnkgManifestMutexItem;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.parse.LnkgTemplateRuleTrigDev;
import com.galmevo.lnkg.ui.history.LinkageHistoryFragment;
import com.galmevo.lnkg.ui.history.LnkgHisRecdParser;
import com.galmevo.lnkg.ui.history.LnkgHisRecdUIImpl;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One home of the user, found by its handle. Its data is read from the library on each call;
 * a home the user no longer has reads as empty. Its linkage rules are those the library last
 * reported, parsed (LnkgShareData.sLnkgMemCache); the linkage history is the home's history.
 */
public class CmntyImpl implements CmntyInterface, HistoryRecordDev<ClibLnkgHisRecdItem> {
    /**
     * The handle is fixed at construction, and nothing checks it against the user's homes, which
     * is why info() has to cope with a missing home.
     */
    private final int mHandle;
    private final CmntyDataManager mDataManager;

    /**
     * Building one only stores the handle and the manager, so CmntyApiFactory can create a fresh
     * instance on each request.
     */
    public CmntyImpl(int handle, @NonNull CmntyDataManager dataManager) {
        mHandle = handle;
        mDataManager = dataManager;
    }

    @NonNull
    private ClibCmntyInfo info() {
        // Looked up anew on each call, so an instance held across a refresh reads the current
        // data.
        ClibCmntyInfo info = mDataManager.getCmntyInfo(mHandle);
        if (info == null) {
            // For a home that is gone, a blank info carrying only the handle is returned. The
            // getters then read the blank object's defaults instead of failing on null.
            info = new ClibCmntyInfo();
            info.mHandle = mHandle;
        }
        return info;
    }

    @Override
    public int getId() {
        // getId re-reads the info each time. The linkage methods call it per request to key the
        // cache and the native calls, so a vanished home gives the blank info's id.
        return info().mId;
    }

    @Override
    public int getHandle() {
        return mHandle;
    }

    @Override
    public String getName() {
        return info().mName;
    }

    @Override
    public boolean isOnline() {
        return info().mIsOnline;
    }

    @Override
    public List<ClibCmntyMember> getMembers() {
        // The array's entries are copied into a new ArrayList, so callers may add or remove
        // without touching the info's array; a null array gives an empty list.
        ClibCmntyMember[] members = info().mMembers;
        return members != null ? new ArrayList<>(Arrays.asList(members)) : new ArrayList<ClibCmntyMember>();
    }

    @Override
    public ClibCmntyMember getMyMemberInfo() {
        // The data manager picks the user's own entry from this home's info; for a vanished home
        // it is handed the blank info.
        return mDataManager.getMyMember(info());
    }

    @Override
    public List<ClibCmntyLabel> getLabels() {
        ClibCmntyLabel[] labels = info().mLabels;
        return labels != null ? new ArrayList<>(Arrays.asList(labels)) : new ArrayList<ClibCmntyLabel>();
    }

    @Override
    public boolean hasLabel(BaseDev dev) {
        // A device counts as labelled as soon as any label of the home lists its serial number; a
        // home with no labels gives false.
        for (ClibCmntyLabel label : getLabels()) {
            if (label.containSn(dev.getSn())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int addLabel(ClibCmntyLabel label) {
        // Each write maps the native return through KitRs.clibRsMap, so callers compare against
        // KitRs codes; the log records that mapped result.
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniAddLabel(mHandle, label));
        Log.Community.i("add label %s, ret = %d", label.getName(), ret);
        return ret;
    }

    @Override
    public int editLabel(ClibCmntyLabel label) {
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniEditLabel(mHandle, label));
        Log.Community.i("edit label %d, ret = %d", label.getId(), ret);
        return ret;
    }

    @Override
    public int delLabel(ClibCmntyLabel label) {
        // Only the label's id is sent for the delete.
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniDelLabel(mHandle, label.getId()));
        Log.Community.i("delete label %d, ret = %d", label.getId(), ret);
        return ret;
    }

    @Override
    public int bindDevToLable(long sn, List<ClibCmntyLabel> labels) {
        // A null label list sends an empty id array rather than failing. Labels with ids 3 and 8
        // send {3, 8}, in list order.
        int[] ids = new int[labels != null ? labels.size() : 0];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = labels.get(i).getId();
        }
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniBindDevToLabels(mHandle, sn, ids));
        Log.Community.i("bind dev %d to %d labels, ret = %d", sn, ids.length, ret);
        return ret;
    }

    @Override
    public int requestShareCode() {
        // Returns only the request's result; getShareCode reads the code from the home's info, not
        // from this return value.
        return KitRs.clibRsMap(CmntyUserInfo.jniRequestShareCode(mHandle));
    }

    @Override
    public String getShareCode() {
        return info().mShareCode;
    }

    @Override
    public int joinAnotherCmnty(String shareCode, String desc) {
        // This home's handle is sent together with the other home's share code and the
        // description.
        int ret = KitRs.clibRsMap(CmntyUserInfo.jniJoinCmnty(mHandle, shareCode, desc));
        Log.Community.i("join community by share code, ret = %d", ret);
        return ret;
    }

    // ---- linkage ----

    /** Every parsed rule of the home, as the library last reported them. */
    private List<LnkgRuleBase> allRules() {
        // Keyed by the home's id, not its handle, so every call re-reads the info through getId.
        return LnkgShareData.sLnkgMemCache.getRules(getId());
    }

    private static <T> T copy(T rule) {
        // Null is passed through without calling the clone helper.
        return rule == null ? null : SysUtils.Clone.serializeDeepCopy(rule);
    }

    /** Rules of the rule pages: scenes, panel rules and lite rules have their own. */
    private static boolean isListRule(LnkgRuleBase rule) {
        return !(rule instanceof LnkgSceneRule || rule instanceof LnkgPanelRule
                || rule instanceof LnkgLiteSmpRule || rule instanceof LnkgLiteAdvRule);
    }

    @Override
    public boolean hasLnkgRule() {
        // Stops at the first list rule; a home with only scenes, panel or lite rules gives false.
        for (LnkgRuleBase rule : allRules()) {
            if (isListRule(rule)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<LnkgRuleBase> getLnkgRules() {
        List<LnkgRuleBase> rules = new ArrayList<>();
        for (LnkgRuleBase rule : allRules()) {
            if (isListRule(rule)) {
                // Only list rules are returned, each through copy().
                rules.add(copy(rule));
            }
        }
        return rules;
    }

    @Override
    public LnkgRuleBase getLnkgRule(int ruleId) {
        for (LnkgRuleBase rule : allRules()) {
            // Unlike getLnkgRules, this searches every rule kind, so scenes, panel and lite rules
            // are found by id too; the first rule with the id wins.
            if (rule.getRuleId() != ruleId) {
                continue;
            }
            LnkgRuleBase result = copy(rule);
            // A scene rule is given every scene slot bound to its rule id, with the slot's array
            // index i. A rule matched by slots 0 and 2 gets both; null slots are skipped.
            if (result instanceof LnkgSceneRule) {
                ClibLnkgScene[] scenes = getScenes();
                for (int i = 0; scenes != null && i < scenes.length; i++) {
                    if (scenes[i] != null && scenes[i].getRuleId() == ruleId) {
                        ((LnkgSceneRule) result).putClibSceneInfo(scenes[i], i);
                    }
                }
            }
            return result;
        }
        // An id with no rule in the cache, e.g. one deleted since the last report, gives null.
        return null;
    }

    @Override
    public int addLnkgRule(String ruleJson) {
        return editLnkgRule(0, ruleJson);
    }

    /** A rule id of 0 adds the rule. */
    @Override
    public int editLnkgRule(int ruleId, String ruleJson) {
        // The home is sent by both handle and id; for a vanished home the id is the blank info's.
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgRuleAdd(mHandle, getId(), ruleId, ruleJson));
        Log.Lnkg.i("add or edit rule %d, ret = %d", ruleId, ret);
        return ret;
    }

    @Override
    public int delLnkgRule(int ruleId) {
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgRuleDel(mHandle, getId(), ruleId));
        Log.Lnkg.i("delete rule %d, ret = %d", ruleId, ret);
        return ret;
    }

    @Override
    public int enableLnkgRule(int ruleId, boolean enable) {
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgRuleEnable(mHandle, getId(), ruleId, enable));
        Log.Lnkg.i("enable rule %d: %b, ret = %d", ruleId, enable, ret);
        return ret;
    }

    @Override
    public int execLnkgRule(int ruleId) {
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgRuleExec(mHandle, getId(), ruleId));
        Log.Lnkg.i("execute rule %d, ret = %d", ruleId, ret);
        return ret;
    }

    /** The id comes with event 709; timestamp is when the id runs out. */
    @Override
    public int preAllocRuleId(int timestamp) {
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgPreAllocRuleId(mHandle, getId(), timestamp));
        Log.Lnkg.i("pre-alloc rule id, ret = %d", ret);
        return ret;
    }

    @Override
    public int addPreAllocRule(int ruleId, String ruleJson) {
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgAddPreAllocRule(mHandle, getId(), true, ruleId, ruleJson));
        Log.Lnkg.i("add pre-alloc rule %d, ret = %d", ruleId, ret);
        return ret;
    }

    @Override
    public List<LnkgRuleBase> getLiteLnkgRules(boolean isSimple) {
        List<LnkgRuleBase> rules = new ArrayList<>();
        for (LnkgRuleBase rule : allRules()) {
            // The ternary binds loosest, so the false branch is the whole or-expression. Rules of
            // one simple, one advanced and one plain panel rule give 1 rule for true and 2 for
            // false; speech panel rules are never included.
            boolean match = isSimple ? rule instanceof LnkgLiteSmpRule
                    : rule instanceof LnkgLiteAdvRule
                    || (rule instanceof LnkgPanelRule && !(rule instanceof LnkgSpeechPanelRule));
            if (match) {
                rules.add(copy(rule));
            }
        }
        return rules;
    }

    /**
     * The templates, each marked whether the home has a device for its prime trigger (by the
     * template manifest).
     */
    @Override
    public List<LnkgTemplateRule> getLnkgModules() {
        List<LnkgTemplateRule> modules = new ArrayList<>();
        // The manifest devices and the home's device infos are fetched once and reused for every
        // template.
        List<LnkgManifestDevV1> manifestDevs = LnkgShareData.sLnkgMemCache.getManifestV1Devs();
        List<DevInfoInterface> infos = homeDevInfos();
        for (LnkgTemplateRule module : LnkgShareData.sLnkgMemCache.getModules()) {
            LnkgTemplateRule template = copy(module);
            // A template without a prime trigger device is added without setQualifiedDev being
            // called.
            LnkgTemplateRuleTrigDev prim = template.getPrimTrigDev();
            if (prim != null) {
                boolean qualified = false;
                for (LnkgManifestDevV1 manifestDev : manifestDevs) {
                    // Only manifest entries with the prime trigger's device id are checked; for
                    // each, every home device's digest is tested.
                    if (!SysUtils.Text.equals(manifestDev.getDevId(), prim.getDevId())) {
                        continue;
                    }
                    for (DevInfoInterface info : infos) {
                        // The or-assignment keeps the flag true once any pair matches; the loops
                        // do not stop early, so every pair is still tested.
                        qualified |= manifestDev.isMyDev(info.getDigest());
                    }
                }
                template.setQualifiedDev(qualified);
            }
            modules.add(template);
        }
        return modules;
    }

    @Override
    public List<LnkgLiteTemplate> getLiteLnkgModules() {
        List<LnkgLiteTemplate> modules = new ArrayList<>();
        for (LnkgLiteTemplate module : LnkgShareData.sLnkgMemCache.getLiteModules()) {
            // Each lite template goes through copy().
            modules.add(copy(module));
        }
        return modules;
    }

    @Override
    public LnkgLiteTemplate getLiteLnkgModule(int moduleId) {
        for (LnkgLiteTemplate module : LnkgShareData.sLnkgMemCache.getLiteModules()) {
            // The first template with the id is returned, null when none has it.
            if (module.getModuleId() == moduleId) {
                return copy(module);
            }
        }
        return null;
    }

    @Override
    public ClibLnkgScene[] getScenes() {
        // Scenes come from LnkgDataManager for this handle, not from the rule cache; a handle it
        // has no info for gives null, not an empty array.
        ClibLnkgCmntyInfo info = LnkgDataManager.getInstance().cloneCmntyInfo(mHandle);
        return info == null ? null : info.getScenes();
    }

    /** Sets the scene in the rule's slot (1-based) with its name and rule. */
    @Override
    public int addOrSetSceneRule(LnkgSceneRule sceneRule) {
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgSceneSet(mHandle, getId(), sceneRule.getIndex(), true,
                sceneRule.getSceneName(), sceneRule.toJson()));
        Log.Lnkg.i("set scene %d, ret = %d", sceneRule.getIndex(), ret);
        return ret;
    }

    @Override
    public int delSceneRule(int sceneIndex) {
        // Unlike addOrSetSceneRule, deleting and renaming a scene send only the handle and slot
        // index, without the home id.
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgSceneDel(mHandle, sceneIndex));
        Log.Lnkg.i("delete scene %d, ret = %d", sceneIndex, ret);
        return ret;
    }

    @Override
    public int modSceneRuleName(int sceneIndex, String name) {
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgSceneModName(mHandle, sceneIndex, name));
        Log.Lnkg.i("rename scene %d, ret = %d", sceneIndex, ret);
        return ret;
    }

    /** The home's devices with their info from the library (devices it can't read are left out). */
    private List<BaseDev> homeDevs() {
        // With no linkage api factory set, the home has no devices, and the device queries give
        // empty lists or false.
        if (LnkgShareData.sLnkgApiFactory == null) {
            return new ArrayList<>();
        }
        return LnkgShareData.sLnkgApiFactory.getDevsByCmntyHandle(mHandle);
    }

    private List<DevInfoInterface> homeDevInfos() {
        // Devices whose info can't be found are dropped, so the list can be shorter than
        // homeDevs().
        List<DevInfoInterface> infos = new ArrayList<>();
        for (BaseDev dev : homeDevs()) {
            DevInfoInterface info = devInfo(dev.getSn());
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    /** The info of the device or sub device with the sn, null when the library has none. */
    private static DevInfoInterface devInfo(long sn) {
        // A top-level device is found directly by its serial number; only when that fails are the
        // masters searched.
        DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(sn);
        if (info != null) {
            return info;
        }
        // Each digest's master info is loaded and asked for the sub device with the sn, and the
        // first master that has it wins. A serial number that matches nothing costs one load per
        // digest.
        for (ClibDevDigest digest : ShareData.sDataManager.getDevDigests()) {
            DevInfoInterface master = ShareData.sDataManager.loadDevInfo(digest);
            if (master != null && master.hasSlave()) {
                info = master.getInfoInterface(sn);
                if (info != null) {
                    return info;
                }
            }
        }
        return null;
    }

    /** The custom manifest's entry for the device, null when it has none. */
    private static LnkgManifestDevV2 manifestDev(LnkgManifestV2 manifest, DevInfoInterface info) {
        // A null manifest or info gives null without a lookup.
        return manifest == null || info == null ? null : manifest.findDev(info.getDigest());
    }

    @Override
    public LnkgDevUiInfo getCustomLnkgDevType(String deviceId) {
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        // Found by the device id string, not by a device's digest; no manifest or no entry gives
        // null.
        LnkgManifestDevV2 dev = manifest == null ? null : manifest.findDev(deviceId);
        return dev == null ? null : dev.createUiInfo(manifest);
    }

    @Override
    public LnkgDevUiInfo getLiteLnkgDevType(BaseDev dev) {
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        LnkgManifestDevV2 manifestDev = manifestDev(manifest, devInfo(dev.getSn()));
        // The device must be able to serve as a lite trigger or a lite executor to get UI info.
        if (manifestDev == null || !(manifestDev.canBeLiteTrigger() || manifestDev.canBeLiteExec())) {
            return null;
        }
        return manifestDev.createUiInfo(manifest);
    }

    @Override
    public List<BaseDev> getLnkgDevs(String deviceId, boolean onlySupportLnkg, boolean isTrigger) {
        List<BaseDev> devs = new ArrayList<>();
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        LnkgManifestDevV2 manifestDev = manifest == null ? null : manifest.findDev(deviceId);
        // The manifest entry must allow the asked role (trigger when isTrigger, executor
        // otherwise); if not, the empty list returns without scanning the devices.
        if (manifestDev == null || !(isTrigger ? manifestDev.canBeTrigger() : manifestDev.canBeExec())) {
            return devs;
        }
        for (BaseDev dev : homeDevs()) {
            if (onlySupportLnkg && !dev.isSupportLnkg()) {
                continue;
            }
            DevInfoInterface info = devInfo(dev.getSn());
            // A home device is taken when its digest matches the manifest entry for deviceId;
            // devices without library info are skipped.
            if (info != null && manifestDev.isMyDev(info.getDigest())) {
                devs.add(dev);
            }
        }
        return devs;
    }

    @Override
    public List<BaseDev> getLiteLnkgDevs(boolean isTrigger) {
        List<BaseDev> devs = new ArrayList<>();
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        for (BaseDev dev : homeDevs()) {
            // Unlike getLnkgDevs, each device is matched against its own manifest entry, so
            // devices of different types can be returned together.
            LnkgManifestDevV2 manifestDev = manifestDev(manifest, devInfo(dev.getSn()));
            if (manifestDev != null && (isTrigger ? manifestDev.canBeLiteTrigger() : manifestDev.canBeLiteExec())) {
                devs.add(dev);
            }
        }
        return devs;
    }

    @Override
    public List<LnkgManifestCfgItemV2> getLiteLnkgCfgsItems(String deviceId, long devSn, boolean isTrigger) {
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        LnkgManifestDevV2 manifestDev = manifest == null ? null : manifest.findDev(deviceId);
        DevInfoInterface info = devInfo(devSn);
        // Both the manifest entry and the device's info are needed; without either the result is
        // an empty list.
        LnkgManifestCfgGroup group = manifestDev == null || info == null ? null
                : manifestDev.getSupportLiteCfg(manifest, info, isTrigger);
        return group == null ? new ArrayList<LnkgManifestCfgItemV2>() : group.getCfgItems();
    }

    @Override
    public LnkgManifestCfgItemV2 getCustomLnkgDelayCfg() {
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        // The common delay config is returned only when it is a cfg item; a missing entry or any
        // other type gives null.
        Object cfg = manifest == null ? null : manifest.findCfgInComm(LnkgDelay.KEY_DELAY);
        return cfg instanceof LnkgManifestCfgItemV2 ? (LnkgManifestCfgItemV2) cfg : null;
    }

    /**
     * With isSimpleRequired only tells whether the item is excluded; else the item is chosen and
     * the items it excludes are unchosen.
     */
    @Override
    public LnkgManifestMutexItem.ExcludeType checkMutex(String deviceId, List<LnkgManifestCfgItemV2> chosenItems,
                                                        LnkgManifestCfgItemV2 cfgItem, boolean isSimpleRequired) {
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        LnkgManifestDevV2 dev = manifest == null ? null : manifest.findDev(deviceId);
        // No manifest, or no entry for the device, means no exclusion.
        if (dev == null) {
            return LnkgManifestMutexItem.ExcludeType.NONE;
        }
        return isSimpleRequired ? dev.isMutexed(chosenItems, cfgItem) : dev.mutexCfgItems(chosenItems, cfgItem);
    }

    @Override
    public LnkgPanelRule getPanleRule(long devSn, long panelSn, int keyMask) {
        for (LnkgRuleBase rule : allRules()) {
            // The first panel rule that is not a speech panel rule and matches the device, panel
            // and key mask is returned.
            if (rule instanceof LnkgPanelRule && !(rule instanceof LnkgSpeechPanelRule)
                    && ((LnkgPanelRule) rule).matchPanelTrigger(devSn, panelSn, keyMask)) {
                return copy((LnkgPanelRule) rule);
            }
        }
        return null;
    }

    @Override
    public List<LnkgSpeechPanelRule> getSpeechPanelRules(long masterSn, long slaveSn) {
        List<LnkgSpeechPanelRule> rules = new ArrayList<>();
        for (LnkgRuleBase rule : allRules()) {
            if (rule instanceof LnkgSpeechPanelRule) {
                LnkgSpeechPanelRule panelRule = (LnkgSpeechPanelRule) rule;
                // Each rule's own getBindTempId() is passed as the third argument, where
                // getSpeechPanelRule passes the caller's tempId.
                if (panelRule.matchPanelTrigger(masterSn, slaveSn, panelRule.getBindTempId())) {
                    rules.add(copy(panelRule));
                }
            }
        }
        return rules;
    }

    @Override
    public LnkgSpeechPanelRule getSpeechPanelRule(long masterSn, long slaveSn, int tempId) {
        for (LnkgRuleBase rule : allRules()) {
            if (rule instanceof LnkgSpeechPanelRule
                    && ((LnkgSpeechPanelRule) rule).matchPanelTrigger(masterSn, slaveSn, tempId)) {
                return copy((LnkgSpeechPanelRule) rule);
            }
        }
        return null;
    }

    /** Whether the speech panel rule binds at least one rule the home still has. */
    @Override
    public boolean hasSpeechPanelBindValidRules(int ruleId) {
        // getLnkgRule searches every rule kind, so the speech panel rule and each bound rule are
        // found by id; an id that is not a speech panel rule gives false.
        LnkgRuleBase rule = getLnkgRule(ruleId);
        if (!(rule instanceof LnkgSpeechPanelRule)) {
            return false;
        }
        for (Integer bindId : ((LnkgSpeechPanelRule) rule).getBindTempRuleIds()) {
            // Null bound ids are skipped; the first bound rule still in the cache gives true, and
            // an empty bind list gives false.
            if (bindId != null && getLnkgRule(bindId) != null) {
                return true;
            }
        }
        return false;
    }

    // ---- linkage history ----

    @Override
    public boolean isSupportHisRecd() {
        // Every home reports that it keeps a linkage history.
        return true;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibLnkgHisRecdItem item) {
        // The item is not used: the page opens on the whole home's history.
        LinkageHistoryFragment.showThisPage(context, mHandle);
        return true;
    }

    /** One per home, kept by the history agent, as it listens for the library's events. */
    @Override
    public IHisRecdUI<ClibLnkgHisRecdItem> getHisRecdUiInterface() {
        // The first call creates the UI object and stores it with the agent under this handle;
        // later calls for the handle get the stored one back.
        IHisRecdUI<ClibLnkgHisRecdItem> ui = HistoryRecordAgent.getInstance().getHisRecdUI(mHandle);
        if (ui == null) {
            // Built with the home id as read at this moment.
            ui = new LnkgHisRecdUIImpl(mHandle, getId());
            HistoryRecordAgent.getInstance().saveHisRecdUI(mHandle, ui);
        }
        return ui;
    }

    @Override
    public IHisRecdParser<ClibLnkgHisRecdItem> getHisRecdItemParser() {
        // A new parser is created on each call.
        return new LnkgHisRecdParser();
    }

    @Override
    public Class<ClibLnkgHisRecdItem> getHisItemClass() {
        return ClibLnkgHisRecdItem.class;
    }
}
