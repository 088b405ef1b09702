/*
 * Holds a single int rate, read-only, 0 when unset.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class GetAdTypeRateBean {

    private int rate;

    public int getRate() {
        return rate;
    }
}
