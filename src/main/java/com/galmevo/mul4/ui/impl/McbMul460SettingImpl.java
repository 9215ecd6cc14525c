/*
 * Four-in-one sensor settings. It adds a device-control group with four threshold items, followed
 * by the common device items. Each item opens a choice dialog. The chosen string is split into
 * numbers and sent through the slave's setter for that item's type code, and the result is shown
 * as a toast. mSlave is set in initData and cleared in releaseAll, so items work only between
 * those calls.
 */
package com.galmevo.mul4.ui.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mul4.R;
import com.galmevo.mul4.dev.McbMul4Slave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 四合一传感器设置：温度、湿度（最低-最高）、噪音和二氧化碳的告警阈值，以及公共设备项。
 */
public class McbMul460SettingImpl extends Default60DevSettingImpl {
    /**
     * Temperature and humidity choices are min-max pairs; noise and CO2 are single values.
     * onSelectItem splits on '-' to read them.
     */
    private static final String[] TEMP_RANGES = {"10-30", "16-28", "18-26"};
    private static final String[] HUM_RANGES = {"30-70", "40-60"};
    private static final String[] NOISE_VALUES = {"50", "60", "70", "80"};
    private static final String[] CO2_VALUES = {"800", "1000", "1500", "2000"};

    private McbMul4Slave mSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // The parent's initData runs first and its result is ignored. Only the device type decides
        // the return, and any other device leaves mSlave unset.
        if (!(mBaseDev instanceof McbMul4Slave)) {
            return false;
        }
        mSlave = (McbMul4Slave) mBaseDev;
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        List<BaseHolderData> items = new ArrayList<>();
        // Type codes follow the setter numbering, not list order: temperature 0, humidity 2, noise
        // 1, CO2 3.
        loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildThresholdItem(R.string.mul4_threshold_temp, TEMP_RANGES, 0))
                .addChildData(buildThresholdItem(R.string.mul4_threshold_hum, HUM_RANGES, 2))
                .addChildData(buildThresholdItem(R.string.mul4_threshold_noise, NOISE_VALUES, 1))
                .addChildData(buildThresholdItem(R.string.mul4_threshold_co2, CO2_VALUES, 3));
        loadCommDevInfoItems(items, mSlave);
        return items;
    }

    /**
     * @param type 0 温度，1 噪音，2 湿度，3 二氧化碳（同 {@link McbMul4Slave#jniMutiDetectorSetThreshold}）
     */
    private BaseHolderData buildThresholdItem(final int titleRid, final String[] values, final int type) {
        // The dialog title is read from the same string id as the item title, so the two always
        // match.
        return buildNextItem(ThemeManager.getString(titleRid), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoseItemDialog(ThemeManager.getString(titleRid), values, null,
                        new OnSelectItemListener<String>() {
                            @Override
                            public void onSelectItem(int which, String bean) {
                                // For example, "16-28" gives min 16 and max 28. "1000" has no '-',
                                // so the split yields one element, min 1000 and max 0.
                                String[] range = bean.split("-");
                                int min = Integer.parseInt(range[0]);
                                int max = range.length > 1 ? Integer.parseInt(range[1]) : 0;
                                int ret;
                                // Types 0 and 2 send both bounds and type 1 sends min only. Any
                                // other type, here 3, falls to the CO2 setter.
                                switch (type) {
                                    case 0:
                                        ret = mSlave.tempDetectSetThreshold(min, max);
                                        break;
                                    case 2:
                                        ret = mSlave.humDetectSetThreshold(min, max);
                                        break;
                                    case 1:
                                        ret = mSlave.noiseDetectSetThreshold(min);
                                        break;
                                    default:
                                        ret = mSlave.co2DetectSetThreshold(min);
                                        break;
                                }
                                // A zero result shows the applied tip, and any other value shows
                                // the failure text.
                                AlertToast.showAlert(ThemeManager.getString(ret == 0
                                        ? R.string.bsvw_comm_apply_success_tips : R.string.bsvw_comm_fail));
                            }
                        });
            }
        });
    }

    @Override
    public boolean releaseAll() {
        // Drops the slave reference before the parent releases, so this object no longer holds the
        // device.
        mSlave = null;
        return super.releaseAll();
    }
}
