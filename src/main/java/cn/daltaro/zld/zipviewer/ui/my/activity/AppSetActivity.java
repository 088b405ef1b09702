/*
 * The settings screen. setupData finds the rows and attaches their click handlers. setupViews
 * shows the sign-out and delete-account rows only while a user is logged in. Both of those actions
 * pass through confirm before reaching a presenter. navigateToLogin, the view callback, refreshes
 * the rows, opens LoginActivity and closes this screen. accountPresenter is created and attached
 * in inject and detached in onDestroy.
 */
package cn.daltaro.zld.zipviewer.ui.my.activity;

import android.view.View;
import android.widget.TextView;

import app.config.AppConfig;
import app.dialog.MessageDialog;
import app.files.AlertHelper;
import app.files.AppUtils;
import app.user.AccountLogoutPresenter;
import app.user.LogoutPresenter;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.login.LoginActivity;
import currentPath.Account;
import currentPath.Logout;
import listener.ClickListener;

/**
 * Settings of the "my" page: user agreement, privacy policy, the version, and for a signed-in user
 * sign out and delete the account (each after a confirmation).
 */
public class AppSetActivity extends BaseActivity<LogoutPresenter> implements Logout.LogoutView, Account.AccountView {
    /**
     * Handles account deletion alongside the inherited presenter, which handles sign-out.
     */
    public AccountLogoutPresenter accountPresenter;
    public View logoutRow;
    public View deleteAccountRow;
    public TextView versionView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_set;
    }

    @Override
    public void inject() {
        // Both checks keep any presenter that already exists if inject runs again.
        if (presenter == null) {
            presenter = new LogoutPresenter();
        }
        if (accountPresenter == null) {
            accountPresenter = new AccountLogoutPresenter();
            accountPresenter.attachView(this);
        }
    }

    @Override
    public void setupData() {
        logoutRow = findViewById(R.id.ll_item_logout);
        deleteAccountRow = findViewById(R.id.ll_item_delete_account);
        versionView = findViewById(R.id.tv_version);
        // The version name prefixed with V; for example, 2.3.1 is shown as V2.3.1.
        versionView.setText("V" + AppUtils.getAppVersionName());
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_item_useragreement).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                AlertHelper.openUserAgreement(AppSetActivity.this);
            }
        });
        findViewById(R.id.ll_item_privacy_policy).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                AlertHelper.openPrivacyPolicy(AppSetActivity.this);
            }
        });
        logoutRow.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The inherited presenter signs out only after the dialog's confirm button is
                // pressed.
                confirm("退出登录", "确定退出当前账号吗？", () -> presenter.logout());
            }
        });
        deleteAccountRow.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Deletion goes to accountPresenter, not the inherited presenter, and likewise
                // only after confirmation.
                confirm("注销账号", "注销后账号的会员权益与记录将被清除且无法恢复，确定注销吗？",
                        () -> accountPresenter.logout());
            }
        });
    }

    @Override
    public void setupViews() {
        refreshRows();
    }

    /**
     * Reads the login state on every call. logoutRow and deleteAccountRow are assigned in
     * setupData, so that method must have run first.
     */
    public final void refreshRows() {
        int visibility = AppConfig.isLoggedIn() ? View.VISIBLE : View.GONE;
        logoutRow.setVisibility(visibility);
        deleteAccountRow.setVisibility(visibility);
    }

    /**
     * The right button dismisses the dialog and then runs the action; the left button only
     * dismisses, so cancelling has no other effect.
     */
    private void confirm(String title, String content, Runnable action) {
        MessageDialog dialog = new MessageDialog(this, title, content, "取消", "确定");
        dialog.setOnDialogClickListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onRightClick() {
                dialog.dismiss();
                action.run();
            }

            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void navigateToLogin() {
        // Re-reads the login state for the two rows, then replaces this screen with the login
        // screen.
        refreshRows();
        startActivityByClass(LoginActivity.class);
        finish();
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where inject never created the presenter.
        if (accountPresenter != null) {
            accountPresenter.detachView();
        }
        super.onDestroy();
    }
}
