package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.files.ActivityHelper;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.misatix.file.manager.ui.fragment.VideoCompressFragment;
import presenter.BasePresenter;
import res.R;

/**
 * The list of compressed videos: hosts VideoCompressFragment and switches between the normal
 * navigation bar and the edit bar (select all / cancel) when the list enters edit mode.
 */
public class VideoCompressListActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    public VideoCompressFragment videoFragment;
    public RelativeLayout editBar, navigationBar;
    public TextView selectAllText;
    public TextView centerTitle;
    public boolean editMode;
    public boolean allSelected;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_compress_list;
    }

    @Override
    public void setupData() {
        ActivityHelper.initStatusBar(this);
        setImmersiveMode(true);
        centerTitle = findViewById(R.id.tv_navigation_bar_center);
        editBar = findViewById(R.id.rl_nav_edit);
        navigationBar = findViewById(R.id.rl_navigation_bar);
        selectAllText = findViewById(R.id.tv_nav_allselec);
        centerTitle.setText("视频压缩");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
    }

    @Override
    public void setupViews() {
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (existing instanceof VideoCompressFragment) {
            videoFragment = (VideoCompressFragment) existing;
            return;
        }
        videoFragment = VideoCompressFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, videoFragment);
        transaction.show(videoFragment);
        transaction.commit();
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter();
        }
    }

    /**
     * Called by the fragment when its list enters or leaves edit mode; exactly one bar shows.
     */
    public void updateEditMode(boolean edit) {
        editMode = edit;
        if (edit) {
            navigationBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            allSelected = false;
            selectAllText.setText(getString(R.string.all_select));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            RxBus.get().post(new MainActivityShowBottomTabEvent(true));
            finish();
        } else if (id == R.id.iv_navigation_bar_right) {
            updateEditMode(true);
            videoFragment.setEditMode(true);
        } else if (id == R.id.tv_nav_cansel) {
            updateEditMode(false);
            videoFragment.setEditMode(false);
        } else if (id == R.id.tv_nav_allselec) {
            allSelected = !allSelected;
            selectAllText.setText(getString(allSelected ? R.string.all_not_select : R.string.all_select));
            videoFragment.selectAll(allSelected);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The video picker's result goes on to the fragment that asked for it.
        videoFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        RxBus.get().post(new MainActivityShowBottomTabEvent(true));
        super.onBackPressed();
    }
}
