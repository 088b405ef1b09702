/*
 * Binds the text preview screen's back button, title and text views by resource id, and routes
 * back-button taps to the activity's onViewClicked through a debouncing click listener. The
 * two-argument constructor does the lookups against a given root view, and the one-argument form
 * passes the window's decor view. unbind clears those fields and the listener, and may run only
 * once: a second call finds target already null and throws IllegalStateException.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

public class TxtPreviewActivity_ViewBinding implements Unbinder {
    public TxtPreviewActivity target;

    public View navBackView;

    @UiThread
    public TxtPreviewActivity_ViewBinding(TxtPreviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TxtPreviewActivity_ViewBinding(final TxtPreviewActivity target, View source) {
        // target is kept so that unbind can null its view fields later; unbind also uses a null
        // target to tell that it has already run.
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_nav_back, "field 'ivNavBack' and method 'onViewClicked'");
        target.ivNavBack = Utils.castView(view, R.id.iv_nav_back, "field 'ivNavBack'", ImageView.class);
        // The back view is kept in its own field so that unbind can remove the click listener it
        // gets here.
        navBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvNavigationBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_title, "field 'tvNavigationBarTitle'", TextView.class);
        target.tvTxt = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'tvTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TxtPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are reset, so any later unbind call fails the check
        // above instead of running again.
        this.target = null;

        target.ivNavBack = null;
        target.tvNavigationBarTitle = null;
        target.tvTxt = null;

        this.navBackView.setOnClickListener(null);
        this.navBackView = null;
    }
}
