/*
 * Shows a list of chosen image paths and collects compression settings for a batch, then applies
 * the free-quota and login rules before compressing. The paths come in through the launch Intent
 * and can be grown through the photo picker. Users can also remove a path from the list, and each
 * change re-runs the list-height task. The radio groups and seek bars write into one shared
 * CompressConfig, which doCompress hands to the presenter together with selectedPaths. When the
 * presenter reports success, onCompressSuccess updates the counters, may post a praise prompt, and
 * either shows a result dialog or opens BitchResultActivity, depending on the package name.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import res.R;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import config.CompressConfig;

import presenter.BitchCompressContract;
import presenter.BitchCompressPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.BitchCompressPhotoAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;


import compressdialog.CompressResultDialog;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picker.PhotoPicker;

import media.MediaTypes;


import app.files.ActivityHelper;
import app.files.EventTracker;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.FileUtils;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.config.MemberHintDialog;

import app.config2.ConfigManager;

import bus.RxBus;

/**
 * Acts as the View side of BitchCompressContract and also handles the back, start and add-photo
 * clicks through onClick.
 */
public class AiBitchCompressActivity extends BaseActivity<BitchCompressPresenter> implements BitchCompressContract.View, View.OnClickListener {

    /**
     * Intent extra key under which the caller must put a string ArrayList of image paths; without
     * it, or with an empty list, setupViews finishes the activity.
     */
    public static final String BITCH_PHOTO_INFO_KEY = "BITCH_PHOTO_INFO";
    /**
     * Request code shared by the picker launch in onClick and the check in onActivityResult.
     */
    public static final int PICK_PHOTO_REQUEST_CODE = 542;
    public BaseHitDialog hitDialog;
    /**
     * Backing list for the adapter; removals, additions and the 20-image cap all act on this list.
     */
    public List<String> selectedPaths;
    public RecyclerView photoRecyclerView;
    public BitchCompressPhotoAdapter photoAdapter;
    public RadioGroup modeRadioGroup;
    public RadioGroup formatRadioGroup;
    public RadioButton aiModeRb;
    public RadioButton commonModeRb;
    public RadioButton originFormatRb;
    public SeekBar qualitySeekBar;
    public SeekBar outputSizeSeekBar;
    public TextView qualityTv;
    public TextView outputSizeTv;
    public TextView rightActionTv;
    public ConfirmDialog confirmDialog;
    public ConstraintLayout compressParamsLayout;
    /**
     * Radio button whose text is sent as the compress type in the tracking event when the user
     * confirms the hit dialog.
     */
    public RadioButton currentModeRb;
    /**
     * Settings passed to the presenter; the constructor values hold until the user changes a mode,
     * format or seek bar.
     */
    public CompressConfig compressParams = new CompressConfig(0, 76, 100, new int[]{0, 0}, 0);
    public CompressResultDialog resultDialog;
    /**
     * Set in onClick when the compress counts against the free quota. It picks the login rule in
     * checkAndStartCompress and lets onCompressSuccess add the success count to
     * local_compress_pic_num.
     */
    public boolean compressFromQuota;
    /**
     * Stays true until photos are first added in onActivityResult, and while it is true height
     * changes jump without animation.
     */
    public boolean initialLayout = true;

    /**
     * 动态调整RecyclerView高度：0个时为px_20，1-4个时为px_100，5-8个时为px_180，9个以上为px_210
     */
    public Runnable updateListHeightTask = new Runnable() {
        @Override
        public void run() {
            // Picks a height band from the count. For example, 6 paths fall in the 5 to 8 band and
            // give px_180, while 0 paths give px_20.
            int itemCount = selectedPaths.size();
            int targetHeight;
            if (itemCount == 0) {
                targetHeight = getResources().getDimensionPixelSize(R.dimen.px_20);
            } else if (itemCount <= 4) {
                targetHeight = getResources().getDimensionPixelSize(R.dimen.px_100);
            } else if (itemCount <= 8) {
                targetHeight = getResources().getDimensionPixelSize(R.dimen.px_180);
            } else {
                targetHeight = getResources().getDimensionPixelSize(R.dimen.px_210);
            }

            // Reads the measured height, which is why the task is posted to the view rather than
            // run directly.
            int currentHeight = photoRecyclerView.getHeight();

            // Only shrinking after the first addition is animated; growing, or any change while
            // initialLayout is true, is applied at once in the else branch.
            if (targetHeight < currentHeight && !initialLayout) {
                ValueAnimator animator = ValueAnimator.ofInt(currentHeight, targetHeight);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue();
                        // The animation can outlive the activity, so frames after finishing are
                        // skipped.
                        if (!isFinishing() && photoRecyclerView != null) {
                            // Fresh params must repeat the constraints to the root and below the
                            // title bar, or the list would lose its position in the
                            // ConstraintLayout.
                            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height);
                            params.leftToLeft = params.rightToRight = R.id.mBitchCompressRootCl;
                            params.topToBottom = R.id.mTitleBarCl;
                            photoRecyclerView.setLayoutParams(params);
                        }

                    }
                });
                animator.setDuration(400); // 400ms 动画
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            } else {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, targetHeight);
                params.leftToLeft = params.rightToRight = R.id.mBitchCompressRootCl;
                params.topToBottom = R.id.mTitleBarCl;
                photoRecyclerView.setLayoutParams(params);
            }
        }
    };

    @Override
    public void setupViews() {
        // No extras or no paths means nothing to compress, so the screen closes before any view is
        // set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // setupViews uses the view fields filled by findViews, so setupData must have run first.
        selectedPaths = bundle.getStringArrayList(BITCH_PHOTO_INFO_KEY);
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            finish();
            return;
        }
        // At 20 or more images the add button is hidden; the same check runs after every removal
        // or addition.
        rightActionTv.setVisibility(selectedPaths.size() >= 20 ? View.GONE : View.VISIBLE);
        photoAdapter = new BitchCompressPhotoAdapter();
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setNewInstance(selectedPaths);
        // Only the close icon inside an item raises the child-click callback below.
        photoAdapter.addChildClickViewIds(R.id.mCloseIv);
        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull @NotNull BaseQuickAdapter adapter, @NonNull @NotNull View view, int position) {
                // The adapter is only notified afterwards, so the list it shows must be
                // selectedPaths itself for the positions to match.
                selectedPaths.remove(position);
                adapter.notifyItemRemoved(position);
                photoRecyclerView.post(updateListHeightTask); // 更新高度
                rightActionTv.setVisibility(selectedPaths.size() >= 20 ? View.GONE : View.VISIBLE);
            }
        });
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // Tapping an item opens the single image in ChoosePreviewActivity under the
                // PREVIEW_PHOTO key.
                String imagePath = photoAdapter.getItem(position);
                Bundle bundle1 = new Bundle();
                bundle1.putString("PREVIEW_PHOTO", imagePath);
                startActivityWithBundle(ChoosePreviewActivity.class, bundle1);
            }
        });
        // Sizes the list for the starting count; initialLayout is still true here, so no animation
        // runs.
        photoRecyclerView.post(updateListHeightTask); // 初始化尺寸
        // The AI mode is taken as the starting mode, so tracking has a label before the user
        // touches the mode group.
        currentModeRb = aiModeRb;
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // AI mode sets mode 0 with quality 90 and output size 100, resets the format to
                // original and hides the manual parameter panel.
                if (checkedId == R.id.mAICompressRb) {
                    currentModeRb = aiModeRb;
                    compressParams.setMode(0);

                    compressParams.setQuality(90);
                    qualitySeekBar.setProgress(90);

                    compressParams.setOutputSize(100);
                    originFormatRb.setChecked(true);
                    compressParamsLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.mCommonCompressRb) {
                    currentModeRb = commonModeRb;
                    compressParams.setMode(1);

                    compressParams.setQuality(50);
                    qualitySeekBar.setProgress(50);

                    compressParams.setOutputSize(100);
                    outputSizeSeekBar.setProgress(100);
                    compressParamsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, including ones set in code from the mode listener,
                // updates both the label and the config.
                qualityTv.setText(progress + "%");
                compressParams.setQuality(progress);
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
                // Labels: 1 shows "最小", 100 shows "原图", and 2 to 99 show a percentage such as
                // "40%". A progress of 0 leaves the label as it was but is still stored.
                if (progress > 1 && progress < 100) {
                    outputSizeTv.setText(progress + "%");
                }
                if (progress == 1) {
                    outputSizeTv.setText("最小");
                }
                if (progress == 100) {
                    outputSizeTv.setText("原图");
                }
                compressParams.setOutputSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        formatRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each format button to a code: original 0, PNG 1, JPG 2 and WEBP 4.
                if (checkedId == R.id.mOriginFormatRb) {
                    compressParams.setFormat(0);
                } else if (checkedId == R.id.mPNGFormatRb) {
                    compressParams.setFormat(1);
                } else if (checkedId == R.id.mJPGFormatRb) {
                    compressParams.setFormat(2);
                } else if (checkedId == R.id.mWEBPFormatRb) {
                    compressParams.setFormat(4);
                }
            }
        });
    }

    @Override
    public void setupData() {

        // Sets a white status bar, then binds the views that setupViews depends on.
        ActivityHelper.setStatusBar(getWindow(), ContextCompat.getColor(AiBitchCompressActivity.this, R.color.C_FFFFFF), 1.0F);
        findViews();
    }

    @Override

    public void onCompressSuccess(List<CompressResult> successResults) {
        // Adds the number of successful images to the used count. For example, 7 used plus 2
        // successes stores 9, which the next quota check in onClick reads.
        if (compressFromQuota) {
            ConfigManager.put("local_compress_pic_num", (Integer) ConfigManager.getPref("local_compress_pic_num", 0) + successResults.size());
        }
        AppConfig.incrementCompressPicSuccess();
        // 压缩图成功询问好评
        if (!AppConfig.isVip()) {
            // The praise prompt is considered only for non-VIP users and uses the location config
            // with id 3.
            PraiseCloseConfigBean cfg = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfig = AppConfig.findLocationConfig(3);
            int minStartNum = cfg.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startNum = (int) ConfigManager.getPref("start_app_nums", 0);
            int compressNum = (int) ConfigManager.getPref("compress_pic_success_num", 0);
            boolean isShow3 = (boolean) ConfigManager.getPref("is_show_praise_close_3", true);
            // Every gate must pass: a location config exists, praise is not closed, check mode is
            // off, and the five-star trial is neither enabled nor already shown.
            if (locationConfig != null && !AppConfig.isPraiseClosed() && !AppConfig.isCheckMode() && !AppConfig.isTryFiveStartEnabled() && !AppConfig.isFiveStarShown()) {
                // Fires at most once, because is_show_praise_close_3 is set to false right after
                // the event is posted.
                if (cfg.getFunction_praise_close() == 1
                        && startNum >= minStartNum && compressNum >= locationConfig.getTouch_num_popup() && isShow3) {
                    RxBus.getDefault().post(new ShowPraiseCloseEvent(3));
                    ConfigManager.put("is_show_praise_close_3", false);
                }
            }
        }

        EventTracker.onEvent(getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Sucess", "压缩成功");
        String packageName = getPackageName();
        // Three listed package names stay on this screen and show the result dialog, while every
        // other package goes to the default branch.
        switch (packageName) {
            case "com.example.beta": {
                showResultDialog(successResults);
                break;
            }

            case "com.example.gamma": {
                showResultDialog(successResults);
                break;
            }

            case "com.example.alpha": {
                showResultDialog(successResults);
                break;
            }
            default:
                Bundle bundle = new Bundle();
                // Copies into an ArrayList because the bundle needs that type for parcelable
                // lists, then closes this screen.
                ArrayList<CompressResult> results = new ArrayList<>(successResults);
                bundle.putParcelableArrayList(BitchResultActivity.COMPRESSED_RESULT_KEY, results);
                startActivityWithBundle(BitchResultActivity.class, bundle);
                finish();
                break;
        }
    }

    /**
     * Binds every view field and registers this activity as the click handler for back, start and
     * add; the remaining fields stay null until this runs.
     */
    public final void findViews() {
        photoRecyclerView = findViewById(R.id.mPhotoRlv);
        modeRadioGroup = findViewById(R.id.mCompressModeRg);
        formatRadioGroup = findViewById(R.id.mPhotoFormatRg);
        originFormatRb = findViewById(R.id.mOriginFormatRb);
        qualitySeekBar = findViewById(R.id.mQualitySb);
        outputSizeSeekBar = findViewById(R.id.mOutputSizeSb);
        qualityTv = findViewById(R.id.mQualityTv);
        outputSizeTv = findViewById(R.id.mOutputSizeTv);
        rightActionTv = findViewById(R.id.mRightTv);
        compressParamsLayout = findViewById(R.id.mCompressParamsCl);
        aiModeRb = findViewById(R.id.mAICompressRb);
        commonModeRb = findViewById(R.id.mCommonCompressRb);
        findViewById(R.id.mLeftIv).setOnClickListener(this);
        findViewById(R.id.mStartCompressTv).setOnClickListener(this);
        findViewById(R.id.mRightTv).setOnClickListener(this);
    }

    /**
     * The dialog object is reused across calls, and only its message and listener are set again
     * each time.
     */
    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(AiBitchCompressActivity.this);
        }
        confirmDialog.setMessage("确认压缩图片吗？");
        // Confirming posts an insert-ad event carrying this activity and the value 6; this method
        // does not call doCompress itself.
        confirmDialog.setListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                RxBus.getDefault().post(new ShowInsertAdEvent(AiBitchCompressActivity.this, 6));
            }
        });
        confirmDialog.show();
    }

    /**
     * The dialog is created once, then init is called before the message and listener are set on
     * every success.
     */
    public final void showResultDialog(List<CompressResult> successResults) {
        if (resultDialog == null) {
            resultDialog = new CompressResultDialog(this);
        }
        resultDialog.init();
        resultDialog.setMessage("压缩成功(共" + successResults.size() + "张)，已保存至相册");
        // The listener captures this call's result list, so share and preview act on the latest
        // batch.
        resultDialog.setListener(new CompressResultDialog.OnActionListener() {
            @Override
            public void onSave() {
                // One listed package only refreshes and closes. Others also switch the zip tab to
                // 1, the main tab to 2 and open main tab 0 before closing.
                String packageName = getPackageName();
                if (!packageName.equals("com.example.gamma")) {
                    RxBus.getDefault().post(new PicCompressUpdateEvent());
                    RxBus.getDefault().post(new ZipTabEvent(1));
                    RxBus.getDefault().post(new TabEvent(2));
                    MemberHintDialog.openMainTab(AiBitchCompressActivity.this, 0);
                    finish();
                } else {
                    RxBus.getDefault().post(new PicCompressUpdateEvent());
                    finish();
                }
            }

            @Override
            public void onShare() {
                // Shares every output file, built from each result's path.
                ArrayList<File> srcFilePaths = new ArrayList<>();
                for (CompressResult successResult : successResults) {
                    String path = successResult.getPath();
                    srcFilePaths.add(new File(path));
                }
                RxBus.getDefault().post(new ShareFileEvent(AiBitchCompressActivity.this, srcFilePaths));
            }

            @Override
            public void onPreview() {
                // Previews only the first result; an archive extension is opened with the file
                // opener, anything else with the media preview.
                FileBean fileInfo = new FileBean();
                String path = successResults.get(0).getPath();
                fileInfo.setPath(path);
                String ext = FileUtils.getPathExtension(path);
                if (FileFormatUtils.isArchiveExtension(ext)) {
                    FileOpenUtils.openFile(AiBitchCompressActivity.this, fileInfo, 111);
                } else {
                    MediaPreviewUtils.preview(AiBitchCompressActivity.this, fileInfo.getPath(), 1);
                }
            }

            @Override
            public void onClose() {

            }
        });
        resultDialog.show();
    }

    /**
     * Runs after the quota checks in onClick. A quota compress needs login only under the free-use
     * login strategy, while any other compress always needs login.
     */
    public final void checkAndStartCompress() {
        if (compressFromQuota) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberHintDialog.openLogin(AiBitchCompressActivity.this);
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        } else {
            if (!AppConfig.isLoggedIn()) {
                MemberHintDialog.openLogin(AiBitchCompressActivity.this);
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        }
        // Non-VIP users with ad-free compress enabled go through the ad confirm dialog. Everyone
        // else gets the hit dialog, whose confirm logs the mode and calls doCompress.
        if (!AppConfig.isVip() && AppConfig.isAdFreeCompressPic()) {
            showConfirmDialog();
        } else {

            // Created once with the zip hint text; the click listener is set again on every call.
            if (hitDialog == null) {
                hitDialog = new BaseHitDialog(hostActivity, getString(common.R.string.dialog_hit_zip), null, null);
            }
            hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    hitDialog.dismiss();
                    EventTracker.onEvent(getViewContext(), "Um_Event_PhotoZip", "Um_Key_ZipType", currentModeRb.getText().toString());
                    doCompress();
                }

                @Override
                public void onCancel() {
                    hitDialog.dismiss();
                }
            });
            hitDialog.show();
        }
    }

    @Override
    public void inject() {
        // Creates the presenter only if none exists, so repeated calls keep the same instance.
        if (presenter == null) {
            presenter = new BitchCompressPresenter();
        }
    }

    public final void doCompress() {
        // Guards against an empty list, since the presenter receives the live selectedPaths.
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            return;
        }
        // Shows the progress dialog before the presenter call; results come back through
        // onCompressSuccess.
        showWheelProgressDialog(0, "正在压缩...");
        presenter.compressImages(selectedPaths, compressParams);
    }

    @Override
    public void onCompressError() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from this screen's picker is handled, and a null Intent is
        // ignored.
        if (requestCode == PICK_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                List<LocalMedia> list = PhotoPicker.obtainSelectedMedia(data);
                List<String> paths = new ArrayList<>();
                for (LocalMedia localMedia : list) {
                    paths.add(localMedia.getPath());
                }
                // An empty pick leaves the list, the height and the add button unchanged.
                if (paths.isEmpty()) {
                    return;
                }
                selectedPaths.addAll(paths);
                photoAdapter.notifyDataSetChanged();
                // 动态调整RecyclerView高度
                initialLayout = false;
                // The list has grown past its first layout, so initialLayout was cleared just
                // above; later shrinks, such as removals, will animate.
                photoRecyclerView.post(updateListHeightTask); // 更新高度
                rightActionTv.setVisibility(selectedPaths.size() >= 20 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so the dialogs and picker do not open twice.
        if (isFastRepeatClick()) {
            return;
        }
        int i = view.getId();
        if (i == R.id.mLeftIv) {
            finish();

        } else if (i == R.id.mStartCompressTv) {
            // A null list means setupViews never finished, while an empty list means every photo
            // was removed.
            if (selectedPaths == null) {
                return;
            }
            if (selectedPaths.isEmpty()) {
                showErrorMsg("请添加照片");
                return;
            }
            int count = selectedPaths.size();
            // Reads the start of the free window, its length in seconds and the free image count.
            // A first time of 0 means no window has started yet, so one is started now.
            long firstTime = (long) ConfigManager.getPref("local_compress_pic_first_time", 0L);
            int unitTime = (int) ConfigManager.getPref("free_compress_pic_time", 0);
            int unitNum = (int) ConfigManager.getPref("free_compress_pic_num", 0);
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
                ConfigManager.put("local_compress_pic_first_time", firstTime);
            }
            int local_num = (int) ConfigManager.getPref("local_compress_pic_num", 0);
            // For example, 10 free and 7 used leaves 3.
            int remainingNum = unitNum - local_num;
            if (!AppConfig.isVip()) {
                // Once the window has passed, for example more than 86400 seconds when unitTime is
                // 86400, the start time and used count reset. The compress then goes ahead on the
                // quota without comparing the batch size.
                if (System.currentTimeMillis() - firstTime > unitTime * 1000L) {
                    //重置时间和数量
                    ConfigManager.put("local_compress_pic_first_time", System.currentTimeMillis());
                    ConfigManager.put("local_compress_pic_num", 0);
                    compressFromQuota = true; // 设置标志位
                    checkAndStartCompress();
                } else {
                    // With nothing left, a user who is not logged in under the login strategy is
                    // sent to login; otherwise the VIP hint is shown.
                    if (remainingNum <= 0) {
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            MemberHintDialog.openLogin(AiBitchCompressActivity.this);
                            EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                            return;
                        }
                        MemberHintDialog.showHint(this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                        return;
                    }
                    // With 3 remaining, a batch of 2 goes ahead on the quota, while a batch of 5
                    // leads to login or a hint showing the 3 remaining.
                    if (count <= remainingNum) {
                        compressFromQuota = true; // 设置标志位
                        checkAndStartCompress();
                    } else {
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            MemberHintDialog.openLogin(AiBitchCompressActivity.this);
                            EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片_开始压缩");
                            return;
                        }
                        MemberHintDialog.showHint(this, "免费压缩剩余" + remainingNum + "张，开通会员可无限制使用", "图片压缩_免费张数不足");

                    }
                }
            } else {
                // VIP users skip the quota, so compressFromQuota keeps its earlier value.
                checkAndStartCompress();
            }
        } else if (i == R.id.mRightTv) {
            if (photoAdapter == null) {
                return;
            }
            if (selectedPaths == null) {
                return;
            }
            // Caps the list at 20, and the picker below may add only the gap. For example, 14
            // photos allow 6 more.
            if (selectedPaths.size() >= 20) {
                showErrorMsg("您最多添加20张照片");
                return;
            }
            // Opens an image-only gallery with no camera and no GIFs, three per row and paged
            // loading, and returns through onActivityResult with PICK_PHOTO_REQUEST_CODE.
            PhotoPicker.create(AiBitchCompressActivity.this).openGallery(MediaTypes.image()).showCamera(false).maxSelect(20 - photoAdapter.getData().size()).spanCount(3)
                    .pageStrategy(true, 30, true).showGif(false).forResult(PICK_PHOTO_REQUEST_CODE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ai_bitch_compress;
    }

    /**
     * Progress updates from the presenter are not shown here; the wheel dialog opened in
     * doCompress is the only progress display.
     */
    @Override
    public void onProgressChanged2(int current, int total) {
    }

    /**
     * Status changes from the presenter are accepted but cause no action.
     */
    @Override
    public void onStatusChanged(int status) {

    }


    /**
     * Results through this callback are not used; this screen acts on results only in
     * onCompressSuccess.
     */
    @Override
    public void onResultsReady(List<CompressResult> compressResults) {

    }
}
