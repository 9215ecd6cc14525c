/*
 * Specializes the 60-series gateway settings for the 4G device by overriding the inherited item
 * builders. The union alarm and master device builders return null in place of the inherited
 * items. The other five overrides only delegate to the superclass, so they yield exactly the
 * inherited items.
 */
package com.galmevo.mcbgw.impl;

import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;

public class McbGw4GDevSettingImpl extends McbGwDev60SettingImpl {
    @Override
    protected SimpleCheckData buildUnionAlarmItem() {
        return null;
    }

    @Override
    protected SimpleNextData buildMasterDevItem() {
        return null;
    }

    @Override
    protected SimpleCheckData buildSmartDefenceItem() {
        return super.buildSmartDefenceItem();
    }

    @Override
    protected SimpleNextData buildWanConfigItem() {
        return super.buildWanConfigItem();
    }

    @Override
    protected SimpleNextData buildWiFiHotpotItem() {
        return super.buildWiFiHotpotItem();
    }

    @Override
    protected SimpleNextData buildWiFiModeItem() {
        return super.buildWiFiModeItem();
    }

    @Override
    protected SimpleNextData buildWiFiStateManageItem() {
        return super.buildWiFiStateManageItem();
    }
}
