/*
 * Holds one scan result as a bean with getters and setters, plus two derived values.
 * getImageSuffix works out the format lazily and caches it: a carved picture is sniffed from its
 * bytes at headIndex, and any other picture from the extension of imgPath. getName falls back to
 * the file name of imgPath for grid cells only, so a header row without a name returns null.
 * getItemType lets a multi-type list choose the cell or header layout.
 */
package cn.misatix.data.recover.core.recover.entity;

import java.io.File;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;

/**
 * A picture found by a scan: a file of its own (IMAGE), or the bytes headIndex..tailIndex of a
 * cache file (IMAGECACHE). Item type 1 is a grid cell, 2 a date header (name holds the date).
 * Passed between screens as JSON.
 */
public class ImageInfo implements MultiItemEntity {
    private String imgPath;
    /**
     * Defaults to a picture file of its own. getImageSuffix reads headIndex only for IMAGECACHE
     * items.
     */
    private ImageType imageType = ImageType.IMAGE;
    private ImageSuffix imageSuffix;
    private long imgSize;
    private String imgSizeStr;
    private long headIndex;
    private long tailIndex;
    private long createTime;
    private String name;
    private int position;
    private boolean select;
    private int itemType = 1;

    public ImageInfo() {
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    /** The format from the file name, or for a carved picture from its first bytes. */
    public ImageSuffix getImageSuffix() {
        // Computed once, so setting imgPath or imageType later does not refresh a cached suffix. A
        // null path returns UNKNOWN without caching it, so detection is tried again once a path is
        // set.
        if (imageSuffix == null) {
            if (imgPath == null) {
                return ImageSuffix.UNKNOWN;
            }
            // For IMAGECACHE this opens the file and reads 12 bytes at headIndex, so the first
            // call may touch the disk. A read failure gives UNKNOWN, which is then cached.
            imageSuffix = imageType == ImageType.IMAGECACHE
                    ? ImageSuffix.fromFile(new File(imgPath), headIndex)
                    : ImageSuffix.fromName(imgPath);
        }
        return imageSuffix;
    }

    public void setImageSuffix(ImageSuffix imageSuffix) {
        this.imageSuffix = imageSuffix;
    }

    public long getImgSize() {
        return imgSize;
    }

    public void setImgSize(long imgSize) {
        this.imgSize = imgSize;
    }

    public String getImgSizeStr() {
        return imgSizeStr;
    }

    public void setImgSizeStr(String imgSizeStr) {
        this.imgSizeStr = imgSizeStr;
    }

    public long getHeadIndex() {
        return headIndex;
    }

    public void setHeadIndex(long headIndex) {
        this.headIndex = headIndex;
    }

    public long getTailIndex() {
        return tailIndex;
    }

    public void setTailIndex(long tailIndex) {
        this.tailIndex = tailIndex;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        // Applies only when no name was set and the row is a grid cell (type 1). For example,
        // imgPath "/sdcard/DCIM/a.jpg" gives "a.jpg".
        if (name == null && imgPath != null && itemType == 1) {
            return new File(imgPath).getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * 1 for a picture cell, 2 for a date header. The field default makes a new item a cell.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
