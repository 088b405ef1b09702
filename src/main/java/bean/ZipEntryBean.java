/*
 * A titled group of files whose expanded flag the list toggles. Groups start expanded.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/**
 * 最近文件的一组：一天（标题为日期）和当天的文件。
 */
public class ZipEntryBean {

    private final FileGroup fileGroup;

    public ZipEntryBean(String title, List<FileBean> files) {
        this.fileGroup = new FileGroup(title, files);
    }

    public FileGroup getFileGroup() {
        return fileGroup;
    }

    public static class FileGroup {
        private final String title;
        private final List<FileBean> files;
        private boolean expanded = true;

        public FileGroup(String title, List<FileBean> files) {
            this.title = title;
            // A null list becomes a new empty one. A given list is kept as is, not copied, so
            // later changes by the caller show up in the group.
            this.files = files == null ? new ArrayList<>() : files;
        }

        public String getTitle() {
            return title;
        }

        public List<FileBean> getFiles() {
            return files;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
