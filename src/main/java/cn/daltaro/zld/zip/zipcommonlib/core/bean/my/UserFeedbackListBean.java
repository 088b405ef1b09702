/*
 * One feedback entry: id, the user's content and contact, a reply, an int read flag and a long
 * creation time.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class UserFeedbackListBean {

    private int id;
    private String content;
    private String contact;
    private String reply;
    /**
     * is_read is an int, not a boolean, so it has to be compared with a number.
     */
    private int is_read;
    private long create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getContact() {
        return contact;
    }

    public String getReply() {
        return reply;
    }

    public int getIs_read() {
        return is_read;
    }

    public long getCreate_time() {
        return create_time;
    }
}
