/*
 * Presenter for a file list screen that runs file searches on background Observables and hands the
 * results to the view. loadFiles goes through the static queryFileList, which searches by a type
 * code. loadFilesAsync goes through queryLocalFileList, which builds a FileScanner kept in
 * zipDatabase so that detachView can cancel it. attachView also subscribes to bus events, so paths
 * deleted elsewhere are removed from the list, and every subscription is registered with
 * attachDisposable.
 */
package app.files3;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import bus.RxBus;
import app.AppContext;
import contract.FileListContract;
import app.files.FileBeanUtils;
import app.files.FileScanner;
import app.files.RxTransformers;
import app.files.ToastHelper;
import observer.ApiObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.storage.AppConfig;

import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileListPresenter extends BasePresenter<FileListContract.View> implements FileListContract.Presenter {

    /**
     * Holds only the scanner from the latest loadFilesAsync call; it is null until that runs.
     */
    public FileScanner zipDatabase;

    @Override
    public void attachView(FileListContract.View view) {
        super.attachView(view);
        // Each attach subscribes to the bus again, adding two more subscriptions through
        // attachDisposable.
        subscribeEvents();
    }

    public void loadFiles(int type, int who) {
        // queryFileList emits one list and then completes, so onNext runs once; the loading dialog
        // is dismissed on both success and error.
        attachDisposable(Observable.<List<FileBean>>create(emiter -> queryFileList(type, emiter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> list) {
                        view.dismissLoadingDialog();
                        view.showFileList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        super.onError(e);
                        new StringBuilder().append("onError: ").append(e.getMessage());
                    }
                }));
    }

    public static void queryFileList(int type, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> fileBeanList = new ArrayList<>();
        // Type codes choose between download and video searches and which scan directories to
        // pass; 9 and 10 pass null instead of a list. Any other code emits the empty list created
        // above, so for example type 11 sends an empty list to the view.
        if (type == 9) {
            fileBeanList = FileBeanUtils.findDownloadFiles(null);
        } else if (type == 42) {
            fileBeanList = FileBeanUtils.findDownloadFiles(
                    Arrays.asList(AppConfig.WECHAT_SCAN_DIRS));
        } else if (type == 52) {
            fileBeanList = FileBeanUtils.findDownloadFiles(
                    Arrays.asList(AppConfig.QQ_SCAN_DIRS));
        } else if (type == 62) {
            fileBeanList = FileBeanUtils.findDownloadFiles(
                    Arrays.asList(AppConfig.BAIDU_SCAN_DIRS));
        } else if (type == 121) {
            fileBeanList = FileBeanUtils.findDownloadFiles(
                    Arrays.asList(AppConfig.DEFAULT_DOWNLOAD_DIRS));
        } else if (type == 10) {
            fileBeanList = FileBeanUtils.findVideoFiles(null);
        } else if (type == 41) {
            fileBeanList = FileBeanUtils.findVideoFiles(
                    Arrays.asList(AppConfig.WECHAT_SCAN_DIRS));
        } else if (type == 51) {
            fileBeanList = FileBeanUtils.findVideoFiles(
                    Arrays.asList(AppConfig.QQ_SCAN_DIRS));
        } else if (type == 61) {
            fileBeanList = FileBeanUtils.findVideoFiles(
                    Arrays.asList(AppConfig.BAIDU_SCAN_DIRS));
        } else if (type == 120) {
            fileBeanList = FileBeanUtils.findVideoFiles(
                    Arrays.asList(AppConfig.DEFAULT_DOWNLOAD_DIRS));
        }
        // Emits once and completes; an exception thrown by a search reaches the observer's onError
        // through Observable.create.
        emitter.onNext(fileBeanList);
        emitter.onComplete();
    }
    private void queryLocalFileList(int type, ObservableEmitter<Object> emitter) throws Exception {
        List<FileBean> fileBeanList = new ArrayList<>();
        // A new scanner replaces the field on every call, so detachView cancels only the most
        // recent one.
        zipDatabase = new FileScanner();
        // The scanner receives the same emitter, which is why the observer in loadFilesAsync
        // accepts single FileBean values as well as a list.
        zipDatabase.attach((BaseActivity) view.getViewContext(), emitter);
        // Only types 9 and 10 search; any other type emits an empty list.
        if (type == 9) {
            fileBeanList = zipDatabase.findVideoFiles();

        } else if (type == 10) {
            fileBeanList = zipDatabase.scan(app.storage.FileExtensions.IMAGE_EXTENSIONS);
        }
        emitter.onNext(fileBeanList);
        emitter.onComplete();
    }

    public void loadFilesAsync(int type, int who) {
        try {
            // Errors inside queryLocalFileList reach onError; the catch covers only exceptions
            // thrown while the chain is built.
            attachDisposable(Observable.create(emitter -> queryLocalFileList(type, emitter))
                    .compose(RxTransformers.applySchedulers())
                    .subscribeWith(new ApiObserver<Object>(view) {
                        @Override
                        public void onNext(Object o) {
                            // A FileBean is added on its own, while a List replaces the shown
                            // list; other values are ignored.
                            if (o instanceof FileBean) {
                                view.addFile((FileBean) o);
                            }
                            if (o instanceof List) {
                                view.showFileList((List<FileBean>) o);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissLoadingDialog();
                            super.onError(e);
                            view.showToast(e.getMessage());
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(AppContext.getContext(), e.getMessage());
        }
    }

    /**
     * Both event streams are observed on the Android main thread, so the handlers can touch the
     * view directly.
     */
    public final void subscribeEvents() {
        attachDisposable(
                RxBus.getDefault().toObservable(LoginEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FileListPresenter::onLoginEvent));
        attachDisposable(
                RxBus.getDefault().toObservable(PathDelEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPathDeleted)
        );
    }

    public static void onLoginEvent(LoginEvent loginEvent) throws Exception {
    }

    /**
     * Removes each path the event carries, one view call per path.
     */
    private void onPathDeleted(PathDelEvent pathDelEvent) throws Exception {
        for (String path : pathDelEvent.getPaths())
            view.removeFile(path);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Null when loadFilesAsync never ran; otherwise the scanner is told to stop.
        if (zipDatabase != null) {
            zipDatabase.setCancelled(true);
        }
    }
}
