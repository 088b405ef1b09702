package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import ui.BaseView;

/**
 * The customer-service hub (CustomerServiceActivity) and its presenter.
 */
public interface CustomerServiceContract {

    interface CustomerServiceView extends BaseView {
        /** The service config was loaded again: the hub is drawn anew. */
        void onServiceLoaded();

        void dismissLoading();

        void showProblems(List<HelpListPageBean> list);
    }

    interface Presenter {
        void loadHelpList(String page, String pageSize);
    }
}
