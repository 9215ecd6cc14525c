/*
 * Reuses CommLightScene60Fragment, with a LedeLightCtrlHelper for mHandle put into mExtra first.
 */
package com.galmevo.ledelight.ui;

import com.galmevo.comm.light.ui.ui60.CommLightScene60Fragment;
import com.galmevo.ledelight.helper.LedeLightCtrlHelper;

/**
 * 幻彩灯情景页面 (旧标签页): 即 {@link CommLightScene60Fragment}, 控制助手由句柄建立
 */
public class LedeLightSceneFragment extends CommLightScene60Fragment {

    @Override
    protected void initField() {
        // Must come before super.initField, so the helper is in mExtra while the parent's setup
        // runs.
        mExtra.putSerializable("key.light.ctrl.helper", new LedeLightCtrlHelper(mHandle));
        super.initField();
    }
}
