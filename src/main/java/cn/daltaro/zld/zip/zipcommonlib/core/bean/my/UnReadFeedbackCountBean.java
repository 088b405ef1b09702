/*
 * Holds one int count, readable only; 0 when never assigned.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class UnReadFeedbackCountBean {

    private int count;

    public int getCount() {
        return count;
    }
}
