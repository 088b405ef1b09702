/*
 * Immutable count: num is final and set once, and nothing here checks that it is non-negative.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * 编辑状态下选中的个数变了。
 */
public class UpdateSelectNumEvent {

    private final int num;

    public UpdateSelectNumEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
