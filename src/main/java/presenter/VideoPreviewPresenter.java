/*
 * recoverVideo copies the file with RecoverFiles.copyOut into the export folder on the io
 * scheduler. On the main thread it then runs a media scan on the returned file and reports that
 * file's path. deleteVideo works on the calling thread: it deletes the file, broadcasts a media
 * scan, reports success and closes the screen.
 */
package presenter;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.misatix.data.recover.core.recover.util.RecoverFiles;
import config.SavePaths;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Recover (copy out to Documents/文件中心, then a media scan) and delete one video.
 */
public class VideoPreviewPresenter extends BasePresenter<VideoPreviewContract.View> {

    public void recoverVideo(String path) {
        if (view == null || path == null) {
            return;
        }
        view.showLoadingDialog();
        // copyOut returns the destination File, which is used both for the media scan and for the
        // path shown.
        addDisposable(Observable.fromCallable(() -> RecoverFiles.copyOut(new File(path), new File(SavePaths.exportDir)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dest -> {
                    if (view != null) {
                        view.dismissLoadingDialog();
                        RecoverFiles.mediaScan(view.getViewContext(), dest);
                        view.onRecoverSuccess(dest.getAbsolutePath());
                    }
                }, e -> {
                    if (view != null) {
                        view.dismissLoadingDialog();
                        // The exception's message is appended to the failure toast.
                        view.showToast("操作失败：" + e.getMessage());
                    }
                }));
    }

    public void deleteVideo(String path) {
        if (view == null || path == null) {
            return;
        }
        File file = new File(path);
        // A file that is already missing counts as deleted; only an existing file that cannot be
        // removed stops here.
        if (file.exists() && !file.delete()) {
            view.showToast("删除失败");
            return;
        }
        // The scan broadcast for the removed path lets the media store drop its entry.
        view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        view.showToast("删除成功");
        view.onFinish();
    }
}
