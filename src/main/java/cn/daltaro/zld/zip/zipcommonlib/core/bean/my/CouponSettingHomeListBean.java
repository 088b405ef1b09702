/*
 * Read-only row of three strings and an int location; strings read as null and location as 0 when
 * unset.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class CouponSettingHomeListBean {

    private String title;
    private String subtitle;
    private String msg;
    private int location;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMsg() {
        return msg;
    }

    public int getLocation() {
        return location;
    }
}
