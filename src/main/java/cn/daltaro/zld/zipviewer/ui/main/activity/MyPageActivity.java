/*
 * Shows the "my" page by placing a MyPageFragment in the layout's frame, styling the status bar,
 * setting the title, and finishing when the back button is tapped.
 */
package cn.daltaro.zld.zipviewer.ui.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.main.fragment.MyPageFragment;

import app.files.ActivityHelper;

public class MyPageActivity extends BaseActivity {
    @BindView(R.id.tv_navigation_bar_title)
    public TextView tvNavigationBarTitle;

    @Override
    public void inject() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_page;
    }

    @Override
    public void setupViews() {
        // Each call adds a new MyPageFragment to R.id.framelayout; commit schedules the
        // transaction rather than running it at once.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // 将MyPageFragment加入到FragmentTransaction中
        fragmentTransaction.add(R.id.framelayout, new MyPageFragment());
        // 提交事务
        fragmentTransaction.commit();
    }

    @Override
    public void setupData() {
        ActivityHelper.applyStatusBarStyle(this);
        // setSystemUiVisibility replaces all earlier flags, so content is laid out under the
        // status bar and its icons are drawn dark for a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The binding also sets a listener on this button; a view keeps only one, so the last one
        // set runs, and both finish the activity.
        findViewById(R.id.iv_nav_back).setOnClickListener(this::onNavBackClicked);
        // 设置标题
        tvNavigationBarTitle.setText("我的");
    }

    private void onNavBackClicked(View view) {
        this.finish();
    }

    @OnClick(R.id.iv_nav_back)
    public void onViewClicked() {
        this.finish();
    }
}
