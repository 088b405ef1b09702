/*
 * Binds the main screen's container, four bottom tabs and two tab bar layouts onto fields of a
 * MainActivity, and can unbind them again. The constructor looks up each view by id under a root
 * view and stores it in the activity. It also gives each tab's LinearLayout a debounced click
 * listener that passes the clicked view to the activity's onViewClicked. Those four tab layouts
 * are also kept in this object's own fields, so unbind can detach their listeners after clearing
 * the activity's fields. unbind may run only once per binding; a second call throws.
 */
package cn.daltaro.zld.zipviewer.ui.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    public MainActivity target;

    /**
     * Kept apart from target.llTabHome because unbind nulls the activity field before it removes
     * this view's click listener; the other three tab fields work the same way.
     */
    public View viewTabHome;

    public View viewTabUnzip;

    public View viewTabZip;

    public View viewTabMy;

    /**
     * Searches from the window's decor view, so every id must exist somewhere in the activity's
     * content.
     */
    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is not under source or the view is not of the
        // given class, so a layout missing one of these views fails at bind time; the quoted text
        // only names the field in that error.
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.ivTabHome = Utils.findRequiredViewAsType(source, R.id.iv_tab_home, "field 'ivTabHome'", ImageView.class);
        target.tvTabHome = Utils.findRequiredViewAsType(source, R.id.tv_tab_home, "field 'tvTabHome'", TextView.class);
        // The tab layout is fetched as a plain View first because it serves both as the typed
        // field and as the click target; the same local is reused for the other three tabs.
        view = Utils.findRequiredView(source, R.id.ll_tab_home, "field 'llTabHome' and method 'onViewClicked'");
        target.llTabHome = Utils.castView(view, R.id.ll_tab_home, "field 'llTabHome'", LinearLayout.class);
        viewTabHome = view;
        // The listener debounces rapid repeat taps and passes the tapped view, so all four tabs
        // share the one onViewClicked handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivTabUnzip = Utils.findRequiredViewAsType(source, R.id.iv_tab_unzip, "field 'ivTabUnzip'", ImageView.class);
        target.tvTabUnzip = Utils.findRequiredViewAsType(source, R.id.tv_tab_unzip, "field 'tvTabUnzip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_tab_unzip, "field 'llTabUnzip' and method 'onViewClicked'");
        target.llTabUnzip = Utils.castView(view, R.id.ll_tab_unzip, "field 'llTabUnzip'", LinearLayout.class);
        viewTabUnzip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivTabZip = Utils.findRequiredViewAsType(source, R.id.iv_tab_zip, "field 'ivTabZip'", ImageView.class);
        target.tvTabZip = Utils.findRequiredViewAsType(source, R.id.tv_tab_zip, "field 'tvTabZip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_tab_zip, "field 'llTabZip' and method 'onViewClicked'");
        target.llTabZip = Utils.castView(view, R.id.ll_tab_zip, "field 'llTabZip'", LinearLayout.class);
        viewTabZip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivTabMy = Utils.findRequiredViewAsType(source, R.id.iv_tab_my, "field 'ivTabMy'", ImageView.class);
        target.tvTabMy = Utils.findRequiredViewAsType(source, R.id.tv_tab_my, "field 'tvTabMy'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_tab_my, "field 'llTabMy' and method 'onViewClicked'");
        target.llTabMy = Utils.castView(view, R.id.ll_tab_my, "field 'llTabMy'", LinearLayout.class);
        viewTabMy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llContainerTab = Utils.findRequiredViewAsType(source, R.id.ll_container_tab, "field 'llContainerTab'", LinearLayout.class);
        target.llContainerBottom = Utils.findRequiredViewAsType(source, R.id.ll_container_bottom, "field 'llContainerBottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Clearing target right after this check makes any later call throw here instead of
        // touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flContainer = null;
        target.ivTabHome = null;
        target.tvTabHome = null;
        target.llTabHome = null;
        target.ivTabUnzip = null;
        target.tvTabUnzip = null;
        target.llTabUnzip = null;
        target.ivTabZip = null;
        target.tvTabZip = null;
        target.llTabZip = null;
        target.ivTabMy = null;
        target.tvTabMy = null;
        target.llTabMy = null;
        target.llContainerTab = null;
        target.llContainerBottom = null;

        // Detaching the listeners drops the anonymous classes that capture the activity; only then
        // are the stored views released.
        viewTabHome.setOnClickListener(null);
        viewTabHome = null;
        viewTabUnzip.setOnClickListener(null);
        viewTabUnzip = null;
        viewTabZip.setOnClickListener(null);
        viewTabZip = null;
        viewTabMy.setOnClickListener(null);
        viewTabMy = null;
    }
}
