/*
 * Maps a numeric wind value to a localized label using the application context held in ShareData:
 * 2 gives the high string, and 1 or any other value gives the low string.
 */
package com.galmevo.mxfs.ui.helper;

import android.content.Context;

import com.galmevo.mxfs.R;
import com.galmevo.wukit.ShareData;

public class McbXfC9Helper {

    public static String getWindStr(int wws) {
        Context context = ShareData.sAppContext;
        String windStr = context.getString(R.string.mxfs_wind_low);
        switch (wws) {
            case 1:
                windStr = context.getString(R.string.mxfs_wind_low);
                break;
            case 2:
                windStr = context.getString(R.string.mxfs_wind_hi);
                break;
            default:
                break;
        }
        return windStr;
    }
}
