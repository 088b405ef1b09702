package app.shared.zip.common.core.mvp.presenter.category;

import app.shared.zip.common.core.mvp.contract.zip.SelecFileCategoryContract;

import presenter.BasePresenter;

/**
 * The presenter of SelecFileCategoryActivity; the screen asks nothing of it yet.
 */
public class SelecFileCategoryPresenter extends BasePresenter<SelecFileCategoryContract.View> implements SelecFileCategoryContract.Presenter {
}
