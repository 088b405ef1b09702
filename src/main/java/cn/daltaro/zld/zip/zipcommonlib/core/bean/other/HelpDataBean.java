/*
 * Immutable entry built in one constructor call; no setter exists to change it afterwards.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.io.Serializable;

/**
 * One tutorial of the help list: list icon, detail image and their titles.
 */
public class HelpDataBean implements Serializable {

    /**
     * icon and detail are plain ints whose meaning comes from whoever builds the entry;
     * Serializable works because every field is an int or a String.
     */
    private int icon;
    private int detail;
    private String tille;
    private String detailTitle;

    public HelpDataBean(int icon, int detail, String tille, String detailTitle) {
        this.icon = icon;
        this.detail = detail;
        this.tille = tille;
        this.detailTitle = detailTitle;
    }

    public int getIcon() {
        return icon;
    }

    public int getDetail() {
        return detail;
    }

    public String getTille() {
        return tille;
    }

    public String getDetailTitle() {
        return detailTitle;
    }
}
