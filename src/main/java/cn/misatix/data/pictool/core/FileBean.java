package cn.misatix.data.pictool.core;

import java.io.Serializable;

/**
 * One photo handed to the picture tools (photos to PDF, splicing): the prepared copy of the photo,
 * the filter applied (0 = none), and the time and title of the original file.
 */
public class FileBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String srcImgPath;
    public int filter;
    public long createTime;
    public String fileTitle;

    public String getSrcImgPath() {
        return srcImgPath;
    }

    public void setSrcImgPath(String srcImgPath) {
        this.srcImgPath = srcImgPath;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }
}
