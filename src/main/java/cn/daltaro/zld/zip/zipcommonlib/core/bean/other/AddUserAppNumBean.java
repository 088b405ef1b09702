/*
 * Holds only vip_end_time, a long that reads 0 when unset.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class AddUserAppNumBean {

    private long vip_end_time;

    public long getVip_end_time() {
        return vip_end_time;
    }
}
