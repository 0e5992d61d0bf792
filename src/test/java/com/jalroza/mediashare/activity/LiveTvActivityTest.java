/*
 * Robolectric tests for LiveTvActivity, driven both by clicks and by remote keys. open() stores a
 * login and fetched channels, then start() builds the activity and waits for channel rows and
 * player state 2. Tests that change the stored packages first call storeLogin and fetchChannels
 * themselves and then call start(). Most helpers run the main looper to idle after each action,
 * and row() lays a list out itself when a position has no view holder yet. Dialogs are found
 * through ShadowDialog, popups as the application's latest PopupWindow, and fullscreen by
 * comparing player with getCurrentPlayer().
 */
package com.jalroza.mediashare.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.Packages;
import com.jalroza.mediashare.fragment.ShowInfoDialogFragment;
import com.jalroza.mediashare.stub.IptvStubServer;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.widget.LandLayoutVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveTvActivityTest extends AppTestBase {

    /**
     * Filled by start() and read by the tests and helpers after it.
     */
    private ActivityController<LiveTvActivity> controller;
    private LiveTvActivity live;
    private RecyclerView packages, channels;
    private LandLayoutVideo player;

    /** Behind login, channels fetched by the update service, started as Home's first item starts it. */
    private void open() throws Exception {
        storeLogin();
        fetchChannels();
        start();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(LiveTvActivity.class, new Intent(context(), LiveTvActivity.class)).setup();
        live = controller.get();
        packages = live.findViewById(R.id.rv_category);
        channels = live.findViewById(R.id.rv_channel);
        player = live.findViewById(R.id.video_item_player);
        waitFor(() -> channels.getChildCount() > 0 && player.getCurrentState() == 2);
    }

    /** The item view at a position, laying the list out first when it has not been. */
    private static View row(RecyclerView list, int position) {
        // Pending main-thread work runs first so changes made by the last action are bound before
        // the lookup.
        shadowOf(getMainLooper()).idle();
        // Lays out only when the holder is missing, giving an unmeasured list a 1000 by 1000 pixel
        // box. The second lookup still throws NullPointerException for a position that does not
        // fit.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
            list.measure(spec, spec);
            list.layout(0, 0, 1000, 1000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A remote key as the activity gets it, with focus on the given view first (if any). */
    private boolean key(View focus, int keyCode) {
        // requestFocus must succeed; otherwise the key would go to another view and the test would
        // check the wrong thing.
        if (focus != null) assertTrue(focus.requestFocus());
        // Dispatched through the activity, so any key handling it does applies as it would for a
        // real remote.
        boolean handled = live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(getMainLooper()).idle();
        return handled;
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /**
     * Visibility of a row's flag icon; the tests expect VISIBLE on the playing channel and
     * INVISIBLE on the others.
     */
    private static int flag(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.iv_item_flag).getVisibility();
    }

    /**
     * Resource id the background was created from, as Robolectric records it; this tells
     * highlight, selected and plain rows apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Idles first so a popup opened by the last action is the latest one recorded.
     */
    private static PopupWindow popup() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void find(View opener, boolean byKey, String name) {
        // The previous latest dialog is kept so the check after opening proves a new Find dialog
        // appeared.
        Object before = ShadowDialog.getLatestDialog();
        if (byKey) key(opener, KeyEvent.KEYCODE_PROG_RED);
        else opener.performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        ((EditText) ((android.view.ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private View changeCodeDialog() {
        shadowOf(getMainLooper()).idle();
        // ChangeCodeDialog is held by the platform fragment manager; its decor view is returned so
        // fields can be found by id.
        return ((DialogFragment) live.getFragmentManager().findFragmentByTag("ChangeCodeDialog")).getDialog().getWindow().getDecorView();
    }

    @Test
    public void listsVisiblePackagesAndFirstPackagesChannelsAndPlaysTheFirst() throws Exception {
        open(); // waits for the player's state to be playing
        assertEquals(Arrays.asList("News", "Sports"), texts(packages));
        assertEquals(Arrays.asList("0001", "World News 24", "0002", "Business Today", "0003", "Weather Now"), texts(channels));
        // videoPrepared is a field of the activity, read directly.
        assertTrue(live.videoPrepared);
        assertEquals("World News 24", player.getTitleTextView().getText().toString());
        assertEquals("0001\tNews", text(R.id.tv_program_title));
        assertEquals("World News 24", text(R.id.tv_program_name));
        assertNotNull(((ImageView) live.findViewById(R.id.iv_program_icon)).getDrawable());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.iv_fav).getVisibility());
        // texts() of the button yields only its label, which is add_fav while the channel is not a
        // favourite.
        assertEquals(Collections.singletonList(live.getString(R.string.add_fav)), texts(live.findViewById(R.id.img_btn_add_fav)));
        // Row 0's flag marks it as the channel that is playing.
        assertEquals(View.VISIBLE, flag(channels, 0));
    }

    @Test
    public void pickingAPackageListsItsChannelsAndPickingAChannelPlaysIt() throws Exception {
        open();
        // Picking Sports lists its three channels with a layout animation and gives the Sports row
        // the highlight background.
        click(packages, 1);
        assertEquals(Arrays.asList("0001", "Weather Now", "0002", "Football One", "0003", "Tennis Live"), texts(channels));
        assertNotNull(channels.getLayoutAnimation());
        assertEquals(R.mipmap.highlight, background(row(packages, 1)));
        // A focused package row shows selected. Once focus moves into the channel list, that row
        // shows channel_bg, so picked, focused and left rows each look different.
        row(packages, 0).requestFocus();
        assertEquals(R.mipmap.selected, background(row(packages, 0)));
        row(channels, 0).requestFocus();
        assertEquals(R.mipmap.channel_bg, background(row(packages, 0)));

        // Picking the second channel moves the flag from row 0 to row 1, and the headers show 0002
        // in Sports.
        click(channels, 1);
        waitFor(() -> player.getCurrentState() == 2);
        assertEquals("Football One", player.getTitleTextView().getText().toString());
        assertEquals("0002\tSports", text(R.id.tv_program_title));
        assertEquals("Football One", text(R.id.tv_program_name));
        assertEquals(View.VISIBLE, flag(channels, 1));
        assertEquals(View.INVISIBLE, flag(channels, 0));
    }

    @Test
    public void favouriteButtonAndYellowKeyMarkAndUnmarkThePlayingChannel() throws Exception {
        open();
        live.findViewById(R.id.img_btn_add_fav).performClick();
        assertTrue(CacheProvider.getStreamCache().getStreamByName("World News 24", 1).getIsFav());
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_fav).getVisibility());
        assertEquals(Collections.singletonList(live.getString(R.string.del_fav)), texts(live.findViewById(R.id.img_btn_add_fav)));

        // YELLOW with a channel row focused toggles the same favourite flag as the button, so
        // World News 24 is unmarked again.
        key(row(channels, 0), KeyEvent.KEYCODE_PROG_YELLOW);
        assertFalse(CacheProvider.getStreamCache().getStreamByName("World News 24", 1).getIsFav());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.iv_fav).getVisibility());
        assertEquals(Collections.singletonList(live.getString(R.string.add_fav)), texts(live.findViewById(R.id.img_btn_add_fav)));
    }

    /** RED on the focused row, the name typed into Find's field, DOWN to its button and CENTER: all with the remote. */
    private void search(String name) {
        // press() takes a starting view and key codes.
        press(packages, KeyEvent.KEYCODE_PROG_RED);
        // After RED, the latest dialog is Find, and its decor view takes the typed keys.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each letter becomes KEYCODE_ plus its upper-case form through keyCodeFromString; for
        // example, "news" sends N, E, W and S. Names are therefore limited to letters and digits.
        for (char c : name.toUpperCase().toCharArray()) press(dialog, KeyEvent.keyCodeFromString("KEYCODE_" + c));
        // DOWN moves focus from the field to the confirming button, and CENTER presses it.
        press(dialog, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void packagePickedWithTheRemoteAfterTwoSearchesShowsItsChannelsAndNoQueryRow() throws Exception {
        open();
        // DOWN with focus on the package list gives a package row focus before the searches.
        press(packages, KeyEvent.KEYCODE_DPAD_DOWN);
        search("news");
        search("weather");
        // The second search replaces the first: there is still one query row, now with the two
        // Weather Now matches.
        assertEquals(Arrays.asList(live.getString(R.string.query_result_tag), "News", "Sports"), texts(packages));
        assertEquals(Arrays.asList("0001", "Weather Now", "0002", "Weather Now"), texts(channels));
        // CENTER on the query row keeps its results listed.
        press(packages, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("0001", "Weather Now", "0002", "Weather Now"), texts(channels));
        // From the query row, two DOWNs reach Sports and CENTER picks it, which removes the query
        // row. RIGHT then moves to the channels, and Sports, now at position 1, keeps the
        // highlight.
        press(packages, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("News", "Sports"), texts(packages));
        assertEquals(Arrays.asList("0001", "Weather Now", "0002", "Football One", "0003", "Tennis Live"), texts(channels));
        assertEquals(R.mipmap.highlight, background(row(packages, 1)));
    }

    @Test
    public void findListsMatchingChannelsUnderAQueryResultRowOrSaysNothingFound() throws Exception {
        open();
        find(live.findViewById(R.id.img_btn_find), false, "news");
        // The query row comes first in the package list, and World News 24 is the only channel
        // matching "news".
        assertEquals(live.getString(R.string.query_result_tag), texts(row(packages, 0)).get(0));
        assertEquals(Arrays.asList("0001", "World News 24"), texts(channels));

        // This time Find is opened with RED from a channel row. "zzz" matches nothing, so only a
        // toast follows.
        find(row(channels, 0), true, "zzz");
        assertEquals(live.getString(R.string.nothing_to_find), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeCodeNeedsACodeIsRefusedByTheServerOrFailsWithoutIt() throws Exception {
        open();
        live.findViewById(R.id.img_btn_info).performClick();
        View dialog = changeCodeDialog();
        EditText input = dialog.findViewById(R.id.et_change_code);
        // Submitting with an empty field is refused with a toast.
        dialog.findViewById(R.id.btn_change_code_submit).performClick();
        assertEquals(live.getString(R.string.input_code_is_null), ShadowToast.getTextOfLatestToast());

        input.setText("11112222");
        dialog.findViewById(R.id.btn_change_code_submit).performClick();
        // The input stays disabled while the request is out. It is enabled again after the refusal
        // with the input part visible, and again after the network failure below.
        assertFalse(input.isEnabled());
        // Waits on the toast because the refusal only arrives once the request has returned.
        waitFor(() -> "Activation code 11112222 is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(input.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_change_code_input).getVisibility());

        // Without IptvStubServer the request fails; the finally block restarts it on the default
        // port for later tests.
        IptvStubServer.stop();
        try {
            // GREEN with a channel row focused opens the change-code dialog again as a new dialog.
            key(row(channels, 0), KeyEvent.KEYCODE_PROG_GREEN);
            View second = changeCodeDialog();
            assertNotSame(dialog, second);
            ((EditText) second.findViewById(R.id.et_change_code)).setText("33334444");
            second.findViewById(R.id.btn_change_code_submit).performClick();
            waitFor(() -> live.getString(R.string.network_request_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(second.findViewById(R.id.et_change_code).isEnabled());
        } finally {
            IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
        }
    }

    @Test
    public void menuOpensSettingsOrTheInfoDialogAndComingBackReloadsThePackages() throws Exception {
        open();
        live.findViewById(R.id.img_btn_menu).performClick();
        // Menu row 3 starts SettingsActivity for a result with menuFlag 3.
        click((RecyclerView) popup().getContentView(), 3);
        ShadowActivity.IntentForResult settings = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(3, settings.intent.getIntExtra("menuFlag", -1));

        // The popup is closed after the pick, and the MENU key with a channel row focused opens it
        // again.
        assertFalse(popup().isShowing());
        key(row(channels, 0), KeyEvent.KEYCODE_MENU);
        assertTrue(popup().isShowing());
        // Row 5 opens the info dialog with Type 5.
        click((RecyclerView) popup().getContentView(), 5);
        ShowInfoDialogFragment info = (ShowInfoDialogFragment) live.getSupportFragmentManager().findFragmentByTag("DialogShowInfoFragment");
        assertEquals(5, info.getArguments().getInt("Type"));

        // Only Sports remains chosen before the Settings result arrives, so handling the result
        // reloads the package list down to Sports.
        CacheProvider.getPackagesCache().resetChoiceExcept(Collections.singletonList("Sports"));
        shadowOf(live).receiveResult(settings.intent, Activity.RESULT_OK, null);
        waitFor(() -> Collections.singletonList("Sports").equals(texts(packages)));
    }

    @Test
    public void fullscreenFromThePictureHasPlayListAndChannelKeysAndBackRestoresTheLists() throws Exception {
        open();
        // Clicking the picture switches to a separate fullscreen player with play-list and
        // display-mode buttons, and hides the lists.
        player.performClick();
        shadowOf(getMainLooper()).idle();
        LandLayoutVideo full = (LandLayoutVideo) player.getCurrentPlayer();
        assertNotSame(player, full);
        assertEquals(View.VISIBLE, full.getPlayerListBtn().getVisibility());
        assertEquals(View.VISIBLE, full.getShowType().getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.tl_live).getVisibility());

        // The play-list popup has its own package and channel lists. Picking Sports and then its
        // third channel plays Tennis Live and closes the popup.
        full.getPlayerListBtn().performClick();
        PopupWindow list = popup();
        assertTrue(list.isShowing());
        assertEquals(Arrays.asList("News", "Sports"), texts(list.getContentView().findViewById(R.id.rv_play_list_category)));
        click((RecyclerView) list.getContentView().findViewById(R.id.rv_play_list_category), 1);
        click((RecyclerView) list.getContentView().findViewById(R.id.rv_play_list_channel), 2);
        waitFor(() -> full.getCurrentState() == 2 && !list.isShowing());
        assertEquals("Tennis Live", full.getTitleTextView().getText().toString());

        // In fullscreen, CENTER with no focus set by the test is handled by showing the play-list
        // popup again.
        assertTrue(key(null, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(popup().isShowing());
        popup().dismiss();

        // From Tennis Live, the last Sports channel, channel down wraps to Weather Now, and
        // channel up comes back.
        key(null, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("Weather Now", full.getTitleTextView().getText().toString());
        assertEquals(live.getString(R.string.next_channel), ShadowToast.getTextOfLatestToast());
        key(null, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("Tennis Live", full.getTitleTextView().getText().toString());
        assertEquals(live.getString(R.string.pre_channel), ShadowToast.getTextOfLatestToast());
        waitFor(() -> full.getCurrentState() == 2);

        // The first back leaves fullscreen. The lists show Sports highlighted with Tennis Live
        // flagged, and the headers follow it. The second back finishes the activity.
        live.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertSame(player, player.getCurrentPlayer());
        assertEquals(View.VISIBLE, live.findViewById(R.id.tl_live).getVisibility());
        assertEquals("0003\tSports", text(R.id.tv_program_title));
        assertEquals("Tennis Live", text(R.id.tv_program_name));
        assertEquals(Arrays.asList("0001", "Weather Now", "0002", "Football One", "0003", "Tennis Live"), texts(channels));
        assertEquals(View.VISIBLE, flag(channels, 2));
        assertEquals(R.mipmap.highlight, background(row(packages, 1)));
        assertFalse(live.isFinishing());
        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    @Test
    public void playerFollowsTheActivityAndItsDisplayModeIsTheOneSettingsShows() throws Exception {
        open();
        // Pausing the activity puts the player in state 5, and resuming brings it back to state 2.
        controller.pause();
        assertEquals(5, player.getCurrentState());
        controller.resume();
        waitFor(() -> player.getCurrentState() == 2);

        live.findViewById(R.id.img_btn_preview).performClick();
        shadowOf(getMainLooper()).idle();
        LandLayoutVideo full = (LandLayoutVideo) player.getCurrentPlayer();
        int mode = 2; // the test base starts every test at mode 0
        // The display-mode popup picks mode 2 by position and closes; afterwards MENU in
        // fullscreen shows a popup again.
        full.getShowType().performClick();
        click((RecyclerView) popup().getContentView(), mode);
        assertFalse(popup().isShowing());
        key(null, KeyEvent.KEYCODE_MENU);
        assertTrue(popup().isShowing());

        // SettingsActivity opened with menuFlag 3 lists the same modes. Its check image has level
        // 1 on mode 2 and level 0 on mode 0, so the choice made in the player is seen there.
        RecyclerView modes = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context(), SettingsActivity.class).putExtra("menuFlag", 3)).setup().get().findViewById(R.id.rv_content);
        assertEquals(1, ((ImageView) row(modes, mode).findViewById(R.id.language_filter_item_check)).getDrawable().getLevel());
        assertEquals(0, ((ImageView) row(modes, 0).findViewById(R.id.language_filter_item_check)).getDrawable().getLevel());
    }

    @Test
    public void aFirstPackageWithNoChannelsShowsNoneAndTheNextPackagePicked() throws Exception {
        storeLogin();
        fetchChannels();
        // An extra package named Empty, with no channels stored for it, is listed first.
        CacheProvider.getPackagesCache().insertEntity(new Packages(0L, 9, "Empty", "", "", 1));
        // Built without an explicit intent, unlike start().
        controller = Robolectric.buildActivity(LiveTvActivity.class).setup();
        live = controller.get();
        packages = live.findViewById(R.id.rv_category);
        channels = live.findViewById(R.id.rv_channel);
        // Waits on package rows rather than playback, since Empty has nothing to play.
        waitFor(() -> packages.getChildCount() == 3);
        assertEquals(Arrays.asList("Empty", "News", "Sports"), texts(packages));
        assertEquals(0, channels.getChildCount());
        // Picking News then lists its three channels.
        click(packages, 1);
        assertEquals(Arrays.asList("0001", "World News 24", "0002", "Business Today", "0003", "Weather Now"), texts(channels));
    }

    @Test
    public void channelKeyInFullscreenAfterBrowsingAnotherPackageGoesOnInThePlayingOne() throws Exception {
        open();
        click(packages, 1);
        // BLUE enters fullscreen on World News 24, still playing in News although Sports is being
        // browsed. Channel down moves to Business Today in News, and BACK returns to the lists.
        press(row(channels, 0), KeyEvent.KEYCODE_PROG_BLUE, KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_BACK);
        assertSame(player, player.getCurrentPlayer());
        assertEquals("Business Today", text(R.id.tv_program_name));
        assertEquals("0002\tNews", text(R.id.tv_program_title));
    }

    @Test
    public void channelKeyInAOneChannelPackageOnlySaysSo() throws Exception {
        storeLogin();
        fetchChannels();
        // With every package chosen, a third package is listed at position 2; its only channel is
        // Classic Cinema.
        List<Packages> all = CacheProvider.getPackagesCache().getAllPackages();
        for (Packages p : all) p.setChoice(1);
        CacheProvider.getPackagesCache().updatePackages(all);
        start();
        click(packages, 2);
        click(channels, 0);
        waitFor(() -> player.getCurrentState() == 2);
        key(row(channels, 0), KeyEvent.KEYCODE_PROG_BLUE);
        LandLayoutVideo full = (LandLayoutVideo) player.getCurrentPlayer();
        assertNotSame(player, full);
        // In a one-channel package, channel down only shows the toast and keeps the same channel.
        key(null, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(live.getString(R.string.only_on_chanannel), ShadowToast.getTextOfLatestToast());
        assertEquals("Classic Cinema", full.getTitleTextView().getText().toString());
    }
}
