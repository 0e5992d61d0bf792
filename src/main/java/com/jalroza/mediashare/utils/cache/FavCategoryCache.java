/*
 * Keeps favourite entries in two groups split by the isFliter flag. Rows with the flag true are
 * package entries, as built by PackagesCache.getPackageFavCategories; rows with it false are
 * stream entries, as built by StreamCache.getFavStreams. Each method filters on the flag, then
 * either deletes the matching rows or projects their names, stream ids or category ids. The stream
 * id and category id lists fit StreamCache.markFavorites, which pairs the two lists by index.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;

import com.jalroza.mediashare.entiy.FavCategory;
import com.jalroza.mediashare.utils.dao.FavCategoryDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FavCategoryCache extends BaseCache<FavCategory> {

    private FavCategoryDao dao = session.getFavCategoryDao();

    public FavCategoryCache(Context c) {
        super(c);
    }

    /**
     * Removes the isFliter false group, the stream entries, in one transaction.
     */
    public void deleteNonFavorites()
    {
        QueryBuilder<FavCategory> queryBuilder = dao.queryBuilder();
        queryBuilder.where(FavCategoryDao.Properties.isFliter.eq(false));
        List<FavCategory> list = queryBuilder.build().list();
        dao.deleteInTx(list);
    }

    /**
     * Removes the isFliter true group, the package entries, in one transaction.
     */
    public void deleteFavorites()
    {
        QueryBuilder<FavCategory> queryBuilder = dao.queryBuilder();
        queryBuilder.where(FavCategoryDao.Properties.isFliter.eq(true));
        List<FavCategory> list = queryBuilder.build().list();
        dao.deleteInTx(list);
    }

    public List<String> getFavNames(boolean fav) {
        QueryBuilder<FavCategory> queryBuilder = dao.queryBuilder();
        queryBuilder.where(FavCategoryDao.Properties.isFliter.eq(fav));

        List<FavCategory> list = queryBuilder.build().list();

        List<String> name_list = new ArrayList<>();

        for (FavCategory f : list) {
            name_list.add(f.getName());
        }

        return name_list;
    }

    public List<FavCategory> getFavCategories(boolean fav) {
        QueryBuilder<FavCategory> queryBuilder = dao.queryBuilder();
        queryBuilder.where(FavCategoryDao.Properties.isFliter.eq(fav));

        return queryBuilder.build().list();
    }

    /**
     * markFavorites reads this list position by position alongside getFavCategoryIds, so take both
     * lists from the same data with no writes in between.
     */
    public List<String> getFavStreamIds(boolean fav) {

        QueryBuilder<FavCategory> queryBuilder = dao.queryBuilder();
        queryBuilder.where(FavCategoryDao.Properties.isFliter.eq(fav));

        List<FavCategory> list = queryBuilder.build().list();

        List<String> id_list = new ArrayList<>();

        for (FavCategory f : list) {
            id_list.add(f.getStream_id());
        }

        return id_list;
    }

    public List<Long> getFavCategoryIds(boolean fav) {

        QueryBuilder<FavCategory> queryBuilder = dao.queryBuilder();
        queryBuilder.where(FavCategoryDao.Properties.isFliter.eq(fav));

        List<FavCategory> list = queryBuilder.build().list();

        List<Long> id_list = new ArrayList<>();

        for (FavCategory f : list) {
            // Widens the int category id to Long to match markFavorites' parameter, which converts
            // it back with intValue.
            id_list.add(Long.valueOf(f.getCategoryId()));
        }

        return id_list;
    }

    public void deleteByStreamAndCategory(String stream_name, int categoryId) {
        QueryBuilder<FavCategory> queryBuilder = dao.queryBuilder();
        // Only the first matching row is deleted; any further rows with the same name and category
        // remain.
        queryBuilder.distinct()
                .where(FavCategoryDao.Properties.name.eq(stream_name),
                        FavCategoryDao.Properties.categoryId.eq(categoryId));

        List<FavCategory> list = queryBuilder.build().list();
        if (list != null && list.size() > 0) {
            dao.delete(list.get(0));
        }
    }
}
