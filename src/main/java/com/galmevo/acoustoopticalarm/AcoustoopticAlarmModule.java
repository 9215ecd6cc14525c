/*
 * Plugs the acousto-optic alarm into the device kit. `init` puts `AcoustoopticAlarmInfo` on the
 * list of classes that `getJniClass` returns, and that list stays empty until `init` runs. `run`
 * adds a device type with type codes 30 and {{7}}, whose factory builds an `AcoustoopticAlarmInfo`
 * for each device of that type.
 */
package com.galmevo.acoustoopticalarm;

import com.galmevo.acoustoopticalarm.data.AcoustoopticAlarmInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Acousto-optic alarm module: registers the device type.
 */
public class AcoustoopticAlarmModule implements ModuleInterface {
    private static final String NAME = "module_acoustoopticalarm";
    /** Java classes registered with the library */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // Each call appends one entry, so calling `init` twice lists the same class twice.
        mClassCopyInfos.add(JniUtil.getCopyInfo(AcoustoopticAlarmInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // supported gateway sub-device: acousto-optic alarm
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 7 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Returns a new, empty info object on every call, so no two devices share state.
                return new AcoustoopticAlarmInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
