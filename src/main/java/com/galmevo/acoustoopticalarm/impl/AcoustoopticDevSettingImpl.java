/*
 * Builds the settings list for an alarm slave device as a flat list on top of
 * DefaultDevSettingImpl. initData has to succeed first: it lets the superclass set up the device
 * and keeps it only when it is an AcoustoopticAlarmSlave. provideItemData then adds, in order, a
 * device-control title row, one alarm-setting entry and the common device-info items built for the
 * stored slave. Tapping the alarm entry opens the alarm setting page for mHandle, and releaseAll
 * drops the slave before the base release.
 */
package com.galmevo.acoustoopticalarm.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.acoustoopticalarm.ui.AcoustoopticAlarmSettingFragment;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

public class AcoustoopticDevSettingImpl extends DefaultDevSettingImpl {

    private AcoustoopticAlarmSlave mSlave;


    @Override
    public boolean initData(@NonNull BaseFragment context) {
        super.initData(context);
        // Returns false when the superclass supplied no device or one of another type; a fresh
        // instance then keeps mSlave null.
        if (mBaseDev == null || !(mBaseDev instanceof AcoustoopticAlarmSlave)) {
            return false;
        }
        this.mSlave = (AcoustoopticAlarmSlave)mBaseDev;
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        List<BaseHolderData> items = new ArrayList<>();
        // 1.加载设备控制组
        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        // 1.1加载设备报警设置项
        BaseHolderData alarmSet = buildAlarmConfigItem();
        // The title row added just before and this entry are sibling rows in the same list, so
        // order alone places the entry under the title.
        items.add(alarmSet);

        // 2.加载通用项: 设备信息、通用项目
        List<BaseHolderData> commItems = buildCommDevInfoItems(mSlave);
        // The common items always come after the alarm entry; they are built from mSlave, which is
        // null if initData failed on a fresh instance.
        items.addAll(commItems);

        return items;
    }



    private SimpleNextData buildAlarmConfigItem() {
        return buildNextItem(ThemeManager.getString(R.string.atal_alarm_setting),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AcoustoopticAlarmSettingFragment.showThisPage(getContext(), mHandle);
                    }
                });
    }

    @Override
    public boolean releaseAll() {
        // After this, provideItemData needs a new initData call to have a device again.
        mSlave = null;
        return super.releaseAll();
    }
}
