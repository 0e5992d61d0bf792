/*
 * Runs the update services and RequestHelper against IptvStubServer and checks what they store,
 * broadcast or answer. startAndAwaitBroadcast checks that the service is registered, starts it as
 * startService would, and returns the action of the newest broadcast once one has been sent after
 * the start. request() turns RequestHelper's callback into a returned value by waiting until
 * either callback method has filled it. One test stops the server to show that a failed update
 * keeps the cached data; it restarts the server in finally because every test shares it.
 */
package com.jalroza.mediashare.service;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.entiy.Packages;
import com.jalroza.mediashare.stub.IptvStubServer;
import com.jalroza.mediashare.utils.RequestHelper;
import com.jalroza.mediashare.utils.cache.CacheProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateServicesTest extends AppTestBase {

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    /** Starts the service as Android does for startService and waits for its broadcast. */
    private static String startAndAwaitBroadcast(Class<? extends android.app.Service> service) throws Exception {
        Intent intent = new Intent(context(), service);
        // resolveService finds the service only if the manifest declares it, which startService
        // needs.
        assertNotNull(context().getPackageManager().resolveService(intent, 0));
        // Counting before the start makes the wait end only on a broadcast sent after it; the
        // newest intent then gives the action.
        int before = broadcasts().size();
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        waitFor(() -> broadcasts().size() > before);
        return broadcasts().get(broadcasts().size() - 1).getAction();
    }

    @Test
    public void streamListServiceStoresPackagesWithChannelsAndBroadcastsSuccess() throws Exception {
        assertEquals("com.iptv.live.UPDATE_SUCCESS", startAndAwaitBroadcast(UpdateStreamListService.class));
        List<Packages> packages = CacheProvider.getPackagesCache().getAllPackages();
        // The server's data gives three packages, and package 2 holds three channels.
        assertEquals(3, packages.size());
        assertEquals(3, CacheProvider.getPackagesCache().getPackageItemsById(2).size());
    }

    @Test
    public void withTheServerStoppedTheUpdateFailsAndTheStoredDataStays() throws Exception {
        fetchChannels();
        // Both caches are filled by a successful run before the server stops, so the counts
        // checked later can only come from that earlier run.
        Robolectric.buildService(UpdateVodService.class).create().startCommand(0, 1);
        waitFor(() -> CacheProvider.getCategoriesCache().getAllCategories().size() == 2);
        IptvStubServer.stop();
        try {
            assertEquals("com.iptv.live.UPDATE_FAILURE", startAndAwaitBroadcast(UpdateStreamListService.class));
            Robolectric.buildService(UpdateVodService.class).create().startCommand(0, 1);
            // No broadcast of the VOD service is awaited, so a fixed second gives its failing
            // request time to end before the counts are read.
            Thread.sleep(1000);
            waitFor(() -> true);
            assertEquals(3, CacheProvider.getPackagesCache().getAllPackages().size());
            assertEquals(2, CacheProvider.getCategoriesCache().getAllCategories().size());
        } finally {
            IptvStubServer.start(IptvStubServer.DEFAULT_PORT);
        }
    }

    /** Sends a request as the screens do and waits for its answer: the body, or the error. */
    private static Object request(String mode, String code, String extra) throws Exception {
        // A one-element array lets the anonymous callback hand its result out. The wait ends on
        // the first non-null answer, either a String body or a VolleyError.
        final Object[] answer = new Object[1];
        ApiCallback callback = new ApiCallback() {
            public void onResponse(String response, String reqTag) { answer[0] = response; }
            public void onErrorResponse(VolleyError error, String reqTag) { answer[0] = error; }
        };
        // Without an extra, fetchInfo sends only the mode and code; with one, postDataWithExtra
        // also sends the extra, which here is a movie id.
        if (extra == null) {
            RequestHelper.fetchInfo(context(), mode, code, callback);
        } else {
            RequestHelper.postDataWithExtra(context(), mode, code, extra, callback);
        }
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void activationIsRefusedAndUnknownIdsGiveAnError() throws Exception {
        Account refused = new Gson().fromJson((String) request("active", "55556666", null), Account.class); // as LoginActivity reads it
        // The server refuses every activation with a status other than 100 and a message that
        // repeats the code sent.
        assertNotEquals(100, refused.getStatus());
        assertTrue(refused.getMessage().contains("55556666"));

        // The body arrives as readable text, so the gzip answer was decoded on the way.
        String movie = (String) request("movies_info", "mac", "1002"); // gzip-encoded on the wire
        assertTrue(movie.startsWith("[{") && movie.contains("Harbour Line"));

        VolleyError error = (VolleyError) request("movies_info", "mac", "9999");
        // An unknown movie id makes the server answer 404, which reaches the callback as a
        // VolleyError carrying that status.
        assertEquals(404, error.networkResponse.statusCode);
    }
}
