/*
 * Lists alarm duration and volume for one alarm. Each refresh looks up the slave by handle again
 * and rebuilds both rows. A tap on a row opens a one-column wheel preset to the current value. On
 * OK, `setAlarmConfig` sends the chosen value together with the other value as it stands, then a
 * success or failure toast shows.
 */
package com.galmevo.acoustoopticalarm.ui;

import android.content.Context;
import android.view.View;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acousto-optic alarm settings: alarm duration and volume.
 */
public class AcoustoopticAlarmSettingFragment extends BaseListFragment {
    /** Alarm durations offered, seconds */
    private static final String[] DURATIONS = {"10", "30", "60", "120", "180"};
    /** Volume levels offered */
    private static final String[] VOLUMES = {"1", "2", "3"};

    /**
     * Set by `initDatas` and replaced on every refresh; it is null when the handle does not name
     * an acousto-optic alarm.
     */
    private AcoustoopticAlarmSlave mSlave;

    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, AcoustoopticAlarmSettingFragment.class, handle);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.atal_alarm_setting));
    }

    @Override
    protected boolean initDatas() {
        mSlave = AcoustoopticAlarmSlave.getSlaveByHandle(mHandle);
        return mSlave != null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // If the device is gone, the list keeps whatever it last showed.
        if (!initDatas()) {
            return;
        }
        List<SimpleNextData> items = new ArrayList<>();
        // Captured at refresh time as the wheel's preset; for example, a duration of 30 preselects
        // "30".
        final String duration = String.valueOf(mSlave.getAlarmDuration());
        final String volume = String.valueOf(mSlave.getVolume());
        items.add(buildItem(R.string.atal_alarm_duration, ThemeManager.getString(R.string.atal_seconds, duration),
                new IItemClickListener<SimpleNextData>() {
                    @Override
                    public void onItemClick(View view, SimpleNextData data) {
                        showChoseDialog(R.string.atal_alarm_duration, DURATIONS, duration, true);
                    }
                }));
        items.add(buildItem(R.string.atal_alarm_volume, volume, new IItemClickListener<SimpleNextData>() {
            @Override
            public void onItemClick(View view, SimpleNextData data) {
                showChoseDialog(R.string.atal_alarm_volume, VOLUMES, volume, false);
            }
        }));
        updateListDatas(items);
    }

    private SimpleNextData buildItem(int titleRid, String value, IItemClickListener<SimpleNextData> click) {
        SimpleNextData data = new SimpleNextData();
        data.title = ThemeManager.getString(titleRid);
        data.rightDesc = value;
        data.mItemClickListener = click;
        return data;
    }

    /**
     * Chooses the alarm duration or volume; sent together with the other's current value
     */
    private void showChoseDialog(int titleRid, String[] values, String current, final boolean isDuration) {
        final WheelDialogFragment wheel = DialogFactory.buildWheelDialog(ThemeManager.getString(titleRid), null);
        // The wheel column is built as item 2 and read back with `getSelectedValue(2)`; both
        // numbers must match.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.addDataSource(values).currentValue(current);
        wheel.addItems(item);
        wheel.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before sending, so the dialog closes even when nothing is sent.
                wheel.dismiss();
                String value = wheel.getSelectedValue(2);
                if (value == null || mSlave == null) {
                    return;
                }
                // Example: with duration 60 and volume "3" chosen, the call is `setAlarmConfig(60,
                // 3)`.
                int duration = isDuration ? Integer.parseInt(value) : mSlave.getAlarmDuration();
                byte volume = isDuration ? mSlave.getVolume() : Byte.parseByte(value);
                int ret = mSlave.setAlarmConfig(duration, volume);
                // Only a result of 0 counts as success.
                AlertToast.showAlert(ThemeManager.getString(ret == 0 ? R.string.bsvw_comm_apply_success_tips
                        : R.string.bsvw_comm_fail));
            }
        });
        wheel.setNegativeMsg(R.string.common_cancel);
        wheel.show(this);
    }
}
