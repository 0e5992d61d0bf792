/*
 * Maps FavCategory objects to the FAV_CATEGORY table for greenDAO, keyed by an autoincrement "_id"
 * column. Bindings and cursor reads go in the Properties' ordinal order; a null id is left unbound
 * on insert so SQLite assigns one, and updateKeyAfterInsert copies it back. SQLite has no boolean
 * type, so isFliter is stored as integer 1 or 0. Unlike CategoriesDao, entities are not given the
 * session.
 */
package com.jalroza.mediashare.utils.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalroza.mediashare.entiy.FavCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAV_CATEGORY".
*/
public class FavCategoryDao extends AbstractDao<FavCategory, Long> {

    public static final String TABLENAME = "FAV_CATEGORY";

    /**
     * Properties of entity FavCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Maps to the "_id" column rather than ID, and is the only key property.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property categoryId = new Property(2, int.class, "categoryId", false, "CATEGORY_ID");
        /**
         * Declared boolean.class, which the bind and read code turn into 1 or 0 and back.
         */
        public final static Property isFliter = new Property(3, boolean.class, "isFliter", false, "IS_FLITER");
        public final static Property streamId = new Property(4, String.class, "stream_id", false, "STREAM_ID");
    }


    public FavCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATEGORY_ID and IS_FLITER are NOT NULL because their fields are primitives and always
        // get a value.
        db.execSQL("CREATE TABLE " + constraint + "\"FAV_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 2: categoryId
                "\"IS_FLITER\" INTEGER NOT NULL ," + // 3: isFliter
                "\"STREAM_ID\" TEXT);"); // 4: stream_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAV_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavCategory entity) {
        stmt.clearBindings();
 
        // A null id stays NULL after clearBindings, so SQLite assigns the next key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        stmt.bindLong(3, entity.getCategoryId());
 
        // true binds 1 and false binds 0; readEntity treats any nonzero value as true.
        stmt.bindLong(4, entity.getIsFliter() ? 1L: 0L);
 
        String stream_id = entity.getStream_id();
        if (stream_id != null) {
            stmt.bindString(5, stream_id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform statement; the two must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        stmt.bindLong(3, entity.getCategoryId());
 
        stmt.bindLong(4, entity.getIsFliter() ? 1L: 0L);
 
        String stream_id = entity.getStream_id();
        if (stream_id != null) {
            stmt.bindString(5, stream_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavCategory readEntity(Cursor cursor, int offset) {
        // With offset 0, a row (5, NULL, 3, 1, NULL) gives id 5, name null, categoryId 3, isFliter
        // true and stream_id null.
        FavCategory entity = new FavCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // categoryId
            cursor.getShort(offset + 3) != 0, // isFliter
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // stream_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryId(cursor.getInt(offset + 2));
        // getShort reads the stored 1 or 0; any nonzero value counts as true.
        entity.setIsFliter(cursor.getShort(offset + 3) != 0);
        entity.setStream_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavCategory entity, long rowId) {
        // Copies the SQLite row id into the entity, so a FavCategory inserted with null id leaves
        // with its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavCategory entity) {
        // True only once id is set; a fresh entity with null id counts as new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
