package cn.misatix.data.recover.core.recover.util;

/**
 * IMAGE is a picture file of its own; IMAGECACHE is a picture found inside a cache or blob file
 * between two byte offsets.
 */
public enum ImageType {
    IMAGE, IMAGECACHE
}
