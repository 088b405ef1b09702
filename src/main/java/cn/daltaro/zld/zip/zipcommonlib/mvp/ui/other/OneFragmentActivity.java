/*
 * Hosts one fragment passed in the intent, under a title bar with a back button and a status bar
 * color. buildArgs packs the title, fragment and color into a Bundle, and readIntentExtras unpacks
 * them. setupViews2 then shows the title and places the fragment in the framelayout container, so
 * the extras must be read before setupViews2 runs. Key presses go to the fragment first, and a new
 * intent repeats the read and replace steps in the same activity.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;

import cn.daltaro.zld.zipviewer.R;

import presenter.BasePresenter;

import java.io.Serializable;

import app.files.ActivityHelper;

/**
 * 单独加载一个fragment
 */

public class OneFragmentActivity extends BaseActivity {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_FRAGMENT = "key_fragment";
    public static final String KEY_COLOR = "key_color";

    public TextView titleText;
    public ImageView backButton;
    public String title;
    /**
     * Set only from the KEY_FRAGMENT extra, and both onKeyDown and setupViews2 need it to be
     * present.
     */
    public BaseFragment fragment;
    /**
     * Read with getInt, so it is 0 when the extra is missing. It is passed to setStatusBarColor as
     * both of its color arguments.
     */
    public int color;

    /**
     * Setup views
     */
    @Override
    public void setupViews() {
        setupViews2();
    }

    /**
     * Setup data
     */
    @Override
    public void setupData() {
        readIntentExtras();
        ActivityHelper.setStatusBarColor(this, getWindow(),
                color, color);
    }

    //******************************************************************************************************************
    // Interface Methods
    //******************************************************************************************************************

    /**
     * Get layout res id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_one_fragment;
    }

    //******************************************************************************************************************
    // Helper Methods
    //******************************************************************************************************************

    /**
     * Read data from bundle data
     */
    public final void readIntentExtras() {

        final Bundle extras = getIntent().getExtras();
        // Expects extras built by buildArgs, since getExtras returns null for an intent that has
        // none.
        title = extras.getString(KEY_TITLE);
        // The cast requires the stored object to be a BaseFragment, not just any Fragment.
        fragment = (BaseFragment) extras.getSerializable(KEY_FRAGMENT);
        color = extras.getInt(KEY_COLOR);

    }

    public final void setupViews2() {
        titleText = (TextView) findViewById(R.id.tv_fragment_title);
        // The click listener is set on the same view that is stored in backButton two lines later.
        findViewById(R.id.iv_nav_back).setOnClickListener(this::onBackClick);
        titleText.setText(title);
        backButton = (ImageView) findViewById(R.id.iv_nav_back);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Each call puts the fragment into the framelayout container. onNewIntent calls this
        // again, so the old fragment is replaced.
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.commit();
    }

    //******************************************************************************************************************
    // OnClick Methods
    //******************************************************************************************************************

    /**
     * On back click
     */
    private void onBackClick(View v) {
        finish();
    }

    //******************************************************************************************************************
    // Bundle Methods
    //******************************************************************************************************************

    /**
     * Build arg bundle
     */
    public static Bundle buildArgs(String title, Fragment fragment, int color) {
        final Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        // The cast requires the fragment to implement Serializable, otherwise a ClassCastException
        // is thrown here.
        args.putSerializable(KEY_FRAGMENT, (Serializable) fragment);
        args.putInt(KEY_COLOR, color);

        return args;
    }

    @Override
    public void inject() {
        // Creates a plain BasePresenter only if none exists yet.
        if (null == presenter) {
            presenter = new BasePresenter<>();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment may consume the event, and returning true then skips the activity's default
        // handling of that key.
        if (fragment.onKeyDown(event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new extras are read before setupViews2, so the title and the replacing fragment both
        // come from the new intent.
        readIntentExtras();
        setupViews2();
    }
}
