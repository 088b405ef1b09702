/*
 * Mutable record in which every field has a getter and setter: coupon id and type, a get time, a
 * cycle begin time and a count within that cycle.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class LocalCouponBean {

    private int couponId;
    private int couponType;
    /**
     * No reset logic lives here; starting a new cycle means setting cycleBeginTime and
     * cycleGetCount together.
     */
    private long getTime;
    private long cycleBeginTime;
    private int cycleGetCount;

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public long getGetTime() {
        return getTime;
    }

    public void setGetTime(long getTime) {
        this.getTime = getTime;
    }

    public long getCycleBeginTime() {
        return cycleBeginTime;
    }

    public void setCycleBeginTime(long cycleBeginTime) {
        this.cycleBeginTime = cycleBeginTime;
    }

    public int getCycleGetCount() {
        return cycleGetCount;
    }

    public void setCycleGetCount(int cycleGetCount) {
        this.cycleGetCount = cycleGetCount;
    }
}
