/*
 * A list row that only shows fixed layout text for the strobe appendix. The data object supplies
 * just the layout id, and the holder keeps no views.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;

import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 频闪数据附录：频闪各项指标的说明。
 */
public class LightEnvCtrlStrobeDescData extends BaseHolderData {

    @Override
    public int getLayoutId() {
        return R.layout.lightenv_v3_ctrl_strobe_desc;
    }

    /** 说明是布局中的固定文字，没有要绑定的内容 */
    public static class LightEnvCtrlStrobeDescHolder extends BaseHolder<LightEnvCtrlStrobeDescData> {
        public LightEnvCtrlStrobeDescHolder(View itemView) {
            super(itemView);
        }
    }
}
