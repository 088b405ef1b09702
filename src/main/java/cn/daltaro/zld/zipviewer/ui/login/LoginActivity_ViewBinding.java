/*
 * Looks up each view of LoginActivity by id, writes it into the activity's fields, and sends
 * clicks on all seven clickable views to onViewClicked. The clickable views are also kept here so
 * that unbind can detach their listeners. unbind then clears the activity's fields and may run
 * only once per binding.
 */
package cn.daltaro.zld.zipviewer.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

import com.xw.repo.XEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets this to null, and a null value marks the
     * binding as cleared.
     */
    public LoginActivity target;

    /**
     * Views that hold click listeners, kept only so unbind can remove them. iv_navigation_bar_left
     * and tv_agreement have no matching activity field.
     */
    public View viewSubmit;
    public View viewWechat;
    public View viewNavigationBarLeft;
    public View viewPrivacyPolicy;
    public View viewAgreement;
    public View viewQq;
    public View viewLoinDialog;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // or the required lookups will fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The lookup throws when the id is absent or the view has a different type; the quoted
        // text names the field in that error.
        target.edUserName = Utils.findRequiredViewAsType(source, R.id.ed_userName, "field 'edUserName'", XEditText.class);
        target.edKey = Utils.findRequiredViewAsType(source, R.id.ed_key, "field 'edKey'", XEditText.class);
        // Clickable views are looked up once, then cast, so a single view serves both the field
        // and the listener.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        viewSubmit = view;
        // DebouncingOnClickListener drops clicks inside its own short window, and onViewClicked
        // applies its 2-second check on top of that.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ivHintWx = Utils.findRequiredViewAsType(source, R.id.iv_hint_wx, "field 'ivHintWx'", ImageView.class);
        target.ivHintQq = Utils.findRequiredViewAsType(source, R.id.iv_hint_qq, "field 'ivHintQq'", ImageView.class);
        target.llContainerCheckMode = Utils.findRequiredViewAsType(source, R.id.ll_container_check_mode, "field 'llContainerCheckMode'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_container_wechat, "field 'llContainerWechat' and method 'onViewClicked'");
        target.llContainerWechat = Utils.castView(view, R.id.ll_container_wechat, "field 'llContainerWechat'", LinearLayout.class);
        viewWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_qq, "field 'llContainerQq' and method 'onViewClicked'");
        target.llContainerQq = Utils.castView(view, R.id.ll_container_qq, "field 'llContainerQq'", LinearLayout.class);
        viewQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onViewClicked'");
        target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ckAgree = Utils.findRequiredViewAsType(source, R.id.ck_agree, "field 'ckAgree'", CheckBox.class);
        target.llHitAgreeProtocol = Utils.findRequiredViewAsType(source, R.id.ll_hit_agree_protocol, "field 'llHitAgreeProtocol'", LinearLayout.class);
        target.llAgreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'llAgreement'", LinearLayout.class);

    // Same lookup, cast, keep and listen steps for the account-dialog entry.
    view = Utils.findRequiredView(source, R.id.ll_loin_dialog, "field 'llLoinDialog' and method 'onViewClicked'");
    target.llLoinDialog = Utils.castView(view, R.id.ll_loin_dialog, "field 'llLoinDialog'", LinearLayout.class);
    viewLoinDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

        // This view only receives a listener; no activity field is assigned.
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        viewNavigationBarLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
        viewAgreement = view;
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
        LoginActivity target = this.target;
        // A second call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, any activity code that still uses the views gets null.
        target.edUserName = null;
        target.edKey = null;
        target.btnSubmit = null;
        target.ivHintWx = null;
        target.ivHintQq = null;
        target.llContainerCheckMode = null;
        target.llContainerWechat = null;
        target.llContainerQq = null;
        target.tvPrivacyPolicy = null;
        target.ckAgree = null;
        target.llHitAgreeProtocol = null;
        target.llAgreement = null;
    target.llLoinDialog = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the activity.
    viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewWechat.setOnClickListener(null);
        viewWechat = null;
        viewQq.setOnClickListener(null);
        viewQq = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
    viewLoinDialog.setOnClickListener(null);
    viewLoinDialog = null;
    viewNavigationBarLeft.setOnClickListener(null);
        viewNavigationBarLeft = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;

    }
}
