/*
 * Gives the device ids through a single static Companion instance. getDeviceId prefers the
 * ANDROID_ID and falls back to a random UUID that is made once and kept in preferences. Because of
 * that, the fallback id stays the same from one launch to the next.
 */
package cn.daltaro.zld.zip.zipcommonlib.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.AppContext;

/**
 * The device ids the requests report. Ids this phone does not give an app (IMEI, MAC, serial,
 * OAID without a vendor SDK) are empty.
 */
public class DeviceInfoCollect {

    public static final Companion Companion = new Companion();

    public static class Companion {

        @SuppressLint("HardwareIds")
        public String getAndroidId(boolean refresh) {
            Context context = AppContext.getContext();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID becomes an empty string, which getDeviceId treats as missing.
            return id == null ? "" : id;
        }

        public String getUuid(boolean refresh) {
            // Mode 0 is the private mode, so only this app reads the stored id.
            SharedPreferences sp = AppContext.getContext().getSharedPreferences("device_info", 0);
            String uuid = sp.getString("uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                // apply writes in the background; the new id is returned at once either way.
                sp.edit().putString("uuid", uuid).apply();
            }
            return uuid;
        }

        public String getImei(boolean refresh) {
            return "";
        }

        public String getOaid(boolean refresh) {
            return "";
        }

        public String getMacAddress(boolean refresh) {
            return "";
        }

        public String getSerialNumber(boolean refresh) {
            return "";
        }

        public String getDeviceId(boolean refresh) {
            String androidId = getAndroidId(refresh);
            return TextUtils.isEmpty(androidId) ? getUuid(false) : androidId;
        }
    }
}
