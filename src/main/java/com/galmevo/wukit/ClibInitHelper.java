package com.galmevo.wukit;

import java.io.File;

/**
 * Settings the native library is started with: the app id, the developer id and its work
 * directory (where it keeps its files, its logs under "log").
 */
public class ClibInitHelper {
    private static final String CLIB_WORK_DIR = "clib";

    private static ClibInitHelper sHelper;

    private int mAppId;
    private String mDevelopId;

    public static synchronized ClibInitHelper getHelper() {
        if (sHelper == null) {
            sHelper = new ClibInitHelper();
        }
        return sHelper;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public void setDevelopId(String developId) {
        mDevelopId = developId;
    }

    public String getClibWorkPath() {
        return new File(ShareData.sAppContext.getFilesDir(), CLIB_WORK_DIR).getAbsolutePath();
    }
}
