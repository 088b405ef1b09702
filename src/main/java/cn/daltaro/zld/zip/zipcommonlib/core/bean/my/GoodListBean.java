/*
 * Models a goods page: a list of priced items, a describe block, a question-and-answer block, a
 * list of notice strings and one extra config string. The nested classes mirror that nesting;
 * apart from selec on each price item every value is only readable, and unset lists or blocks come
 * back as null.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

import java.util.List;

public class GoodListBean {

    private List<GoodsPriceArrayBean> goods_price_array;
    private GoodsDescribeArrayBean goods_describe_array;
    private GoodsQaArrayBean goods_qa_array;
    /**
     * Plain strings, one per notice; null when absent.
     */
    private List<String> goods_notice_array;
    private String goods_notice_special_config;

    public List<GoodsPriceArrayBean> getGoods_price_array() {
        return goods_price_array;
    }

    public GoodsDescribeArrayBean getGoods_describe_array() {
        return goods_describe_array;
    }

    public GoodsQaArrayBean getGoods_qa_array() {
        return goods_qa_array;
    }

    public List<String> getGoods_notice_array() {
        return goods_notice_array;
    }

    public String getGoods_notice_special_config() {
        return goods_notice_special_config;
    }

    public static class GoodsPriceArrayBean {

        private String goods_id;
        private String goods_name;
        /**
         * goods_price and goods_true_price are strings, not numbers, so any arithmetic or
         * comparison on them needs parsing first.
         */
        private String goods_price;
        private String goods_true_price;
        private int goods_num;
        private String remark;
        private int pay_discount_channel;
        private String pay_discount_explanation;
        /**
         * The only mutable field in the whole model; setSelec flips it, so an item can be marked
         * without touching any of its other values.
         */
        private boolean selec;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_true_price() {
            return goods_true_price;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getRemark() {
            return remark;
        }

        public int getPay_discount_channel() {
            return pay_discount_channel;
        }

        public String getPay_discount_explanation() {
            return pay_discount_explanation;
        }

        public boolean isSelec() {
            return selec;
        }

        public void setSelec(boolean selec) {
            this.selec = selec;
        }
    }

    /**
     * Wraps a single list of title/describe pairs rather than holding the list directly, so the
     * data sits one level deeper than the field name suggests.
     */
    public static class GoodsDescribeArrayBean {

        private List<DescribeArrayBean> describe_array;

        public List<DescribeArrayBean> getDescribe_array() {
            return describe_array;
        }

        public static class DescribeArrayBean {

            private String title;
            private String describe;

            public String getTitle() {
                return title;
            }

            public String getDescribe() {
                return describe;
            }
        }
    }

    /**
     * A titled list of question entries, each with its own title and content.
     */
    public static class GoodsQaArrayBean {

        private String title;
        private List<QaBean> list;

        public String getTitle() {
            return title;
        }

        public List<QaBean> getList() {
            return list;
        }

        public static class QaBean {

            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
