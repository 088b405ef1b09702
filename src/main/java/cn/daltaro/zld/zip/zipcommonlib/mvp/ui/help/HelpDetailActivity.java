/*
 * Shows one help topic's title and detail image, received as a serialized HelpDataBean under
 * KEY_HELP_DATA. setupData runs initViews, which finds titleView and detailImage and wires the
 * back arrow. setupViews then reads the extras and fills those views, so setupData must run first.
 * When no data arrives, the screen finishes at once.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import cn.daltaro.zld.zipviewer.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;


import presenter.BasePresenter;

import app.files.ActivityHelper;

import listener.ClickListener;

public class HelpDetailActivity extends BaseActivity {

    /**
     * The key's text differs from the constant's name; only createArguments and readIntentData use
     * it, so both must keep referring to this constant.
     */
    public static final String KEY_HELP_DATA = "key_for_data";
    public HelpDataBean helpData;
    public ImageView detailImage;
    public TextView titleView;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_help_detail;
    }

    @Override
    public void inject() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }


    @Override
    public void setupViews() {
        readIntentData();
        // Null when extras are missing or the key is absent; the method finishes before touching
        // any view.
        if (helpData == null) {
            finish();
            return;
        }
        titleView.setText(helpData.getDetailTitle());
        detailImage.setImageResource(helpData.getDetail());
    }

    @Override
    public void setupData() {
        ActivityHelper.initStatusBar(this);
        setImmersiveMode(true);
        initViews();
    }

    public final void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast assumes the extra was written by createArguments as a HelpDataBean.
            helpData = (HelpDataBean) bundle.getSerializable(HelpDetailActivity.KEY_HELP_DATA);
        }
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tv_navigation_bar_center);
        detailImage = (ImageView) findViewById(R.id.iv_detail);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    /**
     * Callers such as HelpActivity use this so the bean lands under the key readIntentData
     * expects.
     */
    public static Bundle createArguments(HelpDataBean helpData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_HELP_DATA, helpData);
        return bundle;
    }
}
