package presenter;

import android.Manifest;

import api.ApiService;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.files.ZipUnzipUtils;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import permission.PermissionRequester;

import ui.BaseView;

/**
 * Holds one view between attachView and detachView, plus the subscriptions made for it.
 */
public class BasePresenter<T extends BaseView> implements base.BasePresenter<T> {


    public T view;
    /** The same view, under the name that some presenters use. */
    public T mView;
    /**
     * apiService.
     */
    public ApiService apiService;
    /**
     * 用于在解绑的时候清除请求.
     */
    public CompositeDisposable disposables;
    /** The bus subscription made by the latest refreshAfterPayBack. */
    private Disposable payBackDisposable;

    /**
     * logTag.
     */
    public String logTag = "打印--Presenter";
    public PermissionRequester dialogHelper;
    /** The same requester, under the name that some presenters use. */
    public PermissionRequester rxPermissions;

    public BasePresenter() {
        apiService = ApiService.getInstance();
    }


    /**
     * 添加disposable.
     */
    @Override
    public void addDisposable(Disposable disposable) {
        attachDisposable(disposable);
    }

    /**
     * 释放资源.
     */
    @Override
    public void detachView() {
        view = null;
        mView = null;
        // clear() rather than dispose(), so the same presenter can be attached again and still
        // accept new disposables.
        if (null != disposables) {
            disposables.clear();
        }
    }

    /**
     * Both storage permissions, asked for when missing, with one answer for the two: onGranted runs
     * once when both are granted, else the view shows deniedText.
     */
    public void withStoragePermission(Runnable onGranted, String deniedText) {
        if (dialogHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && dialogHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onGranted.run();
            return;
        }
        attachDisposable(dialogHelper.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .all(result -> result.granted)
                .subscribe(granted -> {
                    if (granted) {
                        onGranted.run();
                    } else {
                        view.showToast(deniedText);
                    }
                }));
    }

    /** The archive engine's progress in the view's wheel dialog, whose close asks the view; until hideJobProgress. */
    public void showJobProgress(String text) {
        view.showWheelProgressDialog(0, text, true, () -> view.showCloseProgressClick());
        ZipUnzipUtils.progressListener = percent -> AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (view != null && ZipUnzipUtils.progressListener != null) view.showWheelProgressDialog(percent, text);
        });
    }

    public void hideJobProgress() {
        ZipUnzipUtils.progressListener = null;
        view.closeWheelProgressDialog();
    }

    /**
     * A payment came back from the pay page: the user's state is read again, and each update of it
     * clears pay_back_success and runs onUpdated.
     */
    public void refreshAfterPayBack(Runnable onUpdated) {
        if (payBackDisposable != null && disposables != null) {
            disposables.remove(payBackDisposable);
        }
        payBackDisposable = RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    ConfigManager.put("pay_back_success", 0);
                    onUpdated.run();
                });
        attachDisposable(payBackDisposable);
        AppConfig.refreshUserInfo();
    }

    @Override
    public void attachView(T view) {
        this.view = view;
        this.mView = view;
        // The view must be non-null. Each attach builds a new PermissionRequester on that view's
        // context.
        dialogHelper = new PermissionRequester(view.getViewContext());
        rxPermissions = dialogHelper;

    }



    /**
     * 添加disposable.
     */
    public void attachDisposable(Disposable disposable) {
        // The container is created on first use, so detachView and dispose do nothing if nothing
        // was ever added.
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }


    /**
     * 清除所有的订阅 .
     */
    public void dispose() {
        if (null != disposables) {
            disposables.dispose();
        }
    }






}
