/*
 * Maps SubMediaOption entities, an int id and a nullable name, to the SUB_MEDIA_OPTION table for
 * greenDAO. The table has no primary key, so the key type is Void, the key methods return null or
 * false, and entities move through bindValues (parameters 1 and 2) and readEntity (cursor columns
 * offset and offset + 1).
 */
package com.jalroza.mediashare.utils.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalroza.mediashare.entiy.SubMediaOption;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SUB_MEDIA_OPTION".
*/
public class SubMediaOptionDao extends AbstractDao<SubMediaOption, Void> {

    public static final String TABLENAME = "SUB_MEDIA_OPTION";

    /**
     * Properties of entity SubMediaOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * id is not a primary key; its value comes from the entity and its column is NOT NULL.
         */
        public final static Property id = new Property(0, int.class, "id", false, "ID");
        public final static Property categoryName = new Property(1, String.class, "category_name", false, "CATEGORY_NAME");
    }


    public SubMediaOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no PRIMARY KEY clause, rows with the same ID are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_MEDIA_OPTION\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"CATEGORY_NAME\" TEXT);"); // 1: category_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_MEDIA_OPTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubMediaOption entity) {
        // Clearing first makes a null category_name go in as NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        // The primitive id is always bound.
        stmt.bindLong(1, entity.getId());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(2, category_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubMediaOption entity) {
        // Same mapping for the platform statement type; both bodies must stay identical.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(2, category_name);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public SubMediaOption readEntity(Cursor cursor, int offset) {
        // The argument order must match the SubMediaOption constructor, id then name.
        SubMediaOption entity = new SubMediaOption( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // category_name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubMediaOption entity, int offset) {
        // Refreshes an existing instance with the same mapping as the constructor-based
        // readEntity.
        entity.setId(cursor.getInt(offset + 0));
        entity.setCategory_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(SubMediaOption entity, long rowId) {
        // The rowId is ignored because there is no key field to store it in.
        return null;
    }
    
    @Override
    public Void getKey(SubMediaOption entity) {
        return null;
    }

    @Override
    public boolean hasKey(SubMediaOption entity) {
        // Always false, since the entity has no key property.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
