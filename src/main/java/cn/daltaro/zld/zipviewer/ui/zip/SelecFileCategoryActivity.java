/*
 * Empty screen shell: inject creates a SelecFileCategoryPresenter, getLayoutResId supplies
 * activity_selec_filecategory, and setupData and setupViews do nothing.
 */
package cn.daltaro.zld.zipviewer.ui.zip;

import app.shared.zip.common.core.mvp.contract.zip.SelecFileCategoryContract;
import app.shared.zip.common.core.mvp.presenter.category.SelecFileCategoryPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zipviewer.R;

public class SelecFileCategoryActivity extends BaseActivity<SelecFileCategoryPresenter> implements SelecFileCategoryContract.View {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_selec_filecategory;
    }

    @Override
    public void setupData() {
    }

    @Override
    public void inject() {
        // Stores the presenter in the inherited presenter field.
        this.presenter = new SelecFileCategoryPresenter();
    }

    @Override
    public void setupViews() {
    }
}
