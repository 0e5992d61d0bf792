/*
 * Maps Packages objects to the six-column PACKAGES table for greenDAO, keyed by the autoincrement
 * PID. Inserts leave a null pid unbound so SQLite assigns it, and updateKeyAfterInsert writes that
 * id back into the entity; the DAO also hands attached entities its DaoSession through
 * attachEntity. Property ordinals, CREATE TABLE column order, bind positions and cursor offsets
 * all follow one order, with pkg_id and choice as the NOT NULL integer columns.
 */
package com.jalroza.mediashare.utils.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalroza.mediashare.entiy.Packages;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PACKAGES".
*/
public class PackagesDao extends AbstractDao<Packages, Long> {

    public static final String TABLENAME = "PACKAGES";

    /**
     * Properties of entity Packages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only key property; a Long so an unsaved entity can hold null.
         */
        public final static Property pid = new Property(0, Long.class, "pid", true, "PID");
        public final static Property pkgId = new Property(1, int.class, "pkg_id", false, "PKG_ID");
        public final static Property pkgName = new Property(2, String.class, "pkg_name", false, "PKG_NAME");
        public final static Property pkgIcon = new Property(3, String.class, "pkg_icon", false, "PKG_ICON");
        public final static Property pkgType = new Property(4, String.class, "pkg_type", false, "PKG_TYPE");
        public final static Property choice = new Property(5, int.class, "choice", false, "CHOICE");
    }

    /**
     * Stored for attachEntity; no other method here uses it.
     */
    private DaoSession daoSession;


    public PackagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing a deleted PID.
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGES\" (" + //
                "\"PID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pid
                "\"PKG_ID\" INTEGER NOT NULL ," + // 1: pkg_id
                "\"PKG_NAME\" TEXT," + // 2: pkg_name
                "\"PKG_ICON\" TEXT," + // 3: pkg_icon
                "\"PKG_TYPE\" TEXT," + // 4: pkg_type
                "\"CHOICE\" INTEGER NOT NULL );"); // 5: choice
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Packages entity) {
        stmt.clearBindings();
 
        // A null pid is left as NULL after clearBindings, so SQLite picks the new key.
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
 
        // pkg_id is an int and its column NOT NULL, so it is bound every time.
        stmt.bindLong(2, entity.getPkg_id());
 
        String pkg_name = entity.getPkg_name();
        if (pkg_name != null) {
            stmt.bindString(3, pkg_name);
        }
 
        String pkg_icon = entity.getPkg_icon();
        if (pkg_icon != null) {
            stmt.bindString(4, pkg_icon);
        }
 
        String pkg_type = entity.getPkg_type();
        if (pkg_type != null) {
            stmt.bindString(5, pkg_type);
        }
 
        // choice sits last, at position 6, matching ordinal 5 and the final column of the table.
        stmt.bindLong(6, entity.getChoice());
    }

    /**
     * Platform SQLiteStatement copy of the binding above; both must keep the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Packages entity) {
        stmt.clearBindings();
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
 
        stmt.bindLong(2, entity.getPkg_id());
 
        String pkg_name = entity.getPkg_name();
        if (pkg_name != null) {
            stmt.bindString(3, pkg_name);
        }
 
        String pkg_icon = entity.getPkg_icon();
        if (pkg_icon != null) {
            stmt.bindString(4, pkg_icon);
        }
 
        String pkg_type = entity.getPkg_type();
        if (pkg_type != null) {
            stmt.bindString(5, pkg_type);
        }
 
        stmt.bindLong(6, entity.getChoice());
    }

    @Override
    protected final void attachEntity(Packages entity) {
        super.attachEntity(entity);
        // Called after the base attach, so each entity the base class attaches gets this DAO's
        // session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Packages readEntity(Cursor cursor, int offset) {
        // With offset 0, a row (3, 12, 'a', NULL, 'b', 1) yields pid 3, pkg_id 12, pkg_name a,
        // pkg_icon null, pkg_type b and choice 1.
        Packages entity = new Packages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pid
            cursor.getInt(offset + 1), // pkg_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pkg_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pkg_icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pkg_type
            cursor.getInt(offset + 5) // choice
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Packages entity, int offset) {
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPkg_id(cursor.getInt(offset + 1));
        entity.setPkg_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPkg_icon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPkg_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // choice is read with getInt and no null check, as its column is NOT NULL.
        entity.setChoice(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Packages entity, long rowId) {
        // An insert given row id 12 sets pid to 12 and returns 12 as the key.
        entity.setPid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Packages entity) {
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Packages entity) {
        // Keyed only once pid is set, by the caller or after insert.
        return entity.getPid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
