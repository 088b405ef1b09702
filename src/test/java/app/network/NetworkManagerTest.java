/*
 * Checks the HTTP caching of NetworkManager's OkHttpClient by calling one URL directly. Online
 * answers carry a Cache-Control header. Once Robolectric reports no active network, the same
 * request is answered from the cache.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppContext;
import appserver.AppServer;
import okhttp3.Request;
import okhttp3.Response;

/** The client's cache rules: answers marked for the cache online, the cached answer served offline. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Before
    public void setUp() {
        AppServer.start();
    }

    private static Response talkList() throws Exception {
        // The query is fixed, so both calls use the same full URL and hit the same cache entry.
        Request request = new Request.Builder().url(NetworkManager.getBaseUrl() + "tx/talkList?key=k&size=10&token=t").build();
        // The client is called directly rather than through the API interfaces, so raw headers and
        // cache metadata stay visible.
        return NetworkManager.getInstance().okHttpClient.newCall(request).execute();
    }

    @Test
    public void onlineAnswersCarryTheCacheRule() throws Exception {
        try (Response response = talkList()) {
            // max-age=0 lets the answer be stored but treats it as stale at once.
            assertEquals("public, max-age=0", response.header("Cache-Control"));
        }
    }

    @Test
    public void offlineTheCachedAnswerIsServed() throws Exception {
        String online;
        try (Response response = talkList()) {
            // The body is read in full and the response closed before going offline, so the cache
            // entry is complete.
            online = response.body().string();
        }
        // Clearing the active network info is what makes the connectivity check see the device as
        // offline.
        shadowOf((ConnectivityManager) AppContext.getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (Response response = talkList()) {
            // A null networkResponse means no network was used, so the answer came from the cache.
            assertNull(response.networkResponse());
            assertEquals(online, response.body().string());
        }
    }
}
