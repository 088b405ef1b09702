/*
 * Drives a login screen that offers WeChat or QQ authorization, a typed username and password
 * form, and an account dialog, and hands each route to the presenter's login calls. setupViews
 * picks which login panels are visible from config flags, and it opens a consent dialog until
 * consent has been stored. onViewClicked handles every bound click behind one shared two-second
 * debounce, and the third-party buttons also require the agreement checkbox and the client app to
 * be installed. Authorization results return through authListener, which depends on
 * onActivityResult forwarding them to UMShareAPI. When the presenter reports success, a LoginEvent
 * is posted on RxBus and the screen closes.
 */
package cn.daltaro.zld.zipviewer.ui.login;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zipviewer.R;

import bus.RxBus;
import app.config.AppConfig;
import app.config2.ConfigManager;
import app.dialog.LoginDialog;
import app.dialog.PrivacyDialog;
import app.files.ActivityHelper;
import app.files.AlertHelper;
import app.files.AppUtils;
import app.files.HintAnimator;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import contract.LoginContract;

import java.util.Map;

import presenter.LoginPresenter;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.LoginView {

    /**
     * These fields are assigned by LoginActivity_ViewBinding and reset to null by its unbind, so
     * code that runs after unbinding must not touch them.
     */
    @BindView(R.id.ed_userName)
    public XEditText edUserName;
    @BindView(R.id.ed_key)
    public XEditText edKey;
    @BindView(R.id.btn_submit)
    public Button btnSubmit;
    @BindView(R.id.iv_hint_wx)
    public ImageView ivHintWx;
    @BindView(R.id.iv_hint_qq)
    public ImageView ivHintQq;
    @BindView(R.id.ll_container_check_mode)
    public LinearLayout llContainerCheckMode;
    @BindView(R.id.ll_container_wechat)
    public LinearLayout llContainerWechat;
    @BindView(R.id.ll_container_qq)
    public LinearLayout llContainerQq;
    @BindView(R.id.tv_privacy_policy)
    public TextView tvPrivacyPolicy;
    @BindView(R.id.ck_agree)
    public CheckBox ckAgree;
    @BindView(R.id.ll_hit_agree_protocol)
    public LinearLayout llHitAgreeProtocol;
    @BindView(R.id.ll_agreement)
    public LinearLayout llAgreement;
    @BindView(R.id.ll_loin_dialog)
    public LinearLayout llLoinDialog;
  
    /**
     * Holds a LoginDialog, not a privacy dialog. It is created on the first tap of llLoinDialog
     * and reused on later taps; onAccountVerified dismisses it if it exists.
     */
    public LoginDialog privacyDialog;
    /**
     * Consent dialog, created once in showPrivacyDialog and reused on any later call.
     */
    public PrivacyDialog privacyDialogHolder;

    /**
     * Receives the platform-info result requested by the WeChat and QQ click branches and turns it
     * into one presenter login call.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // 开始授权回调
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A key missing from the result map gives null, and that null is passed to the
            // presenter unchanged.
            String uid = map.get("uid");
            String openid = map.get("openid");
            String unionid = map.get("unionid");
            String name = map.get("name");
            String gender = map.get("gender");
            String iconurl = map.get("iconurl");
            String city = map.get("city");
            String province = map.get("province");
            // WeChat is sent as type 2 and QQ as type 1; a result from any other platform makes no
            // login call.
            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                presenter.loginByThirdParty(2, name, gender, iconurl, province, city, openid, unionid);
            } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                presenter.loginByThirdParty(1, name, gender, iconurl, province, city, openid, unionid);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // The code and message are joined with no separator, so code 2 with message "x" gives
            // "onError: 2x"; a null message appends the text "null".
            String errorMsg = new StringBuilder().append("onError: ").append(i).append(throwable.getMessage()).toString();
            Log.e("LoginActivity", errorMsg, throwable);
            showToast("授权登录失败，请重试");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            //  取消登录
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void setupViews() {
        // In check mode only the check-mode panel shows and the account entry stays hidden.
        // Otherwise the account entry follows the stored flag, which defaults to hidden.
        if (AppConfig.isCheckMode()) {
            llContainerCheckMode.setVisibility(View.VISIBLE);
            llLoinDialog.setVisibility(View.GONE);
        } else {
            llContainerCheckMode.setVisibility(View.GONE);
            boolean isOpenAccount = (boolean) ConfigManager.getPref("account_password_login_on", false);
            llLoinDialog.setVisibility(isOpenAccount?View.VISIBLE:View.GONE);
        }
        // The consent prompt appears on every launch until onAgree stores "is_agree_privacy" as
        // true.
        boolean isAllowPrivacy = (boolean) ConfigManager.getPref("is_agree_privacy", false);
        if (!isAllowPrivacy) {
            showPrivacyDialog();
        }
    }

    @Override
    public void setupData() {
        ActivityHelper.setStatusBarColor(getWindow(), getResources().getColor(R.color.bg_app), 1.0f);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_app));
        // The light-status-bar flag exists only from API 23, so older devices keep their default
        // icon colour; LAYOUT_FULLSCREEN lets content draw under the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体图标，
        }
    }

    @Override
    public void inject() {
        // An existing presenter is kept, so calling inject again does not replace it.
        if (presenter == null) {
            presenter = new LoginPresenter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, an authorization completed in the client app would never reach
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginSuccess() {
    	// The event is posted before finish, so subscribers learn of the login while this screen
    	// still exists.
    	LoginEvent loginEvent = new LoginEvent();
        RxBus.getInstance().post(loginEvent);
        finish();
    }

  @Override
    public void onAccountVerified(String openid) {
        // The dialog may never have been created on this path, hence the null check. llAgreement
        // is shown again because opening the dialog hid it.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        llAgreement.setVisibility(View.VISIBLE);
        // Completes login through the type-2 third-party call, carrying the openid that was
        // verified.
        presenter.loginByThirdParty(2,"小码","男","https://res.example/common/pictext/other/header_icon.png" ,"渝北","重庆",openid,"666MshdDataRec");
    }

    @Override
    public void clearAuthorization() {
        // Removes the stored authorization for both platforms; emptyAuthListener ignores the
        // outcome.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, emptyAuthListener);
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, emptyAuthListener);
    }

    /**
     * 避免重复点击
     * */
    public long lastClickTime2 = 0;

    @OnClick({R.id.iv_navigation_bar_left, R.id.btn_submit, R.id.ll_container_wechat,R.id.ll_container_qq,
            R.id.tv_privacy_policy, R.id.tv_agreement, R.id.ll_loin_dialog})
    public void onViewClicked(View view) {
        // One timestamp is shared by all buttons: if the last accepted tap was at 10000 ms, a tap
        // at 11500 is dropped and a tap at 12000 is accepted. Dropped taps do not update the time,
        // so they do not extend the wait.
        if (System.currentTimeMillis() - lastClickTime2 < 2000) {
            return;
        }
        lastClickTime2 = System.currentTimeMillis();

        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                finish();
                break;
            case R.id.btn_submit:
                // Without the checkbox ticked, the hint row animates and no login starts. The
                // timestamp is already updated, so the next tap must still wait 2 s.
                if (!ckAgree.isChecked()) {
                    HintAnimator.animate(llHitAgreeProtocol);
                    return;
                }
                login();
                MobclickAgent.onEvent(hostActivity, "login_btn");
                break;
            case R.id.ll_container_wechat:
                if (!ckAgree.isChecked()) {
                    HintAnimator.animate(llHitAgreeProtocol);
                    return;
                }
                // The installed-package check runs before the request is made, so a missing client
                // ends with a toast and no authorization attempt.
                if (!AppUtils.isAppInstalled(hostActivity, new StringBuilder().append("com").append("." + "tencent").append(".mm").toString())) {
                    showToast("你未安装微信App，暂无法微信授权登录。");
                    return;
                }
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                MobclickAgent.onEvent(hostActivity, "login_wx");
                break;
            case R.id.ll_container_qq:
                if (!ckAgree.isChecked()) {
                    HintAnimator.animate(llHitAgreeProtocol);
                    return;
                }
                // Either of the two packages is enough; the branch stops only when both are
                // missing.
                if (!AppUtils.isAppInstalled(hostActivity, new StringBuilder().append("com").append("." + "tencent").append(".mobileqq").toString())
                        && !AppUtils.isAppInstalled(hostActivity, new StringBuilder().append("com").append("." + "tencent").append(".tim").toString())) {
                    showToast("你未安装QQ或TIM App，暂无法QQ授权登录。");
                    return;
                }
                MobclickAgent.onEvent(hostActivity, "login_qq");
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.tv_privacy_policy:
                 AlertHelper.openPrivacyPolicy(hostActivity, "http://app.example/index/help/privacyDetail");
                break;
            case R.id.tv_agreement:
                AlertHelper.openUserAgreement(hostActivity, "http://app.example/index/help/registerProtocol");
                break;
            case R.id.ll_loin_dialog:
                // The dialog instance is reused, but its width, cancelable flag and listener are
                // set again on every open, and the new listener replaces the old one.
                if (privacyDialog == null) {
                    privacyDialog = new LoginDialog(this);
                }
    
                // The agreement row stays hidden while the dialog is open; onClose or
                // onAccountVerified shows it again.
                llAgreement.setVisibility(View.INVISIBLE);
                // Width is the screen width minus 70 dp; for example, 1080 px at density 3 gives
                // 1080 − 210 = 870 px.
                int width = getResources().getDisplayMetrics().widthPixels - AppUtils.dp2px(this, 70f);
                privacyDialog.setWidth(width);
                // A non-cancelable dialog closes only through its own callbacks, so the onClose
                // path that restores llAgreement is not skipped.
                privacyDialog.setCancelable(false);
                privacyDialog.setListener(new LoginDialog.LoginListener() {
                    @Override
                    public void onPrivacy() {
                        AlertHelper.openPrivacyPolicy(hostActivity, "http://app.example/index/help/privacyDetail");
                    }
        
                    @Override
                    public void onAgreement() {
                        AlertHelper.openUserAgreement(hostActivity, "http://app.example/index/help/registerProtocol");
                    }
        
                    @Override
                    public void onLogin(String account, String password) {
                        presenter.loginByAccount(account, password);
                    }
        
                    @Override
                    public void onClose() {
                        llAgreement.setVisibility(View.VISIBLE);
                    }
                });
                privacyDialog.show();
                break;
        }
    }

    /**
     * Passed only to deleteOauth in clearAuthorization; every callback is empty, so the result of
     * the removal is discarded.
     */
    public UMAuthListener emptyAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // 开始授权回调
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            //  取消登录
        }
    };

    /**
     * Values are trimmed, so a field holding only spaces counts as empty. The username is checked
     * first, so with both fields empty only the username prompt shows. Any pair that does not
     * match gets the error toast and no presenter call.
     */
    public final void login() {
        String userName = edUserName.getTrimmedString();
        String key = edKey.getTrimmedString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            showToast("请输入密码");
            return;
        }
        if (userName.equals("demouser") && key.equals("PASSWORD_PLACEHOLDER")) {
            presenter.loginByThirdParty(2,"压缩文件查看器","男","https://res.example/common/pictext/other/header_icon.png","渝北","重庆","demo666","666demo");
        }else showToast("用户名或密码错误");
    }

    /**
     * The listener is rebuilt on each call and replaces any earlier listener on the shared dialog.
     */
    public final void showPrivacyDialog() {
        if (privacyDialogHolder == null) {
            privacyDialogHolder = new PrivacyDialog(this, "http://app.example/index/help/registerProtocol","http://app.example/index/help/privacyDetail");
        }
        privacyDialogHolder.setmOnDialogClickListener(new PrivacyDialog.DialogClickListener() {
            @Override
            public void onAgree() {
                privacyDialogHolder.dismiss();
                // Storing true makes setupViews skip this prompt on later launches.
                ConfigManager.put("is_agree_privacy", true);
                privacyDialogHolder.dismiss();
            }
    
            @Override
            public void onDisagree() {
                // Disagreeing stores false and closes the screen, so login cannot continue without
                // consent.
                privacyDialogHolder.dismiss();
                ConfigManager.put("is_agree_privacy", false);
                finish();
            }
    
            @Override
            public void onCancel() {
              
            }
        });
        privacyDialogHolder.show();
    }
}
