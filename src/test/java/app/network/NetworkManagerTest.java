package app.network;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import okhttp3.Request;
import okhttp3.Response;

/** The client's cache rules: answers marked for the cache online. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Before
    public void setUp() {
        AppServer.start();
    }

    private static Response talkList() throws Exception {
        Request request = new Request.Builder().url(NetworkManager.getBaseUrl() + "tx/talkList?key=k&size=10&token=t").build();
        return NetworkManager.getInstance().okHttpClient.newCall(request).execute();
    }

    @Test
    public void onlineAnswersCarryTheCacheRule() throws Exception {
        try (Response response = talkList()) {
            assertEquals("public, max-age=0", response.header("Cache-Control"));
        }
    }
}
