/*
 * Builds the formaldehyde settings list: a device-control group with a threshold row and an
 * alarm-interval row, followed by the common device info items. Each row's subtitle shows the
 * current value from getCh2oStat. A tap opens a choice dialog of fixed options, and the chosen
 * text is converted and sent through the slave's setter, with a toast giving the result.
 * provideItemData uses mSlave, so initData must have returned true before it, and releaseAll
 * clears mSlave.
 */
package com.galmevo.ch2o.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ch2o.R;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.ch2o.dev.McbCh2oSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Formaldehyde settings: alarm threshold, alarm interval and the common device items.
 */
public class Ch2oDev60SettingImpl extends Default60DevSettingImpl {
    /** Alarm thresholds offered, mg/m³ */
    private static final String[] THRESHOLDS = {"0.08", "0.10", "0.12", "0.15", "0.20"};
    /** Alarm intervals offered, minutes */
    private static final String[] PERIODS = {"1", "5", "10", "30", "60"};

    /**
     * Set by initData and cleared by releaseAll.
     */
    private McbCh2oSlave mSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // The base class runs first because it sets mBaseDev, which is checked next.
        super.initData(fragment);
        if (!(mBaseDev instanceof McbCh2oSlave)) {
            return false;
        }
        mSlave = (McbCh2oSlave) mBaseDev;
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        List<BaseHolderData> items = new ArrayList<>();
        final ClibCh2oStat stat = mSlave.getCh2oStat();
        // mThLevel is in hundredths, so 8 gives "0.08". A null stat leaves both subtitles empty
        // and both dialogs without a preselected value.
        final String threshold = stat != null ? String.format(Locale.US, "%.2f", stat.mThLevel / 100f) : null;
        final String period = stat != null ? String.valueOf(stat.mAlarmPeriod) : null;

        loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildNextItem(ThemeManager.getString(R.string.ch2o_alarm_threshold),
                        threshold != null ? threshold + "mg/m³" : null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showChoseItemDialog(ThemeManager.getString(R.string.ch2o_alarm_threshold),
                                        THRESHOLDS, threshold, new OnSelectItemListener<String>() {
                                            @Override
                                            public void onSelectItem(int which, String bean) {
                                                // The threshold type is kept from the current state,
                                                // and is 0 when there is no state.
                                                byte type = stat != null ? stat.mThType : 0;
                                                // Rounding instead of truncating keeps float error
                                                // in the product from dropping a unit; "0.15"
                                                // becomes 15.
                                                short level = (short) Math.round(Float.parseFloat(bean) * 100);
                                                showResult(mSlave.setThreshold(type, level));
                                            }
                                        });
                            }
                        }))
                .addChildData(buildNextItem(ThemeManager.getString(R.string.ch2o_alarm_period),
                        period != null ? ThemeManager.getString(R.string.ch2o_minutes, period) : null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showChoseItemDialog(ThemeManager.getString(R.string.ch2o_alarm_period),
                                        PERIODS, period, new OnSelectItemListener<String>() {
                                            @Override
                                            public void onSelectItem(int which, String bean) {
                                                // The option text is whole minutes, so "30" is sent
                                                // as 30.
                                                showResult(mSlave.setAlarmPeriod(Short.parseShort(bean)));
                                            }
                                        });
                            }
                        }));
        // The common device items always come after the control group.
        loadCommDevInfoItems(items, mSlave);
        return items;
    }

    /**
     * One toast for both setters: the apply-success text when the setter returned true, otherwise
     * the failure text.
     */
    private void showResult(boolean ok) {
        AlertToast.showAlert(ThemeManager.getString(ok ? R.string.bsvw_comm_apply_success_tips
                : R.string.bsvw_comm_fail));
    }

    @Override
    public boolean releaseAll() {
        // Dropped so that nothing holds the device after release.
        mSlave = null;
        return super.releaseAll();
    }
}
