/*
 * Wraps one list of path strings, stored as given without copying, so the sender's later edits
 * show through getPaths.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

import java.util.List;

/**
 * 文件已删除：删除的路径。
 */
public class PathDelEvent {

    private final List<String> paths;

    public PathDelEvent(List<String> paths) {
        this.paths = paths;
    }

    public List<String> getPaths() {
        return paths;
    }
}
