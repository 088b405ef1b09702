package app.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the key/value maps that the analytics events carry.
 */
public class AnalyticsEventKeys {

    public static Map<String, Object> singleParam(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static Map<String, Object> singleParamAndReport(String key, String value) {
        return singleParam(key, value);
    }
}
