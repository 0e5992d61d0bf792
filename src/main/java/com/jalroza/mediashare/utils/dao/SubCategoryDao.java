/*
 * Maps SubCategory entities to the SUB_CATEGORY table for greenDAO. No property is a primary key,
 * so the key type is Void: readKey, getKey and updateKeyAfterInsert return null and hasKey returns
 * false. Rows are written by bindValues into four parameters in Properties order and read back by
 * either readEntity from the cursor starting at offset.
 */
package com.jalroza.mediashare.utils.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalroza.mediashare.entiy.SubCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SUB_CATEGORY".
*/
public class SubCategoryDao extends AbstractDao<SubCategory, Void> {

    public static final String TABLENAME = "SUB_CATEGORY";

    /**
     * Properties of entity SubCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * id is a primitive int with the primary-key flag false, so its value is copied from the
         * entity rather than generated, and its column is NOT NULL.
         */
        public final static Property id = new Property(0, int.class, "id", false, "ID");
        public final static Property categoryName = new Property(1, String.class, "category_name", false, "CATEGORY_NAME");
        public final static Property catecoryIcon = new Property(2, String.class, "catecory_icon", false, "CATECORY_ICON");
        /**
         * categoryId is a nullable Long, matching the nullable INTEGER column CATEGORY_ID.
         */
        public final static Property categoryId = new Property(3, Long.class, "categoryId", false, "CATEGORY_ID");
    }


    public SubCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no PRIMARY KEY clause, so SQLite keeps only its hidden rowid and nothing stops
        // two rows from sharing the same ID.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_CATEGORY\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"CATEGORY_NAME\" TEXT," + // 1: category_name
                "\"CATECORY_ICON\" TEXT," + // 2: catecory_icon
                "\"CATEGORY_ID\" INTEGER);"); // 3: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubCategory entity) {
        // Clearing first makes a null category_name, catecory_icon or categoryId go in as NULL
        // instead of a value left from the previous entity.
        stmt.clearBindings();
 
        // id is a primitive int, so it is always bound.
        stmt.bindLong(1, entity.getId());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(2, category_name);
        }
 
        String catecory_icon = entity.getCatecory_icon();
        if (catecory_icon != null) {
            stmt.bindString(3, catecory_icon);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(4, categoryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubCategory entity) {
        // Same mapping as the DatabaseStatement overload, for the platform statement type; both
        // bodies must stay in step.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(2, category_name);
        }
 
        String catecory_icon = entity.getCatecory_icon();
        if (catecory_icon != null) {
            stmt.bindString(3, catecory_icon);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(4, categoryId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so the key is always null.
        return null;
    }    

    @Override
    public SubCategory readEntity(Cursor cursor, int offset) {
        // The argument order id, name, icon, categoryId must match the SubCategory constructor and
        // the column order.
        SubCategory entity = new SubCategory( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // catecory_icon
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // categoryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubCategory entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.getInt(offset + 0));
        entity.setCategory_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCatecory_icon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(SubCategory entity, long rowId) {
        // The rowId is discarded because the entity has no key field to receive it.
        return null;
    }
    
    @Override
    public Void getKey(SubCategory entity) {
        return null;
    }

    @Override
    public boolean hasKey(SubCategory entity) {
        // Always false, since the entity has no key property.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
