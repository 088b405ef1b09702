/*
 * Builds a customer-service screen from a JSON config stored under the "customer_service"
 * preference. setupViews parses the config into a CustomerServiceBean and walks its way entries,
 * using each entry's position (1 to 6) to show or hide one contact row, fill its labels and record
 * the result in an isPositionNShown flag. Those flags then decide whether the grouped contact
 * section is hidden, or whether the screen opens the default service URL in a web view and closes.
 * initViews must bind every view before setupViews touches it, and onServiceLoaded runs setupViews
 * again. onClick routes each tap by view id to a web page, a feedback bus event, a dial or copy
 * dialog, or the WeChat open SDK, and several branches behave differently depending on the running
 * package name.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import cn.daltaro.zld.zipviewer.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.WebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter.CustomerServiceProblemAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter.CustomerServiceTypeAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import app.config2.ConfigManager;
import app.files.ActivityHelper;
import app.files.AlertHelper;

/**
 * Acts as the view half of the customer-service contract and as the single click listener for
 * every tappable row.
 */
public class CustomerServiceActivity extends BaseActivity<CustomerServicePresenter> implements CustomerServiceContract.CustomerServiceView, View.OnClickListener {
    /**
     * buildArguments writes these keys and readIntentExtras reads them. The enterprise-WeChat
     * click branch may later overwrite the values read from them with ids from the config.
     */
    public static final String extra_wx_id = "key_wx_id";
    public static final String extra_wx_corpId = "key_wx_corid";
    public String wxAppId;
    public String wxCorpId;
    public RecyclerView problemList;
    public TextView onlineText, csTimeText, moreText, phoneText, wxText, tipText,
            qywxText;
    public LinearLayout item2Layout;
    public LinearLayout bottomLayout, feedbackLayout, phoneLayout, wxLayout, qywxLayout,
            tipLayout;
    public CustomerServiceTypeAdapter typeAdapter;
    public CustomerServiceProblemAdapter problemAdapter;
    public TextView position6Text, position2Text, position3Text, position4Text, position5Text;
    public TextView position2SubText, position3SubText, position5SubText, position4SubText;
    public List<HelpListPageBean> problems = new ArrayList<>();
    /**
     * Starts as the default service URL and is replaced only when the config contains a position-1
     * entry; the online row and its label open this URL.
     */
    public String serviceUrl = AlertHelper.getCustomerServiceUrl();
    public CustomerServiceBean serviceBean;
    /**
     * Each flag stays false unless an entry with that position exists and has is_show set. With
     * duplicate positions, the last matching entry wins because the loop overwrites the flag.
     */
    public boolean isPosition1Shown;
    public boolean isPosition2Shown;
    public boolean isPosition3Shown;
    public boolean isPosition4Shown;
    public boolean isPosition5Shown;
    public boolean isPosition6Shown;
    /**
     * Both dialogs are created on first use and reused afterwards; later calls only reset the
     * title, message and confirm listener.
     */
    public ContactDialog copyWxDialog;
    public ContactDialog dialPhoneDialog;


    /**
     * Packs the two WeChat ids under the extra keys. Null values are stored as given and read back
     * as null by readIntentExtras.
     */
    public static Bundle buildArguments(String wxAppId, String wxCorid) {
        Bundle args = new Bundle();
        args.putString(extra_wx_id, wxAppId);
        args.putString(extra_wx_corpId, wxCorid);
        return args;
    }

    @Override
    public void setupViews() {
        readIntentExtras();
        try {
            // An empty string means no config, so every flag stays false and the fallback at the
            // end of this method opens the web page and finishes.
            String serviceConfig = (String) ConfigManager.getPref("customer_service", "");
            if (!serviceConfig.equals("")) {
                Gson gson = new Gson();
                // Anything Gson throws here is caught below. Labels and flags set for earlier
                // entries remain in place when a later entry fails.
                serviceBean = gson.fromJson(serviceConfig, new TypeToken<CustomerServiceBean>() {
                }.getType());

                if (serviceBean != null) {
                    // Entries whose position is outside 1 to 6 are ignored. A null way list throws
                    // at this line and is caught like a parse failure.
                    for (CustomerServiceBean.ServiceConfigBean item : serviceBean.getWay()) {
                        // Position 4 is feedback. Its flag counts only for the four listed
                        // packages when deciding whether to hide item2Layout.
                        if (item.getPosition() == 4) {
                            // 意见反馈
                            if (item.isIs_show()) {
                                feedbackLayout.setVisibility(View.VISIBLE);
                            } else {
                                feedbackLayout.setVisibility(View.GONE);
                            }

                            isPosition4Shown = item.isIs_show();
                            position4Text.setText(item.getText());
                            position4SubText.setText(item.getRealize());
                        } else if (item.getPosition() == 1) {
                            // 在线客服
                            if (item.isIs_show()) {
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                            }
                            onlineText.setText(item.getText());
                            // The URL is built by plain concatenation with no separator added. For
                            // example, realize "R" and params "P" give serviceUrl "RP".
                            serviceUrl = item.getRealize() + AlertHelper.getUrlParams();
                            isPosition1Shown = item.isIs_show();
                            csTimeText.setText(item.getOther_text());
                        } else if (item.getPosition() == 2) {
                            // 客服微信
                            if (item.isIs_show()) {
                                wxLayout.setVisibility(View.VISIBLE);
                            } else {
                                wxLayout.setVisibility(View.GONE);
                            }
                            position2Text.setText(item.getText());
                            position2SubText.setText(item.getRealize());
                            isPosition2Shown = item.isIs_show();
                        } else if (item.getPosition() == 3) {
                            // 企业微信
                            if (item.isIs_show()) {
                                qywxLayout.setVisibility(View.VISIBLE);
                            } else {
                                qywxLayout.setVisibility(View.GONE);
                            }
                            position3Text.setText(item.getText());
                            position3SubText.setText(item.getRealize());
                            isPosition3Shown = item.isIs_show();
                        } else if (item.getPosition() == 5) {
                            // 电话客服
                            if (item.isIs_show()) {
                                phoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                phoneLayout.setVisibility(View.GONE);
                            }
                            position5Text.setText(item.getText());
                            position5SubText.setText(item.getRealize());
                            isPosition5Shown = item.isIs_show();
                        } else if (item.getPosition() == 6) {
                            // Position 6 uses its fields the other way round from the other rows:
                            // realize fills the tip body and text fills its title, whereas rows 2
                            // to 5 put text on the main label and realize on the sub-label.
                            tipText.setText(item.getRealize());

                            if (item.isIs_show()) {
                                tipLayout.setVisibility(View.VISIBLE);
                            } else {
                                tipLayout.setVisibility(View.GONE);
                            }
                            isPosition6Shown = item.isIs_show();
                            position6Text.setText(item.getText());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception aborts the remaining entries, but adapter setup and the fallback check
            // below still run with whatever flags were already set.
            e.printStackTrace();
        }

        typeAdapter = new CustomerServiceTypeAdapter(R.layout.item_customerservice, null);
        // A fresh list is created and handed to problemAdapter by reference, so showProblems edits
        // exactly the list the adapter holds.
        problems = new ArrayList<>();
        problemAdapter = new CustomerServiceProblemAdapter(R.layout.item_customerservice_problem, problems);

        problemList.setLayoutManager(new LinearLayoutManager(hostActivity));
        problemList.setAdapter(problemAdapter);

        presenter.loadHelpList("1", "3");
        // For the four listed packages, the contact group is hidden only when positions 1 to 5 are
        // all hidden. Other packages ignore the online and feedback rows: with only feedback
        // shown, the listed packages keep the group, while any other package hides it.
        switch (getPackageName()) {
            case "cn.daltaro.zld.compression.unzip":
            case "cn.daltaro.zld.zipviewer":
            case "cn.yunzhimi.zipfile.compress":
            case "cn.yunzhimi.zip.fileunzip":
                if (!isPosition1Shown && !isPosition2Shown && !isPosition3Shown && !isPosition4Shown && !isPosition5Shown) {
                    item2Layout.setVisibility(View.GONE);
                }
                break;
            default:
                if (!isPosition2Shown && !isPosition3Shown && !isPosition5Shown) {
                    item2Layout.setVisibility(View.GONE);
                }
                break;
        }

        // With nothing to show, including the empty-config and early-parse-failure cases, the
        // default service URL opens in CommonWebviewActivity and this screen finishes so it never
        // appears empty.
        if (!isPosition1Shown && !isPosition2Shown && !isPosition3Shown && !isPosition4Shown && !isPosition5Shown && !isPosition6Shown) {
            // 没有任何联系方式
            startActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(AlertHelper.getCustomerServiceUrl(), "官方客服"));
            finish();
        }
    }

    @Override
    public void setupData() {
        // Packages in neither pair below get only the bar colours. The two pairs differ only in
        // the immersive flag they pass.
        ActivityHelper.setSystemBarColors(hostActivity, getWindow(), R.color.f2f2f4, R.color.f2f2f4);

        if (getPackageName().equals("cn.daltaro.zld.compression.unzip") || getPackageName().equals("cn.daltaro.zld.zipviewer")) {
            ActivityHelper.applyStatusBarMode(this);
            setImmersiveMode(true);
        }

        if (getPackageName().equals("cn.yunzhimi.zip.fileunzip") || getPackageName().equals("cn.yunzhimi.zipfile.compress")) {
            ActivityHelper.applyStatusBarMode(this);
            setImmersiveMode(false);
        }

        // Views are bound last here, and setupViews dereferences them, so setupViews must not run
        // before setupData.
        initViews();
    }

    /**
     * When the intent has no extras, both ids keep their earlier values, which are null on first
     * use.
     */
    public final void readIntentExtras() {
        final Bundle args = getIntent().getExtras();
        if (args != null) {
            wxAppId = args.getString(extra_wx_id);
            wxCorpId = args.getString(extra_wx_corpId);
        }
    }

    /**
     * Looks up every row and label and registers this activity as their click listener. Both the
     * online label and its whole bottom row lead to the same online-service branch.
     */
    public final void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bot);
        onlineText = (TextView) findViewById(R.id.tv_online);
        onlineText.setOnClickListener(this);
        csTimeText = (TextView) findViewById(R.id.tv_cs_time);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        feedbackLayout.setOnClickListener(this);
        problemList = (RecyclerView) findViewById(R.id.rv_list_problem);
        tipText = (TextView) findViewById(R.id.tv_tis);
        moreText = (TextView) findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setOnClickListener(this);
        wxText = (TextView) findViewById(R.id.tv_wx);
        wxText.setOnClickListener(this);
        qywxText = (TextView) findViewById(R.id.tv_qywx);
        qywxText.setOnClickListener(this);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        wxLayout = (LinearLayout) findViewById(R.id.ll_wx);
        qywxLayout = (LinearLayout) findViewById(R.id.ll_qywx);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tis);

        // The ids are spelled "postion" as in the layout, and code and layout must change
        // together.
        position6Text = (TextView) findViewById(R.id.tv_postion6);
        position2Text = (TextView) findViewById(R.id.tv_postion2);
        position3Text = (TextView) findViewById(R.id.tv_postion3);
        position5Text = (TextView) findViewById(R.id.tv_postion5);
        position4Text = (TextView) findViewById(R.id.tv_postion4);

        position2SubText = (TextView) findViewById(R.id.tv_postion2_sub);
        position3SubText = (TextView) findViewById(R.id.tv_postion3_sub);
        position5SubText = (TextView) findViewById(R.id.tv_postion5_sub);
        position4SubText = (TextView) findViewById(R.id.tv_postion4_sub);

        item2Layout = (LinearLayout) findViewById(R.id.ll_item2);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        qywxLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    /**
     * 检测是否安装微信，已安装则打开微信
     *
     * @param context 上下文对象
     * @return 安装状态;true：已安装微信；false：未安装微信
     */
    public boolean launchWeChat(Context context) {
        // 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        // Scans installed packages for the WeChat package name. On the first match it starts
        // WeChat's launcher activity and returns true; if there is no match, or the list is null,
        // it returns false and nothing opens.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    //跳转到微信
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK starts WeChat in its own task rather than on top of this activity's
                    // back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 复制微信号
     *
     * @param wechatId 微信号
     */
    public final void showCopyWechatDialog(final String wechatId) {
        // The constructor receives only the first wechatId. Later calls pass the new id through
        // the title and the confirm listener instead.
        if (copyWxDialog == null) {
            copyWxDialog = new ContactDialog(hostActivity, wechatId);
        }
        copyWxDialog.setTitle("已复制微信号（" + wechatId + "）");
        copyWxDialog.setMessage("通过微信添加客服好友");
        // Confirm copies the id first and then tries to open WeChat. If WeChat is absent, the user
        // still gets the copy and the toast.
        copyWxDialog.setOnConfirmListener(new ContactDialog.ContactDialogListener() {
            @Override
            public void onConfirm() {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", wechatId));
                showToast("复制成功");
                launchWeChat(CustomerServiceActivity.this);
            }
        });
        copyWxDialog.show();
    }

    public final void showDialPhoneDialog(final String phoneNumber) {
        if (dialPhoneDialog == null) {
            dialPhoneDialog = new ContactDialog(hostActivity, phoneNumber);
        }
        dialPhoneDialog.setTitle("联系客服");
        dialPhoneDialog.setMessage("客服电话：" + phoneNumber);
        dialPhoneDialog.setOnConfirmListener(new ContactDialog.ContactDialogListener() {
            @Override
            public void onConfirm() {
                // ACTION_DIAL opens the dialer with the number filled in without placing the call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                startActivity(intent);
            }
        });
        dialPhoneDialog.show();
    }

    @Override
    public void onServiceLoaded() {
        // Rerunning setupViews re-reads the config, rebuilds both adapters and the problem list,
        // requests the help list again and may trigger the fallback finish.
        setupViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_customerservice;
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showProblems(List<HelpListPageBean> list) {
        // A null or empty result leaves the list already shown untouched, so a failed reload does
        // not blank the screen.
        if (list == null || list.size() <= 0) {
            return;
        }
        problems.clear();
        problems.addAll(list);
        // The same list object is passed back after being refilled, and a full refresh is forced
        // afterwards.
        problemAdapter.setNewInstance(problems);
        problemAdapter.notifyDataSetChanged();
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so repeated calls keep one instance.
        if (presenter == null) {
            presenter = new CustomerServicePresenter();
        }
    }

    @Override
    public void onClick(View v) {
        // The web page title is taken from the online label text that setupViews copied from the
        // position-1 entry.
        if (v.getId() == R.id.tv_online || v.getId() == R.id.ll_bot) {
            // 在线客服
            startActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(serviceUrl, onlineText.getText().toString()));
        } else if (v.getId() == R.id.ll_feedback) {
            // 意见反馈
            RxBus.getInstance().post(new FeedBackEvent());
        } else if (v.getId() == R.id.tv_more) {
            // WebviewActivity reads its page title and address from these two keys.
            Bundle extras = new Bundle();
            extras.putString("key_title", "帮助中心");
            extras.putString("key_link", "http://helpcenter.example/index/help/helpList");
            startActivityWithBundle(WebviewActivity.class, extras);
        } else if (v.getId() == R.id.tv_phone || v.getId() == R.id.ll_phone) {
            // 拨打电话给客服 pos = 5
            switch (getPackageName()) {
                // The listed packages dial the realize value of the first position-5 entry, and
                // nothing happens if there is none. Other packages copy the visible phone
                // sub-label to the clipboard instead.
                case "cn.daltaro.zld.compression.unzip":
                case "cn.daltaro.zld.zipviewer":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.yunzhimi.zip.fileunzip":
                    for (int i = 0; i < serviceBean.getWay().size(); i++) {
                        if (serviceBean.getWay().get(i).getPosition() == 5) {
                            showDialPhoneDialog(serviceBean.getWay().get(i).getRealize());
                            break;
                        }
                    }
                    break;
                default:
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", position5SubText.getText().toString()));
                    showToast("复制成功");
                    break;
            }
        } else if (v.getId() == R.id.tv_wx || v.getId() == R.id.ll_wx) {
            // 复制微信号 pos = 2
            switch (getPackageName()) {
                // Mirrors the phone branch for position 2: the listed packages open the copy
                // dialog, and others copy the visible WeChat sub-label directly.
                case "cn.daltaro.zld.compression.unzip":
                case "cn.daltaro.zld.zipviewer":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.yunzhimi.zip.fileunzip":
                    for (int i = 0; i < serviceBean.getWay().size(); i++) {
                        if (serviceBean.getWay().get(i).getPosition() == 2) {
                            showCopyWechatDialog(serviceBean.getWay().get(i).getRealize());
                            break;
                        }
                    }
                    break;
                default:
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", position2SubText.getText().toString()));
                    showToast("复制成功");
                    break;
            }
        } else if (v.getId() == R.id.tv_qywx || v.getId() == R.id.ll_qywx) {
            //打开企业微信
            for (int i = 0; i < serviceBean.getWay().size(); i++) {
                // Uses the first position-3 entry. Its app_id and enterprise_id replace the intent
                // ids only when both are non-empty; otherwise the intent values stay, and if
                // either is still empty the user gets a toast and nothing opens.
                if (serviceBean.getWay().get(i).getPosition() == 3) {
                    if (!TextUtils.isEmpty(serviceBean.getWay().get(i).getApp_id()) && !TextUtils.isEmpty(serviceBean.getWay().get(i).getEnterprise_id())) {
                        wxAppId = serviceBean.getWay().get(i).getApp_id();
                        wxCorpId = serviceBean.getWay().get(i).getEnterprise_id();
                    }
                    if (TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(wxCorpId)) {
                        showToast("暂时不支持企业微信客服!");
                        return;
                    }
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
                    // 微信客服所需的最低微信版本
                    if (wxApi.getWXAppSupportAPI() >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = wxCorpId; // 企业ID
                        // The user id is appended as a query string. For example, realize "R" and
                        // user "U" give "R?userid=U".
                        req.url = serviceBean.getWay().get(i).getRealize() + "?userid=" + AppConfig.getUserId();
                        wxApi.sendReq(req);
                    } else {
                        showToast("暂时不支持企业微信客服!");
                    }
                    break;
                }
            }
        } else if (v.getId() == R.id.iv_navigation_bar_left) {
            // The navigation-bar back icon just closes this screen.
            finish();
        }
    }
}
