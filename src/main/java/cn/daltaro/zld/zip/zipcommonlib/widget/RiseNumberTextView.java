/*
 * Counts from one integer to another as text. setNumberRange and setDuration store the settings,
 * and start builds a new ValueAnimator from them, writing each intermediate value as the view's
 * text.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number that counts up from one value to another over a set time when started.
 */
public class RiseNumberTextView extends AppCompatTextView {
    private int fromNumber;
    private int toNumber;
    /**
     * In milliseconds; stays 1000 unless setDuration is called before start.
     */
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberRange(int from, int to) {
        this.fromNumber = from;
        this.toNumber = to;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The values are read when start is called, so changes made afterwards do not affect an
     * animation already running.
     */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofInt(fromNumber, toNumber);
        animator.setDuration(duration);
        // Runs on every animation frame; for example, 0 to 500 over 1000 ms shows 250 at the
        // halfway mark under ValueAnimator's default symmetric easing.
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.start();
    }
}
