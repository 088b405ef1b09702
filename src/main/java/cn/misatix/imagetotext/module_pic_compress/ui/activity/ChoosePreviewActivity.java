/*
 * Shows a single photo full-screen and zoomable: setupViews loads the file path passed under
 * PHOTO_KEY into the PhotoView, and the navigation back arrow closes the screen.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;

import com.github.chrisbanes.photoview.PhotoView;

import app.files.ActivityHelper;

import java.io.File;

import res.R;

public class ChoosePreviewActivity extends AbstractSimpleActivity implements View.OnClickListener {
    public PhotoView photoView;
    /**
     * Extras key holding the absolute path of the photo to show.
     */
    public static final String PHOTO_KEY = "PREVIEW_PHOTO";

    @Override
    public void setupListeners() {

    }

    @Override
    public void setupData() {
        ActivityHelper.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0f);
        // photoView is assigned here, and setupViews uses it, so this must run first.
        bindViews();
    }

    public final void bindViews() {
        photoView = (PhotoView) findViewById(R.id.mChoosePhotoPv);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void setupViews() {
        Bundle bundle = getIntent().getExtras();
        String photoPath = bundle.getString(PHOTO_KEY);
        // The path string is wrapped as a file URI for PhotoView to load.
        Uri uri = Uri.fromFile(new File(photoPath));
        photoView.setImageURI(uri);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choose_preview;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();

        }
    }
}
