/*
 * Static accessors that turn stored preference values into the flags, counters, limits and
 * identifiers the rest of the app asks for. Switches and counters are read from ConfigManager,
 * while per-user account data such as the token, ids and VIP flag come from UserPrefs; the default
 * passed with each key decides the answer when nothing is stored. Several checks build on one
 * another: isLoggedIn feeds isVip, and isCheckMode, isFnVipGuideOn and isVip gate the free-quota
 * checks. isVip can also start refreshUserInfo, which fetches the user detail asynchronously,
 * saves it and posts an UpdataUserInfoEvent. The methods near the end are alternative names that
 * forward to the earlier checks.
 */
package app.config;

import android.text.TextUtils;

import api.ApiService;
import bus.RxBus;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.AppContext;
import cn.daltaro.zld.zipviewer.R;
import app.files.AlertHelper;
import app.files.ChannelUtil;
import app.files.DateFormatter;
import app.files.RxTransformers;
import app.files.ToastHelper;
import observer.ApiObserver;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.oaid.DeviceInfoCollect;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 一些配置数据的读写函数
 */
public class AppConfig {

    /**
     * 判断是否显示观看视频按钮
     */
    public static boolean isShowWatchVideo(){
        // Only the exact string "1" shows the button, so any other stored string hides it; the
        // default "1" shows it.
        return ConfigManager.getPref("isshow_watchvideo", "1").equals("1");

    }

    /**
     * 看视频次数加一：小于可免费观看次数返回false，否则返回true
     */
    public static boolean tryConsumeWatchVideo(){
        // The counter is written back only while it stays at or below the limit. With a limit of
        // 3, stored counts 0 and 1 return false, stored 2 becomes 3 and returns true, and a stored
        // 3 gives 4, which returns true without being saved. The limit string must parse as an
        // integer, or Integer.valueOf throws.
        int videoNum = Integer.valueOf((String) ConfigManager.getPref("freeuse_watchvideo_num  ", "1"));
        int num = (int) ConfigManager.getPref("watchvideo_num", 0)+1;
        if (num < videoNum){
            ConfigManager.put("watchvideo_num",num);
            return false;
        }else if(num == videoNum){
            ConfigManager.put("watchvideo_num",num);
            return true;
        }
        return true;
    }

    /**
     * 判断看视频次数是否已达上限
     */
    public static boolean isWatchVideoLimitReached(){
        // Uses the same limit key as tryConsumeWatchVideo. With a limit of 1, a count of 0 gives
        // false and a count of 1 gives true.
        int videoNum = Integer.valueOf((String) ConfigManager.getPref("freeuse_watchvideo_num  ", "1"));
        return ((int) ConfigManager.getPref("watchvideo_num", 0) >=   videoNum);
    }

    /**
     * 获取剩余可观看次数
     */
    public static int getRemainingWatchVideoNum(){
        // Limit minus the used count: a limit of 3 with 1 use gives 2. The subtraction is not
        // clamped, so a count above the limit gives a negative number.
        return Integer.valueOf((String) ConfigManager.getPref("freeuse_watchvideo_num  ", "1")) - (int) ConfigManager.getPref("watchvideo_num", 0);
    }


    /**
     * 广告跳转页面次数加一
     */
    public static void incrementAdJumpPageNum() {
        // Reads the count through its getter and stores it plus one. The other increment methods
        // below follow the same read-then-write pattern on their own keys.
        ConfigManager.put("AD_jump_page_num", AppConfig.getAdJumpPageNum() + 1);
    }

    /**
     * 获取广告跳转页面次数
     */
    public static int getAdJumpPageNum() {
        return (int) ConfigManager.getPref("AD_jump_page_num", 0);
    }

    public static String getIconUrl() {
        return (String) UserPrefs.getValue("iocn_url", "");
    }

    public static String getNickname() {
        return  (String) UserPrefs.getValue("nickname", "");
    }

    /**
     * 获取最后一个登陆成功用户id
     */
    public static String getLastUserId() {
        return (String) UserPrefs.getValue("last_user_id", "tmp");
    }


    //存储启动app次数
    public static void incrementStartAppNums() {
        ConfigManager.put("start_app_nums", AppConfig.getStartAppNums() + 1);
    }


    //获取启动app次数
    public static int getStartAppNums() {
        return (int) ConfigManager.getPref("start_app_nums", 0);
    }


    /**
     * 存储压缩照片次数
     */
    public static void incrementCompressPicSuccess() {
        ConfigManager.put("compress_pic_success_num", AppConfig.getCompressPicSuccess() + 1);
    }

    /**
     * 获取压缩照片次数
     */
    public static int getCompressPicSuccess() {
        return (int) ConfigManager.getPref("compress_pic_success_num", 0);
    }


    /**
     * 存储压缩视频次数
     */
    public static void incrementCompressVideoSuccess() {
        ConfigManager.put("compress_video_success_num", AppConfig.getCompressVideoSuccess() + 1);
    }

    /**
     * 获取压缩视频次数
     */
    public static int getCompressVideoSuccess() {
        return (int) ConfigManager.getPref("compress_video_success_num", 0);
    }


    /**
     * 存储压缩zip文件次数
     */
    public static void incrementZipSuccess() {
        ConfigManager.put("zip_success_num", AppConfig.getZipSuccess() + 1);
    }

    /**
     * 获取压缩zip次数
     */
    public static int getZipSuccess() {
        return (int) ConfigManager.getPref("zip_success_num", 0);
    }


    /**
     * 存储解压zip文件次数
     */
    public static void incrementUnzipSuccess() {
        ConfigManager.put("unzip_success_num", AppConfig.getUnzipSuccess() + 1);
    }

    /**
     * 获取解压zip次数
     */
    public static int getUnzipSuccess() {
        return (int) ConfigManager.getPref("unzip_success_num", 0);
    }

    /**
     * 压缩zip是否显示免广告
     */
    public static boolean isShowAdFreeZip() {
        // Only a stored int 1 turns this on, and the three ad-free checks below use the same rule.
        // Any other value, or the default 0, means off.
        return (int) ConfigManager.getPref("is_show_ad_free_zip", 0) == 1;
    }

    /**
     * 解压是否显示免广告
     */
    public static boolean isAdFreeUnzip() {
        return (int) ConfigManager.getPref("is_show_ad_free_unzip", 0) == 1;
    }

    /**
     * 压缩视频是否显示免广告
     */
    public static boolean isAdFreeCompressVideo() {
        return (int) ConfigManager.getPref("is_show_ad_free_compress_video", 0) == 1;
    }

    /**
     * 压缩照片是否显示免广告
     */
    public static boolean isAdFreeCompressPic() {
        return (int) ConfigManager.getPref("is_show_ad_free_compress_pic", 0) == 1;
    }

    /**
     * 获取pay_format配置列表
     */
    public static List<String> getPayFormats() {
        // Splitting the empty default with String.split yields one empty string, so this returns a
        // one-element list rather than an empty one. Arrays.asList gives a fixed-size list.
        return Arrays.asList(((String) ConfigManager.getPref("pay_format", "")).split(","));
    }

    /**
     * Returns the page_status of the first page_show_json rule whose channel equals this build's
     * channel, but only when that rule's version condition holds. In every other case, including a
     * parse failure, it returns 1.
     */
    public static int getPageShowStatus() {
        isCheckMode();

        String pageShowJson = (String) ConfigManager.getPref("page_show_json", "");
        // Turns XML entities back into characters, for example &quot; into a quote, so the stored
        // text can parse as JSON.
        pageShowJson = StringEscapeUtils.unescapeXml(pageShowJson);//字符串转义
        String channel = ChannelUtil.getChannel(AppContext.getContext());
        // The version name is compared part by part with the rule, e.g. "3.10.0" is above "3.9.0".
        // A rule written without dots is compared with the dot-stripped version name.
        String versionName = AppUtils.getAppVersionName(AppContext.getContext().getPackageName());//当前app版本
        int pageStatus = 1;    // 默认值1，即没有匹配到任何配置
        try {
            // An empty string, malformed JSON, a missing key or a non-numeric field throws. The
            // catch below then leaves pageStatus at 1.
            JSONArray jsonArray = new JSONArray(pageShowJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String channelListString = jsonObject.getString("channel");
                String versionJudge = jsonObject.getString("version");              // 版本号（判断条件）  >3.0.0     --->   改为:  >300
                String versionJudgeString = versionJudge;                           // 版本号（判断条件）字符串

                // These calls remove every operator character, not just a leading one. The dotted
                // form kept in versionJudgeNumber is what compareVersion receives, and
                // versionJudgeString still holds the operator.
                versionJudge = versionJudge.replace(">", "");
                versionJudge = versionJudge.replace("<", "");
                versionJudge = versionJudge.replace("=", "");
                String versionJudgeNumber = versionJudge;
                versionJudge = versionJudge.replace(".", "");
                // This dotless parse runs for every entry before the channel test. A non-numeric
                // version in any earlier entry therefore throws and ends the whole lookup with 1.
                int jsonVersion = Integer.valueOf(versionJudge);                    //json 解析 版本判断条件   --> 数字

                String pageStatusId = jsonObject.getString("page_status");          //页面显示状态 id

                // 只看第一条与当前渠道一致的配置
                if (channel.equals(channelListString)) {
                    boolean isVersionMatch = false;
                    // Example: app "3.10.1" against rule ">=3.2.0". Both start with 3, then 10 >
                    // 2, so cmp is 1 and the rule matches.
                    int cmp = compareVersion(versionName, versionJudgeNumber);
                    // Two-character operators are tested before ">", "<" and "=". Otherwise ">="
                    // would fall into the ">" branch and exclude equal versions.
                    if (versionJudgeString.startsWith(">=")) {
                        isVersionMatch = cmp >= 0;
                    } else if (versionJudgeString.startsWith("<=")) {
                        isVersionMatch = cmp <= 0;
                    } else if (versionJudgeString.startsWith("=")) {
                        isVersionMatch = cmp == 0;
                    } else if (versionJudgeString.startsWith(">")) {
                        isVersionMatch = cmp > 0;
                    } else if (versionJudgeString.startsWith("<")) {
                        isVersionMatch = cmp < 0;
                    } else {
                        isVersionMatch = cmp == 0;
                    }
                    if (isVersionMatch) {
                        pageStatus = Integer.valueOf(pageStatusId);
                    }
                    // Returns even when the version does not match, so an unmatched rule for this
                    // channel yields 1.
                    return pageStatus;
                }
            }
            return pageStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageStatus;
    }


    /**
     * Returns a negative, zero or positive result comparing the version with the rule. A
     * non-numeric part throws NumberFormatException, which the caller catches.
     */
    private static int compareVersion(String version, String rule) {
        if (!rule.contains(".")) {
            // With a dotless rule, the dots are removed from the version and both are compared as
            // integers: "3.1.0" becomes 310, which is above a rule of "300".
            return Integer.compare(Integer.parseInt(version.replace(".", "")), Integer.parseInt(rule));
        }
        String[] pa = version.split("\\.");
        String[] pb = rule.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing parts count as 0, so "3.1" equals "3.1.0".
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    /**
     * 是否显示关闭广告
     */
    public static boolean isCloseAd() {
        // Only the value 2 counts as closed; the default 1 keeps ads shown.
        return (int) UserPrefs.getValue("is_close_ad", 1) == 2;
    }

    public static boolean isNotCrazyAd() {
        // True for any stored string except "2", and the default "2" gives false.
        return !ConfigManager.getPref("is_crazy_ad", "2").equals("2");
    }


    /**
     * 解压密码文件
     */
    public static boolean isFreeEncryptFile() {
        String isFreeWithPsd = (String) ConfigManager.getPref("isfree_jiamijiemi_file", "1");
        return isFreeWithPsd.equals("1");
    }


    /**
     * 是否关闭tab
     */
    public static boolean isCloseTab() {
        // The key includes a trailing space as written. The default 1 means the tab is closed when
        // nothing is stored.
        return (int) ConfigManager.getPref("is_close_tab ", 1) == 1;
    }

    /**
     * 是否显示好评弹窗
     */
    public static boolean isFiveStarShown() {
        return (int) ConfigManager.getPref("IS_FIVE_STAR", 0) == 1;
    }


    /**
     * 是否是首次安装
     */
    public static boolean isFirstInstall() {
        return (int) ConfigManager.getPref("is_first_install_app", 1) == 1;
    }


    public static boolean isLoginStrategy() {
        int loginStrategy = (int) ConfigManager.getPref("function_login_strategy", 0);
        return loginStrategy == 1;
    }

    /**
     * 支付登录策略是否为0（审核模式下视为0）
     */
    public static boolean isPayLoginStrategy() {
        int payLoginStrategy = (int) ConfigManager.getPref("pay_login_strategy", 0);
        // Check mode overrides the stored strategy, so this method always returns true there.
        if (isCheckMode()) {
            payLoginStrategy = 0;
        }
        return payLoginStrategy == 0;
    }

    //免费使用强制登录
    public static boolean isFreeUseLoginStrategy() {
        return (int) ConfigManager.getPref("function_freeUse_login_strategy", 0) == 1;
    }

    //获取用户id
    public static String getUserId() {
        return (String) UserPrefs.getValue("user_id", "tmp");
    }

    //获取用户展示id
    public static String getUserIdShow() {
        return (String) UserPrefs.getValue("user_id_show", "");
    }

    // 获取登录 token
    public static String getToken() {
        return (String) UserPrefs.getValue("token", "");
    }

    public static int getCameraPermissionGranted() {
        return (int) ConfigManager.getPref("permission_camera_granted", 0);
    }

    public static int getReadWritePermissionGranted() {
        return (int) ConfigManager.getPref("permission_readwrite_granted", 0);
    }

    // 已登录时记录点击反馈的时间.
    public static void recordFeedbackClickTime() {
        // A guest's click is not recorded, so isFeedbackRecent keeps returning false for guests.
        if (isLoggedIn()) {
            ConfigManager.put("click_feedback_time", System.currentTimeMillis());
        }
    }

    // 已登录时记录点击在线客服的时间.
    public static void recordServiceClickTime() {
        if (isLoggedIn()) {
            ConfigManager.put("click_service_time", System.currentTimeMillis());
        }
    }

    public static boolean isOtherSoftwareOpenVip() {
        // These four VIP switches are on only for the exact string "on", and each defaults to
        // "off".
        String result = (String) ConfigManager.getPref("other_software_open_vip", "off");
        return result.equals("on");
    }

    public static boolean isSaveAlbumVip() {
        String result = (String) ConfigManager.getPref("save_album_vip", "off");
        return result.equals("on");
    }

    // 是否限制压缩包文件路径
    public static boolean isFilePathVip() {
        String result = (String) ConfigManager.getPref("file_path_vip", "off");
        return result.equals("on");
    }

    public static boolean isShareVip() {
        String result = (String) ConfigManager.getPref("share_vip", "off");
        return result.equals("on");
    }

    // 是否显示特权标签
    public static boolean isPrivilegeTagOn() {
        return (Boolean) ConfigManager.getPref("privilege_tag_on", false);
    }

    // 购买页面是否打点
    public static boolean isBuyPageHitOn() {
        return (Boolean) ConfigManager.getPref("buy_page_hit_on", false);
    }

    // 保留用户购买页面是否打点
    public static boolean isBuyPageKeepUserHitOn() {
        return (Boolean) ConfigManager.getPref("buy_page_keep_user_hit_on", false);
    }

    // 商城点击是否打点
    public static boolean isBuyHitOn() {
        return (Boolean) ConfigManager.getPref("buy_hit_on", false);
    }

    public static boolean isPraiseClosed() {
        // Any non-zero int counts as closed.
        return (int) ConfigManager.getPref("praise_close", 0) != 0;
    }

    public static Boolean[] getShowPayChannels() {
        // The default "1,2" parses to alipay and wechat enabled.
        String value = (String) ConfigManager.getPref("show_pay_channel", "1,2");
        return parsePayChannels(value);
    }

    /**
     * 解析逗号分隔的支付渠道配置
     */
    public static Boolean[] parsePayChannels(String value) {
        // Result layout: 0 alipay (token "1"), 1 wxpay ("6"), 2 wechat ("2"), 3 jdpay ("7"), 4
        // mobile alipay ("9"), 5 union pay ("10").
        Boolean[] results = new Boolean[6];
        // TextUtils.isEmpty also covers null, and gives the same fallback as a string with no
        // known token.
        if (TextUtils.isEmpty(value)) {
            results[0] = true;  // alipay
            results[1] = false;  // wxpay
            results[2] = true;  // wechat
            results[3] = false;  // jdpay
            results[4] = false;  // mobile alipay
            results[5] = false;  // union pay
            return results;
        }

        String[] channels = value.split(",");
        boolean alipay = false;
        boolean wechat = false;
        boolean wxpay = false;
        boolean jdpay = false;
        boolean mobileAlipay = false;
        boolean unionPay = false;
        for (int i = 0; i < channels.length; i++) {
            // Tokens must match exactly, so " 2" with a space is ignored, as is any unknown token.
            if (channels[i].equals("1")) {
                alipay = true;
            }
            if (channels[i].equals("2")) {
                wechat = true;
            }
            if (channels[i].equals("6")) {
                wxpay = true;
            }
            if (channels[i].equals("7")) {
                jdpay = true;
            }
            if (channels[i].equals("9")) {
                mobileAlipay = true;
            }
            if (channels[i].equals("10")) {
                unionPay = true;
            }
        }

        // A value such as "3,4" sets no flag and falls back to the default pair.
        if (!alipay && !wechat && !wxpay && !jdpay && !mobileAlipay && !unionPay) {
            results[0] = true;  // alipay
            results[1] = false;  // wxpay
            results[2] = true;  // wechat
            results[3] = false;  // jdpay
            results[4] = false;  // mobile alipay
            results[5] = false;  // union pay
            return results;
        }

        // 渠道1、6、9里只能选一个
        if ((alipay && wxpay) || (alipay && mobileAlipay) || (wxpay && mobileAlipay)) {
            alipay = true;
            wxpay = false;
            mobileAlipay = false;
        }
        // 渠道2、7、10里只能选一个
        if ((wechat && jdpay) || (wechat && unionPay) || (jdpay && unionPay)) {
            wechat = true;
            jdpay = false;
            unionPay = false;
        }
        results[0] = alipay;  // alipay
        results[1] = wxpay;  // wxpay
        results[2] = wechat;  // wechat
        results[3] = jdpay;  // jdpay
        results[4] = mobileAlipay;  // mobile alipay
        results[5] = unionPay;  // union pay
        return results;
    }

    public static boolean isPraiseCloseExpired() {
        // Compares only the day of month and the month of the stored close time with now, in local
        // time; the year is not compared. With the default 0 the stored date is the epoch date, so
        // most days return true.
        long time = (long) ConfigManager.getPref("app_praise_close_time", 0L);
        Date date = new Date(time);
        int day = date.getDate();
        int month = date.getMonth();
        Date cDate = new Date(System.currentTimeMillis());
        int currentDay = cDate.getDate();
        return month != cDate.getMonth() || day != currentDay;
    }

    public static boolean isFeedbackRecent() {
        // True only when a logged-in click was recorded less than 3 days ago and the success time
        // is more than 10 seconds old or unset. For example, a click 1 day ago with success time 0
        // gives true, and a success 5 seconds ago gives false.
        long feedbackTime = (long) ConfigManager.getPref("click_feedback_time", 0L);
        long feedbackSuccessTime = (long) ConfigManager.getPref("click_feedback_sucess_time", 0L);
        if (feedbackTime == 0) {
            return false;
        } else if (System.currentTimeMillis() - feedbackTime > 3 * 24 * 60 * 60 * 1000) {  // 3 days
            return false;
        } else if (System.currentTimeMillis() - feedbackSuccessTime > 10 * 1000) {  // 10 s
            return true;
        }
        return false;
    }

    public static boolean isServiceRecent() {
        // Same rule as isFeedbackRecent, applied to the online-service keys.
        long serviceTime = (long) ConfigManager.getPref("click_service_time", 0L);
        long serviceSuccessTime = (long) ConfigManager.getPref("click_service_sucess_time", 0L);
        if (serviceTime == 0) {
            return false;
        } else if (System.currentTimeMillis() - serviceTime > 3 * 24 * 60 * 60 * 1000) {  // 3 days
            return false;
        } else if (System.currentTimeMillis() - serviceSuccessTime > 10 * 1000) {  // 10 s
            return true;
        }
        return false;
    }

    public static boolean isAppealOn() {
        // Unlike the string switches above, these three flags are stored as booleans.
        return (boolean) ConfigManager.getPref("appeal_on", false);
    }

    public static boolean isRefundOn() {
        return (boolean) ConfigManager.getPref("refound_on", false);
    }

    public static boolean isPayProtocolOn() {
        return (boolean) ConfigManager.getPref("pay_protocol_on", false);
    }

    public static boolean isAppGuideEnabled() {
        try {
            String jsonString = (String) ConfigManager.getPref("app_guide_config", "");
            // An empty or invalid config throws and the catch returns true. A missing
            // app_guide_switch also defaults to "on", so only an explicit other value turns the
            // guide off.
            JSONObject jsonObject = new JSONObject(jsonString);
            String appGuide = jsonObject.optString("app_guide_switch", "on");
            if (appGuide.equals("on")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    public static boolean isFnVipGuideOn(int fileType) {// fileType -> 1-compress 2-uncompress
        try {
            String jsonString = (String) ConfigManager.getPref("app_guide_config", "");
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.optJSONObject("fn_vip_guide");
            if (jsonObject != null) {
                // A fileType of 2 reads "uncompress", and every other value reads "compress". A
                // missing fn_vip_guide object or key means on.
                String key = fileType == 2 ? "uncompress" : "compress";
                String precompress = jsonObject.optString(key, "on");
                return precompress.equals("on");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static String getAppealTitle() {
        return (String) ConfigManager.getPref("appeal_title", "软件申诉");
    }

    public static String getRefundTitle() {
        return (String) ConfigManager.getPref("refound_title", "退款申请");
    }

    public static String getShareTitle() {
        // The app name string is looked up on every call as the fallback, even when a title is
        // stored.
        return (String) ConfigManager.getPref("share_title", AppContext.getContext().getResources().getString(R.string.app_name));
    }

    public static String getShareDes() {
        return (String) ConfigManager.getPref("share_des", AppContext.getContext().getResources().getString(R.string.app_name));
    }

    public static String getShareUrl() {
        // The default URL, including AlertHelper.getShareParams(), is built on every call, even
        // when share_url is stored.
        return (String) ConfigManager.getPref("share_url", "http://share.example/index/share/shareApp" + AlertHelper.getShareParams());
    }

    public static int getFreeCompressFileNum() {
        String freeYasuoFileNum = (String) ConfigManager.getPref("free_yasuo_filenum", "3");   //免费压缩文件数量
        // A non-numeric stored value makes Integer.valueOf throw.
        return Integer.valueOf(freeYasuoFileNum);
    }

    public static String getAndroidId() {
        // Each device identifier getter here delegates to DeviceInfoCollect with the same false
        // argument.
        return DeviceInfoCollect.Companion.getAndroidId(false);
    }

    public static String getUuid() {
        return DeviceInfoCollect.Companion.getUuid(false);
    }

    public static String getImei() {
        return DeviceInfoCollect.Companion.getImei(false);
    }

    public static String getOaid() {
        return DeviceInfoCollect.Companion.getOaid(false);
    }

    public static String getMacAddress() {
        return DeviceInfoCollect.Companion.getMacAddress(false);
    }

    public static String getSerialNumber() {
        return DeviceInfoCollect.Companion.getSerialNumber(false);
    }

    public static String getDeviceId() {
        return DeviceInfoCollect.Companion.getDeviceId(false);
    }


    /**
     * 非会员且免费压缩zip次数已用完时返回true
     */
    public static boolean canCompressFree() {
        // Check mode and a disabled compress guide both return false before the quota is looked
        // at. Otherwise, with a quota of 3 and 3 local uses, 3 - 3 = 0, so a non-VIP gets true.
        if (isCheckMode()) {
            return false;
        }
        if (!isFnVipGuideOn(1)) {
            return false;
        }
        return !AppConfig.isVip() && (int) ConfigManager.getPref("free_compress_zip_num", 0) - (int) ConfigManager.getPref("local_free_compress_zip_num", 0) <= 0;
    }

    /**
     * 非会员且免费解压zip次数已用完时返回true
     */
    public static boolean canUncompressFree() {
        if (isCheckMode()) {
            return false;
        }
        if (!isFnVipGuideOn(2)) {
            return false;
        }
        // Same steps as canCompressFree, using the uncompress guide and keys. isVip here can start
        // a user refresh as a side effect.
        return !AppConfig.isVip() && (int) ConfigManager.getPref("free_uncompress_zip_num", 0) - (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0) <= 0;
    }


    /**
     * 是否开启文件上传开关
     */
    public static boolean isUploadFileSwitchOn() {
        int value = (int) ConfigManager.getPref("upload_file_switch", 0);
        return value == 1;
    }

    // 是否处于审核模式
    public static boolean isCheckMode() {
        // The default 1 means the app is treated as in check mode until a 0 is stored.
        return (int) ConfigManager.getPref("check_mode", 1) == 1;
    }

    // 今天是否还未展示过广告
    public static boolean isAdNotShownToday() {
        String today = DateFormatter.formatDate(System.currentTimeMillis());
        // Compares formatted date strings, so an empty stored value, or one from any other day,
        // gives true.
        return !ConfigManager.getPref("last_show_data_of_ad", "").equals(today);
    }

    public static boolean isLoggedIn() {
        // Login state is just a non-empty token. Null and "" both count as logged out.
        return !TextUtils.isEmpty((String) UserPrefs.getValue("token", ""));
    }

    //全场省是否是vip
    public static boolean isAllLiftVip() {
        return (int) UserPrefs.getValue("is_all_lift_vip", 0) == 1;
    }

    public static boolean isCompressVip() {
        String isCompressVip = (String) ConfigManager.getPref("compress_vip", "off");
        return isCompressVip.equals("on");
    }

    /**
     * 获取用户是否是vip
     */
    public static boolean isVip() {
        // Guests are never VIP, whatever is stored in is_vip.
        if (!isLoggedIn()) {
            return false;
        }

        if ((int) UserPrefs.getValue("is_vip", 0) == 1) {
            return true;
        }
        // 判断是否需要刷新
        if ((int) ConfigManager.getPref("pay_back_success", 0) == 1) {
            refreshUserInfo();
        }
        return false;
    }


    /**
     * 检查上报的日志文件的大小是否低于上限
     */
    public static boolean isUserLogSizeBelowMax() {
        File currentUserLogFile = ToastHelper.getUserLogFile(AppContext.getContext());
        // A missing log file counts as not below the limit.
        if (!currentUserLogFile.exists()) {
            return false;
        }
        long length = currentUserLogFile.length();
        int user_Log_size_max = (int) ConfigManager.getPref("user_log_size_max", 0);

        // The limit is in megabytes: 5 gives 5,242,880 bytes. The default 0 makes this always
        // false.
        if (length < user_Log_size_max * 1024 * 1024) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUploadLogSwitchOn() {
        int value = (int) ConfigManager.getPref("upload_log_switch", 0);
        return value == 1;
    }

    public static void refreshUserInfo() {
        // Asynchronous: the request runs through RxTransformers.applySchedulers and handleResult,
        // and the method returns before any result arrives.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // 刷新用户信息
        compositeDisposable.add(ApiService.getInstance().getUserDetail()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        // Saving comes before the event is posted, so UpdataUserInfoEvent
                        // listeners that read UserPrefs get the new detail.
                        UserPrefs.saveUserDetail(userDetailBean);
                        RxBus.getDefault().post(new UpdataUserInfoEvent());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }));
    }

    public static PraiseCloseConfigBean getCommentConfig() {
        String configString = (String) ConfigManager.getPref("comment_config", "");
        Gson gson = new Gson();
        // Gson returns null for the empty default, and findLocationConfig checks for that.
        // Malformed JSON throws JsonSyntaxException, which is not caught here.
        PraiseCloseConfigBean bean = gson.fromJson(configString, PraiseCloseConfigBean.class);
        return bean;
    }

    public static boolean isTryFiveStartEnabled() {
        int value = (int) UserPrefs.getValue("try_five_start", 0);
        return value == 2;
    }

    public static PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean findLocationConfig(int location) {
        PraiseCloseConfigBean bean = getCommentConfig();
        if (bean != null) {
            // Only the first entry whose popup_location matches is considered; a later entry with
            // the same location is never reached.
            for (PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean config : bean.getFunction_praise_config().getLocation_config()) {
                if (config.getPopup_location() == location) {
                    String comment = config.getOnoff();
                    // A matching entry whose onoff is anything but "on" gives null, exactly as if
                    // no entry had matched.
                    if (!comment.equals("on")) {
                        return null;
                    }
                    return config;
                }
            }
        }
        return null;
    }

    public static long getPromotionEndTime() {
        long start_time = (long) ConfigManager.getPref("promotion_unit_start_time", 0L);
        int dur_time = (int) ConfigManager.getPref("promotion_duration_time", 0);
        // The duration is stored in seconds. A start of 1,000,000 ms with 600 s gives an end of
        // 601,000 ms.
        long end_time = start_time + dur_time * 1000L;
        return end_time;
    }

    /**
     * 每过 unit_time 秒重新开始计时，开始后 dur_time 秒内有效
     */
    public static boolean isPromotionActive() {
        long start_time = (long) ConfigManager.getPref("promotion_unit_start_time", 0L);
        int unit_time = (int) ConfigManager.getPref("promotion_unit_time", 0);
        int dur_time = (int) ConfigManager.getPref("promotion_duration_time", 0);
        long current_time = System.currentTimeMillis();
        // Once more than unit_time seconds have passed, the window restarts now. With unit 3600
        // and duration 600, the promotion is active for the first 600 s of each restarted hour.
        if (current_time - start_time > unit_time * 1000L) {
            ConfigManager.put("promotion_unit_start_time", System.currentTimeMillis());
            start_time = (long) ConfigManager.getPref("promotion_unit_start_time", 0L);
        }
        long end_time = start_time + dur_time * 1000L;
        // current_time was taken before the restart was stored, so a just-restarted window always
        // counts as active when the duration is positive.
        return current_time < end_time;
    }

    /** 设备型号（上报参数 model） */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /** 设备产品名（上报参数 model_second） */
    public static String getModelSecond() {
        return android.os.Build.PRODUCT;
    }


    // ---- the names that the archive screens call these by (appended) ----

    public static boolean isLogin() {
        // Each method from here to the end forwards to an earlier check or reads one of the keys
        // already used above.
        return isLoggedIn();
    }

    public static boolean isLoginSwitchOn() {
        return isLoginStrategy();
    }

    public static boolean isFreeLoginSwitchOn() {
        return isFreeUseLoginStrategy();
    }

    public static boolean isInReview() {
        return isCheckMode();
    }

    public static boolean isReviewMode() {
        return isCheckMode();
    }

    public static PraiseCloseConfigBean getPraiseCloseConfig() {
        return getCommentConfig();
    }

    public static PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean getLocationConfig(int location) {
        return findLocationConfig(location);
    }

    public static void checkVipState() {
        refreshUserInfo();
    }

    public static String getUserInfo() {
        return getUserId();
    }

    public static boolean needConfirmBeforeUnzip() {
        return isAdFreeUnzip();
    }

    public static int getZipCountLimit() {
        return getFreeCompressFileNum();
    }

    /** The user rated the app (the five-star reward was given). */
    public static boolean hasPraised() {
        return isFiveStarShown();
    }

    public static boolean isPraiseDone() {
        return isFiveStarShown();
    }

    public static boolean hasCommented() {
        return isFiveStarShown();
    }

    public static boolean isPraiseDisabled() {
        return isPraiseClosed();
    }

    public static boolean isPraiseHidden() {
        return isPraiseClosed();
    }

    public static boolean isPraiseLimited() {
        return isTryFiveStartEnabled();
    }

    /** The rating banner was closed today. */
    public static boolean isPraiseShownToday() {
        // isPraiseShownToday is the negation of isPraiseIntervalPassed and canShowGoComment, which
        // both return isPraiseCloseExpired directly.
        return !isPraiseCloseExpired();
    }

    public static boolean isPraiseIntervalPassed() {
        return isPraiseCloseExpired();
    }

    public static boolean canShowGoComment() {
        return isPraiseCloseExpired();
    }

    /** Free unzips left for a non-VIP. */
    public static boolean hasFreeUse() {
        // True while some free unzip quota remains: a quota of 5 with 2 local uses leaves 3, so
        // getFreeUseNeedNums returns 0 and this returns true.
        return getFreeUseNeedNums() <= 0;
    }

    /** How many more free unzips it takes: 0 while some of the free quota is left. */
    public static int getFreeUseNeedNums() {
        int left = (int) ConfigManager.getPref("free_uncompress_zip_num", 0) - (int) ConfigManager.getPref("local_free_uncompress_zip_num", 0);
        // Returns only 0 or 1, not the actual count still needed.
        return left > 0 ? 0 : 1;
    }

    // ---- appended for the main screen: its names for the checks above ----

    /** The review (audit) mode: the server's check_mode. */
    public static boolean isAuditMode() {
        return isCheckMode();
    }

    /** Sharing files is a member feature. */
    public static boolean isShareVipOnly() {
        return isShareVip();
    }

    /** A guest is sent to sign in before a member feature is offered. */
    public static boolean isLoginRequired() {
        return isLoginStrategy();
    }

    /** The home screen's member popup was shown and its flag is still up. */
    public static boolean hasPendingPrompt() {
        // Stored as a boolean, and reset by clearPendingPrompt.
        return (boolean) ConfigManager.getPref("is_home_xf_dis", false);
    }

    public static void clearPendingPrompt() {
        ConfigManager.put("is_home_xf_dis", false);
    }

    /** The rating prompt's settings (comment_config). */
    public static PraiseCloseConfigBean getConfigBean() {
        return getCommentConfig();
    }

    /** Analytics stays off until the user has agreed to the privacy policy (is_agree_privacy). */
    public static boolean isTrackingDisabled() {
        // Boolean.TRUE.equals treats a missing, null or non-Boolean value as not agreed, so
        // tracking stays disabled.
        return !Boolean.TRUE.equals(ConfigManager.getPref(ConfigManager.IS_AGREE_PRIVACY, false));
    }
}
