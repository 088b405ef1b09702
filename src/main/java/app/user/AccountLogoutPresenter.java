/*
 * Runs the account-cancellation flow for an Account view. logout asks the backend to cancel the
 * account. On success it shows the server message, clears local user state and hands off to
 * reloadAfterLogout, which refreshes the cached common config list and then sends the view to the
 * login page. The loading dialog opened in logout is closed by whichever callback ends the chain,
 * and both requests are registered through attachDisposable.
 */
package app.user;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;

import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.RxTransformers;

import currentPath.Account;

import presenter.BasePresenter;

import observer.ApiObserver;

import java.util.List;

/**
 * 账户/注销Presenter
 */
public class AccountLogoutPresenter extends BasePresenter<Account.AccountView>
        implements Account.AccountContract {

    @Override
    public void logout() {
        // The dialog opened here is closed either in onLogoutError or inside reloadAfterLogout,
        // never in onLogoutSuccess itself.
        view.showLoadingDialog();
        attachDisposable(
                apiService.accountLogout()
                        .compose(RxTransformers.applySchedulers())
                        .subscribe(response -> onLogoutSuccess(response), throwable -> onLogoutError(throwable)));
    }

    /**
     * Local state is cleared before the config refetch starts, so the list is requested only after
     * UserPrefs.logout has run.
     */
    private void onLogoutSuccess(BaseResponse response) throws Exception {
        // 显示后端返回的提示消息
        view.showToast(response.getMsg());
        // 清除本地用户状态
        UserPrefs.logout();
        // 拉取后端通用配置列表并刷新本地缓存，然后跳转到登录页
        // reloadAfterLogout 内部已包含 dismissLoadingDialog() 和 navigateToLogin()
        reloadAfterLogout();
    }

    /**
     * A failed cancellation only closes the dialog. UserPrefs.logout is not called and the view is
     * not navigated, so the screen stays where it was.
     */
    private void onLogoutError(Throwable throwable) throws Exception {
        view.dismissLoadingDialog();
    }

    /**
     * 注销成功后拉取最新的公共配置列表
     */
    public void reloadAfterLogout() {
        attachDisposable(
                apiService.fetchCommonList()
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.applyListTransform())
                        .subscribeWith(new ApiObserver<List<CommonListBean>>(null) {
                            @Override
                            public void onNext(List<CommonListBean> commonListBeans) {
                                // The steps run as dismiss, apply, navigate, so the cache is
                                // updated before navigateToLogin is called.
                                view.dismissLoadingDialog();
                                // 更新 ConfigManager 缓存
                                ConfigManager.applyConfigList(commonListBeans);
                                // 拉取完成后跳转到登录页
                                view.navigateToLogin();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed refresh leaves ConfigManager untouched but still closes
                                // the dialog and navigates, so the logout flow does not stop on
                                // the config request.
                                super.onError(e);
                                view.dismissLoadingDialog();
                                // 即使请求失败，也需要跳转到登录页
                                view.navigateToLogin();
                            }
                        })
        );
    }
}
