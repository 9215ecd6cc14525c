package com.galmevo.history.storage;

import com.galmevo.base.helper.NickNameHelper;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;

/**
 * The phone's local database (history records and what devices keep on the phone), and the
 * names kept locally for devices whose own name is empty.
 */
public final class LocalDBManager {
    private static final String DB_NAME = "wukit_local.db";
    private static final LocalDBManager sManager = new LocalDBManager();

    private LocalDBManager() {
    }

    public static LocalDBManager getManager() {
        return sManager;
    }

    /**
     * The local database, opened on first use.
     */
    public IDBStore getDbInterface() {
        return StoreManager.getInstance().getCustomDataBaseInterface(DB_NAME);
    }

    /**
     * @return the last name the device had on this phone, null when none is known
     */
    public String getNickName(long sn) {
        NickNameHelper.NameItem item = NickNameHelper.getHelper().findLast(sn);
        return item != null ? item.devName : null;
    }
}
