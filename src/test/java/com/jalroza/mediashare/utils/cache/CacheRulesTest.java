/*
 * Most tests call restart() between writing and reading, so whatever they check must come from the
 * database file and not from objects still held in memory. The data comes from fetchChannels, a
 * run of UpdateVodService or direct RequestHelper calls, and is then changed in the order the
 * screens change it. The tests cover four areas: the live packages and channels; favourites and
 * the package choice kept across a fresh fetch; the VOD category tree; and the program list and
 * the account. The program list and the account are each cleared before being written again.
 */
package com.jalroza.mediashare.utils.cache;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.IptvApplication;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.entiy.FavCategory;
import com.jalroza.mediashare.entiy.Packages;
import com.jalroza.mediashare.entiy.Program;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.service.UpdateVodService;
import com.jalroza.mediashare.utils.RequestHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The caches' rules, over data stored as the update services and the screens store it. */
public class CacheRulesTest extends AppTestBase {

    /**
     * Keeps the items' order, so the list checks below test order as well as content.
     */
    private static List<String> names(List<RvDataListItem> items) {
        List<String> names = new ArrayList<>();
        for (RvDataListItem item : items) names.add(item.getItem_name());
        return names;
    }

    /** A new process: the app's statics (the database session) are gone, the database file stays. */
    private void restart() throws Exception {
        resetStatics();
        // The reset drops the provider's statics, so init must run again before any cache getter
        // is used.
        CacheProvider.init(context());
    }

    @Test
    public void packagesAndChannelsReadAsTheLiveScreensReadThem() throws Exception {
        fetchChannels();
        restart();
        PackagesCache packages = CacheProvider.getPackagesCache();
        StreamCache streams = CacheProvider.getStreamCache();
        assertEquals(Arrays.asList("News", "Sports"), names(packages.getVisiblePackageItems()));
        assertTrue(packages.hasPackage(0));
        List<RvDataListItem> news = packages.getPackageItemsById(1);
        assertEquals(Arrays.asList("World News 24", "Business Today", "Weather Now"), names(news));
        assertEquals("http://127.0.0.1:18089/live/102.m3u8", news.get(1).getStream_url());
        // Weather Now is listed under both packages, so a channel can belong to more than one.
        // getStreamByName therefore needs the package id as well, and package 3 gives null.
        assertEquals(Arrays.asList("Weather Now", "Football One", "Tennis Live"), names(packages.getPackageItems("Sports")));
        assertEquals("Sports", packages.getPackageName(2));
        // Searching for News finds only the channel with News in its own name, not the other
        // channels of the News package.
        assertEquals(Arrays.asList("World News 24"), names(streams.searchStreams("News")));
        assertEquals(2, streams.getStreamByName("Weather Now", 2).getCategoryId());
        assertNull(streams.getStreamByName("Weather Now", 3));
    }

    @Test
    public void favouritesAndPackageFilterSurviveAnUpdate() throws Exception {
        fetchChannels();
        StreamCache streams = CacheProvider.getStreamCache();
        PackagesCache packages = CacheProvider.getPackagesCache();
        FavCategoryCache favs = CacheProvider.getFavCategoryCache();
        for (int pkg : new int[]{1, 2}) { // Live TV marks "Weather Now" in Sports only
            Stream s = streams.getStreamByName(pkg == 1 ? "Business Today" : "Weather Now", pkg);
            // Each mark is saved through updateStream on the stream of the given package, so
            // Weather Now stays unmarked under News.
            s.setIsFav(true);
            streams.updateStream(s);
        }
        favs.deleteNonFavorites(); // Home, back from Live TV
        favs.insertEntities(streams.getFavStreams(true));
        List<Packages> all = packages.getAllPackages(); // Settings: Sports unchosen
        // Index 1 of getAllPackages is taken to be Sports; a choice of 0 unchooses it, which the
        // visible list after the update confirms.
        all.get(1).setChoice(0);
        packages.updatePackages(all);
        favs.deleteFavorites(); // Home, back from Settings
        favs.insertEntities(packages.getPackageFavCategories());

        // A second fetch rewrites packages and channels from the server; after the restart, the
        // marks and the unchosen package must still hold.
        fetchChannels();
        restart();
        packages = CacheProvider.getPackagesCache();
        assertEquals(Arrays.asList("News"), names(packages.getVisiblePackageItems()));
        List<Boolean> marks = new ArrayList<>();
        for (int pkg = 1; pkg <= 2; pkg++) {
            for (RvDataListItem c : packages.getPackageItemsById(pkg)) {
                marks.add(CacheProvider.getStreamCache().getStreamByName(c.getItem_name(), pkg).getIsFav());
            }
        }
        // The marks follow the channel order of News, then Sports. Business Today is marked in
        // News and Weather Now only in Sports, so a mark belongs to a channel within one package.
        assertEquals(Arrays.asList(false, true, false, true, false, false), marks);

        // Removing a favourite touches both the stream's mark and its favourite-category row;
        // afterwards only Business Today is left.
        CacheProvider.getStreamCache().unfavoriteStream("Weather Now", 2); // Favourites: delete
        CacheProvider.getFavCategoryCache().deleteByStreamAndCategory("Weather Now", 2);
        assertFalse(CacheProvider.getStreamCache().getStreamByName("Weather Now", 2).getIsFav());
        List<String> left = new ArrayList<>();
        for (FavCategory f : CacheProvider.getFavCategoryCache().getFavCategories(false)) left.add(f.getName());
        assertEquals(Arrays.asList("Business Today"), left);
    }

    @Test
    public void vodCategoriesGiveTheirSubCategories() throws Exception {
        Robolectric.buildService(UpdateVodService.class).create().startCommand(0, 1);
        // Two is the number of top-level categories; waiting for it means the service has stored
        // them before the restart.
        waitFor(() -> CacheProvider.getCategoriesCache().getAllCategories().size() == 2);
        restart();
        CategoriesCache categories = CacheProvider.getCategoriesCache();
        assertEquals(Arrays.asList("Movies", "Series"), names(categories.getCategoryItems()));
        List<RvDataListItem> movies = categories.getSubCategoryItems("Movies");
        assertEquals(Arrays.asList("Action", "Comedy"), names(movies));
        // Comedy has id 12; catid 11, used for the movie lists below, gives Action's movies.
        assertEquals(12, movies.get(1).getItem_id());
        assertEquals(Arrays.asList("Drama", "Documentary"), names(categories.getSubCategoryItems("Series")));
        // A name with no stored category gives null, not an empty list.
        assertNull(categories.getSubCategoryItems("Kids"));
    }

    @Test
    public void programsOfAPickReplaceTheLastAndTheAccountIsOne() throws Exception {
        CacheProvider.init(context());
        ProgramCache programs = CacheProvider.getProgramCache();
        for (String catid : new String[]{"11", "21"}) { // VOD: movies_list of a sub-category, stored as VODActivity stores it
            final String[] answer = new String[1];
            RequestHelper.postDataWithExtra(context(), "movies_list", "mac", catid, new ApiCallback() {
                public void onResponse(String response, String reqTag) { answer[0] = response; }
                public void onErrorResponse(VolleyError error, String reqTag) { answer[0] = "error"; }
            });
            waitFor(() -> answer[0] != null);
            // Clearing before each insert pass leaves only the last pick's movies: two after 11,
            // then one after 21.
            programs.clearPrograms();
            for (Program p : new Gson().<List<Program>>fromJson(answer[0], new TypeToken<List<Program>>() {}.getType())) {
                programs.insertEntity(p);
            }
            if (catid.equals("11")) {
                assertEquals(Arrays.asList("Night Chase", "Harbour Line"), names(programs.getProgramItems()));
                // A program's item id is the movie id from the server's list.
                assertEquals(1001, programs.getProgramItems().get(0).getItem_id());
            }
        }
        assertEquals(1, programs.getProgramItems().size());

        AccountCache accounts = CacheProvider.getAccountCache(); // Login: an activation replaces the account
        // This test has stored no account yet, so the app is not logged in.
        assertFalse(IptvApplication.getApplication().isLoggedIn());
        for (String expire : new String[]{"2026-01-01", "2027-12-31"}) {
            // Each activation clears the account before saving, so after the restart one account
            // remains, the later one, and with its status of 100 the app counts as logged in.
            accounts.clearAccount();
            accounts.saveAccount(new Account(100, "ok", "", expire, "ua"));
        }
        restart();
        assertEquals("2027-12-31", CacheProvider.getAccountCache().getAccount().getExpire());
        assertTrue(IptvApplication.getApplication().isLoggedIn());
    }
}
