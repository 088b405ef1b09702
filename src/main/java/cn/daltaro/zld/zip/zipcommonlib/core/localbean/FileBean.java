/*
 * Mutable row model shared by several file lists. getItemType feeds the multi-type adapter that
 * picks a row layout, and Serializable lets a bean be written with Java serialization. Identity is
 * narrower than the data: equals and hashCode look only at itemType, path and name, so selection,
 * size and times never make two rows differ.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.localbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 本地文件条目：文件管理、最近文件、图片视频列表共用。
 * fileType: "directory" 文件夹, "archive" 压缩包, "image", "video", "audio", "other"。
 * itemType: 1 文件夹行, 2 文件/图片, 3 日期头(全选文字), 4 日期头(勾选+展开), 5 视频。
 */
public class FileBean implements MultiItemEntity, Serializable {

    /**
     * Fixed, so serialized beans stay readable across compatible field changes; changing it makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String path;
    private String name;
    private String fileType;
    private String fileFormat;
    private int itemType;
    private boolean select;
    /**
     * Starts true, so a bean built with the no-arg constructor is shown until setShow(false) is
     * called.
     */
    private boolean show = true;
    private String thumbPath;
    private long duration;
    private long size;
    private long updataTime;
    private int childCount;

    public FileBean() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 取常量字面量（intern）：调用方有用 == 比较的，经 Gson / Serializable 往返后也成立。 */
    public String getFileType() {
        // A null type stays null. The stored field itself is never replaced, so each call interns
        // again.
        return fileType == null ? null : fileType.intern();
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdataTime() {
        return updataTime;
    }

    public void setUpdataTime(long updataTime) {
        this.updataTime = updataTime;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    /** 同一条目：类型、路径、名称都相同（列表 indexOf、预览定位用）。 */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileBean)) return false;
        FileBean other = (FileBean) o;
        // Example: two beans with itemType 2 and the same path and name are equal even when only
        // one is selected, so indexOf finds the row whatever its check state.
        return itemType == other.itemType && java.util.Objects.equals(path, other.path)
                && java.util.Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; changing any of them while the bean sits in a
        // HashSet or as a HashMap key makes it unfindable there.
        return java.util.Objects.hash(itemType, path, name);
    }
}
