/*
 * Signs a user in and stores the session. Third-party sign-in sends the profile and unwraps the
 * server's answer. It then saves the token and user id and fetches the user details within the
 * same chain. On success it saves the details, starts loading the common config list, and
 * broadcasts a service-config event, then tracks the login and tells the view. Account sign-in
 * only checks the account and password and passes the returned openid to the view. A
 * non-cancelable loading dialog covers each request and is closed on success or error.
 */
package presenter;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;

import java.util.List;

import app.config.AppConfig;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.EventTracker;
import app.files.RxTransformers;
import bus.RxBus;
import contract.LoginContract;
import io.reactivex.ObservableSource;
import observer.ApiObserver;

/**
 * Sign-in of LoginActivity: a WeChat/QQ profile (or the fixed profile of the review account) is sent to the
 * server, which answers with a token; the user's details are then loaded and kept.
 */
public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.Presenter {

    @Override
    public void loginByThirdParty(int type, String nickname, String sex, String avatarUrl, String province,
                                  String city, String openid, String unionid) {
        view.showLoadingDialogOfNoCancelable();
        // The user-detail request starts only after the login answer arrives, and its own response
        // is unwrapped by the second handleResult.
        attachDisposable(apiService.thirdPartyLogin(String.valueOf(type), nickname, sex, avatarUrl, province,
                        city, openid, unionid)
                .compose(RxTransformers.handleResult())
                .flatMap(loginBean -> saveLoginAndLoadUser(loginBean))
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean bean) {
                        UserPrefs.saveUserDetail(bean);
                        view.dismissLoadingDialogOfNoCancelable();
                        // Subscribed as its own request, outside the sign-in chain, so its outcome
                        // cannot change the sign-in result.
                        loadCommonList();
                        view.showToast("登录成功");
                        RxBus.getDefault().post(new GetServiceConfigEvent());
                        EventTracker.trackEvent(view.getViewContext(), "Um_Event_LoginSucess", "Um_Key_LoginModel",
                                (type == 2 ? "微信_" : "QQ_") + AppConfig.getUserId());
                        view.onLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so ApiObserver's own error handling still
                        // happens. Then the dialog closes and the view is told to clear its
                        // authorization.
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable();
                        view.showToast("登录失败");
                        view.clearAuthorization();
                    }
                }));
    }

    @Override
    public void loginByAccount(String account, String password) {
        view.showLoadingDialogOfNoCancelable();
        attachDisposable(apiService.getLoginAuditModel(account, password)
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<LoginAuditModelBean>(view) {
                    @Override
                    public void onNext(LoginAuditModelBean bean) {
                        view.dismissLoadingDialogOfNoCancelable();
                        // Only the openid from the audit model is passed on; no token or user id
                        // is saved on this path.
                        view.onAccountVerified(bean.getopenid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error only the dialog is closed here, after ApiObserver's own
                        // handling through super.
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    private ObservableSource<cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse<UserDetailBean>> saveLoginAndLoadUser(
            LoginBean loginBean) {
        // Runs inside flatMap once the login answer has arrived. last_user_id receives the same
        // value as user_id.
        UserPrefs.putValue("token", loginBean.getToken());
        UserPrefs.putValue("user_id", loginBean.getUser_id());
        UserPrefs.putValue("last_user_id", loginBean.getUser_id());
        return apiService.getUserDetail();
    }

    private void loadCommonList() {
        attachDisposable(apiService.getCommonList()
                .compose(RxTransformers.rxIoHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        // Hands the server's list to ConfigManager to apply.
                        ConfigManager.applyConfigList(list);
                    }
                }));
    }
}
