/*
 * Runs a screen that takes a batch of image paths from the launching intent and lets the user pick
 * one of five compression modes and set its parameters. It then checks login, membership and a
 * time-windowed free quota, and hands the paths with a CompressConfig to the presenter. setupData
 * binds the view fields through initViews before setupViews wires the listeners that keep
 * compressConfig, the seek bars and the size and pixel fields in step. A start click runs the
 * quota check in onClick, then startCompress, then compressPhotos, either at once or after an
 * insert-ad event comes back through onAdFinished. The presenter reports through
 * onCompressSuccess, whose rating dialog leads on confirm to onCompressFinished, where counters
 * are updated and a result dialog or result screen is chosen by package name.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.config.MemberHintDialog;

import archive.ArchiveShareHelper;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.BitchCompressPhotoAdapter;
import cn.misatix.imagetotext.module_pic_compress.ui.dialog.CompressHelpPop;
import cn.misatix.imagetotext.module_pic_compress.ui.dialog.CompressUnitPop;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import app.AppContext;

import compressdialog.CompressConfirmDialog;
import compressdialog.CompressResultDialog;

import config.CompressConfig;

import app.dialog.InputDialog;
import app.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mvp.CompressContract;
import mvp.CompressPresenter;

import picker.PhotoPicker;

import media.MediaTypes;

import app.storage.StoragePaths;

import app.config2.ConfigManager;

import res.R;


import app.files.ActivityHelper;
import app.files.EventTracker;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.FileOperations;
import app.files.FileUtils;
import app.files.PermissionHelper;
import app.files.TimeFormatter;
import app.files.ToastHelper;

/**
 * Implements the presenter's view callbacks and serves as click handler for the back, start,
 * add-photo, name, unit and help views registered in initViews.
 */
public class AiMultiCompressActivity extends BaseActivity<CompressPresenter> implements CompressContract.CompressView, View.OnClickListener {

    /**
     * Intent extras key for the ArrayList of image file paths; setupViews finishes at once when
     * the intent has no extras or the list is empty.
     */
    public static final String BITCH_PHOTO_INFO = "BITCH_PHOTO_INFO";
    /**
     * Request code for the gallery picker opened from the add view; onActivityResult merges
     * results only for this code.
     */
    public static final int REQUEST_CODE_ADD_PHOTO = 0x21e;
    /**
     * Created on first use and reused; its listener is re-bound each time it is shown.
     */
    public MessageDialog cancelDialog;
    /**
     * Unit multiplier chosen in the unit popup: 1 for kilobytes, 1024 for megabytes. It converts
     * the typed size both to a slider percent and to the kilobyte value passed to the presenter.
     */
    public int sizeUnit = 1;
    /**
     * Cached result dialog, reused between runs and dropped in onDestroy.
     */
    public CompressResultDialog resultDialog;
    public CompressHelpPop helpPop;
    public CompressUnitPop unitPop;
    /**
     * Paths handed to the adapter at setup; item removal and picker results edit this list and
     * then notify the adapter, and the 30-photo cap and single-photo modes check its size.
     */
    public List<String> photoPaths;
    public BitchCompressPhotoAdapter photoAdapter;
    /**
     * Dialog shown after each successful run with confirm and retry actions; created once and
     * reused.
     */
    public CompressConfirmDialog ratingDialog;
    /**
     * 选中的压缩模式
     */
    public RadioButton selectedModeButton;
    public InputDialog renameDialog;
    public ConfirmDialog confirmDialog;
    public BaseHitDialog hitDialog;
    /**
     * Byte length of the first photo, set by refreshFileSize; every percent/size conversion in
     * target-size mode scales against it.
     */
    public long originalSize;
    /**
     * Starting values handed to the presenter; the mode listener overwrites parts of it per mode,
     * and pixel mode later also sets a custom size and a zero output rate.
     */
    public CompressConfig compressConfig = new CompressConfig(0, 76, 100, new int[]{0, 0}, 0);
    /**
     * Set to true when a start passes through the non-member free-quota path; onCompressFinished
     * then adds the finished count to the stored local total, and startCompress applies the
     * lighter login rule. Nothing in this class sets it back to false.
     */
    public boolean countLocalCompress;
    /**
     * Re-entrancy guard between the size text field and the target-size slider: whichever side
     * code is updating raises it, so the other side's listener does not write back.
     */
    public boolean sizeUpdating = false;
    /**
     * Width at index 0 and height at index 1 of the first photo, as returned by the presenter;
     * pixel mode fills its fields from it and the ratio lock uses height/width.
     */
    public int[] imageDimensions;
    public RecyclerView photoRecyclerView;
    public TextView addPhotoText;
    public RadioGroup compressModeGroup;
    public RadioButton commonModeButton, equivalentModeButton, aiModeButton, customSizeButton, pixelSizeButton;
    public ConstraintLayout paramsLayout;
    public ConstraintLayout forceParamsLayout;
    public SeekBar qualitySeekBar;
    public TextView qualityText;
    public SeekBar outputSizeSeekBar;
    public TextView outputSizeText;
    public ConstraintLayout customSizeLayout;
    public EditText widthEdit, heightEdit;
    public CheckBox rateCheckBox;
    public RadioGroup formatGroup;
    public RadioButton originalFormatButton;
    public LinearLayout customSizeContainer;
    public TextView nameText, remainCountText;
    public SeekBar setSizeSeekBar;
    public TextView setSizeText;
    public EditText sizeEdit;
    public TextView fileSizeText;
    public LinearLayout sizeUnitLayout;
    public TextView sizeUnitText;
    /**
     * Raised while one of the width/height watchers writes the other field, so the paired watcher
     * returns instead of recomputing in a loop.
     */
    public boolean syncingSize = false;
    public boolean firstSelection = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ai_multi_compress;
    }

    /**
     * Reads the intent's path list, installs the adapter, mode, slider, text and format listeners,
     * then fixes the initial mode. It uses the view fields assigned in initViews, so setupData
     * must already have run.
     */
    @Override
    public void setupViews() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        photoPaths = extras.getStringArrayList(BITCH_PHOTO_INFO);
        if (photoPaths.isEmpty()) {
            finish();
            return;
        }
        // Read once here for the first photo; the pixel-mode branch reads them again because
        // photos may have been removed or added since.
        imageDimensions = presenter.getImageSize(photoPaths.get(0));
        // The add view hides at 30 photos, the same cap the add click and the picker limit use.
        addPhotoText.setVisibility(photoPaths.size() >= 30 ? View.GONE : View.VISIBLE);
        // 照片列表设置
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new BitchCompressPhotoAdapter();
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setNewInstance(photoPaths);
        photoAdapter.addChildClickViewIds(R.id.mCloseIv);
        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Removes the path at the tapped close icon's position and animates it out; the
                // add view comes back once the count drops below 30. Removing every photo is
                // allowed here, and the start click then asks for photos.
                photoPaths.remove(position);
                adapter.notifyItemRemoved(position);
                addPhotoText.setVisibility(photoPaths.size() >= 30 ? View.GONE : View.VISIBLE);
            }
        });
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping a thumbnail opens a preview screen with the path under the
                // "PREVIEW_PHOTO" key.
                String photo = photoAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("PREVIEW_PHOTO", photo);
                startActivityWithBundle(ChoosePreviewActivity.class, bundle);
            }
        });

        // 压缩模式选择
        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch records the mode button and rewrites compressConfig and the visible
                // panels. AI mode: mode 0, quality 90, full output rate, original format, every
                // parameter panel hidden.
                if (checkedId == R.id.mAICompressRb) {
                    selectedModeButton = aiModeButton;
                    compressConfig.setMode(0);
                    compressConfig.setQuality(90);
                    qualitySeekBar.setProgress(90);
                    compressConfig.setOutputSizeRate(100);
                    originalFormatButton.setChecked(true);
                    paramsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.GONE);
                } else if (checkedId == R.id.mCommonCompressRb) {
                    selectedModeButton = commonModeButton;
                    compressConfig.setMode(1);
                    compressConfig.setQuality(50);
                    qualitySeekBar.setProgress(50);
                    compressConfig.setOutputSizeRate(100);
                    paramsLayout.setVisibility(View.VISIBLE);
                    forceParamsLayout.setVisibility(View.VISIBLE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.GONE);
                } else if (checkedId == R.id.mDengBiCompressRb) {
                    selectedModeButton = equivalentModeButton;
                    compressConfig.setMode(0);
                    originalFormatButton.setChecked(true);
                    paramsLayout.setVisibility(View.VISIBLE);
                    forceParamsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.GONE);
                    compressConfig.setQuality(100);
                    outputSizeSeekBar.setProgress(50);
                    compressConfig.setOutputSizeRate(50);
                } else if (checkedId == R.id.mCustomSizeCompressRb) {
                    // Pixel and target-size modes take one photo only. With more, re-checking the
                    // previous button makes the group fire this listener again for that mode,
                    // which re-applies its defaults, e.g. returning to AI mode resets quality to
                    // 90.
                    if (photoPaths.size() > 1) {
                        showToast("多张图片不能进行指定像素修改");
                        if (selectedModeButton != null) {
                            selectedModeButton.setChecked(true);
                        }
                        return;
                    }
                    selectedModeButton = pixelSizeButton;
                    paramsLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.VISIBLE);
                    if (!photoPaths.isEmpty()) {
                        imageDimensions = presenter.getImageSize(photoPaths.get(0));
                    }
                    // Fills the fields with the first photo's pixel size; with the ratio lock on,
                    // the width write also recomputes the height, and the height write that
                    // follows sets it to the image height.
                    widthEdit.setText("" + imageDimensions[0]);
                    heightEdit.setText("" + imageDimensions[1]);
                } else if (checkedId == R.id.mCustomSizeRb) {
                    if (photoPaths.size() > 1) {
                        showToast("多张图片,不能进行指定大小修改");
                        if (selectedModeButton != null) {
                            selectedModeButton.setChecked(true);
                        }
                        return;
                    }
                    // Target-size mode: refresh the first photo's length, then put the slider at
                    // 80%. setProgress fires the slider listener only on a change, so when the bar
                    // already sits at 80 the text is filled by a direct call. Example: a
                    // 2,048,000-byte photo in KB gives "1600.000".
                    refreshFileSize();
                    if (setSizeSeekBar.getProgress() == 80) {
                        setSizeTextByPercent(80);
                    } else {
                        setSizeSeekBar.setProgress(80);
                    }
                    selectedModeButton = customSizeButton;
                    paramsLayout.setVisibility(View.GONE);
                    forceParamsLayout.setVisibility(View.GONE);
                    customSizeLayout.setVisibility(View.GONE);
                    customSizeContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // The initial mode is applied by checking a button after the mode listener is in place:
        // several photos start in AI mode, a single photo starts in target-size mode for members
        // and AI mode otherwise.
        if (photoPaths.size() > 1) {
            aiModeButton.setChecked(true);
            selectedModeButton = aiModeButton;
        } else {
            if (AppConfig.isVip()) {
                customSizeButton.setChecked(true);
                selectedModeButton = customSizeButton;
            } else {
                aiModeButton.setChecked(true);
                selectedModeButton = aiModeButton;
            }
        }
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Quality follows the slider percent directly.
                qualityText.setText(progress + "%");
                compressConfig.setQuality(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        outputSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the percent for 2 to 99 and text labels at the ends 1 and 100; the rate is
                // stored whatever label is shown.
                if (progress > 1 && progress < 100) {
                    outputSizeText.setText(progress + "%");
                }
                if (progress == 1) {
                    outputSizeText.setText("最小");
                }
                if (progress == 100) {
                    outputSizeText.setText("原图");
                }
                compressConfig.setOutputSizeRate(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        setSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same labels as the output slider, then the percent is converted into the size
                // field. When the change came from the size field, sizeUpdating is already raised,
                // so setSizeTextByPercent returns and the typed text is kept.
                if (progress > 1 && progress < 100) {
                    setSizeText.setText(progress + "%");
                }
                if (progress == 1) {
                    setSizeText.setText("最小");
                }
                if (progress == 100) {
                    setSizeText.setText("原图");
                }
                setSizeTextByPercent(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Text written by setSizeTextByPercent is ignored; only typing moves the
                    // slider. An unparsable entry such as "1.2.3" throws from convertSizeToPercent
                    // and is logged, leaving the slider where it was.
                    if (sizeUpdating) return;
                    String byTime = s.toString();
                    int percent = convertSizeToPercent(byTime);
                    // Raised around setProgress so the slider listener only updates its label.
                    sizeUpdating = true;
                    setSizeSeekBar.setProgress(percent);
                    sizeUpdating = false;
                } catch (Exception e) {
                    LogUtils.d("---1输入监听处理异常---");
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d("---1输入框文本变化后:" + s.toString());
            }
        });
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stored format codes: 0 original, 1 PNG, 2 JPG, 4 WEBP, by checked button id.
                if (checkedId == R.id.mOriginFormatRb) {
                    compressConfig.setFormat(0);
                } else if (checkedId == R.id.mPNGFormatRb) {
                    compressConfig.setFormat(1);
                } else if (checkedId == R.id.mJPGFormatRb) {
                    compressConfig.setFormat(2);
                } else if (checkedId == R.id.mWEBPFormatRb) {
                    compressConfig.setFormat(4);
                }
            }
        });
        // Default output name is a fixed prefix plus the current month, day, hour, minute and
        // second from the pattern.
        nameText.setText("图片压缩" + TimeFormatter.format(new Date(), "MMddHH_mm_ss"));
        // Repeats the target-size setup because the initial setChecked ran before the target-size
        // slider listener existed, so the size field was not filled then. The bar is already at 80
        // from that branch, so the direct call runs.
        refreshFileSize();
        if (selectedModeButton == customSizeButton) {
            if (setSizeSeekBar.getProgress() == 80) {
                setSizeTextByPercent(80);
            } else {
                setSizeSeekBar.setProgress(80);
            }
        }
    }

    /**
     * Writes the size for a percent of originalSize into the size field with three decimals in the
     * current unit. Example: 2,048,000 bytes at 50% is 1,024,000; in KB that is 1000.000, in MB
     * 0.977. Returns at once while sizeUpdating is raised, so text the user is typing is never
     * overwritten.
     */
    public final void setSizeTextByPercent(int percent) {
        if (sizeUpdating) return;
        int sizeUnit1 = sizeUnit == 1 ? 1024 : 1024 * 1024;
        float size = percent / 100f;
        float size1 = originalSize * size;
        float byTime = size1 / sizeUnit1;
        LogUtils.d("---2百分比计算size：" + size1 + ", 原始大小:" + originalSize + ", 百分比:" + percent);
        LogUtils.d("---2输入size：" + byTime);
        // Blocks the size field's watcher from turning this text back into a slider move.
        sizeUpdating = true;
        sizeEdit.setText(String.format(Locale.US, "%.3f", byTime));
        sizeUpdating = false;
    }

    /**
     * Inverse of setSizeTextByPercent: scales the typed value to bytes by the unit, divides by
     * originalSize and clamps to 1..100. Example: "1600" in KB against 2,048,000 bytes is
     * 1,638,400 / 2,048,000 × 100 = 80; "1599" truncates to 79. Empty text counts as 0 and becomes
     * 1; a non-number throws NumberFormatException to the caller. With originalSize 0 the float
     * division gives infinity or NaN, which the cast and clamps turn into 100 or 1.
     */
    public final int convertSizeToPercent(String s) {
        float size1;
        if (s.isEmpty()) {
            s = "0";
        }
        LogUtils.d("---1输入size：" + s + ", 原始大小:" + originalSize);
        size1 = Float.parseFloat(s);
        int sizeUnit1 = sizeUnit == 1 ? 1024 : 1024 * 1024;
        float size2 = size1 * sizeUnit1;
        int percent = (int) (size2 / originalSize * 100);
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 1) {
            percent = 1;
        }
        LogUtils.d("---1目标size：" + size2 + ", 百分比:" + percent);
        return percent;
    }

    /**
     * Reads only the first photo's length, so target sizes always refer to the first path. An
     * empty list or other failure is caught and its message shown as a toast, leaving originalSize
     * unchanged.
     */
    public final void refreshFileSize() {
        try {
            originalSize = com.blankj.utilcode.util.FileUtils.getLength(photoPaths.get(0));
            String s = ConvertUtils.byte2FitMemorySize(this.originalSize);
            fileSizeText.setText(s);
        } catch (Exception e) {
            ToastHelper.show(AppContext.getContext(), e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void setupData() {
        ActivityHelper.init(this);
        setImmersiveMode(true);
        initViews();

    }


    /**
     * Binds every view field by id and makes this activity the click handler for six views, then
     * adds the width/height ratio watchers and the ratio checkbox listener.
     */
    public final void initViews() {
        photoRecyclerView = findViewById(R.id.mPhotoRlv);
        compressModeGroup = findViewById(R.id.mCompressModeRg);
        formatGroup = findViewById(R.id.mPhotoFormatRg);
        originalFormatButton = findViewById(R.id.mOriginFormatRb);
        qualitySeekBar = findViewById(R.id.mQualitySb);
        outputSizeSeekBar = findViewById(R.id.mOutputSizeSb);
        qualityText = findViewById(R.id.mQualityTv);
        outputSizeText = findViewById(R.id.mOutputSizeTv);
        addPhotoText = findViewById(R.id.mRightTv);
        paramsLayout = findViewById(R.id.mCompressParamsCl);
        forceParamsLayout = findViewById(R.id.mQiangLiParams);
        customSizeLayout = findViewById(R.id.mCustomSizeCl);
        widthEdit = findViewById(R.id.mWidthInputEt);
        heightEdit = findViewById(R.id.mHeightInputEt);
        rateCheckBox = findViewById(R.id.mRateCb);
        originalFormatButton = findViewById(R.id.mOriginFormatRb);
        commonModeButton = findViewById(R.id.mCommonCompressRb);
        equivalentModeButton = findViewById(R.id.mDengBiCompressRb);
        aiModeButton = findViewById(R.id.mAICompressRb);
        customSizeButton = findViewById(R.id.mCustomSizeRb);
        pixelSizeButton = findViewById(R.id.mCustomSizeCompressRb);
        customSizeContainer = findViewById(R.id.ll_custom_size);
        nameText = findViewById(R.id.tv_name);
        remainCountText = findViewById(R.id.tv_canuse_num);
        setSizeSeekBar = findViewById(R.id.mSetSizeOutputSizeSb);
        setSizeText = findViewById(R.id.mSetSizeOutputSizeTv);
        sizeEdit = findViewById(R.id.et_size);
        fileSizeText = findViewById(R.id.tv_size);
        sizeUnitLayout = findViewById(R.id.ll_size_unit);
        sizeUnitText = findViewById(R.id.tv_size_unit);
        this.findViewById(R.id.mLeftIv).setOnClickListener(this);
        this.findViewById(R.id.mStartCompressTv).setOnClickListener(this);
        this.findViewById(R.id.mRightTv).setOnClickListener(this);
        this.findViewById(R.id.ll_name).setOnClickListener(this);
        this.findViewById(R.id.ll_size_unit).setOnClickListener(this);
        this.findViewById(R.id.iv_help).setOnClickListener(this);
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With the ratio checkbox on, a typed width sets height = width × image
                // height/width. Example: on a 4000×3000 image, width 1000 gives height 750.
                if (syncingSize) return;
                try {
                    if (rateCheckBox.isChecked()) {
                        String text = s.toString();
                        if (text.isEmpty()) {
                            text = "0";
                        }

                        int newHeight = (int) (Integer.parseInt(text) * ((float) imageDimensions[1] / imageDimensions[0]));
                        syncingSize = true;
                        // Height is capped at 9999 by pulling the width back: width 20000 on
                        // 4000×3000 gives height 15000, so width becomes (int)(9999 / 0.75) =
                        // 13332 and height 9999. The raised syncingSize makes the nested width
                        // write return from this same watcher.
                        if (newHeight > 9999) {
                            int newWidth = (int) (9999 / ((float) imageDimensions[1] / imageDimensions[0]));
                            widthEdit.setText("" + newWidth);
                            newHeight = 9999;
                        }
                        heightEdit.setText("" + newHeight);
                        syncingSize = false;
                    }
                } catch (Exception e) {
                    // Parse failures, such as text too long for an int, land here; lowering the
                    // flag keeps later edits working.
                    syncingSize = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the width watcher: width = height × image width/height, capped at 9999
                // by shrinking the height.
                if (syncingSize) return;
                try {
                    if (rateCheckBox.isChecked()) {
                        String trim = s.toString();
                        if (trim.isEmpty()) {
                            trim = "0";
                        }

                        int newWidth = (int) (Integer.parseInt(trim) * ((float) imageDimensions[0] / imageDimensions[1]));
                        syncingSize = true;
                        if (newWidth > 9999) {
                            int newHeight = (int) (9999 / ((float) imageDimensions[0] / imageDimensions[1]));
                            heightEdit.setText("" + newHeight);
                            newWidth = 9999;
                        }
                        widthEdit.setText("" + newWidth);
                        syncingSize = false;
                    }
                } catch (Exception e) {
                    syncingSize = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the lock on resets both fields to the image's own size, then puts the
                // caret at the end of the width field.
                if (isChecked) {
                    widthEdit.setText("" + imageDimensions[0]);
                    heightEdit.setText("" + imageDimensions[1]);
                    // 光标移动到末尾
                    widthEdit.requestFocus();
                    widthEdit.setSelection(widthEdit.getText().toString().length());
                }
            }
        });
    }

    @Override
    public void onPageProgress(int curProgress, int mTotalProgress) {

    }

    /**
     * Runs after the rating dialog's confirm. It counts the batch against the free quota when this
     * run used it, bumps the success counter, may post a praise event for non-members, logs the
     * success, then routes by package name.
     */
    @Override
    public void onCompressFinished(List<CompressResult> lsCompress) {
        if (countLocalCompress) {
            // Adds the number of results, not of selected photos, to the stored total that onClick
            // and onResume compare with the free limit.
            ConfigManager.put("local_compress_pic_num", (int) ConfigManager.getPref("local_compress_pic_num", 0) + lsCompress.size());
        }
        AppConfig.incrementCompressPicSuccess();
        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean commentConfig = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean agreeLocationConfig = AppConfig.findLocationConfig(3);
            int minNum = commentConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startAppNums = (int) ConfigManager.getPref("start_app_nums", 0);
            int compressPicSuccessNum = (int) ConfigManager.getPref("compress_pic_success_num", 0);
            boolean showPraiseClose3 = (boolean) ConfigManager.getPref("is_show_praise_close_3", true);
            // Every listed condition must hold, including launches at or above the configured
            // minimum and successes at or above location 3's popup threshold.
            if (agreeLocationConfig != null && !AppConfig.isPraiseClosed() && !AppConfig.isCheckMode() &&
                    !AppConfig.isTryFiveStartEnabled() && !AppConfig.isFiveStarShown() &&
                    commentConfig.getFunction_praise_close() == 1 && startAppNums >= minNum &&
                    compressPicSuccessNum >= agreeLocationConfig.getTouch_num_popup() && showPraiseClose3) {
                RxBus.getInstance().post(new ShowPraiseCloseEvent(3));
                // Clearing the stored flag means the location 3 event is posted at most once.
                ConfigManager.put("is_show_praise_close_3", false);
            }
        }
        // 统计
        EventTracker.onEvent(getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Sucess", "压缩成功");
        // A fixed set of package names shows the in-place result dialog; any other package passes
        // the results as a parcelable list to BitchResultActivity and closes this screen.
        switch (getPackageName()) {
            case "cn.zhixiaohui.zipfiles":
            case "cn.yunzhimi.zip.fileunzip":
            case "cn.mashanghudong.unzipmaster":
            case "cn.yunzhimi.zipfile.compress":
            case "cn.mashanghudong.zip.allround":
            case "cn.zhixiaohui.unzip.rar":
                showCompressResult(lsCompress);
                break;
            default:
                Bundle bundle = new Bundle();
                ArrayList<CompressResult> results = new ArrayList<>(lsCompress);
                bundle.putParcelableArrayList(BitchResultActivity.COMPRESSED_RESULT_KEY, results);
                startActivityWithBundle(BitchResultActivity.class, bundle);
                finish();
                break;
        }
    }


    /**
     * Packages outside a four-name list first get refresh and tab events; then a single cached
     * result dialog has its texts and listener re-bound and is shown.
     */
    public final void showCompressResult(List<CompressResult> lsCompress) {
        switch (getPackageName()) {
            case "cn.zhixiaohui.zipfiles":
            case "cn.yunzhimi.zip.fileunzip":
            case "cn.mashanghudong.unzipmaster":
            case "cn.zhixiaohui.unzip.rar":
                break;
            default:
                RxBus.getInstance().post(new PicCompressUpdateEvent());
                break;
        }
        switch (getPackageName()) {
            case "cn.zhixiaohui.zipfiles":
            case "cn.yunzhimi.zip.fileunzip":
            case "cn.mashanghudong.unzipmaster":
            case "cn.zhixiaohui.unzip.rar":
                break;
            default:
                RxBus.getInstance().post(new ZipTabEvent(1));
                RxBus.getInstance().post(new TabEvent(2));
                break;
        }

        if (resultDialog == null) {
            resultDialog = new CompressResultDialog(this);
        }
        // Dismissed before re-binding so a reused dialog is shown fresh below.
        resultDialog.dismiss();
        // Member and non-member wording differ in where the images are said to be saved.
        if (AppConfig.isVip()) {
            resultDialog.setTitle("压缩成功" + "(共" + lsCompress.size() + "张)，已保存至相册");
            resultDialog.setContent("存储路径:" + "手机储存/DCIM/Camera/图片压缩");
        } else {
            resultDialog.setTitle("照片压缩成功" + "(共" + lsCompress.size() + "张)");
            resultDialog.setContent("存储路径：" + "已自动保存至【压缩列表】");
        }
        resultDialog.setListener(new CompressResultDialog.ResultListener() {
            @Override
            public void onConfirm() {
                // The confirm button's current label picks the action: the "got it" label ends the
                // flow; any other label copies the results into the camera folder, which
                // non-members reach only when album saving is not member-only.
                if (resultDialog.getConfirmText().equals("我知道了")) {
                    switch (getPackageName()) {
                        case "cn.zhixiaohui.zipfiles":
                        case "cn.yunzhimi.zip.fileunzip":
                        case "cn.mashanghudong.unzipmaster":
                        case "cn.zhixiaohui.unzip.rar":
                            RxBus.getInstance().post(new PicCompressUpdateEvent());
                            finish();
                            break;
                        default:
                            MemberHintDialog.openMain(AiMultiCompressActivity.this, 0);
                            finish();
                            break;
                    }
                } else {
                    if (AppConfig.isVip() || !AppConfig.isSaveAlbumVip()) {
                        saveImages(lsCompress);
                    } else {
                        MemberHintDialog.showVipHint(AiMultiCompressActivity.this, "该操作属于会员权限", "压缩_保存相册");
                    }
                }
            }

            @Override
            public void onShare() {
                // Builds File objects for every result. Non-members are stopped when sharing is
                // member-only, with login asked for first under the login strategy.
                List<File> lsFiles = new ArrayList<>();
                for (CompressResult compressResult : lsCompress) {
                    String selectPath = compressResult.getPath();
                    File file = new File(selectPath);
                    lsFiles.add(file);
                }
                if (!AppConfig.isVip() && AppConfig.isShareVip()) {
                    // 登录拦截
                    if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                        PermissionHelper.toLogin(AiMultiCompressActivity.this);
                        EventTracker.onEvent(AiMultiCompressActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "文件分享图标");
                    } else {
                        MemberHintDialog.showVipHint(AiMultiCompressActivity.this, "该操作属于会员权限", "分享_免费个数不足");
                    }
                    return;
                }
                // One file: a path inside another app's Android/data under scoped storage goes
                // through FileOperations, an archive extension through the archive share helper,
                // anything else through the generic share. Several files are shared together.
                if (lsFiles.size() == 1) {
                    if (FileOpenUtils.isScopedStorage() && lsFiles.get(0).getAbsolutePath().contains("Android/data") && !lsFiles.get(0).getAbsolutePath().contains(getPackageName())) {
                        FileOperations.shareFile(AiMultiCompressActivity.this, lsFiles.get(0).getAbsolutePath());
                    } else if (FileUtils.isArchiveExtension(FileFormatUtils.getExtension(lsFiles.get(0).getAbsolutePath()))) {
                        ArchiveShareHelper.share(AiMultiCompressActivity.this, resultDialog.getContentView(), lsFiles.get(0));
                    } else {
                        FileOpenUtils.shareFile(AiMultiCompressActivity.this, lsFiles.get(0));
                    }
                } else {
                    FileOpenUtils.shareFiles(AiMultiCompressActivity.this, lsFiles);
                }
            }

            @Override
            public void onPreview() {
                // Previews only the first result; archive extensions open through the file opener
                // with request code 111, other paths through the image previewer.
                FileBean fileBean = new FileBean();
                new StringBuilder().append("预览：").append(lsCompress.get(0).getPath());
                fileBean.setPath(lsCompress.get(0).getPath());
                if (FileUtils.isArchiveExtension(FileFormatUtils.getExtension(fileBean.getPath()))) {
                    FileOpenUtils.openFile(AiMultiCompressActivity.this, fileBean, 111);
                } else {
                    MediaPreviewUtils.previewImage(AiMultiCompressActivity.this, fileBean.getPath(), 1);
                }
            }

            @Override
            public void onClose() {
                // Both branches post the update event and finish; packages outside the four-name
                // list also switch tabs and reopen the main screen.
                switch (getPackageName()) {
                    case "cn.zhixiaohui.zipfiles":
                    case "cn.yunzhimi.zip.fileunzip":
                    case "cn.mashanghudong.unzipmaster":
                    case "cn.zhixiaohui.unzip.rar":
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        RxBus.getInstance().post(new ZipTabEvent(1));
                        RxBus.getInstance().post(new TabEvent(2));
                        MemberHintDialog.openMain(AiMultiCompressActivity.this, 0);
                        finish();
                        break;
                }
            }
        });
        resultDialog.show();
    }

    /**
     * Copies each result into StoragePaths.CAMERA_DIR under its own file name and asks the media
     * scanner to index each copy. A failed copy is skipped and turns the toast to failure, but
     * later files are still copied.
     */
    public final void saveImages(List<CompressResult> lsCompress) {
        boolean allCopied = true;
        for (CompressResult result : lsCompress) {
            String targetPath = StoragePaths.CAMERA_DIR + File.separator +
                    new File(result.getPath()).getName();
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(StoragePaths.CAMERA_DIR);
            // 复制到相册目录
            if (!com.blankj.utilcode.util.FileUtils.copy(result.getPath(), targetPath)) {
                allCopied = false;
                continue;
            }
            // 通知相册更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetPath))));
        }
        showToast(allCopied ? "保存成功" : "保存失败");
    }

    /**
     * Used for non-members when ad-gated compression is on: confirming posts an insert-ad event of
     * type 6, and compression starts only when onAdFinished gets that type back.
     */
    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setContent("确认压缩图片吗？");
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                RxBus.getInstance().post(new ShowInsertAdEvent(AiMultiCompressActivity.this,
                        6));
            }
        });
        confirmDialog.show();
    }

    /**
     * Opened from the progress close action; confirming cancels the presenter's job and closes the
     * wheel progress, the other button only dismisses.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new MessageDialog(this, "图片正在压缩中", "确定要取消吗？",
                    "暂不", "确定");
        }
        cancelDialog.setOnDialogClickListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onRightClick() {
                cancelDialog.dismiss();
                presenter.cancelCompress();
                closeWheelProgressDialog();
            }

            @Override
            public void onLeftClick() {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    public final void showHelpPop() {
        if (helpPop == null) {
            helpPop = new CompressHelpPop(this);
        }
        helpPop.showPopupWindow();
    }

    @Override
    public void onCompressSuccess(List<CompressResult> lsCompress) {
        dismissLoadingCustomDialog();
        closeWheelProgressDialog();
        showResultDialog(lsCompress);
    }

    /**
     * Retry checks equivalent-ratio mode, which re-applies its defaults through the mode listener,
     * and clears the size field, whose watcher reads the empty text as 0 and moves the slider to
     * 1. onCompressFinished is not called for this run.
     */
    public final void showResultDialog(List<CompressResult> lsCompress) {
        if (ratingDialog == null) {
            ratingDialog = new CompressConfirmDialog(this);
        }
        ratingDialog.setListener(new CompressConfirmDialog.ActionListener() {
            @Override
            public void onConfirm() {
                onCompressFinished(lsCompress);
            }

            @Override
            public void onRetry() {
                equivalentModeButton.setChecked(true);
                sizeEdit.setText("");
                selectedModeButton = equivalentModeButton;
            }
        });
        ratingDialog.show();
    }

    @Override
    public void onAdFinished(int type) {
        // 6 与 showConfirmDialog 中 ShowInsertAdEvent 的类型对应
        if (type == 6) {
            compressPhotos();
        }
    }

    /**
     * A unit change keeps the typed number and re-reads it in the new unit, moving only the
     * slider. Example: 500 on a 2,048,000-byte photo is 25% as KB but clamps to 100 as MB. A unit
     * other than 1 or 1024 keeps the KB label.
     */
    public final void showUnitPop() {
        if (unitPop == null) {
            unitPop = new CompressUnitPop(this);
        }
        unitPop.setOnSizeSelectListener(new SfxSizeSelectPop.OnSizeSelectListener() {
            @Override
            public void onSizeSelect(int unit) {
                // Stored before the conversion below so convertSizeToPercent uses the new unit.
                sizeUnit = unit;
                String unitName = "KB";
                if (unit == 1) {
                    unitName = "KB";
                } else if (unit == 1024) {
                    unitName = "MB(M)";
                }
                sizeUnitText.setText(unitName);
                int size = convertSizeToPercent(sizeEdit.getText().toString());
                // Raised so the slider listener does not rewrite the size field in the new unit.
                sizeUpdating = true;
                setSizeSeekBar.setProgress(size);
                sizeUpdating = false;
            }
        });
        unitPop.showPopupWindow(sizeUnitLayout);
    }

    @Override
    public void refreshRemainCount() {
        if (AppConfig.isVip()) {
            this.remainCountText.setVisibility(View.GONE);
            if (resultDialog != null) {
                resultDialog.refreshVipState();
            }

        }
    }

    @Override
    public void inject() {
        if (this.presenter == null) {
            this.presenter = new CompressPresenter();
        }
    }

    /**
     * Reuses one input dialog filled with the current name. A blank entry shows a toast and keeps
     * the dialog open; otherwise the trimmed text becomes the name passed to compress.
     */
    public final void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new InputDialog(this, "压缩名称", null, null);
        }
        MyXeditText input = renameDialog.getInput();
        renameDialog.setTitle("压缩名称");
        input.setTextEx(this.nameText.getText());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String trim = input.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    showToast(getString(R.string.toast_edit_empty));
                } else {
                    renameDialog.dismiss();
                    nameText.setText(trim);
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * Second gate after the quota check in onClick. Quota runs need login only when the buy hint
     * is on; other runs always need login.
     */
    public final void startCompress() {
        if (countLocalCompress) {
            // 本地压缩
            if (AppConfig.isBuyHitOn() && !AppConfig.isLoggedIn()) {
                MemberHintDialog.toLoginPage(this);
                // 统计
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        } else {
            if (!AppConfig.isLoggedIn()) {
                MemberHintDialog.toLoginPage(this);
                // 统计
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        }
        // Non-members with ad-gated compression go through the confirm dialog and ad; everyone
        // else logs the mode label and compresses at once.
        if (!AppConfig.isVip() && AppConfig.isAdFreeCompressPic()) {
            showConfirmDialog();
        } else {
            if (hitDialog == null) {
                hitDialog = new BaseHitDialog(this, getString(common.R.string.dialog_hit_zip), null, null);
            }
            EventTracker.onEvent(getViewContext(), "Um_Event_PhotoZip", "Um_Key_ZipType", selectedModeButton.getText().toString());
            compressPhotos();
        }
    }

    /**
     * Passes the paths, the shared compressConfig and the name to the presenter. The last argument
     * is the target size in target-size mode and 0 otherwise; multiplying by sizeUnit turns MB
     * into KB, so 2.5 MB becomes 2560 while 300 KB stays 300, truncated to int. An unparsable size
     * is shown as a toast and treated as 0.
     */
    public final void compressPhotos() {
        if (photoPaths != null && !photoPaths.isEmpty()) {
            float targetSize = 0;
            try {
                if (selectedModeButton == customSizeButton) {
                    targetSize = Float.parseFloat(sizeEdit.getText().toString());
                }
            } catch (Exception e) {
                ToastHelper.show(AppContext.getContext(), e.getMessage());
                e.printStackTrace();
            }

            presenter.compress(photoPaths, compressConfig, nameText.getText().toString(), (int) (targetSize * sizeUnit));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_PHOTO && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> selectedImages = PhotoPicker.obtainSelectedMedia(data);
            List<String> paths = new ArrayList<>();
            for (LocalMedia selectedImage : selectedImages) {
                paths.add(selectedImage.getPath());
            }
            if (!paths.isEmpty()) {
                photoPaths.addAll(paths);
                // A full refresh, since several items may be appended at once.
                photoAdapter.notifyDataSetChanged();
                firstSelection = false;
                addPhotoText.setVisibility(photoPaths.size() >= 30 ? View.GONE : View.VISIBLE);
                refreshFileSize();
                if (selectedModeButton == customSizeButton) {
                    if (setSizeSeekBar.getProgress() == 80) {
                        setSizeTextByPercent(80);
                    } else {
                        setSizeSeekBar.setProgress(80);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores fast repeated clicks, then routes by view id.
        if (isFastRepeatClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.mLeftIv) {
            finish();
        } else if (i == R.id.mStartCompressTv) {
            // Start rejects a missing or empty list, single-photo modes with several photos, an
            // empty target size, and non-numeric or non-positive pixel sizes.
            if (photoPaths == null) {
                return;
            }
            if (photoPaths.isEmpty()) {
                showErrorMsg("请添加照片");
                return;
            }
            if (selectedModeButton == pixelSizeButton && photoPaths.size() > 1) {
                showToast("多张图片不能进行指定像素修改");
                return;
            }
            if (selectedModeButton == customSizeButton && photoPaths.size() > 1) {
                showToast("多张图片不能进行指定大小修改");
                return;
            }
            if (selectedModeButton == customSizeButton && TextUtils.isEmpty(sizeEdit.getText().toString())) {
                showToast("请输入指定文件大小");
                return;
            }
            if (selectedModeButton == pixelSizeButton) {
                int width, height;
                try {
                    width = Integer.parseInt(widthEdit.getText().toString());
                    height = Integer.parseInt(heightEdit.getText().toString());
                } catch (Exception e) {
                    showErrorMsg("请输入正确的尺寸");
                    return;
                }
                if (width <= 0 || height <= 0) {
                    showErrorMsg("请输入正确的尺寸");
                    return;
                }
                // Pixel mode hands the typed width and height over in compressConfig with the
                // output rate set to 0.
                compressConfig.setOutputSizeRate(0);
                compressConfig.setCustomSize(new int[]{width, height});
            }

            // 本地压缩
            int picSelectNum = photoPaths.size();
            // The free quota is time-windowed: the first use stores a start time, and within
            // unitTime seconds a non-member may compress unitNum photos in total.
            long localFirstTime = (long) ConfigManager.getPref("local_compress_pic_first_time", 0L);
            int unitTime = (int) ConfigManager.getPref("free_compress_pic_time", 0);
            int unitNum = (int) ConfigManager.getPref("free_compress_pic_num", 0);
            if (localFirstTime == 0) {
                localFirstTime = System.currentTimeMillis();
                ConfigManager.put("local_compress_pic_first_time", localFirstTime);
            }
            int localCompressPicNum = (int) ConfigManager.getPref("local_compress_pic_num", 0);
            new StringBuilder().append("local_num:").append(localCompressPicNum);
            new StringBuilder().append("unitNum:").append(unitNum);
            new StringBuilder().append("unitTime:").append(unitTime);
            new StringBuilder().append("firstTime:").append(localFirstTime);
            // Example: unitNum 20 with 15 used leaves 5; selecting 5 starts, selecting 6 shows a
            // hint naming 5 left, and with 0 left the user is sent to login or the membership
            // hint.
            int remainCompressFileNum = unitNum - localCompressPicNum;
            if (!AppConfig.isVip()) {
                // unitTime is in seconds, hence × 1000 against milliseconds.
                if (System.currentTimeMillis() - localFirstTime <= unitTime * 1000L) {
                    if (remainCompressFileNum <= 0) {
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            MemberHintDialog.toLoginPage(this);
                            EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage",
                                    "Um_Key_TouchPosition", "图片-开始压缩");
                            return;
                        }
                        MemberHintDialog.showVipHint(this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                        return;
                    }
                    // 未过免费回收时间段
                    if (picSelectNum <= remainCompressFileNum) {
                        countLocalCompress = true;
                        startCompress();
                    } else {
                        new StringBuilder().append("SimplifyUtil.isShowCompressPicAd():").append(AppConfig.isAdFreeCompressPic());
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            MemberHintDialog.toLoginPage(this);
                            EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage",
                                    "Um_Key_TouchPosition", "图片_开始压缩");
                            return;
                        }
                        MemberHintDialog.showVipHint(this, "免费压缩剩余" + remainCompressFileNum + "张，开通会员可无限制使用", "图片压缩_免费张数不足");
                    }
                } else { // 重置数据和首次压缩时间
                    // Once the window has passed, the start time and used count reset and this run
                    // opens a new window; the photo count is not compared with the limit here.
                    ConfigManager.put("local_compress_pic_first_time", System.currentTimeMillis());
                    ConfigManager.put("local_compress_pic_num", 0);
                    countLocalCompress = true;
                    startCompress();
                }
                return;
            } else {
                // Members skip the quota and need only login; countLocalCompress is not set here,
                // so startCompress keeps whatever value it already has.
                if (!AppConfig.isLoggedIn()) {
                    PermissionHelper.toLogin(this);
                } else {
                    startCompress();
                }
            }
        } else if (i == R.id.mRightTv) {
            if (photoAdapter == null) {
                return;
            }
            if (photoPaths == null) {
                return;
            }
            // Add is capped at 30 photos, and single-photo modes refuse any addition once a photo
            // is present.
            if (photoPaths.size() >= 30) {
                showErrorMsg("您最多添加30张照片");
                return;
            }
            if (selectedModeButton == pixelSizeButton && photoPaths.size() >= 1) {
                showToast("多张图片不能进行指定像素修改");
                return;
            }
            if (selectedModeButton == customSizeButton && photoPaths.size() >= 1) {
                showToast("多张图片不能进行指定大小修改");
                return;
            }


            // The picker allows only enough to keep the total at 30, e.g. 26 more when 4 are
            // listed.
            PhotoPicker.create(this)
                    .openGallery(MediaTypes.image())
                    .showCamera(false)
                    .compress(true)
                    .maxSelect(30 - photoAdapter.getData().size())
                    .spanCount(3)
                    .pageStrategy(true, 30, true)
                    .showGif(false)
                    .forResult(REQUEST_CODE_ADD_PHOTO);
        } else if (i == R.id.ll_name) {
            showRenameDialog();
        } else if (i == R.id.ll_size_unit) {
            showUnitPop();
        } else if (i == R.id.iv_help) {
            showHelpPop();
        }
    }

    @Override
    public void onDestroy() {
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        int unitNum = (int) ConfigManager.getPref("free_compress_pic_num", 0);
        int localCompressPicNum = (int) ConfigManager.getPref("local_compress_pic_num", 0);
        int canUseNum = unitNum - localCompressPicNum;
        if (AppConfig.isVip() || unitNum == 0 || canUseNum == 0) {
            this.remainCountText.setVisibility(View.GONE);
        } else {
            this.remainCountText.setText("剩余压缩图片：" + canUseNum + "张");
        }
    }

    @Override
    public void showCloseProgressClick() {
        super.showCloseProgressClick();
        showCancelDialog();
    }
}
