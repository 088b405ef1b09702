/*
 * Wraps one string, image_url, read-only and null when unset.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class PhotoResultBean {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
