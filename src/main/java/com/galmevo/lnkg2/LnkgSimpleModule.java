/*
 * Plugs the lite linkage feature into the app's module system. init() marks lite linkage as
 * supported in the shared app config. run() swaps the shared page generator for a
 * SimpleLnkgPageGenerator that wraps the old one. It also registers a language hook that rebuilds
 * the linkage tab on each language switch.
 */
package com.galmevo.lnkg2;

import com.galmevo.lnkg.HomeLnkgPageGenerator;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.LanguageManager;

import java.util.ArrayList;

public class LnkgSimpleModule implements ModuleInterface {

    private static final String NAME = "module_linkage_simple";

    /**
     * Nothing in this class adds to this list, so getJniClass returns it empty.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        ShareData.sAppConfigHelper.setSupportLnkgLite(true);
        return 0;
    }

    @Override
    public void run() {
        // The instanceof check reads the previous generator before the assignment replaces it.
        // That generator becomes the wrapped fallback, and the new page style is used only when it
        // was a HomeLnkgPageGenerator.
        LnkgShareData.sLnkgPageGenerator = SimpleLnkgPageGenerator.newInstance(
                LnkgShareData.sLnkgPageGenerator).setUseNewPage(
                LnkgShareData.sLnkgPageGenerator instanceof HomeLnkgPageGenerator);
        // On a language switch, the tab is rebuilt with the community interface's current rule
        // flag. The rebuild is skipped when the factory returns no community interface.
        ShareData.sLanguageManager.registerAssociator(new LanguageManager.LangAssociator() {
            @Override
            public void switchLanguage(LanguageManager.LanguageId language, boolean isSysLanguage) {
                LnkgCmntyInterface cmntyApi = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
                if (cmntyApi != null) {
                    LnkgShareData.sLnkgPageGenerator.generateLnkgPage(cmntyApi.hasLnkgRule());
                }
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public void procCompatible(String old_version) {

    }

    @Override
    public String moduleName() {
        return NAME;
    }
}
