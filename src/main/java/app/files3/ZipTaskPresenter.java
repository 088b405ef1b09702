/*
 * Presenter for the zip task contract; it adds nothing to BasePresenter.
 */
package app.files3;

import presenter.BasePresenter;

import contract.ZipTaskContract;

public class ZipTaskPresenter extends BasePresenter<ZipTaskContract.View> implements ZipTaskContract.Presenter{
}
