/*
 * Reuses LedeLightCtrl60Fragment, first storing a LedeLightCtrlHelper for mHandle in mExtra.
 */
package com.galmevo.ledelight.ui;

import com.galmevo.ledelight.helper.LedeLightCtrlHelper;
import com.galmevo.ledelight.ui.ui60.LedeLightCtrl60Fragment;

/**
 * 只有彩光的幻彩灯的调色页面 (旧标签页): 即 {@link LedeLightCtrl60Fragment}, 控制助手由句柄建立
 */
public class LedeLightPanelFragment extends LedeLightCtrl60Fragment {

    @Override
    protected void initField() {
        // Stored before super.initField, so it is already in mExtra when the parent's setup runs.
        mExtra.putSerializable("key.light.ctrl.helper", new LedeLightCtrlHelper(mHandle));
        super.initField();
    }
}
