/*
 * Declares what a compress confirm screen is told: an error message, the output path on success, a
 * confirm code, VIP and reward changes, and a permission grant.
 */
package contract;

import android.view.View;

import ui.BaseView;

/**
 * The compress confirm screen and its presenter.
 */
public interface ZipContract {

    interface ZipView extends BaseView {

        void onZipError(String errorMsg);

        void onZipSucceeded(String path);

        void onConfirmResult(int i);

        void onVipStateChanged();

        void onRewardEarned();

        void showRegisteReadWritePermissionSucc(View view);
    }
}
