package com.galmevo.wukit.storage;

import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;

import java.util.List;

/**
 * A local database of table entities.
 */
public interface IDBStore {
    <T> List<T> findAll(Class<T> entityType);

    <T> List<T> findAll(Selector selector);

    /**
     * The first row the selector finds, or null.
     */
    <T> T findFirst(Selector selector);

    long count(Selector selector);

    boolean save(Object entity);

    boolean saveOrUpdate(Object entity);

    boolean saveOrUpdateAll(List<?> entities);

    boolean delete(Object entity);

    /**
     * Deletes the entity's rows that match; true when any row was deleted.
     */
    boolean deleteAll(Class<?> entityType, WhereBuilder whereBuilder);

    boolean dropTable(Class<?> entityType);

    /**
     * Adds the named column to the entity's table.
     */
    boolean addColumn(Class<?> entityType, String column, Object reservedFld);
}
