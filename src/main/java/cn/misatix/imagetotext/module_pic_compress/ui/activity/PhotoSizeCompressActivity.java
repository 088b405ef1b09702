/*
 * Shows one image file whose path arrives in the launching intent, lets the user pick a percentage
 * compression (seek bar) or a custom width and height, and hands a CompressConfig to the
 * presenter. setupViews needs the views that findViews binds during setupData, so setupData must
 * run first. A start-button press builds the config, checks a free-use quota kept in ConfigManager
 * preferences, then checkVipAndCompress shows a login, confirm or hint dialog, and startCompress
 * sends the path to the presenter. Results come back through onCompressResult, which updates the
 * quota count, may post a praise event, and either shows a result dialog or opens
 * BitchResultActivity depending on the package name.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import bus.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;


import config.CompressConfig;

import app.config.AppConfig;
import app.config.MemberHintDialog;

import compressdialog.CompressResultDialog;

import app.files.ActivityHelper;
import app.files.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config2.ConfigManager;

import presenter.PhotoCompressContract;
import presenter.PhotoCompressPresenter;

import res.R;

import app.files.FileUtils;

/**
 * Activity side of PhotoCompressContract: it collects settings and shows results, while all
 * reading and compressing of the image goes through the presenter.
 */
public class PhotoSizeCompressActivity extends BaseActivity<PhotoCompressPresenter> implements PhotoCompressContract.CompressView {
    /**
     * Intent extra key whose value must be the absolute path of the image; without it setupViews
     * finishes the activity at once.
     */
    public static final String PHOTO_INFO_KEY = "PHOTO_INFO";

    public ConstraintLayout dbCompressLayout;

    public RadioGroup compressTypeGroup;

    public RadioButton customSizeRadio;

    public ConstraintLayout customSizeLayout;
    public CompressConfig compressConfig;
    public BaseHitDialog hitDialog;
    /**
     * Set to true when a seek-bar release starts a compression.
     */
    public boolean compressing = false;

    public RadioButton dbCompressRadio;

    public TextView descText;

    public EditText heightInput;

    public TextView infoText;

    public ImageView leftImage;

    public TextView outputSizeText;

    public ImageView photoView;
    public String photoPath;
    /**
     * Pixel size of the source image as {width, height}, from presenter.getImageSize; both
     * aspect-ratio watchers and the radio and checkbox listeners read it to refill the inputs.
     */
    public int[] imageSize;

    public CheckBox rateCheckBox;

    public SeekBar outputSizeSeekBar;
    public TextView startCompressButton;

    public EditText widthInput;
    /**
     * Re-entry guard shared by the two size watchers: while one watcher writes into the other
     * field, the other watcher sees true and returns, so the fields do not update each other
     * endlessly.
     */
    public boolean updatingSize = false;
    public CompressResultDialog successDialog;
    /**
     * Marks a compression that goes through the free quota; onCompressResult adds to the stored
     * count only when it is true, and checkVipAndCompress uses it to choose which login rule
     * applies.
     */
    public boolean pendingCompress;
    public ConfirmDialog confirmDialog;
    /**
     * Radio button whose text is sent as the compression-type label in the analytics event when
     * the user confirms.
     */
    public RadioButton selectedRadio;

    @Override
    public void setupViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        photoPath = bundle.getString(PHOTO_INFO_KEY);
        if (photoPath == null) {
            finish();
            return;
        }

        // Null here means the presenter could not read the image dimensions, so the screen shows
        // an error and closes rather than working with an unknown size.
        imageSize = presenter.getImageSize(photoPath);
        if (imageSize == null) {
            showErrorMsg("图像文件损坏或不存在");
            finish();
            return;
        }

        File file = new File(photoPath);
        String imageSizeString = FileUtils.formatSize(file.length());

        // Before and after lines show the same values at first because nothing has been compressed
        // yet.
        infoText.setText("压缩前：" + imageSize[0] + "X" + imageSize[1] + "   大小：" + imageSizeString + "\n压缩后：" + imageSize[0] + "X" + imageSize[1] + "   大小：" + imageSizeString);

        photoView.setImageURI(Uri.fromFile(new File(photoPath)));

        // Keeps the aspect ratio while the width is edited, capped at 9999
        widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // True means this change came from the other watcher's setText, so recalculating
                // here would loop.
                if (updatingSize) {
                    return;
                }

                try {
                    if (rateCheckBox.isChecked()) {
                        String widthString = s.toString();

                        // An empty field counts as 0, so clearing the width sets the height to 0
                        // instead of making parseInt throw.
                        if (widthString.isEmpty()) {
                            widthString = "0";
                        }

                        int width = Integer.parseInt(widthString);
                        // Height follows width by the source ratio, truncated; for a 4000x3000
                        // image a width of 2000 gives 2000 * 0.75 = 1500.
                        int height = (int) (width * ((float) imageSize[1] / imageSize[0]));
                        // Raised before either setText call, so the echo callbacks from both
                        // fields return early.
                        updatingSize = true;

                        if (height > 9999) {
                            // Largest width whose height fits in 9999; for a 1000x4000 image a
                            // width of 3000 would give 12000, so the width is rewritten to
                            // (int)(9999 / 4.0) = 2499.
                            int maxWidth = (int) (9999 / ((float) imageSize[1] / imageSize[0]));
                            widthInput.setText("" + maxWidth);
                            height = 9999;
                        }

                        heightInput.setText("" + height);
                        updatingSize = false;
                    }
                } catch (Exception e) {
                    // A failed parse, such as a number too large for int, lands here; resetting
                    // the flag keeps the watchers from staying blocked.
                    updatingSize = false;
                }
            }
        });

        // Keeps the aspect ratio while the height is edited, capped at 9999
        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updatingSize) {
                    return;
                }

                try {
                    if (rateCheckBox.isChecked()) {
                        String heightString = s.toString();

                        if (heightString.isEmpty()) {
                            heightString = "0";
                        }

                        int height = Integer.parseInt(heightString);
                        // Width follows height by the inverse ratio; for a 4000x3000 image a
                        // height of 1500 gives 1500 * (4000/3000) = 2000.
                        int width = (int) (height * ((float) imageSize[0] / imageSize[1]));
                        updatingSize = true;

                        if (width > 9999) {
                            // For a 4000x1000 image a height of 3000 would give width 12000, so
                            // the height is capped at (int)(9999 / 4.0) = 2499.
                            int maxHeight = (int) (9999 / ((float) imageSize[0] / imageSize[1]));
                            heightInput.setText("" + maxHeight);
                            width = 9999;
                        }

                        widthInput.setText("" + width);
                        updatingSize = false;
                    }
                } catch (Exception e) {
                    updatingSize = false;
                }
            }
        });

        startCompressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoPath == null) {
                    return;
                }

                int checkedRadioButtonId = compressTypeGroup.getCheckedRadioButtonId();

                // -1 is the RadioGroup value for no checked button, so nothing is compressed.
                if (checkedRadioButtonId == -1) {
                    return;
                }

                // A fresh base config on each press; the seek-bar option then sets the ratio from
                // the seek bar, and the custom option sets ratio 0 plus a target size.
                compressConfig = new CompressConfig(0, 76, 100, new int[]{0, 0}, 0);

                if (checkedRadioButtonId == R.id.mDbCompressRb) {
                    int progress = outputSizeSeekBar.getProgress();
                    compressConfig.setRatio(progress);
                } else if (checkedRadioButtonId == R.id.mCustomSizeCompressRb) {
                    int width;
                    int height;

                    try {
                        // Empty or non-numeric text makes parseInt throw, which is reported as an
                        // invalid size.
                        width = Integer.parseInt(widthInput.getText().toString());
                        height = Integer.parseInt(heightInput.getText().toString());
                    } catch (Exception e) {
                        showErrorMsg("请输入正确的尺寸");
                        return;
                    }

                    if (width <= 0 || height <= 0) {
                        showErrorMsg("请输入正确的尺寸");
                        return;
                    }

                    compressConfig.setRatio(0);
                    compressConfig.setTargetSize(new int[]{width, height});
                }

                // Free users get a limited number of compressions per time window
                long firstTime = (long) ConfigManager.getPref("local_compress_pic_first_time", 0L);
                // The window length is stored in seconds, because the check below multiplies it by
                // 1000 to compare with milliseconds.
                int timeLimit = (int) ConfigManager.getPref("free_compress_pic_time", 0);
                int numLimit = (int) ConfigManager.getPref("free_compress_pic_num", 0);

                // A stored 0 means no window has started yet, so this press opens one at the
                // current time.
                if (firstTime == 0) {
                    firstTime = System.currentTimeMillis();
                    ConfigManager.put("local_compress_pic_first_time", firstTime);
                }

                int localNum = (int) ConfigManager.getPref("local_compress_pic_num", 0);

                new StringBuilder().append("local_num:").append(localNum);
                new StringBuilder().append("unitNum:").append(numLimit);
                new StringBuilder().append("unitTime:").append(timeLimit);
                new StringBuilder().append("firstTime:").append(firstTime);
                // Free compressions still allowed in the current window; a limit of 3 with 1
                // already used leaves 2.
                int remaining = numLimit - localNum;

                if (AppConfig.isVip()) {
                    // VIP users skip the quota entirely, so their results are not counted.
                    checkVipAndCompress();
                } else {
                    // timeLimit * 1000L is computed as a long, so a long window in seconds does
                    // not overflow int when converted to milliseconds.
                    if (System.currentTimeMillis() - firstTime <= timeLimit * 1000L) {
                        // Quota used up inside the window: a login page is shown if login is
                        // required and the user is signed out, otherwise a membership hint, and no
                        // compression starts.
                        if (remaining <= 0) {
                            if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                                MemberHintDialog.startLogin(PhotoSizeCompressActivity.this);
                                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                            } else {
                                MemberHintDialog.showVipHint(PhotoSizeCompressActivity.this, "免费张数已用完，开通会员可无限制使用", "图片压缩_免费张数不足");
                            }
                        } else if (1 <= remaining) {
                            // Marks this run as quota-consuming so onCompressResult adds the
                            // results to local_compress_pic_num.
                            pendingCompress = true;
                            checkVipAndCompress();
                        } else {
                            new StringBuilder().append("SimplifyUtil.isShowCompressPicAd():").append(AppConfig.isAdFreeCompressPic());
                            if (AppConfig.isLoginStrategy() && !AppConfig.isLoggedIn()) {
                                MemberHintDialog.startLogin(PhotoSizeCompressActivity.this);
                                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片_开始压缩");
                            } else {
                                MemberHintDialog.showVipHint(PhotoSizeCompressActivity.this, "免费压缩剩余" + remaining + "张，开通会员可无限制使用", "图片压缩_免费张数不足");
                            }
                        }
                    } else {
                        // The window has expired, so it restarts now with a zero count, and this
                        // press counts as the first of the new window.
                        ConfigManager.put("local_compress_pic_first_time", System.currentTimeMillis());
                        ConfigManager.put("local_compress_pic_num", 0);
                        pendingCompress = true;
                        checkVipAndCompress();
                    }
                }
            }
        });

        // Starts on the seek-bar option so the analytics label has a value before the user changes
        // the radio selection.
        selectedRadio = dbCompressRadio;

        compressTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.mDbCompressRb) {
                    selectedRadio = dbCompressRadio;
                    dbCompressLayout.setVisibility(View.VISIBLE);
                    customSizeLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.mCustomSizeCompressRb) {
                    selectedRadio = customSizeRadio;
                    customSizeLayout.setVisibility(View.VISIBLE);
                    dbCompressLayout.setVisibility(View.GONE);
                    // Switching to custom size refills both inputs with the original dimensions;
                    // with the ratio lock on, the width watcher's derived height matches the
                    // height written next.
                    widthInput.setText("" + imageSize[0]);
                    heightInput.setText("" + imageSize[1]);
                }
            }
        });

        outputSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 1 and 100 get word labels instead of a percentage; progress 0 leaves
                // the previous label in place.
                if (progress > 1 && progress < 100) {
                    outputSizeText.setText(progress + "%");
                }

                if (progress == 1) {
                    outputSizeText.setText("最小");
                }

                if (progress == 100) {
                    outputSizeText.setText("原图");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (photoPath == null) {
                    return;
                }

                // Releasing the seek bar runs a compression with the chosen percentage at once,
                // without the quota or dialogs; the result returns through the presenter
                // callbacks.
                List<String> paths = new ArrayList<>();
                paths.add(photoPath);
                CompressConfig config = new CompressConfig(1, 76, seekBar.getProgress(), new int[0], 0, true);
                compressing = true;
                showLoadingDialog();
                presenter.compressPhotos(paths, config);
            }
        });

        rateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The description is shown only while the ratio lock is off.
                descText.setVisibility(isChecked ? View.GONE : View.VISIBLE);

                if (isChecked) {
                    // Turning the lock on resets both fields to the original size so they start
                    // out in the source ratio, then puts the cursor at the end of the width text.
                    widthInput.setText("" + imageSize[0]);
                    heightInput.setText("" + imageSize[1]);
                    widthInput.requestFocus();
                    widthInput.setSelection(widthInput.getText().toString().length());
                }
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void setupData() {
        ActivityHelper.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_FFFFFF), 1.0f);
        // Binds all view fields that setupViews and the callbacks use.
        findViews();
    }

    public final void findViews() {
        widthInput = findViewById(R.id.mWidthInputEt);
        heightInput = findViewById(R.id.mHeightInputEt);
        rateCheckBox = findViewById(R.id.mRateCb);
        photoView = findViewById(R.id.mPhotoIv);
        startCompressButton = findViewById(R.id.mStartCompressTv);
        compressTypeGroup = findViewById(R.id.mCompressTypeRg);
        outputSizeSeekBar = findViewById(R.id.mOutputSizeSb);
        dbCompressLayout = findViewById(R.id.mDbCompressCl);
        customSizeLayout = findViewById(R.id.mCustomSizeCl);
        infoText = findViewById(R.id.mInfoTv);
        descText = findViewById(R.id.mDescTv);
        outputSizeText = findViewById(R.id.mOutputSizeTv);
        leftImage = findViewById(R.id.mLeftIv);
        dbCompressRadio = findViewById(R.id.mDbCompressRb);
        customSizeRadio = findViewById(R.id.mCustomSizeCompressRb);
    }

    @Override
    public void inject() {
        // Creates the presenter only if none is set, so repeated calls keep the same instance.
        if (presenter == null) {
            presenter = new PhotoCompressPresenter();
        }
    }

    @Override
    public void onPhotoSizeChanged(int width, int height) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_photo_size_compress;
    }

    @Override
    public void onCompressResult(List<CompressResult> results) {
        dismissLoadingDialog();

        // Only quota runs are counted; with 2 stored and one result the stored count becomes 3.
        if (pendingCompress) {
            int successCount = results.size();
            Integer compressPicNum = (Integer) ConfigManager.getPref("local_compress_pic_num", 0);
            ConfigManager.put("local_compress_pic_num", compressPicNum + successCount);
        }

        AppConfig.incrementCompressPicSuccess();

        if (!AppConfig.isVip()) {
            PraiseCloseConfigBean config = AppConfig.getCommentConfig();
            PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfig = AppConfig.findLocationConfig(3);
            int minNum = config.getFunction_praise_config().getLaunch_app_config().getMin_num();
            int startAppNums = (int) ConfigManager.getPref("start_app_nums", 0);
            int compressSuccessNum = (int) ConfigManager.getPref("compress_pic_success_num", 0);
            boolean showPraisePopup = (boolean) ConfigManager.getPref("is_show_praise_close_3", true);

            // Every condition must hold, including a minimum number of app launches and
            // compression successes; location config 3 matches event 3 and the
            // is_show_praise_close_3 preference.
            if (locationConfig != null && !AppConfig.isPraiseClosed() && !AppConfig.isCheckMode() && !AppConfig.isTryFiveStartEnabled() && !AppConfig.isFiveStarShown() && 1 == config.getFunction_praise_close() && startAppNums >= minNum && compressSuccessNum >= locationConfig.getTouch_num_popup() && showPraisePopup) {
                RxBus.getInstance().post(new ShowPraiseCloseEvent(3));
                // Clearing the flag after posting means the praise event is posted at most once,
                // since the condition requires it to be true.
                ConfigManager.put("is_show_praise_close_3", false);
            }
        }

        EventTracker.onEvent(getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Sucess", "压缩成功");
        String packageName = getPackageName();
        int c = -1;

        // Maps the package name to 0, 1 or 2 for three named builds; any other package leaves -1
        // and takes the default branch.
        switch (packageName) {
            case "example.app.alpha":
                c = 0;
                break;
            case "example.app.beta":
                c = 1;
                break;
            case "example.app.gamma":
                c = 2;
                break;
        }

        switch (c) {
            case 0:
            case 1:
            case 2:
                showSuccessDialog(results);
                return;
            default:
                Bundle bundle = new Bundle();
                // Copied into an ArrayList because putParcelableArrayList takes an ArrayList, not
                // any List.
                ArrayList<CompressResult> results2 = new ArrayList<>(results);
                bundle.putParcelableArrayList(BitchResultActivity.COMPRESSED_RESULT_KEY, results2);
                startActivityWithBundle(BitchResultActivity.class, bundle);
                // This screen closes after handing the results to the result activity.
                finish();
                return;
        }
    }

    /**
     * The dialog is created once and reused; confirming only posts an insert-ad event with id 6
     * and starts no compression here.
     */
    public final void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(PhotoSizeCompressActivity.this);
        }

        confirmDialog.setContent("确认压缩图片吗？");
        confirmDialog.setListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RxBus.getInstance().post(new ShowInsertAdEvent(PhotoSizeCompressActivity.this, 6));
            }
        });

        confirmDialog.showDialog();
    }

    public final void showSuccessDialog(List<CompressResult> results) {
        if (successDialog == null) {
            successDialog = new CompressResultDialog(PhotoSizeCompressActivity.this);
        }

        // The reused dialog is reset before new content is set, so text from an earlier result is
        // cleared.
        successDialog.reset();
        successDialog.setContent("压缩成功(共" + results.size() + "张)，已保存至相册");
        successDialog.setListener(new CompressResultDialog.OnResultListener() {
            @Override
            public void onClose() {
                // Close and confirm share the same behavior: one named build just posts the update
                // event and finishes, while others also post tab-switch events and reopen the main
                // screen first.
                String packageName = getPackageName();

                switch (packageName) {
                    case "example.app.gamma":
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        RxBus.getInstance().post(new ZipTabEvent(1));
                        RxBus.getInstance().post(new TabEvent(2));
                        MemberHintDialog.startMain(PhotoSizeCompressActivity.this, 0);
                        finish();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                String packageName = getPackageName();

                switch (packageName) {
                    case "example.app.gamma":
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        finish();
                        break;
                    default:
                        RxBus.getInstance().post(new PicCompressUpdateEvent());
                        RxBus.getInstance().post(new ZipTabEvent(1));
                        RxBus.getInstance().post(new TabEvent(2));
                        MemberHintDialog.startMain(PhotoSizeCompressActivity.this, 0);
                        finish();
                }
            }

            @Override
            public void onNeutral() {
            }
        });

        successDialog.showDialog();
    }

    public final void checkVipAndCompress() {
        // Quota runs follow the free-use login rule; any other call, such as the VIP path, where
        // pendingCompress may still be false, requires a signed-in user.
        if (pendingCompress) {
            if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLoggedIn()) {
                MemberHintDialog.startLogin(PhotoSizeCompressActivity.this);
                EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
                return;
            }
        } else if (!AppConfig.isLoggedIn()) {
            MemberHintDialog.startLogin(PhotoSizeCompressActivity.this);
            EventTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "图片-开始压缩");
            return;
        }

        // Non-VIP users with the ad-free flag set see the confirm dialog; everyone else sees the
        // hint dialog whose confirm starts compression.
        if (!AppConfig.isVip() && AppConfig.isAdFreeCompressPic()) {
            showConfirmDialog();
        } else {
            if (hitDialog == null) {
                // Created once; the listener is reassigned on every call, replacing the previous
                // one.
                hitDialog = new BaseHitDialog(PhotoSizeCompressActivity.this, getString(common.R.string.dialog_hit_zip), null, null);
            }

            hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    hitDialog.dismiss();
                    // Logs the text of the selected compression type before starting, so
                    // selectedRadio must never be null here.
                    EventTracker.onEvent(getViewContext(), "Um_Event_PhotoZip", "Um_Key_ZipType", selectedRadio.getText().toString());
                    startCompress();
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
    public void onDataEmpty() {
    }

    @Override
    public void onCompressFinished(List<CompressResult> list) {
        // Only closes the loading dialog; the result handling stays in onCompressResult.
        dismissLoadingDialog();
    }

    public final void startCompress() {
        showLoadingDialog();
        List<String> paths = new ArrayList<>();
        paths.add(photoPath);
        // Uses the compressConfig built by the latest start-button press, which always runs before
        // this method can be reached.
        presenter.compressPhotos(paths, compressConfig);
    }
}
