/*
 * Handles the storage read and write permission flow and forwards file-selection events to the
 * view. Attaching a view subscribes to ZipFileSelectEvent on RxBus and passes each event's path
 * and selected flag to updateFileSelection. A click first checks PermissionConfig; if access is
 * missing, checkAndRequestPermission either shows a refusal alert or starts the runtime request
 * along with a hint popup. The request result sets the is_refuse_write_permission preference,
 * which decides whether the next click asks again or only shows the alert.
 */
package app.files3;

import cn.daltaro.zld.zipviewer.R;

import android.Manifest;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import presenter.BasePresenter;
import permission.PermissionResult;

import bus.RxBus;

import contract.PermissionContract;

import app.config2.ConfigManager;
import app.files.AlertHelper;
import app.files.RxTransformers;


import observer.ApiObserver;

import permission.PermissionConfig;

public class PermissionPresenter extends BasePresenter<PermissionContract.View>  implements  PermissionContract.Presenter {
    /**
     * Built on the first request that reaches the popup, then reused; it is dismissed whenever a
     * permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;

    @Override
    public void attachView(PermissionContract.View mvpView) {
        // Each attachView call adds another RxBus subscription, held with the presenter's
        // disposables.
        super.attachView(mvpView);
        subscribeFileSelectEvents();
    }

    public void onReadWritePermissionClick(View view) {

        if (PermissionConfig.isPermissionEnabled()) {
            mView.showRegisteReadWritePermissionSucc(view);
        } else {
            checkAndRequestPermission(view);
        }
    }

    public final void subscribeFileSelectEvents() {
        // Events are observed on the Android main thread because onFileSelected updates the view.
        attachDisposable(RxBus.getDefault()
                .toObservable(ZipFileSelectEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(f -> onFileSelected(f)));
    }

    private void onFileSelected(ZipFileSelectEvent zipFileSelectEvent) throws Exception {
        mView.updateFileSelection(zipFileSelectEvent.getPath(), zipFileSelectEvent.isSelect());
    }

    public final void requestReadWritePermission(View view) {
        attachDisposable(rxPermissions.request(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<PermissionResult>(mView) {

                    @Override
                    public void onNext(PermissionResult result) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // A grant clears the refusal flag. Both denial branches set it, and only
                        // the branch with no rationale to show also alerts the user.
                        if (result.granted) {
                            mView.showRegisteReadWritePermissionSucc(view);
                            ConfigManager.put("is_refuse_write_permission", false);
                        } else if (result.shouldShowRequestPermissionRationale) {
                            ConfigManager.put("is_refuse_write_permission", true);
                        } else {
                            AlertHelper.showAlert(mView.getViewContext(),
                                    mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigManager.put("is_refuse_write_permission", true);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showRegisteReadWritePermissionErro(view);
                    }
                }));
    }

    public void checkAndRequestPermission(View view) {
        boolean isRefusePermission;
        // The flag defaults to false until a request has finished with a result.
        isRefusePermission = (boolean) ConfigManager.getPref("is_refuse_write_permission", false);
        StringBuffer fff = new StringBuffer();
        fff.append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):");
        fff.append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // After an earlier denial, with read access still missing, this goes straight to the
        // alert, and the system request is not made again.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefusePermission) {
            AlertHelper.showAlert(mView.getViewContext(),
                    mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }

        if (null == permissionHintPop) {
            permissionHintPop = new PermissionApplyHintPop(mView.getViewContext(), PermissionConfig.getPermissionTypes());
        }
        // The request starts before the popup is shown, and its result dismisses the popup in
        // onNext.
        requestReadWritePermission(view);
        permissionHintPop.showPopupWindow();
        return;

    }


}
