/*
 * Holds the remotes paired to one line and deep-copies them when cloned.
 */
package com.galmevo.smartbox.data;

import com.galmevo.mcbgw.data.ClibMcbCommRemote;

/**
 * One line of a smart box: the remote keys paired to it.
 */
public class ClibSboxLine implements Cloneable {
    public ClibMcbCommRemote[] mRemotes;

    public static String[] memberSequence() {
        return new String[]{"mRemotes"};
    }

    @Override
    public ClibSboxLine clone() throws CloneNotSupportedException {
        // super.clone shares the array, so the array and each remote are cloned so the copy is
        // independent. A null array stays null.
        ClibSboxLine line = (ClibSboxLine) super.clone();
        if (mRemotes != null) {
            line.mRemotes = mRemotes.clone();
            for (int i = 0; i < mRemotes.length; i++) {
                line.mRemotes[i] = mRemotes[i].clone();
            }
        }
        return line;
    }
}
