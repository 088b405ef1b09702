/*
 * One purchase record, read-only: order number, goods name, price as a string and a long pay time;
 * null and 0 when unset.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class PurchaseHistoryBean {

    private String order_sn;
    private String goods_name;
    private String pay_price;
    private long pay_time;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getPay_price() {
        return pay_price;
    }

    public long getPay_time() {
        return pay_time;
    }
}
