package selectedPaths;

import ui.BaseView;

/**
 * The zip tab and its presenter: the presenter hands the tab the events that concern it (tab
 * switches, the unzip list changed, sign-in state changed).
 */
public interface ZipTabContract {

    interface View extends BaseView {

        void selectTab(int tab);

        void updateUnzipList();

        void refreshUserInfo();
    }

    interface Presenter extends base.BasePresenter<View> {
    }
}
