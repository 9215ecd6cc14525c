package com.galmevo.decouple.lnkg.data;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-devices behind the devices of a linkage action.
 */
public class LnkgSubDevInfo extends LnkgUiDataBase {
    public List<LnkgSubDev> mAcDevs = new ArrayList<>();
}
