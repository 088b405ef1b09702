/*
 * Binds ComfirUnzipActivity's views the way ButterKnife does. The constructor looks up four views
 * and stores them in the activity's fields, and routes clicks on four other views to
 * onViewClicked. It keeps those clickable views so that unbind can remove their listeners and
 * clear every reference it set.
 */
package cn.daltaro.zld.zipviewer.ui.unzip.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

public class ComfirUnzipActivity_ViewBinding implements Unbinder {
    public ComfirUnzipActivity target;

    public View viewNavBack;
    public View viewUnDel;
    public View viewDel;
    public View viewUnzip;

    @UiThread
    public ComfirUnzipActivity_ViewBinding(ComfirUnzipActivity target) {
        // Uses the window's decor view as the root of every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComfirUnzipActivity_ViewBinding(final ComfirUnzipActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or has another type, naming the
        // field in its message.
        target.tvNavigationBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_title, "field 'tvNavigationBarTitle'", TextView.class);
        target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
        target.ivUnDel = Utils.findRequiredViewAsType(source, R.id.iv_un_del, "field 'ivUnDel'", ImageView.class);
        target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
        // Each clickable view is kept in a field so unbind can detach its listener later.
        view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onViewClicked'");
        viewNavBack = view;
        // Every listener calls the same onViewClicked, which switches on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_un_del, "method 'onViewClicked'");
        viewUnDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_del, "method 'onViewClicked'");
        viewDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_unzip, "method 'onViewClicked'");
        viewUnzip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ComfirUnzipActivity target = this.target;
        // The target is cleared first, so a second unbind call throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNavigationBarTitle = null;
        target.tvPath = null;
        target.ivUnDel = null;
        target.ivDel = null;

        // Removing the listeners releases their captured reference to the activity.
        viewNavBack.setOnClickListener(null);
        viewNavBack = null;
        viewUnDel.setOnClickListener(null);
        viewUnDel = null;
        viewDel.setOnClickListener(null);
        viewDel = null;
        viewUnzip.setOnClickListener(null);
        viewUnzip = null;
    }
}
