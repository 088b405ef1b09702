/*
 * Holds one list of path strings; the getter returns that list itself.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class ScanFilePathBean {

    private List<String> path;

    public List<String> getPath() {
        return path;
    }
}
