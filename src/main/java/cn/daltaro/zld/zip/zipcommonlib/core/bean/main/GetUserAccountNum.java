/*
 * Pairs a string type with an int count; type has a setter, num is only readable.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class GetUserAccountNum {

    private String type;
    private int num;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }
}
