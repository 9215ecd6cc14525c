package com.galmevo.mcbbldirt.ui.holder;

import android.view.View;

import com.galmevo.view.recyview.data.SimpleCheckStateData;
import com.galmevo.view.recyview.impl.CheckState;

/**
 * A switch that the IR repeater can be bound to: its icon, name and serial, and whether it is the
 * chosen one. Shown as a check row.
 */
public class BldBindSwitchData extends SimpleCheckStateData {
    public int devIconRid;
    public String devName;
    public long devSn;
    public boolean selected;

    public static class BldBindSwitchHolder extends SimpleCheckStateHolder {

        public BldBindSwitchHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(SimpleCheckStateData data, int position) {
            BldBindSwitchData switchData = (BldBindSwitchData) data;
            switchData.mIconRes = switchData.devIconRid;
            switchData.mTitle = switchData.devName;
            switchData.setChecked(switchData.selected ? CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
            super.onBindView(data, position);
        }
    }
}
