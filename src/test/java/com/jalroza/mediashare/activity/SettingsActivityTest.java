/*
 * Robolectric tests for SettingsActivity, which has a seven-row menu (rv_setting) whose selected
 * row fills a content pane. The pane shows one of four views: a check-marked list (rv_content), a
 * hint text, an update button, or a web view. menuFlag picks the starting row: 0 package filter, 1
 * display time, 2 language, 3 mode, 4 update channels, 5 contact, 6 about. start and pick idle the
 * main looper so that rows are bound before row() reads holders directly. marks reads each check
 * image's drawable level, where 1 means checked, and selectedRows finds rows whose background
 * comes from confirm_buttons. Tests change shared state: the package cache, display time, locale
 * and the global GSYVideoType show type, which is reset to 0.
 */
package com.jalroza.mediashare.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.service.UpdateStreamListService;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.widget.LoadingDialog;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    @Before
    public void login() {
        // Runs before every test so that each screen starts logged in.
        storeLogin();
    }

    /** Started as Home's item 7 (no extras) or a settings popup's row (menuFlag). */
    private static SettingsActivity start(Integer menuFlag) {
        Intent intent = new Intent(context(), SettingsActivity.class);
        // A null flag sends no extra, as Home does, and the screen then starts on row 0.
        if (menuFlag != null) intent.putExtra("menuFlag", menuFlag);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Running the posted main-thread work binds the RecyclerView rows, which row() needs
        // because it does not wait.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static View row(SettingsActivity settings, int listId, int position) {
        return ((RecyclerView) settings.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pick(SettingsActivity settings, int listId, int position) {
        row(settings, listId, position).performClick();
        // Advancing the clock by one second also runs work that the click posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String shown(SettingsActivity settings, int viewId) {
        return ((TextView) settings.findViewById(viewId)).getText().toString();
    }

    /** Check-mark levels of the content rows. */
    private static List<Integer> marks(SettingsActivity settings) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) settings.findViewById(R.id.rv_content)).getAdapter().getItemCount(); i++) {
            // For example, levels (0, 1, 1, 0) mean that rows 1 and 2 are checked.
            out.add(((ImageView) row(settings, R.id.rv_content, i).findViewById(R.id.language_filter_item_check)).getDrawable().getLevel());
        }
        return out;
    }

    /** Rows of the left list drawn as the selected one. */
    private static List<Integer> selectedRows(SettingsActivity settings) {
        List<Integer> out = new ArrayList<>();
        // Seven matches the rows of the setting_category array.
        for (int i = 0; i < 7; i++) {
            Drawable bg = row(settings, R.id.rv_setting, i).getBackground();
            if (bg != null && shadowOf(bg).getCreatedFromResId() == R.mipmap.confirm_buttons) out.add(i);
        }
        return out;
    }

    private static boolean key(SettingsActivity settings, View focus, int keyCode) {
        // Focusing first means the key dispatched through the activity reaches the given view.
        focus.requestFocus();
        return settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void showsSevenRowsWithGivenOneSelected_pickingShowsIt_keysLeaveTheList() throws Exception {
        SettingsActivity settings = start(null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 7; i++) rows.addAll(texts(row(settings, R.id.rv_setting, i)));
        assertEquals(Arrays.asList(settings.getResources().getStringArray(R.array.setting_category)), rows);
        assertTrue(row(settings, R.id.rv_setting, 0).hasFocus());
        // Moving focus to row 1 does not change the selection, which stays on row 0: focus and
        // selection are tracked apart.
        row(settings, R.id.rv_setting, 1).requestFocus();
        assertEquals(Arrays.asList(0), selectedRows(settings));
        assertEquals(settings.getString(R.string.category_filter), shown(settings, R.id.tv_content_title));

        SettingsActivity fromPopup = start(3);
        assertEquals(Arrays.asList(3), selectedRows(fromPopup));
        assertEquals(fromPopup.getString(R.string.mode), shown(fromPopup, R.id.tv_content_title));

        pick(settings, R.id.rv_setting, 4);
        assertEquals(Arrays.asList(4), selectedRows(settings));
        assertEquals(settings.getString(R.string.update_channels), shown(settings, R.id.tv_content_title));
        // The right key from the update row moves focus into the pane's button, and the up key
        // from row 0 moves it to the back button.
        assertTrue(key(settings, row(settings, R.id.rv_setting, 4), KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(settings.findViewById(R.id.btn_setting_update).isFocused());
        assertTrue(key(settings, row(settings, R.id.rv_setting, 0), KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(settings.findViewById(R.id.img_btn_back).isFocused());
    }

    /** Which of the page's views show: the list, the hint text, the update button, the web view. */
    private static List<Boolean> pageViews(SettingsActivity settings) {
        List<Boolean> out = new ArrayList<>();
        for (int id : new int[]{R.id.rv_content, R.id.tv_setting_tips, R.id.btn_setting_update, R.id.web_view}) {
            out.add(settings.findViewById(id).getVisibility() == View.VISIBLE);
        }
        return out;
    }

    @Test
    public void eachPageChosenWithTheRemoteShowsOnlyItsOwnViews() throws Exception {
        SettingsActivity settings = start(null);
        View menu = settings.findViewById(R.id.rv_setting);
        int down = KeyEvent.KEYCODE_DPAD_DOWN, up = KeyEvent.KEYCODE_DPAD_UP, center = KeyEvent.KEYCODE_DPAD_CENTER;
        // Six downs from row 0 reach row 6, About, and center selects it; About shows only the
        // hint text.
        press(menu, down, down, down, down, down, down, center);
        assertEquals(settings.getString(R.string.about), shown(settings, R.id.tv_content_title));
        assertEquals(Arrays.asList(false, true, false, false), pageViews(settings));
        // Five ups go from row 6 to row 1, the display time page, which shows only the list.
        press(menu, up, up, up, up, up, center);
        assertEquals(settings.getString(R.string.info_dis), shown(settings, R.id.tv_content_title));
        assertEquals(Arrays.asList(true, false, false, false), pageViews(settings));
        // Three downs from row 1 reach row 4, update channels, which shows the hint text and the
        // button.
        press(menu, down, down, down, center);
        assertEquals(Arrays.asList(false, true, true, false), pageViews(settings));
        // One more down reaches row 5, contact, which shows only the web view.
        press(menu, down, center);
        assertEquals(settings.getString(R.string.contact_us), shown(settings, R.id.tv_content_title));
        assertEquals(Arrays.asList(false, false, false, true), pageViews(settings));
    }

    @Test
    public void packageFilterTogglesMarks_needsAChoice_savesChoicesForLiveTv() throws Exception {
        // Channel data must be fetched first, because the filter page lists the packages from it.
        fetchChannels();
        SettingsActivity settings = start(0);
        assertEquals(Arrays.asList("All", "News", "Sports", "Movies"), texts(settings.findViewById(R.id.rv_content)));
        // The saved choices, News and Sports, start checked.
        assertEquals(Arrays.asList(0, 1, 1, 0), marks(settings));
        // Row 0, "All", checks every row when they are not all checked, and clears every row when
        // they are.
        pick(settings, R.id.rv_content, 0);
        assertEquals(Arrays.asList(1, 1, 1, 1), marks(settings));
        pick(settings, R.id.rv_content, 0);
        assertEquals(Arrays.asList(0, 0, 0, 0), marks(settings));

        settings.findViewById(R.id.img_btn_back).performClick();
        // With no package checked, both the back button and the back key keep the screen open, and
        // the button shows a toast.
        assertEquals(settings.getString(R.string.check_if_category_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        press(row(settings, R.id.rv_content, 0), KeyEvent.KEYCODE_BACK);
        assertFalse(settings.isFinishing());

        pick(settings, R.id.rv_content, 2);
        pick(settings, R.id.rv_content, 3);
        assertEquals(Arrays.asList(0, 0, 1, 1), marks(settings));
        // Once choices exist, back finishes the screen and saves exactly the checked packages as
        // the visible ones.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        List<String> visible = new ArrayList<>();
        for (RvDataListItem item : CacheProvider.getPackagesCache().getVisiblePackageItems()) visible.add(item.getItem_name());
        assertEquals(Arrays.asList("Sports", "Movies"), visible);
    }

    @Test
    public void displayTimeMarksSavedValue_pickingSavesIt() throws Exception {
        SettingsActivity settings = start(1);
        assertEquals(Arrays.asList("3", "5", "8", "10", "15"), texts(settings.findViewById(R.id.rv_content)));
        // The saved display time, 3, marks the first row.
        assertEquals(Arrays.asList(1, 0, 0, 0, 0), marks(settings));
        pick(settings, R.id.rv_content, 2);
        // Row 2 stores 8 as the display time and moves the mark to that row.
        assertEquals(8, DeviceUtils.getDisplayTime(settings));
        assertEquals(Arrays.asList(0, 0, 1, 0, 0), marks(settings));
    }

    @Test
    public void languagePickRestartsSettingsInThatLanguage() throws Exception {
        SettingsActivity settings = start(2);
        assertEquals(Arrays.asList("English", "Arabic", "Persian"), texts(settings.findViewById(R.id.rv_content)));
        pick(settings, R.id.rv_content, 1);
        // Picking Arabic finishes this screen and starts a new SettingsActivity, whose
        // configuration then uses language "ar".
        assertTrue(settings.isFinishing());
        Intent restart = nextStarted(settings);
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("ar", again.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void displayModeMarksCurrent_pickingSetsEveryPlayersMode() throws Exception {
        SettingsActivity settings = start(3);
        assertEquals(Arrays.asList(settings.getResources().getStringArray(R.array.mode)), texts(settings.findViewById(R.id.rv_content)));
        // Row 0 is marked while the show type is 0. Picking row 2 sets the global show type to 2,
        // which is reset afterwards.
        assertEquals(Arrays.asList(1, 0, 0, 0), marks(settings));
        pick(settings, R.id.rv_content, 2);
        assertEquals(2, GSYVideoType.getShowType());
        assertEquals(Arrays.asList(0, 0, 1, 0), marks(settings));
        GSYVideoType.setShowType(0);
    }

    @Test
    public void updateButtonShowsDialogAndStartsServiceWhichTellsTheOutcome() throws Exception {
        SettingsActivity settings = start(4);
        assertEquals(settings.getString(R.string.update_channel_list_tips), shown(settings, R.id.tv_setting_tips));
        settings.findViewById(R.id.btn_setting_update).performClick();
        // Idling lets the click's dialog appear and the service start request be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(UpdateStreamListService.class.getName(),
                shadowOf(settings.getApplication()).getNextStartedService().getComponent().getClassName());
        // After the channels are fetched, the service's outcome is written into the same dialog as
        // update_success.
        fetchChannels();
        assertEquals(settings.getString(R.string.update_success),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void contactLoadsPageWithLoadingDialog_aboutShowsAccountAndDevice() throws Exception {
        SettingsActivity settings = start(0);
        pick(settings, R.id.rv_setting, 5);
        WebView web = settings.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(settings.getString(R.string.contact_http), shadowOf(web).getLastLoadedUrl());
        // The web view client's callbacks are invoked directly: page start shows a LoadingDialog
        // and page finish hides it.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pick(settings, R.id.rv_setting, 6);
        // Switching to About hides the web view again.
        assertEquals(View.GONE, web.getVisibility());
        String about = shown(settings, R.id.tv_setting_tips);
        for (int s : new int[]{R.string.software_version, R.string.code_number, R.string.code_expired_time, R.string.mac_address, R.string.imei}) {
            assertTrue(about.contains(settings.getString(s)));
        }
        // Besides the labels, the about text must carry the account code and its expiry value.
        assertTrue(about.contains("12345678") && about.contains("2027-12-31"));
    }
}
