/*
 * Holds one ad entry: a string id, an int type and two URL strings, each with a plain getter and
 * setter and no other logic; unset strings read as null and type as 0.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class GetAdBean {

    private String id;
    private int type;
    private String pic_url;
    private String jump_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
