package com.galmevo.wukit.storage.helper;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;

/**
 * Base of the settings helpers: each keeps its settings in its own SharedPreferences file.
 */
public abstract class AbsConfigHelper {
    protected final ISharedPrf mSharedPrfHelper;

    /**
     * @param configFileName name of the SharedPreferences file
     */
    protected AbsConfigHelper(String configFileName) {
        mSharedPrfHelper = StoreManager.getInstance().getCustomSharedPrfInterface(configFileName);
    }
}
