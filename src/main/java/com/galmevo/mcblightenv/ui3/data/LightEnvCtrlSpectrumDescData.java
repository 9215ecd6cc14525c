/*
 * A list row that only shows fixed layout text for the spectrum appendix. The data object supplies
 * just the layout id, and the holder keeps no views.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;

import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 光谱数据附录：光谱各项指标的说明。
 */
public class LightEnvCtrlSpectrumDescData extends BaseHolderData {

    @Override
    public int getLayoutId() {
        return R.layout.lightenv_v3_ctrl_spectrum_desc;
    }

    /** 说明是布局中的固定文字，没有要绑定的内容 */
    public static class LightEnvCtrlSpectrumDescHolder extends BaseHolder<LightEnvCtrlSpectrumDescData> {
        public LightEnvCtrlSpectrumDescHolder(View itemView) {
            super(itemView);
        }
    }
}
