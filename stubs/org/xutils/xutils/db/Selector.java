package org.xutils.xutils.db;

import org.xutils.xutils.DbManager;
import org.xutils.xutils.db.sqlite.WhereBuilder;
import org.xutils.xutils.ex.DbException;

import java.util.List;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): a query on one
 * entity class: where/and terms, a limit, and the first or all matching rows.
 */
public final class Selector<T> {
    private final DbManager db;
    private final Class<T> entityType;
    private WhereBuilder where;
    private int limit = -1;

    public Selector(DbManager db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        this.where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        if (where == null) {
            return where(columnName, op, value);
        }
        where.and(columnName, op, value);
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public T findFirst() throws DbException {
        List<T> list = db.query(entityType, where, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> findAll() throws DbException {
        return db.query(entityType, where, limit);
    }
}
