/*
 * Keeps app settings, server-driven switches and launch counters in one private SharedPreferences
 * file named by SP_COMMON_NAME, written by put and read by getPref, both of which choose the typed
 * accessor from the runtime type of the value or default. applyConfigList takes the server's
 * key/value list and stores each known item, either as it arrives or after picking fields out of
 * the JSON blobs fn_json, fn_add_json and payment_conf. It passes attachment_param to
 * parseAttachmentParam. That method turns each section into an on/off switch by testing the
 * current channel, hour and version with isWithinEffectWindow or matchesEffectWindowWithVersion.
 * isColdLaunchVip and isHotLaunchVip read the vip_conf values stored by applyConfigList and update
 * per-day counters as they decide. A key must be read with a default of the same type it was
 * written with, or SharedPreferences throws ClassCastException.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AttachmentBean;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.files.ChannelUtil;
import app.files.ListUtils;
import app.files.ToastHelper;
import app.AppContext;

/**
 * Static-only holder: no instance state exists, and every value lives in the SharedPreferences
 * file reopened by getPref, put and remove on each call.
 */
public class ConfigManager {
    /**
     * The string values below are the stored key names, so renaming a value orphans data already
     * saved on devices, while renaming only the constant is harmless.
     */
    public static final String ANDROID_ID = "android_id";
    public static final String FN_JSON = "fn_json";
    public static final String SP_COMMON_NAME = "sp_common_name";
    /**
     * The compress and uncompress counts and times in this group are written as Integer by
     * applyConfigList from fn_json sections, so they must be read with an int default such as 0.
     */
    public static final String FREE_COMPRESS_ZIP_NUM = "free_compress_zip_num";
    public static final String FREE_COMPRESS_PIC_NUM = "free_compress_pic_num";
    public static final String FREE_COMPRESS_PIC_TIME = "free_compress_pic_time";
    public static final String FREE_COMPRESS_VIDEO_NUM = "free_compress_video_num";
    public static final String FREE_COMPRESS_VIDEO_TIME = "free_compress_video_time";
    public static final String FREE_COMPRESS_PDF_NUM = "free_compress_pdf_num";
    public static final String FREE_COMPRESS_PDF_TIME = "free_compress_pdf_time";
    public static final String LOCAL_FREE_COMPRESS_ZIP_NUM = "local_free_compress_zip_num";
    public static final String FREE_UNCOMPRESS_ZIP_NUM = "free_uncompress_zip_num";
    public static final String LOCAL_FREE_UNCOMPRESS_ZIP_NUM = "local_free_uncompress_zip_num";

    /**
     * VIP_CONF_COLD and VIP_CONF_HOT hold the "onoff" strings, and the other three hold ints (hot
     * interval in seconds, cold and hot daily limits), all filled from the vip_conf object of
     * fn_json.
     */
    public static final String VIP_CONF_COLD = "vip_conf_cold";
    public static final String VIP_CONF_HOT = "vip_conf_hot";
    public static final String VIP_CONF_TIME = "vip_conf_time";
    public static final String VIP_CONF_NUM_COLD = "vip_conf_num_cold";
    public static final String VIP_CONF_NUM_HOT = "vip_conf_num_hot";

    public static final String LOGIN_FEEDBACK_CONFIG_TITLE = "login_feedback_config_title";
    public static final String LOGIN_FEEDBACK_CONFIG_SERVICE_TITLE = "login_feedback_config_service_title";

    // cold start
    public static final String VIP_LAUNCH_NUM_COLD = "vip_launch_num_cold";
    /**
     * Day of month (1 to 31) of the last cold-launch trigger, compared with Calendar.DATE in
     * isColdLaunchVip.
     */
    public static final String VIP_LAUNCH_DAY = "vip_launch_day";

    // hot start
    public static final String VIP_LAUNCH_NUM_HOT = "vip_launch_num_hot";
    /**
     * Epoch milliseconds of the last hot-launch trigger, stored as a Long, so it must be read with
     * 0L rather than 0.
     */
    public static final String VIP_LAUNCH_TIME = "vip_launch_time";
    /**
     * Day of month of the last hot-launch trigger, kept apart from VIP_LAUNCH_DAY so cold and hot
     * counters reset independently.
     */
    public static final String VIP_LAUNCH_DAY_HOT = "vip_launch_day_hot";

    /**
     * Stored as an int, 1 or 0, from hasChannelAndPackage rather than the raw server string.
     */
    public static final String CHECK_MODE = "check_mode";
    public static final String UNVIP_CAN_DELETE_COUNT = "unvip_can_delete_count";
    public static final String START_APP_TIME = "start_app_time";
    public static final String START_APP_NUMS = "start_app_nums";
    public static final String PAY_FORMAT = "pay_format";
    public static final String ISFREE_JIAMIJIEMI_FILE = "isfree_jiamijiemi_file";
    public static final String FREE_YASUO_FILENUM = "free_yasuo_filenum";
    /**
     * Unlike its neighbours, which applyConfigList stores as Strings even when numeric,
     * jieya_maxsize is parsed and stored as an Integer, so callers must read it with an int
     * default.
     */
    public static final String JIEYA_MAXSIZE = "jieya_maxsize";
    public static final String JIEYA_YASUO_MAXSIZE = "jieya_yasuo_maxsize";
    public static final String ISSHOW_WATCHVIDEO = "isshow_watchvideo";
    /**
     * The key literal ends in two spaces and is stored with them; only this constant reaches the
     * stored value, not the bare name.
     */
    public static final String FREE_USE_WATCH_VIDEO_NUM = "freeuse_watchvideo_num  ";
    public static final String WATCHVIDEO_NUM = "watchvideo_num";
    /**
     * The key literal keeps its trailing space, so the stored name differs from "video_watched".
     */
    public static final String VIDEO_WATCHED = "video_watched ";
    public static final String PAY_PROTOCOL_ON = "pay_protocol_on";
    public static final String PAY_PROTOCOL_TITLE = "pay_protocol_title";
    public static final String PAY_PROTOCOL_URL = "pay_protocol_url";
    public static final String FN_VERSION = "fn_version";

    public static final String APPEAL_ON = "appeal_on";
    public static final String APPEAL_TITLE = "appeal_title";
    public static final String APPEAL_URL = "appeal_url";

    public static final String REFOUND_ON = "refound_on";
    public static final String REFOUND_TITLE = "refound_title";
    public static final String REFOUND_URL = "refound_url";
    public static final String TX_YZF_URL = "tx_yzf_url";
    public static final String ICP_SHOW_TEXT = "icp_show_text";
    public static final String ICP_URL = "icp_url";
    public static final String PDF_STATUS = "pdf_status";
    /**
     * The four login strategy keys hold ints copied from the "login_strategy" field of their
     * fn_json sections.
     */
    public static final String LOGIN_STRATEGY = "login_strategy";
    public static final String FUNCTION_LOGIN_STRATEGY = "function_login_strategy";
    public static final String PAY_LOGIN_STRATEGY = "pay_login_strategy";
    public static final String FUNCTION_FREEUSE_LOGIN_STRATEGY = "function_freeUse_login_strategy";
    public static final String QQ_TITLE = "qq_title";
    public static final String QQ_KEY = "qq_key";
    public static final String HOME_ENTRANCE = "home_entrance";
    public static final String COURSE_ENTRANCE = "course_entrance";
    public static final String MY_ENTRANCE = "my_entrance";
    public static final String SURVEY_URL = "survey_url";
    public static final String TX_YZF_TOKEN = "tx_yzf_token";
    public static final String TX_YZF_LAST_ID = "tx_yzf_last_id";
    public static final String UPLOAD_ERROR_FILE_PATH = "upload_error_file_path";
    public static final String ERROR_FILE_LIST = "error_file_list";
    public static final String TODAY_DATE = "today_date";
    /**
     * The stored name is "time_interval", not derived from the constant name, so searches by key
     * text must use that string.
     */
    public static final String FREE_COMPRESS_ZIP_TIME = "time_interval";
    // payment types to show, default "1,2"
    public static final String SHOW_PAY_CHANNEL = "show_pay_channel";

    public static final String SHARE_URL = "share_url";
    public static final String SHARE_TITLE = "share_title";
    /**
     * The key literal carries a trailing space that is part of the stored name.
     */
    public static final String IS_CLOSE_TAB = "is_close_tab ";
    /**
     * Holds a string whose contents are tested by substring for a tab number in
     * isTabFloatingShown.
     */
    public static final String FLOATING_CONFIG = "floating_config";
    public static final String FLOATING_CONFIG_TEXT = "floating_config_text";

    public static final String IS_SHOW_AD_DELETE = "is_show_ad_delete";
    public static final String IS_CRAZY_AD = "is_crazy_ad";


    public static final String AD_MAX_WATCH_AD_NUM = "ad_max_watch_ad_num";
    /**
     * Key text is upper case; SharedPreferences keys are case-sensitive, so the lower-case
     * spelling names a different entry.
     */
    public static final String COUPON_LOCAL_2_COUNT = "COUPON_LOCAL_2_COUNT";

    public static final String IS_SHOW_AD_FREE_ZIP = "is_show_ad_free_zip";
    public static final String IS_SHOW_AD_FREE_UNZIP = "is_show_ad_free_unzip";
    public static final String IS_SHOW_AD_FREE_COMPRESS_PIC = "is_show_ad_free_compress_pic";
    public static final String IS_SHOW_AD_FREE_COMPRESS_VIDEO = "is_show_ad_free_compress_video";
    public static final String IS_SHOW_GUDIE = "is_show_gudie";
    public static final String IS_INIT_DEFAULT_FILE = "is_init_default_file";
    public static final String LAST_LOGIN_MODEL = "last_login_model";
    public static final String ACCOUNT_PASSWORD_LOGIN_ON = "account_password_login_on";
    public static final String VIP_PAGE_QUICK_WECHAT_LOGIN = "vip_page_quick_wechat_login";

    public static final String IS_SHOW_AD_FREE_REORECOVER = "is_show_ad_free_reorecover";
    public static final String AD_FREE_REORECOVER_TYPE = "ad_free_reorecover_type";
    public static final String IS_SHOW_AD_RECOVER_COMPLETE = "is_show_ad_recover_complete";
    public static final String IS_POPUP_HIT_PRAISE = "is_popup_hit_praise";
    public static final String IS_SHOW_SCAN_HIT = "is_show_scan_hit";
    public static final String COMPRESS_VIP = "compress_vip";
    public static final String AD_JUMP_PAGE_NUM = "AD_jump_page_num";
    public static final String ONE_WATCH_AD_FREE_EXPORT_NUM = "one_watch_ad_free_export_num";
    public static final String BUY_PAGE_HIT_ON = "buy_page_hit_on";
    public static final String BUY_PAGE_HIT_TITLE = "buy_page_hit_title";
    public static final String BUY_PAGE_HIT_DES = "buy_page_hit_des";
    public static final String BUY_HIT_ON = "buy_hit_on";
    public static final String BUY_HIT_TITLE = "buy_hit_title";
    public static final String BUY_HIT_DES = "buy_hit_des";
    public static final String VIP_CHECK_COUPON = "vip_check_coupon";


    public static final String BUY_PAGE_KEEP_USER_HIT_ON = "buy_page_keep_user_hit_on";
    public static final String BUY_PAGE_KEEP_USER_HIT_TITLE = "buy_page_keep_user_hit_title";
    public static final String BUY_PAGE_KEEP_USER_HIT_DES = "buy_page_keep_user_hit_des";
    public static final String LAST_SHOW_DATA_OF_AD = "last_show_data_of_ad";

    public static final String IS_MAIN_SHOW_HIT = "is_main_show_hit";

    public static final String IS_SHOW_PROMOTION_VIEW = "is_show_promotion_view";

    public static final String PROMOTION_UNIT_START_TIME = "promotion_unit_start_time";
    public static final String PROMOTION_UNIT_TIME = "promotion_unit_time";

    /**
     * Boolean switch derived by parseAttachmentParam from the privilege_tag section's effect
     * window.
     */
    public static final String PRIVILEGE_TAG_ON = "privilege_tag_on";
    public static final String PRIVILEGE_TAG_TITLE = "privilege_tag_title";
    public static final String PROMOTION_DURATION_TIME = "promotion_duration_time";

    public static final String FN_ADD_JSON = "fn_add_json";
    public static final String SAVE_ALBUM_VIP = "save_album_vip";
    public static final String SHARE_VIP = "share_vip";
    public static final String OTHER_SOFTWARE_OPEN_VIP = "other_software_open_vip";
    public static final String FILE_PATH_VIP = "file_path_vip";

    public static final String PERSONAL_AD_ON = "personal_ad_on";
    public static final String PERSONAL_AD_TITLE = "personal_ad_title";
    /**
     * Int taken from the server status when the personal ad window matches, otherwise 1.
     */
    public static final String PERSONAL_AD_STATUS = "personal_ad_status";
    public static final String SORT_TYPE = "sort_type";
    public static final String SHOW_PROMOTIONDIALOG = "show_promotiondialog";
    public static final String SHOW_PRAISE_DIALOG = "show_praise_dialog";
    public static final String SYSTEM_PERMISSION_CONFIG = "system_permission_config";
    public static final String SIGNIN_FN_STATUS = "signin_fn_status";
    public static final String INVITE_FN_STATUS = "invite_fn_status";
    public static final String USER_LOG_SIZE_MAX = "user_log_size_max";
    public static final String UPLOAD_LOG_SWITCH = "upload_log_switch";
    public static final String UPLOAD_LOG_INTERVAL = "upload_log_interval";
    public static final String USER_FILE_SINGLE_SIZE_MAX = "user_file_single_size_max";
    public static final String UPLOAD_FILE_ALL_SIZE_MAX = "upload_file_all_size_max";
    public static final String USER_FILE_COUNT_MAX = "user_file_count_max";
    public static final String LOG_TXT_FILE_PATH = "log_txt_file_path";
    public static final String SETTING_PAGE_LOG_UPLOAD_TXT = "setting_page_log_upload_txt";
    public static final String UPLOAD_FILE_SWITCH = "upload_file_switch";
    public static final String UPLOAD_LOG_FILE_STATUS = "upload_log_file_status";
    public static final String IS_HIT_TUTORIAL = "is_hit_tutorial";
    public static final String PRAISE_CLOSE = "praise_close";
    public static final String ERROR_FILE_UPLOAD_TIME = "error_file_upload_TIME";
    public static final String ERROR_FILE_UPLOAD_NUM = "error_file_upload_num";
    public static final String LOCAL_COMPRESS_PIC_NUM = "local_compress_pic_num";
    public static final String LOCAL_COMPRESS_VIDEO_NUM = "local_compress_video_num";
    public static final String LOCAL_COMPRESS_PDF_NUM = "local_compress_pdf_num";
    public static final String LOCAL_COMPRESS_PIC_FIRST_TIME = "local_compress_pic_first_time";
    public static final String LOCAL_COMPRESS_VIDEO_FIRST_TIME = "local_compress_video_first_time";
    public static final String LOCAL_COMPRESS_PDF_FIRST_TIME = "local_compress_pdf_first_time";

    public static final String AD_READ_RECOVER_NUM = "ad_read_recover_num";
    public static final String AD_READ_MY_CENTER_NUM = "ad_read_my_center_num";
    public static final String AD_MAX_READ_MY_CENTER_AD = "ad_max_read_my_center_ad";
    public static final String FILENAME_FORBID_SYMBOL = "filename_forbid_symbol";
    public static final String COMMENT_CONFIG = "comment_config";
    public static final String COUPON_LOCAL_1 = "coupon_local_1";
    public static final String COUPON_LOCAL_3 = "coupon_local_3";
    public static final String IS_READ_MY_CENTER_AD = "is_read_my_center_ad";
    public static final String COUPON_POPUP_DATA = "coupon_popup_data";
    /**
     * These four end with an underscore and are never used as whole keys within this class.
     */
    public static final String COUPON_POPUP_TYPE_DATA_ = "coupon_popup_type_data_";
    public static final String COUPON_POPUP_CYCLE_SHOW_TIME_ = "coupon_popup_cycle_show_time_";
    public static final String COUPON_POPUP_CYCLE_SHOW_NUM_ = "coupon_popup_cycle_show_num_";
    public static final String COUPON_POPUP_LAST_SHOW_TIME_ = "coupon_popup_last_show_time_";
    public static final String PAYMENT_FLOATING_CONFIG = "payment_floating_config";
    public static final String APP_GUIDE_CONFIG = "app_guide_config";
    public static final String IS_FIRST_INSTALL_APP = "is_first_install_app";
    public static final String APP_PRAISE_CLOSE_TIME = "app_praise_close_time";
    public static final String IS_SHOW_PRAISE_CLOSE_1 = "is_show_praise_close_1";
    public static final String IS_SHOW_PRAISE_CLOSE_2 = "is_show_praise_close_2";
    public static final String IS_SHOW_PRAISE_CLOSE_3 = "is_show_praise_close_3";
    public static final String IS_SHOW_PRAISE_CLOSE_4 = "is_show_praise_close_4";
    public static final String IS_COPY_OLD_PIC = "is_copy_old_pic";
    /**
     * Filled from payment_conf: the show, hint and select states as ints, the channel as JSON
     * text.
     */
    public static final String PAYMENT_CONF = "payment_conf";
    public static final String PAY_PTOTOCOL_HINT = "pay_ptotocol_hint";
    public static final String PAY_PTOTOCOL_SHOW_STATE = "pay_ptotocol_show_state";
    public static final String PAY_PTOTOCOL_SELECT_STATE = "pay_ptotocol_select_state";
    public static final String PAY_PTOTOCOL_CHANNEL = "pay_ptotocol_channel";
    public static final String IS_REFUSE_WRITE_PERMISSION = "is_refuse_write_permission";
    public static final String IS_REFUSE_CAMERA_PERMISSION = "is_refuse_camera_permission";
    public static final String PERMISSION_CAMERA_GRANTED = "permission_camera_granted";
    public static final String PERMISSION_READWRITE_GRANTED = "permission_readwrite_granted";

    public static final String CLICK_SERVICE_TIME = "click_service_time";
    public static final String CLICK_SERVICE_SUCESS_TIME = "click_service_sucess_time";
    public static final String CLICK_FEEDBACK_TIME = "click_feedback_time";
    public static final String CLICK_FEEDBACK_SUCESS_TIME = "click_feedback_sucess_time";
    public static final String CUSTOMER_SERVICE = "customer_service";
    public static final String PAYMENT = "payment";
    public static final String LOGIN_FEEDBACK_CONFIG = "login_feedback_config";
    public static final String IS_AGREE_PRIVACY = "is_agree_privacy";
    public static final String PAGE_SHOW_JSON = "page_show_json";
    public static final String COUPON_20_ALL_NUM = "coupon_20_all_num";
    public static final String COUPON_20_ALL_DAY = "coupon_20_all_day";
    public static final String COUPON_20_ALL_TIME = "coupon_20_all_time";
    public static final String COUPON_20_ALL_BD_NUM = "coupon_20_all_bd_num";
    public static final String COUPON_PERMANENT_V1_20 = "coupon_permanent_v1_20";
    public static final String COUPON_100_ALL_NUM = "coupon_100_all_num";
    public static final String COUPON_100_ALL_DAY = "coupon_100_all_day";
    public static final String COUPON_100_ALL_TIME = "coupon_100_all_time";
    public static final String COUPON_100_ALL_BD_NUM = "coupon_100_all_bd_num";
    public static final String IS_FIRST_SHOW_NOVICE_GUIDANCE = "is_first_show_novice_guidance";

    public static final String COUPON_PERMANENT_V1_50 = "coupon_permanent_v1_50";
    public static final String COUPON_PERMANENT_V1_100 = "coupon_permanent_v1_100";
    public static final String COUPON_PERMANENT_V1_NEW_USER_20 = "coupon_permanent_v1_new_user_20";
    public static final String COUPON_PERMANENT_V1_NEW_USER_100 = "coupon_permanent_v1_new_user_100";
    public static final String SHARE_DES = "share_des";
    public static final String SEACH_HISTORY = "seach_history";
    public static final String PAY_BACK_SUCCESS = "pay_back_success";

    /**
     * Upper-case key text, distinct from any lower-case spelling.
     */
    public static final String IS_FIVE_STAR = "IS_FIVE_STAR";
    public static final String ATTACHMENT_PARAM = "attachment_param";
    public static final String UPDATE_STATUS = "update_status";
    public static final String AUDIT_EDIT_TYPE = "audit_edit_type";
    public static final String UNZIP_SUCCESS_NUM = "unzip_success_num";
    public static final String ZIP_SUCCESS_NUM = "zip_success_num";
    public static final String COMPRESS_PIC_SUCCESS_NUM = "compress_pic_success_num";
    public static final String COMPRESS_VIDEO_SUCCESS_NUM = "compress_video_success_num";


    /**
     * Clears only these six switches; BUY_PAGE_KEEP_USER_HIT_ON, ACCOUNT_PASSWORD_LOGIN_ON and
     * PERSONAL_AD_STATUS keep whatever was last stored.
     */
    public static void resetHitSwitches() {
        put(APPEAL_ON, false);
        put(REFOUND_ON, false);
        put(BUY_PAGE_HIT_ON, false);
        put(BUY_HIT_ON, false);
        put(PAY_PROTOCOL_ON, false);
        put(PRIVILEGE_TAG_ON, false);
    }



    public static void init() {
    }


    /**
     * Chooses the typed getter from def's runtime type, so the default also fixes the stored type
     * expected. For example, getPref(VIP_LAUNCH_TIME, 0L) calls getLong, while passing 0 would
     * call getInt on a long value and throw ClassCastException. A null default, or one of an
     * unhandled type such as Double, matches no branch and yields null.
     */
    public static Object getPref(String key, Object def) {
        // getSharedPreferences hands back the same in-memory instance for a given name, so
        // reopening it on every call does not reread the file each time.
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(ConfigManager.SP_COMMON_NAME, Context.MODE_PRIVATE);
        if (def instanceof Boolean)
            return sp.getBoolean(key, (Boolean) def);
        else if (def instanceof Integer)
            return sp.getInt(key, (Integer) def);
        else if (def instanceof Float)
            return sp.getFloat(key, (Float) def);
        else if (def instanceof Long)
            return sp.getLong(key, (Long) def);
        else if (def instanceof String)
            return sp.getString(key, (String) def);
        // Reached only for a null default or an unhandled type; a caller that casts the result to
        // int would fail on unboxing here.
        return null;
    }

    // 1 when the ';'-separated value contains "<channel>:<package entry>" of this build, else 0
    public static int hasChannelAndPackage(String value) {
        // A null or empty value counts as no match.
        if (TextUtils.isEmpty(value))
            return 0;
        // An entry must equal "<channel>:" plus the app version name exactly. Entries are
        // compared whole, not as substrings, and spaces around ';' are kept, so "a:b; c:d" does
        // not match "c:d".
        String channel = ChannelUtil.getChannel(AppContext.getContext()) + ":" + AppUtils.getAppVersionName(AppContext.getContext().getPackageName());
        // String.split drops trailing empty pieces, so "a:1;b:2;" gives the same two entries as
        // "a:1;b:2". For a channel "abc" at version 3.1.6 the entry sought is exactly "abc:3.1.6".
        String[] split = value.split(";");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(channel)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Same whole-entry ';' test as hasChannelAndPackage, but against the bare channel without a
     * version, returning 1 on a match and 0 otherwise, including for null or empty input.
     */
    public static int hasChannel(String value) {
        if (TextUtils.isEmpty(value))
            return 0;
        String channel = ChannelUtil.getChannel(AppContext.getContext());
        String[] split = value.split(";");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(channel)) {
                return 1;
            }
        }
        return 0;
    }


    /**
     * Allows up to VIP_CONF_NUM_COLD cold-launch triggers per day for non-VIP users while the cold
     * switch is on. With the limit set to 3, successive calls on one day give true (count 1), true
     * (2), true (3), then false. With 0, only the first call of each day returns true. The day is
     * the day of month, so the 5th of one month and the 5th of the next look like the same day if
     * no launch happened in between.
     */
    public static boolean isColdLaunchVip()
    {
        if (AppConfig.isVip()) {
            return false;
        }


        // Anything other than exactly "off" enables the check, including "on" or an unexpected
        // string; the default keeps it off before any config has arrived.
        String vip_conf_cold = (String) getPref(VIP_CONF_COLD, "off");
        if (vip_conf_cold.equals("off")) {
            return false;
        }


        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DATE);

        // The default 0 never equals a day of month, so the very first call always takes the
        // new-day branch.
        int vip_launch_day = (int) getPref(VIP_LAUNCH_DAY, 0);
        // A new day resets the count to 1 and returns true without consulting the limit.
        if (vip_launch_day != today) {
            // first launch of a new day
            {

                // Records the trigger through MediaPreviewUtils with a fixed cold-start label
                // before the counter is reset.
                MediaPreviewUtils.recordTrigger(AppContext.getContext(), "\u51b7\u542f\u52a8APP\u89e6\u53d1");
                put(VIP_LAUNCH_DAY, today);
                put(VIP_LAUNCH_NUM_COLD, 1);
                LogUtils.dTag("isColdToVip", "----" + getPref(VIP_LAUNCH_NUM_COLD, 0));
            }
            return true;
        } else {
            // Default 1 matches the count written on the first trigger of the day.
            int num = (int) getPref(VIP_LAUNCH_NUM_COLD, 1);
            StringBuilder sb = new StringBuilder();
            sb.append("num:").append(num);
            int vip_conf_num_cold = (int) getPref(VIP_CONF_NUM_COLD, 0);
            // Only a true result advances the counter; false leaves it unchanged, so the limit is
            // a count of granted triggers.
            if (num < vip_conf_num_cold) {
                num++;
                put(VIP_LAUNCH_NUM_COLD, num);
                MediaPreviewUtils.recordTrigger(AppContext.getContext(), "\u51b7\u542f\u52a8APP\u89e6\u53d1");
                LogUtils.dTag("isColdToVip", "----" + getPref(VIP_LAUNCH_NUM_COLD, 0));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Like isColdLaunchVip but for hot launches, with an extra minimum gap measured from the last
     * granted trigger. With time 600 and nums 3: the first call of a day returns true and stamps
     * the time. A call 5 minutes later returns false. A call 11 minutes after the stamp returns
     * true with count 2 and stamps a new time.
     */
    public static boolean isHotLaunchVip() {
        if (AppConfig.isVip()) {
            return false;
        }
        String vip_conf_hot = (String) getPref(VIP_CONF_HOT, "off");
        if (vip_conf_hot.equals("off")) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DATE);
        int vip_launch_day_hot = (int) getPref(VIP_LAUNCH_DAY_HOT, 0);
        // The first hot launch of a day skips both the count limit and the time gap.
        if (vip_launch_day_hot != today) {
            // first launch of a new day
            {
                MediaPreviewUtils.recordTrigger(AppContext.getContext(), "\u70ed\u542f\u52a8APP\u89e6\u53d1");
                put(VIP_LAUNCH_DAY_HOT, today);
                put(VIP_LAUNCH_NUM_HOT, 1);
                // The timestamp is written as a Long, because System.currentTimeMillis() boxes to
                // Long, which is why it is read back with 0L.
                put(VIP_LAUNCH_TIME, System.currentTimeMillis());
                LogUtils.dTag("isColdToVip", "----" + getPref(VIP_LAUNCH_NUM_HOT, 0));
            }
            return true;
        } else {
            int num = (int) getPref(VIP_LAUNCH_NUM_HOT, 1);
            // The default must be 0L so that getPref selects getLong for the stored Long.
            long vip_launch_time = (long) getPref(VIP_LAUNCH_TIME, 0L);
            int vip_conf_num_hot = (int) getPref(VIP_CONF_NUM_HOT, 0);
            // VIP_CONF_TIME is in seconds and is converted to milliseconds in the test below.
            int vip_conf_time = (int) getPref(VIP_CONF_TIME, 0);

            StringBuilder sb = new StringBuilder();
            sb.append("num:").append(num);
            // Both conditions must hold. The product vip_conf_time * 1000 is int arithmetic, so
            // the seconds value is valid only up to 2147483 before it wraps.
            if (num < vip_conf_num_hot && System.currentTimeMillis() - vip_launch_time > vip_conf_time * 1000) {
                num++;
                put(VIP_LAUNCH_NUM_HOT, num);
                // The stamp moves only on a granted trigger, so refused calls do not push the next
                // allowed time further out.
                put(VIP_LAUNCH_TIME, System.currentTimeMillis());
                MediaPreviewUtils.recordTrigger(AppContext.getContext(), "\u70ed\u542f\u52a8APP\u89e6\u53d1");
                LogUtils.dTag("isColdToVip", "----" + getPref(VIP_LAUNCH_NUM_HOT, 0));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true when the channel, the current local hour and the version all fall within the
     * server's settings. effectTime is "begin_end" in whole hours with the end hour excluded.
     * "9_18" covers 9:00 to 17:59. "22_6" wraps past midnight and covers 23 and 3 but not 6 or 12.
     * "8_8" never matches. The channel and version tests are substring tests. Any parse failure,
     * such as a null argument, no "_" or a non-numeric hour, returns false.
     */
    public static boolean isWithinEffectWindow(String effectChannel, String effectTime, String effectVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("\u539f\u59cb: ").append(effectChannel).append("-----").append(effectTime).append("-----").append(effectVersion);


        boolean b = false;

        try {
            String[] split = effectTime.split("_");
            String channel = ChannelUtil.getChannel(AppContext.getContext());
            // A value without "_" fails at split[1] with ArrayIndexOutOfBoundsException, and the
            // catch turns that into false.
            int beginHour = Integer.valueOf(split[0]);
            int endHour = Integer.valueOf(split[1]);
            Date date = new Date();
            // Date.getHours() gives the hour 0 to 23 in the device's default time zone, so the
            // window follows local time.
            int hours = date.getHours();

            // Version name of this app, such as "3.1.6", matched by substring below.
            String versionName = AppUtils.getAppVersionName();
            StringBuilder sb3 = new StringBuilder();
            sb3.append("\u83b7\u53d6\u5f53\u524d: ").append(channel).append("-----").append(hours).append("-----").append(versionName);

            // begin equal to end lands here, and a same-day range of zero width never contains an
            // hour.
            if (beginHour <= endHour) {// same-day window
                // Substring match: channel "abc" also matches a list containing "abcd".
                if (effectChannel.contains(channel)) {
                    if (hours >= beginHour && hours < endHour) {
                        // Substring match on the version too, so version "3.1" is found inside
                        // "3.1.6".
                        if (effectVersion.contains(versionName)) {
                            b = true;
                        }
                    }
                }
            } else {// window crosses midnight
                if (effectChannel.contains(channel)) {
                    if (hours >= beginHour || hours < endHour) {
                        if (effectVersion.contains(versionName)) {
                            b = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * Same channel and hour window as isWithinEffectWindow, but the version is a comparison rather
     * than a list. For example, ">=3.1.6" becomes 316 and current "3.2.0" becomes 320, which
     * passes. A non-numeric version such as "3.1.6-beta" throws NumberFormatException and yields
     * false.
     */
    public static boolean matchesEffectWindowWithVersion(String effectChannel, String effectTime, String effectVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("\u539f\u59cb: ").append(effectChannel).append("-----").append(effectTime).append("-----").append(effectVersion);


        boolean b = false;

        try {
            String[] split = effectTime.split("_");
            String currentChannel = ChannelUtil.getChannel(AppContext.getContext());
            int beginHour = Integer.valueOf(split[0]);
            int endHour = Integer.valueOf(split[1]);
            Date date = new Date();
            int currentHour = date.getHours();

            String currentVersion = AppUtils.getAppVersionName();
            StringBuilder sbs = new StringBuilder();
            sbs.append("\u83b7\u53d6\u5f53\u524d: ").append(currentChannel).append("-----").append(currentHour).append("-----").append(currentVersion);


            // effectVersion is a comparison such as ">=316" against the dot-less current version
            String version = effectVersion.replace(">", "").replace("<", "").replace("=", "").replace(".", "");
            // Every '>', '<', '=' and '.' is removed, wherever it appears, before parsing.
            int verCount = Integer.valueOf(version);
            // Dot-stripped integers compare as intended only when both versions share the same
            // digit layout; "3.1.10" becomes 3110 and outranks "3.2.0" (320).
            int nowVersion = Integer.valueOf(currentVersion.replace(".", ""));
            boolean bbb = false;
            // Two-character operators are tested before '>' and '<', otherwise ">=316" would be
            // taken as a strict '>' test.
            if (effectVersion.startsWith(">=")) {
                if (nowVersion >= verCount) {
                    bbb = true;
                }
            } else if (effectVersion.startsWith("<=")) {
                if (nowVersion <= verCount) {
                    bbb = true;
                }
            } else if (effectVersion.startsWith("=")) {
                if (nowVersion == verCount) {
                    bbb = true;
                }
            } else if (effectVersion.startsWith(">")) {
                if (nowVersion > verCount) {
                    bbb = true;
                }
            } else if (effectVersion.startsWith("<")) {
                if (nowVersion < verCount) {
                    bbb = true;
                }
            } else {
                if (nowVersion == verCount) {
                    bbb = true;
                }
            }


            // The window logic matches isWithinEffectWindow, with the precomputed version result
            // in place of the substring test.
            if (beginHour <= endHour) {// same-day window
                if (effectChannel.contains(currentChannel)) {
                    if (currentHour >= beginHour && currentHour < endHour) {
                        if (bbb) {// version matches
                            b = true;
                        }
                    }
                }
            } else {// window crosses midnight
                if (effectChannel.contains(currentChannel)) {
                    if (currentHour >= beginHour || currentHour < endHour) {
                        if (bbb) {// version matches
                            b = true;
                        }
                    }

                }
            }
        } catch (Exception e) {
            b = false;
        }

        return b;
    }

    /**
     * Returns false in check mode or for VIP users. Otherwise it tests whether the digits of tab
     * appear anywhere in the stored floating_config text: tab 1 matches "1,3" but also "10", and
     * an empty stored value never matches.
     */
    public static boolean isTabFloatingShown(int tab) {
        if (AppConfig.isCheckMode() || AppConfig.isVip())
            return false;
        String floatingShow = (String) getPref(FLOATING_CONFIG, "");
        StringBuilder sb = new StringBuilder();
        sb.append("isTabFloatingShow:").append(floatingShow);

        return floatingShow.contains(tab + "");
    }


    /**
     * Only the exact text "on" enables it; the default and any other value count as off.
     */
    public static boolean isVipCheckCouponOn() {
        String check = (String) getPref(VIP_CHECK_COUPON, "off");
        return check.equals("on");
    }
    /**
     * Same "on"-only rule as isVipCheckCouponOn, but forced off while AppConfig reports check
     * mode.
     */
    public static boolean isQuickWechatLoginOn() {
        // hidden in check mode
        if(AppConfig.isCheckMode()){
            return false;
        }
        String check = (String) getPref(VIP_PAGE_QUICK_WECHAT_LOGIN, "off");
        return check.equals("on");
    }
    /**
     * apply() changes the in-memory map at once and writes to disk in the background, so a getPref
     * right after sees the removal.
     */
    public static void remove(String key) {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Stores under the editor method that matches the value's runtime type. A null or unhandled
     * type, such as a Double or a List, writes nothing, so any previous value under the key is
     * left as it was. apply() still runs, so the call is silent rather than failing.
     */
    public static void put(String key, Object object) {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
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
     * Unescapes Java-style escapes in the text, then parses it with Gson into AttachmentBean and
     * turns each non-null section into stored switch, title and url values. Sections absent from
     * the JSON leave their earlier stored values untouched. An empty input, or a parse that leaves
     * the bean null, clears the six hit switches through resetHitSwitches.
     */
    public static void parseAttachmentParam(String attachment_param) {
        if (!TextUtils.isEmpty(attachment_param)) {
            AttachmentBean attachmentBean = null;
            String replaceAll = StringEscapeUtils.unescapeJava(attachment_param);
            try {
                // On a parse failure the catch clears the switches and shows the message, and
                // attachmentBean stays null, so the else branch below clears them a second time.
                attachmentBean = GsonUtils.fromJson(replaceAll, AttachmentBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                resetHitSwitches();
                ToastHelper.show(AppContext.getContext(), e.getMessage());
            }

            StringBuilder sb = new StringBuilder();
            sb.append("json:").append(replaceAll);
            if (attachmentBean != null) {
                if (attachmentBean.getAppeal() != null) {
                    // Each section's _ON flag is recomputed from its channel, hour and version
                    // window on every call, so it reflects the hour at the time of parsing, not at
                    // the time the switch is read.
                    put(APPEAL_ON, isWithinEffectWindow(attachmentBean.getAppeal().getEffect_channel(), attachmentBean.getAppeal().getEffect_time(), attachmentBean.getAppeal().getEffect_version()));
                    // A null url or title is a null object to put, which writes nothing, so the
                    // previous url or title for that section survives.
                    put(APPEAL_URL, attachmentBean.getAppeal().getUrl());
                    put(APPEAL_TITLE, attachmentBean.getAppeal().getHit_title());
                }

                if (attachmentBean.getRefund() != null) {
                    put(REFOUND_ON, isWithinEffectWindow(attachmentBean.getRefund().getEffect_channel(), attachmentBean.getRefund().getEffect_time(), attachmentBean.getRefund().getEffect_version()));
                    put(REFOUND_URL, attachmentBean.getRefund().getUrl());
                    put(REFOUND_TITLE, attachmentBean.getRefund().getHit_title());
                }
                if (attachmentBean.getBuy_page_hit() != null) {
                    put(BUY_PAGE_HIT_ON, isWithinEffectWindow(attachmentBean.getBuy_page_hit().getEffect_channel(), attachmentBean.getBuy_page_hit().getEffect_time(), attachmentBean.getBuy_page_hit().getEffect_version()));
                    put(BUY_PAGE_HIT_TITLE, attachmentBean.getBuy_page_hit().getHit_title());
                    put(BUY_PAGE_HIT_DES, attachmentBean.getBuy_page_hit().getHit_des());
                }
                if (attachmentBean.getBuy_hit() != null) {
                    put(BUY_HIT_ON, isWithinEffectWindow(attachmentBean.getBuy_hit().getEffect_channel(), attachmentBean.getBuy_hit().getEffect_time(), attachmentBean.getBuy_hit().getEffect_version()));
                    put(BUY_HIT_TITLE, attachmentBean.getBuy_hit().getHit_title());
                    put(BUY_HIT_DES, attachmentBean.getBuy_hit().getHit_des());
                }
                if (attachmentBean.getPay_protocol() != null) {
                    put(PAY_PROTOCOL_ON, isWithinEffectWindow(attachmentBean.getPay_protocol().getEffect_channel(), attachmentBean.getPay_protocol().getEffect_time(), attachmentBean.getPay_protocol().getEffect_version()));
                    put(PAY_PROTOCOL_TITLE, attachmentBean.getPay_protocol().getHit_title());
                    put(PAY_PROTOCOL_URL, attachmentBean.getPay_protocol().getUrl());
                }
                if (attachmentBean.getPrivilege_tag() != null) {
                    put(PRIVILEGE_TAG_ON, isWithinEffectWindow(attachmentBean.getPrivilege_tag().getEffect_channel(), attachmentBean.getPrivilege_tag().getEffect_time(), attachmentBean.getPrivilege_tag().getEffect_version()));
                    put(PRIVILEGE_TAG_TITLE, attachmentBean.getPrivilege_tag().getHit_title());
                }
                if (attachmentBean.getBuy_page_keepuser() != null) {
                    put(BUY_PAGE_KEEP_USER_HIT_ON, isWithinEffectWindow(attachmentBean.getBuy_page_keepuser().getEffect_channel(), attachmentBean.getBuy_page_keepuser().getEffect_time(), attachmentBean.getBuy_page_keepuser().getEffect_version()));
                    put(BUY_PAGE_KEEP_USER_HIT_TITLE, attachmentBean.getBuy_page_keepuser().getHit_title());
                    put(BUY_PAGE_KEEP_USER_HIT_DES, attachmentBean.getBuy_page_keepuser().getHit_des());
                }

                if (attachmentBean.getAccount_password_login() != null) {
                    // Account-password login uses the version-comparison form of the window test,
                    // not the substring one.
                    put(ACCOUNT_PASSWORD_LOGIN_ON, matchesEffectWindowWithVersion(attachmentBean.getAccount_password_login().getEffect_channel(), attachmentBean.getAccount_password_login().getEffect_time(), attachmentBean.getAccount_password_login().getEffect_version()));
                }
                if(attachmentBean.getPersonality_ad_recommend() != null){
                    // An empty server title falls back to a fixed default label.
                    put(PERSONAL_AD_TITLE, TextUtils.isEmpty(attachmentBean.getPersonality_ad_recommend().getHit_title()) ? "\u63a8\u8350" : attachmentBean.getPersonality_ad_recommend().getHit_title());
                    // Inside the window the server status is used; outside it, or when the test
                    // fails, 1 is stored.
                    int personal_ad_status = matchesEffectWindowWithVersion(attachmentBean.getPersonality_ad_recommend().getEffect_channel(), attachmentBean.getPersonality_ad_recommend().getEffect_time(), attachmentBean.getPersonality_ad_recommend().getEffect_version()) ? attachmentBean.getPersonality_ad_recommend().getStatus() : 1;
                    put(PERSONAL_AD_STATUS, personal_ad_status);
                }
            } else {
                resetHitSwitches();
            }
        } else {
            resetHitSwitches();
        }
    }

    /**
     * Walks the list once and routes each item by its config_key; unknown keys are ignored and the
     * last of several duplicate items wins. An exception not caught inside a branch, such as a
     * null key or a non-numeric jieya_maxsize, jumps to the outer catch. That skips the remaining
     * items and the show_pay_channel default.
     */
    public static void applyConfigList(List<CommonListBean> data) {
        if (data == null)
            return;

        try {
            // An empty list also returns early, so show_pay_channel gets no default in that case.
            if (ListUtils.isNullOrEmpty(data)) {
                return;
            }

            // Tracks whether the server sent show_pay_channel, so the "1,2" default is written
            // only when it did not.
            boolean hasShowPayChannel = false;
            for (int i = 0; i < data.size(); i++) {
                CommonListBean item = data.get(i);
                if (item.getConfig_key().equals(CHECK_MODE)) {
                    // The raw value is reduced to 1 or 0, depending on whether this build's
                    // "channel:version" entry is listed.
                    put(CHECK_MODE, hasChannelAndPackage(item.getConfig_value()));
                } else if (item.getConfig_key().equals(SHOW_PAY_CHANNEL)) {
                    put(SHOW_PAY_CHANNEL, item.getConfig_value());
                    hasShowPayChannel = true;
                } else if (item.getConfig_key().equals(PRAISE_CLOSE)) {
                    // stored from comment_config instead
                } else if (item.getConfig_key().equals("share_content")) {
                    put(SHARE_DES, item.getConfig_value());
                } else if (item.getConfig_key().equals("share_url")) {
                    put(SHARE_URL, item.getConfig_value());
                } else if (item.getConfig_key().equals("share_title")) {
                    put(SHARE_TITLE, item.getConfig_value());
                } else if (item.getConfig_key().equals("is_crazy_ad")) {
                    put(IS_CRAZY_AD, item.getConfig_value());
                } else if (item.getConfig_key().equals("tx_yzf_url")) {
                    put(TX_YZF_URL, item.getConfig_value());
                } else if (item.getConfig_key().equals("jieya_yasuo_maxsize")) {
                    put(JIEYA_YASUO_MAXSIZE, item.getConfig_value());
                } else if (item.getConfig_key().equals("jieya_maxsize")) {
                    // Integer.valueOf throws on non-numeric text, and this branch has no inner
                    // catch, so the whole remaining loop ends.
                    put(JIEYA_MAXSIZE, Integer.valueOf(item.getConfig_value()));
                } else if (item.getConfig_key().equals("free_yasuo_filenum")) {
                    put(FREE_YASUO_FILENUM, (item.getConfig_value()));
                } else if (item.getConfig_key().equals("isfree_jiamijiemi_file")) {
                    put(ISFREE_JIAMIJIEMI_FILE, item.getConfig_value());
                } else if (item.getConfig_key().equals("pay_format")) {
                    put(PAY_FORMAT, item.getConfig_value());
                } else if (item.getConfig_key().equals("isshow_watchvideo")) {
                    put(ISSHOW_WATCHVIDEO, item.getConfig_value());
                } else if (item.getConfig_key().equals("freeuse_watchvideo_num")) {
                    put(FREE_USE_WATCH_VIDEO_NUM, item.getConfig_value());
                } else if (item.getConfig_key().equals("fn_version")) {
                    put(FN_VERSION, item.getConfig_value());
                } else if (item.getConfig_key().equals("attachment_param")) {
                    // The inner catch keeps an attachment failure from ending the loop, and
                    // parseAttachmentParam already handles its own Gson errors.
                    try {
                        parseAttachmentParam(item.getConfig_value());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.show(AppContext.getContext(), e.getMessage());
                    }
                } else if (item.getConfig_key().equals(FN_JSON)) {
                    // fn_json is read twice: the raw value for vip_conf, and this unescaped copy
                    // for every other section. They sit in separate try blocks, so a malformed
                    // vip_conf does not block the others.
                    String fn_json = item.getConfig_value();
                    String jsonString = StringEscapeUtils.unescapeJava(fn_json);
                    try {
                        JSONObject jsonObject = new JSONObject(item.getConfig_value());
                        JSONObject vip_conf = jsonObject.optJSONObject("vip_conf");
                        if (vip_conf != null) {
                            // getJSONObject and getInt throw on a missing field, so writes already
                            // made before the failing field stay stored. The order is cold onoff,
                            // hot onoff, hot time, cold nums, hot nums.
                            put(VIP_CONF_COLD, vip_conf.getJSONObject("cold").getString("onoff"));
                            put(VIP_CONF_HOT, vip_conf.getJSONObject("hot").getString("onoff"));
                            put(VIP_CONF_TIME, vip_conf.getJSONObject("hot").getInt("time"));
                            put(VIP_CONF_NUM_COLD, vip_conf.getJSONObject("cold").getInt("nums"));
                            put(VIP_CONF_NUM_HOT, vip_conf.getJSONObject("hot").getInt("nums"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // optJSONObject makes each section optional, but a section that is present
                        // needs every field read with get*. A missing field throws, ends all later
                        // sections in this block and shows the error as a toast. For example, a
                        // missing "num" in not_vip_free_compress_image skips video, pdf and
                        // everything below.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("not_vip_free_compress_image");
                        if (jsonObject1 != null) {
                            put(FREE_COMPRESS_PIC_TIME, jsonObject1.getInt("time"));
                            put(FREE_COMPRESS_PIC_NUM, jsonObject1.getInt("num"));
                        }

                        JSONObject jsonObject2 = jsonObject.optJSONObject("not_vip_free_compress_video");
                        if (jsonObject2 != null) {
                            put(FREE_COMPRESS_VIDEO_TIME, jsonObject2.getInt("time"));
                            put(FREE_COMPRESS_VIDEO_NUM, jsonObject2.getInt("num"));
                        }

                        JSONObject jsonObject3 = jsonObject.optJSONObject("not_vip_free_compress_pdf");
                        if (jsonObject3 != null) {
                            put(FREE_COMPRESS_PDF_TIME, jsonObject3.getInt("time"));
                            put(FREE_COMPRESS_PDF_NUM, jsonObject3.getInt("num"));
                        }

                        JSONObject jsonObject4 = jsonObject.optJSONObject("free_compress_num");
                        if (jsonObject4 != null) {
                            put(FREE_COMPRESS_ZIP_NUM, jsonObject4.getInt("value"));
                        }

                        JSONObject jsonObject5 = jsonObject.optJSONObject("free_uncompress_num");
                        if (jsonObject5 != null) {
                            put(FREE_UNCOMPRESS_ZIP_NUM, jsonObject5.getInt("value"));
                        }

                        JSONObject jsonObject6 = jsonObject.optJSONObject("icp_record");
                        if (jsonObject6 != null) {
                            // optString stores "" for a missing field instead of throwing.
                            put(ICP_SHOW_TEXT, jsonObject6.optString("show_txt"));
                            put(ICP_URL, jsonObject6.optString("skip_url"));
                        }

                        JSONObject jsonObject8 = jsonObject.optJSONObject("mePage_buyBanner_login_strategy");
                        if (jsonObject8 != null) {
                            put(LOGIN_STRATEGY, jsonObject8.getInt("login_strategy"));
                        }

                        JSONObject jsonObject9 = jsonObject.optJSONObject("function_login_strategy");
                        if (jsonObject9 != null) {
                            put(FUNCTION_LOGIN_STRATEGY, jsonObject9.getInt("login_strategy"));
                        }

                        JSONObject jsonObject12 = jsonObject.optJSONObject("promotion_popup_num");
                        if (jsonObject12 != null) {
                            put(PROMOTION_UNIT_TIME, jsonObject12.getInt("time"));
                            put(PROMOTION_DURATION_TIME, jsonObject12.getInt("countdown"));
                        }

                        JSONObject jsonObject7 = jsonObject.optJSONObject("contact_qq");
                        if (jsonObject7 != null) {
                            put(QQ_TITLE, jsonObject7.getString("qq_title"));
                            put(QQ_KEY, jsonObject7.getString("qq_key"));
                        }

                        // survey entrances
                        JSONObject jsonObject10 = jsonObject.optJSONObject("app_survey_config");
                        if (jsonObject10 != null) {
                            put(HOME_ENTRANCE, jsonObject10.getString("home_entrance"));
                            put(COURSE_ENTRANCE, jsonObject10.getString("course_entrance"));
                            put(MY_ENTRANCE, jsonObject10.getString("my_entrance"));
                            put(SURVEY_URL, jsonObject10.getString("survey_url"));
                        }

                        JSONObject jsonObject14 = jsonObject.optJSONObject("function_freeUse_login_strategy");
                        if (jsonObject14 != null) {
                            put(FUNCTION_FREEUSE_LOGIN_STRATEGY, jsonObject14.getInt("login_strategy"));
                        }

                        JSONObject jsonObject11 = jsonObject.optJSONObject("pay_login_strategy");
                        if (jsonObject11 != null) {
                            put(PAY_LOGIN_STRATEGY, jsonObject11.getInt("login_strategy"));
                        }

                        JSONObject jsonObject16 = jsonObject.optJSONObject("login_feedback_config");
                        if (jsonObject16 != null) {
                            put(LOGIN_FEEDBACK_CONFIG_TITLE, jsonObject16.getString("title"));
                            put(LOGIN_FEEDBACK_CONFIG_SERVICE_TITLE, jsonObject16.getString("service_title"));
                        }

                        // log saving and upload
                        JSONObject jsonObject15 = jsonObject.optJSONObject("log_upload_config");
                        if (jsonObject15 != null) {
                            // optInt stores 0 for missing numeric fields.
                            put(UPLOAD_LOG_SWITCH, jsonObject15.optInt("upload_log_switch"));
                            put(USER_LOG_SIZE_MAX, jsonObject15.optInt("user_log_size_max"));
                            put(UPLOAD_LOG_INTERVAL, jsonObject15.optInt("upload_log_interval"));
                            put(UPLOAD_FILE_ALL_SIZE_MAX, jsonObject15.optInt("upload_file_all_size_max"));
                            put(UPLOAD_FILE_SWITCH, jsonObject15.optInt("upload_file_switch"));
                            put(USER_FILE_SINGLE_SIZE_MAX, jsonObject15.optInt("user_file_single_size_max"));
                            put(USER_FILE_COUNT_MAX, jsonObject15.optInt("user_file_count_max"));
                            // getString requires this field; without it the exception also skips
                            // pdf_compress_config and floating_config below.
                            put(SETTING_PAGE_LOG_UPLOAD_TXT, jsonObject15.getString("setting_page_log_upload_txt"));
                        }

                        JSONObject jsonObject13 = jsonObject.optJSONObject("pdf_compress_config");
                        if (jsonObject13 != null) {
                            put(PDF_STATUS, jsonObject13.getString("home_onoff"));
                        }

                        // Parses the raw, not unescaped, value again in a nested try, so a failure
                        // here is only printed and never reaches the toast.
                        try {
                            String app_guide_config_data = item.getConfig_value();
                            JSONObject jsonObject17 = new JSONObject(app_guide_config_data);
                            JSONObject app_guide_config = jsonObject17.optJSONObject("floating_config");
                            if (app_guide_config != null) {
                                put(FLOATING_CONFIG, app_guide_config.getString("value"));
                                put(FLOATING_CONFIG_TEXT, app_guide_config.getString("p1"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.show(AppContext.getContext(), e.getMessage());
                    }
                } else if (item.getConfig_key().equals(PAGE_SHOW_JSON)) {
                    put(PAGE_SHOW_JSON, item.getConfig_value());
                } else if (item.getConfig_key().equals(COMMENT_CONFIG)) {
                    // The raw comment_config JSON is stored before praise_close is derived.
                    put(COMMENT_CONFIG, item.getConfig_value());

                    // praise_close is stored as an int, 1 or 0, from a ';'-separated channel list.
                    put(PRAISE_CLOSE, hasChannel(AppConfig.getCommentConfig().getPraise_close()));
                } else if (item.getConfig_key().equals(SYSTEM_PERMISSION_CONFIG)) {
                    put(SYSTEM_PERMISSION_CONFIG, item.getConfig_value());
                } else if (item.getConfig_key().equals(FN_ADD_JSON)) {
                    try {
                        String fn_add_json = item.getConfig_value();
                        JSONObject jsonObject16 = new JSONObject(fn_add_json);
                        // export_vip_config and fenjuan_compress_config are required; a missing
                        // one ends this branch, leaving any later keys unchanged.
                        JSONObject export_vip_config = jsonObject16.getJSONObject("export_vip_config");
                        put(SAVE_ALBUM_VIP, export_vip_config.getString("save_album_vip"));
                        put(SHARE_VIP, export_vip_config.getString("share_vip"));
                        put(OTHER_SOFTWARE_OPEN_VIP, export_vip_config.getString("other_software_open_vip"));
                        put(FILE_PATH_VIP, export_vip_config.getString("file_path_vip"));

                        JSONObject fenjuan_compress_config = jsonObject16.getJSONObject("fenjuan_compress_config");
                        put(COMPRESS_VIP, fenjuan_compress_config.getString("compress_vip"));

                        // filename_forbid_symbol is optional: its failure is caught on its own and
                        // does not affect the keys already stored.
                        try {
                            JSONObject filename_forbid_symbol = jsonObject16.getJSONObject("filename_forbid_symbol");
                            put(FILENAME_FORBID_SYMBOL, filename_forbid_symbol.optString("symbol"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getConfig_key().equals(PAYMENT_CONF)) {
                    try {
                        String payment_conf = item.getConfig_value();
                        JSONObject jsonObject17 = new JSONObject(payment_conf);
                        // All six payment_conf sections are required and read in order; the first
                        // missing one stops the rest, so earlier ones are stored and later ones
                        // keep old values.
                        JSONObject pay_ptotocol_show_state = jsonObject17.getJSONObject("pay_ptotocol_show_state");
                        put(PAY_PTOTOCOL_SHOW_STATE, pay_ptotocol_show_state.optInt("value"));
                        JSONObject pay_ptotocol_hint = jsonObject17.getJSONObject("pay_ptotocol_hint");
                        put(PAY_PTOTOCOL_HINT, pay_ptotocol_hint.optInt("value"));
                        JSONObject pay_ptotocol_select_state = jsonObject17.getJSONObject("pay_ptotocol_select_state");
                        put(PAY_PTOTOCOL_SELECT_STATE, pay_ptotocol_select_state.optInt("value"));
                        JSONObject pay_ptotocol_channel = jsonObject17.getJSONObject("pay_ptotocol_channel");
                        // The channel section is stored whole as JSON text rather than as a single
                        // field.
                        put(PAY_PTOTOCOL_CHANNEL, pay_ptotocol_channel.toString());
                        JSONObject vip_page_quick_wechat_login = jsonObject17.getJSONObject("vip_page_quick_wechat_login");
                        put(VIP_PAGE_QUICK_WECHAT_LOGIN, vip_page_quick_wechat_login.optString("onoff"));

                        JSONObject vip_check_coupon = jsonObject17.getJSONObject("vip_check_coupon");
                        put(VIP_CHECK_COUPON, vip_check_coupon.optString("onoff"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        e.toString();
                    }
                } else if (item.getConfig_key().equals(APP_GUIDE_CONFIG)) {
                    put(APP_GUIDE_CONFIG, item.getConfig_value());
                }
            }

            // The default "1,2" is applied after the loop so that a server value anywhere in the
            // list takes precedence.
            if(!hasShowPayChannel){
                put(SHOW_PAY_CHANNEL, "1,2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(AppContext.getContext(), e.getMessage());
        }

    }

    // ---- the name that the archive screens call getPref by (appended) ----

    public static Object get(String key, Object def) {
        return getPref(key, def);
    }

    /**
     * Alias of put; unhandled value types are likewise dropped without writing.
     */
    public static void putPref(String key, Object object) {
        put(key, object);
    }
}
