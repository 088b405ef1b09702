/*
 * Shows the result of compressing one file. setupViews reads exactly one CompressResult from the
 * intent and loads the compressed file into the preview. It fills in the size and dimensions, then
 * animates a bar that compares the compressed size with the original. setupViews uses view fields
 * that only setupListeners assigns, so setupListeners must run first. setupListeners also picks
 * the finish label from VIP status, and onClick later reads that label to choose between finishing
 * and saving. resultPath is shared by saving to the album, sharing and previewing, and leaving the
 * screen posts RxBus events so other screens can refresh or switch tabs.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.config.MemberHintDialog;


import java.io.File;
import java.util.ArrayList;

import res.R;

import app.storage.StoragePaths;

import app.files.ActivityHelper;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.FileUtils;

public class SingleResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references; all are assigned by findViewById in setupListeners and stay null until
     * then.
     */
    public ImageView navigationLeftImage, previewImage, compressBeforeImage, compressAfterImage, vip1Image, vip2Image;
    /**
     * Intent extra key for a parcelable ArrayList of CompressResult; setupViews fills the screen
     * only when the list holds exactly one entry.
     */
    public static final String EXTRA_SINGLE_RESULT_KEY = "SINGLE_RESULT_KEY";

    public TextView resultText, pathText, infoText, compressBeforeText, compressBeforeSizeText, compressAfterText, compressAfterSizeText, finishText;

    /**
     * Path of the compressed file, taken from the single CompressResult in setupViews and read by
     * saveToAlbum and by the share and preview clicks; it stays null when the list did not hold
     * exactly one item.
     */
    public String resultPath;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_single_result;
    }


    @Override
    public void inject() {

    }

    // Grows the "after" bar relative to the "before" bar, with a minimum width of 50
    private void animateAfterImageWidth(CompressResult compressResult) {
        // Scales the measured width of the before bar by compressed/original size; e.g. 300 KB
        // from 1200 KB with a 400 px bar gives 0.25 × 400 = 100 px.
        float aimWidth = compressResult.getCompressedSize() / (float) compressResult.getOriginalSize() * compressBeforeImage.getWidth();
        if (aimWidth < 50) {
            aimWidth = 50;
        }
        // Runs from 0 to the target width over one second, slowing toward the end, and rewrites
        // the after bar's layout width on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, aimWidth).setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames can still arrive after the user has left, so updates stop once the
                // activity is finishing.
                if (!SingleResultActivity.this.isFinishing()) {
                    if (compressAfterImage != null) {
                        final float value = (float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = compressAfterImage.getLayoutParams();
                        // The animated float is truncated to whole pixels, and requestLayout is
                        // needed for the new width to take effect.
                        layoutParams.width = (int) (value);
                        compressAfterImage.requestLayout();
                    }
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void setupViews() {
        // getExtras() and the list are used without null checks, so the launching intent must
        // carry this extra.
        ArrayList<CompressResult> arrayList = getIntent().getExtras().getParcelableArrayList(EXTRA_SINGLE_RESULT_KEY);
        // Any other count leaves the screen unpopulated, and no animation is scheduled.
        if (arrayList.size() != 1) {
            return;
        }
        CompressResult compressResult = arrayList.get(0);
        resultPath = compressResult.getPath();
        new StringBuilder().append("SingleResult:").append(resultPath);
        Glide.with(this)
                .load(resultPath)
                .into(previewImage);
        // The date line uses the current time, not the file's timestamp.
        infoText.setText("大小：" + FileUtils.formatSize(compressResult.getCompressedSize()) + "     " + compressResult.getWidth() + "X" + compressResult.getHeight() + "\n日期：" + TimeUtils.getNowString());
        if (AppConfig.isVip()) {
            // VIP users see the real path with the primary external storage prefix swapped for a
            // label; others see a fixed message.
            pathText.setText("存储路径：" + compressResult.getPath().replace("/storage/emulated/0", "手机储存"));
        } else {
            pathText.setText("存储路径：已自动保存至【压缩列表】");
        }
        compressBeforeSizeText.setText(FileUtils.formatSize(compressResult.getOriginalSize()));
        compressAfterSizeText.setText(FileUtils.formatSize(compressResult.getCompressedSize()));

        // The half-second delay lets compressBeforeImage be laid out first, since the target width
        // is computed from its getWidth().
        compressAfterImage.postDelayed(() -> animateAfterImageWidth(compressResult), 500);

    }

    @Override
    public void setupData() {
        // Colours the status bar, then calls initData, which has an empty body.
        ActivityHelper.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_1393FC), 1.0F);
        initData();

    }

    @Override
    public void setupListeners() {

        resultText = findViewById(R.id.mResultTv);
        previewImage = findViewById(R.id.mCompressedImagePreviewIv);
        pathText = findViewById(R.id.mPathTv);
        infoText = findViewById(R.id.mCompressInfoTv);
        compressBeforeText = findViewById(R.id.mCompressBeforeTv);
        compressBeforeImage = findViewById(R.id.mCompressBeforeIv);
        compressBeforeSizeText = findViewById(R.id.mCompressBeforeSizeTv);
        compressAfterText = findViewById(R.id.mCompressAfterTv);
        compressAfterImage = findViewById(R.id.mCompressAfterIv);
        compressAfterSizeText = findViewById(R.id.mCompressAfterSizeTv);
        finishText = findViewById(R.id.mFinishTv);
        vip1Image = findViewById(R.id.iv_vip1);
        vip2Image = findViewById(R.id.iv_vip2);
        navigationLeftImage = findViewById(R.id.iv_navigation_bar_left);
        // These four controls route to onClick: finish, back arrow, share and preview.
        findViewById(R.id.mFinishTv).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.tv_share_file).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        if (!AppConfig.isVip()) {
            AppConfig.isSaveAlbumVip();
        }
        // Both VIP badges are hidden for every user.
        vip1Image.setVisibility(View.GONE);
        if (!AppConfig.isVip()) {
            AppConfig.isShareVip();
        }
        vip2Image.setVisibility(View.GONE);
        // onClick compares against this label: "完成" finishes the screen, and any other text takes
        // the save-to-album path.
        if (AppConfig.isVip()) {
            finishText.setText("完成");
        } else {
            finishText.setText("保存相册");

        }
        if (resultText != null) {
            if (AppConfig.isVip()) {
                resultText.setText("压缩视频已保存至相册");
            } else {
                resultText.setText("压缩视频已保存至压缩列表");
                // Under one specific package name, the non-VIP message is replaced by a plain
                // success message.
                if (getPackageName().equals("cn.daltaro.zld.zipviewer")) {
                    resultText.setText("视频压缩成功");
                }
            }
        }
    }

    public final void initData() {

    }


    /**
     * The target keeps the result's file name inside StoragePaths.CAMERA_DIR. The success toast is
     * shown only when the copy succeeded.
     */
    public final void saveToAlbum() {
        String saveDir = StoragePaths.CAMERA_DIR;
        String resultSavePath = saveDir + File.separator + new File(resultPath).getName();
        // Creates the camera directory if it is missing, so the copy has a place to write.
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(saveDir);
        if (!com.blankj.utilcode.util.FileUtils.copy(resultPath, resultSavePath)) {
            showToast("保存失败");
            return;
        }
        try {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(resultSavePath))));
        } catch (SecurityException ignored) {
            // This broadcast is reserved for the system on most devices.
        }

        // Asks the media scanner to index the copied file so it appears in the gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(resultSavePath))));
        showToast("保存成功");

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a refresh event is posted only under two specific
        // package names.
        super.onBackPressed();
        if (getPackageName().equals("cn.daltaro.zld.compression.unzip") || getPackageName().equals("cn.daltaro.zld.zipviewer")) {
            RxBus.getInstance().post(new VideoCompressUpdateEvent());
        }

    }

    @Override
    public void onClick(View v) {
        // Back arrow: posts a refresh event and ZipTabEvent(2), opens the main screen at tab 2 or
        // 0 depending on the package (none for one package), then closes.
        if (v.getId() == R.id.iv_navigation_bar_left) {
            RxBus.getInstance().post(new VideoCompressUpdateEvent());
            RxBus.getInstance().post(new ZipTabEvent(2));

            if (!getPackageName().equals("cn.yunzhimi.zip.fileunzip")){
                if (getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
                    MemberHintDialog.openMain(this,2);
                    RxBus.getInstance().post(new TabEvent(2));
                } else {
                    MemberHintDialog.openMain(this,0);

                }
            }

            finish();
        } else if (v.getId() == R.id.mFinishTv) {
            if (finishText.getText().equals("完成")) {
                RxBus.getInstance().post(new VideoCompressUpdateEvent());
                RxBus.getInstance().post(new ZipTabEvent(2));
                if (!getPackageName().equals("cn.yunzhimi.zip.fileunzip")) {
                    if (getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
                        MemberHintDialog.openMain(this,2);
                        RxBus.getInstance().post(new TabEvent(2));
                    } else {
                        MemberHintDialog.openMain(this,0);

                    }
                }
                finish();
            } else {
                // Saving goes ahead for VIP users, or when album saving is not a member-only
                // feature; otherwise a membership prompt is shown.
                if (AppConfig.isVip() || !AppConfig.isSaveAlbumVip()) {
                    saveToAlbum();
                } else {
                    MemberHintDialog.showMemberHint(this, "该操作属于会员权限", "压缩_保存相册");
                }
            }
        }else if (v.getId() == R.id.tv_share_file) {
            // Wraps the single result file in a list and hands it over the bus to whatever handles
            // ShareFileEvent.
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(resultPath));
            RxBus.getInstance().post(new ShareFileEvent(this, files));

        } else if (v.getId() == R.id.tv_preview) {

            FileBean fileBean = new FileBean();
            fileBean.setPath(resultPath);
            new StringBuilder().append("预览：").append(resultPath);
            // Files whose extension counts as openable go through FileOpenUtils with request code
            // 111; all other files go to MediaPreviewUtils.
            if (FileUtils.isOpenableExtension(FileFormatUtils.getExtension(resultPath))) {
                FileOpenUtils.openFile(this, fileBean, 111);

            } else {
                MediaPreviewUtils.previewFile(this, fileBean.getPath(), 1);
            }

        }
    }

}
