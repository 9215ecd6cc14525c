/*
 * Reuses CommLightPictureFragment, with a LedeLightCtrlHelper for mHandle put into mExtra first.
 */
package com.galmevo.ledelight.ui;

import com.galmevo.comm.light.ui.CommLightPictureFragment;
import com.galmevo.ledelight.helper.LedeLightCtrlHelper;

/**
 * 幻彩灯图片取色页面 (旧标签页): 即 {@link CommLightPictureFragment}, 控制助手由句柄建立
 */
public class LedeLightPictureFragment extends CommLightPictureFragment {

    @Override
    protected void initField() {
        // Must come before super.initField, so the helper is in mExtra while the parent's setup
        // runs.
        mExtra.putSerializable("key.light.ctrl.helper", new LedeLightCtrlHelper(mHandle));
        super.initField();
    }
}
