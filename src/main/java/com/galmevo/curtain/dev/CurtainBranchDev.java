/*
 * Treats the home's curtains as one group device behind branch id branch.curtaindev. The full
 * control page is CurtainControl60Fragment as a branch page. Open, close, stop and
 * move-to-position go to every curtain in mDevList. Displayed state comes from the prime device.
 * Binding, direction, limits, queries and type setting throw BranchDevNotSupportException instead
 * of returning a code. Remote queries report -1 and null.
 */
package com.galmevo.curtain.dev;

import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.exception.BranchDevNotSupportException;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.ui.ui60.CurtainControl60Fragment;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;

/**
 * The curtains of a home as one group (branch "branch.curtaindev"): the group page moves them
 * all; the state shown is the prime curtain's.
 */
public class CurtainBranchDev extends BranchDev<BaseDev> implements CurtainDev {
    /**
     * Identifies this branch where it is registered with addBranchType and where branchId is
     * asked.
     */
    public static final String sBranchId = "branch.curtaindev";

    @Override
    public String branchId() {
        return sBranchId;
    }

    @Override
    public int getIconRid() {
        return R.drawable.crtn_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.crtn_dev_name;
    }

    /**
     * A quick open goes through the base class; otherwise the group's own page is shown.
     */
    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean isQuick) {
        if (isQuick) {
            return super.gotoControlPage(fragment, true);
        }
        return showBranchPage(fragment, CurtainControl60Fragment.class);
    }

    @Nullable
    @Override
    public ClibCurtain getCurtainData() {
        // Yields null when there is no prime device or it is not a CurtainDev, so callers must
        // handle null.
        BaseDev prime = getPrimeDev();
        return prime instanceof CurtainDev ? ((CurtainDev) prime).getCurtainData() : null;
    }

    /** 0 when at least one curtain took the command, else -1 */
    @Override
    public int curtainSetStatus(byte status) {
        // Stays -1 unless some curtain returns 0.
        int ret = -1;
        for (BaseDev dev : mDevList) {
            // The loop does not stop at a success, so every curtain gets the command; with three
            // curtains where only the second returns 0, the result is 0.
            if (dev instanceof CurtainDev && ((CurtainDev) dev).curtainSetStatus(status) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    @Override
    public int curtainSetLocation(byte location) {
        // Same rule as curtainSetStatus: each curtain is moved, and one success makes the result
        // 0.
        int ret = -1;
        for (BaseDev dev : mDevList) {
            if (dev instanceof CurtainDev && ((CurtainDev) dev).curtainSetLocation(location) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    @Override
    public int curtainBind(int bindHandle, byte cmd, byte flag) {
        // These calls throw instead of returning a code, so code holding a CurtainDev must not
        // make them on the group.
        throw new BranchDevNotSupportException("CurtainBranchDev not support: curtainBind");
    }

    @Override
    public int curtainDirSet(byte dir) {
        throw new BranchDevNotSupportException("CurtainBranchDev not support: curtainDirSet");
    }

    @Override
    public int curtainLimitSet(byte min, byte max) {
        throw new BranchDevNotSupportException("CurtainBranchDev not support: curtainLimitSet");
    }

    @Override
    public int curtainQueryLocation() {
        throw new BranchDevNotSupportException("CurtainBranchDev not support: curtainQueryLocation");
    }

    @Override
    public int curtainQueryAll() {
        throw new BranchDevNotSupportException("CurtainBranchDev not support: curtainQueryAll");
    }

    @Override
    public int curtainTypeSet(byte type, byte property) {
        throw new BranchDevNotSupportException("CurtainBranchDev not support: curtainTypeSet");
    }

    @Override
    public int getCurtainMaxSupportRmt() {
        // -1 means remotes are not supported.
        return -1;
    }

    @Override
    public ClibMcbCommRemote[] getCurtainRemotes() {
        return null;
    }
}
