/*
 * Shows a text file's contents, with the file name in the title bar and a back arrow that closes
 * the screen. Callers put the path into a Bundle with createArguments. initViews copies it from
 * the intent extras into txtPath, and showContent reads the file at that path into tvTxt.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zipviewer.R;

import ext.base.app.common.core.helper.DefaultHelper;
import ext.base.app.common.core.util.FileExistUtils;
import ext.base.app.common.core.util.FileUtils;
import ext.base.app.common.core.util.StatusBarUtils;

public class TxtPreviewActivity extends BaseActivity {

    /**
     * Extras key under which createArguments stores the path and loadTxtPath reads it.
     */
    public static final String TXT_PATH_KEY = "key_txt_path";
    @BindView(R.id.iv_nav_back)
    public ImageView ivNavBack;
    @BindView(R.id.tv_navigation_bar_title)
    public TextView tvNavigationBarTitle;
    @BindView(R.id.tv_txt)
    public TextView tvTxt;

    public String txtPath;

    public static Bundle createArguments(String txtPath) {
        Bundle arguments = new Bundle();
        arguments.putString(TXT_PATH_KEY, txtPath);
        return arguments;
    }

    private void loadTxtPath() {
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, for example a Bundle built by createArguments. If the key
        // is absent, txtPath becomes null.
        txtPath = extras.getString(TXT_PATH_KEY);
    }

    @Override
    public void showContent() {
        // Loads the whole file as one string into the TextView, using the path set by loadTxtPath.
        tvTxt.setText(FileExistUtils.readFileText(txtPath));
    }

    @Override
    public void initViews() {
        // Runs first, so that txtPath is set before the title is built from it.
        loadTxtPath();
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.white, R.color.white);
        tvNavigationBarTitle.setText(FileUtils.getFileName(txtPath));
    }

    @Override
    public void initHelper() {
        // Creates the DefaultHelper only if none exists, so repeated calls keep the existing
        // helper.
        if (helper == null) {
            helper = new DefaultHelper<>();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_txt_preview;
    }

    @OnClick(R.id.iv_nav_back)
    public void onViewClicked() {
        finish();
    }
}
