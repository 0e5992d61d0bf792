/*
 * Shows the home menu as a three-column animated grid and routes each tile to its screen.
 * initViews must run before initData, which uses the context and grid that initViews sets.
 * initData starts the VOD update service, opens the caches, clears the application's VOD-updated
 * flag and builds the tiles from two parallel resource arrays. Live TV, favourites and settings
 * are opened for a result, so onActivityResult can rebuild the favourite categories from the
 * stream and package caches. A broadcast receiver, registered in initListeners and unregistered in
 * onDestroy, logs whether an update succeeded or failed.
 */
package com.jalroza.mediashare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.jalroza.mediashare.IptvApplication;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.adapter.GridAdapter;
import com.jalroza.mediashare.entiy.GridItem;
import com.jalroza.mediashare.service.UpdateVodService;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.FavCategoryCache;
import com.jalroza.mediashare.utils.cache.PackagesCache;
import com.jalroza.mediashare.utils.cache.StreamCache;
import com.jalroza.mediashare.widget.GridRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    private Context context = null;
    private GridRecyclerView gridView = null;
    private GridAdapter gridAdapter = null;

    private PackagesCache packagesCache = null;
    private StreamCache streamCache = null;
    private FavCategoryCache favCategoryCache = null;

    private UpdateStreamReceiver updateReceiver = null;

    /**
     * Delay handed to the layout animation: 100 when the grid is first built, 0 when it is
     * replayed on resume.
     */
    private float layoutDelay = 0;
    /**
     * Holds the last intent started from a menu click.
     */
    private Intent intent = null;

    private UpdateVodService updateService = null;
    private List<GridItem> menuItems = null;

    @Override
    protected void initListeners() {
        updateReceiver = new UpdateStreamReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only these two actions reach UpdateStreamReceiver. The same receiver instance is
        // unregistered in onDestroy, so each registration here needs that matching call.
        intentFilter.addAction("com.iptv.live.UPDATE_SUCCESS");
        intentFilter.addAction("com.iptv.live.UPDATE_FAILURE");
        registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    protected void initViews() {
        context = this;
        gridView = findViewById(R.id.gv_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // gridView is still null if initViews has not run. Otherwise the entrance animation
        // replays with no per-item delay each time the screen comes back.
        if (null != gridView) {
            layoutDelay = 0;
            playLayoutAnimation(gridView, layoutDelay);
        }
    }

    @Override
    protected void initData() {
        Intent intent = new Intent(this, UpdateVodService.class);
        startService(intent);
        // The caches are fetched only after CacheProvider.init, and that call needs context, which
        // initViews has already set.
        CacheProvider.init(context);
        streamCache = CacheProvider.getStreamCache();
        packagesCache = CacheProvider.getPackagesCache();
        favCategoryCache = CacheProvider.getFavCategoryCache();

        IptvApplication.getApplication().setVodUpdated(false);

        Resources res = getResources();
        String[] items = res.getStringArray(R.array.home_menu);
        // Labels and icons are paired by index, so R.array.menu_icons needs at least as many
        // entries as R.array.home_menu.
        menuItems = buildMenuItems(res.obtainTypedArray(R.array.menu_icons), items);
        gridAdapter = new GridAdapter(context, R.layout.grid_item, 0, menuItems);
        GridLayoutManager layoutManager = new GridLayoutManager(HomeActivity.this, 3);
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(gridAdapter);
        layoutDelay = 100f;
        playLayoutAnimation(gridView, layoutDelay);
        setupMenuClicks();
    }

    private void setupMenuClicks() {
        gridAdapter.setListener(new GridAdapter.ItemListener() {
            @Override
            public void onItemClick(View v) {
                // Dispatch uses the tile's adapter position, so the cases follow the order of
                // R.array.home_menu. Positions 0, 5 and 7 return to onActivityResult and 8 closes
                // home. Any other position, for example 3, opens OtherActivity with that tile's
                // label as Flag and 3 as mode.
                int pos = gridView.getChildAdapterPosition(v);
                switch (pos) {
                    case 0:
                        intent = new Intent(HomeActivity.this, LiveTvActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    case 1:
                        intent = new Intent(HomeActivity.this, VODActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(HomeActivity.this, FavActivity.class);
                        startActivityForResult(intent, 5);
                        break;
                    case 7:
                        intent = new Intent(HomeActivity.this, SettingsActivity.class);
                        startActivityForResult(intent, 7);
                        break;
                    case 8:
                        finish();
                        break;
                    default:
                        intent = new Intent(HomeActivity.this, OtherActivity.class);
                        intent.putExtra("Flag", menuItems.get(pos).getBottomCtx());
                        intent.putExtra("mode", pos);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onItemLongClick(View v) {

            }
        });
    }

    private List<GridItem> buildMenuItems(TypedArray imageArray, String[] menus) {
        final List<GridItem> gridItems = new ArrayList<>();
        for (int i = 0; i < menus.length; i++) {
            GridItem gridItem = new GridItem();
            gridItem.setBgResource(R.mipmap.icon_bg);
            gridItem.setBottomCtx(menus[i]);
            // getDrawable(i) reads the icon at the same index as the label set just above.
            gridItem.setCenterImage(imageArray.getDrawable(i));
            gridItems.add(gridItem);
        }
        // The TypedArray is recycled here, so callers must not use it after this method returns.
        imageArray.recycle();
        return gridItems;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    //启用布局动画
    private void playLayoutAnimation(RecyclerView listView, float delay) {
        // This also replaces the context field with the list's own context.
        context = listView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.grid_layout_animation_from_bottom);
        controller.setDelay(delay);
        listView.setLayoutAnimation(controller);
        // scheduleLayoutAnimation makes the controller run on the next layout pass, which replays
        // the tiles' entrance.
        listView.scheduleLayoutAnimation();
    }

    //从子页面返回后刷新收藏分类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not read; only the request code picks the refresh. Code 0 (live
        // TV) deletes non-favourite categories, then re-inserts the streams currently marked
        // favourite. Code 7 (settings) deletes favourite categories and re-adds the package's
        // favourite categories only when package 0 exists. Code 5 changes nothing.
        switch (requestCode) {
            case 0:
                favCategoryCache.deleteNonFavorites();
                favCategoryCache.insertEntities(streamCache.getFavStreams(true));
                break;
            case 5:
                break;
            case 7:
                favCategoryCache.deleteFavorites();
                if (packagesCache.hasPackage(0)) {
                    favCategoryCache.insertEntities(packagesCache.getPackageFavCategories());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    public class UpdateStreamReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs the outcome; the grid is not refreshed here.
            if ("com.iptv.live.UPDATE_SUCCESS".equals(intent.getAction())) {
                Log.e("HomeActivity2", "onReceive: update success");
            } else if ("com.iptv.live.UPDATE_FAILURE".equals(intent.getAction())) {
                Log.e("HomeActivity2", "onReceive: update failure");
            }
        }
    }

}
