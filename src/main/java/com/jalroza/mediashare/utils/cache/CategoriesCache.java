/*
 * Reads stored categories and turns either the top-level categories or the subcategories of one
 * named category into RvDataListItem rows for list display.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;

import com.jalroza.mediashare.entiy.Categories;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.entiy.SubCategory;
import com.jalroza.mediashare.utils.dao.CategoriesDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoriesCache extends BaseCache<Categories> {

    private CategoriesDao dao = session.getCategoriesDao();

    public CategoriesCache(Context c) {
        super(c);
    }

    public List<Categories> getAllCategories() {
        return dao.loadAll();
    }

    public void clearCategories() {
        dao.deleteAll();
    }

    /**
     * Looks up the category whose categoryName equals parent and maps its subcategories to id,
     * name and icon. Returns null when no category matches or the category has no subcategory
     * list, so callers must handle null as well as an empty list. unique throws if two categories
     * share the name.
     */
    public List<RvDataListItem> getSubCategoryItems(String parent){
        QueryBuilder<Categories> queryBuilder = dao.queryBuilder();
        queryBuilder.where(CategoriesDao.Properties.categoryName.eq(parent));
        Categories categories = queryBuilder.build().unique();

        if(categories == null)return null;

        List<SubCategory> sub_cats = categories.getSub_cats();

        if(sub_cats == null)return null;

        List<RvDataListItem> list = new ArrayList<>();

        for (SubCategory su : sub_cats){
            RvDataListItem item = new RvDataListItem();
            item.setItem_id(su.getId());
            item.setItem_name(su.getCategory_name());
            item.setItem_icon(su.getCatecory_icon());
            list.add(item);
        }
        return list;

    }

    /**
     * Maps each stored category to an item with its id, name and icon, in the order loadAll
     * returns them.
     */
    public List<RvDataListItem> getCategoryItems(){
        List<Categories> categories = dao.loadAll();

        if(categories == null) return null;

        List<RvDataListItem> list = new ArrayList<>();

        for (Categories c : categories){
            RvDataListItem item = new RvDataListItem();
            item.setItem_id(c.getId());
            item.setItem_name(c.getCategory_name());
            item.setItem_icon(c.getCatecory_icon());
            list.add(item);
        }

        return list;
    }

}
