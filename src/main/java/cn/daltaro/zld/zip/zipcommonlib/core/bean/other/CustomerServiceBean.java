/*
 * Lists ways to reach service; each ServiceConfigBean gives a position, a show flag and five
 * strings, all read-only.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class CustomerServiceBean {

    private List<ServiceConfigBean> way;

    public List<ServiceConfigBean> getWay() {
        return way;
    }

    public static class ServiceConfigBean {

        /**
         * position is a plain int; nothing here sorts the list by it, so display order is up to
         * the reader.
         */
        private int position;
        /**
         * Its boolean getter is isIs_show, mirroring the field name.
         */
        private boolean is_show;
        private String text;
        private String realize;
        private String other_text;
        private String app_id;
        private String enterprise_id;

        public int getPosition() {
            return position;
        }

        public boolean isIs_show() {
            return is_show;
        }

        public String getText() {
            return text;
        }

        public String getRealize() {
            return realize;
        }

        public String getOther_text() {
            return other_text;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }
    }
}
