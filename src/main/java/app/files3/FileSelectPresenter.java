/*
 * Finds files for a file-picker view, either by a one-shot query or by a scan that also streams
 * files as they are found, then keeps only those whose extension matches the filter text.
 * loadFiles and scanFiles each wrap a worker method in an Observable, pass it through the shared
 * scheduler transformer, and register the subscription with attachDisposable. Each worker picks
 * its source by a numeric type code, filters, then emits one list and completes. While a view is
 * attached, file-selection events from the bus update the view, and detaching cancels the most
 * recent scanner.
 */
package app.files3;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.FileUtils;

import presenter.BasePresenter;

import bus.RxBus;

import contract.FileSelectContract;

import java.util.ArrayList;
import java.util.List;

import app.files.FileBeanUtils;
import app.files.FileScanner;
import app.files.RxTransformers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import observer.ApiObserver;

public class FileSelectPresenter extends BasePresenter<FileSelectContract.View2> implements FileSelectContract.Presenter {

    /**
     * Replaced on every scanFiles call, so detachView can cancel only the latest scan; stays null
     * until the first scan starts.
     */
    public FileScanner scanner;

    @Override
    public void attachView(FileSelectContract.View2 view) {
        super.attachView(view);
        // Runs after super.attachView, so the view field is set before any selection event can
        // reach onFileSelected.
        subscribeFileSelectEvents();
    }

    public void loadFiles(int type, String filterText) {
        Observable<List<FileBean>> filesObservable = Observable.create(emitter -> {
            queryFiles(type, filterText, emitter);
        });

        this.attachDisposable(filesObservable.compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.showGetFiles(fileBeans);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Hides the loading dialog before the base observer handles the error, so
                        // a failed load does not leave it on screen.
                        view.dismissLoadingDialog();
                        super.onError(throwable);
                    }
                })
        );
    }

    public void scanFiles(int type, String filterText) {
        Observable<Object> filesObservable = Observable.create(emitter -> {
            // The emitter is typed Object so the same stream can carry single FileBean items and
            // the final List.
            loadFilesWithScanner(type, filterText, emitter);
        });

        this.attachDisposable(filesObservable.compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<Object>(view) {
                    @Override
                    public void onNext(Object object) {
                        // The scanner emits single files while scanning, then the final list
                        if (object instanceof FileBean) {
                            view.showScannedFile((FileBean) object);
                        }
                        if (object instanceof List) {
                            // This branch receives the filtered list that loadFilesWithScanner
                            // emits just before completing.
                            view.showGetFiles((List<FileBean>) object);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoadingDialog();
                        super.onError(throwable);
                    }
                })
        );
    }

    private void loadFilesWithScanner(int fileType, String filterText, ObservableEmitter<Object> emitter) throws Exception {
        scanner = new FileScanner();
        // The scanner gets the emitter, which lets it push single files to onNext before this
        // method emits the final list.
        scanner.init((BaseActivity) view.getViewContext(), emitter);
        List<FileBean> list = new ArrayList<>();
        List<FileBean> temp = new ArrayList<>();
        // A type code other than 3, 2 or 21 to 25 leaves list empty, so an empty list is emitted
        // and the stream completes normally.
        if (fileType == 3) {
            list = scanner.scanAllFiles();
        } else if (fileType == 2) {
            list = scanner.scanDocumentFiles();
        } else if (fileType == 21) {
            list = scanner.scanDocFiles();
        } else if (fileType == 22) {
            list = scanner.scanTxtFiles();
        } else if (fileType == 23) {
            list = scanner.scanExcelFiles();
        } else if (fileType == 24) {
            list = scanner.scanPdfFiles();
        } else if (fileType == 25) {
            list = scanner.scanPptFiles();
        }
        // Keep only files whose FileUtils.getFileExtension(path) value equals an entry of the filter text
        if (!TextUtils.isEmpty(filterText)) {
            for (FileBean bean : list) {
                // The extension must equal a whole entry of the filter text, not a part of one.
                if (matchesFilter(filterText, bean.getPath())) {
                    temp.add(bean);
                }
            }
        } else {
            temp.addAll(list);
        }
        emitter.onNext(temp);
        emitter.onComplete();
    }

    /**
     * Same type codes and filtering as loadFilesWithScanner, but the whole list comes from
     * FileBeanUtils, so no single files are streamed and there is no scanner for detachView to
     * cancel.
     */
    public static void queryFiles(int fileType, String filterText, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> list = new ArrayList<>();
        List<FileBean> temp = new ArrayList<>();
        if (fileType == 3) {
            list = FileBeanUtils.getAllFiles();
        } else if (fileType == 2) {
            list = FileBeanUtils.getDocumentFiles();
        } else if (fileType == 21) {
            list = FileBeanUtils.getDocFiles();
        } else if (fileType == 22) {
            list = FileBeanUtils.getTxtFiles();
        } else if (fileType == 23) {
            list = FileBeanUtils.getExcelFiles();
        } else if (fileType == 24) {
            list = FileBeanUtils.getPdfFiles();
        } else if (fileType == 25) {
            list = FileBeanUtils.getPptFiles();
        }
        if (!TextUtils.isEmpty(filterText)) {
            for (FileBean bean : list) {
                if (matchesFilter(filterText, bean.getPath())) {
                    temp.add(bean);
                }
            }
        } else {
            temp.addAll(list);
        }
        emitter.onNext(temp);
        emitter.onComplete();
    }

    /**
     * Example: filterText "pdf, doc" splits into "pdf" and "doc", so "a/b.doc" matches when its
     * extension is returned as "doc"; the comparison is case-sensitive.
     */
    private static boolean matchesFilter(String filterText, String path) {
        String extension = FileUtils.getFileExtension(path);
        // A leading separator in filterText makes the first split entry empty, so without this
        // check a file with an empty extension would match that entry.
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        for (String entry : filterText.split("[^A-Za-z0-9]+")) {
            if (entry.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    public final void subscribeFileSelectEvents() {
        this.attachDisposable(RxBus.getDefault().toObservable(ZipFileSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileSelected));
    }

    private void onFileSelected(ZipFileSelectEvent event) throws Exception {
        view.updateFileSelect(event.getPath(), event.isSelect());
    }

    @Override
    public void detachView() {
        super.detachView();
        if (scanner != null) {
            // Marks the last scanner as cancelled after the base class has detached the view.
            scanner.setCancelled(true);
        }
    }
}
