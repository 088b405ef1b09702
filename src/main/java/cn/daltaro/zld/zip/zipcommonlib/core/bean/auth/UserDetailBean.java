/*
 * Holds a user's profile fields as read-only values: ids, nickname, avatar, VIP state and the
 * ad-off flag.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.auth;

public class UserDetailBean {

    private String user_id;
    private String user_id_authcode;
    private String nickname;
    private String avator;
    /**
     * In seconds, like AppConfig.lastUpdateTime, so the two can be compared directly.
     */
    private long vip_end_time;
    private int is_close_ad;
    private int is_vip;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_id_authcode() {
        return user_id_authcode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvator() {
        return avator;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public int getIs_close_ad() {
        return is_close_ad;
    }

    public int getIs_vip() {
        return is_vip;
    }
}
