/*
 * Wraps a data block holding a list of message strings; TalkBean, a separate nested class, holds a
 * message id, type and sender.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent;

import java.util.List;

public class TxTalkBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> msgs;

        public List<String> getMsgs() {
            return msgs;
        }
    }

    /**
     * Each of its three strings is read-only and null when unset.
     */
    public static class TalkBean {

        private String msgId;
        private String msgType;
        private String from;

        public String getMsgId() {
            return msgId;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getFrom() {
            return from;
        }
    }
}
