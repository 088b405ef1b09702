/*
 * Holds a user's id, nickname and mobile number as strings, with getters only and no setters.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class GetAccountBean {

    private String user_id;
    private String nickname;
    private String mobile;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }
}
