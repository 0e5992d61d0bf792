/*
 * Fetches the video-on-demand category tree for the saved access code and replaces the cached
 * categories and sub-categories with it. onHandleIntent posts mode "movies_cat" through
 * RequestHelper.postData. On a parsed list, the callback clears both caches when categories are
 * already cached, inserts each category, and batch-inserts all sub-categories linked to their
 * parents. No broadcast is sent, and a failed request leaves the caches as they were.
 */
package com.jalroza.mediashare.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.entiy.Categories;
import com.jalroza.mediashare.entiy.SubCategory;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.RequestHelper;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.CategoriesCache;
import com.jalroza.mediashare.utils.cache.SubCategoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 */
public class UpdateVodService extends IntentService {

    private CategoriesCache categoriesCache = null;
    private SubCategoryCache subCategoryCache = null;

    public UpdateVodService() {
        // This passes the same worker thread name as UpdateStreamListService.
        super("UpdateStreamListService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);

        CacheProvider.init(getApplicationContext());
        // Both caches are built directly from the application context rather than taken from
        // CacheProvider, although CacheProvider is still initialized first.
        categoriesCache = new CategoriesCache(getApplicationContext());
        subCategoryCache = new SubCategoryCache(getApplicationContext());
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
          String code = DeviceUtils.getCode(this);
        RequestHelper.postData(getApplicationContext(), "movies_cat", code, new ApiCallback() {

            @Override
            public void onResponse(String response, String reqTag) {
                Log.e("nimei", "VOD category result++++"+response);

                Gson gson =new Gson();
                List<SubCategory> subCategoryList = new ArrayList<>();
                List<Categories> data = gson.fromJson(response, new TypeToken<List<Categories>>(){}.getType()   );

                // When Gson yields null for an empty body, nothing in either cache is changed.
                if (data != null) {
                    List<Categories> oldCateList = categoriesCache.getAllCategories();
                    // Categories and sub-categories are cleared together, and only when categories
                    // are already cached.
                    if (oldCateList != null && oldCateList.size() > 0) {
                        categoriesCache.clearCategories();
                        subCategoryCache.clearSubCategories();
                    }
                    for(Categories c:data) {
                        categoriesCache.insertEntity(c);

                        for (SubCategory sub: c.getSub_cats()) {
                            // Each sub-category is linked to its parent by catid, and all of them
                            // are inserted in one batch after every category row.
                            sub.setCategoryId(c.getCatid());
                            subCategoryList.add(sub);
                        }
                    }
                    subCategoryCache.insertEntities(subCategoryList);
                }
            }

            // Failures are ignored, so the previously cached categories stay in place and no
            // result is sent to listeners.
            @Override
            public void onErrorResponse(VolleyError error, String reqTag) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
