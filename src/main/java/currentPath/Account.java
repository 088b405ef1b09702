/*
 * Pairs a view that can return to sign-in with a contract exposing a single logout() call.
 */
package currentPath;

import ui.BaseView;

/**
 * Deleting the account (AccountLogoutPresenter).
 */
public interface Account {

    interface AccountView extends BaseView {
        void navigateToLogin();
    }

    interface AccountContract {
        void logout();
    }
}
