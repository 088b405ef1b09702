/*
 * Describes one coupon popup: its type and name, a remark, three int cycle settings, a nested
 * ExtJsonBean of display texts and a list of CouponsBean entries. equals and hashCode narrow
 * identity to popup_type and popup_type_name, so hash sets and maps treat popups with those two
 * values alike as one, whatever their coupons or texts.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

import java.util.List;
import java.util.Objects;

public class CouponPopupBean {

    private int popup_type;
    private String popup_type_name;
    private String remark;
    private int cycle_time;
    private int cycle_show_num;
    private int cycle_single_expire_time;
    private ExtJsonBean ext_json;
    /**
     * Null until assigned; the getter returns this list itself, so changes made through it show up
     * here.
     */
    private List<CouponsBean> coupons;

    public int getPopup_type() {
        return popup_type;
    }

    public String getPopup_type_name() {
        return popup_type_name;
    }

    public String getRemark() {
        return remark;
    }

    public int getCycle_time() {
        return cycle_time;
    }

    public int getCycle_show_num() {
        return cycle_show_num;
    }

    public int getCycle_single_expire_time() {
        return cycle_single_expire_time;
    }

    public ExtJsonBean getExt_json() {
        return ext_json;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public static class ExtJsonBean {

        private int min_event_count;
        private String bg;
        private String text_p1;
        private String text_p2;
        private String text_p3;

        public int getMin_event_count() {
            return min_event_count;
        }

        public String getBg() {
            return bg;
        }

        public String getText_p1() {
            return text_p1;
        }

        public String getText_p2() {
            return text_p2;
        }

        public String getText_p3() {
            return text_p3;
        }
    }

    public static class CouponsBean {

        private int id;
        private String coupon_price;
        private long coupon_expire_time;
        /**
         * Selection state lives on each coupon and changes only through setSelected; it plays no
         * part in the popup's equality.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public long getCoupon_expire_time() {
            return coupon_expire_time;
        }

        public void setCoupon_expire_time(long coupon_expire_time) {
            this.coupon_expire_time = coupon_expire_time;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, and lets a subclass instance compare equal to this class.
        if (!(o instanceof CouponPopupBean)) return false;
        CouponPopupBean that = (CouponPopupBean) o;
        // Two popups with type 1 and a null name are equal, since Objects.equals treats two nulls
        // as equal.
        return popup_type == that.popup_type && Objects.equals(popup_type_name, that.popup_type_name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal popups always land in the same hash
        // bucket.
        return Objects.hash(popup_type, popup_type_name);
    }
}
