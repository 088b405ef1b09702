package app.files;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * Draws the eye to a view: a short side-to-side shake (the agreement row not ticked), or a scroll that
 * brings a view into sight.
 */
public class HintAnimator {

    public static void shake(View view) {
        float d = view.getResources().getDisplayMetrics().density * 8;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, d, -d, d, -d, d / 2, -d / 2, 0);
        animator.setDuration(500);
        animator.start();
    }

    public static void animate(View view) {
        shake(view);
    }

    public static void playHint(View view) {
        shake(view);
    }

    /** Scrolls a scroll view (either direction) so that the child view is in sight, near the middle. */
    public static void scrollToView(View scrollView, View target) {
        if (scrollView == null || target == null) {
            return;
        }
        if (scrollView instanceof HorizontalScrollView) {
            int x = target.getLeft() - (scrollView.getWidth() - target.getWidth()) / 2;
            ((HorizontalScrollView) scrollView).smoothScrollTo(Math.max(0, x), 0);
        } else if (scrollView instanceof ScrollView) {
            int y = target.getTop() - (scrollView.getHeight() - target.getHeight()) / 2;
            ((ScrollView) scrollView).smoothScrollTo(0, Math.max(0, y));
        } else {
            scrollView.scrollTo(Math.max(0, target.getLeft()), Math.max(0, target.getTop()));
        }
    }
}
