/*
 * Holds one compression outcome as a Parcelable, so a batch of results can be passed between
 * Android components. Sizes are in bytes, and width and height are those of the bitmap that was
 * finally encoded. The Parcel constructor and writeToParcel handle the five fields in one fixed
 * order: path, originalSize, compressedSize, width, height. The two must stay mirror images of
 * each other.
 */
package cn.misatix.imagetotext.module_pic_compress.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One compressed file: where it was written, its byte size before and after, and its pixel size
 * (for a video, the frame size).
 */
public class CompressResult implements Parcelable {

    /**
     * Absolute path of the written file, as ImageCompressor.compress fills it.
     */
    public String path;
    public long originalSize;
    public long compressedSize;
    public int width;
    public int height;

    public CompressResult(String path, long originalSize, long compressedSize, int width, int height) {
        this.path = path;
        this.originalSize = originalSize;
        this.compressedSize = compressedSize;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field means changing
     * both places, or values land in the wrong fields.
     */
    protected CompressResult(Parcel in) {
        path = in.readString();
        originalSize = in.readLong();
        compressedSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public long getCompressedSize() {
        return compressedSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(originalSize);
        dest.writeLong(compressedSize);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this public static field, by the name CREATOR, to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<CompressResult> CREATOR = new Creator<CompressResult>() {
        @Override
        public CompressResult createFromParcel(Parcel in) {
            return new CompressResult(in);
        }

        @Override
        public CompressResult[] newArray(int size) {
            return new CompressResult[size];
        }
    };
}
