package app.fileops;

import app.config2.ConfigManager;

/**
 * Stores one scan setting (keys scanner_*).
 */
public class SettingsWriter {

    public static void put(String key, Object value) {
        ConfigManager.put(key, value);
    }
}
