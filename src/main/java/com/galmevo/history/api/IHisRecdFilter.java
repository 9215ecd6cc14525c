package com.galmevo.history.api;

/**
 * Sorts history records into filters; filter 0 shows everything.
 */
public interface IHisRecdFilter<T extends BaseHisRecdItem> {

    boolean isFilterType(int filterType, T item);

    /**
     * @return the filter's name, empty for a filter type the device doesn't have
     */
    String getItemDesc(int filterType);
}
