// Replacement for the maker's framework (a small working stand-in): WHERE clause with SQL parameters.
package com.talrovio.android.framework.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conditions joined with AND; values become "?" parameters, booleans 1/0 as they are stored.
 */
public class WhereBuilder {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    /**
     * A null value with "=" or "!=" / "<>" becomes IS NULL / IS NOT NULL.
     */
    public WhereBuilder and(String columnName, String op, Object value) {
        String operator = op == null ? "" : op.trim().toUpperCase();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(columnName.replace("\"", "\"\"")).append('"');
        if (value == null) {
            if (!"=".equals(operator) && !"!=".equals(operator) && !"<>".equals(operator)) {
                throw new IllegalArgumentException("null value with operator " + op);
            }
            sql.append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(operator).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    static String toArg(Object value) {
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
