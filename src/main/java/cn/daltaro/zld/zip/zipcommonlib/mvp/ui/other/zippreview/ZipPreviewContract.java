/*
 * Pairs the preview screen and its presenter: the view takes entry lists, password prompts,
 * praise-dialog dismissal and close requests.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import com.rarlab.rar.ListItem;

import base.BasePresenter;

import ui.BaseView;

import java.util.List;

public interface ZipPreviewContract {

    public interface View2 extends BaseView {
        void closeView();

        void showFileList(List<ListItem> list);

        void dismissInducePraise();

        void onPasswordRequired();

    }

    interface Presenter extends BasePresenter<View2> {
    }
}
