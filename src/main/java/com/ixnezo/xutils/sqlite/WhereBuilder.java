package com.ixnezo.xutils.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE part of a statement: "column op ?" terms joined by AND. The values are kept apart and
 * bound as parameters. The operator "IN" takes an array or an Iterable of values. A null value
 * takes no parameter: "=" becomes IS NULL, "!=" and "<>" IS NOT NULL.
 */
public final class WhereBuilder {
    private final StringBuilder mSql = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (mSql.length() > 0) {
            mSql.append(" AND ");
        }
        mSql.append('"').append(columnName).append("\" ");
        if (value == null && !"IN".equalsIgnoreCase(op.trim())) {
            String nullOp = op.trim();
            mSql.append("=".equals(nullOp) ? "IS NULL"
                    : "!=".equals(nullOp) || "<>".equals(nullOp) ? "IS NOT NULL" : op + " NULL");
            return this;
        }
        mSql.append(op).append(' ');
        if ("IN".equalsIgnoreCase(op.trim())) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    values.add(item);
                }
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else {
                values.add(value);
            }
            mSql.append('(');
            for (int i = 0; i < values.size(); i++) {
                mSql.append(i > 0 ? ",?" : "?");
            }
            mSql.append(')');
            mArgs.addAll(values);
        } else {
            mSql.append('?');
            mArgs.add(value);
        }
        return this;
    }

    /**
     * The values in the order of their placeholders, as text the way SQLite binds them: a boolean
     * as 1 or 0.
     */
    public String[] getArgs() {
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object value = mArgs.get(i);
            if (value instanceof Boolean) {
                args[i] = (Boolean) value ? "1" : "0";
            } else {
                args[i] = value == null ? null : String.valueOf(value);
            }
        }
        return args;
    }

    /**
     * The clause with a "?" for each value, without the WHERE keyword.
     */
    @Override
    public String toString() {
        return mSql.toString();
    }
}
