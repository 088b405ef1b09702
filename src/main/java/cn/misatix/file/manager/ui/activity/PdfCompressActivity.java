/*
 * Shows one PDF chosen on another screen, lets the user rename the output and choose a quality
 * with a slider, then compresses the file on a worker thread into StoragePaths.COMPRESS_DIR. The
 * source path arrives in the intent extras under keyPath, which buildArguments writes; setupViews
 * reads it and fills in the name, size, date and target folder. A tap on start runs the quota
 * logic in onClick, which may reset a time window. It then calls checkAndStartCompress, which
 * checks login and either compresses at once or shows a confirm dialog whose confirmation posts an
 * interstitial-ad event. When onInsertAdFinish receives type 6, it runs doCompress. The free-use
 * counter and the window start are kept in ConfigManager, and onResume reads them to show the
 * remaining quota.
 */
package cn.misatix.file.manager.ui.activity;

import presenter.BasePresenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ConfirmDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.ConvertUtils;
import cn.misatix.imagetotext.module_pic_compress.engine.PdfCompressor;

import app.dialog.InputDialog;

import java.io.File;

import compress.PdfCompressContract;

import app.files.DateFormatter;
import app.files.ActivityHelper;
import app.files.FileFormatUtils;
import app.files.EventTracker;

import res.R;

import bus.RxBus;

import app.config.AppConfig;
import app.config.MemberHintDialog;
import app.config.MediaPreviewUtils;
import app.config2.ConfigManager;
import app.storage.StoragePaths;

public class PdfCompressActivity extends BaseActivity<BasePresenter> implements View.OnClickListener, PdfCompressContract.CompressView {

  public RelativeLayout navigationBar;
  public ImageView backImage;
  public TextView centerTitle;

  /**
   * buildArguments and readFilePathFromIntent must both use this key, or filePath stays at its
   * empty default.
   */
  public static String keyPath = "key_for_path";


  public TextView nameText;
  public TextView sizeText;
  public TextView outNameText;
  public TextView folderText;
  public SeekBar seekBar;
  public TextView compressNumText;
  /**
   * Starts empty, so the name lookups and File calls in setupViews get a string even when the
   * intent has no extras.
   */
  public String filePath = "";
  public TextView startCompressText, canUseNumText;


  /**
   * Callers pass the returned bundle to startActivityWithBundle, as PdfSelectActivity does with
   * the one selected path.
   */
  public static Bundle buildArguments(String path) {
    Bundle bundle = new Bundle();
    bundle.putString(keyPath, path);
    return bundle;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_pdf_compress;
  }

  @Override
  public void setupViews() {
    // The path has to be read first because every label below is derived from filePath, and the
    // views have to be bound before any setText call.
    readFilePathFromIntent();
    bindViews();
    String outName = FileFormatUtils.getFileName(filePath);
    nameText.setText(outName);
    // The output name is the prefix joined to the base name of the input file; doCompress later
    // appends ".pdf" to whatever this label holds.
    outName =
        "压缩_" + FileFormatUtils.getFileNameNoExtension(
            FileFormatUtils.getFileName(filePath));
    outNameText.setText(outName);
    // Only the displayed text swaps the external-storage root for a readable label; doCompress
    // still writes to the real COMPRESS_DIR path.
    String folder = StoragePaths.COMPRESS_DIR.replace(
        Environment.getExternalStorageDirectory().getAbsolutePath(),
        "手机存储");
    folderText.setText(folder);

    // The size is shown with one decimal place, followed by the modification time; for a missing
    // file, java.io.File returns 0 for both length and lastModified.
    sizeText.setText(
        ConvertUtils.byte2FitMemorySize(new File(filePath).length(), 1)
            + "  "
            + DateFormatter.formatTime(
            new File(filePath).lastModified())

    );
  }

  @Override
  public void setupData() {
    ActivityHelper.initStatusBar(this);
    setImmersiveMode(true);

  }

  public final void readFilePathFromIntent() {
    if (getIntent().getExtras() != null) {
      // getStringExtra returns null when other extras exist but this key does not, and that null
      // replaces the empty default.
      filePath = getIntent().getStringExtra(keyPath);
    }
  }

  public final void bindViews() {
    navigationBar = (RelativeLayout) findViewById(
        R.id.rl_navigation_bar);
    backImage = (ImageView) findViewById(R.id.iv_navigation_bar_left);
    centerTitle = (TextView) findViewById(R.id.tv_navigation_bar_center);
    nameText = (TextView) findViewById(R.id.tv_name);
    sizeText = (TextView) findViewById(R.id.tv_size);
    outNameText = (TextView) findViewById(R.id.tv_out_name);
    folderText = (TextView) findViewById(R
        .id.tv_folder);
    seekBar = (SeekBar) findViewById(R.id.seekbar);
    compressNumText = (TextView) findViewById(
        R.id.tv_compress_num);
    startCompressText =
        (TextView) findViewById(R
            .id.mStartCompressTv);
    canUseNumText = (TextView) findViewById(R.id.tv_canuse_num);

    backImage.setOnClickListener(this);
    outNameText.setOnClickListener(this);
    startCompressText.setOnClickListener(this);
    // With a range of 0 to 100, the progress value serves as both the percentage label and the
    // quality passed to PdfCompressor.
    seekBar.setMax(100);
    seekBar.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onProgressChanged(SeekBar skbar, int progress,
              boolean arg2) {
            // Dragging only updates the label; doCompress reads the slider value again when
            // compression starts.
            compressNumText.setText(progress + "%");
          }

          @Override
          public void onStartTrackingTouch(SeekBar arg0) {


          }

          @Override
          public void onStopTrackingTouch(SeekBar arg0) {

          }
        });
  }


  /**
   * Created on first use and reused afterwards; its content and listener are set again on every
   * show.
   */
  public ConfirmDialog compressConfirmDialog;
  public BaseHitDialog confirmDialog;

  public final void showCompressConfirm() {
    if (compressConfirmDialog == null) {
      compressConfirmDialog = new ConfirmDialog(PdfCompressActivity.this);
    }
    compressConfirmDialog.setContent("确认压缩PDF吗？");
    compressConfirmDialog.setListener(
        new ConfirmDialog.ConfirmListener() {
          @Override
          public void onConfirm() {
            // Confirming does not compress here; the ad flow has to report back type 6 through
            // onInsertAdFinish, which then calls doCompress.
            RxBus.get().post(new ShowInsertAdEvent(PdfCompressActivity.this, 6));
          }
        });
    compressConfirmDialog.show();
  }

  //是否使用免费次数压缩
  public boolean compressPending;

  /**
   * The login rule depends on compressPending: a free-count run requires login only under the
   * free-use login strategy, while any other run always requires it. After that, a non-VIP user
   * with the ad-free-compress flag set goes through the confirm dialog and ad; everyone else
   * compresses right away.
   */
  public final void checkAndStartCompress() {
    if (compressPending) {
      if (AppConfig.isFreeUseLoginStrategy() && !AppConfig.isLogin()) {
        MemberHintDialog.startLogin(this);
        EventTracker.onEventValue(getViewContext(),
            "Um_Event_TouchLoginPage",
            "Um_Key_TouchPosition",
            "图片-开始压缩");
        return;
      }
    } else {
      if (!AppConfig.isLogin()) {
        MemberHintDialog.startLogin(this);
        EventTracker.onEventValue(getViewContext(),
            "Um_Event_TouchLoginPage",
            "Um_Key_TouchPosition",
            "图片-开始压缩");
        return;
      }
    }
    if (!AppConfig.isVip() && AppConfig.isAdFreeCompressPic()) {
      // 需要弹窗确认
      showCompressConfirm();
    } else {
      if (confirmDialog == null) {
        confirmDialog = new BaseHitDialog(hostActivity,
            "确认压缩PDF吗", null, null);
      }
      doCompress();
    }
  }

  public InputDialog renameDialog;

  public final void showRenameDialog() {
    // A new dialog is built on every tap and pre-filled with the current output name.
    renameDialog = new InputDialog(this, getString(R.string.rename), null, null);
    MyXeditText input = renameDialog.getInput();
    renameDialog.setTitle(getString(R
        .string.dialog_title_rename));
    input.setText(outNameText.getText().toString());
    renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
      @Override public void onConfirm() {
        // The text is trimmed; blank input shows a toast and leaves the dialog open, and otherwise
        // the new name replaces the label that doCompress builds the path from.
        String name = input.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
          showToast("请输入文件名");
          return;
        }
        renameDialog.dismiss();
        outNameText.setText(name);
      }

      @Override public void onCancel() {
        renameDialog.dismiss();
      }
    });
    renameDialog.show();
  }

  public final void doCompress() {
    // The output path is read on the UI thread before the worker starts, so a rename after this
    // point does not change a running job.
    String outPath = StoragePaths.COMPRESS_DIR
        + outNameText.getText().toString()
        + ".pdf";
    // Compression runs off the main thread; the result is posted back through a view, so the
    // toast, broadcasts and finish run on the UI thread after 200 ms.
    new Thread(new Runnable() {
      @Override
      public void run() {
    boolean isError = false;
    try {
      // The slider sets the JPEG quality of the images in the PDF.
      PdfCompressor.compress(filePath, outPath, seekBar.getProgress());
    } catch (Exception e) {
      // Every exception from the compressor collapses into this one flag, which only chooses
      // between the two toasts.
      isError = true;
    }
    // The value is copied into an effectively final local so the inner Runnable can capture it.
    boolean finalIsError = isError;

    startCompressText.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (finalIsError) {
          showToast("压缩失败");
        } else {
          // 压缩成功
          showToast("压缩成功");
          // Only free-count runs increase the stored counter that onClick and onResume compare
          // against free_compress_pdf_num.
          if (compressPending) {
            int num = (int) ConfigManager.get("local_compress_pdf_num", 0);
            num += 1;
            ConfigManager.put("local_compress_pdf_num", num);
          }
          // A media scanner broadcast lets other apps see the new file.
          hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
              Uri.fromFile(new File(outPath))));
          // These events tell other screens to reload the file list and switch tabs before this
          // screen closes.
          RxBus.get().post(new ZipListUpdataEvent());
          RxBus.get().post(new TabEvent(2));
          RxBus.get().post(new ZipTabEvent(0));
          MemberHintDialog.onCompressFinish(PdfCompressActivity.this);
          finish();
        }
      }
    }, 200);
      }
    }).start();
  }

  @Override
  public void inject() {
    // The presenter is created once, and the guard keeps a repeated inject call from replacing it.
    if (presenter == null) {
      presenter = new BasePresenter();
    }
  }


  @Override public void onResume() {
    super.onResume();
    // Remaining count = free_compress_pdf_num - local_compress_pdf_num; for example, 3 - 1 shows
    // "剩余压缩PDF：2个". The text is hidden for VIP, when no quota is configured (0), or when none
    // is left.
    int unitNum = (int) ConfigManager.get("free_compress_pdf_num", 0);
    int local_num = (int) ConfigManager.get("local_compress_pdf_num", 0);
    new StringBuilder().append("unitNum:").append(unitNum);
    new StringBuilder().append("local_num:").append(local_num);
    //剩余压缩次数
    int can_use_num = unitNum - local_num;
    if (AppConfig.isVip() || unitNum == 0 || can_use_num <= 0) {
      canUseNumText.setVisibility(View.GONE);
    } else {
      canUseNumText.setText("剩余压缩PDF：" + can_use_num + "个");
      canUseNumText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onInsertAdFinish(int type) {
    // Only type 6, the value posted by the confirm dialog, starts compression; any other type is
    // ignored here.
    if (type == 6) {
      doCompress();
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_navigation_bar_left) {
      finish();
    } else if (v.getId() == R.id.tv_out_name) {
      showRenameDialog();
    } else if (v.getId() == R.id.mStartCompressTv) {
      EventTracker.onEvent(this, "Um_Event_PdfStart_Click");
      // A window start of 0 means no run has been recorded yet, so the first tap stores the
      // current time.
      long firstTime = (long) ConfigManager.get("local_compress_pdf_first_time", 0L);
      int unitTime = (int) ConfigManager.get("free_compress_pdf_time", 0);
      int unitNum = (int) ConfigManager.get("free_compress_pdf_num", 0);
      if (firstTime == 0) {
        firstTime = System.currentTimeMillis();
        ConfigManager.put("local_compress_pdf_first_time", firstTime);
      }
      int local_num = (int) ConfigManager.get("local_compress_pdf_num", 0);

      int can_use_num = unitNum - local_num;
      new StringBuilder().append("unitTime:").append(unitTime);
      new StringBuilder().append("unitNum:").append(unitNum);
      new StringBuilder().append("local_num:").append(local_num);
      if (!AppConfig.isVip()) {
        long diff = System.currentTimeMillis() - firstTime;
        // For a non-VIP user, once unitTime seconds have passed since the window start, the window
        // restarts and the counter drops to 0. For example, with unitTime 86400 and a start 25
        // hours ago, diff exceeds 86,400,000 ms, so the quota refills. On the very first tap, diff
        // is about 0, so a positive unitTime leads to the else branch.
        if (diff >= (unitTime * 1000L)) {
          firstTime = System.currentTimeMillis();
          ConfigManager.put("local_compress_pdf_first_time", firstTime);
          ConfigManager.put("local_compress_pdf_num", 0);
          compressPending = true;
          checkAndStartCompress();
        } else {
          // Inside the window with nothing left, a logged-out user under the login strategy gets
          // the login page; everyone else gets the VIP prompt.
          if (can_use_num <= 0) {
            if (AppConfig.isLoginStrategy() && !AppConfig.isLogin()) {
              MemberHintDialog.startLogin(this);
              EventTracker.onEventValue(getViewContext(),
                  "Um_Event_TouchLoginPage",
                  "Um_Key_TouchPosition",
                  "视频_开始压缩");
              return;
            }
            MemberHintDialog.showVipDialog(this,
                "免费个数已用完，开通会员可无限制使用", "视频压缩_免费个数不足");
          } else {
            compressPending = true;
            checkAndStartCompress();
          }
        }
      } else {
        // VIP users must be logged in. compressPending is not set on this path, so it keeps
        // whatever value earlier taps left, and that value decides whether doCompress counts the
        // run.
        if (!AppConfig.isLogin()) {
          MemberHintDialog.startLogin(this);
          return;
        }
        checkAndStartCompress();
      }
    }
  }
}
