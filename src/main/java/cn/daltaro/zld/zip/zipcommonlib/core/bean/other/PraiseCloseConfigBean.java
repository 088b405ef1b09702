/*
 * Holds settings for praise prompts: several switches, two retention times, two title/content
 * texts and a nested function config with a launch threshold and per-location rules. Every value
 * is read-only, and the nested types exist only to give the data its nesting.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class PraiseCloseConfigBean {

    /**
     * praise_close is a String while the other three switches are ints, so the two kinds can't be
     * checked the same way.
     */
    private String praise_close;
    private int app_praise_close;
    private int function_praise_close;
    private int vipPage_praise_close;
    /**
     * retention_user_time and retention_user_time_max are plain ints; nothing here checks that the
     * first is below the second.
     */
    private int retention_user_time;
    private int retention_user_time_max;
    private InducePraiseConfigBean induce_praise_config;
    /**
     * Reuses InducePraiseConfigBean, so both blocks carry the same title and content pair.
     */
    private InducePraiseConfigBean true_praise_config;
    private FunctionPraiseConfigBean function_praise_config;

    public String getPraise_close() {
        return praise_close;
    }

    public int getApp_praise_close() {
        return app_praise_close;
    }

    public int getFunction_praise_close() {
        return function_praise_close;
    }

    public int getVipPage_praise_close() {
        return vipPage_praise_close;
    }

    public int getRetention_user_time() {
        return retention_user_time;
    }

    public int getRetention_user_time_max() {
        return retention_user_time_max;
    }

    public InducePraiseConfigBean getInduce_praise_config() {
        return induce_praise_config;
    }

    public InducePraiseConfigBean getTrue_praise_config() {
        return true_praise_config;
    }

    public FunctionPraiseConfigBean getFunction_praise_config() {
        return function_praise_config;
    }

    public static class InducePraiseConfigBean {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    public static class FunctionPraiseConfigBean {

        private LaunchAppConfigBean launch_app_config;
        private List<LocationConfigBean> location_config;

        public LaunchAppConfigBean getLaunch_app_config() {
            return launch_app_config;
        }

        public List<LocationConfigBean> getLocation_config() {
            return location_config;
        }

        public static class LaunchAppConfigBean {

            private int min_num;

            public int getMin_num() {
                return min_num;
            }
        }

        public static class LocationConfigBean {

            private int popup_location;
            /**
             * onoff is a string, not a boolean, so its on and off values are whatever text the
             * config holds.
             */
            private String onoff;
            private int touch_num_popup;

            public int getPopup_location() {
                return popup_location;
            }

            public String getOnoff() {
                return onoff;
            }

            public int getTouch_num_popup() {
                return touch_num_popup;
            }
        }
    }
}
