package com.galmevo.wukit;

import com.galmevo.wukit.data.ClassCopyInfo;

import java.util.ArrayList;

/**
 * A feature module, loaded by class name through {@link ModuleManager#initModules(String[])}.
 */
public interface ModuleInterface {
    String moduleName();

    /**
     * @return 0 on success; a module whose init fails is not run
     */
    int init();

    /**
     * Called after init when the app version differs from the one this module last ran with.
     *
     * @param lastVersion version name the module last ran with, "0.0" when it never ran
     */
    void procCompatible(String lastVersion);

    /**
     * Called once every module has been initialised.
     */
    void run();

    void release();

    /**
     * The classes the native library fills for this module.
     */
    ArrayList<ClassCopyInfo> getJniClass();
}
