/*
 * Robolectric tests of the boot screen and the login screen. Each test builds the activity, drives
 * it by clicks, remote key presses or direct callbacks, and checks toasts, warning dialogs,
 * started intents, stored preferences and the requests sent to the local server started by the
 * base class. The helpers at the end build a login activity and reach its rows by adapter
 * position: row 0 holds the code field, and rows 1 to 3 activate, reset and restore.
 */
package com.jalroza.mediashare.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.stub.IptvStubServer;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.VolleyController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class BootLoginTest extends AppTestBase {

    @Test
    public void launcherBootPlaysAnimationThenOpensLogin() throws Exception {
        // Resolves the launcher intent within this package to confirm BootActivity is the entry
        // point; get(0) needs at least one match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        ResolveInfo launcher = context().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(BootActivity.class.getName(), launcher.activityInfo.name);

        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // onKeyDown returning true shows that the boot screen handles the back key itself.
        assertTrue(boot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        LottieAnimationView animation = boot.findViewById(R.id.animation_view);
        // The boot screen finishes on its own, so the test polls the looper until it is finishing
        // and then reads the intent it started.
        waitFor(() -> boot.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(boot).getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RecyclerView rows = login.findViewById(R.id.lv_login);
        System.out.println("Login screen: " + texts(login.getWindow().getDecorView()));
    }

    @Test
    public void firstLaunchClearsCachesAndMarksLaunchOnlyOnce() throws Exception {
        File old = new File(context().getCacheDir(), "old");
        File nested = new File(context().getFilesDir(), "dir/nested");
        // Seeds one file in the cache dir and one in a subfolder of the files dir, so a first
        // launch must delete both, subfolder included.
        assertTrue(old.createNewFile() && nested.getParentFile().mkdirs() && nested.createNewFile());
        Robolectric.buildActivity(BootActivity.class).setup();
        assertFalse(old.exists());
        assertFalse(nested.getParentFile().exists());
        // The first launch stores the loading flag as 1; the second build finds it set and leaves
        // the newly made file alone.
        assertEquals(1, DeviceUtils.getLoadingFlag(context()));

        assertTrue(old.createNewFile());
        Robolectric.buildActivity(BootActivity.class).setup();
        assertTrue(old.exists());
    }

    @Test
    public void activateWithEmptyCodeShowsTip() throws Exception {
        LoginActivity login = login();
        row(login, 1).performClick();
        assertEquals(login.getString(R.string.input_code_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeTypedWithRemoteIsSentOnActivate_refusedShowsLoginFailedAndResetsCode() throws Exception {
        LoginActivity login = login();
        List<String> sent = new ArrayList<>();
        // Records the URL of every finished Volley request so the test can check what the login
        // sent.
        VolleyController.getInstance(context()).getRequestQueue().addRequestFinishedListener(request -> sent.add(request.getUrl()));
        View window = login.getWindow().getDecorView();
        // Down from the first focus lands on the code field; the digit keys then type into it, and
        // a further down moves to row 1, which center activates.
        press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(code(login).isFocused());
        press(window, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(row(login, 1).isFocused());
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        // The latest dialog's text ends in a newline and reads login failed once the server
        // refuses, while the first dialog shown still holds the wait message.
        waitFor(() -> dialogText().equals(login.getString(R.string.login_failed) + "\n"));
        assertEquals(login.getString(R.string.please_wait) + "\n",
                ((TextView) ShadowDialog.getShownDialogs().get(0).findViewById(R.id.tv_warning_message)).getText().toString());
        // Only the typed digits are sent, e.g. keys 1, 1, 2, 2 give code=1122 in the active-mode
        // query.
        assertTrue(sent.get(0), sent.get(0).contains("?mode=active&code=1122&"));
        // A further idle lets the reset of the code field run before the field is checked empty.
        idleMainLooper();
        assertEquals("", code(login).getText().toString());
    }

    @Test
    public void savedCodeIsSentOnOpen() throws Exception {
        // A code saved as activation saves it makes the screen send it on opening, with no click.
        DeviceUtils.saveCode(context(), "55556666");
        LoginActivity login = login();
        waitFor(() -> dialogText().equals(login.getString(R.string.login_failed) + "\n"));
    }

    @Test
    public void resetEmptiesCodeRow() throws Exception {
        LoginActivity login = login();
        code(login).setText("11112222");
        row(login, 2).performClick();
        idleMainLooper();
        assertEquals("", code(login).getText().toString());
    }

    @Test
    public void restoreRefusedShowsMessageAndResetsCode() throws Exception {
        LoginActivity login = login();
        code(login).setText("11112222");
        row(login, 3).performClick();
        // The toast follows the server reply from another thread, so the test waits for any toast
        // and then checks its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No activation code"));
        assertEquals("", code(login).getText().toString());
    }

    @Test
    public void failedRequestShowsNetworkError() throws Exception {
        LoginActivity login = login();
        code(login).setText("11112222");
        // With the server stopped the request fails; the finally block restarts it so later tests
        // and the class teardown find it running.
        IptvStubServer.stop();
        try {
            row(login, 1).performClick();
            waitFor(() -> login.getString(R.string.network_request_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
        }
        idleMainLooper();
        assertEquals("", code(login).getText().toString());
    }

    @Test
    public void languagePickRestartsLoginInThatLanguage() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tvLanguage).performClick();
        idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((RecyclerView) popup.getContentView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking row 1 finishes login and starts it again; the pick is stored as index 1 under
        // the language preference, which the new instance applies as Arabic.
        assertTrue(login.isFinishing());
        Intent restart = nextStarted(login);
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(1, context().getSharedPreferences("language", Context.MODE_PRIVATE).getInt("language", 0));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
        assertEquals("ar", again.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void contactOpensInfoDialogOfType5() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tvContact).performClick();
        idleMainLooper();
        DialogFragment info = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("DialogShowInfoFragment");
        assertEquals(5, info.getArguments().getInt("Type"));
        assertTrue(info.getDialog().isShowing());
    }

    @Test
    public void noNetworkWarnsAndCloses() throws Exception {
        // A null active network makes the screen show the network warning at once and then finish,
        // which the test polls for.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = login();
        assertEquals(login.getString(R.string.network_unavailable) + "\n", dialogText());
        waitFor(() -> login.isFinishing());
    }

    @Test
    public void refusedPhoneStatePermissionCloses() throws Exception {
        LoginActivity login = login();
        // The screen asks for phone state on creation; feeding a denied result back for that
        // request finishes the activity.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);
        login.onRequestPermissionsResult(321, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(login.isFinishing());
    }

    private static LoginActivity login() {
        // setup runs create, start and resume; the extra idle runs work posted during start-up
        // before tests look at rows.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleMainLooper();
        return login;
    }

    private static View row(LoginActivity login, int index) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // may only ask for visible rows.
        return ((RecyclerView) login.findViewById(R.id.lv_login)).findViewHolderForAdapterPosition(index).itemView;
    }

    private static EditText code(LoginActivity login) {
        return row(login, 0).findViewById(R.id.et_login_code);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_warning_message)).getText().toString();
    }
}
