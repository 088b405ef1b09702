/*
 * Runs a repeating java.util.Timer and hands each tick back, as a Handler message, to the thread
 * that called start(); the TickListener runs on that thread. start() first tears down any earlier
 * timer through stop(), then builds a new Handler, a TimerTask that posts MSG_TICK to it, and the
 * Timer itself. stop() cancels and nulls all three. The static formatDuration helpers are separate
 * from the timer.
 */
package app.files;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  功能描述: 创建一个新的Timer,指定延时与间隔,回调回调
 */
public class TimerHelper {

    public interface TickListener {
        void onTick();
    }

    public static final int MSG_TICK = 23566124;
    public int delay;
    public int period;
    public TickListener listener;
    public Timer timer;
    public Handler handler;
    public TimerTask timerTask;

    public TimerHelper(int delay, int period, TickListener listener) {
        this.delay = delay;
        this.period = period;
        this.listener = listener;
    }

    public static class TickHandler extends Handler {
        /**
         * Held weakly so queued tick messages do not keep the helper and its listener alive.
         */
        public WeakReference<TimerHelper> ownerRef;

        public TickHandler(TimerHelper owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            TimerHelper owner = ownerRef.get();
            if ((msg.what == MSG_TICK) && (owner != null)) {
                owner.notifyListener();
            }
            super.handleMessage(msg);
        }
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onTick();
        }
    }

    public void start() {
        stop();

        // The no-argument Handler binds to the calling thread's Looper. So start() must run on a
        // thread that has one, such as the main thread, and onTick is delivered there.
        handler = new TickHandler(this);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Reads the field once into a local, since stop() on another thread may null it
                // between the check and the send.
                Handler h = handler;
                //noinspection ConstantConditions
                if (h != null) {
                    h.obtainMessage(MSG_TICK).sendToTarget();
                }
            }
        };

        timer = new Timer();
        // Fires first after delay ms, then every period ms with fixed delay. Timer rejects a
        // negative delay, or a period of zero or less, with IllegalArgumentException.
        timer.schedule(timerTask, delay, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }

        timerTask = null;
        handler = null;
        timer = null;
    }

    /**
     * Reads the value as whole seconds: 3725 gives "01:02:05". Hours are not capped, so 360000
     * gives "100:00:00", and null or negative input gives "00:00:00".
     */
    public static String formatDuration(Long millisecond) {
        if ((null == millisecond || millisecond < 0)) {
            return "00:00:00";
        }
        String time = "";
        long hour = millisecond / 3600;// 转换小时

        if (hour > 0) {
            time += (hour < 10 ? "0" + hour : hour) + ":";
        } else {
            time += "00:";
        }

        long minute = (millisecond % 3600) / 60;// 转换分钟
        time += (minute < 10 ? "0" + minute : minute) + ":";

        long second = millisecond % 60;// 转换秒
        time += second < 10 ? "0" + second : second;

        return time;
    }

    /**
     * Works like formatDuration but drops the hours field when it is zero, so 125 gives "02:05".
     * Null or negative input still gives the three-field "00:00:00".
     */
    public static String formatDurationCompact(Long millisecond) {
        if ((null == millisecond || millisecond < 0)) {
            return "00:00:00";
        }
        String time = "";
        long hour = millisecond / 3600;// 转换小时

        if (hour > 0) {
            time += (hour < 10 ? "0" + hour : hour) + ":";
        }

        long minute = (millisecond % 3600) / 60;// 转换分钟
        time += (minute < 10 ? "0" + minute : minute) + ":";

        long second = millisecond % 60;// 转换秒
        time += second < 10 ? "0" + second : second;

        return time;
    }

}
