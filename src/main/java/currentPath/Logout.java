/*
 * Pairs a view that returns to sign-in with a contract offering logout() and clear().
 */
package currentPath;

import ui.BaseView;

/**
 * Signing out (LogoutPresenter).
 */
public interface Logout {

    interface LogoutView extends BaseView {
        void navigateToLogin();
    }

    interface LogoutContract {
        void logout();

        void clear();
    }
}
