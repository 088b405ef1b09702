/*
 * Holds only a callback that hands over the loaded image files as one list.
 */
package app.contract;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/**
 * 预览用的图片列表来源。
 */
public interface ImageDataSource {

    interface ImagesLoadedListener {
        void onImagesLoaded(List<FileBean> images);
    }
}
