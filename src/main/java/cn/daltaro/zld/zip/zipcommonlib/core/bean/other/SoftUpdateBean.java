/*
 * Describes an available update: id, an int status, remark, platform, package name and download
 * URL; only id has a setter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class SoftUpdateBean {

    private int id;
    /**
     * status is an int with no constants here, so its values are fixed by the data.
     */
    private int status;
    private String remark;
    private String platform;
    private String package_name;
    private String download_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getDownload_url() {
        return download_url;
    }
}
