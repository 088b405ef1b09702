/*
 * Result of creating an order: order number, a URL and an appid, all strings and read-only.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class MakeOrderBean {

    private String order_sn;
    private String url;
    private String appid;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }
}
