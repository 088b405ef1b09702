/*
 * Reads an archive's entry list with 7-Zip-JBinding and hands it to the preview screen.
 * loadFileList wraps buildPreviewList in an Observable, and buildPreviewList either emits one
 * combined list, signals an error for an archive file with no entries, or asks the view for a
 * password and completes. The subscriber then shows the list, or closes the screen with a failure
 * toast. Attaching a view also subscribes to login and user-info bus events, which ask the view to
 * close the induce-praise dialog.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import com.rarlab.rar.ListItem;

import app.AppContext;

import cn.daltaro.zld.zipviewer.R;

import presenter.BasePresenter;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipException;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchive;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

import app.files.RxTransformers;
import app.files.FileFormatUtils;
import app.files.ListUtils;
import app.files.ToastHelper;
import app.files.ZipUnzipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import bus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import observer.ApiObserver;

public class ZipPreviewPresenter extends BasePresenter<ZipPreviewContract.View2> implements ZipPreviewContract.Presenter {

    /**
     * Opens every file in the archive's folder named after the archive's base name, so the parts of
     * a split archive are all read. For example, "a.zip" matches "a.z01" and "a.zip", not
     * "banana.zip". A matching file that is not an archive throws and is skipped by the outer catch.
     */
    private void buildPreviewList(String filePath, String password, ObservableEmitter<List<ListItem>> e) throws Exception {

        List<ListItem> list = new ArrayList<>();
        File zipFile = new File(filePath);
        String zipName = FileFormatUtils.getNameWithoutExtension(zipFile.getName());
        // If the name has characters GBK cannot encode, its chars are taken as Latin-1 bytes and
        // decoded again as UTF-8, so that UTF-8 names read as Latin-1 come back readable; names
        // GBK can encode are kept as they are.
        if (isNotGbkEncodable(zipName)) {
            byte[] temp = zipName.getBytes(StandardCharsets.ISO_8859_1);
            zipName = new String(temp, StandardCharsets.UTF_8);
        }
        // Base name used to find sibling volumes of a split archive.
        String name = FileFormatUtils.getBaseName(zipName);
        final File parent = zipFile.getParentFile();
        // Entry paths already listed, so an entry reported by several matching files appears only
        // once in the result.
        List<String> paths = new ArrayList<>();
        if (parent.exists() && parent.isDirectory()) {
            for (File file : parent.listFiles()) {
                if (file.exists() && (file.getName().equals(zipFile.getName()) || file.getName().startsWith(name + "."))) {
                    try {
                        file.getPath();
                        final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                        IInArchive inArchive = null;
                        // A non-empty password opens the volumes with that password; otherwise
                        // they are opened without one.
                        if (!TextUtils.isEmpty(password)) {
                            try {
                                inArchive = SevenZip.openInArchive(null, // autodetect archive type
                                        ZipUnzipUtils.openVolumes(file), password);
                            } catch (Exception e1) {
                                // The archive itself not opening with a password (its names are
                                // encrypted): the password is wrong, and it is asked for again.
                                if (!file.equals(zipFile)) throw e1;
                                ToastHelper.showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.psd_error));
                                view.onPasswordRequired();
                                e.onComplete();
                                // break ends the file loop, and the final onNext below then comes
                                // after onComplete and is dropped, so no list reaches the view,
                                // only the password prompt.
                                break;
                            }
                        } else {
                            try {
                                // Open the archive
                                inArchive = SevenZip.openInArchive(null, // autodetect archive type
                                        ZipUnzipUtils.openVolumes(file));
                            } catch (Exception e1) {
                                // A failure on a sibling file is rethrown to the outer catch and
                                // that file is skipped; only a failure on the selected archive
                                // itself is handled here.
                                if (!file.equals(zipFile)) throw e1;
                                e1.printStackTrace();
                                ToastHelper.showToast(AppContext.getContext(), e1.getMessage());
                                e1.getMessage();
                                // This message text marks a protected archive opened without a
                                // password, so the view is asked for one and the emitter
                                // completes.
                                if (e1.getMessage() != null && e1.getMessage().contains("No password was provided for opening protected archive")) {
                                    view.onPasswordRequired();
                                    e.onComplete();
                                    break;
                                }
                                // Any other open failure of the archive itself emits an empty list
                                // so the view shows the empty state. Once this emitter has
                                // completed, later events are dropped.
                                e.onNext(new ArrayList<>());
                                e.onComplete();
                            }
                        }
                        // Getting simple interface of the archive inArchive
                        ISimpleInArchive simpleInArchive = inArchive.getSimpleInterface();
                        ISimpleInArchiveItem[] archiveItems = simpleInArchive.getArchiveItems();
                        for (ISimpleInArchiveItem inArchiveItem : archiveItems) {
                            inArchiveItem.getPath();
                            if (paths.contains(inArchiveItem.getPath())) {
                                continue;
                            }
                            paths.add(inArchiveItem.getPath());
                            ListItem listItem = new ListItem();
                            String itemPath = inArchiveItem.getPath();
                            // Entry paths get the same GBK check and UTF-8 re-decoding as the
                            // archive name.
                            if (isNotGbkEncodable(itemPath)) {
                                byte[] temp = itemPath.getBytes(StandardCharsets.ISO_8859_1);
                                itemPath = new String(temp, StandardCharsets.UTF_8);
                            }
                            listItem.name = itemPath;
                            listItem.dir = inArchiveItem.isFolder();
                            listItem.encrypted = inArchiveItem.isEncrypted();
                            listItem.size = inArchiveItem.getSize();
                            // A missing write time becomes 0, so the adapter still gets a
                            // timestamp to format.
                            listItem.mtime = inArchiveItem.getLastWriteTime() == null ? 0 : inArchiveItem.getLastWriteTime().getTime();
                            list.add(listItem);
                        }
                        inArchive.close();
                        randomAccessFile.close();
                        // A matching file with no entries fails the whole preview: onError carries
                        // the preview-failure text, so the screen closes, and the onComplete after
                        // it has no effect.
                        if (ListUtils.isNullOrEmpty(Arrays.asList(archiveItems))) {
                            e.onError(new ZipException(view.getViewContext().getString(R.string.unzip_preview_fail)));
                            e.onComplete();
                        }
                    } catch (Exception ze) {
                        // A failure on one file is printed and the loop goes on with the next
                        // file.
                        ze.printStackTrace();
                    }
                }
            }
        }
        // Emits the entries of every matching file as one list; if the emitter already ended
        // above, both calls are ignored.
        e.onNext(list);
        e.onComplete();

    }

    /**
     * True when at least one char of path cannot be encoded in GBK, using a fresh encoder on each
     * call; text made only of Chinese characters and ASCII returns false.
     */
    public static boolean isNotGbkEncodable(String path) {
        return !Charset.forName("GBK").newEncoder().canEncode(path);
    }

    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        // The view decides, by VIP status, whether the dialog actually closes.
        view.dismissInducePraise();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception {
        view.dismissInducePraise();
    }

    @Override
    public void attachView(ZipPreviewContract.View2 view) {
        // Bus subscriptions are added on each attach and kept as disposables of this presenter.
        super.attachView(view);
        registerEventListeners();
    }

    /**
     * 根据路径加载文件列表
     */
    public void loadFileList(String path, String password) {
        // The spinner is shown before the archive is read; onNext, onError and onPasswordRequired
        // each hide it again.
        view.showLoadingDialog();
        attachDisposable(Observable.<List<ListItem>>create(e -> buildPreviewList(path, password, e))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<List<ListItem>>(view) {
                    @Override
                    public void onNext(List<ListItem> datas) {
                        // On success the spinner is hidden, the list is filled and the preview is
                        // logged as successful for this archive.
                        view.dismissLoadingDialog();
                        view.showFileList(datas);
                        ToastHelper.logFileEvent(view.getViewContext(), new File(path), "压缩包预览：预览成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure ApiObserver's own handling runs first; then the screen
                        // closes, the preview-failure toast shows and the error message is logged.
                        super.onError(e);
                        e.printStackTrace();
                        e.getMessage();
                        view.dismissLoadingDialog();
                        view.closeView();
                        view.showToast(view.getViewContext().getString(R.string.unzip_preview_fail));
                        ToastHelper.logFileEvent(view.getViewContext(), new File(path), "压缩包预览：预览失败 失败原因：" + e.getMessage());
                    }
                }));
    }


    //注册RxBus事件
    public final void registerEventListeners() {
        // Events are delivered on the main thread because their handlers reach dialogs through the
        // view.
        attachDisposable(RxBus.getDefault().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> onLoginEvent(e)));
        attachDisposable(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> onUserInfoUpdated(e)));
    }
}
