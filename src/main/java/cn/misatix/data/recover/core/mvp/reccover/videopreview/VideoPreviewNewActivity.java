/*
 * Previews one video file and offers share, delete and a recover-or-export action for it, with the
 * delete and recover steps handed to the presenter. The path and a type flag arrive as intent
 * extras built by createArguments and read by readArguments. bindViews and init both read filePath
 * and actionName, so readArguments must already have run when init is called; a null path would
 * make new File(filePath) throw. Playback progress reaches the seek bar through a 100 ms polling
 * subscription kept in a single Disposable field. That subscription is restarted on prepare and on
 * play, and cancelled on completion, pause, back and close.
 */
package cn.misatix.data.recover.core.mvp.reccover.videopreview;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;

import com.blankj.utilcode.util.ConvertUtils;

import popup.ImageInfoPopup;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.files.ActivityHelper;
import app.files.TimeFormatter;
import app.files.ToastHelper;
import app.unzip.FileActionHelper;

import app.util.DateUtils;
import app.util.FileViewer;

import app.config.AppConfig;
import app.config.MemberHintDialog;

import io.reactivex.Observable;

import tools.SafFileHelper;
import tools.ResultNotifier;

import presenter.VideoPreviewContract;
import presenter.VideoPreviewPresenter;

import res.R;

import app.AppContext;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import listener.ClickListener;

public class VideoPreviewNewActivity extends BaseActivity<VideoPreviewPresenter> implements VideoPreviewContract.View, View.OnClickListener {
    /**
     * Extras keys shared by createArguments and readArguments; a type of 0 switches every action
     * label from the default to "恢复".
     */
    public static final String KEY_FOR_PATH = "key_for_path";
    public static final String KEY_FOR_TYPE = "key_for_type";

    public android.widget.VideoView videoView;
    public RelativeLayout titleBar;
    public ImageView playButton;
    public TextView recoverText;
    public TextView hitText;
    public LinearLayout hitLayout;
    public TextView titleText;
    public SeekBar progressSeekBar;
    public TextView currentTimeText;
    public TextView pathText;
    public TextView totalTimeText;
    public LinearLayout recoverLayout;
    public LinearLayout deleteLayout;
    public LinearLayout watermarkLayout;
    public ImageView backButton;
    public ImageView moreButton;
    public ImageInfoPopup infoPopup;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog recoverDialog;
    public String filePath;
    public int fileType = 1;
    /**
     * Used in the button text, the hint, the confirm dialog and the success message; it is
     * replaced only when the type extra is 0.
     */
    public String actionName = "导出";

    /**
     * Holds at most one live progress subscription; startProgressUpdates overwrites it without
     * disposing, so callers cancel first.
     */
    public Disposable disposable;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_new_preview;
    }

    @Override
    public void setupViews() {
        init();
    }

    @Override
    public void setupData() {
        ActivityHelper.setStatusBarTransparent(hostActivity);
        readArguments();
    }

    /**
     * 取消进度更新的订阅
     */
    public final void cancelProgressUpdates() {
        // The field is null before the first start, and the isDisposed check makes repeated
        // cancels harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 读取传递的参数
     */
    public final void readArguments() {
        // Without extras, filePath stays null and fileType keeps its default of 1.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            filePath = arguments.getString(KEY_FOR_PATH);
            // Bundle.getInt returns 0 for a missing key, so a bundle that carries a path but no
            // type yields the "恢复" wording.
            fileType = arguments.getInt(KEY_FOR_TYPE);
            if (fileType == 0) {
                actionName = "恢复";
            }
        }
    }

    /**
     * Caches the views, writes the labels derived from actionName and wires every listener; it
     * must run after readArguments.
     */
    public final void bindViews() {
        videoView = (android.widget.VideoView) findViewById(R.id.videoview);
        titleText = ((TextView) findViewById(R.id.tv_navigation_bar_center));
        recoverText = ((TextView) findViewById(R.id.tv_recover));
        recoverLayout = ((LinearLayout) findViewById(R.id.ll_recover));
        hitText = ((TextView) findViewById(R.id.tv_hit));
        hitLayout = ((LinearLayout) findViewById(R.id.ll_hit));
        watermarkLayout = ((LinearLayout) findViewById(R.id.ll_shuiyin_root));
        backButton = ((ImageView) findViewById(R.id.iv_navigation_bar_left));
        moreButton = ((ImageView) findViewById(R.id.iv_navigation_bar_right));
        playButton = ((ImageView) findViewById(R.id.iv_play));
        deleteLayout = ((LinearLayout) findViewById(R.id.ll_delete));
        titleBar = ((RelativeLayout) findViewById(R.id.rl_navigation_bar));
        progressSeekBar = ((SeekBar) findViewById(R.id.seekbar_schedule));
        currentTimeText = ((TextView) findViewById(R.id.tv_schedule));
        totalTimeText = ((TextView) findViewById(R.id.tv_total_time));
        pathText = ((TextView) findViewById(R.id.tv_path));
        recoverLayout.setOnClickListener(VideoPreviewNewActivity.this);

        // With the default actionName this produces "立即导出".
        recoverText.setText("立即" + actionName);
        hitText.setText("视频" + actionName + "后自动去除水印");
        // Both start hidden; tapping iv_close also hides hitLayout.
        watermarkLayout.setVisibility(View.GONE);
        hitLayout.setVisibility(View.GONE);
        titleText.setText("视频预览");
        titleText.setTextColor(getResources().getColor(R.color.white));

        titleBar.setBackgroundResource(R.color.black);
        backButton.setImageResource(R.mipmap.navback);
        String dateTime = DateUtils.formatDate(new File(filePath).lastModified());
        // The date and size are captured once here; File returns 0 for both when the path does not
        // exist. The 2 is the decimal count for the size text.
        infoPopup = new ImageInfoPopup(VideoPreviewNewActivity.this, filePath, "创建时间：" + dateTime, "文件大小：" + ConvertUtils.byte2FitMemorySize(new File(filePath).length(), 2));
        backButton.setOnClickListener(VideoPreviewNewActivity.this);
        findViewById(R.id.iv_close).setOnClickListener(VideoPreviewNewActivity.this);
        // Toggles the info popup anchored under the more button.
        moreButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoPopup != null) {
                    if (!infoPopup.isShowing()) {
                        infoPopup.showAsDropDown(moreButton);
                    } else {
                        infoPopup.dismiss();
                    }
                }
            }
        });
        findViewById(R.id.ll_share).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FileActionHelper(VideoPreviewNewActivity.this).share(new File(filePath).getName(), filePath, "分享视频");
            }
        });
        videoView.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
        videoView.setOnPreparedListener(mp -> onPrepared(mp));
        // The logging handler returns false, so || always goes on to onPlaybackError; that handler
        // returns true, which marks the error as handled and stops VideoView from showing its own
        // error dialog.
        videoView.setOnErrorListener((mp, what, extra) -> onPlaybackErrorLog(mp, what, extra) || onPlaybackError(mp, what, extra));
        videoView.setOnInfoListener((mp, what, extra) -> onPlaybackInfo(mp, what, extra));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the finger is released. Progress is in milliseconds because
            // onPrepared sets the max to the duration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo(seekBar.getProgress());
            }
        });
        playButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.mipmap.detail_play_w);

                } else {
                    videoView.start();
                    // Cancelling before starting keeps a single polling subscription, even after
                    // repeated play taps.
                    cancelProgressUpdates();
                    startProgressUpdates(videoView);
                    playButton.setImageResource(R.mipmap.detail_pause_w);
                }
            }
        });

        deleteLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
                showDeleteDialog();
            }
        });
    }


    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onFeedbackSent() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    /**
     * 启动进度更新的订阅
     *
     * @param videoView 要跟踪进度的VideoView
     */
    public final void startProgressUpdates(VideoView videoView) {
        // The tick value is ignored, since each emission simply re-reads the position. observeOn
        // the main thread is needed because updateProgress touches views.
        disposable = Observable.interval(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> updateProgress(videoView, tick), error -> logError(error));
    }

    /**
     * 更新进度条和当前时间显示
     *
     * @param videoView 要跟踪进度的VideoView
     * @param tick 定时器发射的数据
     * @throws Exception 异常
     */
    private void updateProgress(VideoView videoView, Long tick) throws Exception {
        // A position of 0, as before playback starts, leaves the current display unchanged instead
        // of resetting it.
        if (videoView != null && videoView.getCurrentPosition() != 0) {
            currentTimeText.setText(TimeFormatter.formatTimeLong(videoView.getCurrentPosition()));
            progressSeekBar.setProgress(videoView.getCurrentPosition());
        }

    }

    /**
     * 记录错误
     *
     * @param throwable 异常
     * @throws Exception 异常
     */
    public static void logError(Throwable throwable) throws Exception {
        // After this runs the interval stream has terminated, so progress stops until the next
        // startProgressUpdates call.
        throwable.printStackTrace();
    }

    /**
     * 创建传递参数的Bundle
     *
     * @param filePath 文件路径
     * @return Bundle 实例
     */
    public static Bundle createArguments(String filePath, int fileType) {
        // Produces the extras that readArguments expects, using the same two keys.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOR_PATH, filePath);
        bundle.putInt(KEY_FOR_TYPE, fileType);
        return bundle;
    }

    /**
     * 播放完成时的处理
     *
     * @param mp MediaPlayer实例
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        // Resets the UI to a stopped state at zero and stops polling, so the next play starts a
        // fresh subscription.
        playButton.setImageResource(R.mipmap.detail_play_w);
        cancelProgressUpdates();
        progressSeekBar.setProgress(0);
        currentTimeText.setText(TimeFormatter.formatTimeShort(0));
    }

    /**
     * 播放错误时的处理
     *
     * @param mp    MediaPlayer实例
     * @param what  错误类型
     * @param extra 额外信息
     * @return 是否已处理错误
     */
    private boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        // Falls back to an external viewer for the same file after telling the user.
        playButton.setImageResource(R.mipmap.detail_play_w);
        showToast("打开文件失败，请用三方应用打开");
        FileViewer.openWithThirdParty(VideoPreviewNewActivity.this, new File(filePath));
        return true;
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        // 按视频宽高比调整VideoView的高度
        try {
            // Scales the view height to the video aspect ratio at the current view width. For
            // example, a 1080 px view and a 1920x1080 video give 1080*1080/1920 = 607 after
            // integer truncation. A video width of 0 throws ArithmeticException, which the catch
            // absorbs, leaving the layout unchanged.
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            int videoViewWidth = videoView.getWidth();
            int layoutHeight = videoViewWidth * videoHeight / videoWidth;
            ViewGroup.LayoutParams videoviewLayoutParams = videoView.getLayoutParams();
            videoviewLayoutParams.width = videoView.getWidth();
            videoviewLayoutParams.height = layoutHeight;
            videoView.setLayoutParams(videoviewLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The duration in milliseconds becomes the seek bar max, so seek bar progress maps
        // directly to seekTo positions.
        progressSeekBar.setMax(mediaPlayer.getDuration());
        totalTimeText.setText(TimeFormatter.formatTimeLong(mediaPlayer.getDuration()));
        // Prepare can follow an earlier start, so any existing poll is dropped before a new one
        // begins.
        cancelProgressUpdates();
        startProgressUpdates(videoView);
        ToastHelper.showFileMessage(VideoPreviewNewActivity.this, new File(filePath), "视频预览：预览成功");
    }

    /**
     * 播放错误时的日志记录
     *
     * @param mp    MediaPlayer实例
     * @param what  错误类型
     * @param extra 额外信息
     * @return 是否已处理错误
     */
    private boolean onPlaybackErrorLog(MediaPlayer mp, int what, int extra) {
        // Includes the MediaPlayer what code in the failure message.
        ToastHelper.showFileMessage(VideoPreviewNewActivity.this, new File(filePath), "视频预览：预览失败：" + what);
        // Returning false hands the error on to onPlaybackError (toast, then a third-party app).
        return false;
    }

    /**
     * 播放信息更新的处理
     *
     * @param mp    MediaPlayer实例
     * @param what  信息类型
     * @param extra 额外信息
     * @return 是否已处理信息
     */
    private boolean onPlaybackInfo(MediaPlayer mp, int what, int extra) {
        // Info events snap the label and bar to the current position; returning false leaves
        // VideoView's default handling in place.
        currentTimeText.setText(TimeFormatter.formatTimeShort(videoView.getCurrentPosition()));
        progressSeekBar.setProgress(videoView.getCurrentPosition());
        return false;
    }

    public final void init() {
        bindViews();
        // On Android 11 and later, paths under another app's Android/data folder are opened
        // through a storage-access DocumentFile URI. Other paths go through FileProvider, whose
        // authority is the package name plus ".fileprovider". When a plain file does not exist, no
        // URI is set, nothing plays and no error callback fires.
        if (FileViewer.isAndroid11OrAbove() && filePath.contains("Android/data") && !filePath.contains(getPackageName())) {
            DocumentFile documentFile = SafFileHelper.getDocumentFile(VideoPreviewNewActivity.this, filePath);
            videoView.setVideoURI(documentFile.getUri());
            videoView.start();
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                Uri videoFileUri = FileProvider.getUriForFile(VideoPreviewNewActivity.this, AppContext.getContext().getPackageName() + ".fileprovider", file);
                videoView.setVideoURI(videoFileUri);
                videoView.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the player and the poll before the screen closes, so no tick touches the views
        // afterwards.
        videoView.stopPlayback();
        cancelProgressUpdates();
        super.onBackPressed();
    }

    @Override
    public void inject() {
        // The presenter is created once and reused if it is already set.
        if (presenter == null) {
            presenter = new VideoPreviewPresenter();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Closing stops playback and polling before finish, in the same way as onBackPressed.
        if (id == R.id.iv_navigation_bar_left) {
            videoView.stopPlayback();
            cancelProgressUpdates();
            finish();
        } else if (id == R.id.iv_navigation_bar_right) {
            videoView.stopPlayback();
            cancelProgressUpdates();
            finish();
        } else if (id == R.id.ll_recover) {
            // Non-VIP users are shown the membership prompt only when isSaveAlbumVip is on;
            // otherwise the confirm dialog opens.
            if (!AppConfig.isVip() && AppConfig.isSaveAlbumVip()) { // vip功能
                MemberHintDialog.show(this, "该操作属于会员权限", "导出_免费个数不足");
            } else {
                showRecoverDialog();
            }
        } else if (id == R.id.iv_close) {
            hitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Playback and polling stop whenever the screen leaves the foreground.
        videoView.stopPlayback();
        cancelProgressUpdates();
        super.onPause();
    }

    /**
     * 显示删除对话框
     */
    public final void showDeleteDialog() {
        // The dialog is built once and reused; its content and listener are set again on every
        // show.
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(hostActivity, "确认删除该视频吗?", "取消", "确认");
        }
        deleteDialog.setContent("确认删除该视频吗?");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deleteVideo(filePath);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 显示恢复对话框
     */
    public final void showRecoverDialog() {
        // With the default actionName this reads "确认导出该视频吗?".
        String content = "确认" + actionName + "该视频吗?";
        if (recoverDialog == null) {
            recoverDialog = new BaseHitDialog(hostActivity, content, "取消", "确认");
        }
        recoverDialog.setContent(content);
        recoverDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                recoverDialog.dismiss();
                presenter.recoverVideo(filePath);
            }

            @Override
            public void onCancel() {
                recoverDialog.dismiss();
            }
        });
        recoverDialog.show();
    }

    @Override
    public void onRecoverSuccess(String recoverPath) {
        // Builds the message from actionName, for example "成功导出该视频", and passes it with fixed
        // codes to the shared result notifier.
        String content = "成功" + actionName + "该视频";
        ResultNotifier.getInstance().notifyResult(hostActivity, 2, content, "recover_success_recover", 1);
    }
}
