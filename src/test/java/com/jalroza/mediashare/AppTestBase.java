package com.jalroza.mediashare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.service.UpdateStreamListService;
import com.jalroza.mediashare.service.UpdateVodService;
import com.jalroza.mediashare.stub.IptvStubServer;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.AppInitializer;
import com.jalroza.mediashare.utils.VolleyController;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.DaoManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the IPTV stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in a class. answerAll may replace it on the same port, and
        // stopServer stops whichever IptvStubServer runs.
        IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        IptvStubServer.stop();
    }

    /** The app keeps its database and request queue in statics; each test gets a new application. */
    @Before
    public void resetStatics() throws Exception {
        // For these classes, static int fields that are not final become 0, and final static
        // collections are emptied. Other non-final static fields become null. Final fields of any
        // other type keep their value.
        for (Class<?> c : new Class<?>[]{DaoManager.class, CacheProvider.class, VolleyController.class, AppInitializer.class,
                GSYVideoManager.class, GSYBaseVideoPlayer.class, GSYVideoType.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                // Most of these fields are private, so reflection needs access first.
                f.setAccessible(true);
                if (f.getType() == int.class) {
                    if (!Modifier.isFinal(f.getModifiers())) f.setInt(null, 0);
                } else if (Modifier.isFinal(f.getModifiers())) {
                    if (f.get(null) instanceof Collection) ((Collection<?>) f.get(null)).clear();
                } else {
                    f.set(null, null);
                }
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock going on, until the condition holds (Volley answers on its own threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 10 s limit is wall time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass moves the main looper clock 50 ms so delayed posts come due. The sleep
            // gives Volley's threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Stores an account and a code as LoginActivity stores them after an activation. */
    protected static void storeLogin() {
        Account account = new Account();
        account.setStatus(100);
        account.setExpire("2027-12-31");
        // resetStatics cleared the provider, so it is initialised again before use.
        CacheProvider.init(context());
        CacheProvider.getAccountCache().saveAccount(account);
        DeviceUtils.saveCode(context(), "12345678");
    }

    /** Starts a service as Android does and idles until its work has been delivered. */
    protected static void runService(Class<? extends android.app.Service> service) throws Exception {
        final Intent intent = new Intent(context(), service);
        // The flags argument is 0 and the start id is 1. This waits a fixed 300 ms and idles once
        // instead of polling like fetchChannels.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void fetchChannels() throws Exception {
        // Broadcasts are counted before the start, so the wait ends on a new broadcast, not one
        // left by an earlier call.
        final int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        Robolectric.buildService(UpdateStreamListService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > before);
    }

    /** Stops the stand-in server; a server in its place answers every request with the body. Stop it, then start the stand-in. */
    protected static HttpServer answerAll(String body) throws Exception {
        IptvStubServer.stop();
        // It binds to loopback on the same port, so requests meant for IptvStubServer reach this
        // server instead.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), IptvStubServer.DEFAULT_PORT), 0);
        server.createContext("/", exchange -> {
            // -1 tells HttpServer there is no body; 0 would mean chunked. An empty body therefore
            // sends no content.
            exchange.sendResponseHeaders(200, body.isEmpty() ? -1 : body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Keys from a remote, each a down/up pair, into the window that holds the view, given the input focus as on a box. */
    protected static void press(View inWindow, int... keyCodes) {
        // The window is given focus first, as on a box, so focus moves and focused views receive
        // the keys.
        ViewRootImpl root = inWindow.getRootView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        for (int keyCode : keyCodes) {
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            // Idling after each pair lets work posted by one key run before the next key.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Texts of the visible TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible TextView is skipped, but groups are walked whatever their visibility.
        // EditTexts count as TextViews.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
