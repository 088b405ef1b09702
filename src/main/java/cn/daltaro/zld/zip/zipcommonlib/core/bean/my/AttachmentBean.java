/*
 * Groups nine optional settings blocks, all of the same nested HitBean shape, behind read-only
 * getters; a block that was never assigned comes back as null, so it must be checked before
 * reading from it.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class AttachmentBean {

    /**
     * Every field shares the HitBean type, so one code path can read title, description, URL and
     * status from any of them.
     */
    private HitBean appeal;
    private HitBean refund;
    private HitBean buy_page_hit;
    private HitBean buy_hit;
    private HitBean pay_protocol;
    private HitBean privilege_tag;
    private HitBean buy_page_keepuser;
    private HitBean account_password_login;
    private HitBean personality_ad_recommend;

    public HitBean getAppeal() {
        return appeal;
    }

    public HitBean getRefund() {
        return refund;
    }

    public HitBean getBuy_page_hit() {
        return buy_page_hit;
    }

    public HitBean getBuy_hit() {
        return buy_hit;
    }

    public HitBean getPay_protocol() {
        return pay_protocol;
    }

    public HitBean getPrivilege_tag() {
        return privilege_tag;
    }

    public HitBean getBuy_page_keepuser() {
        return buy_page_keepuser;
    }

    public HitBean getAccount_password_login() {
        return account_password_login;
    }

    public HitBean getPersonality_ad_recommend() {
        return personality_ad_recommend;
    }

    /**
     * Common shape of each block: six strings and an int status, all read-only; status stays 0 and
     * the strings null when absent.
     */
    public static class HitBean {

        private String effect_channel;
        private String effect_time;
        private String effect_version;
        private String url;
        private String hit_title;
        private String hit_des;
        /**
         * Plain int with no range check here; the meaning of its values is left to the code that
         * reads it.
         */
        private int status;

        public String getEffect_channel() {
            return effect_channel;
        }

        public String getEffect_time() {
            return effect_time;
        }

        public String getEffect_version() {
            return effect_version;
        }

        public String getUrl() {
            return url;
        }

        public String getHit_title() {
            return hit_title;
        }

        public String getHit_des() {
            return hit_des;
        }

        public int getStatus() {
            return status;
        }
    }
}
