/*
 * An appendix row that shows the current UV level as text. The stored level is clamped into the
 * bounds of the R.array.lightenv_uv_levels array. The matching entry is then formatted into
 * R.string.lightenv_uv_level.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 环境数据附录：当前紫外线等级（0~4，对应 R.array.lightenv_uv_levels）和它的说明。
 */
public class LightEnvCtrlOtnerDescData extends BaseHolderData {
    /**
     * Index into the UV level names; out-of-range values show the nearest end entry instead of
     * failing.
     */
    public int mUvLevel;

    public LightEnvCtrlOtnerDescData(int uvLevel) {
        mUvLevel = uvLevel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lightenv_v3_ctrl_other_desc;
    }

    public static class LightEnvCtrlOtnerDescHolder extends BaseHolder<LightEnvCtrlOtnerDescData> {
        private TextView mTxtUvLevel;

        public LightEnvCtrlOtnerDescHolder(View itemView) {
            super(itemView);
            mTxtUvLevel = findViewById(R.id.txt_other_uv_level);
        }

        @Override
        public void onBindView(LightEnvCtrlOtnerDescData data, int position) {
            super.onBindView(data, position);
            String[] levels = ThemeManager.getStringArray(R.array.lightenv_uv_levels);
            // Clamping example with a 5-entry array: level 7 becomes 4, and level -1 becomes 0.
            int level = Math.max(0, Math.min(levels.length - 1, data.mUvLevel));
            mTxtUvLevel.setText(ThemeManager.getString(R.string.lightenv_uv_level, levels[level]));
        }
    }
}
