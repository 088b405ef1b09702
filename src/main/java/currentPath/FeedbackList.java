package currentPath;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import ui.BaseView;

/**
 * The feedback list screen (FeedBackActivity) and FeedbackListPresenter.
 */
public interface FeedbackList {

    interface FeedbackListView extends BaseView {
        void showFeedbackList(List<UserFeedbackListBean> data);

        /** A feedback was sent: the list is loaded again. */
        void close();

        /** Signed in or out: the list is loaded again, or the screen closes. */
        void onUserStateChanged();
    }

    interface FeedbackListContract {
        void loadFeedbackList(int page);

        void submitFeedback(String contact, String content);

        void markFeedbackRead();
    }
}
