/*
 * A time window as two strings, start and end, plus an int is_show; nothing here parses or checks
 * the times.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class GetAdTimePeriodConfigBean {

    private String start_time;
    private String end_time;
    private int is_show;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_show() {
        return is_show;
    }
}
