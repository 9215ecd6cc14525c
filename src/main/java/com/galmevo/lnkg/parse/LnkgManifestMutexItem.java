package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;

/**
 * One cell of a manifest's mutex matrix: how the config of row mRow (the effecting one) excludes
 * the config of column mCol. The cell is 0 (no exclusion), 1 (always) or an array of the
 * effecting config's values that exclude.
 */
public class LnkgManifestMutexItem {

    /** How a config is excluded. */
    public enum ExcludeType {
        NONE,
        /** Excluded whatever value the effecting config has. */
        ABSOLUTE,
        /** Excluded because of the effecting config's value. */
        CONDITIONAL,
    }

    private final int mRow;
    private final int mCol;
    private ExcludeType mType = ExcludeType.NONE;
    private JSONArray mValues;

    public LnkgManifestMutexItem(int row, int col) {
        mRow = row;
        mCol = col;
    }

    /** Reads the cell: a number or an array of values. */
    public void parseJsonObject(Object cell) {
        if (cell instanceof JSONArray) {
            mType = ExcludeType.CONDITIONAL;
            mValues = (JSONArray) cell;
        } else if (cell instanceof Number && ((Number) cell).intValue() != 0) {
            mType = ExcludeType.ABSOLUTE;
        } else {
            mType = ExcludeType.NONE;
        }
    }

    /**
     * How effecting excludes target. A conditional cell excludes only while effecting is chosen
     * with one of the listed values.
     */
    public ExcludeType checkMutex(LnkgManifestCfgItemV2 effecting, LnkgManifestCfgItemV2 target) {
        if (mType != ExcludeType.CONDITIONAL) {
            return mType;
        }
        if (!effecting.isChoosen() || mValues == null) {
            return ExcludeType.NONE;
        }
        for (int i = 0; i < mValues.size(); i++) {
            if (mValues.getIntValue(i) == effecting.getIntValue()) {
                return ExcludeType.CONDITIONAL;
            }
        }
        return ExcludeType.NONE;
    }
}
