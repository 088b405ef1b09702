/*
 * Builds the single OkHttpClient the app uses and pairs it with Retrofit to produce Apis
 * instances. getInstance lazily creates one NetworkManager, and its constructor configures the
 * client once. That client has a 50 MB disk cache, a cache-rewriting interceptor registered at
 * both application and network level, a body-level logging interceptor, timeouts, retry,
 * persistent cookies and RetrofitUrlManager wrapping. createApis then combines that client with
 * the base URL from getBaseUrl and with RxJava2 and JSON adapters. Each createApis call makes a
 * new Retrofit and Apis over the same client.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import app.AppContext;
import app.json.JsonConverterFactory;
import app.storage.AppConfig;
import cn.daltaro.zld.zipviewer.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetworkManager {

    public static final String BASE_URL_PROPERTY = "api.base.url";

    /**
     * Set only inside getInstance under the class lock, though the public field can also be read
     * or assigned directly.
     */
    public static NetworkManager instance;
    /**
     * Built once in the constructor and reused by every createApis call, so all Apis instances
     * share its cache, cookies and connections.
     */
    public OkHttpClient okHttpClient;

    public NetworkManager() {
        OkHttpClient.Builder builder = newClientBuilder();
        okHttpClient = buildOkHttpClient(builder);
    }

    public static NetworkManager getInstance() {
        // Locking on every call means two threads cannot both see null and each create an
        // instance.
        synchronized (NetworkManager.class) {
            if (instance == null) {
                instance = new NetworkManager();
            }
            return instance;
        }
    }

    public final OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder();
    }

    public final Retrofit.Builder newRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    /**
     * 判断网络是否存在
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) AppContext.getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as available, whether or not it reaches the server.
        // rewriteCacheControl checks this twice per request.
        return connectivity.getActiveNetworkInfo() != null;
    }

    /**
     * 获取缓存的interceptor
     */
    public static Response rewriteCacheControl(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // When offline, the request may only be answered from the cache. If nothing is cached,
        // OkHttp returns a 504 instead of using the network.
        if (!isNetworkAvailable()) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }

        Response response = chain.proceed(request);
        // 返回按网络状态重建的响应（带缓存头）
        if (isNetworkAvailable()) {
            // max-age=0 lets the response be stored but makes it stale at once, so later online
            // requests go back to the server.
            int maxAge = 0;
            response = response.newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("Authorization", "")
                    .removeHeader("Pragma")
                    .build();
        } else {
            // 28 days in seconds: 60 * 60 * 24 * 28 = 2419200, how stale a cached response may be
            // and still be served.
            int maxStale = 60 * 60 * 24 * 28;
            response = response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    }

    /**
     * 创建带缓存设置的请求
     */
    public final OkHttpClient buildOkHttpClient(OkHttpClient.Builder builder) {
        File cacheFile = new File(AppConfig.NET_CACHE_DIR);   //设置缓存目录
        // 50 * 1024 * 1024 = 52428800 bytes of disk cache.
        Cache cache = new Cache(cacheFile, 50 * 1024 * 1024);   //设置缓存大小,最大缓存50M的数据
        //设置缓存拦截器
        Interceptor cacheInterceptor = chain -> rewriteCacheControl(chain);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {

                    }
                }
        );
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);//设置记录数据的详细程度:body记录请求和响应的方法的、请求和响应的头、Body数据
        // The same interceptor runs at both levels. As a network interceptor it rewrites headers
        // before the cache stores the response. As an application interceptor it adds FORCE_CACHE
        // offline, since network interceptors do not run for cache-served responses.
        builder.addNetworkInterceptor(cacheInterceptor);//接近服务端
        builder.addInterceptor(cacheInterceptor);
        // Added after the cache interceptor, so it sees the request as that interceptor rewrote
        // it.
        builder.addInterceptor(httpLoggingInterceptor);
        builder.cache(cache);
        //设置超时
        builder.connectTimeout(10, TimeUnit.SECONDS);//连接超时
        builder.readTimeout(20, TimeUnit.SECONDS);//读取超时
        builder.writeTimeout(20, TimeUnit.SECONDS);//写入超时
        //构建cookie
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(AppContext.getContext()));
        //错误重连
        builder.retryOnConnectionFailure(true);
        //cookie
        builder.cookieJar(cookieJar);
        // RetrofitUrlManager adds its URL-switching support to the builder and returns it, and the
        // client is built from that returned builder.
        builder = RetrofitUrlManager.getInstance().with(builder);//交由RetrofitUrlManager处理的OkHttpClient.Builder
        return builder.build();//通过OkHttpClient.Builder来创建OKHttpClient
    }


    public final Retrofit buildRetrofit(Retrofit.Builder builder, OkHttpClient okHttpClient, String baseUrl) {
        // Apis methods are adapted to RxJava2 Observables, and bodies are parsed by the app's own
        // JsonConverterFactory.
        builder.baseUrl(baseUrl)//设置网络请求的Url地址
                .client(okHttpClient)//设置OkHttp
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactory.create());  //使用自定义的转换器
        return builder.build();
    }

    /**
     * 服务器地址：系统属性 api.base.url（测试与启动器启动替代服务器后设置），否则取字符串资源 api_base_url
     */
    public static String getBaseUrl() {
        // A non-empty system property wins, and a missing or empty one falls back to the resource.
        // For example, setting api.base.url to a local server address sends every new Apis there.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = AppContext.getContext().getString(R.string.api_base_url);
        }
        return baseUrl;
    }

    /**
     * Each call builds a fresh Retrofit and Apis proxy and reads the base URL again, so a changed
     * system property applies only to Apis instances created afterwards.
     */
    public Apis createApis() {
        Retrofit retrofit = buildRetrofit(newRetrofitBuilder(), okHttpClient, getBaseUrl());
        if (retrofit != null) {
            return retrofit.create(Apis.class);
        }
        return null;
    }

}
