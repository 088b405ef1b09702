/*
 * Shows messages in one shared custom Toast. The static block builds the view and the Toast once
 * from AppContext.getContext(), and each show method restyles that same view (text colour, bold,
 * background), sets the text and calls show(). Styling and duration persist between calls, so a
 * method sets what it needs before showing. When show() throws, the catching methods post a plain
 * system Toast to the main looper and log through ToastHelper.
 */
package app.files;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import cn.daltaro.zld.zipviewer.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述:显示到主界面下边的Toast
 */

public class ToastUtils {
    public static Context context;
    public static View toastView;
    public static TextView contentView;
    public static FrameLayout backgroundView;
    public static Toast toast;

    static {
        // Runs when the class is first used, so AppContext.getContext() must already return a
        // Context by then, or loading the class fails.
        context = AppContext.getContext();
        toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        contentView = toastView.findViewById(R.id.tv_content);
        backgroundView = toastView.findViewById(R.id.fl_toast);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Places the toast bottom-centred, raised 500 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 500);
        contentView.setGravity(Gravity.CENTER);
        toast.setView(toastView);//插入自定义的布局
    }

    public static Toast getToast() {
        return toast;
    }

    public static void show(String text) {
        showToast(text);
    }

    /**
     * Resets the duration that a previous showToastWithDuration or showErrorToast call may have
     * left on the shared Toast; show(String) keeps whatever duration is set.
     */
    public static void showShort(String text) {
        toast.setDuration(Toast.LENGTH_SHORT);
        showToast(text);
    }

    public static void showToast(String text) {
        // Restores the normal look (white text, no bold, base background), which the red styles of
        // the error methods would otherwise leave behind.
        contentView.setTextColor(context.getResources().getColor(R.color.white));
        contentView.getPaint().setFakeBoldText(false);
        backgroundView.setBackgroundResource(R.drawable.base_shape_toast);
        contentView.setText(text);
        try {
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
            ToastHelper.logError(AppContext.getContext(), e.getMessage());
        }
    }

    /**
     * Unlike showToast, this does not reset fake bold, so text stays bold after an error toast.
     * duration goes to Toast.setDuration, which takes LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToastWithDuration(String text, int duration) {
        contentView.setText(text);
        contentView.setTextColor(context.getResources().getColor(R.color.white));
        backgroundView.setBackgroundResource(R.drawable.base_shape_toast);
        toast.setDuration(duration);
        try {
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
            ToastHelper.logError(AppContext.getContext(), e.getMessage());
        }
    }

    /**
     * Here duration is a span in milliseconds, not a Toast length constant. The first timer shows
     * the shared Toast at 0 ms and then every 3000 ms; the second cancels it and both timers after
     * duration. For 10000, that means shows at 0, 3000, 6000 and 9000, then a cancel at 10000.
     */
    public static void showPersistentToast(String text, int duration) {
        contentView.setText(text);
        contentView.setTextColor(context.getResources().getColor(R.color.bg_red_ea0109));
        backgroundView.setBackgroundResource(R.drawable.base_shape_toast_w);
        contentView.getPaint().setFakeBoldText(true);
        final Timer toastTimer = new Timer();
        toastTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.getToast().show();
            }
        }, 0, 3000);
        final Timer toastCancel = new Timer();
        toastCancel.schedule(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.getToast().cancel();
                toastTimer.cancel();
                toastCancel.cancel();
            }
        }, duration);
    }

    public static void showErrorToast(String text, int duration) {
        contentView.setText(text);
        contentView.setTextColor(context.getResources().getColor(R.color.bg_red_ea0109));
        backgroundView.setBackgroundResource(R.drawable.base_shape_toast_w);
        contentView.getPaint().setFakeBoldText(true);
        toast.setDuration(duration);
        try {
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
            ToastHelper.logError(AppContext.getContext(), e.getMessage());
        }
    }


    // ---- the two-argument name the unzip screen calls (appended) ----

    public static void show(String text, int duration) {
        // Alias of showToastWithDuration, so duration is a Toast length constant here.
        showToastWithDuration(text, duration);
    }
}
