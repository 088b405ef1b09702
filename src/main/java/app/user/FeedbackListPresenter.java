/*
 * Backs the feedback list screen. loadFeedbackList fetches one page of feedback, shows it, and
 * then fires markFeedbackRead. When the backend answers with status 1, markFeedbackRead posts a
 * FeedBackReadEvent over RxBus for other subscribers. submitFeedback sends a new entry behind a
 * loading dialog and closes the view only when the server reports status 1. Each request is held
 * through attachDisposable.
 */
package app.user;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackReadEvent;

import app.files.RxTransformers;

import currentPath.FeedbackList;

import bus.RxBus;

import presenter.BasePresenter;

import observer.ApiObserver;

import java.util.List;

/**
 * 意见反馈列表Presenter
 */
public class FeedbackListPresenter extends BasePresenter<FeedbackList.FeedbackListView>
        implements FeedbackList.FeedbackListContract {

    @Override
    public void loadFeedbackList(int page) {
        // The page number is sent as its decimal string (page 2 becomes "2"), and no bounds are
        // checked here.
        attachDisposable(
                apiService.userFeedbackList(String.valueOf(page))
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.applyListTransform())
                        .subscribeWith(new ApiObserver<List<UserFeedbackListBean>>(view) {
                            @Override
                            public void onNext(List<UserFeedbackListBean> list) {
                                // The read mark follows every successful page load, later pages
                                // included, so paging through the list issues it once per loaded
                                // page.
                                view.showFeedbackList(list);
                                // 获取列表后立即标记已读
                                markFeedbackRead();
                            }
                        }));
    }

    @Override
    public void submitFeedback(String contact, String content) {
        view.showLoadingDialog();
        // The API takes content first and contact second, the reverse of this method's parameter
        // order.
        attachDisposable(
                apiService.submitFeedback(content, contact)
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<BaseResponse>(view) {
                            @Override
                            public void onNext(BaseResponse response) {
                                view.dismissLoadingDialog();
                                // Status 1 counts as success: the message is shown and the view
                                // closed. Any other status still shows the server message but
                                // leaves the view open.
                                if (response.getStatus() == 1) {
                                    view.showToast(response.getMsg());
                                    view.close();
                                } else {
                                    view.showToast(response.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // ApiObserver's own error handling runs first, then the dialog
                                // opened at the start of the method is closed.
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        }));
    }

    @Override
    public void markFeedbackRead() {
        // This call uses applyBackground instead of applySchedulers, and it shows no dialog or
        // toast.
        attachDisposable(
                apiService.markFeedbackRead()
                        .compose(RxTransformers.applyBackground())
                        .subscribeWith(new ApiObserver<BaseResponse>(view) {
                            @Override
                            public void onNext(BaseResponse response) {
                                if (response.getStatus() == 1) {
                                    RxBus.getInstance().post(new FeedBackReadEvent());
                                }
                            }

                            // Overriding without calling super keeps a failed read mark away from
                            // ApiObserver's error handling, so the user sees nothing.
                            @Override
                            public void onError(Throwable e) {
                                // 静默处理
                            }
                        }));
    }
}
