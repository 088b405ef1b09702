package settings;

import app.storage.AppConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The folders where an app keeps its received files, by the app's key (wx_file, qq_file, baidu_file). */
public final class ConfigHelper {
    private ConfigHelper() {
    }

    /** The folders to scan for the app; kind is the scan kind (scan_all: every folder of the app). */
    public static List<String> getConfig(String appKey, String kind) {
        switch (appKey) {
            case "wx_file":
                return new ArrayList<>(Arrays.asList(AppConfig.WECHAT_SCAN_DIRS));
            case "qq_file":
                return new ArrayList<>(Arrays.asList(AppConfig.QQ_SCAN_DIRS));
            case "baidu_file":
                return new ArrayList<>(Arrays.asList(AppConfig.BAIDU_SCAN_DIRS));
            default:
                return new ArrayList<>();
        }
    }
}
