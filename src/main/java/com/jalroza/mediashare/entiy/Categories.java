/*
 * Category whose sub-category list is loaded lazily from the database through a DaoSession.
 * getSub_cats returns the list already held; otherwise, once __setDaoSession has attached a
 * session, its first call queries SubCategory rows whose categoryId equals catid and keeps the
 * result.
 */
package com.jalroza.mediashare.entiy;

import com.jalroza.mediashare.utils.dao.DaoSession;
import com.jalroza.mediashare.utils.dao.SubCategoryDao;

import java.util.List;

public class Categories {
    /**
     * catid, not id, is the value getSub_cats compares with SubCategory.categoryId.
     */
    private Long catid;
    private int id;
    private String category_name;
    private String catecory_icon;
    private List<SubCategory> sub_cats;

    /**
     * transient, so Java serialization skips the session.
     */
    private transient DaoSession daoSession;

    public Categories(Long catid, int id, String category_name, String catecory_icon) {
        this.catid = catid;
        this.id = id;
        this.category_name = category_name;
        this.catecory_icon = catecory_icon;
    }

    public Categories() {
    }

    public Long getCatid() {
        return this.catid;
    }

    public void setCatid(Long catid) {
        this.catid = catid;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory_name() {
        return this.category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCatecory_icon() {
        return this.catecory_icon;
    }

    public void setCatecory_icon(String catecory_icon) {
        this.catecory_icon = catecory_icon;
    }

    /** The sub-categories from the JSON, else those stored with this category (to-many, categoryId). */
    public List<SubCategory> getSub_cats() {
        // An empty result is still kept, so sub-categories stored later are not seen by this
        // instance; with neither a list nor a session the method returns null.
        if (sub_cats == null && daoSession != null) {
            sub_cats = daoSession.getSubCategoryDao().queryBuilder()
                    .where(SubCategoryDao.Properties.categoryId.eq(catid)).list();
        }
        return sub_cats;
    }

    /**
     * Must be called before getSub_cats for the database lookup to happen.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
