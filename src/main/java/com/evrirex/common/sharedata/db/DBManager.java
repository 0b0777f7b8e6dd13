/*
 * Lazily opens one xUtils database for the app and hands it out. The first getDbUtils builds the
 * config and opens the database, and clear drops it so the next call opens it again. On any
 * version change the upgrade listener drops the whole database, and business code refills its
 * caches.
 */
package com.evrirex.common.sharedata.db;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.Loger;

import org.xutils.xutils.DbManager;
import org.xutils.xutils.ex.DbException;
import org.xutils.xutils.x;

/**
 * app 的数据库（xUtils），库版本为 AppConfig.DB_VERSION；升级时丢掉旧表，由各业务重新缓存
 */
public class DBManager {
    private static final String DB_NAME = "xes_app.db";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile DBManager instance;
    private DbManager dbUtils;

    private DBManager() {
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    /**
     * 第一次调用时打开数据库
     */
    public synchronized DbManager getDbUtils() {
        // Only the first call, or the first call after clear, builds the config and opens the
        // database.
        if (dbUtils == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(AppConfig.DB_VERSION)
                    .setAllowTransaction(true)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            try {
                                // Drops everything instead of migrating; for example, going from
                                // version 5 to 6 deletes every table. A failure here is only
                                // logged.
                                db.dropDb();
                            } catch (DbException e) {
                                Loger.e("DBManager", "onUpgrade " + oldVersion + "->" + newVersion + ":" + e);
                            }
                        }
                    });
            dbUtils = x.getDb(daoConfig);
        }
        return dbUtils;
    }

    /**
     * 退出登录时清空数据库，下次使用时重新创建
     */
    public synchronized void clear() {
        // If the database was never opened, there is nothing to drop.
        if (dbUtils != null) {
            try {
                dbUtils.dropDb();
            } catch (DbException e) {
                Loger.e("DBManager", "clear:" + e);
            }
            // Reset even when dropDb fails, so the next getDbUtils goes through x.getDb again.
            dbUtils = null;
        }
    }
}
