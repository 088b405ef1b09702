/*
 * isEdit returns the flag given to the constructor; the flag is final and can't change afterwards.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * 列表进入/退出编辑（多选）状态。
 */
public class FileEditEvent {

    private final boolean edit;

    public FileEditEvent(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }
}
