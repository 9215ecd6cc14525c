/*
 * Shared home-page helper that remembers which device alarms the user has clicked, keyed by a long
 * id. It also maps any non-negative scene index onto a fixed cycle of 24 background drawables.
 */
package com.galmevo.community.ui.home;

import android.support.v4.util.LongSparseArray;

import com.galmevo.community.R;

/**
 * 小区首页界面辅助类
 */
public class CmtyHomeHelper {

    /** 场景图片资源 */
    private static final int[] sceneBgDrawables = new int[] {
            R.drawable.cmty_home_scene_bg01,
            R.drawable.cmty_home_scene_bg02,
            R.drawable.cmty_home_scene_bg03,
            R.drawable.cmty_home_scene_bg04,
            R.drawable.cmty_home_scene_bg05,
            R.drawable.cmty_home_scene_bg06,
            R.drawable.cmty_home_scene_bg07,
            R.drawable.cmty_home_scene_bg08,
            R.drawable.cmty_home_scene_bg09,
            R.drawable.cmty_home_scene_bg10,
            R.drawable.cmty_home_scene_bg11,
            R.drawable.cmty_home_scene_bg12,
            R.drawable.cmty_home_scene_bg13,
            R.drawable.cmty_home_scene_bg14,
            R.drawable.cmty_home_scene_bg15,
            R.drawable.cmty_home_scene_bg16,
            R.drawable.cmty_home_scene_bg17,
            R.drawable.cmty_home_scene_bg18,
            R.drawable.cmty_home_scene_bg19,
            R.drawable.cmty_home_scene_bg20,
            R.drawable.cmty_home_scene_bg21,
            R.drawable.cmty_home_scene_bg22,
            R.drawable.cmty_home_scene_bg23,
            R.drawable.cmty_home_scene_bg24,
    };

    /**
     * Lazily created with double-checked locking; volatile so the published instance is fully
     * built.
     */
    private static volatile CmtyHomeHelper sHelper = null;
    /**保存设备报警点击的map*/
    private LongSparseArray<Boolean> mDevAlarmClickMaps = new LongSparseArray<Boolean>();

    private CmtyHomeHelper() {}

    public static CmtyHomeHelper getHelper() {
        if(sHelper == null) {
            synchronized (CmtyHomeHelper.class) {
                if(sHelper == null) {
                    sHelper = new CmtyHomeHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * 设备报警点击了
     */
    void clickDevAlarm(long dev) {
        // Only ever stores true, and nothing in this class removes an entry, so a click is
        // remembered for the life of the instance.
        mDevAlarmClickMaps.put(dev, true);
    }

    boolean isClickDevAlarm(long dev) {
        // Ids that were never clicked return the default false.
        return mDevAlarmClickMaps.get(dev, false);
    }

    /**
     * 根据id取相应的场景图片资源
     * @param index 图片顺序索引
     * @return 图片资源
     */
    public int sceneBgDrawables(int index) {
        // Wraps the index around the 24 drawables: index 25 gives 25 % 24 = 1, the second
        // drawable, and index 24 starts over at the first.
        return sceneBgDrawables[index % sceneBgDrawables.length];
    }
}
