package base;

import io.reactivex.disposables.Disposable;

/**
 * A presenter holds one view between attachView and detachView.
 */
public interface BasePresenter<T> {

    void attachView(T view);

    void detachView();

    void addDisposable(Disposable disposable);
}
