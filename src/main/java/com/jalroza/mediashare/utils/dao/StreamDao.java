/*
 * Maps Stream entities to the STREAM SQLite table for greenDAO. createTable and dropTable issue
 * the DDL, bindValues writes entity fields into statement parameters 1 to 9 in column order, and
 * both readEntity methods read them back from a cursor starting at a given offset. The key methods
 * expose CID, an autoincrementing rowid alias, as the Long primary key, and updateKeyAfterInsert
 * copies the new row id back so later updates find the row. The Properties ordinals, the CREATE
 * TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets must stay
 * aligned; changing one means changing all of them.
 */
package com.jalroza.mediashare.utils.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalroza.mediashare.entiy.Stream;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STREAM".
*/
public class StreamDao extends AbstractDao<Stream, Long> {

    public static final String TABLENAME = "STREAM";

    /**
     * Properties of entity Stream.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only cid is flagged as the primary key; ordinal 0 corresponds to bind index 1 and cursor
         * column offset + 0.
         */
        public final static Property cid = new Property(0, Long.class, "cid", true, "CID");
        public final static Property streamId = new Property(1, String.class, "stream_id", false, "STREAM_ID");
        public final static Property streamName = new Property(2, String.class, "stream_name", false, "STREAM_NAME");
        public final static Property streamIcon = new Property(3, String.class, "stream_icon", false, "STREAM_ICON");
        public final static Property streamUrl = new Property(4, String.class, "stream_url", false, "STREAM_URL");
        /**
         * isLock, isFav and categoryId use primitive types, so their columns are NOT NULL and are
         * always bound, while the String and Long columns may hold NULL.
         */
        public final static Property isLock = new Property(5, boolean.class, "isLock", false, "IS_LOCK");
        public final static Property packageId = new Property(6, Long.class, "packageId", false, "PACKAGE_ID");
        public final static Property isFav = new Property(7, boolean.class, "isFav", false, "IS_FAV");
        public final static Property categoryId = new Property(8, int.class, "categoryId", false, "CATEGORY_ID");
    }


    public StreamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call can run against a database that already has the table
        // without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes CID an alias of the SQLite rowid, so inserting with a NULL CID
        // lets SQLite pick a new id; AUTOINCREMENT keeps that id above any CID used before.
        db.execSQL("CREATE TABLE " + constraint + "\"STREAM\" (" + //
                "\"CID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: cid
                "\"STREAM_ID\" TEXT," + // 1: stream_id
                "\"STREAM_NAME\" TEXT," + // 2: stream_name
                "\"STREAM_ICON\" TEXT," + // 3: stream_icon
                "\"STREAM_URL\" TEXT," + // 4: stream_url
                "\"IS_LOCK\" INTEGER NOT NULL ," + // 5: isLock
                "\"PACKAGE_ID\" INTEGER," + // 6: packageId
                "\"IS_FAV\" INTEGER NOT NULL ," + // 7: isFav
                "\"CATEGORY_ID\" INTEGER NOT NULL );"); // 8: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STREAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Stream entity) {
        // Statements are reused between entities, so clearing first makes every field skipped
        // below for being null go in as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long cid = entity.getCid();
        // A null cid is left unbound, so it is written as NULL and SQLite assigns the rowid on
        // insert.
        if (cid != null) {
            stmt.bindLong(1, cid);
        }
 
        String stream_id = entity.getStream_id();
        if (stream_id != null) {
            stmt.bindString(2, stream_id);
        }
 
        String stream_name = entity.getStream_name();
        if (stream_name != null) {
            stmt.bindString(3, stream_name);
        }
 
        String stream_icon = entity.getStream_icon();
        if (stream_icon != null) {
            stmt.bindString(4, stream_icon);
        }
 
        String stream_url = entity.getStream_url();
        if (stream_url != null) {
            stmt.bindString(5, stream_url);
        }
 
        // Booleans are stored as 1 or 0, e.g. a locked stream writes 1 into IS_LOCK.
        stmt.bindLong(6, entity.getIsLock() ? 1L: 0L);
 
        Long packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindLong(7, packageId);
        }
 
        stmt.bindLong(8, entity.getIsFav() ? 1L: 0L);
 
        // categoryId is a primitive int, so it is bound without a null check.
        stmt.bindLong(9, entity.getCategoryId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Stream entity) {
        // Same mapping as the DatabaseStatement overload, for the platform statement type; the two
        // bodies must be changed together.
        stmt.clearBindings();
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(1, cid);
        }
 
        String stream_id = entity.getStream_id();
        if (stream_id != null) {
            stmt.bindString(2, stream_id);
        }
 
        String stream_name = entity.getStream_name();
        if (stream_name != null) {
            stmt.bindString(3, stream_name);
        }
 
        String stream_icon = entity.getStream_icon();
        if (stream_icon != null) {
            stmt.bindString(4, stream_icon);
        }
 
        String stream_url = entity.getStream_url();
        if (stream_url != null) {
            stmt.bindString(5, stream_url);
        }
 
        stmt.bindLong(6, entity.getIsLock() ? 1L: 0L);
 
        Long packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindLong(7, packageId);
        }
 
        stmt.bindLong(8, entity.getIsFav() ? 1L: 0L);
 
        stmt.bindLong(9, entity.getCategoryId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so CID is read at
        // offset + 0 and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Stream readEntity(Cursor cursor, int offset) {
        // The argument order here must match the Stream constructor's parameter order, which
        // follows the column order.
        Stream entity = new Stream( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stream_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stream_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stream_icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stream_url
            cursor.getShort(offset + 5) != 0, // isLock
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // packageId
            cursor.getShort(offset + 7) != 0, // isFav
            cursor.getInt(offset + 8) // categoryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Stream entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the
        // constructor-based readEntity.
        entity.setCid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStream_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStream_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStream_icon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStream_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads back as true, so 1 becomes true and 0 becomes false.
        entity.setIsLock(cursor.getShort(offset + 5) != 0);
        entity.setPackageId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsFav(cursor.getShort(offset + 7) != 0);
        entity.setCategoryId(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Stream entity, long rowId) {
        // Because CID aliases the rowid, the rowId returned by the insert is the new key, and it
        // is written into the entity and returned.
        entity.setCid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Stream entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Stream entity) {
        // Dereferences entity directly, so the caller must pass a non-null entity; an entity with
        // a null cid counts as not yet stored.
        return entity.getCid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
