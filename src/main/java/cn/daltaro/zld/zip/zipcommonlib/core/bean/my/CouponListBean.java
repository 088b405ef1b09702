/*
 * Describes one coupon: int id and type, its price as a string, an extra string ext_conf and a
 * long expiry; id, type and expiry can be overwritten, while price and ext_conf are only read.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class CouponListBean {

    private int id;
    private int type;
    private String coupon_price;
    private String ext_conf;
    private long coupon_expire_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getExt_conf() {
        return ext_conf;
    }

    public long getCoupon_expire_time() {
        return coupon_expire_time;
    }

    public void setCoupon_expire_time(long coupon_expire_time) {
        this.coupon_expire_time = coupon_expire_time;
    }
}
