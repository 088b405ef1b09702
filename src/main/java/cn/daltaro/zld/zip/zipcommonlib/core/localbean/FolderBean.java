/*
 * Folder entry for the media filter list. Name, path and count are fixed at construction, while
 * the cover path, selection and hasImage are set later.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.localbean;

import java.io.Serializable;

/**
 * 图片/视频按文件夹筛选时的文件夹条目（"全部…" 一项路径为空）。
 */
public class FolderBean implements Serializable {

    private String folderName;
    private String folderPath;
    private int count;
    private String firstImagePath;
    private boolean selected;
    private boolean hasImage;

    public FolderBean(String folderName, String folderPath, int count) {
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.count = count;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public int getCount() {
        return count;
    }

    /** 列表里显示的文字：名称(数量)。 */
    public String getShowText() {
        // Example: name "Camera" and count 12 give "Camera(12)"; a null name prints as "null(12)"
        // through string concatenation.
        return folderName + "(" + count + ")";
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * hasImage is kept apart from count, and nothing here keeps the two in step.
     */
    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }
}
