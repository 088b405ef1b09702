package app.files;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Work on the io threads with results on the main thread, and the unwrapping of server answers.
 */
public class RxTransformers {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> ioToMainList() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> schedulers() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> applyIoMain() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> ioMain() {
        return applySchedulers();
    }

    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return applySchedulers();
    }

    /**
     * A server answer with status 1 gives its data; any other status fails with the server's message.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            if (response.getStatus() == 1 && response.getData() != null) {
                return Observable.just(response.getData());
            }
            return Observable.error(new Exception(response.getMsg()));
        });
    }

    /** A server answer carrying a list: status 1 gives the list, any other status fails with the message. */
    public static <T> ObservableTransformer<BaseResponse<T>, T> applyListTransform() {
        return handleResult();
    }

    /** Work on the io threads, results there too. */
    public static <T> ObservableTransformer<T, T> applyBackground() {
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }

    public static <T> ObservableTransformer<T, T> rxIoHelper() {
        return applyBackground();
    }

    /** io to main for the coupon popup list. */
    public static <T> ObservableTransformer<T, T> applySchedulersForPopup() {
        return applySchedulers();
    }
}
