package com.galmevo.lnkg.ui.scene.tools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The scenes of the current home, as the scene tiles show them. The home has a row of scene
 * slots; the first slots hold the default scenes, which show under their default names while no
 * rule is bound to them. Scenes run from the app are remembered per home, and the scene run last
 * comes first.
 */
public class SceneDataManager {
    /** Names of the default scenes, one per default slot */
    private static final int[] DEF_SCENE_NAMES = {
            R.string.lnkg_scene_def_home,
            R.string.lnkg_scene_def_away,
            R.string.lnkg_scene_def_sleep,
            R.string.lnkg_scene_def_getup,
    };
    private static final int[] DEF_SCENE_DESCS = {
            R.string.lnkg_scene_def_home_desc,
            R.string.lnkg_scene_def_away_desc,
            R.string.lnkg_scene_def_sleep_desc,
            R.string.lnkg_scene_def_getup_desc,
    };
    /** Most scenes a home shows, one tile background each */
    private static final int APP_MAX_SCENE = 24;
    /** The file that keeps the order in which scenes were run */
    private static final String SORT_STORE_NAME = "lnkg_scene_sort";

    private static volatile SceneDataManager sManager;

    /** Rule ids of the scenes deleted since the library last reported linkage data */
    private final Set<Integer> mDelRuleIds = new HashSet<>();
    private ISharedPrf mSortStore;

    private SceneDataManager() {
    }

    public static SceneDataManager getManager() {
        if (sManager == null) {
            synchronized (SceneDataManager.class) {
                if (sManager == null) {
                    sManager = new SceneDataManager();
                }
            }
        }
        return sManager;
    }

    /**
     * @return the most scenes a home shows
     */
    public int getAppMaxScene() {
        return APP_MAX_SCENE;
    }

    public boolean isDefaultScene(int rawIndex) {
        return rawIndex >= 0 && rawIndex < DEF_SCENE_NAMES.length;
    }

    public boolean isDefaultScene(ClibLnkgScene scene) {
        return scene != null && isDefaultScene(scene.getIndex());
    }

    /**
     * @return the name a scene in the slot has before it is named: the default scene's name, else
     * "Scene n" with n counted from 1
     */
    public String getDefaultName(int rawIndex) {
        if (isDefaultScene(rawIndex)) {
            return ThemeManager.getString(DEF_SCENE_NAMES[rawIndex]);
        }
        return ThemeManager.getString(R.string.lnkg_scene_def_name, rawIndex + 1);
    }

    /**
     * @return what the default scene of the slot does, empty for other slots
     */
    public String getDefaultDesc(int rawIndex) {
        return isDefaultScene(rawIndex) ? ThemeManager.getString(DEF_SCENE_DESCS[rawIndex]) : "";
    }

    /**
     * @return the name a default scene is saved under, null when the slot holds no default scene
     */
    @Nullable
    public String getDefaultSceneName(int rawIndex) {
        return isDefaultScene(rawIndex) ? ThemeManager.getString(DEF_SCENE_NAMES[rawIndex]) : null;
    }

    /**
     * The current home's scenes: each slot bound to a rule, and the default slots that are not
     * (under their default names, with rule id 0). The scene run last comes first and is marked;
     * scenes run earlier follow, the rest keep their slot order.
     */
    @NonNull
    public List<ClibLnkgScene> getSceneItemData() {
        List<ClibLnkgScene> scenes = new ArrayList<>();
        LnkgCmntyInterface cmntyInterface = getCmntyInterface();
        if (cmntyInterface == null) {
            return scenes;
        }

        ClibLnkgScene[] slots = cmntyInterface.getScenes();
        final int slotSize = slots == null ? 0 : slots.length;
        final int size = Math.min(Math.max(slotSize, DEF_SCENE_NAMES.length), APP_MAX_SCENE);
        ClibLnkgScene lastExec = null;
        for (int i = 0; i < size; ++i) {
            ClibLnkgScene slot = i < slotSize ? slots[i] : null;
            ClibLnkgScene scene;
            if (slot != null && slot.getRuleId() != 0 && !isDeleted(slot.getRuleId())) {
                scene = new ClibLnkgScene(slot, i);
                scene.setSortId(takeSortId(cmntyInterface.getId(), scene.getRuleId()));
                if (scene.getSortId() > 0 && (lastExec == null || scene.getSortId() > lastExec.getSortId())) {
                    lastExec = scene;
                }
            } else if (isDefaultScene(i)) {
                scene = new ClibLnkgScene(getDefaultName(i), i);
            } else {
                continue;
            }
            scenes.add(scene);
        }

        if (lastExec != null) {
            lastExec.setLastExec();
        }
        // The sort is stable, so scenes never run keep their slot order
        Collections.sort(scenes, new Comparator<ClibLnkgScene>() {
            @Override
            public int compare(ClibLnkgScene lhs, ClibLnkgScene rhs) {
                return Integer.compare(rhs.getSortId(), lhs.getSortId());
            }
        });
        return scenes;
    }

    /**
     * @param scenes the scenes of {@link #getSceneItemData()}
     * @return the first slot after the default ones that holds no shown scene, -1 when all are
     * taken
     */
    public int getAddSceneIndex(@Nullable List<ClibLnkgScene> scenes) {
        Set<Integer> usedIndexes = new HashSet<>();
        if (scenes != null) {
            for (ClibLnkgScene scene : scenes) {
                // An invalid scene after the default slots is not shown, its slot may be reused
                if (scene != null && (scene.isValid() || isDefaultScene(scene))) {
                    usedIndexes.add(scene.getIndex());
                }
            }
        }
        for (int i = DEF_SCENE_NAMES.length; i < APP_MAX_SCENE; ++i) {
            if (!usedIndexes.contains(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the home's valid scene bound to the rule, null when there is none
     */
    @Nullable
    public ClibLnkgScene getSceneByRuleId(@Nullable LnkgCmntyInterface cmntyInterface, int ruleId) {
        if (cmntyInterface == null || ruleId == 0 || isDeleted(ruleId)) {
            return null;
        }
        ClibLnkgScene[] slots = cmntyInterface.getScenes();
        if (SysUtils.Arrays.isEmpty(slots)) {
            return null;
        }
        for (int i = 0; i < slots.length; ++i) {
            ClibLnkgScene slot = slots[i];
            if (slot != null && slot.isValid() && slot.getRuleId() == ruleId) {
                return new ClibLnkgScene(slot, i);
            }
        }
        return null;
    }

    /**
     * @return the name of the home's scene bound to the rule, null when there is no such scene
     */
    @Nullable
    public String getSceneNameByRuleId(@Nullable LnkgCmntyInterface cmntyInterface, int ruleId) {
        ClibLnkgScene scene = getSceneByRuleId(cmntyInterface, ruleId);
        return scene == null ? null : scene.getName();
    }

    /**
     * The scene was run: it comes first in the home's scenes from now on.
     */
    public void saveSortIndex(int homeId, @Nullable ClibLnkgScene scene) {
        if (scene == null || scene.getRuleId() == 0) {
            return;
        }
        ISharedPrf store = getSortStore();
        synchronized (this) {
            final String lastKey = homeId + ".last";
            int sortId = store.take(lastKey, 0) + 1;
            store.save(lastKey, sortId);
            store.save(getSortKey(homeId, scene.getRuleId()), sortId);
            scene.setSortId(sortId);
        }
    }

    /**
     * The scene is gone: forgets when it was run.
     */
    public void removeSortIndex(int homeId, @Nullable ClibLnkgScene scene) {
        if (scene == null || scene.getRuleId() == 0) {
            return;
        }
        getSortStore().remove(getSortKey(homeId, scene.getRuleId()));
    }

    /**
     * The scene of the rule was deleted: it is no longer shown, also before the library reports
     * the home's new scenes.
     */
    public void removeSceneNoti(int ruleId) {
        synchronized (mDelRuleIds) {
            mDelRuleIds.add(ruleId);
        }
    }

    /**
     * The library reports new linkage data, which from now on tells which scenes are deleted.
     */
    public void checkSceneNotifyData() {
        synchronized (mDelRuleIds) {
            mDelRuleIds.clear();
        }
    }

    private boolean isDeleted(int ruleId) {
        synchronized (mDelRuleIds) {
            return mDelRuleIds.contains(ruleId);
        }
    }

    private int takeSortId(int homeId, int ruleId) {
        return getSortStore().take(getSortKey(homeId, ruleId), 0);
    }

    private static String getSortKey(int homeId, int ruleId) {
        return homeId + "." + ruleId;
    }

    private synchronized ISharedPrf getSortStore() {
        if (mSortStore == null) {
            mSortStore = StoreManager.getInstance().getCustomSharedPrfInterface(SORT_STORE_NAME);
        }
        return mSortStore;
    }

    @Nullable
    private static LnkgCmntyInterface getCmntyInterface() {
        return LnkgShareData.sLnkgApiFactory == null ? null : LnkgShareData.sLnkgApiFactory.getCmntyInterface();
    }
}
