package com.galmevo.smartbox.data;

/**
 * 智能盒状态: how many lines it has (1 - 4), which are on (bit n: line n), and each line's
 * paired remotes.
 */
public class ClibSmartBox implements Cloneable {
    public byte mLineNum;
    public byte mLineStat;
    public ClibSboxLine[] mLines;

    public static String[] memberSequence() {
        return new String[]{"mLineNum", "mLineStat", "mLines"};
    }

    public boolean isDataValid() {
        return mLineNum > 0;
    }

    @Override
    public ClibSmartBox clone() throws CloneNotSupportedException {
        ClibSmartBox box = (ClibSmartBox) super.clone();
        if (mLines != null) {
            box.mLines = mLines.clone();
            for (int i = 0; i < mLines.length; i++) {
                box.mLines[i] = mLines[i] == null ? null : mLines[i].clone();
            }
        }
        return box;
    }
}
