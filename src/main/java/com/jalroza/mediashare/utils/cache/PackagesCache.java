/*
 * Serves package rows and their channel streams to the UI and the favourites flow. The choice
 * column marks a package as selected: rows with choice 1 feed the visible package list and become
 * isFliter true FavCategory entries, and resetChoiceExcept clears choice on every package it is
 * not given. The channel list of one package, found by name or by id, is mapped to RvDataListItem
 * rows carrying each stream's category id, stream id, favourite flag and URL.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;
import android.util.Log;

import com.jalroza.mediashare.entiy.FavCategory;
import com.jalroza.mediashare.entiy.Packages;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.utils.dao.PackagesDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PackagesCache extends BaseCache<Packages> {

    private PackagesDao dao = session.getPackagesDao();

    public PackagesCache(Context c) {
        super(c);
    }

    /**
     * Finds the package by exact name; unique throws if two packages share the name. Returns null
     * when no package matches or its channel list is null. Each item's id is the stream's category
     * id rather than the package id, and its icon is left empty.
     */
    public List<RvDataListItem> getPackageItems(String pkg_name) {
        QueryBuilder<Packages> queryBuilder = dao.queryBuilder();
        queryBuilder.where(PackagesDao.Properties.pkgName.eq(pkg_name));
        Packages packages = queryBuilder.build().unique();

        if (packages == null) return null;

        List<Stream> stream_list = packages.getPkg_channels();

        if (stream_list == null) return null;

        List<RvDataListItem> result = new ArrayList<>();

        for (Stream s : stream_list) {
            RvDataListItem item = new RvDataListItem();
            item.setItem_id(s.getCategoryId());
            item.setStream_id(s.getStream_id());
            item.setItem_name(s.getStream_name());
            item.setItem_icon("");
            item.setItem_fav_flag(s.getIsFav());
            item.setStream_url(s.getStream_url());
            result.add(item);
        }

        return result;
    }

    /**
     * Counts rows instead of loading them; true when at least one package has the given choice
     * value.
     */
    public boolean hasPackage(int choice) {
        QueryBuilder<Packages> queryBuilder = dao.queryBuilder();
        queryBuilder.where(PackagesDao.Properties.choice.eq(choice));

        return queryBuilder.buildCount().count() > 0;
    }

    public List<RvDataListItem> getVisiblePackageItems() {
        QueryBuilder<Packages> queryBuilder = dao.queryBuilder();
        queryBuilder.where(PackagesDao.Properties.choice.eq(1));
        List<Packages> packages_list = queryBuilder.build().list();

        if (packages_list == null) return null;

        List<RvDataListItem> result = new ArrayList<>();

        for (Packages p : packages_list) {
            RvDataListItem item = new RvDataListItem();
            // Unlike the per-package lookups, item_id here is the package id.
            item.setItem_id(p.getPkg_id());
            item.setItem_name(p.getPkg_name());
            item.setItem_icon(p.getPkg_icon());
            result.add(item);
        }

        return result;
    }

    public List<Packages> getAllPackages() {
        return dao.loadAll();
    }

    public void updatePackages(List<Packages> packages) {
        if (packages == null || packages.isEmpty()) return;
        try {
            // Writes all rows in one transaction; the rows must already exist by key. A failure is
            // only logged, so callers cannot tell it happened.
            dao.updateInTx(packages);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void clearPackages() {
        dao.deleteAll();
    }

    /**
     * Builds package favourites in memory without saving them: categoryId takes the package id,
     * name takes the package name, and isFliter is true, which FavCategoryCache uses to tell them
     * from stream entries.
     */
    public List<FavCategory> getPackageFavCategories() {
        QueryBuilder<Packages> queryBuilder = dao.queryBuilder();
        queryBuilder.where(PackagesDao.Properties.choice.eq(1));
        List<Packages> packages_list = queryBuilder.build().list();

        if (packages_list == null) return null;

        List<FavCategory> result = new ArrayList<>();

        for (Packages p : packages_list) {
            FavCategory item = new FavCategory();
            item.setCategoryId(p.getPkg_id());
            item.setName(p.getPkg_name());
            item.setIsFliter(true);
            result.add(item);
        }

        return result;
    }

    /**
     * Sets choice to 0 on each package whose name is not in the list, while listed packages keep
     * their current choice, so this never selects a package. Example: with names [A] and packages
     * A(1), B(1), C(0), the result is A(1), B(0), C(0).
     */
    public void resetChoiceExcept(List<String> package_names) {
        QueryBuilder<Packages> queryBuilder = dao.queryBuilder();
        queryBuilder.where(PackagesDao.Properties.pkgName.notIn(package_names));
        List<Packages> list = queryBuilder.build().list();

        if (list != null) {
            try {
                for (Packages p : list) {
                    p.setChoice(0);
                }
                dao.updateInTx(list);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * Same mapping as getPackageItems, but keyed by package id instead of name.
     */
    public List<RvDataListItem> getPackageItemsById(int pkg_id) {
        QueryBuilder<Packages> queryBuilder = dao.queryBuilder();
        queryBuilder.where(PackagesDao.Properties.pkgId.eq(pkg_id));
        Packages packages = queryBuilder.build().unique();

        if (packages == null) return null;

        List<Stream> stream_list = packages.getPkg_channels();

        if (stream_list == null) return null;

        List<RvDataListItem> result = new ArrayList<>();

        for (Stream s : stream_list) {
            RvDataListItem item = new RvDataListItem();
            item.setItem_id(s.getCategoryId());
            item.setStream_id(s.getStream_id());
            item.setItem_name(s.getStream_name());
            item.setItem_icon("");
            item.setItem_fav_flag(s.getIsFav());
            item.setStream_url(s.getStream_url());
            result.add(item);
        }

        return result;
    }

    /**
     * Returns null when no package has this id.
     */
    public String getPackageName(int pkg_id) {
        QueryBuilder<Packages> queryBuilder = dao.queryBuilder();
        queryBuilder.where(PackagesDao.Properties.pkgId.eq(pkg_id));
        Packages packages = queryBuilder.build().unique();

        if (packages == null) return null;

        return packages.getPkg_name();
    }
}
