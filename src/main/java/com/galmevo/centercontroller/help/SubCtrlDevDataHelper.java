package com.galmevo.centercontroller.help;

import android.support.annotation.Nullable;

import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;
import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.annotation.Table;
import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;

/**
 * Aircon controller sub-devices' local data (whether a sub-device shows on the home list), kept per
 * controller sn.
 */
public final class SubCtrlDevDataHelper {
    private static final String DB_NAME = "db_sub_ctrl_dev.db";
    private static volatile SubCtrlDevDataHelper sHelper;

    /** One sub-device's local data */
    @Table(name = "t_sub_ctrl_dev")
    public static class SubCtrlDevDataItem {
        @Id
        @Column(column = "c_id")
        public int id;
        @Column(column = "c_sn")
        public long sn;
        @Column(column = "c_dev_id")
        public int devId;
        @Column(column = "c_show_main")
        public boolean isShowMain;
    }

    private SubCtrlDevDataHelper() {
    }

    public static SubCtrlDevDataHelper getHelper() {
        if (sHelper == null) {
            synchronized (SubCtrlDevDataHelper.class) {
                if (sHelper == null) {
                    sHelper = new SubCtrlDevDataHelper();
                }
            }
        }
        return sHelper;
    }

    private IDBStore getStore() {
        return StoreManager.getInstance().getCustomDataBaseInterface(DB_NAME);
    }

    /**
     * @return the data of the controller's sub-device, null when none is stored
     */
    @Nullable
    public SubCtrlDevDataItem queryItem(long sn, int devId) {
        return getStore().findFirst(Selector.from(SubCtrlDevDataItem.class)
                .expr("c_sn", "=", sn).and("c_dev_id", "=", devId));
    }

    /**
     * Deletes the data of all the controller's sub-devices.
     */
    public boolean deleteItem(long sn) {
        return getStore().deleteAll(SubCtrlDevDataItem.class, WhereBuilder.b("c_sn", "=", sn));
    }
}
