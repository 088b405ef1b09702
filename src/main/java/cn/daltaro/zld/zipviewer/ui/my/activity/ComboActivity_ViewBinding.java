/*
 * Binds ComboActivity's views. The constructor finds each id in source, sets the activity's
 * twenty-seven fields cast to their types, and connects seven views to onViewClicked through
 * debouncing listeners, keeping those seven here. unbind nulls the fields and removes the
 * listeners, and it may run only once. A view that is both a field and a click target is found
 * once and then cast; field-only views use the combined lookup-and-cast call.
 */
package cn.daltaro.zld.zipviewer.ui.my.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

/**
 * ButterKnife binding of ComboActivity, in the form of the generated ones: its @BindView fields and the
 * @OnClick ids of onViewClicked.
 */
public class ComboActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    public ComboActivity target;

    /**
     * The seven click targets as found, kept only so unbind can remove their listeners.
     */
    public View viewIvNavigationBarLeft;
    public View viewTvAgreement;
    public View viewTvPrivacyPolicy;
    public View viewLlContainerPay;
    public View viewRlContainerUserinfo;
    public View viewTvVipAgreement;
    public View viewTvPayProtocol;

    /**
     * Searches the whole window from the decor view. Every id must already be in the activity's
     * content, or findRequiredView throws.
     */
    @UiThread
    public ComboActivity_ViewBinding(ComboActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Main thread only. source must contain every id bound below, otherwise an exception is thrown
     * naming the missing field or method.
     */
    @UiThread
    public ComboActivity_ViewBinding(final ComboActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft' and method 'onViewClicked'");
        target.ivNavigationBarLeft = Utils.castView(view, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
        viewIvNavigationBarLeft = view;
        // The debouncing listener drops a second tap that arrives before the first one has been
        // handled on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // onViewClicked receives the tapped view and chooses the action by its id.
                target.onViewClicked(clicked);
            }
        });
        target.rlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_topBar, "field 'rlTopBar'", RelativeLayout.class);
        target.ivNavigationBarRight = Utils.findRequiredViewAsType(source, R.id.iv_navigation_bar_right, "field 'ivNavigationBarRight'", ImageView.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
        target.tvNilkname = Utils.findRequiredViewAsType(source, R.id.tv_nilkname, "field 'tvNilkname'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        // ivHeader is a QMUIRadiusImageView; castView fails if the layout holds a different view
        // type under this id.
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", QMUIRadiusImageView.class);
        target.rvCombo = Utils.findRequiredViewAsType(source, R.id.rv_combo, "field 'rvCombo'", RecyclerView.class);
        target.rvPrivilege = Utils.findRequiredViewAsType(source, R.id.rv_privilege, "field 'rvPrivilege'", RecyclerView.class);
        // Field names such as rv_qa and ll_agreement are used exactly as they appear on
        // ComboActivity; the quoted strings matter only in error messages.
        target.rv_qa = Utils.findRequiredViewAsType(source, R.id.rv_qa, "field 'rv_qa'", RecyclerView.class);
        target.tvSubmitPrice = Utils.findRequiredViewAsType(source, R.id.tv_submit_price, "field 'tvSubmitPrice'", TextView.class);
        target.tvBtnSubmit = Utils.findRequiredViewAsType(source, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
        // tvPayProtocol is both a field and a click target, so the view is found once, cast to
        // TextView and also kept in viewTvPayProtocol.
        view = Utils.findRequiredView(source, R.id.tv_pay_protocol, "field 'tvPayProtocol' and method 'onViewClicked'");
        target.tvPayProtocol = Utils.castView(view, R.id.tv_pay_protocol, "field 'tvPayProtocol'", TextView.class);
        viewTvPayProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ll_agreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'll_agreement'", LinearLayout.class);
        target.tvPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_privilege_title, "field 'tvPrivilegeTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_container_userinfo, "field 'rlContainerUserinfo' and method 'onViewClicked'");
        target.rlContainerUserinfo = Utils.castView(view, R.id.rl_container_userinfo, "field 'rlContainerUserinfo'", RelativeLayout.class);
        viewRlContainerUserinfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_container_pay, "field 'llContainerPay' and method 'onViewClicked'");
        target.llContainerPay = Utils.castView(view, R.id.ll_container_pay, "field 'llContainerPay'", LinearLayout.class);
        viewLlContainerPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llPayProtocol = Utils.findRequiredViewAsType(source, R.id.ll_pay_protocol, "field 'llPayProtocol'", LinearLayout.class);
        // ckAgree is looked up by the id cb_agrreement, so this lookup and the layout id must
        // match exactly.
        target.ckAgree = Utils.findRequiredViewAsType(source, R.id.cb_agrreement, "field 'ckAgree'", CheckBox.class);
        target.ll_service = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'll_service'", LinearLayout.class);
        target.tvPrivilegeTag = Utils.findRequiredViewAsType(source, R.id.tv_privilege_tag, "field 'tvPrivilegeTag'", TextView.class);
        target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        target.tv_qa = Utils.findRequiredViewAsType(source, R.id.tv_qa, "field 'tv_qa'", TextView.class);
        target.ll_qa = Utils.findRequiredViewAsType(source, R.id.ll_qa, "field 'll_qa'", LinearLayout.class);
        // tvBugHitDes binds tv_but_hit_des and tvBuyHitTitle binds tv_but_hit_title; because the
        // field and id names differ, search by id when changing either one.
        target.tvBugHitDes = Utils.findRequiredViewAsType(source, R.id.tv_but_hit_des, "field 'tvBugHitDes'", TextView.class);
        target.rv_hit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rv_hit'", RecyclerView.class);
        target.tvBuyHitTitle = Utils.findRequiredViewAsType(source, R.id.tv_but_hit_title, "field 'tvBuyHitTitle'", TextView.class);
        // Click-only views start here: there is no field, and the description names just the
        // method.
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
        viewTvAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
        viewTvPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The seventh and last click target. Adding another one needs a View field, a block here
        // and two lines in unbind.
        view = Utils.findRequiredView(source, R.id.tv_vip_agreement, "method 'onViewClicked'");
        viewTvVipAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Marked CallSuper, so a subclass that overrides it must call this method.
     */
    @Override
    @CallSuper
    public void unbind() {
        ComboActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, twenty-seven in all, so the activity holds no
        // stale views once bindings are cleared.
        target.ivNavigationBarLeft = null;
        target.rlTopBar = null;
        target.ivNavigationBarRight = null;
        target.scrollview = null;
        target.tvNilkname = null;
        target.tvDate = null;
        target.ivHeader = null;
        target.rvCombo = null;
        target.rvPrivilege = null;
        target.rv_qa = null;
        target.tvSubmitPrice = null;
        target.tvBtnSubmit = null;
        target.tvPayProtocol = null;
        target.ll_agreement = null;
        target.tvPrivilegeTitle = null;
        target.rlContainerUserinfo = null;
        target.llContainerPay = null;
        target.llPayProtocol = null;
        target.ckAgree = null;
        target.ll_service = null;
        target.tvPrivilegeTag = null;
        target.ivVip = null;
        target.tv_qa = null;
        target.ll_qa = null;
        target.tvBugHitDes = null;
        target.rv_hit = null;
        target.tvBuyHitTitle = null;

        // The listeners hold the activity as target, so each is removed from its view before the
        // reference is dropped.
        viewIvNavigationBarLeft.setOnClickListener(null);
        viewIvNavigationBarLeft = null;
        viewTvAgreement.setOnClickListener(null);
        viewTvAgreement = null;
        viewTvPrivacyPolicy.setOnClickListener(null);
        viewTvPrivacyPolicy = null;
        viewLlContainerPay.setOnClickListener(null);
        viewLlContainerPay = null;
        viewRlContainerUserinfo.setOnClickListener(null);
        viewRlContainerUserinfo = null;
        viewTvVipAgreement.setOnClickListener(null);
        viewTvVipAgreement = null;
        viewTvPayProtocol.setOnClickListener(null);
        viewTvPayProtocol = null;
    }
}
