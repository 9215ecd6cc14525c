package com.galmevo.history.api;

import java.util.List;

/**
 * A device's history: fetching it from the device and reading what the phone keeps.
 */
public interface IHisRecdUI<T extends BaseHisRecdItem> {

    /**
     * Fetches the records newer than the kept ones; HRE_HISTORY_UPDATE tells when they are kept.
     *
     * @return false when the query could not start
     */
    boolean startForceQuery();

    boolean stopQuery();

    /** Most records asked for in one query */
    boolean setQueryCount(int count);

    /** Most records kept on the phone */
    boolean setSaveCount(int cnt);

    /** The kept records, newest first */
    List<T> getAllHisItems();

    /** The newest kept record, null when none */
    T getLastHisItem();

    int getUnReadCount();

    boolean clearUnReadCount();

    boolean clearHisItems();
}
