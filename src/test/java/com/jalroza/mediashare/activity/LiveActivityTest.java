/*
 * Robolectric tests for LiveActivity, a channel screen with a package list, a channel list and an
 * embedded LandLayoutVideo player. Every test begins with start(), which stores a login and
 * channels, builds the activity and waits until channel rows show and the player reaches state 2.
 * Items are picked with real touch events through tap(). Dialogs are reached by fragment tag, and
 * fullscreen is detected by getCurrentPlayer() returning a view other than the embedded player.
 * The tests depend on the fixed channel set: News holds World News 24, Business Today and Weather
 * Now, and Sports begins with Weather Now, Football One and Tennis Live.
 */
package com.jalroza.mediashare.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.fragment.ChangeCodeDialogFragment;
import com.jalroza.mediashare.fragment.ShowInfoDialogFragment;
import com.jalroza.mediashare.stub.IptvStubServer;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.widget.LandLayoutVideo;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LiveActivityTest extends AppTestBase {

    /**
     * Set by start() and read by every helper, so the helpers need start() to have run first.
     */
    private LiveActivity live;
    private ActivityController<LiveActivity> controller;

    /** Behind login, with the stand-in's channels stored, started by an explicit intent. */
    private LiveActivity start() throws Exception {
        storeLogin();
        fetchChannels();
        controller = Robolectric.buildActivity(LiveActivity.class, new Intent(context(), LiveActivity.class)).setup();
        live = controller.get();
        // Tests read channel rows and the player title right after start(), so both conditions are
        // awaited together.
        waitFor(() -> rv(R.id.rv_channel).getChildCount() > 0 && player().getCurrentState() == 2);
        return live;
    }

    private RecyclerView rv(int id) {
        return live.findViewById(id);
    }

    private LandLayoutVideo player() {
        return live.findViewById(R.id.video_item_player);
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /** Names shown in a list, in order. */
    private static String names(RecyclerView list) {
        // Joins the attached rows' names, each followed by ';', for example "News;Sports;". Rows
        // not attached to the list are left out, which is why some checks use startsWith.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_name)).getText()).append(';');
        return b.toString();
    }

    /** A finger tap on an item: down and up, as the RecyclerItemTouchListener sees it. */
    private void tap(RecyclerView list, int position) throws Exception {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // One pixel inside the item's top-left corner, so the touch lands on this item and not on
        // a neighbour.
        float x = item.getLeft() + 1, y = item.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, and the up comes 10 ms later: short enough to count
        // as a tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The condition is always true; the wait is made only so work queued by the tap can run
        // before the caller checks results.
        waitFor(() -> true);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search. It returns root when root matches, otherwise the first match among
        // the children in order, or null when nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void listsPackagesPlaysFirstChannelAndTapsListOrPlay() throws Exception {
        start();
        assertEquals("News;Sports;", names(rv(R.id.rv_category)));
        assertEquals("World News 24;Business Today;Weather Now;", names(rv(R.id.rv_channel)));
        assertEquals("World News 24", player().getTitleTextView().getText().toString());
        // The program title is the channel number, a tab, and the package name.
        assertEquals("0001\tNews", text(R.id.tv_program_title));
        assertEquals("World News 24", text(R.id.tv_program_name));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_live_menu).getVisibility());

        // Tapping Sports refills the channel list with that package's channels.
        tap(rv(R.id.rv_category), 1);
        waitFor(() -> names(rv(R.id.rv_channel)).startsWith("Weather Now;Football One;"));
        // Tapping the third Sports channel switches playback, so both the player title and the
        // header follow Tennis Live as 0003 in Sports.
        tap(rv(R.id.rv_channel), 2);
        waitFor(() -> player().getCurrentState() == 2);
        assertEquals("Tennis Live", player().getTitleTextView().getText().toString());
        assertEquals("0003\tSports", text(R.id.tv_program_title));
    }

    @Test
    public void favouriteMarksAndUnmarksPlayingChannel() throws Exception {
        start();
        View fav = live.findViewById(R.id.img_btn_add_fav);
        // One click toggles three things together: the playing channel's flag in the stream cache,
        // the star icon's visibility, and the button's label.
        fav.performClick();
        assertTrue(CacheProvider.getStreamCache().getStreamByName("World News 24", 1).getIsFav());
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_fav).getVisibility());
        assertTrue(texts(fav).contains(live.getString(R.string.del_fav)));
        fav.performClick();
        assertFalse(CacheProvider.getStreamCache().getStreamByName("World News 24", 1).getIsFav());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.iv_fav).getVisibility());
        assertTrue(texts(fav).contains(live.getString(R.string.add_fav)));
    }

    /**
     * Opens Find, types into the first EditText found in the dialog, confirms, and returns only
     * once the dialog has closed.
     */
    private void find(String text) throws Exception {
        live.findViewById(R.id.img_btn_find).performClick();
        // The Find dialog is looked up in the support fragment manager under the tag
        // "DialogFragment".
        waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("DialogFragment") != null);
        AlertDialog dialog = (AlertDialog) ((android.support.v4.app.DialogFragment)
                live.getSupportFragmentManager().findFragmentByTag("DialogFragment")).getDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void findListsMatchingChannelsUnderOneQueryResultRowOrSaysNothing_tapOnAPackageRemovesIt() throws Exception {
        start();
        find("News");
        // A query result row is put before the packages, and the channel list shows only the
        // match, World News 24.
        waitFor(() -> names(rv(R.id.rv_category)).startsWith(live.getString(R.string.query_result_tag) + ";News;"));
        assertEquals("World News 24;", names(rv(R.id.rv_channel)));

        find("zzz");
        // A search with no match shows a toast and leaves the query row from the previous search
        // in the list.
        assertEquals(live.getString(R.string.nothing_to_find), ShadowToast.getTextOfLatestToast());
        assertEquals(live.getString(R.string.query_result_tag) + ";News;Sports;", names(rv(R.id.rv_category)));
        // Position 2 is Sports because the query row shifts the packages down by one. Tapping a
        // package removes the query row and lists that package's channels.
        tap(rv(R.id.rv_category), 2);
        assertEquals("News;Sports;", names(rv(R.id.rv_category)));
        assertEquals("Weather Now;Football One;Tennis Live;", names(rv(R.id.rv_channel)));
    }

    @Test
    public void channelKeyInFullscreenAfterPlayingASearchResultGoesOnInItsPackage() throws Exception {
        start();
        // "weather" matches Weather Now in both packages. Position 1 is the Sports one, so channel
        // down goes on to Football One rather than Business Today.
        find("weather");
        tap(rv(R.id.rv_channel), 1);
        live.findViewById(R.id.img_btn_preview).performClick();
        waitFor(() -> player().getCurrentPlayer() != player());
        // Sent to the fullscreen player, which is the view that handles channel keys.
        player().getCurrentPlayer().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals("Football One", player().getTitleTextView().getText().toString());
    }

    @Test
    public void channelKeyInFullscreenAfterBrowsingAnotherPackageGoesOnInThePlayingOne() throws Exception {
        start();
        // Browsing Sports without picking a channel leaves World News 24 playing in News, so
        // channel down moves to Business Today in News.
        tap(rv(R.id.rv_category), 1);
        live.findViewById(R.id.img_btn_preview).performClick();
        waitFor(() -> player().getCurrentPlayer() != player());
        player().getCurrentPlayer().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        // Back leaves fullscreen, and the headers then show the channel reached while in
        // fullscreen.
        live.onBackPressed();
        waitFor(() -> player().getCurrentPlayer() == player());
        assertEquals("Business Today", text(R.id.tv_program_name));
        assertEquals("0002\tNews", text(R.id.tv_program_title));
    }

    @Test
    public void changeCodeIsRefusedOrFailsAndInputEnabledAgain() throws Exception {
        start();
        // ChangeCodeDialogFragment sits in the platform fragment manager, not in the support one
        // that Find uses.
        live.findViewById(R.id.img_btn_info).performClick();
        waitFor(() -> live.getFragmentManager().findFragmentByTag("ChangeCodeDialog") != null);
        ChangeCodeDialogFragment dialog = (ChangeCodeDialogFragment) live.getFragmentManager().findFragmentByTag("ChangeCodeDialog");
        Dialog window = dialog.getDialog();
        EditText input = window.findViewById(R.id.et_change_code);
        Button submit = window.findViewById(R.id.btn_change_code_submit);

        // Empty input is refused with a toast.
        submit.performClick();
        assertEquals(live.getString(R.string.input_code_is_null), ShadowToast.getTextOfLatestToast());

        input.setText("87654321");
        submit.performClick();
        // Input is disabled while the request runs and enabled again after it ends, both after a
        // refusal and after a network failure.
        assertFalse(input.isEnabled());
        waitFor(() -> input.isEnabled());
        assertEquals(View.VISIBLE, window.findViewById(R.id.ll_change_code_input).getVisibility());
        // The server's refusal is shown as this toast, and the activity stays open.
        assertEquals("Activation code 87654321 is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(live.isFinishing());

        // Stopping IptvStubServer makes the request fail; the finally block restarts it on the
        // default port so later tests still have a server.
        IptvStubServer.stop();
        try {
            submit.performClick();
            waitFor(() -> input.isEnabled());
            assertEquals(live.getString(R.string.network_request_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
        }
    }

    @Test
    public void settingsPopupOpensSettingsOrInfoDialog() throws Exception {
        start();
        live.findViewById(R.id.img_btn_menu).performClick();
        // The settings popup is the latest PopupWindow Robolectric recorded; its list has seven
        // rows.
        PopupWindow popup = shadowOf(live.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rows = (RecyclerView) popup.getContentView();
        waitFor(() -> rows.getChildCount() == 7);
        // A row passes its position on: row 3 goes to SettingsActivity as menuFlag 3, and row 6
        // goes to the info dialog as Type 6.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent settings = nextStarted(live);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(3, settings.getIntExtra("menuFlag", -1));

        live.findViewById(R.id.img_btn_menu).performClick();
        rows.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("DialogShowInfoFragment") != null);
        ShowInfoDialogFragment info = (ShowInfoDialogFragment) live.getSupportFragmentManager().findFragmentByTag("DialogShowInfoFragment");
        assertEquals(6, info.getArguments().getInt("Type"));
    }

    @Test
    public void comingBackFromSettingsAfterTheStopReloadsThePackagesAndPlaysAgain() throws Exception {
        start();
        live.findViewById(R.id.img_btn_menu).performClick();
        RecyclerView rows = (RecyclerView) shadowOf(live.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> rows.getChildCount() == 7);
        // Row 0 starts Settings for a result, whose intent is kept to deliver the result later.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent settings = shadowOf(live).getNextStartedActivityForResult().intent;
        // Stopping the activity brings the player to state 0.
        controller.pause().stop();
        assertEquals(0, player().getCurrentState());
        // While stopped, only Sports is left chosen, as if Settings had stored that choice.
        CacheProvider.getPackagesCache().resetChoiceExcept(Collections.singletonList("Sports"));
        // The steps follow a real return: restart, then the result, then resume. The activity then
        // lists only Sports and plays its first channel, Weather Now.
        controller.restart();
        shadowOf(live).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        controller.resume();
        waitFor(() -> "Sports;".equals(names(rv(R.id.rv_category))) && player().getCurrentState() == 2);
        assertEquals("Weather Now", player().getTitleTextView().getText().toString());
    }

    @Test
    public void pictureClickEntersFullscreenBackRestoresListsBackAgainCloses() throws Exception {
        start();
        tap(rv(R.id.rv_channel), 1);
        // Clicking the embedded picture enters fullscreen, and the lists layout tl_live is hidden
        // meanwhile.
        player().performClick();
        waitFor(() -> player().getCurrentPlayer() != player());
        assertEquals(View.GONE, live.findViewById(R.id.tl_live).getVisibility());

        // The first back leaves fullscreen and restores the lists and headers for Business Today.
        // The second back finishes the activity.
        live.onBackPressed();
        waitFor(() -> player().getCurrentPlayer() == player());
        assertEquals(View.VISIBLE, live.findViewById(R.id.tl_live).getVisibility());
        assertEquals("0002\tNews", text(R.id.tv_program_title));
        assertEquals("Business Today", text(R.id.tv_program_name));
        assertFalse(live.isFinishing());

        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    @Test
    public void previewEntersFullscreenWithPlayListAndChannelKeysWrapAround() throws Exception {
        start();
        // Preview enters fullscreen on the channel that is playing.
        live.findViewById(R.id.img_btn_preview).performClick();
        waitFor(() -> player().getCurrentPlayer() != player());
        LandLayoutVideo full = (LandLayoutVideo) player().getCurrentPlayer();

        // The play-list popup lists the current package's three channels. Picking the third plays
        // Weather Now and closes the popup.
        full.getPlayerListBtn().performClick();
        PopupWindow popup = shadowOf(live.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_play_list_channel);
        waitFor(() -> list.getChildCount() == 3);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> !popup.isShowing());
        assertEquals("Weather Now", player().getTitleTextView().getText().toString());

        // Channel keys wrap, each with its own toast: down from the last channel goes to World
        // News 24, and up from the first comes back to Weather Now.
        full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals(live.getString(R.string.next_channel), ShadowToast.getTextOfLatestToast());
        assertEquals("World News 24", player().getTitleTextView().getText().toString());
        full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        assertEquals(live.getString(R.string.pre_channel), ShadowToast.getTextOfLatestToast());
        assertEquals("Weather Now", player().getTitleTextView().getText().toString());

        live.onBackPressed();
        waitFor(() -> player().getCurrentPlayer() == player());
        // After back, the headers show Weather Now as channel 0003 in News.
        assertEquals("0003\tNews", text(R.id.tv_program_title));
        assertEquals("Weather Now", text(R.id.tv_program_name));
    }
}
