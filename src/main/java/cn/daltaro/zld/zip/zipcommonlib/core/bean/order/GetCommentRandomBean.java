/*
 * A single comment to show: a nickname and its text, both read-only.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class GetCommentRandomBean {

    private String nickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
