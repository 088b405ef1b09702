/*
 * Shows one photo with its EXIF fields and lets the user clear them. setupViews takes the path
 * from the "PHOTO_INFO" extra and closes if the extras or the path are absent. It then asks the
 * presenter for a name-to-value map and shows either one row per entry or a no-info label with the
 * clear button disabled. Tapping clear opens a progress dialog and hands the path to the
 * presenter, which reports back through hideProgressDialog and onClearFinished. inject must create
 * the presenter before setupViews calls it.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import exif.ExifInfo;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.ExifInfoAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import exif.ClearExifInfoContract;
import exif.ClearExifInfoPresenter;

import app.files.ActivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import res.R;

public class ClearExifInfoActivity extends BaseActivity<ClearExifInfoPresenter>
        implements ClearExifInfoContract.ExifView, View.OnClickListener {

    public RecyclerView exifRecyclerView;
    public PhotoView photoView;
    public TextView clearButton;
    public TextView noInfoText;
    /**
     * Kept from setupViews so the clear handler can send the same path to the presenter.
     */
    public String imagePath;

    @Override
    public void setupViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String photoPath = bundle.getString("PHOTO_INFO");
        imagePath = photoPath;
        if (photoPath == null) {
            finish();
            return;
        }

        Uri uri = Uri.fromFile(new File(photoPath));
        photoView.setImageURI(uri);

        List<String> paths = new ArrayList<>();
        paths.add(photoPath);
        // Only one path is passed, so the returned map describes this photo alone.
        Map<String, String> exifs = presenter.readExifInfo(paths);
        if (exifs == null || exifs.isEmpty()) {
            exifRecyclerView.setVisibility(View.GONE);
            noInfoText.setVisibility(View.VISIBLE);
            clearButton.setEnabled(false);
        } else if ("No".equals(exifs.get("闪光灯：")) && exifs.size() == 1) {
            exifRecyclerView.setVisibility(View.GONE);
            noInfoText.setVisibility(View.VISIBLE);
            clearButton.setEnabled(false);
        } else {
            if (noInfoText.getVisibility() != View.VISIBLE) {
                List<ExifInfo> exifInfoBeanList = new ArrayList<>();
                // Rows follow the map's iteration order, one ExifInfo per key-value pair.
                for (Map.Entry<String, String> entry : exifs.entrySet()) {
                    ExifInfo exifInfoBean = new ExifInfo();
                    exifInfoBean.setName(entry.getKey());
                    exifInfoBean.setValue(entry.getValue());
                    exifInfoBeanList.add(exifInfoBean);
                }
                ExifInfoAdapter adapter = new ExifInfoAdapter(R.layout.item_exif_info, exifInfoBeanList);
                exifRecyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        closeWheelProgressDialog();
    }

    @Override
    public void onClearFinished(List<String> clearedPaths) {
        showToast("抹除完成，请在相册中查看");
        // Closes right after the toast. There is nothing left to show once the fields are cleared.
        ClearExifInfoActivity.this.finish();
    }

    @Override
    public void setupData() {
        ActivityHelper.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0f);
        bindViews();
    }

    public final void bindViews() {
        noInfoText = (TextView) findViewById(R.id.mNoInfoTv);
        clearButton = (TextView) findViewById(R.id.mClearExifInfo);
        photoView = (PhotoView) findViewById(R.id.mPhotoViewPv);
        exifRecyclerView = (RecyclerView) findViewById(R.id.mExifInfoRlv);
        findViewById(R.id.mClearExifInfo).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_clear_exif_info;
    }

    @Override
    public void inject() {
        // Creates the presenter only if none is set, so an existing one is kept.
        if (presenter == null) {
            presenter = new ClearExifInfoPresenter();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps, so a second clear is not started while the first is still
        // running.
        if (isFastRepeatClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.mClearExifInfo) {
            List<String> list = new ArrayList<>();
            list.add(imagePath);
            // The dialog opens before the presenter call and is closed through hideProgressDialog.
            showWheelProgressDialog(0, "正在抹除敏感信息...");
            presenter.clearExifInfo(list);
        } else if (id == R.id.iv_navigation_bar_left) {
            finish();
        }
    }
}
