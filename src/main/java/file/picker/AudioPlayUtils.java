/*
 * Opens an AudioPreviewDialog and starts playing the file's path, shown with its name and
 * formatted update time. The dialog is returned to the caller.
 */
package file.picker;

import android.app.Activity;

import app.dialog.AudioPreviewDialog;
import app.files.DateFormatter;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/**
 * 试听音频：在试听对话框里播放。
 */
public class AudioPlayUtils {

    public static AudioPreviewDialog play(Activity activity, FileBean bean) {
        AudioPreviewDialog dialog = new AudioPreviewDialog(activity);
        dialog.play(bean.getName(), bean.getPath(), DateFormatter.format(bean.getUpdataTime()));
        return dialog;
    }

    /**
     * Same behavior as play, under another name.
     */
    public static AudioPreviewDialog playAudio(Activity activity, FileBean bean) {
        return play(activity, bean);
    }
}
