package app.shared.zip.common.core.mvp.contract.zip;

import ui.BaseView;

/**
 * The file-category picker screen and its presenter.
 */
public interface SelecFileCategoryContract {

    interface View extends BaseView {
    }

    interface Presenter extends base.BasePresenter<View> {
    }
}
