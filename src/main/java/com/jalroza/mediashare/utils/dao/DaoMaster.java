/*
 * Builds, versions and opens the SQLite schema for ten entity tables, and hands out sessions over
 * it. createAllTables and dropAllTables run each DAO's static table method in a fixed order.
 * OpenHelper creates every table when a database is first opened at SCHEMA_VERSION. DevOpenHelper
 * handles a version change by dropping and recreating all tables, which loses every stored row.
 * The constructor registers each DAO class so that its config ends up in daoConfigMap, and
 * newSession passes that map to DaoSession.
 */
package com.jalroza.mediashare.utils.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to the superclass; raising it sends an existing database
     * through onUpgrade, which in DevOpenHelper erases all data.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each CREATE gets an IF NOT EXISTS prefix (as
        // VodAccountDao.createTable shows), so running this against an existing database does not
        // fail on tables already present.
        AccountDao.createTable(db, ifNotExists);
        CategoriesDao.createTable(db, ifNotExists);
        FavCategoryDao.createTable(db, ifNotExists);
        MediaOptionDao.createTable(db, ifNotExists);
        PackagesDao.createTable(db, ifNotExists);
        ProgramDao.createTable(db, ifNotExists);
        StreamDao.createTable(db, ifNotExists);
        SubCategoryDao.createTable(db, ifNotExists);
        SubMediaOptionDao.createTable(db, ifNotExists);
        VodAccountDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that are absent are skipped instead of making the DROP fail.
        AccountDao.dropTable(db, ifExists);
        CategoriesDao.dropTable(db, ifExists);
        FavCategoryDao.dropTable(db, ifExists);
        MediaOptionDao.dropTable(db, ifExists);
        PackagesDao.dropTable(db, ifExists);
        ProgramDao.dropTable(db, ifExists);
        StreamDao.dropTable(db, ifExists);
        SubCategoryDao.dropTable(db, ifExists);
        SubMediaOptionDao.dropTable(db, ifExists);
        VodAccountDao.dropTable(db, ifExists);
    }
    
    /**
     * Fixes the version passed to the platform helper to SCHEMA_VERSION; subclasses decide what
     * happens on upgrade.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Android compares this version with the one stored in the database file to choose
            // between onCreate and onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate only runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes true so that tables missing from the older schema do not stop the drop;
            // onCreate then rebuilds everything at the current version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database so both constructors share one setup path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds one DaoConfig to daoConfigMap under the DAO class; DaoSession
        // looks every config up by class, so a DAO left out here makes its map lookup return null
        // and the clone throw.
        registerDaoClass(AccountDao.class);
        registerDaoClass(CategoriesDao.class);
        registerDaoClass(FavCategoryDao.class);
        registerDaoClass(MediaOptionDao.class);
        registerDaoClass(PackagesDao.class);
        registerDaoClass(ProgramDao.class);
        registerDaoClass(StreamDao.class);
        registerDaoClass(SubCategoryDao.class);
        registerDaoClass(SubMediaOptionDao.class);
        registerDaoClass(VodAccountDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to the Session identity scope; the overload below lets the caller choose
        // another scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
