/*
 * Robolectric tests of the favourites screen. Most tests log in, fetch channels from the local
 * server, mark some as favourite in the caches, then open the screen and wait for the player to
 * reach state 2. They drive it by remote keys through press and key, by touch swipes that open a
 * row's delete button, and by clicks in the popups it shows. They check the player title, the row
 * flags, the program texts and the favourite caches.
 */
package com.jalroza.mediashare.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.FavCategoryCache;
import com.jalroza.mediashare.utils.cache.StreamCache;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavActivityTest extends AppTestBase {

    /** Channels marked favourite on Live TV (name, package id), then Home's rebuild on coming back (onActivityResult 0). */
    private static void markFavourites(Object... nameAndPackage) throws Exception {
        // Logs in and runs the channel-list service until it broadcasts, so the stream cache holds
        // the server's channels.
        storeLogin();
        fetchChannels();
        StreamCache streams = CacheProvider.getStreamCache();
        // Arguments come in pairs, e.g. ("Football One", 2) looks up that name with 2; an odd
        // count or a wrong type throws.
        for (int i = 0; i < nameAndPackage.length; i += 2) {
            Stream stream = streams.getStreamByName((String) nameAndPackage[i], (Integer) nameAndPackage[i + 1]);
            stream.setIsFav(true);
            streams.updateStream(stream);
        }
        FavCategoryCache favs = CacheProvider.getFavCategoryCache();
        favs.deleteNonFavorites();
        favs.insertEntities(streams.getFavStreams(true));
    }

    private ActivityController<FavActivity> controller;
    private FavActivity fav;
    private LandLayoutVideo player;
    private SwipeMenuRecyclerView list;

    /** Three favourites, then Favourites opened as Home's item 5 opens it, playing the first. */
    private void openWithThree() throws Exception {
        markFavourites("World News 24", 1, "Football One", 2, "Tennis Live", 2);
        start();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(FavActivity.class).setup();
        fav = controller.get();
        player = fav.findViewById(R.id.video_fav_player);
        list = fav.findViewById(R.id.swipe_menu_rv_fav);
        // Waits for the player to reach state 2 before any test acts, since the screen starts the
        // first favourite on its own.
        waitFor(() -> player.getCurrentState() == 2);
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsFavouritesAndPlaysFirst_orToastsWhenNone() throws Exception {
        storeLogin();
        Robolectric.buildActivity(FavActivity.class).setup();
        // With no favourites stored the screen only toasts the no-data text; the later build in
        // the same test sees two.
        assertEquals(context().getString(R.string.fav_no_data), ShadowToast.getTextOfLatestToast());

        markFavourites("World News 24", 1, "Football One", 2);
        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        LandLayoutVideo player = fav.findViewById(R.id.video_fav_player);
        waitFor(() -> player.getCurrentState() == 2);
        RecyclerView list = fav.findViewById(R.id.swipe_menu_rv_fav);
        assertEquals(Arrays.asList("World News 24", "Football One"), Arrays.asList(
                texts(item(list, 0)).get(0), texts(item(list, 1)).get(0)));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.iv_fav_play).getVisibility());
        // Drawable level 1 marks the row whose channel is playing and 0 the others; later tests
        // follow the mark as it moves.
        assertEquals(1, ((ImageView) item(list, 0).findViewById(R.id.iv_fav_flag)).getDrawable().getLevel());
        assertEquals(0, ((ImageView) item(list, 1).findViewById(R.id.iv_fav_flag)).getDrawable().getLevel());
        assertEquals("World News 24", player.getTitleTextView().getText().toString());
        assertEquals("World News 24", ((TextView) fav.findViewById(R.id.tv_program_name)).getText().toString());
        assertEquals("News", ((TextView) fav.findViewById(R.id.tv_program_title)).getText().toString());
    }

    @Test
    public void remotePickPlaysAndMarks_swipeDeleteUnfavourites() throws Exception {
        openWithThree();

        // Focus starts on row 0, so one down and center pick row 1, Football One.
        press(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> player.getCurrentState() == 2);
        assertEquals("Football One", player.getTitleTextView().getText().toString());
        assertEquals(1, ((ImageView) item(list, 1).findViewById(R.id.iv_fav_flag)).getDrawable().getLevel());
        assertEquals(0, ((ImageView) item(list, 0).findViewById(R.id.iv_fav_flag)).getDrawable().getLevel());

        delete(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("World News 24", "Tennis Live"), Arrays.asList(
                texts(item(list, 0)).get(0), texts(item(list, 1)).get(0)));
        assertFalse(CacheProvider.getStreamCache().getStreamByName("Football One", 2).getIsFav());
        assertEquals(2, CacheProvider.getFavCategoryCache().getFavCategories(false).size());
        // Deleting the playing row sets the program area back to its default texts.
        assertEquals(context().getString(R.string.program_name), ((TextView) fav.findViewById(R.id.tv_program_name)).getText().toString());
        assertEquals(context().getString(R.string.program_text), ((TextView) fav.findViewById(R.id.tv_program_title)).getText().toString());
    }

    @Test
    public void afterDeletingARowAboveThePlayingOne_blueGoesFullscreenAndChannelDownPlaysTheNextLeft() throws Exception {
        openWithThree();
        press(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> player.getCurrentState() == 2);
        assertEquals("Tennis Live", player.getTitleTextView().getText().toString());

        // Deleting row 0 leaves Football One and Tennis Live, with Tennis Live now at index 1;
        // channel down in fullscreen must then play Football One, the only other row.
        delete(list, 0);
        // The blue key switches the player to fullscreen; getCurrentPlayer then returns the
        // fullscreen instance.
        press(list, KeyEvent.KEYCODE_PROG_BLUE);
        LandLayoutVideo full = (LandLayoutVideo) player.getCurrentPlayer();
        assertTrue(full.isIfCurrentIsFullscreen());
        press(list, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("Football One", full.getTitleTextView().getText().toString());
    }

    @Test
    public void afterDeletingThePlayingLastRow_channelDownInFullscreenPlaysTheFirst() throws Exception {
        openWithThree();
        press(list, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // Once row 2, which was playing, is deleted, only rows 0 and 1 remain; channel down in
        // fullscreen then lands on World News 24 at index 0.
        delete(list, 2);
        press(list, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_PROG_BLUE, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("World News 24", player.getCurrentPlayer().getTitleTextView().getText().toString());
    }

    @Test
    public void aFavouriteWhoseChannelWasRenamedIsPassedOverByChannelKeysAndThePlayList() throws Exception {
        markFavourites("World News 24", 1, "Football One", 2, "Tennis Live", 2);
        Stream renamed = CacheProvider.getStreamCache().getStreamByName("Football One", 2);
        // The rename comes after markFavourites built the favourite entries and only updates the
        // stream cache.
        renamed.setStream_name("Football 1");
        CacheProvider.getStreamCache().updateStream(renamed);
        start();
        press(list, KeyEvent.KEYCODE_PROG_BLUE, KeyEvent.KEYCODE_CHANNEL_DOWN);
        LandLayoutVideo full = (LandLayoutVideo) player.getCurrentPlayer();
        assertEquals("World News 24", full.getTitleTextView().getText().toString());
        full.getPlayerListBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the renamed channel's row, index 1, in the play list must leave the title
        // unchanged.
        item(latestPopup().getContentView().findViewById(R.id.rv_play_list_fav), 1).performClick();
        assertEquals("World News 24", full.getTitleTextView().getText().toString());
    }

    @Test
    public void fullscreenPlayListChannelKeysModeAndBack_menuOpensSettings() throws Exception {
        openWithThree();

        // The menu button opens a popup list whose row 3 starts Settings for a result with
        // menuFlag 3.
        fav.findViewById(R.id.img_btn_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        item(popupList(), 3).performClick();
        Intent settings = shadowOf(fav).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(3, settings.getIntExtra("menuFlag", -1));
        // Stopping the activity must bring the player to state 0, and restarting must bring it
        // back to state 2, as returning from Settings would.
        controller.pause().stop();
        assertEquals(0, player.getCurrentState());
        controller.restart().resume();
        waitFor(() -> player.getCurrentState() == 2);

        fav.findViewById(R.id.iv_fav_fullscreen).performClick();
        LandLayoutVideo full = (LandLayoutVideo) player.getCurrentPlayer();
        assertTrue(full.isIfCurrentIsFullscreen());
        full.getPlayerListBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow playList = latestPopup();
        RecyclerView favs = playList.getContentView().findViewById(R.id.rv_play_list_fav);
        assertEquals(3, favs.getAdapter().getItemCount());
        item(favs, 2).performClick();
        waitFor(() -> full.getCurrentState() == 2);
        assertEquals("Tennis Live", full.getTitleTextView().getText().toString());
        // With the play list open, center closes it; a second center opens a new popup window
        // rather than showing the old one again.
        key(fav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(playList.isShowing());
        key(fav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(latestPopup().isShowing());
        assertTrue(latestPopup() != playList);

        // Channel keys in fullscreen move through the three favourites and wrap: down from Tennis
        // Live, the last row, gives World News 24 with the next-channel toast, and up returns with
        // the previous-channel toast.
        key(fav, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("World News 24", full.getTitleTextView().getText().toString());
        assertEquals(context().getString(R.string.next_channel), ShadowToast.getTextOfLatestToast());
        key(fav, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("Tennis Live", full.getTitleTextView().getText().toString());
        assertEquals(context().getString(R.string.pre_channel), ShadowToast.getTextOfLatestToast());

        // The show-type button opens a popup list; picking row 1 sets the static show type to 1
        // and closes it, and the menu key shows that same window again.
        full.getShowType().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow modes = latestPopup();
        item(popupList(), 1).performClick();
        assertEquals(1, GSYVideoType.getShowType());
        assertFalse(modes.isShowing());
        key(fav, KeyEvent.KEYCODE_MENU);
        assertTrue(modes.isShowing());
        modes.dismiss();

        // The first back leaves fullscreen and keeps Tennis Live as the marked row in the embedded
        // view; only the second back finishes the screen.
        fav.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.getCurrentPlayer().isIfCurrentIsFullscreen());
        assertEquals("Tennis Live", ((TextView) fav.findViewById(R.id.tv_program_name)).getText().toString());
        assertEquals(1, ((ImageView) item(fav.findViewById(R.id.swipe_menu_rv_fav), 2).findViewById(R.id.iv_fav_flag)).getDrawable().getLevel());
        assertFalse(fav.isFinishing());
        fav.onBackPressed();
        assertTrue(fav.isFinishing());
        // The show type is static in the player library, so it is set back to 0 for later tests.
        GSYVideoType.setShowType(0);
    }

    private static PopupWindow latestPopup() {
        // Robolectric tracks the latest popup window the application showed, so helpers find
        // popups without a reference from the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static RecyclerView popupList() {
        return (RecyclerView) latestPopup().getContentView();
    }

    /**
     * Sends a down/up pair straight to the activity's dispatchKeyEvent rather than through the
     * window root as press does, then idles the looper.
     */
    private static void key(FavActivity fav, int keyCode) {
        fav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        fav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger swipes the item open and taps its delete button. */
    private static void delete(SwipeMenuRecyclerView list, int position) throws Exception {
        // The swipe must leave the right menu fully open before its first child, the delete
        // button, is clicked.
        swipeLeft(list, item(list, position));
        assertTrue(((SwipeMenuLayout) item(list, position)).isRightCompleteOpen());
        ((ViewGroup) item(list, position).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger drags the item to the left over the list. */
    private static void swipeLeft(RecyclerView list, View item) throws Exception {
        // Starts 5 px inside the right edge at mid-height; ten moves of 30 px, 20 ms apart, drag
        // it 300 px left, and the up event lands there 20 ms after the last move.
        float x = item.getRight() - 5, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 300, y, 0));
        // A second of idle clock lets the menu finish opening before the caller checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
