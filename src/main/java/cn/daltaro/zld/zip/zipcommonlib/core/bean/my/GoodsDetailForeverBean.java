package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class GoodsDetailForeverBean {

    private String goods_id;
    private String marketing_img_url;
    private String marketing_text;

    public String getGoods_id() {
        return goods_id;
    }

    public String getMarketing_img_url() {
        return marketing_img_url;
    }

    public String getMarketing_text() {
        return marketing_text;
    }
}
