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

    private CategoriesCache categoryDao = null;
    private SubCategoryCache subCategoryDao = null;

    public UpdateVodService() {
        super("UpdateStreamListService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);

        CacheProvider.init(getApplicationContext());
        categoryDao = new CategoriesCache(getApplicationContext());
        subCategoryDao = new SubCategoryCache(getApplicationContext());
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
          String deviceID = DeviceUtils.getCode(this);
        RequestHelper.postData(getApplicationContext(), "movies_cat", deviceID, new ApiCallback() {

            @Override
            public void onResponse(String response, String url) {
                Log.e("nimei", "VOD category result++++"+response);

                Gson gson =new Gson();
                List<SubCategory> streamList = new ArrayList<>();
                List<Categories> data = gson.fromJson(response, new TypeToken<List<Categories>>(){}.getType()   );

                if (data != null) {
                    List<Categories> oldCateList = categoryDao.getAllCategories();
                    if (oldCateList != null && oldCateList.size() > 0) {
                        categoryDao.clearCategories();
                        subCategoryDao.clearSubCategories();
                    }
                    for(Categories c:data) {
                        categoryDao.insertEntity(c);

                        for (SubCategory sub: c.getSub_cats()) {
                            sub.setCategoryId(c.getCatid());
                            streamList.add(sub);
                        }
                    }
                    subCategoryDao.insertEntities(streamList);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, String url) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
