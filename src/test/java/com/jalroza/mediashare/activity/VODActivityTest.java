/*
 * Drives VODActivity under Robolectric the way a user does, against the IptvStubServer data, and
 * checks what the screen shows at each level: categories, sub-categories, a sub-category's movies
 * and one movie's details. open() stores a login and runs UpdateVodService until both categories
 * are cached, and only then builds the activity, so every test starts on a filled top-level grid.
 * pick(), names() and title() then click and read grid cells and the title bar, and openMovie()
 * chains three picks down to a movie. Clicks that need the network show a wait dialog, so the
 * helpers wait for it to close, or for a view to fill, before reading. The server and
 * GSYVideoType's show type are static, so the tests that stop the server or change the show type
 * put them back.
 */
package com.jalroza.mediashare.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.service.UpdateVodService;
import com.jalroza.mediashare.stub.IptvStubServer;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VODActivityTest extends AppTestBase {

    /** Behind login, categories fetched by UpdateVodService, VOD started as Home starts it. */
    private VODActivity open() throws Exception {
        storeLogin();
        runService(UpdateVodService.class);
        // Two is the number of top-level categories in the server's data (Movies and Series,
        // checked below); waiting for it means the categories are stored before the activity,
        // built next, reads them.
        waitFor(() -> CacheProvider.getCategoriesCache().getAllCategories().size() == 2);
        VODActivity vod = Robolectric.buildActivity(VODActivity.class).setup().get();
        // A bound first cell shows the grid has been laid out, which pick() and names() rely on
        // when they ask for view holders.
        waitFor(() -> grid(vod).findViewHolderForAdapterPosition(0) != null);
        return vod;
    }

    private static RecyclerView grid(VODActivity vod) {
        return vod.findViewById(R.id.recycler_vod);
    }

    private static String title(VODActivity vod) {
        return ((TextView) vod.findViewById(R.id.title_vod).findViewById(R.id.tv_title_bar)).getText().toString();
    }

    private static List<String> names(VODActivity vod) throws Exception {
        RecyclerView rv = grid(vod);
        // An empty level never binds a cell, so the wait also ends on a zero item count instead of
        // blocking. The loop then expects every position to have a bound holder; with the
        // five-column grid and the short lists here, all items are on screen at once, and a
        // position off screen would give a null holder.
        waitFor(() -> rv.getAdapter().getItemCount() == 0 || rv.findViewHolderForAdapterPosition(0) != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_bottom_ctx)).getText().toString());
        }
        return out;
    }

    private static void pick(VODActivity vod, int position) throws Exception {
        RecyclerView rv = grid(vod);
        // After a pick the adapter changes and the new cells bind later, so the click waits until
        // the wanted position has a holder.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Category 0 (Movies), sub-category 0 (Action), then the given movie's details. */
    private static void openMovie(VODActivity vod, int movie) throws Exception {
        pick(vod, 0);
        // The first pick opens a category's sub-categories from the stored categories. The second
        // asks the server for the sub-category's movies behind a wait dialog, and the dialog's
        // closing means the movie list is in place.
        pick(vod, 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pick(vod, movie);
        // The movie's details arrive by a further request; a non-empty name shows that they have
        // been applied.
        waitFor(() -> ((TextView) vod.findViewById(R.id.movie_name)).getText().length() > 0);
    }

    @Test
    public void showsStoredCategoriesInFiveColumnGridFocusedItemGrows() throws Exception {
        VODActivity vod = open();
        assertEquals("VOD", title(vod));
        assertEquals(Arrays.asList("Movies", "Series"), names(vod));
        assertEquals(5, ((GridLayoutManager) grid(vod).getLayoutManager()).getSpanCount());

        View first = grid(vod).findViewHolderForAdapterPosition(0).itemView;
        View second = grid(vod).findViewHolderForAdapterPosition(1).itemView;
        // Focus scales a cell's icon to 1.1 in both directions, and losing focus returns it to
        // 1.0, so moving focus to the second cell shrinks the first again.
        first.requestFocus();
        assertEquals(1.1f, first.findViewById(R.id.iv_icon).getScaleX(), 0.001f);
        second.requestFocus();
        assertEquals(1.0f, first.findViewById(R.id.iv_icon).getScaleX(), 0.001f);
        assertEquals(1.1f, second.findViewById(R.id.iv_icon).getScaleY(), 0.001f);
    }

    @Test
    public void pickingWalksFromCategoryToSubCategoriesMoviesAndMovieDetails() throws Exception {
        VODActivity vod = open();
        pick(vod, 1);
        assertEquals("Series", title(vod));
        assertEquals(Arrays.asList("Drama", "Documentary"), names(vod));

        // Picking a sub-category is the first step here that asks the server, so the latest dialog
        // is the wait dialog, and it is showing right after the click.
        pick(vod, 0);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> !wait.isShowing());
        assertEquals("Drama", title(vod));
        assertEquals(Arrays.asList("Salt Road"), names(vod));

        // Picking a movie swaps the grid for the details panel at once, before the details request
        // answers; the wait below covers both the dialog and the filled name.
        pick(vod, 0);
        assertEquals(View.GONE, grid(vod).getVisibility());
        assertEquals(View.VISIBLE, vod.findViewById(R.id.lv_movie_info).getVisibility());
        waitFor(() -> !wait.isShowing() && ((TextView) vod.findViewById(R.id.movie_name)).getText().length() > 0);
        assertEquals("Salt Road", ((TextView) vod.findViewById(R.id.movie_name)).getText().toString());
        // The details list holds one row whose text carries every labelled field; for most fields
        // only the label is checked.
        waitFor(() -> ((ListView) vod.findViewById(R.id.movie_content)).getChildCount() == 1);
        String details = texts(vod.findViewById(R.id.movie_content)).get(0);
        for (String line : new String[]{"Movie Name:Salt Road", "Subtitle:", "Genre:Drama", "MPAA:", "Release Date:",
                "Plot:", "Cast:", "Duration:", "Rating:", "Year:"}) {
            assertTrue(line + " in " + details, details.contains(line));
        }
    }

    @Test
    public void posterPlaysFirstSetAddressFullscreenModePopupAndLeavingReturnsToDetails() throws Exception {
        VODActivity vod = open();
        openMovie(vod, 1); // Harbour Line: no 480p address
        // Clicking the poster starts full-screen playback.
        vod.findViewById(R.id.movie_image).performClick();
        waitFor(() -> true);
        ViewGroup content = vod.findViewById(android.R.id.content);
        // The full-screen player is added as the last child of the content view, which is where it
        // is looked up.
        LandLayoutVideo full = (LandLayoutVideo) content.getChildAt(content.getChildCount() - 1);
        assertTrue(full.isIfCurrentIsFullscreen());
        // The server's movie list gives each movie the first non-empty address, taken in the order
        // 480p, 720p, 1080p; with no 480p address, this movie plays its 720p one.
        assertEquals("http://127.0.0.1:18089/vod/1002_720.mp4", ReflectionHelpers.getField(full, "url"));
        assertEquals("Harbour Line", full.getTitleTextView().getText().toString());
        assertTrue(full.isInPlayingState());

        // The show-type button opens a popup of display modes whose rows bind after it shows,
        // hence the wait for row 2. Clicking that row sets GSYVideoType's show type to 2 and
        // closes the popup.
        full.getShowType().performClick();
        PopupWindow modes = shadowOf(vod.getApplication()).getLatestPopupWindow();
        assertTrue(modes.isShowing());
        waitFor(() -> ((RecyclerView) modes.getContentView()).findViewHolderForAdapterPosition(2) != null);
        ((RecyclerView) modes.getContentView()).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, GSYVideoType.getShowType());
        GSYVideoType.setShowType(0); // the default again for other screens' tests
        assertFalse(modes.isShowing());

        // Back from full screen detaches the player and hides the inline one. It brings back the
        // details panel and the title bar, while the grid stays hidden.
        vod.onBackPressed();
        waitFor(() -> true);
        assertFalse(full.isAttachedToWindow());
        assertEquals(View.GONE, vod.findViewById(R.id.video_item_player).getVisibility());
        assertEquals(View.VISIBLE, vod.findViewById(R.id.lv_movie_info).getVisibility());
        assertEquals(View.VISIBLE, vod.findViewById(R.id.title_vod).getVisibility());
        assertEquals(View.GONE, grid(vod).getVisibility());
    }

    @Test
    public void backKeyAndTitleBarBackWalkBackEveryLevelThenClose() throws Exception {
        VODActivity vod = open();
        openMovie(vod, 0);
        // Back from the details shows the movie grid of the sub-category it came from; a second
        // back returns to that category's sub-categories.
        vod.onBackPressed();
        assertEquals(View.VISIBLE, grid(vod).getVisibility());
        assertEquals(View.GONE, vod.findViewById(R.id.lv_movie_info).getVisibility());
        assertEquals("Action", title(vod));
        assertEquals(Arrays.asList("Night Chase", "Harbour Line"), names(vod));
        vod.onBackPressed();
        assertEquals("Movies", title(vod));
        assertEquals(Arrays.asList("Action", "Comedy"), names(vod));
        // The title bar's back button walks the levels the same way; at the top level it finishes
        // the activity instead, which the isFinishing checks before and after tell apart.
        vod.findViewById(R.id.img_btn_back).performClick();
        assertEquals("VOD", title(vod));
        assertEquals(Arrays.asList("Movies", "Series"), names(vod));
        assertFalse(vod.isFinishing());
        vod.findViewById(R.id.img_btn_back).performClick();
        assertTrue(vod.isFinishing());
    }

    @Test
    public void upOnFirstItemFocusesTopBarAndMenuOpensSettingsPopup() throws Exception {
        VODActivity vod = open();
        View first = grid(vod).findViewHolderForAdapterPosition(0).itemView;
        first.requestFocus();
        // DPAD_UP on the first cell is consumed (dispatchKeyEvent returns true) and moves focus to
        // the title bar's back button.
        assertTrue(first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(vod.findViewById(R.id.img_btn_back).isFocused());

        vod.findViewById(R.id.img_btn_menu).performClick();
        PopupWindow menu = shadowOf(vod.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        RecyclerView rows = (RecyclerView) menu.getContentView();
        // Row 6 is the last row clicked below, so waiting for its holder lets both clicks find a
        // bound row.
        waitFor(() -> rows.findViewHolderForAdapterPosition(6) != null);
        // Row 3 starts SettingsActivity with menuFlag 3; -1 is the default given when the extra is
        // absent, so a missing flag fails the check.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent settings = nextStarted(vod);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(3, settings.getIntExtra("menuFlag", -1));

        // Row 6 shows an info dialog fragment, found by its tag, whose Type argument is 6, the
        // same number as the row.
        rows.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(() -> true);
        DialogFragment info = (DialogFragment) vod.getSupportFragmentManager().findFragmentByTag("DialogShowInfoFragment");
        assertNotNull(info);
        assertEquals(6, info.getArguments().getInt("Type"));
    }

    /** A failed request closes the wait dialog and stays on the level it was asked from; a new pick asks again. */
    @Test
    public void failedRequestClosesWaitDialogAndStaysOnItsLevel() throws Exception {
        VODActivity vod = open();
        // This first pick needs no request. Each pass of the loop then stops the server and makes
        // the next level's request fail: pass 0 fails the Action movie list and pass 1 fails Night
        // Chase's details.
        pick(vod, 0);
        for (int level = 0; level < 2; level++) {
            IptvStubServer.stop();
            try {
                pick(vod, 0);
                Dialog wait = ShadowDialog.getLatestDialog();
                assertTrue(wait.isShowing());
                waitFor(() -> !wait.isShowing());
                // After the failure the title names the level the pick was made from: Movies on
                // pass 0, Action on pass 1.
                assertEquals(level == 0 ? "Movies" : "Action", title(vod));
                assertEquals(View.VISIBLE, grid(vod).getVisibility());
                assertEquals(View.GONE, vod.findViewById(R.id.lv_movie_info).getVisibility());
            } finally {
                // Restarted in finally, so a failed check still leaves the server running for
                // later tests; start returns at once while a server is already held.
                IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
            }
            // Picking again with the server back loads the level that failed, which takes the next
            // pass one level deeper.
            pick(vod, 0);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // Pass 1's retry opens the details of the first Action movie.
        assertEquals("Night Chase", ((TextView) vod.findViewById(R.id.movie_name)).getText().toString());
    }

    @Test
    public void emptyMovieInfoAnswerStepsBackToTheMovies() throws Exception {
        VODActivity vod = open();
        pick(vod, 0);
        pick(vod, 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        HttpServer empty = answerAll("");
        try {
            // With the request answered by an empty body, picking a movie ends back on the movie
            // grid with its two movies, not on the details panel.
            pick(vod, 0);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, grid(vod).getVisibility());
            assertEquals(Arrays.asList("Night Chase", "Harbour Line"), names(vod));
        } finally {
            empty.stop(0);
            // start returns at once while a server is still held, so this brings the regular
            // server back only when it is not already running.
            IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
        }
    }
}
