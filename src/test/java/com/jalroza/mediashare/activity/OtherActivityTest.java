/*
 * Robolectric tests for OtherActivity, started with a title in "Flag" and a numeric "mode" (2
 * Music, 3 Radio, 4 Kids, 6 Clip), checking what it shows from the stub IPTV server. Each test
 * stores a login and builds the activity. It then waits for the loading panel to hide and reads
 * the type list, program list and cycling pager, or drives fullscreen playback through
 * LandLayoutVideo and its popups. The helpers find rows only once their view holders exist, and
 * take the fullscreen player as the last child of the content view. GSYVideoType's show type is
 * global, so it is reset to 0. The stub server is restarted on DEFAULT_PORT in finally blocks so
 * that later tests still reach it.
 */
package com.jalroza.mediashare.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.stub.IptvStubServer;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherActivityTest extends AppTestBase {

    /** Behind login, started as Home starts it for the given item. */
    private static OtherActivity start(int mode, String title) {
        storeLogin();
        // "Flag" carries the title shown in both title views, and "mode" picks which kind of
        // content the screen requests.
        Intent intent = new Intent(context(), OtherActivity.class).putExtra("Flag", title).putExtra("mode", mode);
        return Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
    }

    private static OtherActivity open(int mode, String title) throws Exception {
        OtherActivity other = start(mode, title);
        // A hidden loading panel means the type request has finished. Waiting for the first
        // program row as well makes sure the program list is filled before a test reads it.
        waitFor(() -> other.findViewById(R.id.ll_other_loading).getVisibility() == View.GONE);
        names(other, R.id.rv_program_list);
        return other;
    }

    private static List<String> names(OtherActivity other, int list) throws Exception {
        RecyclerView rv = other.findViewById(list);
        // Only position 0 is awaited. The loop then reads every adapter position, so each must
        // already have a laid-out holder; the lists here hold at most two entries.
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_name)).getText().toString());
        }
        return out;
    }

    private static View item(OtherActivity other, int list, int position) throws Exception {
        return item((RecyclerView) other.findViewById(list), position);
    }

    /**
     * This overload searches any root view, so rows inside popup content views can be reached the
     * same way as rows on the screen.
     */
    private static View item(View root, int list, int position) throws Exception {
        return item((RecyclerView) root.findViewById(list), position);
    }

    private static View item(RecyclerView rv, int position) throws Exception {
        // Holders appear only after layout, so this waits until the requested position is bound
        // instead of reading a null holder.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View page(ViewPager pager, String title) {
        // Only the pager's attached children are searched, so the page must already have been
        // created. On a miss, the error lists every text the pager holds.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(title)) return pager.getChildAt(i);
        }
        throw new AssertionError(title + " not in " + texts(pager));
    }

    private static LandLayoutVideo fullscreen(OtherActivity other) throws Exception {
        // The condition always holds, so this call adds no waiting of its own beyond what waitFor
        // does before its first check.
        waitFor(() -> true);
        ViewGroup content = other.findViewById(android.R.id.content);
        // The fullscreen player is taken to be the content view's last child, and the assertion
        // confirms that it really is in fullscreen state.
        LandLayoutVideo full = (LandLayoutVideo) content.getChildAt(content.getChildCount() - 1);
        assertTrue(full.isIfCurrentIsFullscreen());
        return full;
    }

    private static boolean highlighted(View item) {
        // A row counts as highlighted when its background drawable was created from the highlight
        // mipmap.
        return shadowOf(item.getBackground()).getCreatedFromResId() == R.mipmap.highlight;
    }

    @Test
    public void opensWithTitleListsModesTypesAndFirstTypesProgramsInPagerAndList() throws Exception {
        OtherActivity other = open(2, "Music");
        assertEquals("Music", ((TextView) other.findViewById(R.id.tv_media_title)).getText().toString());
        assertEquals("Music", ((TextView) other.findViewById(R.id.tl_other).findViewById(R.id.tv_title_bar)).getText().toString());
        assertEquals(Arrays.asList("Pop", "Classical"), names(other, R.id.rv_media_list));
        assertEquals(Arrays.asList("Summer Hits", "Top Ten Live"), names(other, R.id.rv_program_list));
        ViewPager pager = other.findViewById(R.id.cycle_viewPager);
        // The test checks only that both titles are among the pager's texts, not their order or
        // count.
        assertTrue(texts(pager).containsAll(Arrays.asList("Summer Hits", "Top Ten Live")));
    }

    @Test
    public void pickingATypeShowsLoadingThenItsPrograms() throws Exception {
        OtherActivity other = open(2, "Music");
        // Clicking the second type (Classical) shows the loading panel at once, before its program
        // request answers.
        item(other, R.id.rv_media_list, 1).performClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_other_loading).getVisibility());
        waitFor(() -> other.findViewById(R.id.ll_other_loading).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Four Seasons"), names(other, R.id.rv_program_list));
        assertTrue(highlighted(item(other, R.id.rv_media_list, 1)));
        assertTrue(texts(other.findViewById(R.id.cycle_viewPager)).contains("Four Seasons"));
    }

    @Test
    public void pickingInListOrPagerPlaysFullscreenAndLeavingSelectsThePlayedProgram() throws Exception {
        OtherActivity other = open(4, "Kids");
        item(other, R.id.rv_program_list, 1).performClick();
        LandLayoutVideo full = fullscreen(other);
        assertEquals("Moon Friends", full.getTitleTextView().getText().toString());
        assertTrue(full.isInPlayingState());
        // The title bar is hidden while the video plays fullscreen.
        assertEquals(View.GONE, other.findViewById(R.id.tl_other).getVisibility());

        other.onBackPressed();
        waitFor(() -> true);
        // After back, the fullscreen player is detached, the title bar returns and the inline
        // player stays hidden.
        assertFalse(full.isAttachedToWindow());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tl_other).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.video_item_player).getVisibility());
        assertTrue(highlighted(item(other, R.id.rv_program_list, 1)));
        assertFalse(highlighted(item(other, R.id.rv_program_list, 0)));
        ViewPager pager = other.findViewById(R.id.cycle_viewPager);
        // The pager index is compared modulo the two programs. For example, a current item of 3
        // gives 3 % 2 = 1, the played "Moon Friends".
        assertEquals(1, pager.getCurrentItem() % 2);

        page(pager, "Paper Boats").performClick();
        assertEquals("Paper Boats", fullscreen(other).getTitleTextView().getText().toString());
    }

    /** The play list: lists on the left for Kids and Clip, the pager in the centre for Music and Radio. */
    @Test
    public void fullscreenPlayListAndModeButtonOpenTheirPopups() throws Exception {
        OtherActivity kids = open(4, "Kids");
        item(kids, R.id.rv_program_list, 0).performClick();
        LandLayoutVideo full = fullscreen(kids);
        full.getPlayerListBtn().performClick();
        PopupWindow playList = shadowOf(kids.getApplication()).getLatestPopupWindow();
        assertTrue(playList.isShowing());
        View lists = playList.getContentView();
        // The popup's gravity is read from the window layout params of its root view. Kids places
        // the lists at the start edge, vertically centred.
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, ((WindowManager.LayoutParams) lists.getRootView().getLayoutParams()).gravity);
        assertEquals(View.GONE, lists.findViewById(R.id.cycle_viewPager).getVisibility());
        assertEquals("Cartoons", ((TextView) item(lists, R.id.rv_media_list, 0).findViewById(R.id.tv_item_name)).getText().toString());
        item(lists, R.id.rv_program_list, 1).performClick();
        assertEquals("Moon Friends", fullscreen(kids).getTitleTextView().getText().toString());
        assertTrue(fullscreen(kids).isInPlayingState());

        fullscreen(kids).getShowType().performClick();
        PopupWindow modes = shadowOf(kids.getApplication()).getLatestPopupWindow();
        assertTrue(modes.isShowing());
        // The fourth row of the mode popup sets the global show type to 3 and closes the popup.
        item((RecyclerView) modes.getContentView(), 3).performClick();
        assertEquals(3, GSYVideoType.getShowType());
        GSYVideoType.setShowType(0); // the default again for other screens' tests
        assertFalse(modes.isShowing());

        // Back leaves Kids, and a Music screen is then opened to check the centred, pager-only
        // play list.
        kids.onBackPressed();
        OtherActivity music = open(2, "Music");
        item(music, R.id.rv_program_list, 0).performClick();
        fullscreen(music).getPlayerListBtn().performClick();
        View centre = shadowOf(music.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Gravity.CENTER, ((WindowManager.LayoutParams) centre.getRootView().getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.cycle_viewPager).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.rv_program_list).getVisibility());
        // This lets the popup's pager create its pages before page() searches them.
        waitFor(() -> true);
        page(centre.findViewById(R.id.cycle_viewPager), "Top Ten Live").performClick();
        assertEquals("Top Ten Live", fullscreen(music).getTitleTextView().getText().toString());
    }

    @Test
    public void failedTypeAndProgramRequestsShowTheirMessages() throws Exception {
        // With the stub stopped, the type request fails and a toast shows update_data_failed. The
        // finally block restarts the stub even if the wait fails.
        IptvStubServer.stop();
        try {
            start(3, "Radio");
            waitFor(() -> context().getString(R.string.update_data_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
        }
        OtherActivity other = open(2, "Music");
        // The stub is stopped only after Music has loaded, so the failure lands on the program
        // request for the second type.
        IptvStubServer.stop();
        try {
            item(other, R.id.rv_media_list, 1).performClick();
            waitFor(() -> context().getString(R.string.update_program_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
        }
    }

    @Test
    public void emptyTypeListHidesLoading() throws Exception {
        // answerAll replies "[]" to every request. The finally block stops that server at once
        // with a delay of 0 and starts the stub again.
        HttpServer empty = answerAll("[]");
        try {
            OtherActivity other = start(3, "Radio");
            // Even with no types to list, the loading panel must still be hidden.
            waitFor(() -> other.findViewById(R.id.ll_other_loading).getVisibility() == View.GONE);
        } finally {
            empty.stop(0);
            IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
        }
    }

    /** The Home key while playing fullscreen stops the screen; the next one opened lists its programs. */
    @Test
    public void screenOpenedAfterOneStoppedInFullscreenListsItsPrograms() throws Exception {
        storeLogin();
        Intent intent = new Intent(context(), OtherActivity.class).putExtra("Flag", "Kids").putExtra("mode", 4);
        // The controller is kept so the test can drive the screen through pause and stop while it
        // plays fullscreen.
        ActivityController<OtherActivity> kids = Robolectric.buildActivity(OtherActivity.class, intent).setup();
        item(kids.get(), R.id.rv_program_list, 0).performClick();
        fullscreen(kids.get());
        kids.pause().stop();
        // A new Music screen opened after the stopped one must still list its two programs.
        assertEquals(Arrays.asList("Summer Hits", "Top Ten Live"), names(open(2, "Music"), R.id.rv_program_list));
    }

    @Test
    public void upOnFirstItemFocusesTopBarMenuOpensSettingsBackCloses() throws Exception {
        OtherActivity other = open(6, "Clip");
        View first = item(other, R.id.rv_program_list, 0);
        // The key handler consumes DPAD_UP on the first row and moves focus to the title bar's
        // back button.
        assertTrue(first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(other.findViewById(R.id.img_btn_back).isFocused());

        other.findViewById(R.id.img_btn_menu).performClick();
        PopupWindow menu = shadowOf(other.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        item((RecyclerView) menu.getContentView(), 0).performClick();
        // The first row of the menu popup starts SettingsActivity with menuFlag 0.
        Intent settings = nextStarted(other);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(0, settings.getIntExtra("menuFlag", -1));

        other.onBackPressed();
        // With nothing playing fullscreen, back finishes the screen.
        assertTrue(other.isFinishing());
    }
}
