package com.galmevo.decouple.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;

import java.util.List;

/**
 * Supplied by a device package for one ui type: builds the device data a linkage item needs,
 * opens its config page and turns a stored value into text.
 */
public interface LnkgUiDataGenerator {

    /**
     * @param devSnList serial numbers of the devices of the linkage item
     * @param extras    extra arguments of the item, if any
     * @return the data for the item, or null when these devices have none
     */
    LnkgUiDataBase generatUiData(List<Long> devSnList, Object... extras);

    /**
     * Opens the config page of an item.
     *
     * @return whether the click was handled
     */
    boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle bundle, int requestCode);

    /**
     * @return the text of the stored values, empty when they can't be read
     */
    String parseUiValue(List<Long> devSnList, Integer... values);
}
