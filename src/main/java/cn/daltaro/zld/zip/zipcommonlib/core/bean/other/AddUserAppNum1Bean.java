/*
 * Read-only pair: a long vip_end_time and an int num, both 0 when unset.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class AddUserAppNum1Bean {

    private long vip_end_time;
    private int num;

    public long getVip_end_time() {
        return vip_end_time;
    }

    public int getNum() {
        return num;
    }
}
