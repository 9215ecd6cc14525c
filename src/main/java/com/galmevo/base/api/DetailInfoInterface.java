package com.galmevo.base.api;

import android.support.annotation.NonNull;

import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.data.DevStateInfo;

import java.util.List;

/**
 * Supplies the rows of a device's detail info page (system, debug ... groups).
 */
public interface DetailInfoInterface {
    /**
     * Packs the device's detail info into groups.
     *
     * @param devState the device's reported state
     * @param dataList the groups are appended here, in display order
     */
    void packDetailInfoToListData(@NonNull DevStateInfo devState, @NonNull List<DetailInfoGroupData> dataList);
}
