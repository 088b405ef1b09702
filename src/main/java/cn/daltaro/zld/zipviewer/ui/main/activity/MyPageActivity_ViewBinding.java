/*
 * Binds MyPageActivity's title TextView and sends debounced back-button clicks to its
 * onViewClicked; unbind clears the field, detaches the listener, and throws if called a second
 * time.
 */
package cn.daltaro.zld.zipviewer.ui.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

public class MyPageActivity_ViewBinding implements Unbinder {
    public MyPageActivity target;

    /**
     * The activity has no field for the back button, so this field is the only handle unbind has
     * for removing its listener.
     */
    public View viewNavBack;

    @UiThread
    public MyPageActivity_ViewBinding(MyPageActivity target) {
        // Searches from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyPageActivity_ViewBinding(final MyPageActivity target, View source) {
        this.target = target;

        View view;
        target.tvNavigationBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_title, "field 'tvNavigationBarTitle'", TextView.class);
        // Throws at bind time if the layout has no iv_nav_back.
        view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onViewClicked'");
        viewNavBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPageActivity target = this.target;
        // Nulling target right after the check makes a repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNavigationBarTitle = null;

        // Removing the listener drops the anonymous class that holds the activity.
        viewNavBack.setOnClickListener(null);
        viewNavBack = null;
    }
}
