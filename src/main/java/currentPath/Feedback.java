package currentPath;

import ui.BaseView;

/**
 * A screen that only sends feedback, and FeedbackPresenter.
 */
public interface Feedback {

    interface FeedbackView extends BaseView {
        void close();
    }

    interface FeedbackContract {
        void submitFeedback(String contact, String content);
    }
}
