package com.galmevo.lnkg.data;

/**
 * The data of the home screen widget, filled by the native library: the user and home it shows
 * and their scenes.
 */
public class ClibWidgetInfo {
    public int mUserId;
    public int mHomeId;
    public ClibLnkgScene[] mScenes;

    public static String[] memberSequence() {
        return new String[]{
                "mUserId",
                "mHomeId",
                "mScenes",
        };
    }
}
