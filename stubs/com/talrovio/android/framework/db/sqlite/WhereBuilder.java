// Replacement for the maker's framework (a small working stand-in): WHERE clause with SQL parameters.
package com.talrovio.android.framework.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined with AND; values become "?" parameters, booleans 1/0 as they are stored.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    /**
     * A null value with "=" becomes IS NULL, with any other operator IS NOT NULL.
     */
    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(columnName.replace("\"", "\"\"")).append('"');
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    /**
     * The clause without "WHERE", empty when there is no condition.
     */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
