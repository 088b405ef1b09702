/*
 * Binds ImagaOrVideoFileActivity's fields to its layout, which holds a RecyclerView list, empty
 * and loading panels, and a sticky header container. It also routes clicks on nine views to the
 * activity's onViewClicked(View). The constructor resolves each id under the root view, assigns
 * the activity field when there is one, and for click targets keeps the view in a field here and
 * attaches a debounced listener. unbind reverses this once: it nulls the activity fields, detaches
 * every listener, and throws on a second call.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

public class ImagaOrVideoFileActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity. It is null after unbind, and that null is what makes a second unbind throw.
     */
    public ImagaOrVideoFileActivity target;

    /**
     * Click-target views kept so unbind can remove their listeners. navMoreView and navSearchView
     * are the only references to those two views, since the activity has no field for them.
     */
    public View navBackView;
    public View navCanselView;
    public View navAllselecView;
    public View zipView;
    public View fileSelecView;
    public View allselecView;
    public View stickyHeadView;
    public View navMoreView;
    public View navSearchView;

    @UiThread
    public ImagaOrVideoFileActivity_ViewBinding(ImagaOrVideoFileActivity target) {
        // Searches the activity window's decor view, so the content layout must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImagaOrVideoFileActivity_ViewBinding(final ImagaOrVideoFileActivity target, View source) {
        this.target = target;

        View view;
        // The back arrow is both a field and a click target here. The single lookup's result is
        // cast for ivNavBack and also given the listener.
        view = Utils.findRequiredView(source, R.id.iv_nav_back, "field 'ivNavBack' and method 'onViewClicked'");
        target.ivNavBack = Utils.castView(view, R.id.iv_nav_back, "field 'ivNavBack'", ImageView.class);
        navBackView = view;
        // Debounced listener: after one accepted click, clicks on any debounced view are ignored
        // until the main thread runs the posted re-enable.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All nine listeners call the same onViewClicked, so it has to branch on the
                // clicked view's id.
                target.onViewClicked(p0);
            }
        });
        target.tvNavigationBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_title, "field 'tvNavigationBarTitle'", TextView.class);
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
        view = Utils.findRequiredView(source, R.id.btn_zip, "field 'btnZip' and method 'onViewClicked'");
        target.btnZip = Utils.castView(view, R.id.btn_zip, "field 'btnZip'", Button.class);
        zipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlNavEdit = Utils.findRequiredViewAsType(source, R.id.rl_nav_edit, "field 'rlNavEdit'", RelativeLayout.class);
        // The file list. A view with this id that is not a RecyclerView makes the cast throw
        // IllegalStateException.
        target.recyclerViewFile = Utils.findRequiredViewAsType(source, R.id.recycler_view_file, "field 'recyclerViewFile'", RecyclerView.class);
        target.fileManagerOpView = Utils.findRequiredViewAsType(source, R.id.fileManagerOpView, "field 'fileManagerOpView'", FileManagerOpView.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
        // The empty and loading panels and the loading icon are required lookups too. The layout
        // must contain them even when they start hidden, or binding throws.
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
        target.ivLoadingIcon = Utils.findRequiredViewAsType(source, R.id.iv_loading_icon, "field 'ivLoadingIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_file_selec, "field 'ivFileSelec' and method 'onViewClicked'");
        target.ivFileSelec = Utils.castView(view, R.id.iv_file_selec, "field 'ivFileSelec'", ImageView.class);
        fileSelecView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivShow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_allselec, "field 'tvAllselec' and method 'onViewClicked'");
        target.tvAllselec = Utils.castView(view, R.id.tv_allselec, "field 'tvAllselec'", TextView.class);
        allselecView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The sticky header container is both a field and a click target, so taps anywhere on it
        // reach onViewClicked with this container as the view.
        view = Utils.findRequiredView(source, R.id.stickyHeadContainer, "field 'stickyHeadContainer' and method 'onViewClicked'");
        target.stickyHeadContainer = Utils.castView(view, R.id.stickyHeadContainer, "field 'stickyHeadContainer'", StickyHeadContainer.class);
        stickyHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The more and search icons get listeners but no activity field, so the activity can only
        // see them through the view passed to onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_nav_more, "method 'onViewClicked'");
        navMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_nav_search, "method 'onViewClicked'");
        navSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the activity reachable for the clearing below, while nulling
        // this.target first makes any later call fail at the check.
        ImagaOrVideoFileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all eighteen activity fields that the constructor set.
        target.ivNavBack = null;
        target.tvNavigationBarTitle = null;
        target.rlNav = null;
        target.tvNavCansel = null;
        target.tvNavSelecText = null;
        target.tvNavAllselec = null;
        target.btnZip = null;
        target.rlNavEdit = null;
        target.recyclerViewFile = null;
        target.fileManagerOpView = null;
        target.rlMain = null;
        target.llEmpty = null;
        target.llLoading = null;
        target.ivLoadingIcon = null;
        target.ivFileSelec = null;
        target.ivShow = null;
        target.tvAllselec = null;
        target.stickyHeadContainer = null;

        // Detaches each of the nine listeners, which capture the activity, then drops this class's
        // reference to the view.
        navBackView.setOnClickListener(null);
        navBackView = null;
        navCanselView.setOnClickListener(null);
        navCanselView = null;
        navAllselecView.setOnClickListener(null);
        navAllselecView = null;
        zipView.setOnClickListener(null);
        zipView = null;
        fileSelecView.setOnClickListener(null);
        fileSelecView = null;
        allselecView.setOnClickListener(null);
        allselecView = null;
        stickyHeadView.setOnClickListener(null);
        stickyHeadView = null;
        navMoreView.setOnClickListener(null);
        navMoreView = null;
        navSearchView.setOnClickListener(null);
        navSearchView = null;
    }
}
