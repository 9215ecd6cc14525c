/*
 * Plugs Umeng analytics into the module system. init installs a new UMengAnalysisManager as the
 * shared analysis manager and returns 0. getJniClass returns a list this class never fills. The
 * release, compatibility and run hooks do nothing.
 */
package com.galmevo.umenganalytics;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;

import java.util.ArrayList;

public class UMengAnalysisModule implements ModuleInterface {
    private static final String NAME = "module_umeng_analytics";
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // Each call replaces whatever analysis manager was installed before.
        UiShareData.sAnalysisManager = new UMengAnalysisManager();
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void procCompatible(String version) {
    }

    @Override
    public void run() {
    }
}
