/*
 * Opens the app's SQLite database through greenDAO and hands out one shared DaoSession. The
 * helper, master, database and session are static, so every cache uses the same ones for the life
 * of the process. setContext must be called before the first getSession or getDaoMaster, because
 * the context is read only when the database is opened.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalroza.mediashare.utils.dao.DaoMaster;
import com.jalroza.mediashare.utils.dao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager {

    private static final String DB_NAME = "mediashare.db";

    private static volatile DaoManager instance;
    private static DaoMaster.DevOpenHelper helper;
    private static DaoMaster daoMaster;
    private static DaoSession session;
    private static SQLiteDatabase database;

    private Context context;

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                instance = new DaoManager();
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // DevOpenHelper drops and recreates all tables when the schema version rises, so
            // stored data is lost on upgrade.
            helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            database = helper.getReadableDatabase();
            daoMaster = new DaoMaster(database);
        }
        return daoMaster;
    }

    public DaoSession getSession() {
        if (session == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            // The session is created once; later setContext calls do not change it or the database
            // behind it.
            session = daoMaster.newSession();
        }
        return session;
    }

    public void setLogging(boolean isLoggingEnabled) {
        // These are static flags, so the setting applies to every QueryBuilder in the process.
        QueryBuilder.LOG_SQL = isLoggingEnabled;
        QueryBuilder.LOG_VALUES = isLoggingEnabled;
    }
}
