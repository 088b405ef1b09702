/*
 * Converts an image file to another compression format and reports the outcome to the view.
 * convertFormat shows a loading dialog and builds an Observable whose emitter runs convertImage.
 * That emits 0 when ImageUtils.save succeeds and -1 when it fails, then completes. A result of 0
 * shows a success toast and opens the new path in the album; -1 or a thrown error shows a failure
 * toast. The loading dialog is dismissed on every path, and the subscription is handed to
 * attachDisposable.
 */
package imageconvert;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

import app.files.RxTransformers;

import contract.ImageConvertContract;

import io.reactivex.disposables.Disposable;

import presenter.BasePresenter;

import io.reactivex.Emitter;
import io.reactivex.Observable;

public class ImageConvertPresenter  extends BasePresenter<ImageConvertContract.View>{

    public void convertFormat(String fromPath, String newPath, Bitmap.CompressFormat format){
        view.showLoadingDialog();
        Disposable disposable = Observable.create(emitter -> convertImage(fromPath, newPath, format, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(integer -> onConvertResult(newPath, integer), throwable -> onConvertError(throwable));
        attachDisposable(disposable);
    }

    public static void convertImage(String fromPath, String newPath, Bitmap.CompressFormat format, Emitter emitter) throws Exception {
        // A save that returns false is reported as -1, not as an error. A thrown exception goes to
        // onConvertError instead.
        if (ImageUtils.save(ImageUtils.getBitmap(fromPath), newPath, format)) {
            emitter.onNext(0);
        } else {
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    private void onConvertResult(String newPath, Object integer) throws Exception {
        view.dismissLoadingDialog();
        // The raw Emitter delivers an untyped Object, so the value is checked as an Integer before
        // it is compared.
        if (integer instanceof Integer){
            if ((Integer)integer == 0){
                view.showToast("转格式成功，请去相册查看");
                view.showInAlbum(newPath);
            }else {
                view.showToast("转格式失败");
            }
        }
    }

    private void onConvertError(Throwable throwable) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("转格式失败");
    }

    public void onCropChanged(String fromPath, String newPath, int format, int cropRatio) {
    }

    public void onFileChanged(String fromPath, String newPath) {
    }

    public void onFileRenamed(String fromPath, String newPath) {
    }

    public void onScaleChanged(String fromPath, String newPath, float scale) {
    }

    public void onQualityChanged(String fromPath, String newPath, int quality) {
    }
}
