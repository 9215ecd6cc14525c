package com.galmevo.wukit.storage;

import java.util.List;

/**
 * A local database of table entities.
 */
public interface IDBStore {
    <T> List<T> findAll(Class<T> entityType);

    boolean save(Object entity);

    boolean saveOrUpdate(Object entity);

    boolean saveOrUpdateAll(List<?> entities);

    boolean delete(Object entity);

    boolean dropTable(Class<?> entityType);

    /**
     * Adds the named column to the entity's table.
     */
    boolean addColumn(Class<?> entityType, String column, Object reservedFld);
}
