package com.galmevo.ymtaircon.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.ymtaircon.R;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.data.YmtAirconInfo;
import com.galmevo.ymtaircon.ui.YmtAirconDevShortFragment;
import com.galmevo.ymtaircon.ui.YmtAirconTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The center air conditioner of this kind; the fresh-air and multi-function units extend it. It
 * is controlled as {@link KxmAirconDev}, its state is {@link ClibYmtAirconStat}.
 */
public class YmtAirconDev extends KxmAirconDev {
    /** Central aircon */
    public static final int DEV_TYPE_CENTER_AIR = 1;
    /** Fresh air */
    public static final int DEV_TYPE_FRESH_AIR = 3;

    protected YmtAirconInfo mInfo;

    public YmtAirconDev(YmtAirconInfo info) {
        super(info);
        mInfo = info;
    }

    /**
     * @return 1 center air, 3 fresh air, 4 multi-function
     */
    public int getDevUiType() {
        return DEV_TYPE_CENTER_AIR;
    }

    public boolean isXfDev() {
        return getDevUiType() == DEV_TYPE_FRESH_AIR;
    }

    @Override
    public int getNameRid() {
        return R.string.ymac_dev_name_center_air;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ymac_dev_icon_center_air;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.YMT_CENTER_AIR;
    }

    @Override
    public String branchId() {
        return "branch.YmtAirconDev";
    }

    @Override
    public ClibYmtAirconStat getAirconStat() {
        return mInfo != null ? mInfo.mYmtStat : null;
    }

    public boolean getPower() {
        ClibYmtAirconStat stat = getAirconStat();
        return stat != null && stat.isOnoff();
    }

    /**
     * The supported modes: the values of {@link #getModeDesc(boolean)}, in its order.
     */
    public List<Byte> getMode() {
        List<Byte> modes = new ArrayList<>();
        for (ACSmartMode mode : getModeDesc(false)) {
            modes.add(mode.modeValue);
        }
        return modes;
    }

    /**
     * Mode texts: the texts of {@link #getModeDesc(boolean)}, in its order.
     */
    @NonNull
    public List<String> getModeDescs() {
        List<String> descs = new ArrayList<>();
        for (ACSmartMode mode : getModeDesc(false)) {
            descs.add(mode.modeDesc);
        }
        return descs;
    }

    /**
     * @return the mode after currentMode in {@link #getMode()}; the first one after the last or for
     * a mode not in the list, 0 when there is none
     */
    public byte getModeNext(byte currentMode) {
        List<Byte> modes = getMode();
        if (modes.isEmpty()) {
            return 0;
        }
        int index = modes.indexOf(currentMode);
        return modes.get(index >= 0 && index + 1 < modes.size() ? index + 1 : 0);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        YmtAirconTabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        if (show) {
            Bundle args = new Bundle();
            args.putInt("bf.k.handle", getHandle());
            YmtAirconDevShortFragment.showThisPage(fragment, args, YmtAirconDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }
}
