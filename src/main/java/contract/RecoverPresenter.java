/*
 * Recovers, deletes and shares one picture described by an ImageInfo. The picture is either a
 * standalone file (ImageType.IMAGE) or a byte range inside a cache file (IMAGECACHE). Recover and
 * share run writeOut on RxJava's io scheduler, report back on the main thread, and register each
 * subscription through addDisposable. Delete runs on the calling thread. writeOut is the shared
 * step: it copies a plain file as it is, or reads the byte range, picks an extension from its
 * header and writes a new file.
 */
package contract;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.RecoverFiles;
import config.SavePaths;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import presenter.BasePresenter;
import utils.BitmapDecoder;

/**
 * Recover (copy out to Documents/文件中心), delete and share one picture: a picture file, or a
 * picture carved from a cache file (its bytes headIndex..tailIndex).
 */
public class RecoverPresenter extends BasePresenter<RecoverContract.View> {

    public void recoverImage(ImageInfo imageInfo) {
        // The guard returns without a toast, so a call made after the view is gone, or with no
        // picture, does nothing.
        if (view == null || imageInfo == null) {
            return;
        }
        // The dialog opens before the work starts, and both the success and error paths close it.
        // Each path checks view again first, because it may be cleared while the io work runs.
        view.showLoadingDialog();
        // The value delivered is the absolute path of the file written into SavePaths.exportDir,
        // and it is handed to onRecoverSuccess.
        addDisposable(Observable.fromCallable(() -> writeOut(imageInfo, new File(SavePaths.exportDir)).getAbsolutePath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dest -> {
                    if (view != null) {
                        view.dismissLoadingDialog();
                        view.onRecoverSuccess(dest);
                    }
                }, e -> {
                    if (view != null) {
                        view.dismissLoadingDialog();
                        // The exception text is appended to the toast. For a cache range whose
                        // bytes are gone, this is the IOException message thrown by writeOut.
                        view.showToast("操作失败：" + e.getMessage());
                    }
                }));
    }

    /** A picture file is deleted; a carved picture lives inside another file, which stays. */
    public void deleteImage(ImageInfo imageInfo) {
        if (view == null || imageInfo == null) {
            return;
        }
        // Only IMAGE pictures remove a file. For IMAGECACHE nothing is deleted, but the same
        // success toast and exit still follow.
        if (imageInfo.getImageType() == ImageType.IMAGE) {
            File file = new File(imageInfo.getImgPath());
            // A file that no longer exists counts as deleted and goes on to the broadcast. Only an
            // existing file that fails to delete stops here, and onExit is then not called.
            if (file.exists() && !file.delete()) {
                view.showToast("删除失败");
                return;
            }
            // The media scanner broadcast for the file's URI lets the gallery update its entry for
            // that path.
            view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        view.showToast("删除成功");
        view.onExit();
    }

    public void shareImage(ImageInfo imageInfo) {
        if (view == null || imageInfo == null) {
            return;
        }
        FragmentActivity activity = view.getViewContext();
        // A carved picture is first written as a real file under cache/share, because FileProvider
        // needs a file. A plain picture is shared from where it is.
        addDisposable(Observable.fromCallable(() -> imageInfo.getImageType() == ImageType.IMAGECACHE
                        ? writeOut(imageInfo, new File(activity.getCacheDir(), "share"))
                        : new File(imageInfo.getImgPath()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // The authority is the package name plus ".fileprovider". The share intent
                    // grants read access to the content URI instead of exposing a file path.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(intent, "分享图片"));
                }, e -> {
                    if (view != null) {
                        view.showToast("分享失败");
                    }
                }));
    }

    /**
     * Writes the picture into dir and returns the new file. For a cache range whose header is not
     * recognized, the name falls back to recover_<current millis>.jpg. A recognized header gives
     * the same name with its own suffix instead.
     */
    static File writeOut(ImageInfo imageInfo, File dir) throws IOException {
        if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
            byte[] data = BitmapDecoder.readRange(imageInfo.getImgPath(), imageInfo.getHeadIndex(), imageInfo.getTailIndex());
            // A null read means the bytes can no longer be read. It becomes an IOException, so
            // recover shows the message and share shows its failure toast.
            if (data == null) {
                throw new IOException("图片数据已不存在");
            }
            ImageSuffix suffix = ImageSuffix.fromHeader(data);
            String ext = suffix == ImageSuffix.UNKNOWN ? "jpg" : suffix.getSuffix();
            return RecoverFiles.writeOut(data, dir, "recover_" + System.currentTimeMillis() + "." + ext);
        }
        // Plain pictures are copied into dir by RecoverFiles.copyOut, and the source file stays
        // where it is.
        return RecoverFiles.copyOut(new File(imageInfo.getImgPath()), dir);
    }
}
