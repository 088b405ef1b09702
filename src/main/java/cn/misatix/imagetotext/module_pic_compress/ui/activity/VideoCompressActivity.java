/*
 * Lets the user pick compression settings for one local video, enforces a free-use quota, and
 * hands the chosen width, height, frame rate and bitrate to VideoCompressPresenter. setupViews
 * reads the source path from the intent, probes the file into the origin fields and seeds the
 * target fields. The radio groups and seek bar wired in initViews then rewrite the target fields
 * as the user changes options. A start click passes through the quota check in onClick and the
 * login and ad gates in startCompress; for some users a confirm dialog's insert-ad event returns
 * through onInsertAdFinished before compressVideo runs. onCompressSuccess updates stored counters
 * and either opens SingleResultActivity or shows a result dialog offering save, share and preview.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import res.R;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import bus.RxBus;

import app.AppContext;

import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.config.MemberHintDialog;

import app.dialog.InputDialog;
import app.dialog.MessageDialog;

import media.MediaInfoUtils;
import media.MediaSource;

import mvp.VideoCompressContract;
import mvp.VideoCompressPresenter;

import app.config2.ConfigManager;

import compressdialog.CompressResultDialog;

import archive.ArchiveShareHelper;

import app.storage.StoragePaths;

import app.files.ActivityHelper;
import app.files.EventTracker;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.FileOperations;
import app.files.FileUtils;
import app.files.PermissionHelper;
import app.files.TimeFormatter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the presenter's CompressView and as the click listener for the back icon, video view,
 * name row and start button. Every compression parameter lives in its int and long fields, not in
 * the widgets, and is read from those fields when compression starts.
 */
public class VideoCompressActivity extends BaseActivity<VideoCompressPresenter> implements VideoCompressContract.CompressView, View.OnClickListener {
    public VideoView videoView;
    public TextView videoInfoText;
    public LinearLayout nameLayout;
    public TextView nameText;
    public TextView bitrateText;
    //压缩模式
    public LinearLayout compressModeLayout;
    public TextView compressModeText;
    public RadioGroup compressModeGroup;
    public RadioButton aiCompressRadio, pxCompressRadio, sizeCompressRadio, customCompressRadio;

    //自定义
    public LinearLayout customLayout;
    //比特率
    public SeekBar bitRateSeekBar;
    //分辨率
    public RadioGroup compressSizeGroup;
    public RadioButton originSizeRadio, size480Radio, size720Radio, size1080Radio;
    //帧率
    public RadioGroup compressRateGroup;
    public RadioButton originRateRadio, rate18Radio, rate24Radio, rate30Radio, rate50Radio;

    public TextView startCompressText;
    public TextView canUseNumText;

    /**
     * Extra key under which buildArguments stores the path and readIntentExtras reads it back.
     */
    public static String videoPathKey = "key_for_path";
    public String videoPath = "";
    /**
     * Points at whichever compression mode button is checked; its label is sent as the analytics
     * value when compression starts directly.
     */
    public RadioButton currentModeRadio;
    /**
     * Values handed to compressVideo. Each mode in the mode group overwrites all four; in custom
     * mode the size group, rate group and seek bar change them one at a time.
     */
    public int targetWidth = 0;
    public int targetHeight = 0;
    /**
     * Only assigned in setupViews from the file's metadata; any that the probe did not reach stay
     * 0, which makes every target derived from them 0 as well.
     */
    public int originWidth = 0;
    public int originHeight = 0;
    public int targetRate = 0;
    public int originRate = 0;
    /**
     * Bitrate in bits per second as reported by MediaMetadataRetriever. Held as long so the
     * percentage product in the seek bar listener is computed in 64 bits; it is narrowed to int
     * only when passed to compressVideo.
     */
    public long targetBitRate = 0;
    public long originBitRate = 0;
    public InputDialog renameDialog;
    /**
     * Set when a run is counted against the free quota. onCompressSuccess then increments the
     * stored local count, and startCompress applies the free-use login rule instead of the general
     * login rule.
     */
    public boolean localCompress;
    /**
     * Result dialog created lazily by showSuccessDialog and reused on later successes;
     * onVipStatusChanged refreshes it and onDestroy dismisses and clears it.
     */
    public CompressResultDialog progressDialog;
    public ConfirmDialog confirmDialog;
    public MessageDialog cancelDialog;
    public BaseHitDialog hitDialog;

    @Override
    public void initEvent() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_compress;
    }


    /**
     * Packs a path under videoPathKey, the key readIntentExtras looks up in the launching intent's
     * extras.
     */
    public static Bundle buildArguments(String path) {
        Bundle args = new Bundle();
        args.putString(videoPathKey, path);
        return args;
    }

    @Override
    public void setupViews() {
        // The path is read first because every probe below uses it; a path that does not name an
        // existing file closes the screen before any metadata work.
        readIntentExtras();
        if (!com.blankj.utilcode.util.FileUtils.isFileExists(videoPath)) {
            showToast("视频不存在");
            finish();
            return;
        }
        // If any read below throws, the fields after it keep their current values. A missing
        // bitrate tag makes Integer.parseInt throw; the halved targets and the AI radio are then
        // set from the values read so far.
        try {
            // Width, height and frame rate come from MediaInfoUtils, while the bitrate is read
            // with a separate platform retriever that is released right after its one extraction.
            MediaSource.FileSource mMediaMetadataRetriever = new MediaSource.FileSource(videoPath);
            Pair<Integer, Integer> mWidthAndHeight = MediaInfoUtils.getVideoSize(mMediaMetadataRetriever);
            originWidth = mWidthAndHeight.first;
            originHeight = mWidthAndHeight.second;
            originRate = MediaInfoUtils.getFrameRate(mMediaMetadataRetriever);
            MediaMetadataRetriever m = new MediaMetadataRetriever();
            m.setDataSource(videoPath);
            String bitRateValue = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            m.release();
            originBitRate = Integer.parseInt(bitRateValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Initial targets match the AI mode. For a 1920x1080, 30 fps, 8,000,000 bps source this
        // gives 960x540, 30 fps and 4,000,000 bps; integer division rounds odd sizes down, so 1281
        // wide becomes 640.
        targetWidth = originWidth / 2;
        targetHeight = originHeight / 2;
        targetRate = originRate;
        targetBitRate = originBitRate / 2;

        // Uses the radio button that initViews looks up. If initViews has already attached the
        // mode listener, this check fires it and it recomputes the same AI targets, so the result
        // does not depend on the listener.
        aiCompressRadio.setChecked(true);
        currentModeRadio = aiCompressRadio;
        File file = new File(videoPath);
        if (file.exists()) {
            // Playback goes through a FileProvider content URI whose authority is the package name
            // plus .fileprovider; that authority has to match a provider declared for the app, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, AppContext.get().getPackageName() + ".fileprovider", file);
            videoView.setVideoURI(uri);
            videoView.start();
        }
        // The default output name is a fixed prefix plus the current time as MMddHH_mm_ss. The
        // rename dialog can replace it, and compressVideo receives whatever the text view holds.
        nameText.setText("视频压缩" + TimeFormatter.format(new Date(), "MMddHH_mm_ss"));
        try {
            // The size lookup sits in its own try, so a failure here leaves the info text unset
            // without affecting the metadata already read.
            videoInfoText.setText("文件大小：" + ConvertUtils.byte2FitMemorySize(com.blankj.utilcode.util.FileUtils.getLength(videoPath)) + "   分辨率 " + originWidth + "*" + originHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For one specific package name the labels are dropped and only the size and resolution
        // are shown.
        if (getPackageName().equals("cn.mashanghudong.zip.allround")) {
            videoInfoText.setText(ConvertUtils.byte2FitMemorySize(com.blankj.utilcode.util.FileUtils.getLength(videoPath)) + "   " + originWidth + "*" + originHeight);
        }
    }

    @Override
    public void setupData() {
        // initViews runs after the status bar and immersive setup; the widget fields and listeners
        // it installs are what setupViews and the click handlers use.
        ActivityHelper.initStatusBar(this);
        setImmersiveMode(true);
        initViews();
    }

    @Override
    public void inject() {
        // Creates the presenter only once, so a repeated inject call keeps the existing instance.
        if (presenter == null) {
            presenter = new VideoCompressPresenter();
        }
    }

    public final void readIntentExtras() {
        // Without extras, videoPath keeps its field initializer. With extras but no entry for the
        // key, getStringExtra returns null.
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getStringExtra(videoPathKey);
        }
    }


    /**
     * Looks up every widget by id and installs the listeners that keep the target fields in step
     * with the checked options. Each listener writes the fields directly, so the last change
     * before the start click wins.
     */
    public final void initViews() {
        videoView = findViewById(R.id.video_view);
        videoInfoText = findViewById(R.id.tv_video_info);
        nameLayout = findViewById(R.id.ll_name);
        nameText = findViewById(R.id.tv_name);
        bitrateText = findViewById(R.id.tv_bitrate);
        //压缩模式
        compressModeLayout = findViewById(R.id.mCompressModeCl);
        compressModeText = findViewById(R.id.mCompressModeTv);
        compressModeGroup = findViewById(R.id.mCompressModeRg);
        aiCompressRadio = findViewById(R.id.mAICompressRb);
        pxCompressRadio = findViewById(R.id.mPxCompressRb);
        sizeCompressRadio = findViewById(R.id.mSizeCompressRb);
        customCompressRadio = findViewById(R.id.mCustomCompressRb);

        //自定义
        customLayout = findViewById(R.id.ll_custom);
        //比特率
        bitRateSeekBar = findViewById(R.id.mBitRateSb);
        //分辨率
        compressSizeGroup = findViewById(R.id.mCompressSizeRg);
        originSizeRadio = findViewById(R.id.mOriginSizeRb);
        size480Radio = findViewById(R.id.m480PRb);
        size720Radio = findViewById(R.id.m720PRb);
        size1080Radio = findViewById(R.id.m1080Rb);
        //帧率
        compressRateGroup = findViewById(R.id.mCompressRateRg);
        originRateRadio = findViewById(R.id.mOriginRateRb);
        rate18Radio = findViewById(R.id.mRate18Rb);
        rate24Radio = findViewById(R.id.mRate24Rb);
        rate30Radio = findViewById(R.id.mRate30Rb);
        rate50Radio = findViewById(R.id.mRate50Rb);

        startCompressText = findViewById(R.id.mStartCompressTv);
        canUseNumText = findViewById(R.id.tv_canuse_num);

        TextView tv_center = findViewById(R.id.tv_navigation_bar_center);
        tv_center.setText("视频压缩");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        videoView.setOnClickListener(this);

        nameLayout.setOnClickListener(this);
        startCompressText.setOnClickListener(this);

        compressModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch records the checked button, hides or shows the custom panel and
                // rewrites all four targets from the origin values.
                if (checkedId == R.id.mAICompressRb) {
                    currentModeRadio = aiCompressRadio;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth / 2;
                    targetHeight = originHeight / 2;
                    targetRate = originRate;
                    targetBitRate = originBitRate / 2;
                } else if (checkedId == R.id.mPxCompressRb) {
                    currentModeRadio = pxCompressRadio;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    targetRate = originRate;
                    targetBitRate = originBitRate / 2;
                } else if (checkedId == R.id.mSizeCompressRb) {
                    currentModeRadio = sizeCompressRadio;
                    customLayout.setVisibility(View.GONE);
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    targetRate = originRate;
                    targetBitRate = originBitRate / 5;
                    EventTracker.onEvent(VideoCompressActivity.this, "Um_Event_ZipWay_Small");
                } else if (checkedId == R.id.mCustomCompressRb) {
                    // Custom mode resets its sub-options to original size, original rate and 20
                    // percent bitrate. The setChecked and setProgress calls may fire the listeners
                    // below, but those compute the same values as the explicit assignments here,
                    // so call order does not change the outcome; 20 percent of 8,000,000 is
                    // 1,600,000.
                    currentModeRadio = customCompressRadio;
                    customLayout.setVisibility(View.VISIBLE);
                    //初始化自定义的分辨率和比特率帧率
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                    originSizeRadio.setChecked(true);
                    targetRate = originRate;
                    originRateRadio.setChecked(true);
                    bitrateText.setText("20%");
                    bitRateSeekBar.setProgress(20);
                    targetBitRate = originBitRate * 20 / 100;
                }
            }
        });

        bitRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bitrateText.setText(progress + "%");
                // Runs for programmatic changes as well as drags, because fromUser is not checked.
                // Progress 35 on an 8,000,000 bps source gives 8,000,000 * 35 / 100 = 2,800,000.
                targetBitRate = originBitRate * progress / 100;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Presets replace the size outright rather than scaling the source, so a 640x360 video
        // with the 1080 option checked gets a 1920x1080 target.
        compressSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mOriginSizeRb) {
                    targetWidth = originWidth;
                    targetHeight = originHeight;
                } else if (checkedId == R.id.m480PRb) {
                    targetWidth = 720;
                    targetHeight = 480;
                } else if (checkedId == R.id.m720PRb) {
                    targetWidth = 1280;
                    targetHeight = 720;
                } else if (checkedId == R.id.m1080Rb) {
                    targetWidth = 1920;
                    targetHeight = 1080;
                }
            }
        });

        // Preset rates replace the frame rate outright; the original option restores the probed
        // value, which is 0 if the probe did not reach it.
        compressRateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mOriginRateRb) {
                    targetRate = originRate;
                } else if (checkedId == R.id.mRate18Rb) {
                    targetRate = 18;
                } else if (checkedId == R.id.mRate24Rb) {
                    targetRate = 24;
                } else if (checkedId == R.id.mRate30Rb) {
                    targetRate = 30;
                } else if (checkedId == R.id.mRate50Rb) {
                    targetRate = 50;
                }
            }
        });
    }

    /**
     * Copies the compressed file into the camera directory under its own file name, creating the
     * directory first. A failed copy shows a toast and skips the media scan.
     */
    public final void saveToAlbum(String path) {
        String fileName = new File(path).getName();
        String pathTo = StoragePaths.CAMERA_DIR + File.separator + fileName;
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(StoragePaths.CAMERA_DIR);
        if (!com.blankj.utilcode.util.FileUtils.copy(path, pathTo)) {
            showToast("保存失败");
            return;
        }
        try {
            // The scanner-started broadcast is wrapped because the platform can refuse it with a
            // SecurityException. The scan-file broadcast after it asks the media scanner to index
            // the copy.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(pathTo))));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pathTo))));
        showToast("保存成功");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id across the four views registered in initViews; a tap on the video
        // view toggles between pause and play.
        if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();
        } else if (v.getId() == R.id.video_view) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else if (v.getId() == R.id.ll_name) {
            showRenameDialog();
        } else if (v.getId() == R.id.mStartCompressTv) {
            // 本地首次压缩时间
            long compressFirstTime = (long) ConfigManager.getPref("local_compress_video_first_time", 0l);
            // 限时
            int unitTime = (int) ConfigManager.getPref("free_compress_video_time", 0);
            // 免费
            int unitNum = (int) ConfigManager.getPref("free_compress_video_num", 0);
            // The first start click ever stores the current time as the start of the free window,
            // so the window is measured from that click.
            if (compressFirstTime == 0l) {
                compressFirstTime = System.currentTimeMillis();
                ConfigManager.put("local_compress_video_first_time", compressFirstTime);
            }
            // Remaining free uses are the configured allowance minus the stored local count; e.g.
            // an allowance of 3 with 1 used leaves 2.
            int local_num = (int) ConfigManager.getPref("local_compress_video_num", 0);
            int ava_num = unitNum - local_num;
            // VIP users skip the quota and go straight to startCompress with localCompress left as
            // it is.
            if (!AppConfig.isVip()) {
                // The window length is stored in seconds and converted to milliseconds. With a
                // 3600-second window, a click 4000 seconds after the stored first click takes the
                // reset branch.
                if (System.currentTimeMillis() - compressFirstTime < unitTime * 1000L) {
                    // 在限时内
                    if (ava_num > 0) {
                        localCompress = true;
                        startCompress();
                    } else {
                        // With no free uses left, logged-out users under the login strategy get a
                        // login prompt and everyone else gets the VIP offer; no compression starts
                        // in either case.
                        if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                            // 强制登录 账号没登录
                            MemberHintDialog.showLogin(VideoCompressActivity.this);
                            EventTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频_开始压缩");
                        } else {
                            MemberHintDialog.showVip(this, "免费个数已用完，开通会员可无限制使用", "视频压缩_免费个数不足", true);
                        }
                    }
                } else {
                    // 不在限时内，重置时间和个数
                    compressFirstTime = System.currentTimeMillis();
                    // Once the window has ended, the start time moves to now and the used count
                    // drops to 0, so this click counts as the first free use of a fresh window.
                    ConfigManager.put("local_compress_video_first_time", compressFirstTime);
                    ConfigManager.put("local_compress_video_num", 0);
                    localCompress = true;
                    startCompress();
                }
            } else {
                startCompress();
            }

        }
    }

    /**
     * 弹出重命名弹出框
     */
    public final void showRenameDialog() {
        // The input dialog is built once and reused; its listener is replaced on each call and
        // writes the confirmed name into nameText.
        if (renameDialog == null) {
            renameDialog = new InputDialog(hostActivity, "压缩名称", null, null);
        }
        final MyXeditText input = renameDialog.getInput();
        renameDialog.setTitle("压缩名称");
        input.setTextEx(nameText.getText());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // Blank or whitespace-only names are rejected with a toast and leave the dialog
                // open; otherwise the trimmed name becomes the output name passed to
                // compressVideo.
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                renameDialog.dismiss();
                nameText.setText(newName);
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * 压缩视频确认弹出框
     */
    public final void showConfirmDialog() {
        // Confirming does not compress directly. It posts an insert-ad event of type 7, and
        // compression starts when onInsertAdFinished later receives that same type.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setContent("确认压缩视频吗？");
        confirmDialog.setListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RxBus.getInstance().post(new ShowInsertAdEvent(VideoCompressActivity.this, 7));
            }
        });
        confirmDialog.show();
    }

    /**
     * 压缩取消的弹出框
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            // The right button cancels the presenter's job and closes the progress dialog; the
            // left one only dismisses this prompt.
            cancelDialog = new MessageDialog(this, "视频正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        cancelDialog.setOnDialogClickListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onLeftClick() {
                cancelDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                cancelDialog.dismiss();
                presenter.cancelCompress();
                closeWheelProgressDialog();
            }
        });
        cancelDialog.show();
    }

    /**
     * 插屏广告类型 7 结束后开始压缩
     */
    @Override
    public void onInsertAdFinished(int type) {
        // Only type 7, the value posted from showConfirmDialog, starts compression. It uses the
        // target fields as they stand when the callback arrives, with the bitrate narrowed to int.
        if (type == 7) {
            presenter.compressVideo(videoPath, targetWidth, targetHeight, targetRate, (int) targetBitRate, nameText.getText().toString());
        }
    }

    @Override
    public void onCompressSuccess(CompressResult result) {
        //记录本地压缩成功个数
        if (localCompress) {
            // Counts toward the free quota only when the run was started under it; onResume and
            // onClick subtract this stored count from the allowance.
            int local_num = (int) ConfigManager.getPref("local_compress_video_num", 0);
            local_num++;
            ConfigManager.put("local_compress_video_num", local_num);
        }
        AppConfig.incrementCompressVideoSuccess();
        // 获取评价相关的配置信息
        if (!AppConfig.isVip()) {
            // 仅在非VIP用户时检查是否需要显示评价弹窗
            PraiseCloseConfigBean praiseConfig = AppConfig.getCommentConfig();

            // 获取位置ID为4的配置
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean location4Config =
                    AppConfig.findLocationConfig(4);

            // 检查是否满足触发条件
            int minAppLaunchCount = praiseConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
            // The rating prompt for location 4 needs every condition below, including the minimum
            // launch and success counts from the remote config. After posting, the stored flag is
            // set to false, so the flag check blocks later posts until it is set again.
            int currentAppLaunchCount = (int) ConfigManager.getPref("start_app_nums", 0);
            int videoCompressCount = (int) ConfigManager.getPref("compress_video_success_num", 0);
            boolean showCloseFor4 = (boolean) ConfigManager.getPref("is_show_praise_close_4", true);

            if (location4Config != null
                    && !AppConfig.isPraiseClosed()
                    && !AppConfig.isCheckMode()
                    && !AppConfig.isTryFiveStartEnabled()
                    && !AppConfig.isFiveStarShown()
                    && praiseConfig.getFunction_praise_close() == 1
                    && currentAppLaunchCount >= minAppLaunchCount
                    && videoCompressCount >= location4Config.getTouch_num_popup()
                    && showCloseFor4) {

                // 所有条件都满足，显示位置ID为4的评价弹窗
                RxBus.getInstance().post(new ShowPraiseCloseEvent(4));
                // 记录已显示过评价弹窗
                ConfigManager.put("is_show_praise_close_4", false);
            }
        }

        // Apps outside the listed package names open SingleResultActivity with a one-item list
        // under SINGLE_RESULT_KEY and close this screen. The listed ones stay here and show the
        // result dialog for the output path.
        if (!getPackageName().equals("cn.yunzhimi.zipfile.compress") &&
                !getPackageName().equals("cn.zhixiaohui.unzip.rar") &&
                !getPackageName().equals("cn.mashanghudong.unzipmaster") &&
                !getPackageName().equals("cn.zhixiaohui.zipfiles") &&
                !getPackageName().equals("cn.yunzhimi.zip.fileunzip") && !getPackageName().equals("cn.mashanghudong.zip.allround")
        ) {
            //打开结果页
            Bundle bundle = new Bundle();
            ArrayList<CompressResult> list = new ArrayList<>();
            list.add(result);
            bundle.putParcelableArrayList("SINGLE_RESULT_KEY", list);
            startActivityWithBundle(SingleResultActivity.class, bundle);
            finish();
            EventTracker.onEventValue(this, "Um_Event_VideoStartZip", "Um_Key_Sucess", "压缩成功");
        } else {
            showSuccessDialog(result.getPath());
        }
    }

    /**
     * 开始压缩
     */
    public final void startCompress() {

        // Runs under the free quota need login only when the free-use login strategy is on. Runs
        // with localCompress false, including VIP runs, need a logged-in account.
        if (localCompress) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                // 本地限时内强制登录 账号没登录
                MemberHintDialog.showLogin(VideoCompressActivity.this);
                EventTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频-开始压缩");
                return;
            }
        } else if (!AppConfig.isLoggedIn()) {
            MemberHintDialog.showLogin(VideoCompressActivity.this);
            EventTracker.onEventValue(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "视频-开始压缩");
            return;
        }
        // Non-VIP users with the ad flag set go through the confirm dialog and the type 7 ad
        // event. Everyone else compresses at once, with the current mode's label logged.
        if (!AppConfig.isVip() && AppConfig.isAdFreeCompressVideo()) {
            //压缩视频广告点
            showConfirmDialog();
        } else {
            if (hitDialog == null) {
                hitDialog = new BaseHitDialog(hostActivity, getString(common.R.string.dialog_hit_zip), null, null);
            }
            EventTracker.onEventValue(getViewContext(), "Um_Event_VideoZip", "Um_Key_ZipType", currentModeRadio.getText().toString());
            presenter.compressVideo(videoPath, targetWidth, targetHeight, targetRate, (int) targetBitRate, nameText.getText().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断次数是否用完
        int free_num = (int) ConfigManager.getPref("free_compress_video_num", 0);
        int local_num = (int) ConfigManager.getPref("local_compress_video_num", 0);
        int ava_num = free_num - local_num;
        if (AppConfig.isVip() || free_num == 0 || ava_num == 0) {
            canUseNumText.setVisibility(View.GONE);
        } else {
            canUseNumText.setText("剩余压缩视频：" + ava_num + "个");
        }

        // Resumes playback that onPause stopped; the null check covers a resume before initViews
        // has assigned the view.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onVipStatusChanged() {
        // Only an upgrade is handled: the counter is hidden and an existing result dialog
        // refreshes its VIP state. Losing VIP changes nothing here.
        if (AppConfig.isVip()) {
            canUseNumText.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.refreshVip();
            }
        }
    }

    /**
     * 保存成功
     */
    public final void showSuccessDialog(final String path) {
        String pkgName = getPackageName();
        // The listed package names skip the update event here; they post it instead when the
        // dialog's button or close action finishes the screen.
        if (pkgName.equals("cn.zhixiaohui.zipfiles") ||
                pkgName.equals("cn.zhixiaohui.unzip.rar") ||
                pkgName.equals("cn.mashanghudong.unzipmaster") ||
                pkgName.equals("cn.yunzhimi.zip.fileunzip")
        ) {

        } else {
            RxBus.getInstance().post(new VideoCompressUpdateEvent());
        }
        if (progressDialog == null) {
            progressDialog = new CompressResultDialog(this);
        }
        // The reused dialog is dismissed before its texts and listener are reset and it is shown
        // again.
        progressDialog.dismiss();
        //加入vip标识
        if (AppConfig.isVip()) {
            progressDialog.setTitle("压缩成功，已保存至相册");
            progressDialog.setPath("存储路径:手机储存/DCIM/Camera/视频压缩");
        } else {
            progressDialog.setTitle("视频压缩成功");
            progressDialog.setPath("存储路径：已自动保存至【压缩列表】");
        }
        progressDialog.setListener(new CompressResultDialog.OnActionListener() {
            @Override
            public void onSaveClick() {
                // 保存相册
                AppConfig.incrementCompressVideoSuccess();
                // 获取评价相关的配置信息
                if (!AppConfig.isVip()) {
                    // 仅在非VIP用户时检查是否需要显示评价弹窗
                    PraiseCloseConfigBean praiseConfig = AppConfig.getCommentConfig();

                    // 获取位置ID为4的配置
                    PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean location4Config =
                            AppConfig.findLocationConfig(4);

                    // 检查是否满足触发条件
                    int minAppLaunchCount = praiseConfig.getFunction_praise_config().getLaunch_app_config().getMin_num();
                    // Same rating-prompt check as in onCompressSuccess, run again after the
                    // success counter is incremented on a save click.
                    int currentAppLaunchCount = (int) ConfigManager.getPref("start_app_nums", 0);
                    int videoCompressCount = (int) ConfigManager.getPref("compress_video_success_num", 0);
                    boolean showCloseFor4 = (boolean) ConfigManager.getPref("is_show_praise_close_4", true);

                    if (location4Config != null
                            && !AppConfig.isPraiseClosed()
                            && !AppConfig.isCheckMode()
                            && !AppConfig.isTryFiveStartEnabled()
                            && !AppConfig.isFiveStarShown()
                            && praiseConfig.getFunction_praise_close() == 1
                            && currentAppLaunchCount >= minAppLaunchCount
                            && videoCompressCount >= location4Config.getTouch_num_popup()
                            && showCloseFor4) {

                        // 所有条件都满足，显示位置ID为4的评价弹窗
                        RxBus.getInstance().post(new ShowPraiseCloseEvent(4));
                        // 记录已显示过评价弹窗
                        ConfigManager.put("is_show_praise_close_4", false);
                    }
                }
                // When the button shows the acknowledgement text, the click navigates instead of
                // saving. The listed packages post an update and close; others post tab events
                // with index 2, return to the main screen and close.
                if (progressDialog.getButtonText().equals("我知道了")) {
                    String pkgName = getPackageName();
                    switch (pkgName) {
                        case "cn.zhixiaohui.zipfiles":
                        case "cn.zhixiaohui.unzip.rar":
                        case "cn.mashanghudong.unzipmaster":
                        case "cn.yunzhimi.zip.fileunzip":
                            RxBus.getInstance().post(new VideoCompressUpdateEvent());
                            finish();
                            break;
                        default:
                            //跳转到压缩列表
                            RxBus.getInstance().post(new ZipTabEvent(2));
                            RxBus.getInstance().post(new TabEvent(2));

                            MemberHintDialog.toMain(VideoCompressActivity.this, 0);
                            finish();
                            break;
                    }

                } else {
                    // Saving to the album needs VIP when the save-album VIP flag is on; otherwise
                    // saveToAlbum copies the output into the camera directory.
                    if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) {
                        MemberHintDialog.showVip(VideoCompressActivity.this, "该操作属于会员权限", "压缩_保存相册", true);
                    } else {
                        saveToAlbum(path);
                    }
                }
            }

            @Override
            public void onShareClick() {
                ArrayList<File> files = new ArrayList<>();
                files.add(new File(path));
                // Sharing is gated by VIP when the share flag is on; under the login strategy a
                // logged-out user is sent to login before any VIP offer.
                if (!AppConfig.isVip() && AppConfig.isShareVip()) {
                    if (AppConfig.isLoginStrategy()) {
                        if (!AppConfig.isLoggedIn()) {
                            // 账号未登录
                            PermissionHelper.toLogin(VideoCompressActivity.this);
                            EventTracker.onEventValue(VideoCompressActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "文件分享图标");
                        } else {
                            // 账号已登录  弹出VIP权限提示
                            MemberHintDialog.showVip(VideoCompressActivity.this, "该操作属于会员权限", "分享_免费个数不足", true);
                        }
                    } else {
                        MemberHintDialog.showVip(VideoCompressActivity.this, "该操作属于会员权限", "分享_免费个数不足", true);
                    }
                } else {
                    if (files.size() == 1) {
                        // With scoped storage, a path under another app's Android/data directory
                        // is shared by path through FileOperations. Otherwise archives go through
                        // ArchiveShareHelper anchored to the dialog, and any other file goes
                        // through FileOpenUtils.
                        if (FileOpenUtils.isScopedStorage() && files.get(0).getAbsolutePath().contains("Android/data") && !files.get(0).getAbsolutePath().contains(getPackageName())) {
                            FileOperations.shareFile(VideoCompressActivity.this, files.get(0).getAbsolutePath());
                        } else {
                            if (FileUtils.isArchiveExtension(FileFormatUtils.getExtension(files.get(0).getAbsolutePath()))) {
                                ArchiveShareHelper.share(VideoCompressActivity.this, progressDialog.getAnchor(), files.get(0));
                            } else {
                                FileOpenUtils.shareFile(VideoCompressActivity.this, files.get(0));
                            }
                        }
                    } else {
                        FileOpenUtils.shareFiles(VideoCompressActivity.this, files);
                    }
                }
            }

            @Override
            public void onPreviewClick() {
                FileBean bean = new FileBean();
                bean.setPath(path);
                // Archive extensions open the archive preview with request code 111; other files
                // go to the media preview.
                if (FileUtils.isArchiveExtension(FileFormatUtils.getExtension(path))) {
                    FileOpenUtils.previewArchive(VideoCompressActivity.this, bean, 111);
                } else {
                    MediaPreviewUtils.preview(VideoCompressActivity.this, bean.getPath(), 1);
                }
            }

            @Override
            public void onClose() {
                // Every branch posts the update event and finishes the screen. Packages outside
                // the list also post the tab events with index 2 and return to the main screen
                // first.
                String pkgName = getPackageName();
                switch (pkgName) {
                    case "cn.zhixiaohui.zipfiles":
                    case "cn.zhixiaohui.unzip.rar":
                    case "cn.mashanghudong.unzipmaster":
                    case "cn.yunzhimi.zip.fileunzip":
                        RxBus.getInstance().post(new VideoCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getInstance().post(new VideoCompressUpdateEvent());
                        //跳转到压缩列表
                        RxBus.getInstance().post(new ZipTabEvent(2));
                        RxBus.getInstance().post(new TabEvent(2));

                        MemberHintDialog.toMain(VideoCompressActivity.this, 0);
                        finish();
                        break;
                }
            }
        });
        progressDialog.show();
    }

    @Override
    public void showCloseProgressClick() {
        // Keeps the base class behaviour and then asks the user to confirm cancelling the running
        // compression.
        super.showCloseProgressClick();
        showCancelDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback while the screen is hidden; onResume starts it again.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the result dialog before the base teardown and drops the reference so it is
        // not reused.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
