/*
 * Carries one int, is_praise, readable only; it stays 0 until assigned.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class GetMarketingResultBean {

    private int is_praise;

    public int getIs_praise() {
        return is_praise;
    }
}
