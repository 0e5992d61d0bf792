/*
 * Maps Account objects to rows of a five-column ACCOUNT table for greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the bind positions and the cursor offsets all follow
 * the same order, so a column added or moved must change in each place. The table has no key
 * column and the DAO reports no key for any entity, so rows are written and read without identity.
 */
package com.jalroza.mediashare.utils.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalroza.mediashare.entiy.Account;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, Void> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches bind position 1 and cursor offset 0; STATUS is the only NOT NULL
         * column here, which is why it is bound and read without a null check.
         */
        public final static Property status = new Property(0, int.class, "status", false, "STATUS");
        public final static Property message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property osd = new Property(2, String.class, "osd", false, "OSD");
        public final static Property expire = new Property(3, String.class, "expire", false, "EXPIRE");
        public final static Property userAgent = new Property(4, String.class, "user_agent", false, "USER_AGENT");
    }


    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ACCOUNT" (...),
        // which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"STATUS\" INTEGER NOT NULL ," + // 0: status
                "\"MESSAGE\" TEXT," + // 1: message
                "\"OSD\" TEXT," + // 2: osd
                "\"EXPIRE\" TEXT," + // 3: expire
                "\"USER_AGENT\" TEXT);"); // 4: user_agent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Clearing first means a string skipped below is bound as NULL rather than keeping a value
        // bound earlier on the same statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getStatus());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
 
        String osd = entity.getOsd();
        if (osd != null) {
            stmt.bindString(3, osd);
        }
 
        String expire = entity.getExpire();
        if (expire != null) {
            stmt.bindString(4, expire);
        }
 
        String user_agent = entity.getUser_agent();
        if (user_agent != null) {
            stmt.bindString(5, user_agent);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement type; the
     * two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getStatus());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
 
        String osd = entity.getOsd();
        if (osd != null) {
            stmt.bindString(3, osd);
        }
 
        String expire = entity.getExpire();
        if (expire != null) {
            stmt.bindString(4, expire);
        }
 
        String user_agent = entity.getUser_agent();
        if (user_agent != null) {
            stmt.bindString(5, user_agent);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset: with offset 2, status comes from cursor column 2
        // and user_agent from column 6.
        Account entity = new Account( //
            cursor.getInt(offset + 0), // status
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // osd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // expire
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // user_agent
        );
        return entity;
    }
     
    /**
     * Refills an existing Account in place with the same column mapping as the constructor form
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        entity.setStatus(cursor.getInt(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOsd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpire(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_agent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(Account entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(Account entity) {
        return null;
    }

    /**
     * No Account ever has a key, matching the null from readKey, getKey and updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(Account entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
