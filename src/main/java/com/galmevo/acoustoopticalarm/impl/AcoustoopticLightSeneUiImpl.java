/*
 * Supplies the light's two flash scenes, each with a mode id from `BaseLight`, a name and the
 * colours shown for it.
 */
package com.galmevo.acoustoopticalarm.impl;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Scenes of the acousto-optic alarm's light: its flash modes.
 */
public class AcoustoopticLightSeneUiImpl implements SceneUiInterface {

    @Override
    public List<SceneData> getSceneListData(LightSceneInterface sceneImpl) {
        // A new list is built on every call.
        List<SceneData> list = new ArrayList<>();
        list.add(new SceneData(BaseLight.LIGHT_MODE_RGB_FLASH, ThemeManager.getString(R.string.atal_light_scene_flash),
                0xFF0000, 0x00FF00, 0x0000FF));
        // Colours are listed in the order the scene shows them.
        list.add(new SceneData(BaseLight.LIGHT_MODE_QICAI_FLASH, ThemeManager.getString(R.string.atal_light_scene_colorful),
                0xFF0000, 0xFF7F00, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0x8B00FF));
        return list;
    }
}
