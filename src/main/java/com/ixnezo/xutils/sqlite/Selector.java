package com.ixnezo.xutils.sqlite;

import com.ixnezo.xutils.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A SELECT over the table of one entity class: conditions joined by AND, ordering, limit and
 * offset. toString() gives the statement with a "?" for each value; getArgs() gives the values.
 */
public final class Selector {
    private final Class<?> mEntityType;
    private WhereBuilder mWhere;
    private final List<String> mOrderBy = new ArrayList<>();
    private int mLimit = 0;
    private int mOffset = 0;

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * The table of an entity class: the name its @Table gives, else the simple class name.
     */
    public static String getTableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        return table != null ? table.name() : entityType.getSimpleName();
    }

    /**
     * The first condition; a later call adds to the earlier ones like and().
     */
    public Selector expr(String columnName, String op, Object value) {
        return and(columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        if (mWhere == null) {
            mWhere = WhereBuilder.b(columnName, op, value);
        } else {
            mWhere.and(columnName, op, value);
        }
        return this;
    }

    /**
     * Orders by the column, descending when desc is true. Later calls break ties of earlier ones.
     */
    public Selector orderBy(String columnName, boolean desc) {
        mOrderBy.add('"' + columnName + (desc ? "\" DESC" : "\" ASC"));
        return this;
    }

    public Selector limit(int limit) {
        mLimit = limit;
        return this;
    }

    /**
     * Skips the first rows of the result.
     */
    public Selector offset(int offset) {
        mOffset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    public String[] getArgs() {
        List<String> args = new ArrayList<>();
        if (mWhere != null) {
            args.addAll(Arrays.asList(mWhere.getArgs()));
        }
        if (mLimit > 0 || mOffset > 0) {
            // SQLite takes an offset only after a limit; -1 means no limit
            args.add(String.valueOf(mLimit > 0 ? mLimit : -1));
            args.add(String.valueOf(mOffset));
        }
        return args.toArray(new String[args.size()]);
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"")
                .append(getTableName(mEntityType)).append('"');
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        for (int i = 0; i < mOrderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(mOrderBy.get(i));
        }
        if (mLimit > 0 || mOffset > 0) {
            sql.append(" LIMIT ? OFFSET ?");
        }
        return sql.toString();
    }
}
