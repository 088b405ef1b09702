/*
 * Sends analytics events through the Umeng MobclickAgent API in three shapes: the event name
 * alone, with one key/value pair, or with two pairs. The parameters go in a fresh map on each
 * call. The many other names forward to onEvent or onTwoParamEvent. getSystemInfo and
 * getNetworkType build the device and connection text that failure reports use.
 */
package app.files;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events (Umeng): an event with no parameter, with one key/value, or with two. Callers use
 * several names for the same three shapes.
 */
public class EventTracker {

    // ---- event only ----

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void logEvent(Context context, String event) {
        onEvent(context, event);
    }

    public static void track(Context context, String event) {
        onEvent(context, event);
    }

    public static void trackClick(Context context, String event) {
        onEvent(context, event);
    }

    public static void trackEvent(Context context, String event) {
        onEvent(context, event);
    }

    /**
     * Sent as an ordinary event whose name is the page name.
     */
    public static void onPageView(Context context, String page) {
        onEvent(context, page);
    }

    // ---- event with one key and value ----

    public static void onEvent(Context context, String event, String key, Object value) {
        // A new map per call, so pairs from earlier events never carry over.
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        // onEventObject takes the map so values of any type can be sent, not only strings.
        MobclickAgent.onEventObject(context, event, params);
    }

    public static void onEventValue(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void onEventWithKey(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void onEventWithValue(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void logEvent(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void logEventWithKey(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void logEventWithParam(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void track(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void trackEvent(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void trackEventWithValue(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void trackWithParam(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    public static void report(Context context, String event, String key, Object value) {
        onEvent(context, event, key, value);
    }

    // ---- event with two keys and values ----

    public static void onTwoParamEvent(Context context, String event, String key1, Object value1,
                                       String key2, Object value2) {
        Map<String, Object> params = new HashMap<>();
        params.put(key1, value1);
        // If key1 equals key2, the second value replaces the first in the map, so only one pair is
        // sent.
        params.put(key2, value2);
        MobclickAgent.onEventObject(context, event, params);
    }

    public static void trackTwoKeyEvent(Context context, String event, String key1, Object value1,
                                        String key2, Object value2) {
        onTwoParamEvent(context, event, key1, value1, key2, value2);
    }

    public static void trackFailure(Context context, String event, String key1, Object value1,
                                    String key2, Object value2) {
        onTwoParamEvent(context, event, key1, value1, key2, value2);
    }

    /** The phone's maker, model and Android version, as reports quote them. */
    public static String getSystemInfo() {
        // Maker, model and release joined by spaces, e.g. "Maker Model Android 13".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    // ---- appended for the archive screens' failure reports ----

    public static String getDeviceInfo() {
        return getSystemInfo();
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetworkType() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        // Any connected network that is not Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
