/*
 * Adds the F1 box's threshold rows to the plug settings list and turns taps on them into commands.
 * Row listeners check admin permission, then hand mCmdHandler a Threshold holding both the switch
 * state and the value, under command 11 or 12. doCmdAction later receives that pair and calls the
 * device's load or current threshold control, passing anything else to the parent. Because each
 * command carries both parts, switching keeps the current value and choosing a value keeps the
 * current switch state.
 */
package com.galmevo.wuneng.impl;

import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengF1PdxDev;

import java.util.List;

/**
 * F1 配电箱设置页: the plug's settings, then the load (W) and current (A) thresholds that cut
 * the power, each switched on or off and chosen from a list.
 */
public class WunengF1PdxDev60SettingImpl extends WunengDev60SettingImpl {
    /**
     * doCmdAction takes these two ids before the parent, so a parent command with the same number
     * would be caught here.
     */
    private static final int CMD_LOAD_THRESHOLD = 11;
    private static final int CMD_CURRENT_THRESHOLD = 12;
    /** 负载阈值可选值, W */
    private static final int[] LOAD_VALUES = {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000};
    /** 电流阈值可选值, A */
    private static final int[] CURRENT_VALUES = {5, 10, 16, 20, 25, 32, 40};

    /** A threshold command: whether it is on and its value */
    private static class Threshold {
        /**
         * An immutable pair handed through the command handler to doCmdAction.
         */
        final boolean enable;
        final int value;

        Threshold(boolean enable, int value) {
            this.enable = enable;
            this.value = value;
        }
    }

    @Override
    public List<BaseHolderData> provideItemData(Void param) {
        List<BaseHolderData> items = super.provideItemData(param);
        // For any other device the list is the parent's, unchanged.
        if (!(mBaseDev instanceof WunengF1PdxDev)) {
            return items;
        }
        // Final so the listeners can read it; they read the device at tap time and so send its
        // latest values.
        final WunengF1PdxDev dev = (WunengF1PdxDev) mBaseDev;
        items.add(buildTitleItem(ThemeManager.getString(R.string.wung_threshold_title), null, null));
        items.add(buildCheckItem(ThemeManager.getString(R.string.wung_load_threshold), null,
                dev.isLoadThresholdEnable(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is the check box's state after the tap; a view that is not
                        // a CheckBox counts as off. The value stays as it is.
                        sendThreshold(CMD_LOAD_THRESHOLD, v instanceof CheckBox && ((CheckBox) v).isChecked(),
                                dev.getLoadThreshold());
                    }
                }));
        items.add(buildNextItem(ThemeManager.getString(R.string.wung_load_threshold_value),
                dev.getLoadThreshold() + "W", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the present switch state, so picking a value does not turn the
                        // threshold on or off.
                        chooseValue(R.string.wung_load_threshold_value, LOAD_VALUES, "W",
                                dev.getLoadThreshold(), CMD_LOAD_THRESHOLD, dev.isLoadThresholdEnable());
                    }
                }));
        items.add(buildCheckItem(ThemeManager.getString(R.string.wung_current_threshold), null,
                dev.isCurrentThresholdEnable(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the load row: the tapped state with the current value unchanged.
                        sendThreshold(CMD_CURRENT_THRESHOLD, v instanceof CheckBox && ((CheckBox) v).isChecked(),
                                dev.getCurrentThreshold());
                    }
                }));
        items.add(buildNextItem(ThemeManager.getString(R.string.wung_current_threshold_value),
                dev.getCurrentThreshold() + "A", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a current value keeps the current switch state.
                        chooseValue(R.string.wung_current_threshold_value, CURRENT_VALUES, "A",
                                dev.getCurrentThreshold(), CMD_CURRENT_THRESHOLD, dev.isCurrentThresholdEnable());
                    }
                }));
        return items;
    }

    private void sendThreshold(int cmd, boolean enable, int value) {
        // Without admin rights nothing is sent and a refresh is requested instead, so the row can
        // show the device's state again.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            mCmdHandler.doRefreshNow();
            return;
        }
        mCmdHandler.onHappened(cmd, new Threshold(enable, value));
    }

    private void chooseValue(final int titleRid, final int[] values, String unit, int current,
                             final int cmd, final boolean enable) {
        // Here a missing permission just returns, and no dialog appears.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // For example, 16 with unit "A" gives "16A"; the current value is formatted the same
            // way to mark the preselected entry, so a value outside the list matches none.
            texts[i] = values[i] + unit;
        }
        showChoseItemDialog(ThemeManager.getString(titleRid), texts, current + unit,
                new OnSelectItemListener<String>() {
                    @Override
                    public void onSelectItem(int index, String item) {
                        // Guards the index before reading values; the command carries the switch
                        // state captured when the dialog opened.
                        if (index >= 0 && index < values.length) {
                            mCmdHandler.onHappened(cmd, new Threshold(enable, values[index]));
                        }
                    }
                });
    }

    @Override
    public boolean doCmdAction(int cmd, Object value) {
        // Other commands, other payloads or a non-F1 device go to the parent.
        if ((cmd != CMD_LOAD_THRESHOLD && cmd != CMD_CURRENT_THRESHOLD)
                || !(value instanceof Threshold) || !(mBaseDev instanceof WunengF1PdxDev)) {
            return super.doCmdAction(cmd, value);
        }
        Threshold threshold = (Threshold) value;
        WunengF1PdxDev dev = (WunengF1PdxDev) mBaseDev;
        // Load or current is chosen by the command id; both controls get the same enable and value
        // pair.
        int ret = cmd == CMD_LOAD_THRESHOLD
                ? dev.ctrlLoadThreshold(threshold.enable, threshold.value)
                : dev.ctrlCurrentThreshold(threshold.enable, threshold.value);
        Log.Tools.i("control f1 pdx threshold %d result : %d", cmd, ret);
        // True only when the control returns 0; the result is logged with the command id first.
        return ret == 0;
    }
}
