/*
 * Fetches the channel package list for the saved access code and rebuilds the local package and
 * stream caches from it, then reports the outcome with a broadcast. Each start runs
 * onHandleIntent, which calls RequestHelper.fetchInfo with mode "packages" and handles the JSON in
 * an ApiCallback. On a parsed list, it reads the saved favorites, clears and refills the package
 * and stream caches, marks favorite streams, deletes the favorites store, and broadcasts
 * UPDATE_SUCCESS. A null parse or a network error broadcasts UPDATE_FAILURE instead.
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
import com.jalroza.mediashare.entiy.Packages;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.RequestHelper;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.FavCategoryCache;
import com.jalroza.mediashare.utils.cache.PackagesCache;
import com.jalroza.mediashare.utils.cache.StreamCache;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 */
public class UpdateStreamListService extends IntentService {

    /**
     * These cache handles are taken from CacheProvider in onStart, after it is initialized with
     * the application context, and are then used by the response callback.
     */
    private PackagesCache packagesCache = null;
    private StreamCache streamCache = null;
    private FavCategoryCache favCategoryCache = null;

    /**
     * Each outcome overwrites this field before sending it, so it holds either the success action
     * or the failure action.
     */
    private Intent resultIntent = null;

    public UpdateStreamListService() {
        super("UpdateStreamListService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);

        // CacheProvider is initialized before any of its getters are called, so this line must
        // stay ahead of the three assignments below.
        CacheProvider.init(getApplicationContext());
        packagesCache = CacheProvider.getPackagesCache();
        streamCache = CacheProvider.getStreamCache();
        favCategoryCache = CacheProvider.getFavCategoryCache();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.e("UpdateChannelListServic", "onHandleIntent: ----------------------------" );

        // This is the access code stored by DeviceUtils.saveCode; it is null if no code has ever
        // been saved.
        String code = DeviceUtils.getCode(this);
        RequestHelper.fetchInfo(getApplicationContext(), "packages", code, new ApiCallback() {

            @Override
            public void onResponse(String response, String reqTag) {
                Log.e("UpdateChannelListServic", "onRequestComplete: " + response );
                Gson gson =new Gson();

                List<Stream> streamList = new ArrayList<>();

                // Favorite stream ids, favorite category ids and the names list are read before
                // the package and stream caches are rewritten, so they can be applied to the new
                // rows further down.
                List<String> favStream = favCategoryCache.getFavStreamIds(false);//获取收藏的channel
                List<Long> favCategory = favCategoryCache.getFavCategoryIds(false);
                List<String> cleanList = favCategoryCache.getFavNames(true);
                List<Packages> data =gson.fromJson(response, new TypeToken<List<Packages>>(){}.getType());
                // Gson returns null for an empty body, and that case goes to the else branch
                // below.
                if (data != null) {
                    List<Packages> oldpackages=packagesCache.getAllPackages();
                    // Old rows are cleared only when packages are already cached, and streams are
                    // cleared along with them so that no stream row outlives its package.
                    if (oldpackages!=null&&oldpackages.size()>0) {
                        packagesCache.clearPackages();
                        streamCache.clearStreams();
                    }
                    for(Packages p:data) {
                        packagesCache.insertEntity(p);

                        for (Stream stream: p.getPkg_channels()) {
                            // Each channel gets its package's pid as the package id and its pkg_id
                            // as the category id, and is collected for a single batch insert after
                            // the loop.
                            stream.setPackageId(p.getPid());
                            stream.setCategoryId(p.getPkg_id());
                            streamList.add(stream);
                        }
                    }
                    if( cleanList != null && cleanList.size() > 0)
                        packagesCache.resetChoiceExcept(cleanList);

                    streamCache.insertEntities(streamList);

                    // Favorites are marked only after insertEntities, so the new stream rows
                    // already exist when they are marked.
                    if (favStream != null && favStream.size()>0) {//收藏频道
                        streamCache.markFavorites(favStream,favCategory);
                    }

                    // The stored favorites are deleted only after they have been applied to the
                    // fresh streams.
                    favCategoryCache.deleteFavorites();
                    resultIntent = new Intent("com.iptv.live.UPDATE_SUCCESS");

                    Log.e("UpdateChannelListServic", "onRequestComplete: ***********************" );
                    sendBroadcast(resultIntent);
                } else {
                    // A null parse reuses the failure path with no VolleyError, so listeners still
                    // receive UPDATE_FAILURE.
                    onErrorResponse(null, reqTag);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, String reqTag) {
                resultIntent = new Intent("com.iptv.live.UPDATE_FAILURE");
                sendBroadcast(resultIntent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
