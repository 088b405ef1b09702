/*
 * Fetches one page of help questions for the service hub and hands them to the view. The request's
 * Disposable is registered through attachDisposable. Either outcome hides the view's loading
 * state, and only success delivers the list.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import java.util.List;

import app.files.RxTransformers;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import observer.ApiObserver;
import presenter.BasePresenter;

/**
 * Loads the common questions shown under the service hub.
 */
public class CustomerServicePresenter extends BasePresenter<CustomerServiceContract.CustomerServiceView>
        implements CustomerServiceContract.Presenter {

    @Override
    public void loadHelpList(String page, String pageSize) {
        attachDisposable(apiService.getHelpList(page, pageSize)
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<List<HelpListPageBean>>(view) {
                    @Override
                    public void onNext(List<HelpListPageBean> list) {
                        view.dismissLoading();
                        view.showProblems(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps ApiObserver's own error handling; showProblems is
                        // not called, so whatever the view already shows stays.
                        super.onError(e);
                        view.dismissLoading();
                    }
                }));
    }
}
