/*
 * Observes a request made on behalf of a screen and turns an error into a closed loading dialog
 * plus an error message on that view. Subclasses supply onNext, and onComplete does nothing.
 */
package observer;

import android.text.TextUtils;

import io.reactivex.observers.DisposableObserver;

import ui.BaseView;

/**
 * Observer of a request made for a screen: a failure is shown on the screen (when there is one).
 */
public abstract class ApiObserver<T> extends DisposableObserver<T> {

    private final BaseView view;
    private String errorMsg;
    /**
     * Defaults to true, so the two-argument and tag constructors show errors; only the boolean
     * constructor can turn them off.
     */
    private boolean isShowError = true;

    public ApiObserver(BaseView view) {
        this.view = view;
    }

    public ApiObserver(BaseView view, String errorMsg, boolean isShowError) {
        this.view = view;
        this.errorMsg = errorMsg;
        this.isShowError = isShowError;
    }

    public ApiObserver(BaseView view, String errorMsg, String tag) {
        this.view = view;
        this.errorMsg = errorMsg;
    }

    @Override
    public void onError(Throwable e) {
        // With no view, the error is swallowed entirely.
        if (view == null) {
            return;
        }
        view.dismissLoadingDialog();
        if (isShowError) {
            // A set errorMsg wins over the exception's text. A null exception message becomes the
            // text "null" through String.valueOf.
            view.showErrorMsg(TextUtils.isEmpty(errorMsg) ? String.valueOf(e.getMessage()) : errorMsg);
        }
    }

    @Override
    public void onComplete() {
    }
}
