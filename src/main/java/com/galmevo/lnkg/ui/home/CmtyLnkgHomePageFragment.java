/*
 * Shows linkage scenes as tiles on the community home page, and handles taps, long presses and kit
 * events for those tiles. handleSceneListData reads the scenes from LnkgShareData.sSceneManager
 * and builds one item per scene that is kept. It also adds an "add" tile while there is room for
 * more scenes. A tap runs a bound scene or opens the editor for an empty slot. A long press opens
 * a strip dialog whose choices lead to the edit, rename, shortcut and delete/clear helpers.
 * initDatas must succeed first, because the listeners use mLnkgCmntyInterface without a null
 * check.
 */
package com.galmevo.lnkg.ui.home;

import android.view.View;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.ui.home.CmtyHomePageFragment;
import com.galmevo.community.ui.home.data.CmtyHomeSceneAddItemData;
import com.galmevo.community.ui.home.data.CmtyHomeSceneItemData;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.ui.scene.CmtySceneEditFragment;
import com.galmevo.lnkg.ui.scene.tools.SceneDataManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 描述: 社区主页，显示联动场景。
 */
public class CmtyLnkgHomePageFragment extends CmtyHomePageFragment {
    /** 最大长度 */
    private static final int DEF_MAX_LEN = 24;

    /**
     * Snapshot of the scenes taken in handleSceneListData; the add-tile listener reads it to find
     * the next free index, and it stays null until the list is first built.
     */
    private List<ClibLnkgScene> mLnkgScenes;
    /**
     * Set in initDatas; the tap and delete paths dereference it directly, so they rely on
     * initDatas having returned true.
     */
    private LnkgCmntyInterface mLnkgCmntyInterface;

    /**
     * Long press opens an action menu only for bound, non-pad items that carry a ClibLnkgScene;
     * any other item returns false with no dialog.
     */
    private IItemLongClickListener<CmtyHomeSceneItemData> mSceneLongClickListener = new
            IItemLongClickListener<CmtyHomeSceneItemData>() {
                @Override
                public boolean onItemLongClick(View view, final CmtyHomeSceneItemData data) {
                    if (!data.isBound || data.isPadItem || !(data.extraObj instanceof ClibLnkgScene)) {
                        return false;
                    }
                    /* 场景已绑定，非平板空数据，且能强转 */
                    final ClibLnkgScene lnkgScene = (ClibLnkgScene) data.extraObj;
                    // items and itemsColor are parallel arrays, so the entries must stay the same
                    // length and order, with only the last entry colored red.
                    String[] items;
                    int[] itemsColor;
                    // Default scenes get three actions (Edit, Create shortcut, Clear) and cannot
                    // be renamed; other scenes get four (Edit, Rename, Create shortcut, Delete).
                    if (LnkgShareData.sSceneManager.isDefaultScene(lnkgScene)) {
                        items = new String[]{
                                ThemeManager.getString(R.string.bsvw_comm_edit),
                                ThemeManager.getString(R.string.cmty_scene_edit_create_shortcut),
                                ThemeManager.getString(R.string.bsvw_comm_clear)
                        };
                        itemsColor = new int[]{
                                ThemeManager.getColor(R.color.bsvw_strip_text),
                                ThemeManager.getColor(R.color.bsvw_strip_text),
                                ThemeManager.getColor(R.color.comm_red)
                        };
                    } else {
                        items = new String[]{
                                ThemeManager.getString(R.string.bsvw_comm_edit),
                                ThemeManager.getString(R.string.bsvw_comm_rename),
                                ThemeManager.getString(R.string.cmty_scene_edit_create_shortcut),
                                ThemeManager.getString(R.string.bsvw_comm_delete)
                        };
                        itemsColor = new int[]{
                                ThemeManager.getColor(R.color.bsvw_strip_text),
                                ThemeManager.getColor(R.color.bsvw_strip_text),
                                ThemeManager.getColor(R.color.bsvw_strip_text),
                                ThemeManager.getColor(R.color.comm_red)
                        };
                    }
                    StripDialogFragment dialogFragment = DialogFactory.buildStripDialog(data.mTitle,
                            items, itemsColor);
                    // The choice is matched by comparing the clicked text with the localized
                    // labels, so each label must be distinct. Clear and Delete both lead to
                    // showDelDialog, which picks its own wording.
                    dialogFragment.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
                        @Override
                        public void onItemClick(String content) {
                            if (ThemeManager.getString(R.string.bsvw_comm_edit).equals(content)) {
                                CmtySceneEditFragment.showThisPage(getContext(), lnkgScene.getRuleId(), lnkgScene.getIndex());
                            } else if (ThemeManager.getString(R.string.bsvw_comm_rename).equals(content)) {
                                showRenameDialog(data);
                            } else if (ThemeManager.getString(R.string.cmty_scene_edit_create_shortcut).equals(content)) {
                                createShortcut(lnkgScene);
                            } else if (ThemeManager.getString(R.string.bsvw_comm_clear).equals(content)
                                    || ThemeManager.getString(R.string.bsvw_comm_delete).equals(content)) {
                                showDelDialog(lnkgScene);
                            }
                        }
                    });
                    dialogFragment.show(CmtyLnkgHomePageFragment.this);
                    return false;
                }
            };

    private IItemClickListener<CmtyHomeSceneAddItemData> mSceneAddItemClickListener = new
            IItemClickListener<CmtyHomeSceneAddItemData>() {
                @Override
                public void onItemClick(View view, CmtyHomeSceneAddItemData data) {
                    /* 添加场景 */
                    UserAnalysisAgent.Click.sceneCreate(getContext());
                    // Rule id 0 opens the editor to create a new rule, placed at the index
                    // SceneDataManager derives from the current scene snapshot.
                    CmtySceneEditFragment.showThisPage(getContext(), 0, SceneDataManager.getManager().getAddSceneIndex(mLnkgScenes));
                }
            };

    private IItemClickListener<CmtyHomeSceneItemData> mSceneItemClickListener = new
            IItemClickListener<CmtyHomeSceneItemData>() {
                @Override
                public void onItemClick(View view, CmtyHomeSceneItemData data) {
                    // Items without a ClibLnkgScene payload only show the no-community tip.
                    if (!(data.extraObj instanceof ClibLnkgScene)) {
                        showAlert(ThemeManager.getString(R.string.cmty_no_community_info_tips));
                        return;
                    }

                    // Pad or unbound slots open the editor with rule id 0 at their own raw index,
                    // so the new rule fills that slot in place.
                    if (data.isPadItem || !data.isBound) {
                        /* 跳转规则编辑页面 */
                        UserAnalysisAgent.Click.sceneCreate(getContext());
                        CmtySceneEditFragment.showThisPage(getContext(), 0, data.mRawIndex);
                    } else {
                        /* 执行场景 */
                        UserAnalysisAgent.Click.sceneExec(getContext());
                        CommSoundHelper.getInstance().playSound(1);
                        // A result of 0 means success. Only then is the scene's sort index saved
                        // under this community's id, so it can be ordered on later builds.
                        int err = mLnkgCmntyInterface.execLnkgRule(data.mRuleId);
                        if (err == 0) {
                            /* 执行成功 */
                            showAlert(ThemeManager.getString(R.string.cmty_scene_execute_success));
                            /* 缓存场景，用于排序 */
                            final ClibLnkgScene sceneRule = (ClibLnkgScene) data.extraObj;
                            LnkgShareData.sSceneManager.saveSortIndex(mLnkgCmntyInterface.getId(), sceneRule);
                        } else {
                            /* 执行失败 */
                            showAlert(ThemeManager.getString(R.string.cmty_scene_execute_fail));
                        }
                    }
                }
            };


    /**
     * 创建快捷方式
     */
    private void createShortcut(ClibLnkgScene scene) {
        // Null scenes, invalid scenes and rule ids of zero or below return silently with no
        // shortcut created.
        if (scene == null || !scene.isValid() || scene.getRuleId() <= 0) {
            return;
        }
        // Looks the scene up again by rule id in the scene manager, and names the launcher with
        // that instance's mName rather than the passed object's.
        final ClibLnkgScene lnkgScene = LnkgShareData.sSceneManager.
                getSceneByRuleId(mLnkgCmntyInterface, scene.getRuleId());
        if (lnkgScene != null) {
            lnkgScene.createLauncher(lnkgScene.mName);
        }
    }

    /**
     * 删除或清空场景弹框
     */
    private void showDelDialog(final ClibLnkgScene scene) {
        String dialogTitle;
        String dialogMsg;
        // Default scenes are cleared rather than deleted, so the title and confirmation text
        // change while the SDK call stays the same.
        if (LnkgShareData.sSceneManager.isDefaultScene(scene)) {
            dialogTitle = ThemeManager.getString(R.string.bsvw_comm_clear);
            dialogMsg = ThemeManager.getString(R.string.cmty_scene_clear_confirm);
        } else {
            dialogTitle = ThemeManager.getString(R.string.bsvw_comm_delete);
            dialogMsg = ThemeManager.getString(R.string.cmty_scene_del_confirm);
        }
        MsgDialogFragment dialogFragment = DialogFactory.buildMsgDialog(dialogMsg, 0);
        dialogFragment.setTitle(dialogTitle);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The admin check runs on confirm, not when the dialog opens; without ADMIN the
                // confirm does nothing further here.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                int msgId;
                // The SDK takes the scene index plus one, the same offset rename uses; for
                // example, a scene at index 0 is sent as 1.
                int err = mLnkgCmntyInterface.delSceneRule(scene.getIndex() + 1);
                if (err == 0) {
                    // Notifications and the cached sort index are removed only after a successful
                    // delete, so a failed call leaves local state untouched.
                    LnkgShareData.sSceneManager.removeSceneNoti(scene.getRuleId());
                    LnkgShareData.sSceneManager.removeSortIndex(mLnkgCmntyInterface.getId(), scene);
                    msgId = R.string.bsvw_comm_apply_success_tips;
                } else {
                    msgId = R.string.bsvw_comm_fail;
                }
                AlertToast.showAlert(ThemeManager.getString(msgId));
            }
        });
        dialogFragment.show(this);
    }

    /**
     * 弹框修改场景名称
     */
    private void showRenameDialog(final CmtyHomeSceneItemData data) {
        // The input is prefilled with the item's current title and limited to DEF_MAX_LEN (24)
        // characters.
        final TextInputDialogFragment dialogFragment = DialogFactory.buildInputTextDialog("", data.mTitle);
        dialogFragment.setTitle(R.string.bsvw_comm_rename);
        dialogFragment.setTextMaxLength(DEF_MAX_LEN);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String curText = dialogFragment.getCurrentValue();
                if (SysUtils.Text.isEmpty(curText)) {
                    // 名称为空不给修改
                    return;
                }
                // The empty-name check comes first, so an empty entry returns before the
                // permission check is reached.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                // Takes a fresh interface from the factory instead of the field; if it is null,
                // neither the item nor the SDK is changed.
                final LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
                if (lnkgCmntyInterface != null) {
                    // 立即更新本地Item名字
                    data.mTitle = curText;
                    data.notifyDataChanged();
                    // 下发SDK修改
                    lnkgCmntyInterface.modSceneRuleName(data.mRawIndex + 1, curText);
                }
            }
        });
        dialogFragment.show(this);
    }

    /**
     * Appends scene items and possibly one add tile to datas, then returns the full list size
     * including any entries already in it.
     */
    @Override
    protected int handleSceneListData(List<BaseHolderData> datas) {
        mLnkgScenes = LnkgShareData.sSceneManager.getSceneItemData();
        if (!SysUtils.Arrays.isEmpty(mLnkgScenes)) {
            for (ClibLnkgScene scene : mLnkgScenes) {
                // Null scenes are skipped, and so are invalid non-default scenes. Invalid default
                // scenes are kept and become pad items, since isPadItem is !isValid().
                if (scene == null || (!LnkgShareData.sSceneManager.isDefaultScene(scene) && !scene.isValid())) {
                    continue;
                }
                CmtyHomeSceneItemData item = new CmtyHomeSceneItemData();
                item.mTitle = scene.getName();
                // A scene counts as bound whenever its rule id is nonzero.
                item.isBound = (scene.getRuleId() != 0);
                item.isPadItem = !scene.isValid();
                item.mRawIndex = scene.getIndex();
                item.extraObj = scene;
                item.mRuleId = scene.getRuleId();
                item.mItemClickListener = mSceneItemClickListener;
                item.mItemLongClickListener = mSceneLongClickListener;
                datas.add(item);
            }
        }
        // The add tile appears only while the list is below the app's scene limit; for example,
        // with a limit of 8 and 8 items already present, no add tile is added.
        if (datas.size() < LnkgShareData.sSceneManager.getAppMaxScene()) {
            CmtyHomeSceneAddItemData item = new CmtyHomeSceneAddItemData();
            item.mItemClickListener = mSceneAddItemClickListener;
            datas.add(item);
        }
        return datas.size();
    }

    @Override
    protected boolean initDatas() {
        // Base setup must succeed before the linkage interface is fetched; a false result from
        // either step fails the whole init.
        if (!super.initDatas()) {
            return false;
        }
        mLnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        return mLnkgCmntyInterface != null;
    }


    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers this fragment for kit events bounded by 700 and 799 on every resume, which
        // covers the 701 to 706 cases handled below.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 700, 799);
    }

    @Override
    public void onKitEventReceived(int eventType, int extra, int pridata) {
        super.onKitEventReceived(eventType, extra, pridata);
        switch (eventType) {
            case 701:
            case 702:
            case 703:
            case 704:
            case 705:
            case 706:
                // Events 701 to 706 refresh the page at once when refreshInTime reports false.
                // Otherwise mHasFilterEvent is set and no refresh happens here.
                if (!BsLogicUtils.IntervalTime.refreshInTime(mDelayRefreshMs)) {
                    refreshPageUi(true);
                } else {
                    mHasFilterEvent = true;
                }
                break;

            default:
                break;
        }
    }
}
