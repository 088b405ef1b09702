/*
 * Walks the external storage root for files with the given extensions, pushing each match to an
 * attached RxJava emitter as found and returning the full list, newest first, when done. attach
 * and setCancelled are called from outside while scan runs.
 */
package app.files;

import android.app.Activity;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import io.reactivex.ObservableEmitter;

/**
 * 逐个扫描外部存储：每找到一个文件就经 emitter 发出（FileBean），扫完返回整个列表。
 * setCancelled(true) 让正在进行的扫描尽快停下。
 */
public class FileScanner {

    private ObservableEmitter<Object> emitter;
    /**
     * volatile so a flag set on one thread is seen by the scan on another; it stays set until
     * setCancelled(false).
     */
    private volatile boolean cancelled;

    public void attach(Activity activity, ObservableEmitter<Object> emitter) {
        this.emitter = emitter;
    }

    public void init(Activity activity, ObservableEmitter<Object> emitter) {
        attach(activity, emitter);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public List<FileBean> scan(String[] exts) {
        List<FileBean> out = new ArrayList<>();
        FileBeanUtils.walk(Environment.getExternalStorageDirectory(), exts, 0, () -> cancelled, bean -> {
            out.add(bean);
            // Beans are emitted only while the subscriber remains; with no attached emitter the
            // scan just collects.
            if (emitter != null && !emitter.isDisposed()) emitter.onNext(bean);
        }, 0);
        // The emitted order is the walk's, while the returned list runs from the largest
        // getUpdataTime down.
        Collections.sort(out, (a, b) -> Long.compare(b.getUpdataTime(), a.getUpdataTime()));
        return out;
    }

    public List<FileBean> findDownloadFiles() {
        return scan(FileBeanUtils.DOWNLOAD_EXTENSIONS);
    }

    public List<FileBean> findVideoFiles() {
        return scan(app.storage.FileExtensions.VIDEO_EXTENSIONS);
    }

    public List<FileBean> scanAllFiles() {
        return scan(new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"});
    }

    public List<FileBean> scanDocumentFiles() {
        return scan(new String[]{"doc", "docx", "txt", "xls", "xlsx", "pdf", "ppt", "pptx"});
    }

    public List<FileBean> scanDocFiles() {
        return scan(new String[]{"doc", "docx"});
    }

    public List<FileBean> scanTxtFiles() {
        return scan(new String[]{"txt"});
    }

    public List<FileBean> scanExcelFiles() {
        return scan(new String[]{"xls", "xlsx"});
    }

    public List<FileBean> scanPdfFiles() {
        return scan(new String[]{"pdf"});
    }

    public List<FileBean> scanPptFiles() {
        return scan(new String[]{"ppt", "pptx"});
    }
}
