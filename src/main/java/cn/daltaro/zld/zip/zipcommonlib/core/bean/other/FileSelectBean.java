/*
 * Keeps a File and one selected flag; isSelected and isSelect, and setSelected and setSelect, all
 * read and write that same field.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.io.File;

/**
 * A file in a selectable list, with its selection state.
 */
public class FileSelectBean {

    private File file;
    private boolean selected;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Second name for isSelected; the two can never disagree.
     */
    public boolean isSelect() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
    }
}
