package com.galmevo.wukit;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the app's modules by class name: each is made by reflection and initialised, given its
 * compatibility step when the app version changed since it last ran, and then run.
 */
public class ModuleManager {
    private static final String KEY_MODULE_VERSION = "module_version_";
    private static final String DEF_MODULE_VERSION = "0.0";

    private static ModuleManager sInstance;

    private List<ModuleInterface> mModules = new ArrayList<ModuleInterface>();

    public static synchronized ModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleManager();
        }
        return sInstance;
    }

    /**
     * All modules are initialised, in the given order, before any of them runs. A class that
     * cannot be made, or whose init does not return 0, is left out.
     */
    public void initModules(String[] classNames) {
        List<ModuleInterface> modules = new ArrayList<ModuleInterface>();
        for (String className : classNames) {
            ModuleInterface module;
            try {
                module = (ModuleInterface) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.Tools.e("load module %s failed: %s", className, e);
                continue;
            }
            int ret = module.init();
            if (ret != 0) {
                Log.Tools.e("init module %s failed, ret = %d", module.moduleName(), ret);
                continue;
            }
            procCompatible(module);
            modules.add(module);
        }
        mModules.addAll(modules);
        for (ModuleInterface module : modules) {
            module.run();
        }
    }

    private void procCompatible(ModuleInterface module) {
        ISharedPrf prf = StoreManager.getInstance().getDefaultSharedPrfInterface();
        String key = KEY_MODULE_VERSION + module.moduleName();
        String lastVersion = prf.take(key, DEF_MODULE_VERSION);
        String curVersion = BsLogicUtils.Apk.getAppVersionName();
        if (!curVersion.equals(lastVersion)) {
            module.procCompatible(lastVersion);
            prf.save(key, curVersion);
        }
    }

    /**
     * The moduleName() of each loaded module.
     */
    public List<String> getModuleNames() {
        List<String> names = new ArrayList<String>();
        for (ModuleInterface module : mModules) {
            names.add(module.moduleName());
        }
        return names;
    }
}
