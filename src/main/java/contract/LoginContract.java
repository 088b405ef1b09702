package contract;

import ui.BaseView;

/**
 * The sign-in screen (LoginActivity) and its presenter (presenter.LoginPresenter).
 */
public interface LoginContract {

    interface LoginView extends BaseView {
        void onLoginSuccess();

        /** The review account was accepted: the openid of its fixed profile. */
        void onAccountVerified(String openid);

        /** Sign-in failed: the platform authorisations are removed. */
        void clearAuthorization();
    }

    interface Presenter {
        void loginByThirdParty(int type, String nickname, String sex, String avatarUrl, String province,
                               String city, String openid, String unionid);

        void loginByAccount(String account, String password);
    }
}
