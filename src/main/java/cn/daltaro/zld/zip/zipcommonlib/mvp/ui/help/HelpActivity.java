/*
 * Lists help topics in a RecyclerView and opens a detail screen for the one tapped. setupData runs
 * initViews, which creates the adapter and wires the listeners. setupViews then runs initHelpData,
 * which builds helpItems and hands the list to that adapter, so setupData must already have run
 * when setupViews is called. List taps route by item title, and the fixed question rows in onClick
 * route by view id to fixed helpItems indices. One topic opens HelpSfxActivity, and the others
 * pass their HelpDataBean to HelpDetailActivity through createArguments. A survey link appears
 * only when a config string is non-empty, and most taps log an analytics event.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import cn.daltaro.zld.zipviewer.R;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;


import presenter.BasePresenter;

import java.util.ArrayList;

import app.files.ActivityHelper;
import app.files.AlertHelper;
import app.files.EventTracker;

import app.config2.ConfigManager;

import listener.ClickListener;

public class HelpActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    public RecyclerView recyclerView;
    public TextView surveyTitle;
    public HelpImportAdapter adapter;
    /**
     * Rebuilt by initHelpData; onClick reads it by position, so its order is a contract with the
     * question rows (index 0 to 10).
     */
    public ArrayList<HelpDataBean> helpItems = new ArrayList<HelpDataBean>();

    @Override
    public void setupViews() {
        initHelpData();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_help_import;
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter();
        }
    }


    @Override
    public void setupData() {
        ActivityHelper.initStatusBar(this);
        setImmersiveMode(true);
        initViews();
    }

    public final void initHelpData() {
        // Entry order matters: onClick maps ll_question_N to index N-1, except question 8, which
        // never uses index 7. Some entries share drawables, for example indices 2 and 7 both use
        // help_detail_3.
        helpItems = new ArrayList<>();
        helpItems.add(new HelpDataBean(R.drawable.item_help_1, R.drawable.help_detail_1,"压缩步骤","压缩步骤"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_2, R.drawable.help_detail_2,"解压步骤","解压步骤"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_3, R.drawable.help_detail_3,"高版本系统授权","高版本系统授权"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_4, R.drawable.help_detail_4, "教程1：微信文件导入", "微信文件导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_7, R.drawable.help_detail_5, "教程2：QQ文件导入", "QQ文件导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_6, R.drawable.help_detail_6, "教程3：百度网盘导入", "百度网盘导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_5, R.drawable.help_detail_7, "教程4：夸克网盘导入", "夸克网盘导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_3,"分卷压缩使用说明","分卷压缩使用说明"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_8, R.drawable.help_detail_8,"分卷解压/压缩步骤","分卷解压/压缩步骤"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_10, R.drawable.help_detail_10,"其他导入","其他导入"));
        helpItems.add(new HelpDataBean(R.drawable.item_help_11, R.drawable.help_detail_11,"文件名称后缀带【汉字】？","文件名称后缀带【汉字】？"));

        // Requires adapter to be non-null, which holds only after initViews has run from
        // setupData.
        adapter.setNewInstance(helpItems);
    }

    public final void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_help);
        surveyTitle = (TextView) findViewById(R.id.tv_survey_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HelpImportAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HelpDataBean item = (HelpDataBean) adapter.getItem(position);
                // Routing is by exact title text, the same title as the index-7 entry; editing
                // that title in initHelpData would send the topic to HelpDetailActivity instead.
                if (item.getTille().equals("分卷压缩使用说明")) {
                    startActivityByClass(HelpSfxActivity.class);
                } else {
                    startActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.createArguments(item));
                }
            }
        });
        // Back arrow uses its own ClickListener rather than this activity's onClick.
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();

            }
        });
        // Eleven question rows plus the top-right nav text all share onClick, which branches on
        // view id.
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
        findViewById(R.id.ll_question_11).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        // An empty default hides the survey title; any non-empty value is shown with a trailing "
        // >".
        String courseEntrance = (String) ConfigManager.getPref("course_entrance", "");
        if (!TextUtils.isEmpty(courseEntrance)) {
            surveyTitle.setText(courseEntrance + " >");
            surveyTitle.setVisibility(View.VISIBLE);
            surveyTitle.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The URL is read at tap time, not at setup, so it reflects the preference as
                    // it is when tapped.
                    String surveyUrl = (String) ConfigManager.getPref("survey_url", "");
                    startActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.createArguments(surveyUrl, "问卷调查"));
                    EventTracker.onEvent(HelpActivity.this,"Um_Event_Course_Click", "Um_Key_type","其他：反馈统计");

                }
            });
        } else {
            surveyTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when the base class reports a fast repeat click, so a double tap cannot
        // open two screens.
        if (isFastRepeatClick()) {
            return;
        }
        // Default topic; any id not matched below reaches the final launch with item 0.
        HelpDataBean help = helpItems.get(0);
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
            return;
        } else if (id == R.id.ll_question_1) {
            help = helpItems.get(0);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "压缩教程");

        } else if (id == R.id.ll_question_2) {
            help = helpItems.get(1);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "解压教程");

        } else if (id == R.id.ll_question_3) {
            help = helpItems.get(2);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "高版本授权");

        } else if (id == R.id.ll_question_4) {
            help = helpItems.get(3);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "微信导入");

        } else if (id == R.id.ll_question_5) {
            help = helpItems.get(4);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "QQ导入");

        } else if (id == R.id.ll_question_6) {
            help = helpItems.get(5);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "百度云盘导入");

        } else if (id == R.id.ll_question_7) {
            help = helpItems.get(6);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "夸克导入");

        } else if (id == R.id.ll_question_8) {
            // Question 8 opens the dedicated screen, just as the matching list item does, and
            // returns before the generic detail launch.
            startActivityByClass(HelpSfxActivity.class);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "分卷教程");
            return;
        } else if (id == R.id.ll_question_9) {
            help = helpItems.get(8);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "分卷解压/压缩步骤");

        } else if (id == R.id.ll_question_10) {
            help = helpItems.get(9);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "其他导入");

        } else if (id == R.id.ll_question_11) {
            help = helpItems.get(10);
            EventTracker.onEvent(HelpActivity.this, "Um_Event_Course_Click", "Um_Key_type", "文件名称后缀带【汉字】？");

        } else if (id == R.id.tv_navigation_bar_right) {
            // Opens a static web page at a fixed help-center address, logs a separate analytics
            // event and returns.
            startActivityWithBundle(CommonStaticLoadWebviewActivity.class,
                    CommonStaticLoadWebviewActivity.createArguments("http://helpcenter.example/index/help/helpList", "帮助中心"));
            MobclickAgent.onEvent(HelpActivity.this, "my_menu_help");
            return;
        } else if (id == R.id.tv_service) {
            String url = AlertHelper.getServiceUrl();
            startActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.createArguments(url, "官方客服"));
            return;
        }
        // Shared exit for the question branches that only pick an index: the chosen bean is
        // serialized into the detail screen's extras.
        startActivityWithBundle(HelpDetailActivity.class, HelpDetailActivity.createArguments(help));
    }
}
