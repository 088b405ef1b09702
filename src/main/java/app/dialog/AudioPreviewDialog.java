/*
 * Plays one audio file inside a dialog with play/pause, a seek bar and elapsed and total time
 * labels. play() creates or resets the shared MediaPlayer, sets its source from a document URI or
 * a file descriptor, starts asynchronous preparation and shows the dialog. onPrepared then starts
 * playback and an RxJava interval that pushes the current position to the views every 500 ms on
 * the main thread. Pause and completion dispose that timer. Any dismiss reaches stopPlayer, which
 * releases the player and sets it to null, so the next play() builds a fresh one. Seek bar units
 * are milliseconds because its max is set to the duration.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;


import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import app.files.AlertHelper;
import app.files.DocumentFiles;
import app.files.FileFormatUtils;
import app.files.TimeFormatter;
import app.files.ToastHelper;
import app.files.ToastUtils;
import listener.ClickListener;

public class AudioPreviewDialog {
    public AlertDialog dialog;

    public Context context;

    public TextView titleView, infoView;

    public ImageView playButton;

    /**
     * Null before the first play() and again after stopPlayer; every handler that uses it checks
     * for null first.
     */
    public MediaPlayer player;

    public SeekBar seekBar;

    public TextView progressView, totalTimeView;

    /**
     * Only one subscription is tracked, and startTimer overwrites it, so disposeTimer must run
     * before a new start to avoid two timers updating the views.
     */
    public Disposable progressTimer;

    public AudioPreviewDialog(Context context) {
        this.context = context;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        // 1、设置自定义的布局文件
        View v_detail = LayoutInflater.from(context).inflate(R.layout.dia_audition, null);
        mBuilder.setView(v_detail);
        titleView = v_detail.findViewById(R.id.tv_audio_name);
        infoView = v_detail.findViewById(R.id.tv_audio_info);
        playButton = v_detail.findViewById(R.id.iv_btn_play);
        seekBar = v_detail.findViewById(R.id.seekbar_schedule);
        progressView = v_detail.findViewById(R.id.tv_schedule);
        ImageView iv_cancel = v_detail.findViewById(R.id.iv_cancel);
        totalTimeView = v_detail.findViewById(R.id.tv_total_time);

        iv_cancel.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // Dismissing also fires onDismiss, which calls stopPlayer; this second call then
                // returns at its null check.
                dialog.dismiss();
                stopPlayer();
            }
        });
        playButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // After dismissal the player is null and taps do nothing; otherwise the tap
                // toggles the icon, the playback state and the progress timer together.
                if (player != null) {
                    if (player.isPlaying()) {
                        playButton.setImageResource(R.drawable.dialog_play);
                        player.pause();
                        disposeTimer();
                    } else {
                        playButton.setImageResource(R.drawable.dialog_pause);
                        player.start();
                        startTimer(player);
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released, not while it is being dragged; progress
                // is already in milliseconds because the max is the duration.
                seekPlayer(seekBar.getProgress(), player);
            }
        });
        dialog = mBuilder.create();
        // Routes every way of closing the dialog (cancel icon, back key) to releasing the player.
        dialog.setOnDismissListener(this::onDismiss);
    }

    public void play(String name, final String path, String time) {
        titleView.setText(name);
        playButton.setImageResource(R.drawable.dialog_pause);
        seekBar.setProgress(0);
        infoView.setText("格式：" + FileFormatUtils.getFormat(path));
        progressView.setText("");
        // An existing player is reused; reset() returns it to the idle state so a new data source
        // can be set.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        player.setOnCompletionListener(this::onCompletion);
        try {
            player.reset();
            // Document paths are resolved to a content URI through DocumentFiles; plain paths are
            // opened as a file and passed by descriptor.
            if (AlertHelper.isDocumentPath(path)) {
                DocumentFile f = DocumentFiles.getDocumentFile(context, path);
                player.setDataSource(context, f.getUri());
            } else {
                try (FileInputStream fileInputStream = new FileInputStream(new File(path))) {
                    player.setDataSource(fileInputStream.getFD());
                }
            }
            player.prepareAsync();
            player.setOnPreparedListener(mp -> onPrepared(path, mp));
            // Returning false lets MediaPlayer go on to call the completion listener, so the UI is
            // reset to the stopped state after the error is recorded.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastHelper.recordEvent((Activity) getContext(), new File(path), "音频文件查看：查看失败:" + what);
                    return false;
                }
            });
        } catch (Exception e) {
            // On any setup failure the dialog is never shown: a toast is displayed, the event is
            // recorded and play() returns early.
            ToastUtils.showToast("播放文件异常");
            ToastHelper.recordEvent((Activity) getContext(), new File(path), "音频文件查看：查看失败:" + e.getMessage());
            return;
        }
        // Shown before preparation finishes; the total time and seek bar max stay unset until
        // onPrepared runs.
        dialog.show();
    }

    /**
     * With a duration of 185000 ms, the seek bar max becomes 185000 and the total label becomes
     * TimeFormatter's text for that value. Any earlier timer is disposed before the new one
     * starts.
     */
    private void onPrepared(String path, MediaPlayer mp) {
        totalTimeView.setText(TimeFormatter.formatTime(mp.getDuration()));
        seekBar.setMax(mp.getDuration());
        seekBar.setProgress(0);
        disposeTimer();
        mp.start();
        startTimer(mp);
        ToastHelper.recordEvent((Activity) getContext(), new File(path), "音频文件查看：查看成功");
    }

    /**
     * Resets only the UI and the timer; the player is kept, so the play button can restart it from
     * the beginning.
     */
    private void onCompletion(MediaPlayer mp) {
        playButton.setImageResource(R.drawable.dialog_play);
        seekBar.setProgress(0);
        progressView.setText("00:00");
        disposeTimer();
    }

    private void onDismiss(DialogInterface dialog) {
        stopPlayer();
    }

    public void stopPlayer() {
        if (player == null) return;
        disposeTimer();
        // stop() is called only while playing, but release() always runs, and nulling the field
        // marks the player as gone for every other handler.
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        player = null;
    }

    public void seekPlayer(int progress, MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) return;
        mediaPlayer.seekTo(progress);
    }

    public final void startTimer(MediaPlayer mp) {
        // Ticks are produced on the io scheduler and observed on the main thread, so the view
        // updates run on the UI thread; errors go to the empty onTimerError.
        progressTimer = io.reactivex.Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        s -> updateProgress(mp, s),
                        AudioPreviewDialog::onTimerError);
    }

    /**
     * The tick count s is ignored; only the player's current position in milliseconds drives both
     * the label and the seek bar.
     */
    private void updateProgress(MediaPlayer mp, Long s) throws Exception {
        if (mp != null) {
            progressView.setText(TimeFormatter.formatTime(mp.getCurrentPosition()));
            seekBar.setProgress(mp.getCurrentPosition());
        }
    }

    public static void onTimerError(Throwable throwable) throws Exception {
    }

    public final void disposeTimer() {
        if (progressTimer != null && !progressTimer.isDisposed()) {
            progressTimer.dispose();
        }
    }

    public Context getContext() {
        return context;
    }
}
