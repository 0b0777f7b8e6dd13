/*
 * Base for data access objects. It holds the database manager it is given and offers an update
 * that logs any failure and swallows it.
 */
package com.evrirex.common.sharedata.db;

import org.xutils.xutils.DbManager;

/**
 * 数据访问对象的基类，持有 app 的数据库
 */
public class BaseDao {
    protected DbManager dbUtils;

    public BaseDao(DbManager dbUtils) {
        this.dbUtils = dbUtils;
    }

    public void update(Object entity) {
        try {
            // Callers cannot tell whether the update succeeded; failures only print a stack trace.
            dbUtils.update(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
