/*
 * Maps Categories objects to the CATEGORIES table for greenDAO, keyed by CATID, an autoincrement
 * primary key separate from the plain ID column. On insert a null catid is left unbound so SQLite
 * picks the row id, which updateKeyAfterInsert then writes back into the entity. Entities the DAO
 * attaches are also given the DaoSession through attachEntity. Property ordinals, column order,
 * bind positions and cursor offsets share one order.
 */
package com.jalroza.mediashare.utils.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalroza.mediashare.entiy.Categories;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CATEGORIES".
*/
public class CategoriesDao extends AbstractDao<Categories, Long> {

    public static final String TABLENAME = "CATEGORIES";

    /**
     * Properties of entity Categories.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key; Long rather than long so a new entity can hold
         * null until inserted.
         */
        public final static Property catid = new Property(0, Long.class, "catid", true, "CATID");
        public final static Property id = new Property(1, int.class, "id", false, "ID");
        public final static Property categoryName = new Property(2, String.class, "category_name", false, "CATEGORY_NAME");
        public final static Property catecoryIcon = new Property(3, String.class, "catecory_icon", false, "CATECORY_ICON");
    }

    /**
     * Kept only so attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;


    public CategoriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means SQLite never reuses a CATID, even after the row with the highest one
        // is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORIES\" (" + //
                "\"CATID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: catid
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"CATEGORY_NAME\" TEXT," + // 2: category_name
                "\"CATECORY_ICON\" TEXT);"); // 3: catecory_icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORIES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Categories entity) {
        stmt.clearBindings();
 
        // A null catid stays NULL after clearBindings, so the INTEGER PRIMARY KEY column gets a
        // new id from SQLite.
        Long catid = entity.getCatid();
        if (catid != null) {
            stmt.bindLong(1, catid);
        }
 
        // ID is NOT NULL and an int, so it is always bound.
        stmt.bindLong(2, entity.getId());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(3, category_name);
        }
 
        String catecory_icon = entity.getCatecory_icon();
        if (catecory_icon != null) {
            stmt.bindString(4, catecory_icon);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Categories entity) {
        stmt.clearBindings();
 
        Long catid = entity.getCatid();
        if (catid != null) {
            stmt.bindLong(1, catid);
        }
 
        stmt.bindLong(2, entity.getId());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(3, category_name);
        }
 
        String catecory_icon = entity.getCatecory_icon();
        if (catecory_icon != null) {
            stmt.bindString(4, catecory_icon);
        }
    }

    @Override
    protected final void attachEntity(Categories entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity, giving it the session this DAO belongs
        // to.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Categories readEntity(Cursor cursor, int offset) {
        Categories entity = new Categories( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // catid
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // category_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // catecory_icon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Categories entity, int offset) {
        entity.setCatid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setCategory_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCatecory_icon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Categories entity, long rowId) {
        // After an insert that left catid null and got row id 7, the entity's catid becomes 7 and
        // 7 is returned as its key.
        entity.setCatid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Categories entity) {
        if(entity != null) {
            return entity.getCatid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Categories entity) {
        // An entity counts as keyed only once catid is set, by the caller or by
        // updateKeyAfterInsert.
        return entity.getCatid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
