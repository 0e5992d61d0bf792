/*
 * Holds one lazily created cache per table, all built on the application context stored by init.
 * init must run before any getter, because each getter passes appContext to a cache constructor,
 * which hands it to the shared DaoManager that opens the database. The getters are synchronized on
 * the class, so concurrent first calls still create only one instance of each cache.
 */
package com.jalroza.mediashare.utils.cache;

import android.content.Context;

public class CacheProvider {
    private static PackagesCache packagesCache;
    private static AccountCache accountCache;
    private static FavCategoryCache favCategoryCache;
    private static CategoriesCache categoriesCache;
    private static ProgramCache programCache;
    private static StreamCache streamCache;

    /**
     * Set by init and read by every getter when it builds its cache.
     */
    public static Context appContext;

    public static void init(Context appContext) {
        // Keeping the application context rather than the caller's context stops this static field
        // from holding an Activity in memory.
        CacheProvider.appContext = appContext.getApplicationContext();
    }

    //region Packages Cache
    public static synchronized PackagesCache getPackagesCache() {
        // A plain null check is enough here because the method is synchronized.
        if (packagesCache == null) {
            packagesCache = new PackagesCache(appContext);
        }
        return packagesCache;
    }
    //endregion

    //region Account Cache
    public static synchronized AccountCache getAccountCache() {
        if (accountCache == null) {
            accountCache = new AccountCache(appContext);
        }
        return accountCache;
    }
    //endregion

    //region FavCategory Cache
    public static synchronized FavCategoryCache getFavCategoryCache() {
        if (favCategoryCache == null) {
            favCategoryCache = new FavCategoryCache(appContext);
        }
        return favCategoryCache;
    }
    //endregion

    //region Category Cache
    public static synchronized CategoriesCache getCategoriesCache() {
        if (categoriesCache == null) {
            categoriesCache = new CategoriesCache(appContext);
        }
        return categoriesCache;
    }
    //endregion

    //region Program Cache
    public static synchronized ProgramCache getProgramCache() {
        if (programCache == null) {
            programCache = new ProgramCache(appContext);
        }
        return programCache;
    }
    //endregion

    //region Stream Cache
    public static synchronized StreamCache getStreamCache() {
        if (streamCache == null) {
            streamCache = new StreamCache(appContext);
        }
        return streamCache;
    }
    //endregion
}
