/*
 * Read-only order status: order number and goods id as strings, plus pay_status as an int that is
 * 0 when unset.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class CallbackGetOrderDetailBean {

    private String order_sn;
    private String goods_id;
    private int pay_status;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public int getPay_status() {
        return pay_status;
    }
}
