/*
 * Reads the manifest meta-data value UMENG_CHANNEL as a string. A non-string value is converted
 * with String.valueOf, and a missing value or failed lookup gives "".
 */
package app.files;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's distribution channel: the manifest meta-data UMENG_CHANNEL, "" when it is absent.
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
                // Meta-data can hold a number, e.g. an integer 1001 becomes "1001", hence
                // String.valueOf rather than getString.
                return String.valueOf(metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
