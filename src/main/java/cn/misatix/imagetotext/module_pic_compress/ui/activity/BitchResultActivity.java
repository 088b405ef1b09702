/*
 * Shows the result of a batch image compression. setupViews reads a list of CompressResult from
 * the launching intent, lists it in a RecyclerView, totals the original and compressed sizes, and
 * animates an "after" bar to the compressed share of the "before" bar's width. setupViews uses the
 * view fields that bindViews fills, so setupData has to run before it. The click handlers share
 * the results list: one copies every file into the camera directory, one posts a ShareFileEvent,
 * and one previews the first file. The leaving paths post sticky RxBus events before closing.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.CompressResultAdapter;


import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.config.MemberHintDialog;

import app.files.ActivityHelper;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.FileUtils;


import java.io.File;
import java.util.ArrayList;

import res.R;

import app.storage.StoragePaths;

public class BitchResultActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView resultRecyclerView;
    public TextView resultText;
    public TextView beforeSizeText;
    public TextView afterSizeText;
    public TextView pathText;
    public ImageView afterImage;
    public ImageView beforeImage;
    public TextView finishTv;
    /**
     * Extras key for the parcelable array list of results that setupViews reads.
     */
    public static String COMPRESSED_RESULT_KEY = "BITCH_COMPRESSED_RESULT_KEY";
    /**
     * Filled once in setupViews. The save, share and preview handlers all walk it in the same
     * order.
     */
    public ArrayList<CompressResult> results;
    public ImageView vipImage1;
    public ImageView vipImage2;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bitch_result;
    }

    @Override
    public void inject() {

    }

    @Override
    public void setupViews() {
        Bundle bundle = getIntent().getExtras();
        results = bundle.getParcelableArrayList(COMPRESSED_RESULT_KEY);

        // An empty list returns here, so the sizes, texts and bar keep their layout defaults. The
        // later results.get(0) relies on at least one entry.
        if (results.isEmpty()) {
            return;
        }

        CompressResultAdapter adapter = new CompressResultAdapter();
        adapter.setNewInstance(results);
        resultRecyclerView.setAdapter(adapter);
        // Totals are summed as long across all results. For example, three 2 MB images compressed
        // to 500 KB each give 6 MB before and 1.5 MB after.
        long beforeSize = 0;
        long afterSize = 0;
        for (CompressResult result : results) {
            beforeSize += result.getOriginalSize();
            afterSize += result.getCompressedSize();
        }
        beforeSizeText.setText(FileUtils.formatSize(beforeSize));
        afterSizeText.setText(FileUtils.formatSize(afterSize));
        // The parent folder of the first result is shown as the storage location for the whole
        // batch.
        File temp = new File(results.get(0).getPath());
        String path = temp.getParent();

        if (AppConfig.isVip()) {
            resultText.setText("压缩照片已保存至相册" + "（共" + results.size() + "张）");
            // Replaces the external storage root prefix with a readable label, so only the part
            // below the root is shown as a path.
            pathText.setText("存储路径：" + path.replace("/storage/emulated/0", "手机储存"));
        } else {
            resultText.setText("压缩照片已保存至压缩列表" + "（共" + results.size() + "张）");
            // Under this one package name, non-VIP users see a plain success message in place of
            // the compress-list message.
            if (getPackageName().equals("cn.daltaro.zld.zipviewer")) {
                resultText.setText("照片压缩成功" + "（共" + results.size() + "张）");
            }
            pathText.setText("存储路径：已自动保存至【压缩列表】");
        }

        // Copied into final locals so the delayed lambda can capture them.
        final long before = beforeSize;
        final long after = afterSize;
        // The 500 ms delay lets layout run first, so animateAfterImage reads a measured width from
        // beforeImage.
        afterImage.postDelayed(() -> animateAfterImage(after, before), 500);
    }

    // Grows the "after" bar to the compressed share of the "before" bar's width
    private void animateAfterImage(long afterSize, long beforeSize) {
        // For example, 1.5 MB / 6 MB = 0.25, and on an 800 px before bar this gives a 200 px
        // target.
        float targetScale = (float) afterSize / beforeSize;
        float targetWidth = targetScale * beforeImage.getWidth();
        // Keeps tiny ratios visible: 0.02 × 800 = 16 px is raised to 50 px.
        if (targetWidth < 50)
            targetWidth = 50;
        // Grows the width from 0 to the target over one second, slowing toward the end.
        ValueAnimator animator = ValueAnimator.ofFloat(0, targetWidth).setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            setAfterImageWidth(animation);
        });
        animator.start();
    }

    private void setAfterImageWidth(ValueAnimator animation) {
        // Skips updates once the activity is finishing, so the still-running animator no longer
        // resizes the view.
        if (isFinishing())
            return;
        if (afterImage != null) {
            // The animated value is a boxed Float. It is unboxed, then truncated to whole pixels.
            afterImage.getLayoutParams().width = (int) (float) animation.getAnimatedValue();
            afterImage.requestLayout();
        }
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void setupData() {
        ActivityHelper.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_1393FC), 1.0f);
        bindViews();
    }

    /**
     * Besides caching views, this registers this activity as the click listener for the finish,
     * back, share and preview views.
     */
    public final void bindViews() {
        resultRecyclerView = (RecyclerView) findViewById(R.id.mCompressResultRlv);
        resultText = (TextView) findViewById(R.id.mResultTv);
        beforeSizeText = (TextView) findViewById(R.id.mCompressBeforeSizeTv);
        afterSizeText = (TextView) findViewById(R.id.mCompressAfterSizeTv);
        pathText = (TextView) findViewById(R.id.mPathTv);
        afterImage = findViewById(R.id.mCompressAfterIv);
        beforeImage = findViewById(R.id.mCompressBeforeIv);
        finishTv = findViewById(R.id.mFinishTv);
        findViewById(R.id.mFinishTv).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        vipImage1 = findViewById(R.id.iv_vip1);
        vipImage2 = findViewById(R.id.iv_vip2);
        findViewById(R.id.tv_share_file).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        // The VIP badges end up hidden in every case
        vipImage1.setVisibility(AppConfig.isVip() ? View.GONE : (AppConfig.isSaveAlbumVip() ? View.GONE : View.GONE));
        vipImage2.setVisibility(AppConfig.isVip() ? View.GONE : (AppConfig.isShareVip() ? View.GONE : View.GONE));
        // onClick compares finishTv's text against the same literal to pick its branch, so the two
        // strings must stay identical.
        if (AppConfig.isVip()) {
            finishTv.setText("完成");
        } else {
            finishTv.setText("保存相册");
        }
    }

    /**
     * Copies each result into StoragePaths.CAMERA_DIR under its own file name. A failed copy is
     * skipped and sends no media scan broadcast. The single toast reports failure if any copy
     * failed.
     */
    public final void saveAllToAlbum() {
        boolean allCopied = true;
        for (CompressResult result : results) {

            String pinDir = StoragePaths.CAMERA_DIR;

            String path = pinDir
                    + File.separator + new File(result.getPath()).getName();
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(pinDir);
            if (!com.blankj.utilcode.util.FileUtils.copy(result.getPath(), path)) {
                allCopied = false;
                continue;
            }
            // Asks the media scanner to index each new copy so it shows up in the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }

        showToast(allCopied ? "保存成功" : "保存失败");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super.onBackPressed, so listeners learn of the update even when leaving by
        // the system back key.
        RxBus.getDefault().postSticky(new PicCompressUpdateEvent());
    }

    @Override
    public void onClick(View v) {
            int id = v.getId();
            // The back arrow posts the update event and ZipTabEvent(1), then shows a leave hint
            // unless the package matches one name, and then closes.
            if (id == R.id.iv_navigation_bar_left) {
                RxBus.getDefault().postSticky(new PicCompressUpdateEvent());
                RxBus.getDefault().postSticky(new ZipTabEvent(1));
                if(!getPackageName().equals("cn.yunzhimi.zip.fileunzip")){
                    MemberHintDialog.showLeaveHint(this,0);
                }
                finish();

            } else if (id == R.id.mFinishTv) {
                if(finishTv.getText().equals("完成")){
                    RxBus.getDefault().postSticky(new PicCompressUpdateEvent());
                    RxBus.getDefault().postSticky(new ZipTabEvent(1));
                    if(!getPackageName().equals("cn.yunzhimi.zip.fileunzip")){
                        MemberHintDialog.showLeaveHint(this,0);
                    }
                    finish();

                }else {
                    new StringBuilder().append("SimplifyUtil.isSaveAlbumVip():").append(AppConfig.isSaveAlbumVip());
                    new StringBuilder().append("SimplifyUtil.checkIsGoh():").append(AppConfig.isVip());

                    // If a non-VIP user meets the VIP gate on saving to the album, the VIP dialog
                    // is shown and nothing is saved. Otherwise the files are saved, the events are
                    // posted, and the screen stays open.
                    if(!AppConfig.isVip() && AppConfig.isSaveAlbumVip()){
                        MemberHintDialog.showVipHint(this, "该操作属于会员权限", "压缩_保存相册");
                        return;
                    }
                    saveAllToAlbum();
                    RxBus.getDefault().postSticky(new PicCompressUpdateEvent());
                    RxBus.getDefault().postSticky(new ZipTabEvent(1));
                }

            } else if (id == R.id.tv_share_file) {
                // Collects every result as a File, in list order, for the share event.
                ArrayList<File> files = new ArrayList<>();
                for (CompressResult result : results) {
                    String path = result.getPath();

                    files.add(new File(path));

                }
                RxBus.getDefault().postSticky(new ShareFileEvent(this, files));

            } else if (id == R.id.tv_preview) {
                FileBean file = new FileBean();
                // Only the first result is previewed. Image formats open through openImage with
                // request code 111, and any other format goes to MediaPreviewUtils.
                String picPath = results.get(0).getPath();
                new StringBuilder().append("预览：").append(picPath);
                file.setPath(picPath);
                if (FileUtils.isImageFormat(FileFormatUtils.getFileFormat(picPath))) {
                    FileOpenUtils.openImage(this, file, 111);
                } else {
                    MediaPreviewUtils.previewFile(this, file.getPath(), 1);
                }
            }
    }
}
