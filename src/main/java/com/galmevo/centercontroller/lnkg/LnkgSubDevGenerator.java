/*
 * Builds the linkage pick list of air conditioners from a list of controller sns. Each sn is
 * looked up in the shared device factory, and every sub-device of each aircon controller becomes
 * one item with its id, shown name and icon. Clicks and value text are not handled here.
 */
package com.galmevo.centercontroller.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiDataGenerator;
import com.galmevo.decouple.lnkg.data.LnkgSubDev;
import com.galmevo.decouple.lnkg.data.LnkgSubDevInfo;

import java.util.List;

/**
 * Linkage pick of aircon controller sub-devices: the air conditioners behind the controllers of a
 * linkage action.
 */
public class LnkgSubDevGenerator implements LnkgUiDataGenerator {

    @Override
    public LnkgUiDataBase generatUiData(List<Long> devSnList, Object... extras) {
        // A null sn list gives null; an empty one gives an info with no items.
        if (devSnList == null) {
            return null;
        }
        LnkgSubDevInfo info = new LnkgSubDevInfo();
        for (Long sn : devSnList) {
            BaseDev dev = sn != null ? UiShareData.sApiFactory.getDev(sn.longValue()) : null;
            // Null sns, unknown devices, devices that are not aircon controllers and controllers
            // with no sub-devices are skipped.
            if (!(dev instanceof AbsAcCtrlDev) || ((AbsAcCtrlDev) dev).getSubCtrlDevs() == null) {
                continue;
            }
            for (BaseDev subDev : ((AbsAcCtrlDev) dev).getSubCtrlDevs()) {
                LnkgSubDev item = new LnkgSubDev();
                // Items from several controllers go into one list with only the sub-device id, so
                // the same id may appear for different controllers.
                item.mId = ((AbsSubCtrlDev) subDev).getId();
                item.mName = UiUtils.Dev.getDevShowName(subDev);
                item.mIconRid = subDev.getIconRid();
                info.mAcDevs.add(item);
            }
        }
        return info;
    }

    @Override
    public boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle bundle, int requestCode) {
        return false;
    }

    @Override
    public String parseUiValue(List<Long> devSnList, Integer... values) {
        return "";
    }
}
