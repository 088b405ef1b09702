package scan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config2.ConfigManager;
import app.storage.StorageConstants;

/**
 * The folders that a source tab (scan_qq, scan_wx, scan_dd) takes a file type's files from. A list
 * stored in the config under "key_keyword" (comma-separated) replaces the built-in one.
 */
public class ScanPathConfig {

    public static List<String> getPaths(String keyword, String key) {
        Object configured = ConfigManager.get(key + "_" + keyword, "");
        if (configured instanceof String && !((String) configured).isEmpty()) {
            return new ArrayList<>(Arrays.asList(((String) configured).split(",")));
        }
        switch (key) {
            case "scan_qq":
                return new ArrayList<>(Arrays.asList(StorageConstants.QQ_APP_DIRS));
            case "scan_wx":
                return new ArrayList<>(Arrays.asList(StorageConstants.WECHAT_WEWORK_DIRS));
            case "scan_dd":
                return new ArrayList<>(Arrays.asList(StorageConstants.DINGTALK_DIRS));
            default:
                return new ArrayList<>();
        }
    }
}
