/*
 * Fills the curtain detail page by handing the work to one of two stock implementations chosen
 * once in the constructor. A WifiCurtainDev gets the Wi-Fi one with its common info, and any other
 * device the gateway sub-device one. packDetailInfoToListData only forwards to the chosen
 * implementation.
 */
package com.galmevo.curtain.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.api.impl.DefaultWiFiDetailInfoImpl;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.curtain.dev.WifiCurtainDev;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.impl.DefaultMcbSlaveDetailInfoImpl;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.data.DevStateInfo;

import java.util.List;

/**
 * Curtain detail page: the gateway curtain shows a sub-device's groups, the Wi-Fi curtain a Wi-Fi
 * device's.
 */
public class CurtainDetailInfoImpl implements DetailInfoInterface {
    private final DetailInfoInterface mImpl;

    public CurtainDetailInfoImpl(CurtainDev dev) {
        // The choice is made once; a device passed here keeps its implementation for the life of
        // this object.
        if (dev instanceof WifiCurtainDev) {
            WifiCurtainDev wifiDev = (WifiCurtainDev) dev;
            // When the device has no info yet, null is passed as the common info.
            mImpl = new DefaultWiFiDetailInfoImpl(wifiDev,
                    wifiDev.mInfo != null ? wifiDev.mInfo.mCommonInfo : null);
        } else {
            // Any other device must be a MacbeeSlave, or this cast throws ClassCastException.
            mImpl = new DefaultMcbSlaveDetailInfoImpl((MacbeeSlave) dev);
        }
    }

    @Override
    public void packDetailInfoToListData(@NonNull DevStateInfo devState,
                                         @NonNull List<DetailInfoGroupData> dataList) {
        mImpl.packDetailInfoToListData(devState, dataList);
    }
}
