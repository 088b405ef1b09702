/*
 * Shows one picked image with its pixel dimensions and file size, lets the user pick compression
 * mode, output scale, format and quality, and sends the single image path to the presenter. Every
 * choice writes into one shared config object, mCompressParams, which the start button passes to
 * the presenter unchanged. The custom-size dialog helpers in this package reach that config and
 * the last chosen size button through the static getters. The presenter then calls back to show
 * progress, report failure or open a result screen. The views that setupViews uses are looked up
 * in initViews, so initViews must run first.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import config.CompressConfig;

import mvp.CompressPresenter;
import presenter.CompressView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.shehuan.nicedialog.NiceDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.files.ActivityHelper;

import res.R;

/**
 * 单张压缩
 */
public class AiSingleCompressActivity extends BaseActivity<CompressPresenter> implements CompressView.Callback, View.OnClickListener {

    public final static String PHOTO_INFO_KEY = "PHOTO_INFO";

    private PhotoView photoView;
    private TextView originSizeTv;
    private RadioButton aiCompressRb, commonCompressRb, originPhotoRb, mediumPhotoRb, smallPhotoRb, customPhotoRb, selectedSizeRb, originFormatRb;
    private RadioGroup compressModeRg, photoSizeRg, photoFormatRg;
    private IndicatorSeekBar qualitySeekBar;
    private ConstraintLayout seekTextLayout, compressParamsLayout;

    private AlbumFile selectedFile;

    /**
     * One mutable config shared by the radio listeners, the seek bar, the custom-size dialog and
     * the start button, so it always holds the latest choices.
     */
    private CompressConfig mCompressParams = new CompressConfig(0, 90, 100, new int[]{0, 0}, 0);

    /**
     * Static accessors let the dialog listener classes in this package read the activity's private
     * config and remembered size button.
     */
    public static CompressConfig getCompressParams(AiSingleCompressActivity activity) {
        return activity.mCompressParams;
    }

    public static RadioButton getSelectedSizeRb(AiSingleCompressActivity activity) {
        return activity.selectedSizeRb;
    }

    @Override
    public void setupViews() {
        // The picked image arrives as a parcelable AlbumFile under PHOTO_INFO_KEY; without extras
        // or that entry there is nothing to compress, so the screen closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        selectedFile = bundle.getParcelable(PHOTO_INFO_KEY);
        if (selectedFile == null) {
            finish();
            return;
        }

        new StringBuilder().append("initEventAndData: ").append(selectedFile.getPath());

        photoView.setImageURI(Uri.fromFile(new File(selectedFile.getPath())));
        long imageSize = selectedFile.getSize();
        new StringBuilder().append("initEventAndData: 图像大小：").append(imageSize);
        String sizeStr = "";
        // Picks the largest unit below the size and formats it to two decimals; for example 2048
        // bytes falls in the second branch and gives 2048 / 1024 = 2.00KB, while exactly 1024
        // bytes stays "1024B".
        if (imageSize <= 1024) {
            sizeStr = selectedFile.getSize() + "B";
        } else if (imageSize < (1024 * 1024)) {
            double sizeK = ConvertUtils.byte2MemorySize(
                    selectedFile.getSize(), (1024));
            Formatter ft = new Formatter();
            ft.format("%.2f", sizeK);
            sizeStr = ft.toString() + "KB";
        } else if (imageSize < (1024 * 1024 * 1024)) {
            double sizeM = ConvertUtils.byte2MemorySize(
                    selectedFile.getSize(), (1024 * 1024));
            Formatter ft = new Formatter();
            ft.format("%.2f", sizeM);
            sizeStr = ft.toString() + "MB";
        } else {
            double sizeG = ConvertUtils.byte2MemorySize(
                    selectedFile.getSize(), (1024 * 1024 * 1024));
            Formatter ft = new Formatter();
            ft.format("%.2f", sizeG);
            sizeStr = ft.toString() + "GB";
        }

        // Index 0 is shown as the width and index 1 as the height.
        int[] size = ImageUtils.getSize(selectedFile.getPath());
        originSizeTv.setText("尺寸：" + size[0] + "X" + size[1] + "   /   大小：" + sizeStr);
        originSizeTv.setVisibility(View.VISIBLE);
        compressModeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // AI mode restores quality 90 and resets size and format to their original
                // options, which also runs the other group listeners and resets scale and format
                // in the config, then hides the manual parameters.
                if (checkedId == R.id.mAICompressRb) {
                    mCompressParams.setCompressMode(0);
                    mCompressParams.setQuality(90);
                    originPhotoRb.setChecked(true);
                    originFormatRb.setChecked(true);
                    compressParamsLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.mCommonCompressRb) {
                    mCompressParams.setCompressMode(1);
                    // Quality is set here as well as through the seek bar, because the seek
                    // listener only updates quality when a drag ends; progress 20 corresponds to
                    // quality 80.
                    mCompressParams.setQuality(80);
                    compressParamsLayout.setVisibility(View.VISIBLE);
                    qualitySeekBar.setProgress(20f);
                }
            }
        });
        photoSizeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mOriginPhotoRb) {
                    mCompressParams.setScale(100);
                    // The last preset button is remembered so that cancelling the custom-size
                    // dialog can check it again.
                    selectedSizeRb = originPhotoRb;
                } else if (checkedId == R.id.mMediumPhotoRb) {
                    mCompressParams.setScale(70);
                    selectedSizeRb = mediumPhotoRb;
                } else if (checkedId == R.id.mSmallPhotoRb) {
                    mCompressParams.setScale(30);
                    selectedSizeRb = smallPhotoRb;
                } else if (checkedId == R.id.mCustomPhotoRb) {
                    // Choosing custom changes neither the scale nor selectedSizeRb here; the
                    // dialog's confirm or cancel handler decides the final value.
                    showCustomSizeDialog();
                }
            }
        });
        photoFormatRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Output format codes written to the config are 0, 1, 2 and 4 for the four
                // buttons.
                if (checkedId == R.id.mOriginFormatRb) {
                    mCompressParams.setOutputFormat(0);
                } else if (checkedId == R.id.mPNGFormatRb) {
                    mCompressParams.setOutputFormat(1);
                } else if (checkedId == R.id.mJPGFormatRb) {
                    mCompressParams.setOutputFormat(2);
                } else if (checkedId == R.id.mWEBPFormatRb) {
                    mCompressParams.setOutputFormat(4);
                }
            }
        });
        qualitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekParams) {
                // Maps the four seek positions to quality as 100 minus progress, e.g. 60 gives
                // quality 40; any other progress value leaves the quality unchanged.
                int cp = seekParams.getProgress();
                switch (cp) {
                    case 20:
                        mCompressParams.setQuality(80);
                        break;
                    case 40:
                        mCompressParams.setQuality(60);
                        break;
                    case 60:
                        mCompressParams.setQuality(40);
                        break;
                    case 80:
                        mCompressParams.setQuality(20);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekParams) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {

            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ai_compress;
    }

    private boolean compressing = false;

    @Override
    public void onCompressFailed(List<CompressResult> errorList) {
        showToast("压缩失败");
    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    public void onCompressProgress(int progress, int max) {
        // Called with each progress update, so the non-cancelable dialog text is refreshed, e.g.
        // "3/5".
        showLoadingCustomMsgDialogOfNoCancelable("正在压缩..." + progress + "/" + max);
    }

    @Override
    public void inject() {
        // The presenter is created only when none is set, so an existing one is kept.
        if (presenter == null) {
            presenter = new CompressPresenter();
        }
    }

    @Override
    public void setupData() {
        ActivityHelper.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0f);
        initViews();
    }

    /**
     * Finds the views and wires the back and start buttons; setupViews reads these fields, so this
     * must have run before it.
     */
    private void initViews() {
        photoView = findViewById(R.id.mPhotoViewPv);
        originSizeTv = findViewById(R.id.mOriginSizeTv);
        aiCompressRb = findViewById(R.id.mAICompressRb);
        commonCompressRb = findViewById(R.id.mCommonCompressRb);
        originPhotoRb = findViewById(R.id.mOriginPhotoRb);
        mediumPhotoRb = findViewById(R.id.mMediumPhotoRb);
        smallPhotoRb = findViewById(R.id.mSmallPhotoRb);
        qualitySeekBar = findViewById(R.id.mQualitySeekBar);
        seekTextLayout = findViewById(R.id.mSeekTextCl);
        originFormatRb = findViewById(R.id.mOriginFormatRb);
        customPhotoRb = findViewById(R.id.mCustomPhotoRb);
        compressModeRg = findViewById(R.id.mCompressModeRg);
        photoSizeRg = findViewById(R.id.mPhotoSizeRg);
        photoFormatRg = findViewById(R.id.mPhotoFormatRg);
        compressParamsLayout = findViewById(R.id.mCompressParamsCl);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
    }

    @Override
    public void openResultPage(List<CompressResult> result) {
        Bundle bundle = new Bundle();
        // The callback list is copied into an ArrayList because putParcelableArrayList only
        // accepts that type.
        ArrayList<CompressResult> sourceList = new ArrayList<>(result);
        // Exactly one result opens the single-result screen; zero or several results open the
        // batch screen under its own key.
        if (result.size() == 1) {
            bundle.putParcelableArrayList("SINGLE_RESULT_KEY", sourceList);
            startActivityWithBundle(SingleResultActivity.class, bundle);
        } else {
            bundle.putParcelableArrayList(BitchResultActivity.COMPRESSED_RESULT_KEY, sourceList);
            startActivityWithBundle(BitchResultActivity.class, bundle);
        }
        // This screen is closed so that going back from the result does not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps are ignored so that a double tap cannot start two compressions.
        if (isFastRepeatClick())
            return;
        if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();
        } else if (v.getId() == R.id.mStartCompressTv) {
            if (selectedFile == null)
                return;
            showWheelProgressDialog(0, "正在压缩...");
            // The presenter takes a list of paths, so the single image is wrapped in a one-item
            // list.
            List<String> imageList = new ArrayList<>();
            imageList.add(selectedFile.getPath());
            presenter.startCompress(imageList, mCompressParams);
        }
    }

    private void showCustomSizeDialog() {
        // The presenter's reported image size fills the dialog's width and height inputs; touches
        // outside the dialog do not close it, so its cancel and OK handlers decide the result.
        int[] size = presenter.getImageSize(selectedFile.getPath());
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_custom_size)
                .setConvertListener(new SizeDialogConverter(this, size))
                .setMargin(30)
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onModeChanged(int mode) {

    }
}
