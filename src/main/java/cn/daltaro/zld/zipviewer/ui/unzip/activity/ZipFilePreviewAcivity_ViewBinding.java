/*
 * Binds the zip preview screen's views into its activity and sends two buttons to the activity's
 * click handler. The two-argument constructor looks up each required view by id under the given
 * root. It stores the title, the two recycler views and the empty-state layout into the activity's
 * fields. It then puts debouncing listeners on the back and unzip buttons, and both call
 * onViewClicked with the clicked view. unbind undoes this once: it clears the target and the
 * fields and removes both listeners, and any later call throws.
 */
package cn.daltaro.zld.zipviewer.ui.unzip.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

public class ZipFilePreviewAcivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until the first unbind, which tests it to catch a repeat call.
     */
    public ZipFilePreviewAcivity target;

    /**
     * Kept only so unbind can remove this view's click listener, because the activity has no field
     * for it.
     */
    public View navBackView;

    public View unzipView;

    @UiThread
    public ZipFilePreviewAcivity_ViewBinding(ZipFilePreviewAcivity zipFilePreviewAcivity) {
        // Searches from the window's decor view, so every bound id must be in the activity's
        // current content.
        this(zipFilePreviewAcivity, zipFilePreviewAcivity.getWindow().getDecorView());
    }

    @UiThread
    public ZipFilePreviewAcivity_ViewBinding(final ZipFilePreviewAcivity zipFilePreviewAcivity, View view) {
        this.target = zipFilePreviewAcivity;
        zipFilePreviewAcivity.tvNavigationBarTitle = Utils.findRequiredViewAsType(view, R.id.tv_navigation_bar_title, "field 'tvNavigationBarTitle'", TextView.class);
        zipFilePreviewAcivity.recyclerViewPath = Utils.findRequiredViewAsType(view, R.id.recycler_view_path, "field 'recyclerViewPath'", RecyclerView.class);
        zipFilePreviewAcivity.recyclerViewFile = Utils.findRequiredViewAsType(view, R.id.recycler_view_file, "field 'recyclerViewFile'", RecyclerView.class);
        zipFilePreviewAcivity.llEmpty = Utils.findRequiredViewAsType(view, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        // Looked up without a cast because only its click is bound, not a field; the description
        // string names the handler in the lookup's error.
        View backButton = Utils.findRequiredView(view, R.id.iv_nav_back, "method 'onViewClicked'");
        this.navBackView = backButton;
        // DebouncingOnClickListener drops clicks that come too soon after an earlier one, so a
        // double tap reaches onViewClicked only once.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                zipFilePreviewAcivity.onViewClicked(v);
            }
        });
        View unzipButton = Utils.findRequiredView(view, R.id.btn_unzip, "method 'onViewClicked'");
        this.unzipView = unzipButton;
        unzipButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                zipFilePreviewAcivity.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ZipFilePreviewAcivity zipFilePreviewAcivity = this.target;
        if (zipFilePreviewAcivity != null) {
            // Nulling target first means any later unbind skips this branch and reaches the
            // exception below.
            this.target = null;
            zipFilePreviewAcivity.tvNavigationBarTitle = null;
            zipFilePreviewAcivity.recyclerViewPath = null;
            zipFilePreviewAcivity.recyclerViewFile = null;
            zipFilePreviewAcivity.llEmpty = null;
            this.navBackView.setOnClickListener(null);
            this.navBackView = null;
            this.unzipView.setOnClickListener(null);
            this.unzipView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
