/*
 * Binds ImageOrVideoFileActivity's navigation bar, edit bar, tab indicator, pager and operation
 * view to fields of the activity, and routes clicks on five views to its onViewClicked(View). The
 * constructor must run before the activity reads these fields. unbind clears them and the
 * listeners, and it may run only once.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ImageOrVideoFileActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity, set to null by unbind. A second unbind sees null and throws
     * IllegalStateException.
     */
    public ImageOrVideoFileActivity target;

    /**
     * The five click targets, kept so unbind can detach their listeners after the activity fields
     * are cleared.
     */
    public View navBackView;
    public View navMoreView;
    public View navCanselView;
    public View navAllselecView;
    public View zipView;

    @UiThread
    public ImageOrVideoFileActivity_ViewBinding(ImageOrVideoFileActivity target) {
        // Resolves ids from the window's decor view, so the content layout must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageOrVideoFileActivity_ViewBinding(final ImageOrVideoFileActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredView or castView call throws IllegalStateException naming the quoted
        // field if the id is missing or has the wrong type.
        view = Utils.findRequiredView(source, R.id.iv_nav_back, "field 'ivNavBack' and method 'onViewClicked'");
        target.ivNavBack = Utils.castView(view, R.id.iv_nav_back, "field 'ivNavBack'", ImageView.class);
        navBackView = view;
        // The debounced listener ignores clicks while an earlier accepted click's re-enable is
        // still queued on the main thread, so a double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title field is filled from tv_navigation_bar_center_title, not
        // tv_navigation_bar_title, so the layout must provide that centered id.
        target.tvNavigationBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center_title, "field 'tvNavigationBarTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_nav_more, "field 'ivNavMore' and method 'onViewClicked'");
        target.ivNavMore = Utils.castView(view, R.id.iv_nav_more, "field 'ivNavMore'", ImageView.class);
        navMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The search icon is bound as a field only, without a listener, so taps on it never reach
        // onViewClicked through this binding.
        target.ivNavSearch = Utils.findRequiredViewAsType(source, R.id.iv_nav_search, "field 'ivNavSearch'", ImageView.class);
        target.rlNav = Utils.findRequiredViewAsType(source, R.id.rl_nav, "field 'rlNav'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_nav_cansel, "field 'tvNavCansel' and method 'onViewClicked'");
        target.tvNavCansel = Utils.castView(view, R.id.tv_nav_cansel, "field 'tvNavCansel'", TextView.class);
        navCanselView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvNavSelecText = Utils.findRequiredViewAsType(source, R.id.tv_nav_selec_text, "field 'tvNavSelecText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_nav_allselec, "field 'tvNavAllselec' and method 'onViewClicked'");
        target.tvNavAllselec = Utils.castView(view, R.id.tv_nav_allselec, "field 'tvNavAllselec'", TextView.class);
        navAllselecView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlNavEdit = Utils.findRequiredViewAsType(source, R.id.rl_nav_edit, "field 'rlNavEdit'", RelativeLayout.class);
        // The indicator and the CanNoScollViewPager are both required. A layout without either one
        // fails binding.
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CanNoScollViewPager.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_zip, "field 'btnZip' and method 'onViewClicked'");
        target.btnZip = Utils.castView(view, R.id.btn_zip, "field 'btnZip'", Button.class);
        zipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The operation view is looked up under fileManagerOpView1 and stored in
        // fileManagerOpView1, not in a field named fileManagerOpView.
        target.fileManagerOpView1 = Utils.findRequiredViewAsType(source, R.id.fileManagerOpView1, "field 'fileManagerOpView1'", FileManagerOpView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageOrVideoFileActivity target = this.target;
        // A repeated unbind stops here, because the line below leaves target null after the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNavBack = null;
        target.tvNavigationBarTitle = null;
        target.ivNavMore = null;
        target.ivNavSearch = null;
        target.rlNav = null;
        target.tvNavCansel = null;
        target.tvNavSelecText = null;
        target.tvNavAllselec = null;
        target.rlNavEdit = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.rlMain = null;
        target.btnZip = null;
        target.fileManagerOpView1 = null;

        // Removes the five listeners, each of which captures the activity, then drops the view
        // references held here.
        navBackView.setOnClickListener(null);
        navBackView = null;
        navMoreView.setOnClickListener(null);
        navMoreView = null;
        navCanselView.setOnClickListener(null);
        navCanselView = null;
        navAllselecView.setOnClickListener(null);
        navAllselecView = null;
        zipView.setOnClickListener(null);
        zipView = null;
    }
}
