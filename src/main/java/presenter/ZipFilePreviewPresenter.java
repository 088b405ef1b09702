package presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileBeanUtils;
import app.files.RxTransformers;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import contract.ZipFilePreviewContract;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import observer.ApiObserver;

/**
 * Lists a temporarily extracted archive for browsing: every file and folder below a folder, the
 * screen keeps the direct children of the folder shown.
 */
public class ZipFilePreviewPresenter extends BasePresenter<ZipFilePreviewContract.PreviewView> {

    @Override
    public void attachView(ZipFilePreviewContract.PreviewView view) {
        super.attachView(view);
        // A praise given elsewhere closes this screen's praise prompt.
        attachDisposable(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> view.checkPraiseDialog()));
    }

    public void loadFiles(String path) {
        attachDisposable(Observable.fromCallable(() -> {
                    List<FileBean> list = new ArrayList<>();
                    collect(new File(path), list);
                    return list;
                })
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> list) {
                        view.onFileListLoaded(list);
                    }
                }));
    }

    private static void collect(File dir, List<FileBean> list) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            FileBean bean = FileBeanUtils.toFileBean(child);
            if (child.isDirectory()) {
                // Folder paths end with a separator: the screen tells the levels apart by it.
                bean.setPath(child.getAbsolutePath() + File.separator);
                list.add(bean);
                collect(child, list);
            } else {
                list.add(bean);
            }
        }
    }
}
