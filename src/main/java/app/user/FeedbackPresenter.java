/*
 * Submits one feedback entry. submitFeedback shows a loading dialog and sends the content and
 * contact to the backend. When the reply arrives it closes the dialog and toasts the server
 * message, and it also closes the view only when status is 1.
 */
package app.user;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;

import app.files.RxTransformers;

import currentPath.Feedback;

import presenter.BasePresenter;

import observer.ApiObserver;

/**
 * 意见反馈Presenter
 */
public class FeedbackPresenter extends BasePresenter<Feedback.FeedbackView>
        implements Feedback.FeedbackContract {

    @Override
    public void submitFeedback(String contact, String content) {
        view.showLoadingDialog();
        // The API takes content first and contact second, reversing this method's parameter order.
        attachDisposable(
                apiService.submitFeedback(content, contact)
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new ApiObserver<BaseResponse>(view) {
                            @Override
                            public void onNext(BaseResponse response) {
                                view.dismissLoadingDialog();
                                // With any status other than 1, the message is shown but the view
                                // stays open.
                                if (response.getStatus() == 1) {
                                    view.showToast(response.getMsg());
                                    view.close();
                                } else {
                                    view.showToast(response.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the view stays open; the dialog is closed after
                                // ApiObserver's own handling.
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        }));
    }
}
