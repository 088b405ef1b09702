/*
 * Presents a login dialog offering WeChat and QQ authorization through the Umeng share SDK as well
 * as a username and password path, then completes the session against the app's API. Third-party
 * authorization arrives in authListener, which calls loginThirdParty(); the password path first
 * fetches an openid and routes it into the same method as a WeChat-type login. A successful login
 * stores the token and user ids, saves the user detail, starts several follow-up requests, posts
 * LoginEvent on RxBus and dismisses the dialog. Every request goes into one CompositeDisposable,
 * which only dismissAndClear() empties.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import org.jetbrains.annotations.NotNull;
import api.ApiService;
import bus.RxBus;
import app.config.AppConfig;
import app.config2.ConfigManager;
import app.config2.UserPrefs;
import app.files.AlertHelper;
import app.files.AppUtils;
import app.files.EventTracker;
import app.files.HintAnimator;
import app.files.RxTransformers;
import observer.ApiObserver;

import java.util.List;
import java.util.Map;

/**
 * 登录对话框 v2
 */
public class LoginDialog2 implements View.OnClickListener {
    public BaseActivity activity;
    public AlertDialog dialog;
    public View rootView;

    // 布局控件
    public LinearLayout inputContainer;
    public LinearLayout lastLoginLayout;
    public LinearLayout wxLoginLayout;
    public LinearLayout qqLoginLayout;
    public LinearLayout zhLoginLayout;
    public LinearLayout helpLayout;

    public TextView loginHit;
    public TextView lastLoginText;
    public TextView lastLoginHit;
    public ImageView lastLoginIcon;
    public TextView helpText;

    public XEditText usernameInput;
    public XEditText passwordInput;
    public CheckBox agreementCheckBox;
    public LinearLayout agreeProtocolLayout;

    // 状态变量
    public String label = "打印";
    /**
     * Last third-party method: 0 none, 1 WeChat, 2 QQ, as written by authListener. It is read only
     * in initViews(), so a value saved now affects dialogs built later.
     */
    public int lastLoginModel = 0;
    /**
     * Holds every request this dialog starts so dismissAndClear() can dispose of them together; it
     * is created in initViews() before any request method can run.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;

    public LoginDialog2(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_login_v2, null);

        // 初始化控件
        inputContainer = rootView.findViewById(R.id.ll_container_input);
        agreeProtocolLayout = rootView.findViewById(R.id.ll_hit_agree_protocol);
        lastLoginLayout = rootView.findViewById(R.id.ll_last_login);
        wxLoginLayout = rootView.findViewById(R.id.ll_login_wx);
        qqLoginLayout = rootView.findViewById(R.id.ll_login_qq);
        zhLoginLayout = rootView.findViewById(R.id.ll_login_zh);
        loginHit = rootView.findViewById(R.id.login_hit);
        lastLoginText = rootView.findViewById(R.id.tv_last_login);
        lastLoginHit = rootView.findViewById(R.id.tv_last_login_hit);
        lastLoginIcon = rootView.findViewById(R.id.iv_last_login);
        agreementCheckBox = rootView.findViewById(R.id.cb_agrreement);
        usernameInput = rootView.findViewById(R.id.et_username);
        passwordInput = rootView.findViewById(R.id.et_psd);
        helpLayout = rootView.findViewById(R.id.ll_login_help);
        helpText = rootView.findViewById(R.id.tv_help);

        // 设置点击事件
        setOnClickListeners();

        // 获取上次登录方式
        lastLoginModel = (int) ConfigManager.getPref("last_login_model", 0);
        disposables = new io.reactivex.disposables.CompositeDisposable();

        // 创建对话框
        builder.setView(rootView);
        dialog = builder.create();
        // A transparent window background makes the layout's own shape the visible edge.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 加载帮助配置
        loadHelpConfig();
    }

    /**
     * 设置点击监听器
     */
    private void setOnClickListeners() {
        // All clickable views share onClick(), which dispatches by view id.
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.ll_last_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_wx).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_qq).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_zh).setOnClickListener(this);
        rootView.findViewById(R.id.ll_login_help).setOnClickListener(this);
    }

    /**
     * 加载帮助配置
     */
    private void loadHelpConfig() {
        // A non-empty stored title becomes the help text; an empty or missing one hides the whole
        // help row.
        String helpConfig = (String) ConfigManager.getPref("login_feedback_config_title", "");
        if (!TextUtils.isEmpty(helpConfig)) {
            helpText.setText(helpConfig);
        } else {
            helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Visibility is recomputed on each show, so a change in check mode is reflected before the
        // window appears.
        updateLoginView();
        dialog.show();

        // 设置对话框宽度
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (width * 0.8);

        // 特定应用设置
        if (activity.getPackageName().equals("com.example.zipfile.compress")) {
            // One specific package gets 90% width instead of 80%, e.g. 972 px rather than 864 px
            // on a 1080 px screen.
            params.width = (int) (width * 0.9);
        }

        // Outside taps cancel the dialog, which dismisses it without clearing pending requests.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 关闭对话框
     */
    public void dismissAndClear() {
        // clear() disposes of all pending requests but leaves the container usable, so a later
        // show() can start new logins.
        dialog.dismiss();
        disposables.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the close icon uses dismissAndClear(); the other dismiss paths leave requests
        // running.
        if (id == R.id.iv_close) {
            dismissAndClear();
        } else if (id == R.id.ll_last_login) {
            // 快速登录按钮
            if (lastLoginModel == 2) {
                // Quick login repeats the last method: 2 means QQ, and anything else, including 0
                // on first use, means WeChat, matching the label set in updateLoginView().
                loginWithQq();
            } else {
                loginWithWechat();
            }
        } else if (id == R.id.tv_login) {
            // 账号密码登录
            handleAccountLogin();
        } else if (id == R.id.tv_agreement) {
            // 用户协议
            AlertHelper.showAgreement(activity, "http://www.example/index/help/registerProtocol");
        } else if (id == R.id.tv_privacy_policy) {
            // 隐私政策
            AlertHelper.showPrivacy(activity, "http://www.example/index/help/privacyDetail");
        } else if (id == R.id.ll_login_wx) {
            // 微信登录
            loginWithWechat();
        } else if (id == R.id.ll_login_qq) {
            // QQ登录
            loginWithQq();
        } else if (id == R.id.ll_login_zh) {
            // 切换到账号登录
            switchToAccountLogin();
        } else if (id == R.id.ll_login_help) {
            // 帮助
            showHelp();
        }
    }

    /**
     * 处理账号密码登录
     */
    private void handleAccountLogin() {
        // The agreement box gates every login path; when it is unchecked the agreement row shakes
        // and nothing else happens.
        if (!agreementCheckBox.isChecked()) {
            HintAnimator.shake(agreeProtocolLayout);
            return;
        }

        String username = usernameInput.getTrimmedString();
        String password = passwordInput.getTrimmedString();

        // The username is checked before the password, so with both empty only the username prompt
        // appears.
        if (TextUtils.isEmpty(username)) {
            activity.showToast("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            activity.showToast("请输入密码");
            return;
        }

        loginWithPassword(username, password);
    }

    /**
     * 切换到账号登录模式
     */
    private void switchToAccountLogin() {
        // Shows the input fields and both third-party buttons while hiding quick login, the
        // account-switch button and the login hint; the next show() reruns updateLoginView(),
        // which may reset this.
        inputContainer.setVisibility(View.VISIBLE);
        lastLoginLayout.setVisibility(View.GONE);
        zhLoginLayout.setVisibility(View.GONE);
        qqLoginLayout.setVisibility(View.VISIBLE);
        wxLoginLayout.setVisibility(View.VISIBLE);
        loginHit.setVisibility(View.GONE);
    }

    /**
     * 显示帮助对话框
     */
    public final void showHelp() {
        LoginHelpDialog helpDialog = new LoginHelpDialog(activity, rootView);
        helpDialog.show();
    }

    /**
     * 微信登录
     */
    public final void loginWithWechat() {
        if (!agreementCheckBox.isChecked()) {
            HintAnimator.shake(agreeProtocolLayout);
            return;
        }

        // Authorization needs the WeChat app installed; without it a toast explains, and no
        // loading dialog is shown.
        if (!AppUtils.isAppInstalled(activity, "com.tencent.mm")) {
            activity.showToast("你未安装微信App，暂无法微信授权登录。");
            return;
        }

        // The loading dialog stays up until authListener reports an error, a cancel or completion.
        activity.showLoadingDialog();
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
        MobclickAgent.onEvent(activity, "login_wx");
    }

    /**
     * QQ登录
     */
    public final void loginWithQq() {
        if (!agreementCheckBox.isChecked()) {
            HintAnimator.shake(agreeProtocolLayout);
            return;
        }

        // Either the QQ app or TIM satisfies the check; login is refused only when both are
        // missing.
        if (!AppUtils.isAppInstalled(activity, "com.tencent.mobileqq") &&
                !AppUtils.isAppInstalled(activity, "com.tencent.tim")) {
            activity.showToast("你未安装QQ或TIM App，暂无法QQ授权登录。");
            return;
        }

        activity.showLoadingDialog();
        MobclickAgent.onEvent(activity, "login_qq");
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, authListener);
    }

    /**
     * 第三方登录
     *
     * @param plat     平台类型：1-QQ，2-微信
     * @param nickname 昵称
     * @param sex      性别
     * @param headImg  头像
     * @param province 省份
     * @param city     城市
     * @param openid   openid
     * @param unionid  unionid
     */
    public void loginThirdParty(int plat, String nickname, String sex, String headImg,
                                String province, String city, String openid, String unionid) {
        // A non-cancelable loading dialog keeps the user from leaving while the two chained
        // requests run.
        activity.showLoadingDialogOfNoCancelable();

        // Two chained requests: loginByThird yields the token and user id, then fetchLoginSource
        // yields the user detail. handleResult is applied to each response, so a failure in either
        // one reaches onError.
        disposables.add(ApiService.getInstance()
                .loginByThird(String.valueOf(plat), nickname, sex, headImg, province, city, openid, unionid)
                .compose(RxTransformers.handleResult())
                .flatMap(loginBean -> {
                    // 保存用户信息
                    UserPrefs.putValue("token", loginBean.getToken());
                    // The same user id is stored under both the user_id and tmp keys.
                    String user_id = loginBean.getUser_id();
                    UserPrefs.putValue("user_id", user_id);
                    UserPrefs.putValue("tmp", user_id);
                    // The second request starts only after the token and ids are saved.
                    return ApiService.getInstance().fetchLoginSource();
                })
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                        activity.dismissLoadingDialogOfNoCancelable();

                        // 加载配置和评价
                        loadCommonList();
                        // These follow-up requests also join disposables;
                        // postLoginEventAndDismiss() only dismisses, so they keep running after
                        // the dialog closes.
                        checkPraiseStatus();

                        activity.showToast(activity.getString(R.string.login_success));
                        postLoginEventAndDismiss();

                        // After the agreement is reported and a config refresh is signalled, the
                        // success event is tagged with a platform prefix plus the user id, e.g.
                        // plat 1 and id 7 give QQ_7.
                        reportAgreement();

                        // 通知服务配置更新
                        RxBus.getDefault().post(new GetServiceConfigEvent());

                        // 统计
                        EventTracker.trackEvent(activity, "Um_Event_LoginSucess",
                                "Um_Key_LoginModel", (plat == 2 ? "微信_" : "QQ_") + AppConfig.getUserId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, then loading is dismissed and stored
                        // authorization for both platforms is removed before the failure is
                        // tracked with the exception message.
                        super.onError(e);
                        activity.dismissLoadingDialogOfNoCancelable();

                        // 清除第三方授权
                        clearThirdPartyAuth();

                        // 统计
                        EventTracker.trackFailure(activity, "Um_Event_LoginFailure",
                                "Um_Key_LoginModel", plat == 2 ? "微信" : "QQ",
                                "Um_Key_FailureReason", "失败原因：" + e.getMessage());
                    }
                }));
    }

    /**
     * 密码登录
     */
    public void loginWithPassword(String username, String password) {
        activity.showLoadingDialogOfNoCancelable();

        // The audit request returns an openid; on success it is passed to loginWithOpenId(), so
        // the account path ends in the same third-party login.
        disposables.add(ApiService.getInstance()
                .getLoginAudit(username, password)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<LoginAuditModelBean>(null) {
                    @Override
                    public void onNext(@NotNull LoginAuditModelBean loginAuditModelBean) {
                        activity.dismissLoadingDialogOfNoCancelable();

                        String openid = loginAuditModelBean.getopenid();
                        loginWithOpenId(openid);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike loginThirdParty(), this handler does not call super.onError(); it
                        // shows its own message built from the exception.
                        e.printStackTrace();
                        activity.dismissLoadingDialogOfNoCancelable();
                        activity.showErrorMsg("登录失败:" + e.getMessage());
                    }
                }));
    }

    /**
     * 使用openid登录
     *
     * @param openid 用户openid
     */
    public void loginWithOpenId(String openid) {
        // Fixed profile values go along with the server-supplied openid, which is the only
        // per-account input.
        String serviceSource = "https://cdn.example/common/pictext/other/header_icon.png";
        String unionId = "YOUR_AUDIT_UNION_ID";
        String nickName = "小码";
        String sex = "男";
        String province = "渝北";
        String city = "重庆";

        // Sent as plat 2, the WeChat type; this path does not update last_login_model.
        loginThirdParty(2, nickName, sex, serviceSource, province, city, openid, unionId);
    }

    /**
     * 更新登录视图
     */
    public final void updateLoginView() {
        // 显示上次登录提示
        lastLoginHit.setVisibility(lastLoginModel != 0 ? View.VISIBLE : View.GONE);

        // Check mode shows the account input and both third-party buttons; otherwise a quick-login
        // button for the last method is shown, with the remaining choices beside it.
        if (AppConfig.isCheckMode()) {
            // 显示账号输入及微信、QQ登录
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            zhLoginLayout.setVisibility(View.GONE);
            loginHit.setVisibility(View.GONE);
        } else {
            // 显示快速登录
            inputContainer.setVisibility(View.GONE);
            lastLoginLayout.setVisibility(View.VISIBLE);
            loginHit.setVisibility(View.VISIBLE);

            // With QQ as the last method the separate QQ button is hidden because quick login
            // covers it; the else branch does the same for WeChat and also serves when no login is
            // stored.
            if (lastLoginModel == 2) {
                // 上次QQ登录
                lastLoginText.setText("QQ登录");
                lastLoginLayout.setBackgroundResource(R.drawable.btn_dialog_login_qq);
                lastLoginIcon.setImageResource(R.drawable.dialog_login_last_qq);
                wxLoginLayout.setVisibility(View.VISIBLE);
                zhLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.GONE);
            } else {
                // 上次微信登录或首次登录
                lastLoginText.setText("微信登录");
                lastLoginLayout.setBackgroundResource(R.drawable.btn_dialog_login_wx);
                lastLoginIcon.setImageResource(R.drawable.dialog_login_last_wx);
                wxLoginLayout.setVisibility(View.GONE);
                zhLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发送登录事件并关闭对话框
     */
    public void postLoginEventAndDismiss() {
        // The event is posted before dismissing, and disposables are not cleared here, so
        // follow-up requests stay active.
        RxBus.getDefault().post(new LoginEvent());
        dialog.dismiss();
    }

    /**
     * 加载通用列表配置
     */
    public void loadCommonList() {
        // Errors fall to ApiObserver's default handling; on success the server list is applied to
        // the stored configuration.
        disposables.add(ApiService.getInstance()
                .fetchCommonList()
                .compose(RxTransformers.rxIoHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        ConfigManager.applyConfigList(list);
                    }
                }));
    }

    /**
     * 检查五星好评状态
     */
    public final void checkPraiseStatus() {
        disposables.add(ApiService.getInstance()
                .fetchMarketingResult()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new ApiObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(@NotNull GetMarketingResultBean getMarketingResultBean) {
                        // Only is_praise 2 sets the five-star flag; other values and errors leave
                        // stored state untouched.
                        if (getMarketingResultBean.getIs_praise() == 2) {
                            ConfigManager.put("IS_FIVE_STAR", 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * Both the result and any error are ignored, and no handleResult step is applied to the
     * response.
     */
    public void reportAgreement() {
        disposables.add(ApiService.getInstance().postAgreement()
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new ApiObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * 第三方登录监听器
     */
    public UMAuthListener authListener = new UMAuthListener() {
        // Error, cancel and completion each dismiss the loading dialog shown by loginWithWechat()
        // or loginWithQq(); onStart leaves it up.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            activity.dismissLoadingDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            activity.dismissLoadingDialog();

            // Profile fields are read by key from the SDK's result map; a missing key yields null,
            // which is passed on as is.
            String uid = data.get("uid");
            String openid = data.get("openid");
            String unionid = data.get("unionid");
            String name = data.get("name");
            String gender = data.get("gender");
            String iconurl = data.get("iconurl");
            String city = data.get("city");
            String province = data.get("province");

            // WeChat maps to plat 2 and QQ to plat 1. The last-login value is saved right after
            // the request starts, before its outcome is known, with WeChat stored as 1 and any
            // other platform as 2.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                // 微信登录
                loginThirdParty(2, name, gender, iconurl, province, city, openid, unionid);
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                // QQ登录
                loginThirdParty(1, name, gender, iconurl, province, city, openid, unionid);
            }

            // 保存登录方式
            ConfigManager.put("last_login_model", platform.equals(SHARE_MEDIA.WEIXIN) ? 1 : 2);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            activity.dismissLoadingDialog();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * 删除第三方授权监听器
     */
    public UMAuthListener deleteAuthListener = new UMAuthListener() {
        // Results of removing authorization are ignored in every callback.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * 清除第三方授权
     */
    public void clearThirdPartyAuth() {
        // Removes stored authorization for both platforms, whichever one was used.
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, deleteAuthListener);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, deleteAuthListener);
    }
}
