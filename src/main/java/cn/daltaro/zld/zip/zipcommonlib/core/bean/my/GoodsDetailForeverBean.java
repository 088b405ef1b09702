/*
 * Holds a goods detail: int id, a marketing image URL and text, a daily count and two long times;
 * only id and coupon_expire_time have setters.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class GoodsDetailForeverBean {

    private int id;
    private String marketing_img_url;
    private String marketing_text;
    private int day_coupon_eject_num;
    /**
     * Neither long carries a unit in this class; code comparing them with a clock must agree on
     * seconds or milliseconds.
     */
    private long day_coupon_eject_time;
    private long coupon_expire_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMarketing_img_url() {
        return marketing_img_url;
    }

    public String getMarketing_text() {
        return marketing_text;
    }

    public int getDay_coupon_eject_num() {
        return day_coupon_eject_num;
    }

    public long getDay_coupon_eject_time() {
        return day_coupon_eject_time;
    }

    public long getCoupon_expire_time() {
        return coupon_expire_time;
    }

    public void setCoupon_expire_time(long coupon_expire_time) {
        this.coupon_expire_time = coupon_expire_time;
    }
}
