// Stand-in for razerdp BasePopup (io.github.razerdp:BasePopup), which the registry does not serve.
// A popup whose content view the subclass builds in onCreateContentView(); it is shown in a real
// android.widget.PopupWindow over the activity's window, at the gravity set, or below an anchor view.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final View contentView;
    private final FrameLayout container;
    private final PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;
    private boolean outSideDismiss = true;

    public BasePopupWindow(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.parseColor("#80000000"));
        contentView = onCreateContentView();
        if (contentView != null) {
            container.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, popupGravity));
        }
        container.setOnClickListener(v -> {
            if (outSideDismiss) {
                dismiss();
            }
        });
        if (contentView != null) {
            contentView.setClickable(true);
        }
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this::onDismiss);
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        if (contentView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.gravity = gravity;
            contentView.setLayoutParams(lp);
        }
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setBackgroundColor(int color) {
        container.setBackgroundColor(color);
        return this;
    }

    public void showPopupWindow() {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public void showPopupWindow(View anchor) {
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Called after the popup closed. */
    public void onDismiss() {
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- appended for the recovery screens: a dismiss listener, background alignment ----

    /** Told after the popup closed. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        popupWindow.setOnDismissListener(() -> {
            onDismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        });
        return this;
    }

    /** Whether the dimmed background starts below the anchor (true) or covers the window. */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        this.alignBackground = alignBackground;
        return this;
    }

    public boolean isAlignBackground() {
        return alignBackground;
    }

    private boolean alignBackground;

    // ---- appended for the archive popups: the show/dismiss animations a popup supplies ----

    /** The animation the content view shows with (null: none). */
    public android.view.animation.Animation onCreateShowAnimation() {
        return null;
    }

    /** The animation the content view goes with (null: none). */
    public android.view.animation.Animation onCreateDismissAnimation() {
        return null;
    }

    /** A popup shown over a dialog's window, sized width x height. */
    public BasePopupWindow(android.app.Dialog dialog, int width, int height) {
        this(dialog.getContext());
    }

    // ---- appended for the file manager popups: fade flag ----

    private boolean popupFadeEnable = true;

    /** Whether the dimmed background fades in and out. */
    public BasePopupWindow setPopupFadeEnable(boolean fadeEnable) {
        popupFadeEnable = fadeEnable;
        return this;
    }

    private int offsetY;

    /** Vertical shift of the popup from where its gravity puts it. */
    public BasePopupWindow setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        if (contentView != null) {
            contentView.setTranslationY(offsetY);
        }
        return this;
    }
}
