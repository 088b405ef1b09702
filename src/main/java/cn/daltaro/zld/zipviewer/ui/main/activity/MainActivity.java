/*
 * Hosts the four-tab main screen, keeping all tab fragments in one container and switching by
 * hiding currentFragment and showing the target. setupViews builds the fragments and requests
 * initial data. setupData reads the launch intent and starts the update and customer-service
 * requests. The presenter answers through the View2 callbacks, which show update, coupon, praise
 * and permanent-VIP dialogs. Files sent from other apps enter through handleIntent, at launch and
 * in onNewIntent, and go to the presenter's importFile. The zip and unzip tabs may wait for a
 * directory grant requested with importRequestCode; onActivityResult finishes it and replays the
 * saved tab click.
 */
package cn.daltaro.zld.zipviewer.ui.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.UpdateDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.main.fragment.MainPageFragment;
import cn.daltaro.zld.zipviewer.ui.main.fragment.MyPageFragment;
import cn.daltaro.zld.zipviewer.ui.my.activity.ComboActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.activity.PicCompressActivity;
import cn.misatix.file.manager.ui.activity.VideoCompressListActivity;
import cn.misatix.file.manager.ui.fragment.UnzipPageFragment;
import cn.misatix.file.manager.ui.fragment.ZipPageFragment;

import app.dialog.ShareFolderDialog;
import app.dialog.UnzipPartDialog;
import app.dialog.PrivacyDialog;
import app.dialog.ForeverVipDialog2;
import app.dialog.ImportErrorDialog;
import app.dialog.PraiseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract.MainContract;

import app.files.ActivityHelper;
import app.files.FileFormatUtils;
import app.files.FileUtils;
import app.files.FileOpenUtils;
import app.files.DocumentFiles;
import app.files.ToastHelper;
import app.files.EventTracker;
import app.files.AlertHelper;
import app.files.PermissionHelper;

import app.config.AppConfig;
import app.config.VipPrompt;

import app.util.DownloadApkTask;
import app.util.ShareUtils;

import app.share.DataDirShareHelper;

import app.update.UpdateInfo;

import app.main.MainPresenter;

import app.coupon.CouponManager;
import app.coupon2.CouponPopupDialog;

import com.google.gson.Gson;

import bus.RxBus;

import app.config2.ConfigManager;

public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View2 {
    /**
     * Intent extra key holding a tab index from 0 to 3. handleIntentExtras copies it into
     * selectedTab, and onResume then opens that tab.
     */
    public static final String keyForTab = "key_for_tab";
    /**
     * Request code for the directory-access grant started from checkStoragePermission.
     * onActivityResult matches it to persist the grant and replay the saved tab click.
     */
    public static final int importRequestCode = 1001;
    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.iv_tab_home)
    public ImageView ivTabHome;
    @BindView(R.id.tv_tab_home)
    public TextView tvTabHome;
    @BindView(R.id.ll_tab_home)
    public LinearLayout llTabHome;
    @BindView(R.id.iv_tab_unzip)
    public ImageView ivTabUnzip;
    @BindView(R.id.tv_tab_unzip)
    public TextView tvTabUnzip;
    @BindView(R.id.ll_tab_unzip)
    public LinearLayout llTabUnzip;
    @BindView(R.id.iv_tab_zip)
    public ImageView ivTabZip;
    @BindView(R.id.tv_tab_zip)
    public TextView tvTabZip;
    @BindView(R.id.ll_tab_zip)
    public LinearLayout llTabZip;
    @BindView(R.id.iv_tab_my)
    public ImageView ivTabMy;
    @BindView(R.id.tv_tab_my)
    public TextView tvTabMy;
    @BindView(R.id.ll_tab_my)
    public LinearLayout llTabMy;
    @BindView(R.id.ll_container_tab)
    public LinearLayout llContainerTab;
    @BindView(R.id.ll_container_bottom)
    public LinearLayout llContainerBottom;
    /**
     * The fragment now shown. switchFragment hides it before showing the next one, so it must be
     * set before any switch; initFragments sets it. onActivityResult and onKeyDown also read it.
     */
    public BaseFragment currentFragment;
    public MainPageFragment mainPageFragment;
    public UnzipPageFragment unzipPageFragment;
    public ZipPageFragment zipPageFragment;
    public MyPageFragment myPageFragment;
    /**
     * Tab index to open on the next onResume, where -1 means none. Each matching case in onResume
     * switches tabs and then resets it to -1.
     */
    public int selectedTab = -1;
    public PrivacyDialog registerProtocolDialog;
    public ImportErrorDialog homePopupHelper;
    public PraiseDialog praiseDialog;
    public ForeverVipDialog2 foreverVipDialog;
    /**
     * Last permanent-VIP goods passed to showForeverVipIfEligible, kept even when null. The coupon
     * dialog's next action uses its id to preselect goods on the VIP page.
     */
    public GoodsDetailForeverBean marketingGoods;
    public UnzipPartDialog tipDialog;
    public BaseHitDialog refusePermissionDialog;
    /**
     * Set to the current time in every onResume, so onBackPressed ignores back presses arriving
     * within 300 ms of resuming.
     */
    public long lastBackPressTime;
    /**
     * Tab view whose click is waiting on storage access. clickView replays it once access is
     * granted or found not to be needed.
     */
    public View pendingClickView;
    public ShareFolderDialog storagePermissionDialog;

    @Override
    public void setupViews() {
        // The fragments must exist before any later switchFragment call, since that method hides
        // currentFragment.
        init();
    }

    /**
     * 显示或隐藏底部bar
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            llContainerBottom.setVisibility(View.VISIBLE);
        } else {
            llContainerBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBottomVisibilityChanged(boolean isShow) {
        setBottomBarVisible(isShow);
    }

    @Override
    public void onOutsideImport(String scheme) {
        // Records the import event, with the file name and size taken from the scheme string,
        // before any navigation happens.
        EventTracker.onTwoParamEvent(MainActivity.this, "Um_Event_OutsideImport", "Um_Key_ImportName", com.blankj.utilcode.util.FileUtils.getFileName(scheme), "Um_Key_ImportSize", PermissionHelper.getFileSize(scheme));
        // The home tab is selected at once below, and the import screen opens 300 ms later. The
        // launch is posted through a tab view so it runs on the main thread after the switch.
        tvTabHome.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      startActivityByClass(ImportActivity.class);
                                  }
                              }, 300
        );
        selectTab(0);
    }

    @Override
    public void openFeedback() {
        startActivityByClass(FeedBackActivity.class);
    }

    @Override
    public void onAnimateTab(BaseActivity activity, ImageView imageView, ViewGroup rootLayout, ViewGroup destView, int id) {

    }

    @Override
    public void onShareFiles(BaseActivity activity, ArrayList<File> selectedFiles) {
        // 需要会员并检查登录状态
        String toastMsg = "该操作属于会员权限";
        // Free users are blocked only when sharing is set as VIP-only. Those who must log in first
        // are sent to login and the touch is recorded; the rest see the VIP prompt. In both cases
        // nothing is shared.
        if (!AppConfig.isVip() && AppConfig.isShareVipOnly()) {
            // 检查是否需要登录
            if (AppConfig.isLoginRequired() && !AppConfig.isLoggedIn()) {
                PermissionHelper.goLogin(activity);
                EventTracker.onEvent(MainActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "文件分享图标");
                return;
            }
            VipPrompt.show(this, toastMsg, "分享_免费个数不足");
            return;
        }
        // 分享的文件数量小于2个时，分享文件
        if (selectedFiles.size() == 1) {
            File selectedFile = selectedFiles.get(0);
            // Under scoped storage, a file in another app's Android/data folder is handed to
            // DataDirShareHelper instead of the normal share paths. Such a file is recognised by a
            // path that contains Android/data but not this package name.
            if (FileOpenUtils.isScopedStorage()
                    && selectedFiles.get(0).getAbsolutePath().contains("Android/data")
                    && !selectedFiles.get(0).getAbsolutePath().contains(getPackageName())) {
                DataDirShareHelper.share(activity, selectedFiles.get(0).getAbsolutePath());
                return;
            }
            // Image types, as judged by FileUtils.isImageType on the detected type, use the image
            // share; everything else uses the generic file share.
            String realFileType = FileFormatUtils.getFileType(selectedFile.getAbsolutePath());
            if (FileUtils.isImageType(realFileType)) {
                ShareUtils.shareImage(activity, selectedFile);
            } else {
                FileOpenUtils.shareFile(activity, selectedFile);
            }
        } else {
            // Two or more files go here, and so does an empty list, since only a size of exactly
            // one takes the branch above.
            FileOpenUtils.shareFiles(activity, selectedFiles);
        }
    }

    @Override
    public void setupData() {
        // Reads the tab extra and any view or send intent the activity was started with.
        handleIntentExtras();
        ActivityHelper.register(this);
        // 设置沉浸式状态栏
        setImmersiveMode(true);
        presenter.onStop();
        presenter.onPause();
        // 更新app
        presenter.checkUpdate();
        // 获取客服
        presenter.requestCustomerService();
        // 是否显示解压tab
        if (AppConfig.isAuditMode()) {
            // In audit mode the unzip tab is removed from the bar. Its fragment is still created
            // and can still be reached through selectTab(1) or a tab extra applied in onResume.
            llTabUnzip.setVisibility(View.GONE);
        }
    }

    /**
     * 首页永久会员弹窗
     */
    public final void showHomeForeverVipDialog(GoodsDetailForeverBean bean) {
        // The dialog is created once and reused. Goods and click listener are replaced on every
        // call, so a click opens the VIP page for the latest bean.
        if (foreverVipDialog == null) {
            foreverVipDialog = new ForeverVipDialog2(this);
        }
        foreverVipDialog.setGoods(bean);
        foreverVipDialog.setOnVipClickListener(new ForeverVipDialog2.ForeverVipListener() {
            @Override
            public void onVipClick() {
                openVipPage("" + bean.getId());
            }
        });
        foreverVipDialog.show();
    }

    /**
     * 打开会员页并选中该商品
     */
    public final void openVipPage(String goodsId) {
        // ComboActivity receives is_back set to true and the goods id as a string under
        // key_for_good_id. The id is null when the coupon dialog calls this before any marketing
        // goods were stored.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_back", true);
        bundle.putString("key_for_good_id", goodsId);
        startActivityWithBundle(ComboActivity.class, bundle);
    }

    /*
     *  首页待办弹窗
     * */
    public final void showPendingPrompt() {
        if (!AppConfig.isAuditMode() && !AppConfig.isVip()
                && AppConfig.hasPendingPrompt()) {
            AppConfig.clearPendingPrompt();
        }
    }

    @Override
    public void showForeverVipIfEligible(GoodsDetailForeverBean bean) {
        // Stored before the checks, so the coupon popup can use it even when no VIP dialog is
        // shown. A null bean, audit mode or a per-day limit of zero skips the dialog.
        marketingGoods = bean;
        if (bean != null && !AppConfig.isAuditMode()
                && !(bean.getDay_coupon_eject_num() == 0)) {
            showCouponEjectIfNeeded(bean);
        }
    }

    /**
     * 按每日弹出次数记录决定是否弹出永久会员弹窗
     */
    public final void showCouponEjectIfNeeded(GoodsDetailForeverBean bean) {
        // The pref holds a JSON record. day_one_time is when the first dialog was recorded and is
        // carried over unchanged; day_two_time is the last counted call. day_coupon_eject_num is
        // the daily limit saved last time, and all_day_coupon_eject_num is how many were shown on
        // that day.
        String time_pref = (String) ConfigManager.getPref("home_permanent_vip", "");
        if (!time_pref.equals("")) {
            try {
                JSONObject obj = new JSONObject(time_pref);
                long day_one_time = obj.optLong("day_one_time");
                long day_two_time = obj.optLong("day_two_time");
                int day_coupon_eject_num = obj.optInt("day_coupon_eject_num");
                int all_day_coupon_eject_num = obj.optInt("all_day_coupon_eject_num");
                // When the last recorded call fell on another day, the day's count restarts from
                // 0. day_two_time is rewritten on every call that passes the interval check, so
                // the reset compares against the most recent one.
                if (!PermissionHelper.formatDay(day_two_time + "").equals(PermissionHelper.formatDay(System.currentTimeMillis() + ""))){
                    all_day_coupon_eject_num = 0;
                }
                //时间区间内不再展示弹窗
                if (System.currentTimeMillis() - day_one_time <= (bean.getDay_coupon_eject_time() * 1000)) {
                    ConfigManager.put("home_permanent_vip_true", true);
                    return;
                }
                // The limit compared here is the one saved in the record, while the record
                // rewritten below takes the bean's current limit. Example: with a saved limit of 3
                // and a count of 2 on the same day, 2 < 3, so the count becomes 3 and the dialog
                // shows. The next call sees 3 >= 3 and only refreshes the record.
                if (all_day_coupon_eject_num >= day_coupon_eject_num) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("day_one_time", day_one_time);
                        object.put("day_two_time", System.currentTimeMillis());
                        object.put("coupon_all_time", bean.getCoupon_expire_time());
                        object.put("day_coupon_eject_num", bean.getDay_coupon_eject_num());
                        object.put("all_day_coupon_eject_num", all_day_coupon_eject_num);
                        ConfigManager.put("home_permanent_vip", object.toString());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("day_one_time", day_one_time);
                        object.put("day_two_time", System.currentTimeMillis());
                        object.put("coupon_all_time", bean.getCoupon_expire_time());
                        object.put("day_coupon_eject_num", bean.getDay_coupon_eject_num());
                        object.put("all_day_coupon_eject_num", all_day_coupon_eject_num + 1);
                        ConfigManager.put("home_permanent_vip", object.toString());
                        // The record is saved before the dialog is shown, so an error while
                        // showing does not undo the count. Errors in this branch are only printed.
                        showHomeForeverVipDialog(bean);
                        ConfigManager.put("is_home_xf_dis", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            // With no record yet, the first call starts one with both times set to now and a count
            // of 1, then shows the dialog at once.
            try {
                JSONObject object = new JSONObject();
                object.put("day_one_time", System.currentTimeMillis());
                object.put("day_two_time", System.currentTimeMillis());
                object.put("coupon_all_time", bean.getCoupon_expire_time());
                object.put("day_coupon_eject_num", bean.getDay_coupon_eject_num());
                object.put("all_day_coupon_eject_num", 1);
                ConfigManager.put("home_permanent_vip", object.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            ConfigManager.put("is_home_xf_dis", true);
            showHomeForeverVipDialog(bean);
        }
    }

    public void showPendingDialog() {
        // Shown when handling an incoming file throws. It is created once and reused.
        if (homePopupHelper == null) {
            homePopupHelper = new ImportErrorDialog(this);
        }
        homePopupHelper.show();
    }

    @Override
    public void onInduceAction(int count) {
        showPraiseDialog();
    }

    /**
     * 打开压缩图片界面
     */
    @Override
    public void openPicCompress() {
        startActivityByClass(PicCompressActivity.class);
    }

    /**
     * 打开压缩视频界面
     */
    @Override
    public void openVideoCompress() {
        startActivityByClass(VideoCompressListActivity.class);
    }

    @Override
    public void onTipShown() {
        showTipDialog();
    }

    /**
     * 显示诱导好评弹窗
     */
    public final void showPraiseDialog() {
        if (praiseDialog == null) {
            praiseDialog = new PraiseDialog(this);
        }
        // The config is rebound on each call, so a reused dialog shows the current
        // induce_praise_config. Tapping praise marks a praise as pending, which onPause turns into
        // a saved timestamp.
        praiseDialog.bindConfig(AppConfig.getConfigBean().getInduce_praise_config());
        praiseDialog.setOnPraiseListener(new PraiseDialog.PraiseListener() {
            @Override
            public void onPraise() {
                MainActivity.this.setPraisePending(true);
            }

            @Override
            public void onClose() {

            }
        });
        praiseDialog.show();
    }

    /**
     * 显示隐私协议弹窗
     */
    public final void showPrivacyDialog() {
        // Created once and made non-cancelable so the user must pick an option. The listener is
        // rebound on every show.
        if (registerProtocolDialog == null) {
            registerProtocolDialog = new PrivacyDialog(this,
                    "http://help.example/index/help/registerProtocol",
                    "http://help.example/index/help/privacyDetail");
            registerProtocolDialog.setCancelable(false);
        }
        registerProtocolDialog.setmOnDialogClickListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onAgree() {
                // Agreeing saves is_agree_privacy as true and starts the storage permission check,
                // with the unzip tab's text view as the view handed to the result callbacks.
                registerProtocolDialog.dismiss();
                ConfigManager.put("is_agree_privacy", true);
                presenter.checkPermission(tvTabUnzip);
            }

            @Override
            public void onRefuse() {
                // Refusing still saves the choice and runs the permission check before the
                // activity finishes.
                registerProtocolDialog.dismiss();
                ConfigManager.put("is_agree_privacy", false);
                presenter.checkPermission(tvTabUnzip);
                finish();
            }

            @Override
            public void onNeutral() {

            }
        });
        registerProtocolDialog.show();
    }

    /**
     * 显示解压提示弹窗
     */
    public final void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new UnzipPartDialog(this);
        }
        tipDialog.show();
    }

    /**
     * 切换Fragment
     */
    public final void switchFragment(BaseFragment targetFragment) {
        try {
            // The target is shown and the previous fragment hidden in one transaction.
            // commitAllowingStateLoss lets this run even after the activity's state has been
            // saved. currentFragment changes only if the commit call returns normally; any
            // exception is printed and shown as a toast.
            getSupportFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .show(targetFragment)
                    .commitAllowingStateLoss();
            currentFragment = targetFragment;
        } catch (Exception exception) {
            exception.printStackTrace();
            ToastHelper.show(getViewContext(), exception.getMessage());
        }
    }

    /**
     * 处理传递过来的数据
     */
    public final void handleIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras, or without this key, selectedTab stays -1, so onResume switches nothing.
        if (extras != null) selectedTab = extras.getInt(keyForTab, -1);
        // 处理意图
        handleIntent(getIntent());
    }

    /**
     * 升级弹窗
     */
    public final void showSoftUpdateDialog(Context activity, SoftUpdateBean bean) {
        // Status decides the behaviour. Confirm with status 5 downloads the APK in the background,
        // and any other status opens the app store. Confirm and cancel both leave the dialog open
        // for statuses 4 and 5.
        UpdateDialog dialog = new UpdateDialog(activity,
                bean.getRemark());
        dialog.setStatus(bean.getStatus());
        dialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                if (bean.getStatus() == 5) {
                    //升级
                    UpdateInfo installInfo = new UpdateInfo();
                    installInfo.setStatus(bean.getStatus());
                    installInfo.setRemark(bean.getRemark());
                    installInfo.setPlatform(bean.getPlatform());
                    installInfo.setPackageName(bean.getPackage_name());
                    installInfo.setDownloadUrl(bean.getDownload_url());
                    installInfo.setId(bean.getId());
                    new DownloadApkTask(activity, installInfo).execute(new String[]{bean.getDownload_url()});
                } else {
                    //跳转应用商城
                    AlertHelper.openAppStore(hostActivity);
                    if (bean.getStatus() != 4) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancel() {
                // 强制更新或者紧急更新时不关闭弹窗
                if (bean.getStatus() != 4 && bean.getStatus() != 5) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 解析处理外部意图(其他app打开本app)
     */
    public final void handleIntent(Intent intent) {
        try {
            // ACTION_VIEW takes the file from the intent data, and ACTION_SEND takes it from
            // EXTRA_STREAM. Other actions, including a plain launch, import nothing.
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                // 排除自身页面
                if (uri.toString().contains("mainActy")) return;
                presenter.importFile(uri);
            } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // 排除自身页面
                if (uri.toString().contains("mainActy")) return;
                presenter.importFile(uri);
            }
        } catch (Exception e) {
            // Any exception while reading or importing, a missing URI included, posts an
            // ImportFileEvent on the bus, shows the import error dialog and toasts the message.
            e.printStackTrace();
            RxBus.getInstance().post(new ImportFileEvent());
            showPendingDialog();
            ToastHelper.show(getViewContext(), e.getMessage());
        }
    }

    /**
     * 初始化Fragment
     */
    public final void initFragments() {
        // MyPageFragment comes from getInstance, while the other three are created anew on each
        // call.
        mainPageFragment = MainPageFragment.newInstance();
        unzipPageFragment = UnzipPageFragment.newInstance();
        zipPageFragment = ZipPageFragment.newInstance();
        myPageFragment = MyPageFragment.getInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All four fragments go into one container in a single transaction. Only the home page is
        // left visible, and it is added last.
        transaction.add(R.id.fl_container, unzipPageFragment).hide(unzipPageFragment);
        transaction.add(R.id.fl_container, zipPageFragment).hide(zipPageFragment);
        transaction.add(R.id.fl_container, myPageFragment).hide(myPageFragment);
        transaction.add(R.id.fl_container, mainPageFragment).show(mainPageFragment);
        transaction.commit();
        llTabHome.setSelected(true);
        // currentFragment is set before switchFragment because that method hides currentFragment;
        // here it hides and then shows the same home fragment.
        currentFragment = mainPageFragment;
        setTabSelected(llTabHome);
        switchFragment(mainPageFragment);
    }

    public final void onTabClickedWithPermission(View v) {
        // With storage access already granted, the click goes through at once. Otherwise the view
        // is kept, and checkStoragePermission decides whether a directory grant is needed first.
        if (DocumentFiles.isGrant(this)) {
            clickView(v);
        } else {
            pendingClickView = v;
            checkStoragePermission();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        // hostActivity is also used as the context for dialogs and for the content resolver in
        // onActivityResult.
        return hostActivity;
    }

    /**
     * MainActivity初始化
     */
    public final void init() {
        initFragments();
        presenter.requestInitData("1");
    }

    @Override
    public void onPraiseStateChanged() {
        // Becoming VIP closes an open praise dialog; for non-VIP users nothing changes.
        if (AppConfig.isVip()) {
            if (praiseDialog != null) {
                praiseDialog.dismissIfShowing();
            }
        }
    }

    @Override
    public void selectTab(int index) {
        // The bottom bar is shown for every index, even one outside 0 to 3, which then changes no
        // tab. The index is also kept in selectedTab, so the next onResume switches to the same
        // tab once more and clears it.
        llContainerBottom.setVisibility(View.VISIBLE);
        selectedTab = index;
        switch (index) {
            case 0:
                clearTabSelection();
                setTabSelected(llTabHome);
                switchFragment(mainPageFragment);
                break;
            case 1:
                clearTabSelection();
                setTabSelected(llTabUnzip);
                switchFragment(unzipPageFragment);
                break;
            case 2:
                clearTabSelection();
                setTabSelected(llTabZip);
                switchFragment(zipPageFragment);
                break;
            case 3:
                clearTabSelection();
                setTabSelected(llTabMy);
                switchFragment(myPageFragment);
                break;
        }
    }

    @Override
    public void inject() {
        presenter = new MainPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * 清除所有选中状态
     */
    public final void clearTabSelection() {
        // setSelected on a tab layout also passes the state to its children, so clearing the
        // direct children of the tab bar resets icons and labels too.
        for (int i = 0; i < llContainerTab.getChildCount(); i++) {
            llContainerTab.getChildAt(i).setSelected(false);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the visible fragment first, even with null data; only the directory
        // grant is handled here.
        currentFragment.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case importRequestCode:
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    // Only the read and write grant bits found in the returned flags are
                    // persisted. If the picker returned both, both stay granted across restarts.
                    int persistableFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    hostActivity.getContentResolver()
                            .takePersistableUriPermission(treeUri, persistableFlags);
                    // Once the grant is kept, the tab click that triggered the request is
                    // replayed.
                    if (pendingClickView != null) {
                        clickView(pendingClickView);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press within 300 ms of onResume is ignored, as is one while finishing. Otherwise
        // the exit dialog from AlertHelper is shown instead of closing at once.
        if (System.currentTimeMillis() - lastBackPressTime < 300) return;
        if (isFinishing()) return;
        // 退出提醒弹窗
        AlertHelper.showExitDialog((AppCompatActivity) hostActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves edit mode on the zip or unzip page. It then goes up one folder while
        // the path list holds more than one entry, and only at the root does it reach the exit
        // dialog. The event is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment == zipPageFragment) {
                if (zipPageFragment.isEditMode()) {
                    zipPageFragment.toggleEditMode(false);
                } else {
                    if (zipPageFragment.pathAdapter.getData().size() > 1) {
                        zipPageFragment.navigateBack();
                    } else {
                        onBackPressed();
                    }
                }
            } else if (currentFragment == unzipPageFragment) {
                if (unzipPageFragment.isEditMode()) {
                    unzipPageFragment.setEditMode(false);
                } else {
                    if (unzipPageFragment.pathAdapter.getData().size() > 1) {
                        unzipPageFragment.backToParentFolder();
                    } else {
                        onBackPressed();
                    }
                }
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance that receives another view or send intent imports the new file the
        // same way as at launch.
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A praise tapped in the dialog sets the pending flag; the time of the next pause is then
        // stored as the last praise time.
        if (isPraisePending()) setLastPraiseTime(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        lastBackPressTime = System.currentTimeMillis();
        // Applies a tab requested through the intent extra or selectTab, then resets selectedTab
        // so later resumes keep the current tab.
        switch (selectedTab) {
            case 0:
                clearTabSelection();
                setTabSelected(llTabHome);
                switchFragment(mainPageFragment);
                selectedTab = -1;
                break;
            case 1:
                clearTabSelection();
                setTabSelected(llTabUnzip);
                switchFragment(unzipPageFragment);
                selectedTab = -1;
                break;
            case 2:
                clearTabSelection();
                setTabSelected(llTabZip);
                switchFragment(zipPageFragment);
                selectedTab = -1;
                break;
            case 3:
                clearTabSelection();
                setTabSelected(llTabMy);
                switchFragment(myPageFragment);
                selectedTab = -1;
                break;
        }
    }

    @OnClick({R.id.ll_tab_home, R.id.ll_tab_zip, R.id.ll_tab_unzip, R.id.ll_tab_my})
    public void onViewClicked(View v) {
        // Quick repeated taps are dropped by the base class check.
        if (isFastRepeatClick()) {
            return;
        }
        // Home and My switch directly. Zip and Unzip go through clickView, which is also the entry
        // used after a permission or directory grant.
        switch (v.getId()) {
            case R.id.ll_tab_home:
                clearTabSelection();
                setTabSelected((LinearLayout) v);
                switchFragment(mainPageFragment);
                setImmersiveMode(true);
                break;
            case R.id.ll_tab_zip:
                clickView(v);
                break;
            case R.id.ll_tab_unzip:
                clickView(v);
                break;
            case R.id.ll_tab_my:
                clearTabSelection();
                setTabSelected((LinearLayout) v);
                switchFragment(myPageFragment);
                setImmersiveMode(true);
                break;
            default:
                break;
        }
    }

    public void clickView(View v) {
        // Only the zip and unzip tab ids switch fragments; any other view does nothing.
        switch (v.getId()) {
            case R.id.ll_tab_zip:
                clearTabSelection();
                setTabSelected((LinearLayout) v);
                switchFragment(zipPageFragment);
                setImmersiveMode(true);
                break;
            case R.id.ll_tab_unzip:
                clearTabSelection();
                setTabSelected((LinearLayout) v);
                switchFragment(unzipPageFragment);
                setImmersiveMode(true);
                break;
            default:
                break;
        }
    }

    public final void setTabSelected(LinearLayout ll) {
        // Marks the tab and each direct child, so the icon and label take their selected look.
        ll.setSelected(true);
        for (int i = 0; i < ll.getChildCount(); i++) {
            ll.getChildAt(i).setSelected(true);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
        showRefusePermissionDialog(view);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // A granted permission replays the click on the view that asked for it.
        clickView(view);
    }

    public void showRefusePermissionDialog(final View view) {
        // Created once and cannot be closed by touching outside. Allow dismisses and re-runs the
        // presenter's permission check with the same view, so a grant then reaches
        // showRegisteReadWritePermissionSucc; the other button only dismisses.
        if (refusePermissionDialog == null) {
            refusePermissionDialog = new BaseHitDialog(hostActivity, getString(R.string.permission_write_and_read), "不允许", "允许");
        }
        refusePermissionDialog.setCanceledOnTouchOutside(false);
        refusePermissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                refusePermissionDialog.dismiss();
                presenter.checkPermission(view);
            }

            @Override
            public void onCancel() {
                refusePermissionDialog.dismiss();
            }
        });
        refusePermissionDialog.show();
    }

    @Override
    public void showSoftUpdate(SoftUpdateBean bean) {
        // Statuses 2 to 5 are saved as update_status, and anything else as -1. Only 3, 4 and 5
        // also open the update dialog, so status 2 is saved without one.
        if (bean.getStatus() == 2 || bean.getStatus() == 3
                || bean.getStatus() == 4 || bean.getStatus() == 5) {
            ConfigManager.put("update_status", bean.getStatus());
        } else {
            ConfigManager.put("update_status", -1);
        }
        if (bean.getStatus() == 3 || bean.getStatus() == 4 || bean.getStatus() == 5) {
            showSoftUpdateDialog(hostActivity, bean);
        }
    }

    /**
     * 需要时先申请目录访问授权，再切换tab
     */
    public final void checkStoragePermission() {
        // When the data-dir grant is blocked or not needed, the saved click goes through at once.
        // Otherwise an explanation dialog lets the user start the directory picker, whose result
        // onActivityResult handles. The dialog and its listener are created once.
        if (FileOpenUtils.isDataDirGrantBlocked()) {
            clickView(pendingClickView);
        } else if (FileOpenUtils.needsDataDirGrant()) {
            if (storagePermissionDialog == null) {
                storagePermissionDialog = new ShareFolderDialog(this,
                        new ShareFolderDialog.OnActionListener() {
                            @Override
                            public void onConfirm() {
                                DocumentFiles.requestGrant(hostActivity, importRequestCode);
                            }

                            @Override
                            public void onCancel() {
                                storagePermissionDialog.dismiss2();
                            }
                        });
            }
            storagePermissionDialog.show();
        } else {
            clickView(pendingClickView);
        }
    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void showCouponPopup(List<CouponPopupBean> list) {
        // 优惠券弹窗：列表存到CouponManager读取的位置，按其周期弹出第一个可显示的
        if (list == null || AppConfig.isAuditMode()) {
            return;
        }
        // Saved even when no popup qualifies; a null list or audit mode returns before saving. The
        // loop stops at the first popup type CouponManager allows, so at most one dialog appears
        // per call.
        ConfigManager.put(ConfigManager.COUPON_POPUP_DATA, new Gson().toJson(list));
        for (CouponPopupBean popup : list) {
            if (CouponManager.getInstance().shouldShowPopup(popup.getPopup_type())) {
                CouponPopupDialog couponDialog = new CouponPopupDialog(this, popup);
                couponDialog.setListener(new CouponPopupDialog.CouponListener() {
                    @Override
                    public void onChannelSelected(String channelId, int channelType) {
                    }

                    @Override
                    public void onAction(String action) {
                    }

                    @Override
                    public void onNext() {
                        couponDialog.dismiss();
                        // Opens the VIP page with the stored marketing goods id, or with a null id
                        // if showForeverVipIfEligible has not stored any goods.
                        openVipPage(marketingGoods == null ? null : "" + marketingGoods.getId());
                    }

                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public boolean canClose() {
                        return true;
                    }
                });
                couponDialog.show();
                return;
            }
        }
    }

    @Override
    public void onPayFailed() {

    }

    @Override
    public void showPayTypeDialog(BaseActivity activity, int type) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void showUserDetail(UserDetailBean bean) {

    }

    @Override
    public void showOrderDetail(CallbackGetOrderDetailBean bean) {

    }

    @Override
    public void onPayTypeSelected(int type) {

    }

    @Override
    public void onUnreadCountChanged(int count) {

    }

    @Override
    public void showMakeOrder(MakeOrderBean bean, String payType) {

    }

    @Override
    public void onLoginSuccess() {

    }
}
