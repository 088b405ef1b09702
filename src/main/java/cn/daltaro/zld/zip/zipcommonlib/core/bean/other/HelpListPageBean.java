/*
 * One help article: int id, title and content; only id can be changed afterwards.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class HelpListPageBean {

    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
