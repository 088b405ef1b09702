/*
 * Shows the help menu: a fixed list of tutorial entries built in setupViews, clickable rows bound
 * in bindViews, and an optional survey link driven by a stored preference. onClick maps each
 * question row to an entry of helpList by index and opens HelpDetailActivity with it. Row 8
 * instead opens the collapsible HelpSfxActivity page, and the header buttons open web pages or
 * close the screen. helpList must be filled before any row is tapped, because onClick reads it by
 * fixed index.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import cn.daltaro.zld.zipviewer.R;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.umeng.analytics.MobclickAgent;


import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.files.ActivityHelper;
import app.files.EventTracker;
import app.files.AlertHelper;

import app.config2.ConfigManager;

import listener.ClickListener;

/**
 * 帮助
 */
public class HelpV1Activity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds nine entries, indexes 0 to 8, each with two drawable ids and two strings. onClick
     * depends on this order, so inserting or moving an entry changes which row opens which detail
     * page.
     */
    public List<HelpDataBean> helpList = new ArrayList<>();
    public TextView surveyTitle;

    @Override
    public void setupViews() {
        // The list is rebuilt from scratch, so running setupViews again does not append
        // duplicates.
        helpList = new ArrayList<>();
        helpList.add(new HelpDataBean(R.drawable.item_help_1,R.drawable.help_detail_1,
                "压缩步骤","压缩步骤"));
        helpList.add(new HelpDataBean(R.drawable.item_help_2,R.drawable.help_detail_2,
                "解压步骤","解压步骤"));
        helpList.add(new HelpDataBean(R.drawable.item_help_3,R.drawable.help_detail_3,
                "高版本系统授权","高版本系统授权"));
        helpList.add(new HelpDataBean(R.drawable.item_help_4,R.drawable.help_detail_4,
                "教程1：微信文件导入","微信文件导入"));
        helpList.add(new HelpDataBean(R.drawable.item_help_5,R.drawable.help_detail_5,
                "教程2：QQ文件导入","QQ文件导入"));
        helpList.add(new HelpDataBean(R.drawable.item_help_6,R.drawable.help_detail_6,
                "教程3：百度网盘导入","百度网盘导入"));
        helpList.add(new HelpDataBean(R.drawable.item_help_7, R.drawable.help_detail_7,
                "教程4：夸克网盘导入","夸克网盘导入"));
        helpList.add(new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_8,
                "分卷解压/压缩步骤","分卷解压/压缩步骤"));
        helpList.add(new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_10,
                "教程5：其他导入","其他导入"));
    }

    @Override
    public void setupData() {
        ActivityHelper.initStatusBar(this);
        setImmersiveMode(true);

        bindViews();
    }

    public final void bindViews() {
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.ll_question_1).setOnClickListener(this);
        findViewById(R.id.ll_question_2).setOnClickListener(this);
        findViewById(R.id.ll_question_3).setOnClickListener(this);
        findViewById(R.id.ll_question_4).setOnClickListener(this);
        findViewById(R.id.ll_question_5).setOnClickListener(this);
        findViewById(R.id.ll_question_6).setOnClickListener(this);
        findViewById(R.id.ll_question_7).setOnClickListener(this);
        findViewById(R.id.ll_question_8).setOnClickListener(this);
        findViewById(R.id.ll_question_9).setOnClickListener(this);
        findViewById(R.id.ll_question_10).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        surveyTitle = findViewById(R.id.tv_survey_title);

        // The link label comes from the stored course_entrance preference, and an empty or missing
        // value (default "") hides the link. A stored value such as Feedback is shown as "Feedback
        // >".
        String course_entrance = (String) ConfigManager.getPref("course_entrance","");
        if (TextUtils.isEmpty(course_entrance)) {
            surveyTitle.setVisibility(View.GONE);
        } else {
            surveyTitle.setText(course_entrance + " >");
            surveyTitle.setVisibility(View.VISIBLE);
            surveyTitle.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The survey URL is read when the link is tapped, not when the page opens, so
                    // a preference changed in between is still used.
                    String url = (String) ConfigManager.getPref("survey_url", "");
                    startActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(url, "问卷调查"));
                    EventTracker.trackEvent(HelpV1Activity.this, "Um_Event_Course_Click", "Um_Key_type", "其他：反馈统计");
                }
            });
        }
    }

    /**
     * Creates a plain BasePresenter only if none exists, so calling inject more than once keeps
     * the first instance.
     */
    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastRepeatClick reports as too quick are dropped before any navigation.
        if (isFastRepeatClick()){
            return;
        }

        // Defaults to the first entry, so an id that no branch below matches still opens the first
        // detail page.
        HelpDataBean bean = helpList.get(0);
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
            return;
        } else if (id == R.id.tv_navigation_bar_right) {
            startActivityWithBundle(CommonStaticLoadWebviewActivity.class, CommonStaticLoadWebviewActivity.buildArgs("http://help.example/index/help/helpList","帮助中心"));
            MobclickAgent.onEvent(this, "my_menu_help");
            return;
        } else if (id == R.id.tv_service) {
            startActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AlertHelper.getServiceUrl(), "官方客服"));
            return;
        } else if (id == R.id.ll_question_1) {
            bean = helpList.get(0);
        } else if (id == R.id.ll_question_2) {
            bean = helpList.get(1);
        } else if (id == R.id.ll_question_3) {
            bean = helpList.get(2);
        } else if (id == R.id.ll_question_4) {
            bean = helpList.get(3);
        } else if (id == R.id.ll_question_5) {
            bean = helpList.get(4);
        } else if (id == R.id.ll_question_6) {
            bean = helpList.get(5);
        } else if (id == R.id.ll_question_7) {
            bean = helpList.get(6);
        } else if (id==R.id.ll_question_8){
            startActivityByClass(HelpSfxActivity.class);
            return;
        }else if (id == R.id.ll_question_9) {
            bean = helpList.get(7);
        } else if (id == R.id.ll_question_10) {
            bean = helpList.get(8);
        }
        // Reached only for question rows and unmatched ids, since the header, service and row-8
        // branches return first. Example: row 9 selects helpList.get(7), the eighth entry, and
        // passes it to HelpDetailActivity.
        startActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.createArguments(bean));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_help_v1;
    }

}
