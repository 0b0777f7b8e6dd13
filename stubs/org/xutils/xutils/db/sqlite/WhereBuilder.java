package org.xutils.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): a WHERE clause
 * built from (column, operator, value) terms; values are bound as arguments, a null value with
 * "=" or "!=" becomes IS NULL / IS NOT NULL.
 */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append(clause.length() == 0 ? null : "AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append(clause.length() == 0 ? null : "OR", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            clause.append(' ').append(conj).append(' ');
        }
        clause.append('"').append(columnName).append('"');
        String operator = op.trim();
        if (value == null) {
            clause.append("!=".equals(operator) || "<>".equals(operator) ? " IS NOT NULL" : " IS NULL");
        } else {
            clause.append(' ').append(operator).append(" ?");
            args.add(String.valueOf(toSqlValue(value)));
        }
        return this;
    }

    static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof Character) {
            return (int) (Character) value;
        }
        return value;
    }

    public int getWhereItemSize() {
        return args.size();
    }

    public String getClause() {
        return clause.length() == 0 ? null : clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return clause.toString();
    }
}
