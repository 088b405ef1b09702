// Stands in for RetrofitUrlManager (me.jessyan:retrofit-url-manager), not served by Maven Central.
package me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;

/**
 * Switches the host of requests at run time. The app sets no other domain, so the requests keep
 * the Retrofit base URL and with() hands the builder back unchanged.
 */
public class RetrofitUrlManager {

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
