/*
 * Wraps a click handler so that each instance ignores a click arriving less than 500 ms after the
 * last accepted one. Subclasses override one level of the onViewClick, onSingleClick,
 * onViewClicked chain.
 */
package listener;

import android.view.View;

/**
 * A click listener that drops a second click within MIN_CLICK_DELAY_TIME ms.
 */
public abstract class ClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Kept per instance, so two buttons with separate listeners do not block each other.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onViewClick(v);
        }
    }

    public void onViewClick(View v) {
        onSingleClick(v);
    }

    public void onSingleClick(View v) {
        onViewClicked(v);
    }

    public void onViewClicked(View v) {
    }
}
