/*
 * Wraps a single string, pem, readable through getPem only.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class PemDetailBean {

    private String pem;

    public String getPem() {
        return pem;
    }
}
