/*
 * Connects FileTabListActivity's view fields to the views of its layout, sends clicks on nine of
 * those views to the activity's single onViewClicked(View), and undoes both in unbind. The
 * constructor looks up each id under the given root view and stores the result in a public field
 * of the activity. For clickable ids it also keeps the view in a field of this class, so unbind
 * can later detach the listener. Construction must come first, and unbind may run only once: a
 * second call throws because target is already null.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FileTabListActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bound views. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    public FileTabListActivity target;

    /**
     * Views that carry click listeners. They are kept here and not read back from the activity
     * because navBackView and navMoreView have no activity field, and because unbind detaches
     * listeners after the activity fields are already nulled.
     */
    public View navCanselView;
    public View navAllselecView;
    public View unzipView;
    public View zipView;
    public View dismissView;
    public View searchLayoutView;
    public View navSearchView;
    public View navBackView;
    public View navMoreView;

    @UiThread
    public FileTabListActivity_ViewBinding(FileTabListActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the activity's
        // whole view tree. The layout must already be set, or every required lookup below fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileTabListActivity_ViewBinding(final FileTabListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException quoting the field name if the id is
        // missing or the view is not a TextView. A layout change that drops or retypes a view
        // therefore fails here at bind time rather than later as a null field.
        target.tvNavigationBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_title, "field 'tvNavigationBarTitle'", TextView.class);
        // For a view that is both a field and a click target, it is found once and cast for the
        // field, and the same instance gets the listener.
        view = Utils.findRequiredView(source, R.id.tv_nav_cansel, "field 'tvNavCansel' and method 'onViewClicked'");
        target.tvNavCansel = Utils.castView(view, R.id.tv_nav_cansel, "field 'tvNavCansel'", TextView.class);
        navCanselView = view;
        // DebouncingOnClickListener drops a click while a click from any such listener is still
        // waiting for its re-enable post on the main thread. A quick double tap therefore reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener in this class calls the same onViewClicked, so the activity must
                // tell the buttons apart by the clicked view's id.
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
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        // The type check requires the common library's CanNoScollViewPager, so a plain ViewPager
        // under this id would throw here.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CanNoScollViewPager.class);
        target.fileManagerOpView = Utils.findRequiredViewAsType(source, R.id.fileManagerOpView, "field 'fileManagerOpView'", FileManagerOpView.class);
        view = Utils.findRequiredView(source, R.id.btn_unzip, "field 'btnUnzip' and method 'onViewClicked'");
        target.btnUnzip = Utils.castView(view, R.id.btn_unzip, "field 'btnUnzip'", Button.class);
        unzipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvSelecNumText = Utils.findRequiredViewAsType(source, R.id.tv_selec_num_text, "field 'tvSelecNumText'", TextView.class);
        target.rlNav = Utils.findRequiredViewAsType(source, R.id.rl_nav, "field 'rlNav'", RelativeLayout.class);
        target.rlNavEdit = Utils.findRequiredViewAsType(source, R.id.rl_nav_edit, "field 'rlNavEdit'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_zip, "field 'btnZip' and method 'onViewClicked'");
        target.btnZip = Utils.castView(view, R.id.btn_zip, "field 'btnZip'", Button.class);
        zipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", XEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_dismiss, "field 'tvDismiss' and method 'onViewClicked'");
        target.tvDismiss = Utils.castView(view, R.id.tv_dismiss, "field 'tvDismiss'", TextView.class);
        dismissView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
        target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        searchLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_nav_search, "field 'ivNavSearch' and method 'onViewClicked'");
        target.ivNavSearch = Utils.castView(view, R.id.iv_nav_search, "field 'ivNavSearch'", ImageView.class);
        navSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back and more icons are bound only for clicks: the activity gets no field for them,
        // and only navBackView and navMoreView hold them.
        view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onViewClicked'");
        navBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_nav_more, "method 'onViewClicked'");
        navMoreView = view;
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
        // The field is copied to a local and nulled before anything else is cleared, so a second
        // call stops at the check instead of touching already-cleared views.
        FileTabListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor assigned on the activity, so the activity no longer
        // holds views from this layout.
        target.tvNavigationBarTitle = null;
        target.tvNavCansel = null;
        target.tvNavSelecText = null;
        target.tvNavAllselec = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.fileManagerOpView = null;
        target.btnUnzip = null;
        target.tvSelecNumText = null;
        target.rlNav = null;
        target.rlNavEdit = null;
        target.btnZip = null;
        target.etSearch = null;
        target.tvDismiss = null;
        target.llSearch = null;
        target.ivNavSearch = null;

        // Removing each listener drops the anonymous listener, which captures the activity, from a
        // view that may outlive it. The view field is then nulled.
        navCanselView.setOnClickListener(null);
        navCanselView = null;
        navAllselecView.setOnClickListener(null);
        navAllselecView = null;
        unzipView.setOnClickListener(null);
        unzipView = null;
        zipView.setOnClickListener(null);
        zipView = null;
        dismissView.setOnClickListener(null);
        dismissView = null;
        searchLayoutView.setOnClickListener(null);
        searchLayoutView = null;
        navSearchView.setOnClickListener(null);
        navSearchView = null;
        navBackView.setOnClickListener(null);
        navBackView = null;
        navMoreView.setOnClickListener(null);
        navMoreView = null;
    }
}
