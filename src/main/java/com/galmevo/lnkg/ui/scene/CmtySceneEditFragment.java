/*
 * Lets the user choose which light groups, device branches and single devices take part in a
 * linkage scene, and which action each one runs, then writes the result into the scene rule.
 * initLnkgScene loads or creates the rule once and splits its existing actions into one
 * single-target action per key in mSeltSceneRuleMaps, keeping a snapshot of that map as the
 * baseline. refreshPageUi rebuilds the rows from that map, so the map holds the selection rather
 * than the row widgets. Check and click listeners add or remove map entries, or pass an action
 * through LnkgCacheManager to CmtyLnkgActionConfigFragment; an OK result is split back into the
 * map in onActivityResult. On save, margeSceneRuleThenActions folds same-type entries together,
 * turns fully covered light groups into group references and stores the list as the rule's
 * then-actions, before the rule is saved directly or handed to CmtySceneEditNameFragment.
 */
package com.galmevo.lnkg.ui.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.Group;
import com.galmevo.base.api.GroupMaster;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.LabelBranchStrategy;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleGroup;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.ui.CmtyLnkgActionConfigFragment;
import com.galmevo.lnkg.ui.helper.CommLnkgData;
import com.galmevo.lnkg.ui.helper.LnkgActionParser;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.helper.LnkgUtils;
import com.galmevo.lnkg.ui.scene.data.SceneDevChildData;
import com.galmevo.lnkg.ui.scene.data.SceneDevGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IGroupClickListener;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Edit page for one scene rule, opened through showThisPage with a rule id and a raw index. A rule
 * id of 0 makes it an add page, and the raw index decides how the title button saves.
 */
public class CmtySceneEditFragment extends BaseListFragment {
    /** 规则 id */
    static final String     KEY_RULE_ID = "k.sef.ri";
    /** 场景的原始 index，用于默认场景名称 */
    static final String     KEY_RAW_INDEX = "k.sef.index";

    // 无效设备的分组 key，这个分组特殊，不对应一个业务设备
    private static final String     KEY_DEF_INVALID_DEV = "K.Invalid.dev";

    /**
     * Rows handed to the adapter. prepareListData clears and refills the list on every
     * refreshPageUi, and prepareInvalidData then appends the invalid-device group when it has any
     * rows.
     */
    private List<BaseHolderData>    mListData = new ArrayList<>();
    /**
     * Passed to branchDevs so that online scene devices can be folded into BranchDev rows; devices
     * it leaves unbranched become single header rows.
     */
    private LabelBranchStrategy     mSceneStrategy = new LabelBranchStrategy();
    /**
     * Obtained in initDatas, which returns false when the factory gives none; it is used to load
     * and save the rule and to resolve custom device types for invalid rows.
     */
    private LnkgCmntyInterface      mCmntyInterface;
    /**
     * A value of 0 means a new scene, both for isAddNew and in initLnkgScene, which then builds a
     * default rule instead of loading one.
     */
    private int                     mRuleId = 0;
    /**
     * True when mRuleId is 0; it picks the add title and skips prepareInvalidData, because a new
     * rule has no original actions to compare against.
     */
    private boolean                 isAddNew = false;
    /**
     * The index given to showThisPage. It decides whether the title button saves a default scene
     * directly, and the rule is stored with index mRawIndex + 1.
     */
    private int                     mRawIndex;
    /** 联动场景数据 */
    private LnkgSceneRule           mLnkgSceneRule;
    /** Lnkg Scene Uid */
    private long                    mLnkgUid = 0;
    /** 临时记录联动动作的缓存 id */
    private int                     mLnkgAid = 0;
    /**
     * Tint for the first right title button while at least one key is selected; mUnselColor is
     * used while mSeltSceneRuleMaps is empty. Both values are read in initView, before
     * updateTitleBtnColor can use them.
     */
    private int                     mSelColor;
    private int                     mUnselColor;
    /** 记录被取消选择的无效设备 */
    private Set<LnkgMcbSn> mHasDelInvalidMcbSns = new HashSet<>();
    /** 记录原始的联动动作数据 */
    private Map<LnkgMcbSn, LnkgRuleExecDev> mOrgBakSceneRuleMaps = new HashMap<>();
    /** 动态保存选择的设备以及关联动作 */
    private Map<LnkgMcbSn, LnkgRuleExecDev> mSeltSceneRuleMaps = new HashMap<>();
    /** 将 key 映射为 int 值 */
    private Map<String, Integer> mExpandKeyMaps = new HashMap<>();

    /**
     * Keeps mSeltSceneRuleMaps in step with checkbox changes, using the row's masterSn and
     * slaveSnOrGid as the key. The child, branch-header and invalid-group paths end in
     * refreshPageUi, which redraws every row from the map. The light-group and single-device
     * header paths only update their own row and the title button, then return early.
     */
    private ICheckListener mCheckListener = new ICheckListener() {
        @Override
        public void onChecked(@NonNull ICheckStateSet iCheckStateSet) {
            // Child rows come in two kinds. Live scene devices have extraObj set to a SceneDev and
            // BaseDev, while invalid-device rows carry the original rule's stored LnkgRuleExecDev.
            // Any other child is ignored.
            if (iCheckStateSet instanceof SceneDevChildData) {
                SceneDevChildData childData = (SceneDevChildData) iCheckStateSet;
                // Live device child: the action is converted by fastjson from the device's default
                // scene data. Because an uncheck removes the entry, re-checking a device starts
                // again from its defaults and not from an action configured earlier.
                if (childData.extraObj instanceof SceneDev && childData.extraObj instanceof BaseDev) {
                    SceneDev sceneDev = (SceneDev) childData.extraObj;
                    // 从 SceneDev 中获取联动数据
                    if (childData.isChecked()) {
                        boolean btSuccess = true;
                        SceneDevJson sceneDevJson = sceneDev.getSceneData();
                        if (sceneDevJson != null) {
                            LnkgRuleExecDev lnkgRuleExecDev = JSON.toJavaObject(sceneDevJson, LnkgRuleExecDev.class);
                            if (lnkgRuleExecDev != null) {
                                addSeltDev(childData.masterSn, childData.slaveSnOrGid, lnkgRuleExecDev);
                            } else {
                                btSuccess = false;
                            }
                        } else {
                            btSuccess = false;
                        }

                        // Missing scene data or a failed conversion puts the box back to
                        // unchecked, refreshes only that row and shows an alert. It returns before
                        // refreshPageUi, so the other rows stay as they are.
                        if (!btSuccess) {
                            childData.setChecked(CheckState.ALL_UNCHECKED);
                            childData.notifyDataChanged();
                            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                            return;
                        }
                    } else {
                        removeSeltDev(childData.masterSn, childData.slaveSnOrGid);
                    }
                } else if (childData.extraObj instanceof LnkgRuleExecDev) {
                    // 缓存选择的 LnkgRuleExecDev 数据
                    LnkgRuleExecDev lnkgRuleExecDev = (LnkgRuleExecDev) childData.extraObj;
                    // Invalid rows restore the original stored action unchanged when checked.
                    // mHasDelInvalidMcbSns records the unchecked ones so that prepareInvalidData
                    // draws them unchecked on the next rebuild.
                    if (childData.isChecked()) {
                        addSeltDev(childData.masterSn, childData.slaveSnOrGid, lnkgRuleExecDev);
                        handleCollection(mHasDelInvalidMcbSns, new LnkgMcbSn(childData.masterSn, childData.slaveSnOrGid),
                                false);
                    } else {
                        removeSeltDev(childData.masterSn, childData.slaveSnOrGid);
                        handleCollection(mHasDelInvalidMcbSns, new LnkgMcbSn(childData.masterSn, childData.slaveSnOrGid),
                                true);
                    }
                } else {
                    return;
                }
            } else if (iCheckStateSet instanceof SceneDevGroupData) {
                SceneDevGroupData groupData = (SceneDevGroupData) iCheckStateSet;
                // Branch header: the new header state is pushed to every live scene child. A child
                // being checked gets a freshly parsed default action. A child whose scene data is
                // missing or fails to convert is marked checked but gets no map entry, so after
                // refreshPageUi it shows unchecked again.
                if (groupData.extraObj instanceof BranchDev) {
                    List<BaseHolderData> subDatas = groupData.getChildList();
                    if (SysUtils.Arrays.isEmpty(subDatas)) {
                        return;
                    }

                    for (BaseHolderData baseHolderData : subDatas) {
                        if (!(baseHolderData instanceof SceneDevChildData)) {
                            continue;
                        }
                        SceneDevChildData childData = (SceneDevChildData) baseHolderData;
                        if (!(childData.extraObj instanceof SceneDev)) {
                            continue;
                        }

                        SceneDev sceneDev = (SceneDev) childData.extraObj;
                        // Only children whose state differs from the header are touched, so
                        // children that were already selected keep their configured actions when
                        // the header is checked.
                        if (groupData.isChecked() && !childData.isChecked()) {
                            childData.setChecked(CheckState.ALL_CHECKED);
                            SceneDevJson sceneDevJson = sceneDev.getSceneData();
                            if (sceneDevJson != null) {
                                LnkgRuleExecDev lnkgRuleExecDev = JSON.toJavaObject(sceneDevJson, LnkgRuleExecDev.class);
                                if (lnkgRuleExecDev != null) {
                                    addSeltDev(childData.masterSn, childData.slaveSnOrGid, lnkgRuleExecDev);
                                }
                            }
                        } else if (!groupData.isChecked() && childData.isChecked()) {
                            removeSeltDev(childData.masterSn, childData.slaveSnOrGid);
                        }
                    }
                } else if (groupData.extraObj instanceof Group) {
                    // Light group: one action is stored under (group master sn, group id). It is
                    // built from the first device in the group that is a SceneDev, and it targets
                    // the group as a whole instead of any single device.
                    Group group = (Group) groupData.extraObj;
                    if (groupData.isChecked()) {
                        // 灯组只关联一个设备，默认使用第一个支持场景联动的设备
                        List<BaseDev> baseDevs = group.getDevList();
                        boolean btSuccess = true;
                        if (!SysUtils.Arrays.isEmpty(baseDevs)) {
                            SceneDev sceneDev = null;
                            for (BaseDev baseDev : baseDevs) {
                                if (!(baseDev instanceof SceneDev)) {
                                    continue;
                                }
                                sceneDev = (SceneDev) baseDev;
                                break;
                            }
                            if (sceneDev != null) {
                                SceneDevJson sceneDevJson = sceneDev.getSceneData();
                                if (sceneDevJson != null) {
                                    LnkgRuleExecDev lnkgRuleExecDev = JSON.toJavaObject(sceneDevJson, LnkgRuleExecDev.class);
                                    if (lnkgRuleExecDev != null) {
                                        // Clearing the device list leaves the single LnkgRuleGroup
                                        // as the only target. margeSceneRuleThenActions later
                                        // treats an entry with no device list as a group entry.
                                        lnkgRuleExecDev.setSeltDevSns(null);
                                        ArrayList<LnkgRuleGroup> lnkgRuleGroups = new ArrayList<>(1);
                                        lnkgRuleGroups.add(new LnkgRuleGroup(groupData.masterSn,
                                                group.getGroupId()));
                                        lnkgRuleExecDev.setMcbGroup(lnkgRuleGroups);
                                        addSeltDev(groupData.masterSn, group.getGroupId(),
                                                lnkgRuleExecDev);

                                        // 更新联动摘要
                                        String seltStr = LnkgActionParser.getParser()
                                                .parseSceneItem(lnkgRuleExecDev);
                                        // The row switches to the parsed action summary here,
                                        // because this path returns without rebuilding the page.
                                        groupData.mDesc = seltStr;
                                        groupData.notifyDataChanged();
                                        updateTitleBtnColor();
                                        return;
                                    } else {
                                        btSuccess = false;
                                    }
                                } else {
                                    btSuccess = false;
                                }
                            } else {
                                btSuccess = false;
                            }
                        } else {
                            btSuccess = false;
                        }
                        if (!btSuccess) {
                            groupData.setChecked(CheckState.ALL_UNCHECKED);
                            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                            groupData.notifyDataChanged();
                            updateTitleBtnColor();
                            return;
                        }
                    } else {
                        // Unchecking drops the group key and puts the group's own description back
                        // on the row. slaveSnOrGid holds the group id, as set in handleGroupData.
                        removeSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                        String descStr = group.getGroupDesc(getContext());
                        groupData.mDesc = descStr;
                        groupData.notifyDataChanged();
                        updateTitleBtnColor();
                        return;
                    }
                } else if (groupData.extraObj instanceof BaseDev && groupData.extraObj instanceof SceneDev) {
                    // A single device shown as its own header row, outside any branch. It follows
                    // the same parse-or-fail steps as a child row, but the row is updated in place
                    // and the page is not rebuilt.
                    BaseDev baseDev = (BaseDev) groupData.extraObj;
                    SceneDev sceneDev = (SceneDev) groupData.extraObj;
                    if (groupData.isChecked()) {
                        // 从 SceneDev 中获取联动数据
                        boolean btSuccess = true;
                        SceneDevJson sceneDevJson = sceneDev.getSceneData();
                        if (sceneDevJson != null) {
                            LnkgRuleExecDev lnkgRuleExecDev = JSON.toJavaObject(sceneDevJson, LnkgRuleExecDev.class);
                            if (lnkgRuleExecDev != null) {
                                addSeltDev(groupData.masterSn, groupData.slaveSnOrGid, lnkgRuleExecDev);
                                // 更新联动摘要
                                String seltStr = LnkgActionParser.getParser()
                                        .parseSceneItem(lnkgRuleExecDev);
                                groupData.mDesc = seltStr;
                                groupData.notifyDataChanged();
                                updateTitleBtnColor();
                                return;
                            } else {
                                btSuccess = false;
                            }
                        } else {
                            btSuccess = false;
                        }

                        if (!btSuccess) {
                            groupData.setChecked(CheckState.ALL_UNCHECKED);
                            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                            groupData.notifyDataChanged();
                            updateTitleBtnColor();
                            return;
                        }
                    } else {
                        removeSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                        CharSequence descStr = baseDev.getLabelDesc(getContext());
                        groupData.mDesc = descStr;
                        groupData.notifyDataChanged();
                        updateTitleBtnColor();
                        return;
                    }
                } else if (groupData.extraObj == null) {
                    // Invalid-device group, recognised by a null extraObj. The header state is
                    // pushed to each child that carries a stored LnkgRuleExecDev, and
                    // mHasDelInvalidMcbSns is updated to match so the rebuild keeps each child's
                    // state.
                    List<BaseHolderData> subDatas = groupData.getChildList();
                    if (SysUtils.Arrays.isEmpty(subDatas)) {
                        return;
                    }

                    for (BaseHolderData baseHolderData : subDatas) {
                        if (!(baseHolderData instanceof SceneDevChildData)) {
                            continue;
                        }
                        SceneDevChildData childData = (SceneDevChildData) baseHolderData;
                        if (!(childData.extraObj instanceof LnkgRuleExecDev)) {
                            continue;
                        }

                        LnkgRuleExecDev lnkgRuleExecDev = (LnkgRuleExecDev) childData.extraObj;
                        if (groupData.isChecked() && !childData.isChecked()) {
                            childData.setChecked(CheckState.ALL_CHECKED);
                            addSeltDev(childData.masterSn, childData.slaveSnOrGid, lnkgRuleExecDev);
                            handleCollection(mHasDelInvalidMcbSns,
                                    new LnkgMcbSn(childData.masterSn, childData.slaveSnOrGid), false);
                        } else if (!groupData.isChecked() && childData.isChecked()) {
                            removeSeltDev(childData.masterSn, childData.slaveSnOrGid);
                            handleCollection(mHasDelInvalidMcbSns,
                                    new LnkgMcbSn(childData.masterSn, childData.slaveSnOrGid), true);
                        }
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
            // Reached only by the child, branch-header and invalid-group paths. Rebuilding
            // recomputes row check states, summaries and header counts from mSeltSceneRuleMaps.
            refreshPageUi();
        }
    };

    /**
     * Child row taps. A live scene device opens the action config page. An invalid-device row has
     * no config page, so a tap toggles its selection the same way its checkbox would.
     */
    private IItemClickListener<SceneDevChildData> mChildClickListener = new IItemClickListener<SceneDevChildData>() {
        @Override
        public void onItemClick(View view, SceneDevChildData sceneDevChildData) {
            if (sceneDevChildData.extraObj instanceof SceneDev) {
                // 进入联动配置
                SceneDev sceneDev = (SceneDev) sceneDevChildData.extraObj;
                // 缓存 LnkgAction 数据
                LnkgRuleDev lnkgRuleDev = peekSeltDev(sceneDevChildData.masterSn, sceneDevChildData.slaveSnOrGid);
                // The stored action is preferred, so the config page opens on what the user
                // already picked. The device's default scene data is used only when the device has
                // no map entry yet.
                if (lnkgRuleDev == null) {
                    SceneDevJson sceneDevJson = sceneDev.getSceneData();
                    if (sceneDevJson != null) {
                        LnkgRuleExecDev lnkgRuleExecDev = JSON.toJavaObject(sceneDevJson, LnkgRuleExecDev.class);
                        if (lnkgRuleExecDev != null) {
                            lnkgRuleDev = lnkgRuleExecDev;
                        }
                    }
                }

                if (lnkgRuleDev != null) {
                    // The action goes to the config page through LnkgCacheManager. The returned id
                    // is kept in mLnkgAid so that onActivityResult can read the edited action
                    // back, and mLnkgUid is the id under which the scene rule was cached.
                    mLnkgAid = LnkgCacheManager.getManager().cacheLnkgAction(lnkgRuleDev);
                    CmtyLnkgActionConfigFragment.showThisPage(CmtySceneEditFragment.this, mLnkgUid, mLnkgAid);
                } else {
                    showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            } else if (sceneDevChildData.extraObj instanceof LnkgRuleExecDev) {
                LnkgRuleExecDev lnkgRuleExecDev = (LnkgRuleExecDev) sceneDevChildData.extraObj;
                // A checked invalid row is removed and recorded as deleted; an unchecked one is
                // added back with its original action and unrecorded. This mirrors the invalid-row
                // path in mCheckListener.
                if (sceneDevChildData.isChecked()) {
                    removeSeltDev(sceneDevChildData.masterSn, sceneDevChildData.slaveSnOrGid);
                    handleCollection(mHasDelInvalidMcbSns,
                            new LnkgMcbSn(sceneDevChildData.masterSn, sceneDevChildData.slaveSnOrGid), true);
                }else {
                    addSeltDev(sceneDevChildData.masterSn, sceneDevChildData.slaveSnOrGid, lnkgRuleExecDev);
                    handleCollection(mHasDelInvalidMcbSns,
                            new LnkgMcbSn(sceneDevChildData.masterSn, sceneDevChildData.slaveSnOrGid), false);
                }
                refreshPageUi();
            } else {
                return;
            }
        }
    };

    /**
     * Header row taps. Branch, light-group and single-device headers each build one action and
     * fall through to a single showThisPage call at the end. The invalid-device header opens no
     * page and only forwards the tap for expanding.
     */
    private IGroupClickListener<BaseGroupHolderData> mGroupClickListener =
            new IGroupClickListener<BaseGroupHolderData>() {
                @Override
                public void onGroupItemClick(View view, BaseGroupHolderData baseGroupHolderData) {
                    if (baseGroupHolderData instanceof SceneDevGroupData) {
                        SceneDevGroupData groupData = (SceneDevGroupData) baseGroupHolderData;
                        LnkgRuleDev lnkgRuleDev = null;
                        // Branch header: the config page gets one action that names every child as
                        // a target. On OK, onActivityResult splits it into one entry per child, so
                        // the whole branch ends up selected with the same action.
                        if (groupData.extraObj instanceof BranchDev) {
                            List<BaseHolderData> childDatas = groupData.getChildList();
                            // 1、找出已经关联过 Lnkg 动作的设备，增量添加其他支持场景联动的设备
                            if (!SysUtils.Arrays.isEmpty(childDatas) &&
                                    groupData.getChecked() != CheckState.ALL_UNCHECKED) {
                                // The first checked child that is a live scene device supplies the
                                // starting action. The scan is skipped when getChecked reports
                                // that nothing in the branch is checked.
                                for (BaseHolderData baseHolderData : childDatas) {
                                    if (!(baseHolderData instanceof SceneDevChildData)) {
                                        continue;
                                    }
                                    SceneDevChildData childData = (SceneDevChildData) baseHolderData;
                                    if (!childData.isChecked()) {
                                        continue;
                                    }
                                    if (!(childData.extraObj instanceof SceneDev)) {
                                        continue;
                                    }

                                    // 已经联动过的 LnkgRuleDev
                                    // A copy: the row's devices added below reach the child's stored
                                    // action only when the config page returns OK.
                                    lnkgRuleDev = SysUtils.Clone.serializeDeepCopy(
                                            peekSeltDev(childData.masterSn, childData.slaveSnOrGid));
                                    break;
                                }

                                // 增加支持场景联动的设备实例
                                if (lnkgRuleDev != null) {
                                    // Every child of the branch is added as a target, checked or
                                    // not, so confirming the page selects all of them.
                                    for (BaseHolderData baseHolderData : childDatas) {
                                        if (baseHolderData instanceof SceneDevChildData) {
                                            SceneDevChildData childData = (SceneDevChildData) baseHolderData;
                                            lnkgRuleDev.addSn(childData.masterSn, childData.slaveSnOrGid);
                                        }
                                    }
                                }
                            }
                            // 2、没有联动过设备，使用默认支持联动设备的属性
                            if (lnkgRuleDev == null) {
                                // Nothing selected in the branch yet. The default action comes
                                // from the first device whose scene data converts, and every
                                // device of the branch is then added as a target.
                                BranchDev branchDev = (BranchDev) groupData.extraObj;
                                List<BaseDev> baseDevs = branchDev.getDevList();
                                if (!SysUtils.Arrays.isEmpty(baseDevs)) {
                                    for (BaseDev baseDev : baseDevs) {
                                        if (!(baseDev instanceof SceneDev)) {
                                            continue;
                                        }
                                        SceneDev sceneDev = (SceneDev) baseDev;
                                        SceneDevJson sceneDevJson = sceneDev.getSceneData();
                                        if (sceneDevJson == null) {
                                            continue;
                                        }
                                        lnkgRuleDev = JSON.toJavaObject(sceneDevJson, LnkgRuleExecDev.class);
                                        if (lnkgRuleDev != null) {
                                            break;
                                        }
                                    }

                                    // 更新关联设备实例
                                    if (lnkgRuleDev != null) {
                                        // Targets use the same key scheme as the rows. A device
                                        // reached through a master is added as (master sn, device
                                        // sn), and a WifiDev or any device with no master is added
                                        // as (device sn, 0).
                                        for (BaseDev baseDev : baseDevs) {
                                            if (!(baseDev instanceof WifiDev)) {
                                                Master master = UiShareData.sApiFactory.tryGetMaster(baseDev);
                                                if (master != null) {
                                                    lnkgRuleDev.addSn(master.getSn(), baseDev.getSn());
                                                    continue;
                                                }
                                            }
                                            // 直连设备
                                            lnkgRuleDev.addSn(baseDev.getSn(), 0);
                                        }
                                    }
                                }
                            }

                            // Reached when no child was selected and no device in the branch has
                            // convertible scene data; an alert is shown instead of the page jump.
                            if (lnkgRuleDev == null) {
                                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                                return;
                            }

                            mLnkgAid = LnkgCacheManager.getManager().cacheLnkgAction(lnkgRuleDev);
                        } else if (groupData.extraObj instanceof Group) {
                            // Light group: the stored group action is reused if there is one.
                            // Otherwise one is built, as in the check listener, from the first
                            // SceneDev in the group, with the single LnkgRuleGroup (group master
                            // sn, group id) as its only target.
                            lnkgRuleDev = peekSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                            if (lnkgRuleDev == null) {
                                Group group = (Group) groupData.extraObj;
                                List<BaseDev> baseDevs = group.getDevList();
                                if (!SysUtils.Arrays.isEmpty(baseDevs)) {
                                    SceneDev sceneDev = null;
                                    for (BaseDev baseDev : baseDevs) {
                                        if (!(baseDev instanceof SceneDev)) {
                                            continue;
                                        }
                                        sceneDev = (SceneDev) baseDev;
                                        break;
                                    }
                                    if (sceneDev != null) {
                                        SceneDevJson sceneDevJson = sceneDev.getSceneData();
                                        if (sceneDevJson != null) {
                                            LnkgRuleExecDev lnkgRuleExecDev = JSON.toJavaObject(sceneDevJson,
                                                    LnkgRuleExecDev.class);
                                            if (lnkgRuleExecDev != null) {
                                                ArrayList<LnkgRuleGroup> lnkgRuleGroups = new ArrayList<>(1);
                                                lnkgRuleGroups.add(new LnkgRuleGroup(groupData.masterSn,
                                                        group.getGroupId()));
                                                lnkgRuleExecDev.setMcbGroup(lnkgRuleGroups);
                                                lnkgRuleExecDev.setSeltDevSns(null);
                                                lnkgRuleDev = lnkgRuleExecDev;
                                            }
                                        }
                                    }
                                }
                            }
                            if (lnkgRuleDev == null) {
                                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                                return;
                            }
                            mLnkgAid = LnkgCacheManager.getManager().cacheLnkgAction(lnkgRuleDev);
                        } else if (groupData.extraObj instanceof SceneDev) {
                            // Single-device header: the stored action is used, or a freshly parsed
                            // default when the device is not selected, the same as for a live
                            // child row.
                            lnkgRuleDev = peekSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                            if (lnkgRuleDev == null) {
                                SceneDev sceneDev = (SceneDev) groupData.extraObj;
                                SceneDevJson sceneDevJson = sceneDev.getSceneData();
                                if (sceneDevJson != null) {
                                    lnkgRuleDev = JSON.toJavaObject(sceneDevJson,
                                            LnkgRuleExecDev.class);
                                }
                            }
                            if (lnkgRuleDev != null) {
                                mLnkgAid = LnkgCacheManager.getManager().cacheLnkgAction(lnkgRuleDev);
                            } else {
                                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                                return;
                            }
                        } else if (groupData.extraObj == null) {
                            // The invalid-device group has nothing to configure. A tap is passed
                            // to the row's own item click listener when the row can expand and has
                            // one, and is otherwise ignored.
                            if (groupData.isSupportExpand() && groupData.mItemClickListener != null) {
                                groupData.mItemClickListener.onItemClick(view, groupData);
                            } else {
                                return;
                            }
                            return;
                        } else {
                            return;
                        }

                        // 执行页面跳转
                        CmtyLnkgActionConfigFragment.showThisPage(CmtySceneEditFragment.this, mLnkgUid, mLnkgAid);
                    } else {
                        return;
                    }
                }
            };

    /**
     * Tints the first right title button by whether mSeltSceneRuleMaps holds anything.
     * gotoEditNamePage enforces the same condition with an alert, so the colour only hints at it.
     */
    private void updateTitleBtnColor() {
        int color = mSeltSceneRuleMaps.isEmpty() ? mUnselColor : mSelColor;
        mCtrlBarHelper.setRightButtonTintColor(0, color);
    }

    /**
     * Returns false when the community interface is missing or when initLnkgScene ends without a
     * rule.
     */
    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (mCmntyInterface == null) {
            return false;
        }

        // 尝试获取场景数据
        return initLnkgScene();
    }

    @Override
    protected void initField() {
        // showThisPage passes a rule id of 0 for a new scene, which makes this an add page.
        mRuleId = mExtra.getInt(KEY_RULE_ID);
        mRawIndex = mExtra.getInt(KEY_RAW_INDEX);
        isAddNew = (mRuleId == 0);
    }

    @Override
    protected void initView() {
        super.initView();

        String title = ThemeManager.getString(isAddNew ?
                R.string.cmty_scene_title_add : R.string.cmty_scene_title_edit);
        mCtrlBarHelper.setTitle(title);
        // Row divider for the list. The colours below must be read before the first refreshPageUi
        // calls updateTitleBtnColor.
        setItemDecoration(new SimpleItemDecoration(getContext()));
        mSelColor = ThemeManager.getColor(R. color.comm_white);
        mUnselColor = ThemeManager.getColor(R. color.comm_white_60);
        // An expandable adapter is needed because branch rows and the invalid-device group carry
        // child rows.
        setAdapter(SimpleAdapterHelper.<BaseHolderData>recyclerExpandableAdapter());
        setEmptyListText(ThemeManager.getString(R.string.cmty_scene_no_dev_support));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted config page changes the selection; any other result leaves
        // mSeltSceneRuleMaps as it was.
        if (requestCode == CommLnkgData.REQUEST_CODE_ACTION &&
                resultCode == Activity.RESULT_OK) {
            // The edited action can name several targets, as from a branch header.
            // divideLnkgRuleExecDevs gives each target its own entry and overwrites those keys,
            // while keys it does not name keep their earlier actions. The cache entry is removed
            // afterwards.
            LnkgRuleExecDev lnkgRuleExecDev = (LnkgRuleExecDev)
                    LnkgCacheManager.getManager().peekLnkgAction(mLnkgAid);
            if (lnkgRuleExecDev != null) {
                // 保存用户选择的设备
                divideLnkgRuleExecDevs(lnkgRuleExecDev, null);
                LnkgCacheManager.getManager().removeLnkgAction(mLnkgAid);
                refreshPageUi();
            }
        }
    }


    /**
     * Rebuilds the whole list from mSeltSceneRuleMaps. prepareListData must run before
     * prepareInvalidData, because it fills devListWantSelt with the keys of live rows shown
     * selected; only original keys missing from that list reach the invalid-device group.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // prepare
        List<LnkgMcbSn> devListWantSelt = new LinkedList<>();
        // 准备列表数据
        prepareListData(devListWantSelt);

        // 准备无效数据
        if (!isAddNew) {
            prepareInvalidData(devListWantSelt);
        }

        // div data
        updateListDatas(mListData);

        // Title button
        if (!SysUtils.Arrays.isEmpty(mListData)) {
            // Added only when there are rows. addTitleBtn clears the right buttons first, so
            // repeated refreshes do not stack buttons.
            addTitleBtn();
        }
        updateTitleBtnColor();
    }

    /**
     * 准备列表数据
     */
    private void prepareListData(List<LnkgMcbSn> devListWantSelt) {
        // Row order: light groups come first, then branch and single-device rows in the order
        // branchDevs returns them.
        mListData.clear();
        // 灯组场景数据
        handleGroupData(devListWantSelt);

        // Only online, authorized devices that are SceneDev and report scene support are listed. A
        // device filtered out here can still appear in the invalid-device group if the original
        // rule named it.
        List<BaseDev> devs = UiShareData.sApiFactory.getDevs();
        List<BaseDev> sceneDevs = new LinkedList<>();
        if (!SysUtils.Arrays.isEmpty(devs)) {
            for (BaseDev baseDev : devs) {
                if (baseDev.isOnline() && baseDev instanceof SceneDev &&
                        ((SceneDev) baseDev).isSupportScene() && baseDev.isAuthorized()) {
                    sceneDevs.add(baseDev);
                }
            }
        }

        if (SysUtils.Arrays.isEmpty(sceneDevs)) {
            return;
        }

        // branchDevs returns BranchDev entries for devices the strategy groups together and plain
        // devices for the rest. Each branch becomes an expandable header with one child per
        // device.
        List<BaseDev> branchedDevs = UiShareData.sApiFactory.branchDevs(sceneDevs, mSceneStrategy);
        for (BaseDev baseDev : branchedDevs) {
            if (baseDev instanceof BranchDev) {
                BranchDev branchDev = (BranchDev) baseDev;
                // 构建分组数据
                SceneDevGroupData groupData = new SceneDevGroupData();
                groupData.mTitle = UiUtils.Dev.getDevShowName(baseDev);
                groupData.mDesc = branchDev.getGroupDesc(getContext());
                groupData.mIconColor = mMainColor;
                groupData.mGroupClickListener = mGroupClickListener;
                groupData.mIconRid = baseDev.getIconRid();
                groupData.setCheckListener(mCheckListener);
                // getExpandKey returns the same int for the same branch id on every rebuild, so
                // the header key stays stable across refreshes.
                groupData.setGroupHolderDataKey(getExpandKey(branchDev.branchId()));
                groupData.setExpanded(false);
                groupData.extraObj = branchDev;
                mListData.add(groupData);

                List<BaseDev> branchDevList = branchDev.getDevList();
                if (SysUtils.Arrays.isEmpty(branchDevList)) {
                    continue;
                }

                SceneDevChildData childData;
                int selectSize = 0;
                final int size = branchDevList.size();
                for (int i=0; i<size; ++i) {
                    baseDev = branchDevList.get(i);
                    childData = new SceneDevChildData();
                    childData.mTitle = UiUtils.Dev.getDevShowName(baseDev);
                    childData.mIconRid = baseDev.getIconRid();
                    childData.mIconColor = mMainColor;
                    childData.mItemClickListener = mChildClickListener;
                    childData.setCheckListener(mCheckListener);
                    childData.extraObj = baseDev;
                    childData.mGroupLastItem = (i == size - 1);

                    // Row key: a device behind a master is keyed (master sn, device sn), and a
                    // directly connected one is keyed (device sn, 0). The map,
                    // divideLnkgRuleExecDevs and the branch header use the same scheme.
                    Master master = UiShareData.sApiFactory.tryGetMaster(baseDev);
                    if (master != null) {
                        childData.masterSn = master.getSn();
                        childData.slaveSnOrGid = baseDev.getSn();
                    } else {
                        childData.masterSn = baseDev.getSn();
                        childData.slaveSnOrGid = 0;
                    }

                    // 获取联动选项数据
                    LnkgRuleDev lnkgRuleDev = peekSeltDev(childData.masterSn, childData.slaveSnOrGid);
                    // A selected child shows its action summary, and its key goes into
                    // devListWantSelt so that prepareInvalidData will not list it again.
                    if (lnkgRuleDev != null) {
                        childData.setChecked(CheckState.ALL_CHECKED);
                        ++selectSize;
                        // 更新选择描述
                        childData.mDesc = LnkgActionParser.getParser()
                                .parseSceneItem(lnkgRuleDev);
                        devListWantSelt.add(new LnkgMcbSn(childData.masterSn, childData.slaveSnOrGid));
                    } else {
                        childData.mDesc = baseDev.getLabelDesc(getContext());
                    }

                    groupData.addChildList(childData);
                }
                // The header state follows from the count. For example, with 3 children, 1
                // selected gives HAS_CHECKED, 3 give ALL_CHECKED and 0 gives ALL_UNCHECKED.
                groupData.setChecked(selectSize == size ? CheckState.ALL_CHECKED :
                        (selectSize == 0 ? CheckState.ALL_UNCHECKED : CheckState.HAS_CHECKED));
            } else {
                // 构建单列表数据
                SceneDevGroupData groupData = new SceneDevGroupData();
                // Unbranched device: a non-expandable header that is itself checkable and keyed
                // like a child row.
                groupData.mTitle = UiUtils.Dev.getDevShowName(baseDev);
                groupData.mIconColor = mMainColor;
                groupData.mGroupClickListener = mGroupClickListener;
                groupData.mIconRid = baseDev.getIconRid();
                groupData.setSupportExpand(false);
                groupData.setExpanded(false);

                Master master = UiShareData.sApiFactory.tryGetMaster(baseDev);
                if (master != null) {
                    groupData.masterSn = master.getSn();
                    groupData.slaveSnOrGid = baseDev.getSn();
                } else {
                    groupData.masterSn = baseDev.getSn();
                    groupData.slaveSnOrGid = 0;
                }

                // A stored action marks the row selected and replaces the label description with
                // the action summary.
                LnkgRuleDev lnkgRuleDev = peekSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                if (lnkgRuleDev != null) {
                    groupData.setChecked(CheckState.ALL_CHECKED);
                    // 更新选择描述
                    groupData.mDesc = LnkgActionParser.getParser()
                            .parseSceneItem(lnkgRuleDev);
                    devListWantSelt.add(new LnkgMcbSn(groupData.masterSn, groupData.slaveSnOrGid));
                } else {
                    groupData.setChecked(CheckState.ALL_UNCHECKED);
                    groupData.mDesc = baseDev.getLabelDesc(getContext());
                }

                groupData.setCheckListener(mCheckListener);
                groupData.extraObj = baseDev;
                mListData.add(groupData);
            }
        }
    }

    /**
     * 灯组数据处理
     * @param devListWantSelt 初始化已选设备数据
     */
    private void handleGroupData(List<LnkgMcbSn> devListWantSelt) {
        // Adds one non-expandable row for each light group of each group master, keyed (group
        // master sn, group id). handleDevLightGroup later maps device sets back to these same
        // group ids.
        List<GroupMaster> groupMasters = UiShareData.sApiFactory.getGroupMasters();
        if (SysUtils.Arrays.isEmpty(groupMasters)) {
            return;
        }

        for (GroupMaster groupMaster : groupMasters) {
            long sn = groupMaster.getSn();
            List<Group> groupList = groupMaster.getAllGroups();
            if (SysUtils.Arrays.isEmpty(groupList)) {
                continue;
            }
            for (Group group  : groupList) {
                SceneDevGroupData groupData = new SceneDevGroupData();
                groupData.mTitle = group.getGroupName();
                groupData.mDesc = group.getGroupDesc(getContext());
                groupData.mIconColor = mMainColor;
                groupData.mGroupClickListener = mGroupClickListener;
                groupData.mIconRid = R.drawable.lnkg_selt_light_group;
                groupData.setCheckListener(mCheckListener);
                groupData.masterSn = sn;
                groupData.slaveSnOrGid = group.getGroupId();

                // A stored group action marks the row selected and shows the parsed summary in
                // place of the group description.
                LnkgRuleDev lnkgRuleDev = peekSeltDev(sn, group.getGroupId());
                if (lnkgRuleDev == null) {
                    groupData.setChecked(CheckState.ALL_UNCHECKED);
                } else {
                    groupData.setChecked(CheckState.ALL_CHECKED);
                    // 更新选择描述
                    groupData.mDesc = LnkgActionParser.getParser()
                            .parseSceneItem(lnkgRuleDev);
                    devListWantSelt.add(new LnkgMcbSn(sn, group.getGroupId()));
                }

                groupData.setSupportExpand(false);
                groupData.setExpanded(false);
                groupData.extraObj = group;
                mListData.add(groupData);
            }
        }
    }

    /**
     * For a default scene, as sSceneManager reports for mRawIndex, the button is save and writes
     * the rule at once. For any other scene it is next and leads to the name page.
     */
    private void addTitleBtn() {
        mCtrlBarHelper.clearRightAdded();
        if (LnkgShareData.sSceneManager.isDefaultScene(mRawIndex)) {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoEditNamePage(true);
                }
            });
        } else {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_next, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoEditNamePage(false);
                }
            });
        }
    }

    private void gotoEditNamePage(boolean isDefault) {
        // At least one selected key is required; otherwise an alert is shown and the rule is left
        // as it was.
        if (SysUtils.Arrays.isEmpty(mSeltSceneRuleMaps)) {
            showAlert(ThemeManager.getString(R.string.cmty_scene_edit_no_sel_tips));
            return;
        }

        // 将前端的数据格式转换为标准格式
        margeSceneRuleThenActions();

        // A default scene takes its name from sSceneManager when that name is not empty, and is
        // saved here. The stored index is one more than mRawIndex, so raw index 0 is saved as
        // index 1.
        if (isDefault) {
            String defSceneName = LnkgShareData.sSceneManager.getDefaultSceneName(mRawIndex);
            if (!SysUtils.Text.isEmpty(defSceneName)) {
                mLnkgSceneRule.setModuleName(defSceneName);
                mLnkgSceneRule.setSceneName(defSceneName);

            }
            mLnkgSceneRule.setIndex(mRawIndex + 1);
            int ret = mCmntyInterface.addOrSetSceneRule(mLnkgSceneRule);
            // A return of 0 counts as success and closes the page. Any other value keeps the page
            // open with an alert, so the user can try again.
            if (ret == 0) {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
                // 保存成功，退出界面
                finish();
            } else {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        } else {
            // A non-default scene continues on the name page, which receives the rule id, the raw
            // index and mLnkgUid, the cache id of the scene rule just updated by the merge.
            CmtySceneEditNameFragment.showThisPage(this, mRuleId, mRawIndex, mLnkgUid);
        }
    }

    /**
     * The body runs only while mLnkgUid is 0, so later calls keep the rule already loaded and the
     * current selection.
     */
    private boolean initLnkgScene() {
        if (mLnkgUid == 0) {
            // With no interface or a rule id of 0, a new rule comes from buildDefaultRule and
            // nothing is preselected.
            if (mCmntyInterface == null || mRuleId == 0) {
                mLnkgSceneRule = LnkgSceneRule.buildDefaultRule();
            } else {
                // Only LnkgRuleExecDev then-actions are split into map entries; any other action
                // gets no row or entry.
                mLnkgSceneRule = (LnkgSceneRule) mCmntyInterface.getLnkgRule(mRuleId);
                if (mLnkgSceneRule != null) {
                    // 更新预缓存数据
                    ArrayList<LnkgRuleAction> lnkgRuleActions = mLnkgSceneRule.getThenActions();
                    if (!SysUtils.Arrays.isEmpty(lnkgRuleActions)) {
                        for (LnkgRuleAction action : lnkgRuleActions) {
                            if (action instanceof LnkgRuleExecDev) {
                                divideLnkgRuleExecDevs((LnkgRuleExecDev) action, null);
                            }
                        }

                        // The baseline is a new map over the same action objects. Later add and
                        // remove calls on mSeltSceneRuleMaps therefore do not change which keys it
                        // holds.
                        mOrgBakSceneRuleMaps = new HashMap<>(mSeltSceneRuleMaps);
                    }
                }
            }
            // The returned id is kept in mLnkgUid and passed to the config and name pages.
            mLnkgUid = LnkgCacheManager.getManager().cacheLnkgRule(mLnkgSceneRule);
        }

        return mLnkgSceneRule != null;
    }

    /**
     * 临时保留失效的设备
     * @param devListWantSelt 初始化已选数据
     */
    private void prepareInvalidData(List<LnkgMcbSn> devListWantSelt) {
        // Starts from every key of the original rule and drops those that match a key in
        // devListWantSelt by master sn and first slave sn. What remains are original targets with
        // no selected live row.
        List<LnkgMcbSn> invalidLnkgMcbSns = new LinkedList<>(mOrgBakSceneRuleMaps.keySet());
        Iterator<LnkgMcbSn> iterator = invalidLnkgMcbSns.iterator();
        while (iterator.hasNext()) {
            LnkgMcbSn next = iterator.next();
            for (LnkgMcbSn lnkgMcbSn : devListWantSelt) {
                if (next.getMasterSn() == lnkgMcbSn.getMasterSn() &&
                        next.getFirstSlaveSn() == lnkgMcbSn.getFirstSlaveSn()) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (SysUtils.Arrays.isEmpty(invalidLnkgMcbSns)) {
            return;
        }
        // The leftover keys share one expandable header with a null extraObj, which is how both
        // listeners recognise the invalid-device group.
        SceneDevGroupData groupData = new SceneDevGroupData();
        groupData.mTitle = ThemeManager.getString(R.string.lnkg_invalid_dev);
        groupData.mIconColor = mMainColor;
        groupData.mGroupClickListener = mGroupClickListener;
        groupData.mIconRid = R.drawable.lnkg_icon_default;
        groupData.setChecked(CheckState.ALL_CHECKED);
        groupData.setCheckListener(mCheckListener);
        groupData.setGroupHolderDataKey(getExpandKey(KEY_DEF_INVALID_DEV));
        groupData.extraObj = null;

        SceneDevChildData childData = null;
        int listSize = invalidLnkgMcbSns.size();
        int checkedSize = 0;
        for (LnkgMcbSn lnkgMcbSn : invalidLnkgMcbSns) {
            childData = new SceneDevChildData();
            LnkgRuleExecDev execDev = mOrgBakSceneRuleMaps.get(lnkgMcbSn);
            // The sn shown is the slave sn, or the master sn for a direct key whose slave value is
            // 0.
            long invalidSn = lnkgMcbSn.getFirstSlaveSn();
            if (invalidSn == 0) {
                invalidSn = lnkgMcbSn.getMasterSn();
            }
            BaseDev baseDev = UiShareData.sApiFactory.getDev(invalidSn);
            if (baseDev != null) {
                childData.mTitle = UiUtils.Dev.getDevShowName(baseDev);
                childData.mDesc = baseDev.getLabelDesc(getContext());
                childData.mIconRid = baseDev.getIconRid();
            } else {
                // 加入判断重映射自定义设备控制
                LnkgDevUiInfo devUiInfo = null;
                // The device is not in the device list. If the stored action's device id maps to a
                // custom device type, that type's name and icon are used; otherwise the row shows
                // the sn with unknown-device text and the default icon.
                if (execDev != null &&
                        (devUiInfo = mCmntyInterface.getCustomLnkgDevType(execDev.getDevId())) != null) {
                    childData.mTitle = BsLogicUtils.Business.formatDefaultDev(devUiInfo.getName(), invalidSn);
                    childData.mDesc = BsLogicUtils.Business.formatSnShow(invalidSn);
                    childData.mIconPath = devUiInfo.getIconPath();
                } else {
                    childData.mTitle =BsLogicUtils.Business.formatSnShow(invalidSn);
                    childData.mDesc = ThemeManager.getString(R.string.bsvw_comm_unknow_dev);
                    childData.mIconRid = R.drawable.lnkg_icon_default;
                }
            }
            // Every invalid row gets the theme's offline background colour, with a fixed fallback
            // colour when the theme does not define one.
            childData.mIconColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_offline,
                    0x33000000);
            childData.mItemClickListener = mChildClickListener;
            childData.setCheckListener(mCheckListener);
            // A row starts checked unless the user unchecked it earlier, because its original
            // action stays in mSeltSceneRuleMaps until it is removed.
            if (!checkContain(mHasDelInvalidMcbSns, lnkgMcbSn)) {
                childData.setChecked(CheckState.ALL_CHECKED);
                ++checkedSize;
            } else {
                childData.setChecked(CheckState.ALL_UNCHECKED);
            }

            // extraObj holds the original action, so checking the row again restores that action
            // unchanged.
            childData.extraObj = mOrgBakSceneRuleMaps.get(lnkgMcbSn);

            childData.mGroupLastItem = false;
            childData.masterSn = lnkgMcbSn.getMasterSn();
            childData.slaveSnOrGid = lnkgMcbSn.getFirstSlaveSn();
            groupData.addChildList(childData);
        }
        groupData.setChecked(checkedSize == listSize ? CheckState.ALL_CHECKED :
                (checkedSize == 0 ? CheckState.ALL_UNCHECKED : CheckState.HAS_CHECKED));
        // The header description is formatted from checkedSize and listSize, and the header state
        // follows the same rule as a branch header.
        groupData.mDesc = ThemeManager.getString(R.string.bsvw_group_select_desc, checkedSize, listSize);
        // Every child is first marked as not last, so only the final child added gets the
        // last-item flag.
        if (childData != null) {
            childData.mGroupLastItem = true;
        }
        mListData.add(groupData);
    }

    // 需要转换的数据结构类型
    // 1、LnkgRuleExecDev 下带有多个 LnkgMcbSn 或 Long
    // 2、LnkgRuleExecDev 下带有多个 LnkgMcbSn 组
    // 需要转换为标准数据格式
    private void divideLnkgRuleExecDevs(LnkgRuleExecDev lnkgRuleExec,
                                        @Nullable Map<LnkgMcbSn, LnkgRuleExecDev> collectionMap) {
        // Splits an action with many targets into single-target deep copies. Each copy is stored
        // through addSeltDev and, when collectionMap is given, in that map too; both calls in this
        // class pass null. For example, targets [LnkgMcbSn(100, [1, 2])] plus group (100, [5])
        // give entries keyed (100,1), (100,2) and (100,5).
        List<Object> snCollection = lnkgRuleExec.getSn();
        if (!SysUtils.Arrays.isEmpty(snCollection)) {
            for (Object obj : snCollection) {
                // A bare Long is a directly connected device keyed (sn, 0). Its copy gets an empty
                // group list so that it does not also carry the groups.
                if (obj instanceof Long) {
                    long sn = (long) obj;
                    // Each target gets its own deep copy, so a later edit to one entry never
                    // changes another.
                    LnkgRuleExecDev lnkgRuleExecDev = SysUtils.Clone.serializeDeepCopy(lnkgRuleExec);
                    ArrayList<Object> tmpObjs = new ArrayList<>(1);
                    tmpObjs.add(sn);
                    lnkgRuleExecDev.setSeltDevSns(tmpObjs);
                    lnkgRuleExecDev.setMcbGroup(new ArrayList<LnkgRuleGroup>(0));
                    if (collectionMap != null) {
                        collectionMap.put(new LnkgMcbSn(sn, 0), lnkgRuleExecDev);
                    }
                    addSeltDev(sn, 0, lnkgRuleExecDev);
                } else if (obj instanceof LnkgMcbSn) {
                    // A master with several slaves gives one copy per slave, and a master with an
                    // empty slave list adds nothing.
                    LnkgMcbSn lnkgMcbSn = (LnkgMcbSn) obj;
                    long masterSn = lnkgMcbSn.getMasterSn();
                    List<Long> slaveSns = lnkgMcbSn.getSlaves();
                    if (!SysUtils.Arrays.isEmpty(slaveSns)) {
                        for (long slaveSn : slaveSns) {
                            LnkgRuleExecDev lnkgRuleExecDev = SysUtils.Clone.serializeDeepCopy(lnkgRuleExec);
                            ArrayList<Object> tmpObjs = new ArrayList<>(1);
                            tmpObjs.add(new LnkgMcbSn(masterSn, slaveSn));
                            lnkgRuleExecDev.setSeltDevSns(tmpObjs);
                            lnkgRuleExecDev.setMcbGroup(new ArrayList<LnkgRuleGroup>(0));
                            if (collectionMap != null) {
                                collectionMap.put(new LnkgMcbSn(masterSn, slaveSn), lnkgRuleExecDev);
                            }
                            addSeltDev(masterSn, slaveSn, lnkgRuleExecDev);
                        }
                    }
                }
            }
        }

        List<LnkgRuleGroup> lnkgRuleGroups = lnkgRuleExec.getMcbGroup();
        if (SysUtils.Arrays.isEmpty(lnkgRuleGroups)) {
            return;
        }

        // Each group id becomes a group-only copy with its device list set to null, keyed (gateway
        // sn, group id). A group record with no ids is skipped.
        for (LnkgRuleGroup lnkgRuleGroup : lnkgRuleGroups) {
            List<Integer> groupIds = lnkgRuleGroup.getGroupId();
            if (SysUtils.Arrays.isEmpty(groupIds)) {
                continue;
            }

            for (int groupId : groupIds) {
                LnkgRuleExecDev lnkgRuleExecDev = SysUtils.Clone.serializeDeepCopy(lnkgRuleExec);
                ArrayList<LnkgRuleGroup> lnkgGroupCache = new ArrayList<>(1);
                lnkgGroupCache.add(new LnkgRuleGroup(lnkgRuleGroup.getMcbGwSn(), groupId));
                lnkgRuleExecDev.setMcbGroup(lnkgGroupCache);
                lnkgRuleExecDev.setSeltDevSns(null);
                if (collectionMap != null) {
                    collectionMap.put(new LnkgMcbSn(lnkgRuleGroup.getMcbGwSn(), groupId), lnkgRuleExecDev);
                }
                addSeltDev(lnkgRuleGroup.getMcbGwSn(), groupId, lnkgRuleExecDev);
            }
        }
    }

    /**
     * Removes the first entry that matches mcbSn by master sn and first slave sn, then adds mcbSn
     * when increase is true. Repeated calls therefore never add a second matching entry; for
     * example, unchecking (100,1) twice still leaves one.
     */
    private void handleCollection(Collection<LnkgMcbSn> collection, LnkgMcbSn mcbSn, boolean increase) {
        if (!SysUtils.Arrays.isEmpty(collection)) {
            Iterator<LnkgMcbSn> iterator = collection.iterator();
            while (iterator.hasNext()) {
                LnkgMcbSn tmp = iterator.next();
                if (tmp.getMasterSn() == mcbSn.getMasterSn() && tmp.getFirstSlaveSn() == mcbSn.getFirstSlaveSn()) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (increase) {
            collection.add(mcbSn);
        }
    }

    /**
     * Keys are matched by scanning and comparing master sn and first slave sn, so lookups do not
     * depend on how LnkgMcbSn defines equals or hashCode. The method returns null when the pair is
     * not selected.
     */
    private @Nullable LnkgRuleDev peekSeltDev(long masterSn, long slaveSn) {
        Set<LnkgMcbSn> lnkgMcbSns = mSeltSceneRuleMaps.keySet();
        LnkgMcbSn snKey = null;
        for (LnkgMcbSn lnkgMcbSn : lnkgMcbSns) {
            if (masterSn == lnkgMcbSn.getMasterSn() && lnkgMcbSn.getFirstSlaveSn() ==
                    slaveSn) {
                snKey = lnkgMcbSn;
                break;
            }
        }
        return snKey != null ? mSeltSceneRuleMaps.get(snKey) : null;
    }

    /**
     * Reuses an existing key for the same pair, so a pair is never stored twice; a new action
     * replaces the old one.
     */
    private void addSeltDev(long masterSn, long slaveSn, LnkgRuleExecDev lnkgRuleExecDev) {
        Set<LnkgMcbSn> lnkgMcbSns = mSeltSceneRuleMaps.keySet();
        LnkgMcbSn snKey = null;
        for (LnkgMcbSn lnkgMcbSn : lnkgMcbSns) {
            if (masterSn == lnkgMcbSn.getMasterSn() && lnkgMcbSn.getFirstSlaveSn() ==
                    slaveSn) {
                snKey = lnkgMcbSn;
                break;
            }
        }
        if (snKey == null) {
            snKey = new LnkgMcbSn(masterSn, slaveSn);
        }
        mSeltSceneRuleMaps.put(snKey, lnkgRuleExecDev);
    }

    /**
     * Same matching rule as peekSeltDev; removing a pair that is not there does nothing.
     */
    private void removeSeltDev(long masterSn, long slaveSn) {
        Set<LnkgMcbSn> lnkgMcbSns = mSeltSceneRuleMaps.keySet();
        LnkgMcbSn snKey = null;
        for (LnkgMcbSn lnkgMcbSn : lnkgMcbSns) {
            if (masterSn == lnkgMcbSn.getMasterSn() && lnkgMcbSn.getFirstSlaveSn() ==
                    slaveSn) {
                snKey = lnkgMcbSn;
                break;
            }
        }

        if (snKey != null) {
            mSeltSceneRuleMaps.remove(snKey);
        }
    }

    /**
     * Matches by master sn and first slave sn, like the map helpers; an empty or null-free empty
     * collection returns false.
     */
    private boolean checkContain(Collection<LnkgMcbSn> collection, LnkgMcbSn mcbSn) {
        if (!SysUtils.Arrays.isEmpty(collection)) {
            for (LnkgMcbSn tmp : collection) {
                if (tmp.getMasterSn() == mcbSn.getMasterSn() && tmp.getFirstSlaveSn() == mcbSn.getFirstSlaveSn()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the rule's then-actions from the single-target entries. Keys are sorted by master sn,
     * then slave value, so (100,5), (100,2), (90,7) become (90,7), (100,2), (100,5) and merged
     * target lists come out in a stable order. Each entry either joins the first earlier action of
     * the same type or is added as a new deep copy.
     */
    private void margeSceneRuleThenActions() {
        List<LnkgMcbSn> lnkgMcbSnList = new ArrayList<>(mSeltSceneRuleMaps.keySet());
        Collections.sort(lnkgMcbSnList, new Comparator<LnkgMcbSn>() {
            @Override
            public int compare(LnkgMcbSn o1, LnkgMcbSn o2) {
                if (o1.getMasterSn() == o2.getMasterSn()) {
                    return Long.compare(o1.getFirstSlaveSn(), o2.getFirstSlaveSn());
                } else {
                    return Long.compare(o1.getMasterSn(), o2.getMasterSn());
                }
            }
        });
        List<LnkgRuleExecDev> lnkgRuleExecDevs = new LinkedList<>();
        for (LnkgMcbSn lnkgMcbSn : lnkgMcbSnList) {
            LnkgRuleExecDev newLnkRuleExecDev = mSeltSceneRuleMaps.get(lnkgMcbSn);
            if (newLnkRuleExecDev != null) {
                boolean isIgnore = false;
                LnkgRuleExecDev targetDev = null;
                boolean isOnlyGroupDev = false;
                Iterator<LnkgRuleExecDev> iterator = lnkgRuleExecDevs.iterator();
                while (iterator.hasNext()) {
                    LnkgRuleExecDev lnkgRuleExecDev = iterator.next();
                    // sameTypeRuleExecDev compares device id, getSlfLineCountMax and the configs,
                    // but not the targets, so devices set to the same action share one
                    // then-action.
                    if (sameTypeRuleExecDev(newLnkRuleExecDev, lnkgRuleExecDev)) {
                        isIgnore = true;
                        // An entry with no device list is merged as a group reference, with the
                        // key's slave value used as the group id; otherwise the key is added as a
                        // device target.
                        isOnlyGroupDev = SysUtils.Arrays.isEmpty(newLnkRuleExecDev.getSeltDevSn());
                        targetDev = lnkgRuleExecDev;
                        break;
                    }
                }

                if (isIgnore) {
                    if (isOnlyGroupDev) {
                        // targetDev is a copy of an earlier key's stored action, so this merge
                        // leaves the actions in mSeltSceneRuleMaps as they were picked.
                        targetDev.addMcbGroup(lnkgMcbSn.getMasterSn(), (int) lnkgMcbSn.getFirstSlaveSn());
                    } else {
                        targetDev.addSn(lnkgMcbSn.getMasterSn(), lnkgMcbSn.getFirstSlaveSn());
                    }
                    continue;
                }

                // A deep copy is added, so later merges add targets to the copy and leave the
                // map's stored action untouched.
                lnkgRuleExecDevs.add(SysUtils.Clone.serializeDeepCopy(newLnkRuleExecDev));
            }
        }
        // 处理灯组动作
        handleDevLightGroup(lnkgRuleExecDevs);
        // Set after handleDevLightGroup, so the stored actions already use group references
        // wherever a whole group is covered.
        mLnkgSceneRule.setThenActions(lnkgRuleExecDevs);
        // slf 兼容转换
        LnkgUtils.doSlfCompatTrans(mLnkgSceneRule);
    }

    /**
     * 尝试去掉重复性的灯组配置,将灯组动作转化为LnkgRuleGroup关联数据
     * @param lnkgRuleExecDevs
     */
    private void handleDevLightGroup(@NonNull List<LnkgRuleExecDev> lnkgRuleExecDevs) {
        // A device target whose master is a GroupMaster is checked against that master's light
        // groups, largest first. Every group whose devices are all in the target's slave list is
        // added to the action, and its devices are dropped from the leftover list. For example,
        // slaves [1,2,3,4] with groups A {1,2,3} and B {3,5} give group A plus slave [4].
        for (LnkgRuleExecDev lnkgRuleExecDev : lnkgRuleExecDevs) {
            List<Object> snCollection = lnkgRuleExecDev.getSn();
            if (SysUtils.Arrays.isEmpty(snCollection)) {
                continue;
            }

            Iterator<Object> iterator = snCollection.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof LnkgMcbSn) {
                    LnkgMcbSn mcbSn = (LnkgMcbSn) obj;
                    BaseDev baseDev = UiShareData.sApiFactory.getDev(mcbSn.getMasterSn());
                    // Only targets behind a group master can be replaced by groups; bare Long
                    // targets were already skipped by the instanceof test.
                    if (!(baseDev instanceof GroupMaster)) {
                        continue;
                    }

                    GroupMaster groupMaster = (GroupMaster) baseDev;
                    List<Group> groups = groupMaster.getAllGroups();
                    if (SysUtils.Arrays.isEmpty(groups)) {
                        continue;
                    }
                    // 将灯组进行倒序排列(灯数最多的优先被配置),遍历匹配
                    Collections.sort(groups, new Comparator<Group>() {
                        @Override
                        public int compare(Group lhs, Group rhs) {
                            // Sorts by descending device count, so groups of 5, 2 and 3 devices
                            // are tried in the order 5, 3, 2.
                            return rhs.getDevSize() - lhs.getDevSize();
                        }
                    });
                    List<Long> lightSns = mcbSn.getSlaves();
                    ArrayList<Long> tmpDevSns = new ArrayList<>();
                    // tmpDevSns is the leftover list. Group membership below is tested against the
                    // full lightSns, not against the leftover.
                    tmpDevSns.addAll(lightSns);
                    for (Group group : groups) {
                        List<BaseDev> devList = group.getDevList();
                        if (SysUtils.Arrays.isEmpty(devList)) {
                            continue;
                        }

                        List<Long> groupSns = new ArrayList<>();
                        for (Object obj1 : devList) {
                            if (!(obj1 instanceof BaseDev)) {
                                continue;
                            }
                            BaseDev baseDev2 = (BaseDev) obj1;
                            long devSn = baseDev2.getSn();
                            groupSns.add(devSn);
                            // 灯组内的设备须全部在动作中
                            if (!lightSns.contains(devSn)) {
                                // One device missing from the action rules the group out; the
                                // cleared groupSns list marks that miss.
                                groupSns.clear();
                                break;
                            }
                        }

                        if (!SysUtils.Arrays.isEmpty(groupSns)) {
                            // 从局部列表中删除已归入灯组的设备
                            tmpDevSns.removeAll(groupSns);
                            // 灯组编号
                            lnkgRuleExecDev.addMcbGroup(mcbSn.getMasterSn(), group.getGroupId());
                        }
                    }
                    // When groups cover every slave, the device target is removed and only group
                    // references remain; otherwise the target keeps just the leftover slaves.
                    if (SysUtils.Arrays.isEmpty(tmpDevSns)) {
                        iterator.remove();
                    } else {
                        mcbSn.setSlaveSn(tmpDevSns);
                    }
                }
            }

        }
    }

    /**
     * 判断两个动作类型是否一致
     */
    private boolean sameTypeRuleExecDev(LnkgRuleExecDev dev1, LnkgRuleExecDev dev2) {
        // Two actions count as the same type when device id, getSlfLineCountMax and the named
        // configs with their integer value lists all match. Targets are not compared.
        if (!SysUtils.Text.equals(dev1.getDevId(), dev2.getDevId())) {
            return false;
        }

        if (!BsLogicUtils.Business.equals(dev1.getSlfLineCountMax(), dev2.getSlfLineCountMax())) {
            return false;
        }

        List<LnkgCfgItemBase> list1 = dev1.getDevConfigs();
        // A null config list is treated as empty, so two actions with no configs match on this
        // point.
        if (list1 == null) {
            list1 = new ArrayList<>(1);
        }
        List<LnkgCfgItemBase> list2 = dev2.getDevConfigs();
        if (list2 == null) {
            list2 = new ArrayList<>(1);
        }
        final boolean sizeEqual = SysUtils.Arrays.sizeEqual(list1, list2);
        if (!sizeEqual) {
            return false;
        }

        // 按名称排序后逐项比较
        Comparator<LnkgCfgItemBase> cmp = new Comparator<LnkgCfgItemBase>() {
            @Override
            public int compare(LnkgCfgItemBase o1, LnkgCfgItemBase o2) {
                return o1.getName().compareTo(o2.getName());
            }
        };
        // Both lists are sorted by name so that configs listed in different orders still compare
        // equal. The sort is applied to the lists the actions return.
        Collections.sort(list1, cmp);
        Collections.sort(list2, cmp);

        final int size = list1.size();
        LnkgCfgItemBase lnkgCfgItem1;
        LnkgCfgItemBase lnkgCfgItem2;
        for (int i = 0; i < size; ++i) {
            lnkgCfgItem1 = list1.get(i);
            lnkgCfgItem2 = list2.get(i);
            if (!SysUtils.Text.equals(lnkgCfgItem1.getName(), lnkgCfgItem2.getName())) {
                return false;
            }

            List<Integer> values1 = lnkgCfgItem1.getArrValue();
            List<Integer> values2 = lnkgCfgItem2.getArrValue();
            if (!SysUtils.Arrays.sizeEqual(values1, values2)) {
                return false;
            }

            // Values are compared position by position with equals, so [1,2] and [2,1] do not
            // match.
            for (int j = 0; j < values1.size(); ++j) {
                if (values1.get(j).equals(values2.get(j))) {
                    continue;
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Shared by all instances and only ever incremented, so each new string key gets a fresh int,
     * starting at 0xff.
     */
    private static int sKeyIdValue = 0xff;

    /**
     * Maps a string key to a stable int used as the expandable row key. A key seen before gets its
     * earlier int back; with a fresh counter, the first two branch ids get 0xff and 0x100.
     */
    private int getExpandKey(String key) {
        Integer id = mExpandKeyMaps.get(key);
        if (id == null) {
            id = sKeyIdValue++;
            mExpandKeyMaps.put(key, id);
        }
        return id;
    }

    /**
     * Show page
     * @param ctx Context
     */
    public static void showThisPage(Context ctx, int ruleId, int defIndex) {
        // A ruleId of 0 opens the page in add mode, and defIndex is stored under KEY_RAW_INDEX for
        // default-scene handling.
        Bundle bundle = new Bundle(new Bundle());
        bundle.putInt(KEY_RULE_ID, ruleId);
        bundle.putInt(KEY_RAW_INDEX, defIndex);
        SimpleActivity.startFragment(ctx, CmtySceneEditFragment.class, bundle);
    }
}
