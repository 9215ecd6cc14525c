/*
 * Specializes the YMT device for a multi-function unit with a fixed name, icons, rank and branch
 * id. It supports four modes, 1 to 4, labelled cold, hot fan, hot water, and hot water with fan.
 * getMode, getModeDesc and getModeDescs each build a new list per call in the same order, so index
 * i refers to the same mode in all three. getModeDesc names the kxmaircon R class explicitly,
 * while getModeDescs uses this module's R; both use the same kmac_mode_* keys.
 */
package com.galmevo.ymtaircon.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.ymtaircon.R;
import com.galmevo.ymtaircon.data.YmtAirconInfo;

import java.util.ArrayList;
import java.util.List;

public class YmtAirconMultiDev extends YmtAirconDev {
    public YmtAirconMultiDev(YmtAirconInfo info) {
        super(info);
    }

    @Override
    public int getDevUiType() {
        // UI type 4 distinguishes this unit from the fresh-air device, which reports 3.
        return 4;
    }

    @Override
    public int getNameRid() {
        return R.string.ymac_dev_name_multi;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.ymac_colorful_dev_icon_multi;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ymac_dev_icon_multi;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.YMT_MULTI_TEMP;
    }

    @Override
    public String branchId() {
        return "branch.YmtAirconMultiDev";
    }

    /**
     * 获取支持的模式
     */
    @Override
    public List<Byte> getMode() {
        // These IDs must match the bytes paired with labels in getModeDesc, since callers may look
        // a mode up by its byte.
        List<Byte> list = new ArrayList<>();
        list.add((byte) 1);
        list.add((byte) 2);
        list.add((byte) 3);
        list.add((byte) 4);
        return list;
    }

    /**
     * 获取支持的模式及描述,模式描述
     * 和ID
     */
    @NonNull
    @Override
    public List<ICommonAirconCtrl.ACSmartMode> getModeDesc(boolean isShortcut) {
        // The order here follows getMode: cold 1, hot fan 2, hot water 3, hot water with fan 4.
        List<ICommonAirconCtrl.ACSmartMode> list = new ArrayList<>();
        list.add(new ICommonAirconCtrl.ACSmartMode(
                ThemeManager.getString(com.galmevo.kxmaircon.R.string.kmac_mode_cold), (byte) 1)
        );
        list.add(new ICommonAirconCtrl.ACSmartMode(
                ThemeManager.getString(com.galmevo.kxmaircon.R.string.kmac_mode_hot_fan), (byte) 2)
        );
        list.add(new ICommonAirconCtrl.ACSmartMode(
                ThemeManager.getString(com.galmevo.kxmaircon.R.string.kmac_mode_hot_water), (byte) 3)
        );
        list.add(new ICommonAirconCtrl.ACSmartMode(
                ThemeManager.getString(com.galmevo.kxmaircon.R.string.kmac_mode_hot_water_fan), (byte) 4)
        );
        return list;
    }

    @NonNull
    @Override
    public List<String> getModeDescs() {
        List<String> list = new ArrayList<>();
        list.add(ThemeManager.getString(R.string.kmac_mode_cold));
        list.add(ThemeManager.getString(R.string.kmac_mode_hot_fan));
        list.add(ThemeManager.getString(R.string.kmac_mode_hot_water));
        list.add(ThemeManager.getString(R.string.kmac_mode_hot_water_fan));
        return list;
    }
}
