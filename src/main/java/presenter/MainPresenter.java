package presenter;

import android.Manifest;
import android.view.View;
import app.files.FileOpenUtils;
import app.files.PermissionHelper;
import app.files.RxTransformers;
import contract.MainContract;
import observer.ApiObserver;
import permission.PermissionResult;

/**
 * The home tab's permission checks: each answers the view with the tapped tile, so that the view
 * can go on with that tile's action or explain the refusal.
 */
public class MainPresenter extends BasePresenter<MainContract.MainView> {

    /** Asks for read and write access to storage. */
    public void checkReadWritePermission(View view) {
        attachDisposable(dialogHelper.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new ApiObserver<PermissionResult>(this.view) {
                    @Override
                    public void onNext(PermissionResult permission) {
                        if (permission.granted) {
                            MainPresenter.this.view.showRegisteReadWritePermissionSucc(view);
                        } else {
                            MainPresenter.this.view.showRegisteReadWritePermissionErro(view);
                        }
                    }
                }));
    }

    /** Under scoped storage the files need the all-files access; before it, read and write access. */
    public void checkFilePermission(View view) {
        if (!FileOpenUtils.needsScopedStorage()) {
            checkReadWritePermission(view);
        } else if (PermissionHelper.hasStoragePermission()) {
            this.view.showRegisteReadWritePermissionSucc(view);
        } else {
            this.view.showRegisteReadWritePermissionErro(view);
        }
    }
}
