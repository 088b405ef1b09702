/*
 * Holds a list of goods coupons, each tied to one GoodsBean and carrying cycle settings and a
 * selected flag. isCanUse is the only logic: it tests a millisecond time window against
 * cycle_single_expire_time seconds.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

import java.util.List;

public class GoodsCouponBean {

    private List<GoodsCouponItemBean> list;

    public List<GoodsCouponItemBean> getList() {
        return list;
    }

    public static class GoodsCouponItemBean {

        private int id;
        private int coupon_type;
        private String coupon_price;
        private GoodsBean goods;
        private int cycle_time;
        private int cycle_show_num;
        private int cycle_single_expire_time;
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCoupon_type() {
            return coupon_type;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public GoodsBean getGoods() {
            return goods;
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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** Usable while less than cycle_single_expire_time seconds have passed since base (ms). */
        public boolean isCanUse(long base, long now) {
            // Multiplying by 1000L makes the product a long, so large second counts can't overflow
            // int. Example with base 1000 and a limit of 5 s: now 3000 gives 2000 < 5000, true;
            // now 6000 gives 5000, not below 5000, false; now 900 fails now >= base. With a limit
            // of 0 the result is always false.
            return now >= base && now - base < cycle_single_expire_time * 1000L;
        }
    }

    public static class GoodsBean {

        private int id;
        private String goods_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGoods_name() {
            return goods_name;
        }
    }
}
