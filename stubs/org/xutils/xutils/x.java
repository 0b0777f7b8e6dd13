package org.xutils.xutils;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): the entry
 * that hands out the HTTP manager and the databases (one DbManager per database file, opened in
 * the application's database folder unless the config names a folder).
 */
public final class x {
    private static volatile HttpManager httpManager;
    private static volatile Application sApp;
    private static final Map<String, DbManager> DATABASES = new HashMap<>();

    public static DbManager getDb(DbManager.DaoConfig config) {
        synchronized (DATABASES) {
            File file = config.getDbDir() != null ? new File(config.getDbDir(), config.getDbName())
                    : app().getDatabasePath(config.getDbName());
            DbManager manager = DATABASES.get(file.getAbsolutePath());
            if (manager != null) {
                return manager;
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
            manager = new DbManager(database);
            int oldVersion = database.getVersion();
            if (oldVersion != config.getDbVersion()) {
                if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
                    config.getDbUpgradeListener().onUpgrade(manager, oldVersion, config.getDbVersion());
                }
                database.setVersion(config.getDbVersion());
            }
            DATABASES.put(file.getAbsolutePath(), manager);
            return manager;
        }
    }

    /**
     * The app's xUtils set-up: the application databases open in, and the debug flag (handed on to
     * the served xUtils, whose LogUtil reads it).
     */
    public static class Ext {
        public static void init(Application app) {
            sApp = app;
        }

        public static void setDebug(boolean debug) {
            org.xutils.x.Ext.setDebug(debug);
        }
    }

    /**
     * The application given to Ext.init, else the running one.
     */
    private static Context app() {
        if (sApp != null) {
            return sApp;
        }
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application instanceof Application) {
                return (Application) application;
            }
        } catch (Exception ignored) {
            // falls through
        }
        throw new IllegalStateException("no running application to open a database in");
    }

    public static HttpManager http() {
        if (httpManager == null) {
            synchronized (x.class) {
                if (httpManager == null) {
                    httpManager = new HttpManager();
                }
            }
        }
        return httpManager;
    }
}
