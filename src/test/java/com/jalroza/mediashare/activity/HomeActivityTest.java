/*
 * Robolectric tests for the home screen. Each test builds HomeActivity behind a stored login. It
 * then lays out and draws the grid at a fixed size so that items can be looked up by adapter
 * position. The tests check the grid's columns and animation, the screen each item starts, and the
 * VOD update service Home starts. They also check what the favourite and package caches hold after
 * Live TV or Settings return, and that the channel-update receiver exists only while Home is
 * alive. item() relies on home() having laid the grid out, so every test gets its activity through
 * home().
 */
package com.jalroza.mediashare.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.GridLayoutAnimationController;
import android.widget.TextView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.FavCategory;
import com.jalroza.mediashare.entiy.Packages;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.service.UpdateVodService;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.PackagesCache;
import com.jalroza.mediashare.utils.cache.StreamCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestBase {

    /** Starts Home behind login as LoginActivity does, its grid laid out and drawn. */
    private static ActivityController<HomeActivity> home() {
        // Stored before setup() so the activity is created with a login already in place.
        storeLogin();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(context(), HomeActivity.class)).setup();
        RecyclerView grid = controller.get().findViewById(R.id.gv_home);
        // Without a measured size the grid has no children, and findViewHolderForAdapterPosition
        // would return null for the positions the tests use.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1280, 2000);
        grid.draw(new Canvas(Bitmap.createBitmap(1280, 2000, Bitmap.Config.ARGB_8888)));
        return controller;
    }

    private static View item(Activity home, int position) {
        // Throws NullPointerException when the position has no bound view holder, so it only works
        // after home() has laid the grid out.
        return ((RecyclerView) home.findViewById(R.id.gv_home)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsNineItemsInAnAnimatedThreeColumnGridWithFocusHighlight() {
        HomeActivity home = home().get();
        RecyclerView grid = home.findViewById(R.id.gv_home);
        // Three spans together with a GridLayoutAnimationController give each item a row and a
        // column for the layout animation.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getLayoutAnimation() instanceof GridLayoutAnimationController);
        String[] menu = home.getResources().getStringArray(R.array.home_menu);
        assertEquals(9, grid.getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            View item = item(home, i);
            assertEquals(menu[i], ((TextView) item.findViewById(R.id.tv_bottom_ctx)).getText().toString());
            GridLayoutAnimationController.AnimationParameters cell =
                    (GridLayoutAnimationController.AnimationParameters) item.getLayoutParams().layoutAnimationParameters;
            // Position maps to cell as column i % 3 and row i / 3. For example, item 4 is column
            // 1, row 1, and item 7 is column 1, row 2.
            assertEquals(i % 3, cell.column);
            assertEquals(i / 3, cell.row);
        }
        // Focusing item 4 gives it the selected background. Moving focus to item 5 returns item 4,
        // which is still the view read in the second check, to the plain background.
        View item = item(home, 4);
        item.requestFocus();
        assertEquals(R.mipmap.icon_bg_sel, shadowOf(item.findViewById(R.id.ll_bg).getBackground()).getCreatedFromResId());
        item(home, 5).requestFocus();
        assertEquals(R.mipmap.icon_bg, shadowOf(item.findViewById(R.id.ll_bg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void eachItemOpensItsScreenWithItsExtras() {
        HomeActivity home = home().get();
        ShadowActivity shadow = shadowOf(home);
        String[] menu = home.getResources().getStringArray(R.array.home_menu);
        // Positions 0 to 7 in menu order. Position 8 is checked separately because it finishes
        // Home instead of starting a screen.
        Class<?>[] screens = {LiveTvActivity.class, VODActivity.class, OtherActivity.class, OtherActivity.class,
                OtherActivity.class, FavActivity.class, OtherActivity.class, SettingsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            item(home, i).performClick();
            // Takes the next recorded start-for-result, so each loop pass reads the intent from
            // its own click.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            // OtherActivity screens are told apart only by extras: Flag carries the menu label and
            // mode carries the position. For example, item 2 gets menu[2] and mode 2.
            if (screens[i] == OtherActivity.class) {
                assertEquals(menu[i], started.intent.getStringExtra("Flag"));
                assertEquals(i, started.intent.getIntExtra("mode", -1));
            } else if (i != 1) {
                assertEquals(i, started.requestCode);
            }
        }
        // Checked before the last click so the finish is shown to come from item 8.
        assertFalse(home.isFinishing());
        item(home, 8).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void openingStartsUpdateVodServiceWhichFillsTheVodCategories() throws Exception {
        HomeActivity home = home().get();
        // Robolectric records the service Home starts on creation but does not run it, so the test
        // builds and runs it from the recorded intent.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(UpdateVodService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateVodService.class, service).create().startCommand(0, 1);
        waitFor(() -> !CacheProvider.getCategoriesCache().getAllCategories().isEmpty());
        List<String> names = new ArrayList<>();
        for (RvDataListItem c : CacheProvider.getCategoriesCache().getCategoryItems()) names.add(c.getItem_name());
        // The category names are read back in cache order and must be exactly Movies, then Series.
        assertEquals(Arrays.asList("Movies", "Series"), names);
    }

    @Test
    public void returnsRebuildFavouritesAndKeepThePackageFilter() throws Exception {
        // Channels are fetched before Home opens so the stream and package caches already hold
        // rows when the returns below are handled.
        fetchChannels();
        HomeActivity home = home().get();
        StreamCache streams = CacheProvider.getStreamCache();
        PackagesCache packages = CacheProvider.getPackagesCache();

        item(home, 0).performClick();
        Intent liveTv = shadowOf(home).getNextStartedActivity();
        Stream fav = streams.getStreamByName("Business Today", 1); // as Live TV's favourite button marks it
        fav.setIsFav(true);
        streams.updateStream(fav);
        // A return from Live TV, even a cancelled one, rebuilds the favourite categories from the
        // stream cache, so the stream marked above now appears.
        shadowOf(home).receiveResult(liveTv, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Business Today"), favNames());

        item(home, 7).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        // Kept so the same rows can be changed and written back further down.
        List<Packages> all = packages.getAllPackages(); // the stored choice: News and Sports, not Movies
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // After a Settings return the package filter list holds the chosen packages, and the
        // favourite list is unchanged.
        assertEquals(Arrays.asList("News", "Sports"), CacheProvider.getFavCategoryCache().getFavNames(true));
        assertEquals(Arrays.asList("Business Today"), favNames());

        for (Packages p : all) p.setChoice(1); // every package chosen: no filter is kept
        packages.updatePackages(all);
        // The same started intent is passed again to produce a second Settings return.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(CacheProvider.getFavCategoryCache().getFavNames(true).isEmpty());
        assertEquals(Arrays.asList("Business Today"), favNames());
    }

    /**
     * Names of the favourite categories in cache order, compared against single-element lists
     * above.
     */
    private static List<String> favNames() {
        List<String> names = new ArrayList<>();
        for (FavCategory f : CacheProvider.getFavCategoryCache().getFavCategories(false)) names.add(f.getName());
        return names;
    }

    @Test
    public void listensForChannelListUpdatesWhileOpen() throws Exception {
        ActivityController<HomeActivity> controller = home();
        // Cleared after Home's own startup so index 0 is the first message logged during the
        // fetch.
        ShadowLog.clear();
        fetchChannels();
        // A channel fetch while Home is open reaches Home's receiver, which logs this message
        // under the HomeActivity2 tag.
        assertEquals("onReceive: update success", ShadowLog.getLogsForTag("HomeActivity2").get(0).msg);
        controller.pause().stop().destroy();
        // After destroy no receiver remains for the failure action, which shows Home unregisters
        // when torn down.
        assertTrue(shadowOf(controller.get().getApplication()).getReceiversForIntent(new Intent("com.iptv.live.UPDATE_FAILURE")).isEmpty());
    }
}
