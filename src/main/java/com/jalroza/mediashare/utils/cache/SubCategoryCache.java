/*
 * Adds one operation to the inherited inserts, and it deletes every stored subcategory row.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;

import com.jalroza.mediashare.entiy.SubCategory;
import com.jalroza.mediashare.utils.dao.SubCategoryDao;

public class SubCategoryCache extends BaseCache<SubCategory> {

    private SubCategoryDao dao = session.getSubCategoryDao();

    public SubCategoryCache(Context c) {
        super(c);
    }

    public void clearSubCategories() {
        dao.deleteAll();
    }
}
