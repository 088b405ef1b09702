/*
 * Holds an openid, and both getters return that same field.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.auth;

public class LoginAuditModelBean {

    private String openid;

    public String getOpenid() {
        return openid;
    }

    public String getopenid() {
        return openid;
    }
}
