/*
 * Lists the images in the same folder as the given image, sorted newest first by update time, and
 * hands the list to the view through ImageDataSource.ImagesLoadedListener. The stream runs under
 * RxTransformers.applySchedulers and is registered with attachDisposable.
 */
package app.preview;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contract.ImageDataSource;
import app.files.FileBeanUtils;
import app.files.RxTransformers;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import io.reactivex.Observable;
import observer.ApiObserver;
import presenter.BasePresenter;
import ui.BaseView;

/**
 * 图片预览：找出与当前图片同一文件夹的图片（按修改时间从新到旧），交给预览页翻看。
 */
public class ImagePreviewPresenter extends BasePresenter<BaseView> {

    /**
     * @param fromType 来源（10 = 图片列表），决定列表范围：都取当前图片所在文件夹
     * @param current  当前图片
     */
    public void loadImages(int fromType, FileBean current) {
        // With no image or no path nothing is emitted, so the view gets no callback at all, not
        // even an empty list.
        if (current == null || current.getPath() == null) return;
        attachDisposable(Observable.<List<FileBean>>create(emitter -> {
                    List<FileBean> images = new ArrayList<>();
                    // parent is null for a bare name with no folder part, and then an empty list
                    // is emitted.
                    File parent = new File(current.getPath()).getParentFile();
                    if (parent != null) {
                        for (FileBean bean : FileBeanUtils.getFileBeans(parent.getAbsolutePath())) {
                            if ("image".equals(bean.getFileType())) images.add(bean);
                        }
                    }
                    // Comparing b to a gives descending order: times 100, 300, 200 become 300,
                    // 200, 100.
                    Collections.sort(images, (a, b) -> Long.compare(b.getUpdataTime(), a.getUpdataTime()));
                    emitter.onNext(images);
                    emitter.onComplete();
                })
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> images) {
                        // Views without the listener get nothing.
                        if (view instanceof ImageDataSource.ImagesLoadedListener) {
                            ((ImageDataSource.ImagesLoadedListener) view).onImagesLoaded(images);
                        }
                    }
                }));
    }
}
