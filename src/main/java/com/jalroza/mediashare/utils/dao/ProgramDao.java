/*
 * Maps Program objects to the four-column PROGRAM table for greenDAO without any key: ID is an
 * ordinary NOT NULL integer, and every key method returns null or false. The three text columns
 * may hold NULL, which is bound when a field is null and reads back as null. Property ordinals,
 * column order, bind positions and cursor offsets must stay aligned.
 */
package com.jalroza.mediashare.utils.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalroza.mediashare.entiy.Program;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PROGRAM".
*/
public class ProgramDao extends AbstractDao<Program, Void> {

    public static final String TABLENAME = "PROGRAM";

    /**
     * Properties of entity Program.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Not a primary key, so two PROGRAM rows may share an ID.
         */
        public final static Property id = new Property(0, int.class, "id", false, "ID");
        public final static Property streamDisplayName = new Property(1, String.class, "stream_display_name", false, "STREAM_DISPLAY_NAME");
        public final static Property streamIcon = new Property(2, String.class, "stream_icon", false, "STREAM_ICON");
        public final static Property streamUrl = new Property(3, String.class, "stream_url", false, "STREAM_URL");
    }


    public ProgramDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY or UNIQUE constraint, so repeated inserts of the same program add
        // duplicate rows.
        db.execSQL("CREATE TABLE " + constraint + "\"PROGRAM\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"STREAM_DISPLAY_NAME\" TEXT," + // 1: stream_display_name
                "\"STREAM_ICON\" TEXT," + // 2: stream_icon
                "\"STREAM_URL\" TEXT);"); // 3: stream_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROGRAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Program entity) {
        // Clearing first makes any null string below go in as NULL instead of an earlier bound
        // value.
        stmt.clearBindings();
 
        // id is an int, so it is always bound, matching the NOT NULL ID column.
        stmt.bindLong(1, entity.getId());
 
        String stream_display_name = entity.getStream_display_name();
        if (stream_display_name != null) {
            stmt.bindString(2, stream_display_name);
        }
 
        String stream_icon = entity.getStream_icon();
        if (stream_icon != null) {
            stmt.bindString(3, stream_icon);
        }
 
        String stream_url = entity.getStream_url();
        if (stream_url != null) {
            stmt.bindString(4, stream_url);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does, only for the platform statement
     * type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Program entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String stream_display_name = entity.getStream_display_name();
        if (stream_display_name != null) {
            stmt.bindString(2, stream_display_name);
        }
 
        String stream_icon = entity.getStream_icon();
        if (stream_icon != null) {
            stmt.bindString(3, stream_icon);
        }
 
        String stream_url = entity.getStream_url();
        if (stream_url != null) {
            stmt.bindString(4, stream_url);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read from the cursor.
        return null;
    }    

    @Override
    public Program readEntity(Cursor cursor, int offset) {
        // With offset 1, id comes from column 1 and stream_url from column 4; NULL text columns
        // become null.
        Program entity = new Program( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stream_display_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stream_icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // stream_url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Program entity, int offset) {
        // Overwrites all four fields of an existing Program with the same column mapping as the
        // constructor form.
        entity.setId(cursor.getInt(offset + 0));
        entity.setStream_display_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStream_icon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStream_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(Program entity, long rowId) {
        // The SQLite row id is not kept anywhere, since this DAO gives Program no key.
        return null;
    }
    
    @Override
    public Void getKey(Program entity) {
        return null;
    }

    @Override
    public boolean hasKey(Program entity) {
        // Never keyed, in line with getKey and readKey returning null.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
