/*
 * Keeps the signed-in user's profile and VIP state in one private SharedPreferences file, named by
 * SP_FILE. Reads and writes go through getValue and putValue, which choose the typed getter or
 * setter from the runtime type of the value passed. saveUserDetail and saveVipState compare the
 * VIP end time with AppConfig.lastUpdateTime to set the IS_VIP and IS_ALL_LIFT_VIP flags. logout
 * writes reset values first and then posts a LogoutEvent on the default RxBus.
 */
package app.config2;

import android.content.SharedPreferences;

import app.storage.AppConfig;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;

import app.AppContext;

public class UserPrefs {
    public static final String SP_FILE = "sp_about_user";
    public static final String TOKEN = "token";
    /**
     * Not a key but a value: logout writes this string into USER_ID, so a logged-out user id is
     * "tmp" rather than empty.
     */
    public static final String TMP = "tmp";
    public static final String USER_ID = "user_id";
    public static final String USER_ID_SHOW = "user_id_show";
    public static final String LAST_USER_ID = "last_user_id";
    public static final String ICON_URL = "iocn_url";
    public static final String NICKNAME = "nickname";
    public static final String IS_VIP = "is_vip";
    public static final String IS_ALL_LIFT_VIP = "is_all_lift_vip";
    public static final String IS_CLOSE_AD = "is_close_ad";
    public static final String TRY_FIVE_START = "try_five_start";
    public static final String VIP_END_TIME = "vip_end_time";
    public static final String MOBILE = "mobile";
    public static final String LAST_LOGIN_TYPE = "last_login_type";
    public static final String LOGIN_TYPE = "login_type";
    public static final String VIP_TRY = "vip_try";
    /**
     * Resets only the icon, nickname, user id, token, VIP end time and both VIP flags; MOBILE,
     * LAST_USER_ID, IS_CLOSE_AD and the other keys keep their values. The writes come before the
     * event is posted, and apply updates the in-memory preferences at once, so any subscriber that
     * reads the prefs sees the cleared values.
     */
    public static void logout(){
        UserPrefs.putValue(ICON_URL, "");
        UserPrefs.putValue(NICKNAME, "");
        UserPrefs.putValue(USER_ID, TMP);
        UserPrefs.putValue(TOKEN, "");
        UserPrefs.putValue(VIP_END_TIME, 0L);
        UserPrefs.putValue(IS_VIP, 0);
        UserPrefs.putValue(IS_ALL_LIFT_VIP, 0);
        ConfigManager.put("click_service_time", 0L);

        RxBus.getDefault().post(new LogoutEvent());
    }

    /**
     * The type of the default picks the getter and also gives the type of the result, so
     * getValue(IS_VIP, 0) returns an Integer. A default of any other type, or null, returns null
     * without reading. A key stored with a different type makes the platform getter throw
     * ClassCastException.
     */
    public static Object getValue(String key, Object defaultObject) {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(SP_FILE, 0);
        if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else {
            return defaultObject instanceof String ? preferences.getString(key, (String) defaultObject) : null;
        }
    }

    /**
     * Types other than Boolean, Integer, Float, Long and String, and also null, are skipped, so
     * the key keeps its old value: putValue(key, 1.0) passes a Double and writes nothing. apply
     * still runs.
     */
    public static void putValue(String key, Object object) {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(SP_FILE, 0);
        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        }

        editor.apply();
    }

    /**
     * Writes the profile fields and the VIP end time, then derives the VIP flags from that same
     * end time.
     */
    public static void saveUserDetail(UserDetailBean userDetailBean) {
        UserPrefs.putValue(ICON_URL, userDetailBean.getAvator());
        UserPrefs.putValue(NICKNAME, userDetailBean.getNickname());
        UserPrefs.putValue(USER_ID_SHOW, userDetailBean.getUser_id_authcode());
        UserPrefs.putValue(VIP_END_TIME, userDetailBean.getVip_end_time());

        UserPrefs.putValue(IS_CLOSE_AD, userDetailBean.getIs_close_ad());

        // A difference of zero or more means the end time is not before lastUpdateTime. For
        // example, end 1000 and last update 900 give 100, so IS_VIP becomes 1.
        long isItValid = userDetailBean.getVip_end_time() - AppConfig.lastUpdateTime;
        if (isItValid >= 0) {
            UserPrefs.putValue(IS_VIP, 1);
            // An end time at or above this fixed threshold sets the lifetime flag. A smaller end
            // time that is still valid clears it.
            if (userDetailBean.getVip_end_time() >= 32503651200L) {
                UserPrefs.putValue(IS_ALL_LIFT_VIP, 1);
            } else {
                UserPrefs.putValue(IS_ALL_LIFT_VIP, 0);
            }
        } else {
            // On expiry only IS_VIP is written, so IS_ALL_LIFT_VIP keeps whatever value it had
            // before.
            UserPrefs.putValue(IS_VIP, 0);
        }
    }

    /**
     * Uses the same flag derivation as saveUserDetail, but writes only the VIP end time and flags,
     * leaving profile fields unchanged.
     */
    public static void saveVipState(AddUserAppNumBean addUserAppNumBean) {
        UserPrefs.putValue(VIP_END_TIME, addUserAppNumBean.getVip_end_time());
        long isItValid = addUserAppNumBean.getVip_end_time() - AppConfig.lastUpdateTime;
        if (isItValid >= 0) {
            UserPrefs.putValue(IS_VIP, 1);
            if (addUserAppNumBean.getVip_end_time() >= 32503651200L) {
                UserPrefs.putValue(IS_ALL_LIFT_VIP, 1);
            } else {
                UserPrefs.putValue(IS_ALL_LIFT_VIP, 0);
            }
        } else {
            UserPrefs.putValue(IS_VIP, 0);
        }
    }
}
