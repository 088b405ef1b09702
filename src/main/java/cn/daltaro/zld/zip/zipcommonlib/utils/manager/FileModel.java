package cn.daltaro.zld.zip.zipcommonlib.utils.manager;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

import app.files.DateFormatter;

/**
 * A file or folder row of a file list (item type 2; type 1 is a divider line), with its date and
 * size as shown.
 */
public class FileModel implements MultiItemEntity {

    private final int itemType;
    private final File file;

    public FileModel(int itemType, File file) {
        this.itemType = itemType;
        this.file = file;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public boolean isDir() {
        return file.isDirectory();
    }

    public String getFileDateShow() {
        return DateFormatter.format(file.lastModified());
    }

    public String getFileSizeShow() {
        return com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(file.length(), 2);
    }
}
