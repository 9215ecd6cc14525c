/*
 * Builds the scene list for the light: six SceneData entries, the four QICAI scenes with the
 * seven-colour palette and the two RGB scenes with the three-colour one. Each entry is titled from
 * the theme's strings, and a new list is built on every call.
 */
package com.galmevo.ledelight.impl;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.ledelight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 幻彩灯情景: 七彩与 RGB 的闪烁, 跳变和渐变
 */
public class LedeLightSeneUiImpl implements SceneUiInterface {
    /**
     * Colours in 0xRRGGBB form used as each scene's palette; the same array instance goes to every
     * scene that uses it.
     */
    private static final int[] QICAI = {0xFF0000, 0xFF7F00, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0x8B00FF};
    private static final int[] RGB = {0xFF0000, 0x00FF00, 0x0000FF};

    @Override
    public List<SceneData> getSceneListData(LightSceneInterface sceneImpl) {
        List<SceneData> list = new ArrayList<>();
        list.add(new SceneData(BaseLight.LIGHT_MODE_QICAI_FLASH, ThemeManager.getString(R.string.wlgt_scene_qicai_flash), QICAI));
        list.add(new SceneData(BaseLight.LIGHT_MODE_QICAI_STROBE, ThemeManager.getString(R.string.wlgt_scene_qicai_strobe), QICAI));
        list.add(new SceneData(BaseLight.LIGHT_MODE_QICAI_FADE, ThemeManager.getString(R.string.wlgt_scene_qicai_fade), QICAI));
        list.add(new SceneData(BaseLight.LIGHT_MODE_QICAI_AUTO, ThemeManager.getString(R.string.wlgt_scene_qicai_auto), QICAI));
        list.add(new SceneData(BaseLight.LIGHT_MODE_RGB_FLASH, ThemeManager.getString(R.string.wlgt_scene_rgb_flash), RGB));
        list.add(new SceneData(BaseLight.LIGHT_MODE_RGB_FADE, ThemeManager.getString(R.string.wlgt_scene_rgb_fade), RGB));
        return list;
    }
}
