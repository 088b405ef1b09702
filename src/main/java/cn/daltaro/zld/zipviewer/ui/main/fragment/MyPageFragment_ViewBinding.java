/*
 * Ties MyPageFragment's views to the fragment. The constructor looks up each id in source and
 * stores the view in the fragment's field, cast to the field's type. For click targets, it keeps
 * the found view here and attaches a listener that forwards the click to onViewClicked. unbind
 * undoes all of this. A view that is both a field and a click target is found once and then cast;
 * field-only views use the combined lookup-and-cast call, and click-only views are never cast.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

/**
 * Connects the views of MyPageFragment's layout to the fragment, in the form of the other bindings:
 * nineteen views are assigned to its fields, and sixteen views send their clicks to its single
 * onViewClicked method.
 */
public class MyPageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  public MyPageFragment target;

  /**
   * These View fields keep the click targets as found, uncast, so that unbind can remove their
   * listeners.
   */
  public View ivHeaderView;

  public View tvLoginView;

  public View tvUidCopyView;

  public View llItemZanView;

  public View llItemUseragreementView;

  public View llItemPrivacyPolicyView;

  public View llItemServiceView;

  public View llItemHelpView;

  public View llItemShareView;

  public View llVipView;

  public View tvGocomboView;

  public View llItemFeedbackView;

  public View llItemSetView;

  public View llItemUpdataView;

  public View llItemAppealView;

  public View llItemRefoundView;

  /**
   * Must run on the main thread, with source being the inflated layout that contains every id
   * below. A missing id makes findRequiredView throw, and the description string names the field
   * or method in the error.
   */
  @UiThread
  public MyPageFragment_ViewBinding(final MyPageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onViewClicked'");
    // castView throws if the view with this id is not an ImageView, so changing the view type in
    // the layout means changing the field type too.
    target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    ivHeaderView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled on the main thread, so a double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view on, so onViewClicked can tell the sources apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Field-only views: findRequiredViewAsType looks up and casts in one call, and no View
    // reference or listener is kept here.
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.tvViptitle = Utils.findRequiredViewAsType(source, R.id.tv_viptitle, "field 'tvViptitle'", TextView.class);
    target.tvVipcontent = Utils.findRequiredViewAsType(source, R.id.tv_vipcontent, "field 'tvVipcontent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gocombo, "field 'tvGocombo' and method 'onViewClicked'");
    target.tvGocombo = Utils.castView(view, R.id.tv_gocombo, "field 'tvGocombo'", TextView.class);
    tvGocomboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tvUid'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    // userinfo is bound as a LinearLayout, so the view with this id in the layout must be one.
    target.userinfo = Utils.findRequiredViewAsType(source, R.id.userinfo, "field 'userinfo'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_item_set, "field 'llItemSet' and method 'onViewClicked'");
    target.llItemSet = Utils.castView(view, R.id.ll_item_set, "field 'llItemSet'", LinearLayout.class);
    llItemSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivUpdateRed = Utils.findRequiredViewAsType(source, R.id.iv_update_red, "field 'ivUpdateRed'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_item_zan, "field 'llItemZan' and method 'onViewClicked'");
    target.llItemZan = Utils.castView(view, R.id.ll_item_zan, "field 'llItemZan'", LinearLayout.class);
    llItemZanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The page's pull-to-refresh container, bound as a field only.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_item_appeal, "field 'llItemAppeal' and method 'onViewClicked'");
    target.llItemAppeal = Utils.castView(view, R.id.ll_item_appeal, "field 'llItemAppeal'", LinearLayout.class);
    llItemAppealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_refound, "field 'llItemRefound' and method 'onViewClicked'");
    target.llItemRefound = Utils.castView(view, R.id.ll_item_refound, "field 'llItemRefound'", LinearLayout.class);
    llItemRefoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvItemAppeal = Utils.findRequiredViewAsType(source, R.id.tv_item_appeal, "field 'tvItemAppeal'", TextView.class);
    target.tvItemRefound = Utils.findRequiredViewAsType(source, R.id.tv_item_refound, "field 'tvItemRefound'", TextView.class);
    target.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
    // Click-only views start here: the description names only the method, and the view is kept
    // solely so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.tv_uid_copy, "method 'onViewClicked'");
    tvUidCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_useragreement, "method 'onViewClicked'");
    llItemUseragreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_privacy_policy, "method 'onViewClicked'");
    llItemPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_service, "method 'onViewClicked'");
    llItemServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_help, "method 'onViewClicked'");
    llItemHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_share, "method 'onViewClicked'");
    llItemShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_vip is only a click target, while iv_vip, tv_viptitle and tv_vipcontent were bound
    // earlier as fields only.
    view = Utils.findRequiredView(source, R.id.ll_vip, "method 'onViewClicked'");
    llVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_item_feedback, "method 'onViewClicked'");
    llItemFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last binding; any id added to onViewClicked needs a block like this, a View field and
    // matching lines in unbind.
    view = Utils.findRequiredView(source, R.id.ll_item_updata, "method 'onViewClicked'");
    llItemUpdataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Marked CallSuper, so a subclass that overrides it must call this method for the fields to be
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyPageFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is copied to a local first, so the lines below null the fragment's fields through
    // that local after the binding itself is marked as used.
    this.target = null;

    // Nulls every field set in the constructor, so the fragment holds no views from a layout that
    // has been torn down.
    target.ivHeader = null;
    target.tvLogin = null;
    target.ivVip = null;
    target.tvViptitle = null;
    target.tvVipcontent = null;
    target.tvGocombo = null;
    target.tvUid = null;
    target.tvUsername = null;
    target.userinfo = null;
    target.tvVersion = null;
    target.llItemSet = null;
    target.ivUpdateRed = null;
    target.llItemZan = null;
    target.swipeRefreshLayout = null;
    target.llItemAppeal = null;
    target.llItemRefound = null;
    target.tvItemAppeal = null;
    target.tvItemRefound = null;
    target.ivNotice = null;

    // Each anonymous listener captures the fragment, so it must be removed from its view. Nulling
    // target alone would leave the views still pointing at the fragment.
    ivHeaderView.setOnClickListener(null);
    ivHeaderView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvUidCopyView.setOnClickListener(null);
    tvUidCopyView = null;
    llItemZanView.setOnClickListener(null);
    llItemZanView = null;
    llItemUseragreementView.setOnClickListener(null);
    llItemUseragreementView = null;
    llItemPrivacyPolicyView.setOnClickListener(null);
    llItemPrivacyPolicyView = null;
    llItemServiceView.setOnClickListener(null);
    llItemServiceView = null;
    llItemHelpView.setOnClickListener(null);
    llItemHelpView = null;
    llItemShareView.setOnClickListener(null);
    llItemShareView = null;
    llVipView.setOnClickListener(null);
    llVipView = null;
    tvGocomboView.setOnClickListener(null);
    tvGocomboView = null;
    llItemFeedbackView.setOnClickListener(null);
    llItemFeedbackView = null;
    llItemSetView.setOnClickListener(null);
    llItemSetView = null;
    llItemUpdataView.setOnClickListener(null);
    llItemUpdataView = null;
    llItemAppealView.setOnClickListener(null);
    llItemAppealView = null;
    llItemRefoundView.setOnClickListener(null);
    llItemRefoundView = null;
  }
}
