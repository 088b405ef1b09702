/*
 * Drives the account page of the viewer app, the screen with the user's profile, membership state,
 * version label and a menu of help, policy, share, feedback, settings and update entries. The
 * fragment sends requests to MinePresenter for user info, message ids and update checks, and
 * implements the MyPageView callbacks that redraw its widgets from AppConfig, ConfigManager and
 * UserPrefs values. The preference "update_status" is shared state: showSoftUpdate writes it, and
 * initEventAndData and showAppHaveNewVersionEvent read it to show or hide the update red dot. Menu
 * taps are filtered by a repeat-click check, then routed to activities, web views, a lazily built
 * share popup or an update dialog.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.UpdateDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.login.LoginActivity;
import cn.daltaro.zld.zipviewer.ui.my.activity.AppSetActivity;
import cn.daltaro.zld.zipviewer.ui.my.activity.ComboActivity;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zld.inlandlib.ui.commom.popup.SharePopup;

import java.io.Serializable;

import app.main.MinePresenter;

import contract.MineContract;

import app.files.AlertHelper;
import app.files.AppUtils;
import app.files.EventTracker;
import app.files.FileOpenUtils;
import app.files.TimeFormatter;

import app.config.AppConfig;

import app.config2.ConfigManager;
import app.config2.UserPrefs;

import app.update.UpdateInfo;

import app.util.DownloadApkTask;
import app.util.ShareUtils;

/**
 * A BaseFragment parameterised with MinePresenter, so mPresenter is typed as MinePresenter, and
 * also the MyPageView that presenter results are delivered to.
 */
public class MyPageFragment extends BaseFragment<MinePresenter> implements MineContract.MyPageView, Serializable {


    @BindView(R.id.iv_header)
    public ImageView ivHeader;
    @BindView(R.id.tv_login)
    public TextView tvLogin;
    @BindView(R.id.iv_vip)
    public ImageView ivVip;
    @BindView(R.id.tv_viptitle)
    public TextView tvViptitle;
    @BindView(R.id.tv_vipcontent)
    public TextView tvVipcontent;
    @BindView(R.id.tv_gocombo)
    public TextView tvGocombo;
    @BindView(R.id.tv_uid)
    public TextView tvUid;
    @BindView(R.id.tv_username)
    public TextView tvUsername;
    @BindView(R.id.userinfo)
    public LinearLayout userinfo;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.ll_item_set)
    public LinearLayout llItemSet;
    @BindView(R.id.iv_update_red)
    public ImageView ivUpdateRed;
    @BindView(R.id.ll_item_zan)
    public LinearLayout llItemZan;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_item_appeal)
    public LinearLayout llItemAppeal;
    @BindView(R.id.ll_item_refound)
    public LinearLayout llItemRefound;
    @BindView(R.id.tv_item_appeal)
    public TextView tvItemAppeal;
    @BindView(R.id.tv_item_refound)
    public TextView tvItemRefound;
    @BindView(R.id.iv_notice)
    public ImageView ivNotice;
    /**
     * Latest message id received in showRedDot; it starts at "0", the same default used there for
     * the stored "tx_yzf_last_id" preference.
     */
    private String lastmsgid="0";
    /**
     * Created on the first share request and reused afterwards, so only the listener and texts
     * change between showings.
     */
    private SharePopup sharePopup;
    /**
     * True until the first logged-in pass of initEventAndData, which passes false to
     * loadTxMessages; later passes pass true.
     */
    private boolean isinit = true;

    /**
     * Returns a fresh fragment with no arguments on each call.
     */
    public static MyPageFragment getInstance() {
        return new MyPageFragment();
    }

    /**
     * Sets mPresenter, which every presenter call in this class dereferences.
     */
    @Override
    public void inject() {
        mPresenter = new MinePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }


    /**
     * Redraws the parts of the page that come from configuration rather than from the user info
     * response.
     */
    @Override
    public void initEventAndData() {
        tvVersion.setText("版本号 v" + AppUtils.getVersionName());

        // -1 means no pending update; any other stored value shows the dot, e.g. a stored 3 from
        // showSoftUpdate makes it visible.
        int status = (int) ConfigManager.getPref("update_status", -1);
        if (status != -1) {
            ivUpdateRed.setVisibility(View.VISIBLE);
        } else {
            ivUpdateRed.setVisibility(View.INVISIBLE);
        }

        // User info is only requested for a logged-in user; a guest keeps the layout's default
        // views.
        if (AppConfig.isLoggedIn()) {
            mPresenter.loadUserInfo();
        }


        // Pull-to-refresh only reloads user info, so it is enabled only for a logged-in user.
        if (AppConfig.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        // Check mode hides the rate-the-app item, while the appeal and refund items below are
        // shown only in check mode.
        if (AppConfig.isCheckMode()) {
            llItemZan.setVisibility(View.GONE);
        } else {
            llItemZan.setVisibility(View.VISIBLE);
        }
        // The first logged-in pass calls loadTxMessages(false) and clears isinit; every later
        // logged-in pass calls loadTxMessages(true).
        if(AppConfig.isLoggedIn()){
            if(isinit){
                mPresenter.loadTxMessages(false);
                isinit=false;
            }else {
                mPresenter.loadTxMessages(true);
            }
        }
        llItemAppeal.setVisibility(AppConfig.isCheckMode() ? View.VISIBLE : View.GONE);
        llItemRefound.setVisibility(AppConfig.isCheckMode() ? View.VISIBLE : View.GONE);
        // These titles are the same ones passed to the web view when the items are tapped, so the
        // menu text and page title match.
        tvItemAppeal.setText(AppConfig.getAppealTitle());
        tvItemRefound.setText(AppConfig.getRefundTitle());
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        initSmartRefreshLayout();
    }

    /**
     * The refresh spinner stays on until showRefreshFinish turns it off.
     */
    private void initSmartRefreshLayout() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bg_op_bottom_blue));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mPresenter.loadUserInfo();
        });
    }

    @OnClick({R.id.iv_header, R.id.tv_login, R.id.tv_uid_copy, R.id.ll_item_zan, R.id.ll_item_useragreement,
            R.id.ll_item_privacy_policy, R.id.ll_item_service, R.id.ll_item_help,
            R.id.ll_item_share, R.id.ll_vip, R.id.tv_gocombo, R.id.ll_item_feedback, R.id.ll_item_set,
            R.id.ll_item_updata,
            R.id.ll_item_appeal, R.id.ll_item_refound
    })
    public void onViewClicked(View view) {
        // Drops a tap that follows the previous one too quickly, so a double tap cannot open two
        // screens.
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_item_feedback:
                startActivity(FeedBackActivity.class);
                MobclickAgent.onEvent(getActivity(), "my_menu_feedback");
                break;
            case R.id.iv_header:
                // A logged-in user's avatar tap does nothing here.
                if (!AppConfig.isLoggedIn()) {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_login:
                startActivity(LoginActivity.class);

                break;
            case R.id.ll_vip:
            case R.id.tv_gocombo:
                // Only when the "login_strategy" preference is 1 does a guest get the login page
                // plus a tracking event; with the default 0 a guest goes straight to the
                // membership page.
                if((int) ConfigManager.getPref("login_strategy", 0) == 1 &&
                        !AppConfig.isLoggedIn()){
                    startActivity(LoginActivity.class);
                    EventTracker.trackEvent(getViewContext(), "Um_Event_TouchLoginPage",
                            "Um_Key_TouchPosition","个人中心_开通会员");
                }else {
                    startActivity(ComboActivity.class);
                    MobclickAgent.onEvent(getActivity(), "my_menu_go_combo");
                }

                break;
            case R.id.ll_item_set:
                startActivity(AppSetActivity.class);
                break;
            // Opens a web view with a URL from AlertHelper and the title from AppConfig; these
            // items are only visible in check mode.
            case R.id.ll_item_appeal:
                startActivity(CommonWebviewActivity.class, CommonWebviewActivity.createArguments(AlertHelper.getAppealUrl(),
                        AppConfig.getAppealTitle()));
                break;
            case R.id.ll_item_refound:
                startActivity(CommonWebviewActivity.class, CommonWebviewActivity.createArguments(AlertHelper.getRefundUrl(),
                        AppConfig.getRefundTitle()));
                break;
            case R.id.ll_item_service:
                startActivity(CustomerServiceActivity.class,
                        CustomerServiceActivity.buildArguments("YOUR_WECHAT_APP_ID", "YOUR_WECOM_CORP_ID"));
                MobclickAgent.onEvent(getActivity(), "my_menu_service");
                break;
            case R.id.ll_item_help:
                startActivity(CommonStaticLoadWebviewActivity.class,
                        CommonStaticLoadWebviewActivity.createArguments("http://app.example/index/help/helpList", "帮助中心",
                                "YOUR_WECHAT_APP_ID", "YOUR_WECOM_CORP_ID"));
                MobclickAgent.onEvent(getActivity(), "my_menu_help");
                break;
            case R.id.ll_item_zan:
                FileOpenUtils.openAppMarket(getActivity());
                MobclickAgent.onEvent(getActivity(), "my_menu_zan");
                break;
            // The result of the check arrives in showSoftUpdate.
            case R.id.ll_item_updata:
                mPresenter.checkSoftUpdate();
                MobclickAgent.onEvent(getActivity(), "my_menu_updata");
                break;
            case R.id.ll_item_useragreement:
                AlertHelper.openUserAgreement(getActivity(), "http://app.example/index/help/registerProtocol");
                MobclickAgent.onEvent(getActivity(), "my_menu_user_agreement");
                break;
            case R.id.ll_item_privacy_policy:
                AlertHelper.openPrivacyPolicy(getActivity(), "http://app.example/index/help/privacyDetail");
                MobclickAgent.onEvent(getActivity(), "my_menu_privacy");
                break;
            case R.id.ll_item_share:
                showSharePopup();
                break;
            case R.id.tv_uid_copy:
                // Copies the displayed user id, the same value shown in tvUid, to the clipboard
                // with an empty label.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("", AppConfig.getUserIdShow()));
                showToast("复制成功");
                break;
            default:
                break;
        }
    }

    /**
     * When the read/write permission is granted, the share popup is opened; a refusal, handled
     * below, does nothing.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        showSharePopup();
    }

    @Override
    public void showRegisteReadWritePermissionErro(View v) {

    }


    /**
     * Shows the share popup; the title falls back to the app name and the description to an empty
     * string when those preferences are absent.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopup(getActivity());
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }

        String shareTitle = (String) ConfigManager.getPref("share_title", getString(R.string.app_name));
        String shareDes = (String) ConfigManager.getPref("share_des", "");
        // A tap outside the popup does not close it.
        sharePopup.setOutSideDismiss(false);
        // The listener is set again on each call so its handlers use the title and description
        // read in this call.
        sharePopup.setOnShareClickListener(new SharePopup.OnShareClickListener() {
            @Override
            public void onQqClick() {
                // Each share handler dismisses the popup first, then shares the same icon, texts
                // and share URL to one target.
                sharePopup.dismiss();
                ShareUtils.share(getActivity(), R.mipmap.icon_share_128, shareTitle,
                        shareDes, AppConfig.getShareUrl(), SHARE_MEDIA.QQ);
            }

            @Override
            public void onQzoneClick() {
                sharePopup.dismiss();
                ShareUtils.share(getActivity(), R.mipmap.icon_share_128, shareTitle,
                        shareDes, AppConfig.getShareUrl(), SHARE_MEDIA.QZONE);
            }

            @Override
            public void onWechatClick() {
                sharePopup.dismiss();
                ShareUtils.share(getActivity(), R.mipmap.icon_share_128, shareTitle,
                        shareDes, AppConfig.getShareUrl(), SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onWechatCircleClick() {
                sharePopup.dismiss();
                ShareUtils.share(getActivity(), R.mipmap.icon_share_128, shareTitle,
                        shareDes, AppConfig.getShareUrl(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void onCancelClick() {

            }
        });
        sharePopup.showPopupWindow();
    }

    /**
     * Statuses 2 to 5 are treated as an available update and stored so the red dot survives
     * restarts; any other status stores -1. For example status 4 stores 4 and opens the dialog,
     * while status 1 stores -1, shows a toast and hides the dot.
     */
    @Override
    public void showSoftUpdate(SoftUpdateBean mData) {
        if (mData.getStatus() == 2 || mData.getStatus() == 3 || mData.getStatus() == 4
                || mData.getStatus() == 5) {

            ConfigManager.put("update_status", mData.getStatus());

            showUpdateDialog(getActivity(), mData);
        } else {
            ConfigManager.put("update_status", -1);
            showToast("您当前是最新版本");
            ivUpdateRed.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The dialog's buttons depend on the status. Cancel closes it for status 2 or 3 but leaves it
     * open for 4 or 5. Confirm with status 5 downloads inside the app; other statuses open the
     * update page and close the dialog, except status 4.
     */
    private void showUpdateDialog(Context mContext, final SoftUpdateBean mData) {
        final UpdateDialog updateDialog = new UpdateDialog(mContext, mData.getRemark());
        updateDialog.setStatus(mData.getStatus());
        updateDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                // status 4 and 5 keep the dialog open
                if (mData.getStatus() == 4 || mData.getStatus() == 5) {
                } else {
                    updateDialog.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                if (mData.getStatus() == 5) {
                    // The response fields are copied into an UpdateInfo, and its file path is
                    // passed to the download task; the dialog is not dismissed on this branch.
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setStatus(mData.getStatus());
                    updateInfo.setRemark(mData.getRemark());
                    updateInfo.setPlatform(mData.getPlatform());
                    updateInfo.setPackageName(mData.getPackage_name());
                    updateInfo.setDownloadUrl(mData.getDownload_url());
                    updateInfo.setId(mData.getId());
                    new DownloadApkTask(mContext, updateInfo).execute(updateInfo.getFilePath());
                } else {
                    AlertHelper.goToUpdate(getActivity());
                    if (mData.getStatus() == 4) {
                    } else {
                        updateDialog.dismiss();
                    }
                }
            }
        });
        updateDialog.show();
    }

    @Override
    public void showAdDislikeSelected() {

    }

    /**
     * Redraws the profile block; the avatar is loaded from the "iocn_url" preference with a circle
     * crop and AlertHelper's avatar options.
     */
    @Override
    public void updataUserInfoView() {
        // The settings item is shown whether or not the user is logged in.
        llItemSet.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(UserPrefs.getValue("iocn_url", ""))
                .circleCrop()
                .apply(AlertHelper.getAvatarOptions())
                .into(ivHeader);

        // The login state decides between the profile views and the login button, and also resets
        // pull-to-refresh to match.
        if (AppConfig.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(true);

            tvLogin.setVisibility(View.GONE);
            userinfo.setVisibility(View.VISIBLE);
            tvUid.setText("uid："+ AppConfig.getUserIdShow());
            tvUsername.setText(AppConfig.getNickname());
            if (AppConfig.isVip()) {
                ivVip.setVisibility(View.VISIBLE);
                tvViptitle.setText("尊贵会员");
                // A lifetime member sees a fixed label; otherwise the stored end time is scaled to
                // milliseconds for formatting, e.g. 1700000000 becomes 1700000000000.
                if (AlertHelper.isLifetimeVip()) {
                    tvVipcontent.setText("终身会员");
                } else {
                    // the stored end time is in seconds
                    tvVipcontent.setText("到期时间：" + TimeFormatter.formatDate
                            (((long) UserPrefs.getValue("vip_end_time", 0L)) * 1000));
                }
                tvGocombo.setText("立即续费");
            } else {
                // A logged-in non-member gets the same prompt texts as a guest, with the VIP icon
                // hidden.
                ivVip.setVisibility(View.GONE);
                tvViptitle.setText("开通会员");
                tvVipcontent.setText("解锁全部功能");
                tvGocombo.setText("立即开通");
            }
        } else {
            swipeRefreshLayout.setEnabled(false);
            tvLogin.setVisibility(View.VISIBLE);
            userinfo.setVisibility(View.GONE);
            tvViptitle.setText("开通会员");
            tvVipcontent.setText("解锁全部功能");
            tvGocombo.setText("立即开通");
        }
    }

    /**
     * Enables refresh and redraws; updataUserInfoView then sets the refresh state again from
     * AppConfig.isLoggedIn.
     */
    @Override
    public void loginSuccessView() {

        swipeRefreshLayout.setEnabled(true);
        updataUserInfoView();
    }

    /**
     * Disables refresh and redraws the profile block from the current login state.
     */
    @Override
    public void logoutSuccessView() {
        swipeRefreshLayout.setEnabled(false);
        updataUserInfoView();
    }

    /**
     * Each time the fragment becomes visible again, a logged-in user's messages are reloaded with
     * false.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(AppConfig.isLoggedIn()){
                mPresenter.loadTxMessages(false);
            }
        }
    }

    @Override
    public void showGetUserInfoDataErro() {

    }

    @Override
    public void showGoodsList(GoodListBean mData) {

    }


    /**
     * The dot shows when the received id differs from the stored "tx_yzf_last_id". For example a
     * stored "0" and an item "57" show it, and a stored "57" with an item "57" hides it. This
     * fragment only reads that preference.
     */
    @Override
    public void showRedDot(String item) {
        lastmsgid=item;
        if(!ConfigManager.getPref("tx_yzf_last_id","0").equals(lastmsgid)){
            ivNotice.setVisibility(View.VISIBLE);
        }else {
            ivNotice.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Applies the same -1 rule as initEventAndData to the stored update status.
     */
    @Override
    public void showAppHaveNewVersionEvent() {
        int status = (int) ConfigManager.getPref("update_status", -1);

        if (status != -1) {
            ivUpdateRed.setVisibility(View.VISIBLE);
        } else {
            ivUpdateRed.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Skipped when the fragment is not added to an activity; otherwise stops the spinner only if a
     * refresh is running.
     */
    @Override
    public void showRefreshFinish() {
        if (isAdded()) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
