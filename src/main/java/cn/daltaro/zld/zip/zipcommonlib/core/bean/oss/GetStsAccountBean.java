/*
 * Read-only set of five strings: key id, key secret, security token, bucket and endpoint, returned
 * as given with no checks.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.oss;

public class GetStsAccountBean {

    private String access_key_id;
    private String access_key_secret;
    private String security_token;
    private String bucket;
    /**
     * Each value is null until assigned.
     */
    private String endpoint;

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
