/*
 * Lists the logged-in user's feedback and lets them send new feedback through a dialog. setupViews
 * wires the back button, the add row, pull-to-refresh and the RecyclerView, and for a logged-in
 * user asks FeedbackListPresenter for page 1. showFeedbackList and close are the view callbacks:
 * the first replaces the adapter's rows, the second reloads from page 1. Logged-out users see only
 * the empty view, and logging out while the page is open finishes it. Opening with KEY_FOR_ADD set
 * to true shows the add dialog straight away.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import cn.daltaro.zld.zipviewer.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FeedBackListAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;


import app.dialog.FeedbackDialog;

import java.util.ArrayList;
import java.util.List;

import currentPath.FeedbackList;

import app.files.ActivityHelper;
import app.files.ListUtils;

import listener.ClickListener;

import app.config.AppConfig;

import app.user.FeedbackListPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 反馈列表，单独一个页面显示用户给App反馈的内容
 */
public class FeedBackActivity extends BaseActivity<FeedbackListPresenter> implements FeedbackList.FeedbackListView {

    /**
     * Intent extra read by readIntentExtras and written by buildAddArgs.
     */
    public static final String KEY_FOR_ADD = "key_for_add";

    /**
     * Every reload path in this class resets it to 1 before calling loadFeedbackList. Load-more is
     * turned off in setupRefresh, and nothing in this class moves it past 1.
     */
    public int currentPage = 1;
    public boolean hasMoreData = true;
    /**
     * Set from KEY_FOR_ADD in readIntentExtras, and stays false when the intent carries no extras.
     */
    public boolean openedForAdd = false;

    public SmartRefreshLayout refreshLayout;
    public ImageView backButton;
    public LinearLayout addContainer;
    public RecyclerView recyclerView;
    public LinearLayout emptyContainer;
    public TextView hintText;


    public FeedBackListAdapter feedbackAdapter;

    /**
     * Created on first use and then reused by every later showAddDialog call.
     */
    public FeedbackDialog addDialog;

    //******************************************************************************************************************
    // Life Cycle Methods
    //******************************************************************************************************************

    /**
     * Setup views
     */
    @Override
    public void setupViews() {

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        backButton = (ImageView) findViewById(R.id.iv_navigation_bar_left);
        addContainer = (LinearLayout) findViewById(R.id.ll_container_add);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyContainer = (LinearLayout) findViewById(R.id.ll_container_empty);
        hintText = (TextView) findViewById(R.id.tv_hit);

        backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        addContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                showAddDialog();
            }
        });

        setupRefresh();
        setupRecyclerView();

        hintText.setText("暂无反馈消息");

        // openedForAdd is filled by readIntentExtras, which setupData calls, so the dialog opens
        // here only if that has already run by this point.
        if (openedForAdd) {
            showAddDialog();
        }
    }

    /**
     * Setup data
     */
    @Override
    public void setupData() {
        ActivityHelper.setStatusBarColor(this, getWindow(),
                R.color.bg_app, R.color.bg_app);

        readIntentExtras();
    }

    //******************************************************************************************************************
    // Interface Method
    //******************************************************************************************************************

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_feedback;
    }


    //******************************************************************************************************************
    // Helper Methods
    //******************************************************************************************************************

    /**
     * Read bundle
     */
    public void readIntentExtras() {
        final Bundle extras = getIntent().getExtras();
        if (null != extras) {
            openedForAdd = extras.getBoolean(KEY_FOR_ADD);
        }
    }

    /**
     * Setup recycler view
     */
    public final void setupRecyclerView() {

        // Starts with no data, and rows arrive later through showFeedbackList.
        feedbackAdapter = new FeedBackListAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(feedbackAdapter);

        // 如果当前用户没有登录的话, 则显示空的页面, 否则显示服务端数据
        if (AppConfig.isLoggedIn()) {
            emptyContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            presenter.loadFeedbackList(currentPage);
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Setup refresh layout
     */
    public final void setupRefresh() {
        // With load-more off, the list updates only through pull-to-refresh, which reloads page 1.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Show add dialog
     */
    public final void showAddDialog() {
        if (null == addDialog) {
            addDialog = new FeedbackDialog(hostActivity);
        }
        // Both inputs are cleared and the submit listener is set again on each showing, so a
        // reused dialog always opens empty.
        addDialog.getDetailInput().setText("");
        addDialog.getRelationInput().setText("");
        addDialog.setOnDialogClickListener((detail, relation) -> submitFeedback(detail, relation));
        addDialog.show();
    }

    /**
     * Submit feedback
     */
    private void submitFeedback(String detail, String relation) {

        // Only the detail text is required, and an empty relation string is still sent. When
        // detail is empty the dialog stays open and nothing is sent.
        if (TextUtils.isEmpty(detail)) {
            showToast("反馈内容不能为空");
            return;
        }

        addDialog.dismiss();
        // The presenter takes relation first and detail second, the reverse of the order the
        // dialog callback delivers them.
        presenter.submitFeedback(relation, detail);
    }

    //******************************************************************************************************************
    // Request Methods
    //******************************************************************************************************************

    /**
     * On refresh
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        hasMoreData = true;
        presenter.loadFeedbackList(currentPage);
        // The refresh spinner closes after a fixed 500 ms delay, whether or not the request has
        // answered by then.
        refreshLayout.finishRefresh(500);
    }

    /**
     * A feedback was sent: the list is loaded again from its first page.
     */
    @Override
    public void close() {
        currentPage = 1;
        hasMoreData = true;
        presenter.loadFeedbackList(currentPage);
    }

    @Override
    public void onUserStateChanged() {

        // 当用户登录或注销时, 更新页面数据
        if (AppConfig.isLoggedIn()) {
            // Logging in resets paging and reloads the first page for the logged-in user.
            currentPage = 1;
            hasMoreData = true;
            presenter.loadFeedbackList(currentPage);
        } else {
            finish();// 若从登录状态变成注销状态, 则需要关闭本页面
        }
    }

    /**
     * Build bundle
     */
    public static Bundle buildAddArgs(Boolean addFlag) {
        // putBoolean unboxes addFlag, so passing a null Boolean throws NullPointerException here.
        final Bundle args = new Bundle();
        args.putBoolean(KEY_FOR_ADD, addFlag);
        return args;
    }

    @Override
    public void inject() {
        // Created only when missing, so repeated calls keep the same presenter.
        if (null == presenter) {
            presenter = new FeedbackListPresenter();
        }
    }

    @Override
    public void showFeedbackList(List<UserFeedbackListBean> data) {
        // For null or empty data the adapter gets an empty list, so rows from an earlier load do
        // not remain, and the refresh layout's visibility is left unchanged. Data also shows the
        // refresh layout, which a page opened logged out has hidden.
        if (ListUtils.isNullOrEmpty(data)) {
            emptyContainer.setVisibility(View.VISIBLE);

            List<UserFeedbackListBean> emptyList = new ArrayList<>();
            feedbackAdapter.replaceData(emptyList);
        } else {
            emptyContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            feedbackAdapter.replaceData(data);
        }
    }
}
