/*
 * Saves, updates, finds and deletes LowAlarmItem rows in a database opened by file name through
 * StoreManager, matching rows on the c_sn column.
 */
package com.galmevo.wukit.storage;

import com.galmevo.base.helper.LowPowerHelper.LowAlarmItem;
import com.galmevo.wukit.ShareData;
import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBStoreTest {

    /**
     * Sets only sn and the alarm count, and the test expects saveOrUpdate to fill in an _id above
     * 0.
     */
    private static LowAlarmItem item(long sn, int count) {
        LowAlarmItem item = new LowAlarmItem();
        item.sn = sn;
        item.alarm_count = count;
        return item;
    }

    private static LowAlarmItem find(IDBStore store, long sn) {
        return store.findFirst(Selector.from(LowAlarmItem.class).expr("c_sn", "=", sn));
    }

    @Test
    public void rowsAreSavedUpdatedFoundAndDeletedBySn() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        IDBStore store = StoreManager.getInstance().getCustomDataBaseInterface("test_store.db");

        LowAlarmItem first = item(1001L, 1);
        assertTrue(store.saveOrUpdate(first));
        assertTrue(store.saveOrUpdate(item(1002L, 5)));
        assertTrue(first._id > 0);

        // A saved row is updated in place, not added again.
        first.alarm_count = 2;
        // A second save of the same object, whose _id is now set; the count of 2 below shows it
        // replaced the row instead of adding a third.
        assertTrue(store.saveOrUpdate(first));
        assertEquals(2, store.findAll(LowAlarmItem.class).size());
        assertEquals(2, find(store, 1001L).alarm_count);
        assertEquals(5, find(store, 1002L).alarm_count);

        assertTrue(store.deleteAll(LowAlarmItem.class, WhereBuilder.b("c_sn", "=", 1001L)));
        // The same delete now matches no row, and the test expects false for that.
        assertFalse(store.deleteAll(LowAlarmItem.class, WhereBuilder.b("c_sn", "=", 1001L)));
        assertNull(find(store, 1001L));
        assertEquals(1, store.findAll(LowAlarmItem.class).size());
    }
}
