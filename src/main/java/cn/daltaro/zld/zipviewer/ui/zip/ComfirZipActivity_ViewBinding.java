/*
 * Binds the compression confirmation screen's views into ComfirZipActivity and sends its seven
 * clickable views to onViewClicked. The two-argument constructor finds each required view under
 * the given root and stores nine of them in the activity's fields. It puts a debouncing listener
 * on each clickable view and keeps that view in a field of this binding. unbind clears the target,
 * the nine activity fields and all seven listeners in one pass, and a second call throws
 * IllegalStateException.
 */
package cn.daltaro.zld.zipviewer.ui.zip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

import com.xw.repo.XEditText;

public class ComfirZipActivity_ViewBinding implements Unbinder {

    /**
     * Null only after unbind, which uses it to reject a second call.
     */
    public ComfirZipActivity target;

    /**
     * This field and the six below hold the clickable views so unbind can remove their listeners;
     * five of these views have no field in the activity.
     */
    public View navBackView;

    public View zipNumsView;

    public View editNameView;

    public View unPasswordView;

    public View passwordView;

    public View zipButtonView;

    public View filesView;

    @UiThread
    public ComfirZipActivity_ViewBinding(ComfirZipActivity comfirZipActivity) {
        // Searches from the window's decor view, so all bound ids must be in the activity's
        // current content.
        this(comfirZipActivity, comfirZipActivity.getWindow().getDecorView());
    }

    @UiThread
    public ComfirZipActivity_ViewBinding(final ComfirZipActivity comfirZipActivity, View view) {
        this.target = comfirZipActivity;
        // Found once and then cast, because this view is both the ivNavBack field and a click
        // target; the description names both uses in lookup errors.
        View navBack = Utils.findRequiredView(view, R.id.iv_nav_back, "field 'ivNavBack' and method 'onViewClicked'");
        comfirZipActivity.ivNavBack = Utils.castView(navBack, R.id.iv_nav_back, "field 'ivNavBack'", ImageView.class);
        this.navBackView = navBack;
        // Debounced, so a click that comes too soon after the last one is dropped before
        // onViewClicked; the activity also runs its own isFastClick check.
        navBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                comfirZipActivity.onViewClicked(v);
            }
        });
        comfirZipActivity.tvNavigationBarTitle = Utils.findRequiredViewAsType(view, R.id.tv_navigation_bar_title, "field 'tvNavigationBarTitle'", TextView.class);
        comfirZipActivity.tvZipName = Utils.findRequiredViewAsType(view, R.id.tv_zip_name, "field 'tvZipName'", TextView.class);
        comfirZipActivity.tvPath = Utils.findRequiredViewAsType(view, R.id.tv_path, "field 'tvPath'", TextView.class);
        comfirZipActivity.recyclerViewFormat = Utils.findRequiredViewAsType(view, R.id.recycler_view_format, "field 'recyclerViewFormat'", RecyclerView.class);
        comfirZipActivity.ivUnPassword = Utils.findRequiredViewAsType(view, R.id.iv_un_password, "field 'ivUnPassword'", ImageView.class);
        comfirZipActivity.ivPassword = Utils.findRequiredViewAsType(view, R.id.iv_password, "field 'ivPassword'", ImageView.class);
        comfirZipActivity.edInputPassword = Utils.findRequiredViewAsType(view, R.id.ed_input_password, "field 'edInputPassword'", XEditText.class);
        // Same find-then-cast pattern as the back button: the count label is stored as tvZipNums
        // and also opens the file list popup.
        View zipNums = Utils.findRequiredView(view, R.id.tv_zip_nums, "field 'tvZipNums' and method 'onViewClicked'");
        comfirZipActivity.tvZipNums = Utils.castView(zipNums, R.id.tv_zip_nums, "field 'tvZipNums'", TextView.class);
        this.zipNumsView = zipNums;
        zipNums.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                comfirZipActivity.onViewClicked(v);
            }
        });
        // From here on, the click-only views are found without a type cast and kept only in this
        // binding.
        View editName = Utils.findRequiredView(view, R.id.iv_edit_name, "method 'onViewClicked'");
        this.editNameView = editName;
        editName.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                comfirZipActivity.onViewClicked(v);
            }
        });
        View unPasswordOption = Utils.findRequiredView(view, R.id.ll_un_password, "method 'onViewClicked'");
        this.unPasswordView = unPasswordOption;
        unPasswordOption.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                comfirZipActivity.onViewClicked(v);
            }
        });
        View passwordOption = Utils.findRequiredView(view, R.id.ll_password, "method 'onViewClicked'");
        this.passwordView = passwordOption;
        passwordOption.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                comfirZipActivity.onViewClicked(v);
            }
        });
        View zipButton = Utils.findRequiredView(view, R.id.btn_zip, "method 'onViewClicked'");
        this.zipButtonView = zipButton;
        zipButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                comfirZipActivity.onViewClicked(v);
            }
        });
        View files = Utils.findRequiredView(view, R.id.iv_files, "method 'onViewClicked'");
        this.filesView = files;
        files.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                comfirZipActivity.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ComfirZipActivity comfirZipActivity = this.target;
        if (comfirZipActivity != null) {
            // Cleared first so that a repeat unbind falls through to the exception.
            this.target = null;
            comfirZipActivity.ivNavBack = null;
            comfirZipActivity.tvNavigationBarTitle = null;
            comfirZipActivity.tvZipName = null;
            comfirZipActivity.tvPath = null;
            comfirZipActivity.recyclerViewFormat = null;
            comfirZipActivity.ivUnPassword = null;
            comfirZipActivity.ivPassword = null;
            comfirZipActivity.edInputPassword = null;
            comfirZipActivity.tvZipNums = null;
            // Removing each listener drops its reference to the activity before the view field is
            // cleared.
            this.navBackView.setOnClickListener(null);
            this.navBackView = null;
            this.zipNumsView.setOnClickListener(null);
            this.zipNumsView = null;
            this.editNameView.setOnClickListener(null);
            this.editNameView = null;
            this.unPasswordView.setOnClickListener(null);
            this.unPasswordView = null;
            this.passwordView.setOnClickListener(null);
            this.passwordView = null;
            this.zipButtonView.setOnClickListener(null);
            this.zipButtonView = null;
            this.filesView.setOnClickListener(null);
            this.filesView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
