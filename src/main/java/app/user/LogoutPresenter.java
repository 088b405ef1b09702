/*
 * Signs the user out. logout calls the backend, and whether that succeeds or fails it clears local
 * user state and runs reloadAfterLogout. reloadAfterLogout refetches the common config list,
 * updates ConfigManager on success, toasts the exit-login string and navigates to login. Only the
 * success path also posts a GetServiceConfigEvent on RxBus. The loading dialog opened in logout is
 * closed inside reloadAfterLogout on both of its outcomes.
 */
package app.user;

import cn.daltaro.zld.zipviewer.R;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;

import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.RxTransformers;

import currentPath.Logout;

import bus.RxBus;


import presenter.BasePresenter;

import observer.ApiObserver;

import java.util.List;

/**
 * 退出登录Presenter
 */
public class LogoutPresenter extends BasePresenter<Logout.LogoutView>
        implements Logout.LogoutContract {

    @Override
    public void logout() {
        view.showLoadingDialog();
        attachDisposable(
                apiService.logout()
                        .compose(RxTransformers.applySchedulers())
                        .subscribe(response -> onLogoutSuccess(response), throwable -> onLogoutError(throwable)));
    }

    private void onLogoutSuccess(BaseResponse response) throws Exception {
        // 退出登录后清除本地用户状态
        UserPrefs.logout();
        // 拉取后端通用配置列表
        // reloadAfterLogout 内部会更新 ConfigManager 缓存并跳转到 Login
        reloadAfterLogout();

        // The event is posted after reloadAfterLogout has been started and is not tied to the
        // outcome of that request.
        RxBus.getInstance().post(new GetServiceConfigEvent());
    }

    /**
     * Unlike the success path, no GetServiceConfigEvent is posted here, but local state is still
     * cleared and the config reload still runs.
     */
    private void onLogoutError(Throwable throwable) throws Exception {
        // 即使失败也需要清除本地状态
        UserPrefs.logout();
        // reloadAfterLogout 内部会更新 ConfigManager 缓存并跳转到 Login
        reloadAfterLogout();
    }

    /**
     * The body is empty, so nothing extra runs when clear is called.
     */
    @Override
    public void clear() {
    }

    /**
     * 退出登录后重新拉取通用配置列表并刷新缓存
     * 完成后跳转到登录页面
     */
    public void reloadAfterLogout() {
        attachDisposable(
                apiService.fetchCommonList()
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.applyListTransform())
                        .subscribeWith(new ApiObserver<List<CommonListBean>>(null) {
                            @Override
                            public void onNext(List<CommonListBean> commonListBeans) {
                                // 结束 loading 并刷新配置缓存
                                view.dismissLoadingDialog();
                                // The cache is updated only on success; the error path below
                                // leaves ConfigManager as it was.
                                ConfigManager.applyConfigList(commonListBeans);
                                // 刷新完成后 Toast 提示 + 跳转到登录页
                                view.showToast(view.getViewContext().getString(
                                        R.string.exit_login_success));
                                view.navigateToLogin();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // 即使拉取失败也结束loading并跳转到登录页
                                view.dismissLoadingDialog();
                                // The same exit-login toast is shown even when the refetch fails,
                                // because the local sign-out has already happened before this
                                // request.
                                view.showToast(view.getViewContext().getString(
                                        R.string.exit_login_success));
                                view.navigateToLogin();
                            }
                        })
        );
    }
}
