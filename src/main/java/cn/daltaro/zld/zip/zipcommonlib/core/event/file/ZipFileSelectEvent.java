/*
 * Immutable pair of one path and a flag, true when selected and false when deselected, both fixed
 * at construction.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

/**
 * 选择去压缩的文件时，某个路径被选中或取消。
 */
public class ZipFileSelectEvent {

    private final String path;
    private final boolean select;

    public ZipFileSelectEvent(String path, boolean select) {
        this.path = path;
        this.select = select;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }
}
